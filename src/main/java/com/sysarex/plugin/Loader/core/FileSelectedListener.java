package com.sysarex.plugin.Loader.core;

import java.io.File;

/**
 * Told by AdvancedFileChooserPanel which report files the user chose and whether the advanced
 * options are to be shown while loading them.
 */
public interface FileSelectedListener {

	public void fileSelected(File[] files, boolean showAdvancedPanel);
}
