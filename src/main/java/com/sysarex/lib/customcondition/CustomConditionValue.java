package com.sysarex.lib.customcondition;

import com.sysarex.core.customConditions.CustomConditionNumberValue;
import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.settings.XMLSettings;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.utils.SQUtils;

import org.jdom2.Element;

/**
 * A condition operand is one of two kinds. Either it is a fixed number, or it is a statistic
 * looked up by statsName with direction, plType and sampleType. The value -999999999 in number is
 * the marker for "not a fixed number", and it is tested by exact equality everywhere.
 */
public abstract class CustomConditionValue implements XMLSettings {
	public String name = "?";
	public String statsName = null;
	public String category = "Main";
	public String direction = null;
	public String plType = null;
	public String sampleType = null;
	public double number = -999999999d;
	

	public double getValue(SQResultsGroup strategyResults) {
		if (number != -999999999d) {
			return number;
		}
		
		Object value = null;
		
		// The databank column lookup is tried first. Any exception falls back to reading statsName
		// from the "Portfolio" result's stats.
		try {
			DatabankColumn column = DatabankColumns.getInstance().findClassByName(statsName);
			value = column.getValue(strategyResults, "P", direction, sampleType, plType);
		} catch(Exception e) {
			SQResult result = strategyResults.getResult("Portfolio");
			SQStats stats = result.getStats(direction, plType, sampleType);
			value = stats.get(statsName);
		}
		
		// Only boxed Double, Integer and Float are converted. Any other type, including null,
		// yields -1, which cannot be told apart from a real value of -1.
		if (value instanceof Double) {
			return (Double) value;
		} else if (value instanceof Integer) {
			return (Integer) value;
		} else if (value instanceof Float) {
			return (Float) value;
		} else {
			return -1;
		}
	}

	
	
	public String[] getAllowedDataTypes() {
//  Allowed by default for all custom condition values.
//  Child class may override this function to return allowed data types specific for that custom condition.
		return new String[] { "*" };   // all
	}
	
	public String[] getAllowedDirectionTypes() {
//  Allowed by default for all custom condition values.
//  Child class may override this function to return allowed direction types specific for that custom condition.		
		return new String[] { "*" };   // all
	}

	public String[] getAllowedPLTypes() {
//  Allowed by default for all custom condition values.
//  Child class may override this function to return allowed PL types specific for that custom condition.		
		return new String[] { "*" };   // all
	}

	public String[] getAllowedSampleTypes() {
//  Allowed by default for all custom condition values.
//  Child class may override this function to return allowed sample types specific for that custom condition.		
		return new String[] { "*" };   // all
	}
	
	
	/**
	 * The formatted value uses 2 decimals. Number operands return only their own text, because
	 * their value is already the number.
	 */
	public String getFormatedStringValue(double value) {
		String dStr = SQUtils.toDoubleString(value, 2);
		
		if (this instanceof CustomConditionNumberValue) {
			return toString();
		}
		
		return toString() + " " + dStr;
	}

	
	@Override
	public String toString() {
		// A fixed number prints as the number alone. Otherwise it prints the name with its three
		// qualifiers, and any null qualifier prints as "null".
		if (number != -999999999d) {
			return String.valueOf(number);
		}
		
		return name + " (" + direction + ", " + plType + ", " + sampleType + ")";
	}
	
	
	@Override
	public Element toXml() {
		// Number operands store the number as element text. Statistic operands return null when
		// any of the three qualifiers is missing, so callers must handle a null element.
		Element el = new Element("Value").setAttribute("Class", statsName);
		
		if (this instanceof CustomConditionNumberValue) {
			el.setText(Double.valueOf(number).toString());
		} else {
			if (direction == null || plType == null || sampleType == null) {
				return null;
			}
			el.setAttribute("direction", direction);
			el.setAttribute("plType", plType);
			el.setAttribute("sampleType", sampleType);
		}
		
		return el;
	}		

}
