package com.sysarex.futurelib.evo.strategy;

import com.sysarex.core.utils.XmlExportConfig;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQStrategy;
import com.sysarex.lib.settings.SQSettings;

import org.jdom2.Element;

/**
 * A strategy as saved into result files: SQFileSaver writes getXml into the file's XML part.
 */
public class SQTreeStrategy extends SQStrategy {

	public SQTreeStrategy(SQSettings settings, SQOrderList tradesHistory) {
		super(settings, tradesHistory);
	}

	/** A "Strategy" element holding the strategy's settings; the trades are saved apart. */
	public Element getXml(XmlExportConfig cfg) {
		Element el = new Element("Strategy");
		if (getSettings() != null) {
			el.addContent(getSettings().getXml());
		}
		return el;
	}
}
