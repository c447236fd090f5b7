package com.sysarex.lib.files;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a result file: the program's own binary format (SQFileLoaderBinary), or else an XML
 * export whose root holds ResultsData (SQFileLoaderEAA3Xml).
 */
public class SQFileLoader {
	public static final Logger Log = LoggerFactory.getLogger("SQFileLoader");

	/** The format version this program writes; older binary versions are read too. */
	private String fileFormatVersion;

	public SQFileLoader(String fileFormatVersion) {
		this.fileFormatVersion = fileFormatVersion;
	}

	public SQResultsGroup load(String fileName) throws Exception {
		try {
			SQResultsGroup sr = new SQFileLoaderBinary().load(fileName);

			// the file doesn't keep CommSwapApplied: orders of results saved with AddCommSwapToPL
			// hold the commission/swap in their PL already
			for (String key : sr.getResultKeysList()) {
				SQResult result = sr.getResult(key);
				if (result.getOrders() != null && Boolean.TRUE.equals(result.getSettings().get("AddCommSwapToPL")))
					for (SQOrder order : result.getOrders())
						order.CommSwapApplied = true;
			}
			return sr;
		} catch (NotBinaryFormatException e) {
			Log.debug("'" + fileName + "' is not a binary result file of version " + fileFormatVersion + " or older, reading it as XML");
		}

		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builder.setExpandEntities(false);
		Document document = builder.build(new File(fileName));

		Element root = document.getRootElement();
		if (root.getChild("ResultsData") == null)
			throw new Exception("File '" + fileName + "' is neither a result file nor an XML export with ResultsData");

		SQResultsGroup sr = new SQResultsGroup();
		sr.set("StrategyName", SQUtils.stripExtension(new File(fileName).getName()));
		new SQFileLoaderEAA3Xml().load(sr, root);

		return sr;
	}
}
