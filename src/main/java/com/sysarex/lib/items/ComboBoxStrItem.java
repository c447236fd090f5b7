package com.sysarex.lib.items;

/**
 * A combo box item: the value used by the code and the label shown.
 */
public class ComboBoxStrItem {

	public String value;
	public String label;

	public ComboBoxStrItem(String value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
