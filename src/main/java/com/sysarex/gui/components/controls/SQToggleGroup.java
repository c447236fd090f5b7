package com.sysarex.gui.components.controls;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

/**
 * SQToggleGroup
 * 
 *	A labelled group of toggle buttons of which one is selected (the first added, at first). A click
 *	on another button calls the listener with the group's key; setSelectedNoEvent does not.
 */
public class SQToggleGroup {

	private String key;
	private String label;
	private SQComponentListener listener;
	private ButtonGroup group = new ButtonGroup();
	private ArrayList<JToggleButton> buttons = new ArrayList<JToggleButton>();
	private String selected = null;

	public SQToggleGroup(String key, String label, SQComponentListener listener) {
		this.key = key;
		this.label = label;
		this.listener = listener;
	}

	/**
	 * Adds a button for value, showing the icon with the tooltip.
	 */
	public void add(final String value, String tooltip, ImageIcon icon) {
		JToggleButton button = new JToggleButton(icon);
		button.setToolTipText(tooltip);
		button.setActionCommand(value);
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (value.equals(selected))
					return;
				selected = value;
				if (listener != null)
					listener.componentChanged(key);
			}
		});
		group.add(button);
		buttons.add(button);

		if (selected == null) {
			selected = value;
			button.setSelected(true);
		}
	}

	/**
	 * Adds the label and the buttons to the container.
	 */
	public void render(Container container) {
		JLabel lbl = new JLabel(label);
		lbl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lbl.setBorder(new EmptyBorder(2, 6, 2, 6));
		container.add(lbl);

		for (JToggleButton button : buttons)
			container.add(button);
	}

	public String getSelected() {
		return selected;
	}

	/**
	 * Selects the button of value; an unknown value changes nothing.
	 */
	public void setSelectedNoEvent(String value) {
		for (JToggleButton button : buttons) {
			if (button.getActionCommand().equals(value)) {
				button.setSelected(true);
				selected = value;
			}
		}
	}
}
