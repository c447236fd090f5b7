package com.sysarex.core.settings;

import org.jdom2.Element;

/**
 * Something that writes its settings as an XML element.
 */
public interface XMLSettings {

	public Element toXml();
}
