package com.sysarex.core.customConditions;

import com.sysarex.lib.customcondition.CustomConditionValue;

/**
 * A condition operand that is a fixed number.
 */
public class CustomConditionNumberValue extends CustomConditionValue {

	public CustomConditionNumberValue(double number) {
		this.number = number;
		this.name = "Number";
		this.statsName = "Number";
	}
}
