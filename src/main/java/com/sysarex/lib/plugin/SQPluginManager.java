package com.sysarex.lib.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the plugins of each type registered with java.util.ServiceLoader, keeping those whose
 * getProduct() is the product set by initForProduct or "any".
 */
public class SQPluginManager {

	public static final Logger Log = LoggerFactory.getLogger("SQPluginManager");

	private static String product = null;
	private static HashMap<Class<?>, ArrayList<SQPlugin>> plugins = new HashMap<>();

	public static void initForProduct(String productCode) {
		product = productCode;
		plugins.clear();
	}

	public static <T extends SQPlugin> void loadPlugins(Class<T> type) {
		ArrayList<SQPlugin> list = new ArrayList<>();

		for (T plugin : ServiceLoader.load(type)) {
			String pluginProduct = plugin.getProduct();

			if ("any".equals(pluginProduct) || (pluginProduct != null && pluginProduct.equals(product))) {
				list.add(plugin);
				Log.info("Plugin '" + getPluginName(plugin) + "' (" + type.getSimpleName() + ") loaded.");
			} else {
				Log.debug("Plugin '" + getPluginName(plugin) + "' is for product '" + pluginProduct + "', skipped.");
			}
		}

		plugins.put(type, list);
	}

	/** The loaded plugins of the type, empty when none were loaded. */
	@SuppressWarnings("unchecked")
	public static <T extends SQPlugin> ArrayList<T> getPlugins(Class<T> type) {
		ArrayList<T> list = new ArrayList<>();
		for (SQPlugin plugin : plugins.getOrDefault(type, new ArrayList<>())) {
			list.add((T) plugin);
		}
		return list;
	}

	public static String getPluginName(SQPlugin plugin) {
		return plugin.getClass().getSimpleName();
	}
}
