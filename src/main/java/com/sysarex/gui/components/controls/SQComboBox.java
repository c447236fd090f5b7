package com.sysarex.gui.components.controls;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * SQComboBox
 * 
 *	Combo box of strings that calls its listener with its key when the user selects an item.
 *	The NoEvent methods change it without calling the listener.
 */
public class SQComboBox extends JComboBox<String> {

	private String key;
	private SQComponentListener listener;
	private boolean noEvent = false;

	public SQComboBox(String key, SQComponentListener listener) {
		this.key = key;
		this.listener = listener;
		setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!noEvent && SQComboBox.this.listener != null)
					SQComboBox.this.listener.componentChanged(SQComboBox.this.key);
			}
		});
	}

	public String getSelectedValue() {
		return (String) getSelectedItem();
	}

	public void setSelectedNoEvent(String value) {
		noEvent = true;
		try {
			setSelectedItem(value);
		} finally {
			noEvent = false;
		}
	}

	public void addItemNoEvent(String value) {
		noEvent = true;
		try {
			addItem(value);
		} finally {
			noEvent = false;
		}
	}

	public void removeAllItemsNoEvent() {
		noEvent = true;
		try {
			removeAllItems();
		} finally {
			noEvent = false;
		}
	}
}
