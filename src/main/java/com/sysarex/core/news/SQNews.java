package com.sysarex.core.news;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the vendor's news feed. The feed (an XML document of Item elements with id, date and
 * title attributes and the text of the news) is read from the address held in the setting
 * "news_url"; news whose id is above the last one shown ("news_last_id") are shown once.
 */
public class SQNews {

	public static final Logger Log = LoggerFactory.getLogger("SQNews");

	private static final String DEFAULT_URL = "https://vendor.example/qa/news.xml";
	private static SQNews instance = null;

	private volatile List<Element> news = new ArrayList<Element>();

	public static synchronized SQNews getInstance() {
		if (instance == null) {
			instance = new SQNews();
		}
		return instance;
	}

	/**
	 * Reads the feed and keeps the news not shown yet.
	 */
	public void checkForNews() throws Exception {
		String url = MainApp.getDb().getSetting("news_url", DEFAULT_URL);
		int lastId = Integer.parseInt(MainApp.getDb().getSetting("news_last_id", "0"));

		Document doc = new SAXBuilder().build(URI.create(url).toURL());

		List<Element> fresh = new ArrayList<Element>();
		for (Element item : doc.getRootElement().getChildren("Item")) {
			if (Integer.parseInt(item.getAttributeValue("id")) > lastId) {
				fresh.add(item);
			}
		}
		news = fresh;
	}

	public boolean newsExists() {
		return !news.isEmpty();
	}

	/**
	 * Shows the news not shown yet and remembers them as shown.
	 */
	public void displayNews() {
		List<Element> shown = news;
		news = new ArrayList<Element>();

		int lastId = 0;
		StringBuilder html = new StringBuilder("<html>");
		for (Element item : shown) {
			lastId = Math.max(lastId, Integer.parseInt(item.getAttributeValue("id")));
			html.append("<h3>").append(item.getAttributeValue("title")).append("</h3><i>").append(item.getAttributeValue("date"))
					.append("</i><p>").append(item.getTextTrim()).append("</p>");
		}
		MainApp.getDb().setSetting("news_last_id", String.valueOf(lastId));

		JEditorPane pane = new JEditorPane("text/html", html.append("</html>").toString());
		pane.setEditable(false);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new java.awt.Dimension(450, 300));
		JOptionPane.showMessageDialog(MainApp.getFrame(), scroll, L.t("News"), JOptionPane.INFORMATION_MESSAGE);
	}
}
