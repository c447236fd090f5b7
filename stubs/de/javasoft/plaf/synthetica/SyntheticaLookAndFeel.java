package de.javasoft.plaf.synthetica;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the Synthetica look and feel (commercial, not on Maven Central): the Metal look and
 * feel with Synthetica's static font setter.
 */
public class SyntheticaLookAndFeel extends MetalLookAndFeel {

	/**
	 * Sets the font family and size of every font of the current look and feel, keeping each style.
	 */
	public static void setFont(String name, int size) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		for (Object key : defaults.keySet().toArray()) {
			Font font = defaults.getFont(key);
			if (font != null)
				defaults.put(key, new FontUIResource(name, font.getStyle(), size));
		}
	}
}
