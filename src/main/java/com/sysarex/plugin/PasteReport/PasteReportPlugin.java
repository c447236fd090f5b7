package com.sysarex.plugin.PasteReport;

import com.sysarex.lib.plugin.SQPlugin;

/**
 * PasteReportPlugin
 * 	reads a report pasted as text (PasteReportData)
 */
public interface PasteReportPlugin extends SQPlugin {
}
