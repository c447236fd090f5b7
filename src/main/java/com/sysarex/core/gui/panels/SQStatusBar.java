package com.sysarex.core.gui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * SQStatusBar
 * 
 *	Status bar at the bottom of the main window: a text on the left, another on the right.
 */
public class SQStatusBar extends JPanel {

	protected JLabel lblLeft = new JLabel(" ");
	protected JLabel lblRight = new JLabel(" ");

	public SQStatusBar() {
		super(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY), BorderFactory.createEmptyBorder(2, 8, 2, 8)));
		lblLeft.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblRight.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		add(lblLeft, BorderLayout.WEST);
		add(lblRight, BorderLayout.EAST);
	}
}
