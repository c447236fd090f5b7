package com.sysarex.lib.openBalances;

import org.jdom2.Element;

/**
 * The balance of a symbol still open at the end of a report, saved with the result file.
 */
public class OpenBalance {

	public String Symbol = "";
	public double Balance = 0;

	public Element toXml() {
		return new Element("OpenBalance").setAttribute("symbol", Symbol).setAttribute("balance", "" + Balance);
	}
}
