/*
 * A HashMap from string keys to arbitrary objects, with constant key strings for XML, HTML (plain,
 * UTF-8 and UTF-16), text and XLSX entries.
 */
package com.sysarex.lib.loader;

import java.util.HashMap;

public class LoadCache extends HashMap<String, Object> {

	public static final String XML_DOCUMENT        = "xml_document";
	public static final String HTML_DOCUMENT       = "html_document";
	public static final String HTML_DOCUMENT_UTF8  = "html_document_utf8";
	public static final String HTML_DOCUMENT_UTF16 = "html_document_utf16";
	public static final String TEXT                = "text";
	public static final String MS_EXCEL_XLSX       = "ms_excel_xlsx";

}
