package com.sysarex.lib.settings;

import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.Map;
import java.util.TreeMap;

import org.jdom2.Element;

/**
 * Settings of one result (Symbol, Timeframe, DateFrom, DateTo, InitialDeposit, ...).
 * XML form: {@code <Settings><Param key="Symbol" type="String">EURUSD</Param>...</Settings>}, type one
 * of String, Integer, Long, Double, Boolean or SQTime (milliseconds); other values are kept as text.
 */
public class SQSettings extends FlexibleSettings {

	private static final long serialVersionUID = 1L;

	/** The first out-of-sample range, or null when none is defined. */
	public Object getOutOfSample1() {
		return get("OutOfSample1");
	}

	public Object getOutOfSample2() {
		return get("OutOfSample2");
	}

	public Object getOutOfSample3() {
		return get("OutOfSample3");
	}

	public Element getXml() {
		Element el = new Element("Settings");

		for (Map.Entry<String, Object> entry : new TreeMap<>(values).entrySet()) {
			Object value = entry.getValue();
			if (value == null) continue;

			String type = value.getClass().getSimpleName();
			String text = value instanceof SQTime ? "" + ((SQTime) value).getMilis() : value.toString();
			if (!type.matches("String|Integer|Long|Double|Boolean|SQTime")) type = "String";

			el.addContent(new Element("Param").setAttribute("key", entry.getKey()).setAttribute("type", type).setText(text));
		}

		return el;
	}

	/** Fills these settings from the element getXml wrote. */
	public void readXml(Element el) {
		for (Element param : el.getChildren("Param")) {
			String text = param.getText();
			Object value;
			switch (param.getAttributeValue("type", "String")) {
				case "Integer": value = Integer.valueOf(text); break;
				case "Long": value = Long.valueOf(text); break;
				case "Double": value = Double.valueOf(text); break;
				case "Boolean": value = Boolean.valueOf(text); break;
				case "SQTime": value = new SQTime(Long.parseLong(text)); break;
				default: value = text;
			}
			set(param.getAttributeValue("key"), value);
		}
	}
}
