package com.sysarex.core.gui.windows.common;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * JTBorderFactory
 * 
 *	Borders of the program's panels.
 */
public class JTBorderFactory {

	/**
	 * A grey line border with the title in bold at its top left.
	 */
	public static Border createTitleBorder(String title) {
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), title, TitledBorder.LEADING, TitledBorder.TOP, new Font("Arial Unicode MS", Font.BOLD, 11));
	}
}
