package com.sysarex.core.utils;

/**
 * Options of an XML export of a strategy (SQTreeStrategy.getXml); the default export has none set.
 */
public class XmlExportConfig {
}
