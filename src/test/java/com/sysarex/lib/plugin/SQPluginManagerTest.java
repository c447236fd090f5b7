/*
 * Sets the product with initForProduct and then loads plugins of a type with loadPlugins. It
 * checks that a type's list holds that product's plugins and those marked "any", but not those of
 * another product. Switching the product and loading again replaces the list.
 */
package com.sysarex.lib.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.plugin.Analyzer.AnalyzerTabPlugin;
import com.sysarex.plugin.AnalyzeEAA.AnalyzeEAATabPlugin;
import com.sysarex.plugin.EquityChart.EquityChartTabPlugin;
import com.sysarex.plugin.Main.MainTabPlugin;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/**
 * Plugins loaded by product, as QAMainApp.initPluginSystem loads them. The test resources register
 * OtherProductTab, a main tab of another product, beside the program's own.
 */
class SQPluginManagerTest {

	/**
	 * A public static nested class, so it can be created by its class name. The GUI methods return
	 * null because only getProduct is used here.
	 */
	public static class OtherProductTab extends MainTabPluginClassEAA {
		public String getProduct() { return "SR"; }
		public String getTabLabel() { return null; }
		public String getTabName() { return null; }
		public TaskPanel getPanel() { return null; }
		public ImageIcon getIcon() { return null; }
		public String getTooltip() { return null; }
	}

	private static List<Class<?>> loaded(Class<? extends SQPlugin> type) {
		return SQPluginManager.getPlugins(type).stream().map(Object::getClass).collect(Collectors.toList());
	}

	@Test
	void loadsOwnProductAndAnyButNoOther() {
		SQPluginManager.initForProduct("EAA");
		SQPluginManager.loadPlugins(MainTabPlugin.class);
		SQPluginManager.loadPlugins(AnalyzerTabPlugin.class);

		// Under "EAA" only the program's own main tab loads, and OtherProductTab is left out.
		assertEquals(List.of(AnalyzeEAATabPlugin.class), loaded(MainTabPlugin.class));
		assertEquals(List.of(EquityChartTabPlugin.class), loaded(AnalyzerTabPlugin.class));	// product "any"

		// After the switch to "SR", loading main tabs again gives only OtherProductTab.
		SQPluginManager.initForProduct("SR");
		SQPluginManager.loadPlugins(MainTabPlugin.class);

		assertEquals(List.of(OtherProductTab.class), loaded(MainTabPlugin.class));
	}
}
