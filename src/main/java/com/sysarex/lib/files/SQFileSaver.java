/*
 * Writes one SQResultsGroup to a binary file through a DataOutputStream, as a header of tagged
 * sections followed by the orders of every result. save builds the strategy XML in memory first,
 * because the header records the XML byte length ahead of the result keys and symbols table, while
 * the XML bytes themselves come only after the StRtGqNt2 marker. The header and the orders are
 * then streamed in a fixed order, and a reader must follow that order exactly. The open stream
 * lives in the writer field, which all the write helpers share and closeFile clears, so the
 * helpers work only between the open in save and the close.
 */
package com.sysarex.lib.files;

import com.sysarex.core.utils.XmlExportConfig;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.evo.strategy.SQTreeStrategy;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.openBalances.OpenBalance;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQFileSaver {

	public static final Logger Log = LoggerFactory.getLogger("SQFileSaver");

	/**
	 * Written first in every file by saveFileHeader, before the SQ type tag.
	 */
	private String fileFormatVersion;
	/**
	 * Set by save and set back to null by closeFile; every write helper assumes it is open.
	 */
	private DataOutputStream writer;

	public SQFileSaver(String fileFormatVersion) {
		this.fileFormatVersion = fileFormatVersion;
	}
	
	/**
	 * Creates any missing parent directories and replaces any existing file at fileName. On
	 * failure it logs the error, closes the stream if it was opened and rethrows the same
	 * exception, so a partly written file may remain on disk.
	 */
	public void save(SQResultsGroup sr, String fileName) throws Exception {
	
		try {
						
			File f = new File(fileName);
			File parent = f.getParentFile();
			
			if (parent != null && !parent.exists())
				parent.mkdirs();

			writer = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
						
			// Built before any header bytes are written, because the header needs the XML length
			// up front.
			String xmlString = createStrategyXml(sr);
	
			saveFileHeader(sr, xmlString);
			saveOrders(sr);

			closeFile();
			
		}
		catch (Exception ex) {
			
			Log.info("File save exception ", ex);
			if (writer != null)
				closeFile();
			throw ex;
			
		}
	}
	
	/**
	 * Strings go out through writeUTF, which writes a two-byte length followed by modified UTF-8,
	 * while the XML goes out as raw UTF-8 bytes whose count is the int written below.
	 */
	private void saveFileHeader(SQResultsGroup sr, String xmlString) throws Exception {
		
		writer.writeUTF(fileFormatVersion);
		writer.writeUTF("SQ");		// file type for client identification
		
		byte[] xmlData = xmlString.getBytes(StandardCharsets.UTF_8);
		// The length is written here, ahead of the key and symbol sections, but the bytes
		// themselves come last, after the second marker.
		writer.writeInt(xmlData.length);
		
		writer.writeUTF("StRtGqNt");

		writeResultKeysList(sr.getResultKeysList());
		writeSymbolsTableHash(sr.getSymbolsTable().getSymbolsHash());
		writer.writeUTF("StRtGqNt2");		// start XML data
		
		writer.write(xmlData);

	}
	
	// write symbols list (in what order are results stored)
	private void writeResultKeysList(ArrayList<String> keys) throws IOException {
		
		writer.writeUTF("ResultKeysListStart");
				
		// A null list is written as count -1 so a reader can tell it from an empty list, which
		// writes 0 and no names.
		if (keys != null) {
			writer.writeInt(keys.size());
			for (String symbol : keys) {
				writer.writeUTF(symbol);
			}
		}
		else {
			writer.writeInt(-1);
		}

		writer.writeUTF("ResultKeysListEnd");
	
	}
	
	// write symbols table data
	private void writeSymbolsTableHash(HashMap<String, SymbolInfo> symbolsTable) throws IOException {
		
		writer.writeUTF("SymbolsTableStart");
				
		if (symbolsTable != null) {
			
			writer.writeInt(symbolsTable.size());
			
			// Entries follow HashMap iteration order, so each entry carries its own symbol name
			// rather than relying on its position.
			for (String symbol : symbolsTable.keySet()) {
				SymbolInfo si = symbolsTable.get(symbol);
				writeSymbolInfo(symbol, si);
			}
		}
		else {
			writer.writeInt(-1);
		}

		writer.writeUTF("SymbolsTableEnd");
		
	}
	
	private void writeSymbolInfo(String symbol, SymbolInfo si) throws IOException {
		
		writer.writeUTF(symbol);

		// A false flag marks a missing SymbolInfo and nothing follows it; a true flag is followed
		// by the point value, then the tick size.
		if (si == null) {
			writer.writeBoolean(false);
		}
		else {
			writer.writeBoolean(true);
			writer.writeDouble(si.pointValue);
			writer.writeDouble(si.tickSize);
		}
				
	}
	
	/**
	 * Section layout is AllOrdersStart, then the balance block, then two order lists (current,
	 * then original) for each result key in list order, then AllOrdersEnd.
	 */
	private void saveOrders(SQResultsGroup sr) throws IOException {
				
		writer.writeUTF("AllOrdersStart");		// start orders for all results

		saveBalanceOrders(sr);
		
		ArrayList<String> symbolsList = sr.getResultKeysList();			
		
		for (int i = 0; i < symbolsList.size(); i++) {

			String symbol = symbolsList.get(i);
			SQResult result = sr.getResult(symbol);
			
			// A key whose result is null writes no lists at all, so a reader must look up the
			// result rather than expect two lists for every key.
			if (result != null) {
				saveOrdersList(symbol, result.getOrders());
				saveOrdersList(symbol, result.getOriginalOrders());
			}
						
		}
		
		writer.writeUTF("AllOrdersEnd");
		
	}

	private void saveBalanceOrders(SQResultsGroup sr) throws IOException {
		
		writer.writeUTF("BalanceStart");
		
		// Balance orders are written under the fixed name Balances inside their own start and end
		// markers.
		saveOrdersList("Balances", sr.getBalanceOrders());
		
		writer.writeUTF("BalanceEnd");
		
	}

	private void saveOrdersList(String symbol, SQOrderList ordersList) throws IOException {
		
		writer.writeUTF("OrdersStart");
		
		writer.writeUTF(symbol);
		
		// Count -1 stands for a null list and 0 for an empty one; each order record follows the
		// count.
		if (ordersList != null) {
			writer.writeInt(ordersList.size());
			
			for (SQOrder order : ordersList) {
				saveOneOrder(order);
			}
		}
		else {
			writer.writeInt(-1);
		}
		
		writer.writeUTF("OrdersEnd");
		
	}
	
	/**
	 * Writes a fixed record in exactly this field order. Type, OriginalType, Status, CloseType and
	 * SamplePart keep only their low 8 bits, and BarsInTrade keeps its low 16 bits, as writeByte
	 * and writeShort do.
	 */
	private void saveOneOrder(SQOrder order) throws IOException {
		
		writer.writeInt(order.Order);
		writer.writeLong(order.Ticket);
		writer.writeByte(order.Type);
		writer.writeByte(order.OriginalType);
		writer.writeDouble(order.Size);
		writer.writeDouble(order.OriginalPrice);
		writer.writeDouble(order.OpenPrice);
		writer.writeDouble(order.ClosePrice);
		writer.writeDouble(order.StopLoss);
		writer.writeDouble(order.TakeProfit);
		writer.writeByte(order.Status);
		writer.writeLong(order.OpenTime);
		writer.writeLong(order.CloseTime);
		writer.writeLong(order.OpenStopLimitTime);
		writer.writeByte(order.CloseType);
		writer.writeShort(order.BarsInTrade);
		writer.writeDouble(order.PL);
		writer.writeDouble(order.PctPL);
		writer.writeDouble(order.PctPL_TWR);
		writer.writeDouble(order.PipsPL);
		writer.writeDouble(order.DD);
		writer.writeDouble(order.PctDD);
		writer.writeDouble(order.PipsDD);
		writer.writeByte(order.SamplePart);
		writer.writeDouble(order.CommSwap);
		writer.writeDouble(order.MAE);
		writer.writeDouble(order.MFE);
		writer.writeUTF(order.Symbol);
		
		// Null text fields are written as empty strings, so a reader cannot tell null from empty
		// for Comment, StrategyName or Row.
		if (order.Comment != null) {
			writer.writeUTF(order.Comment);
		}
		else {
			writer.writeUTF("");			
		}
		
		if (order.StrategyName != null) {
			writer.writeUTF(order.StrategyName);
		}
		else {
			writer.writeUTF("");						
		}

		
		if (order.Row != null) {
			writer.writeUTF(order.Row);
		}
		else {
			writer.writeUTF("");			
		}

		writer.writeLong(order.Duration);
		writer.writeInt(order.MagicNumber);
		
	}
	
	private String createStrategyXml(SQResultsGroup sr) throws Exception {
		
		// create a strategy document:
		
		Document xmlDoc = createStrategyDoc(sr);		
		
		// output to xml text:
		
		XMLOutputter outputter = new XMLOutputter();
        
        // This local StringWriter shadows the writer field; the file stream is not touched while
        // the XML is built.
        StringWriter writer = new StringWriter();
        
        outputter.output(xmlDoc, writer);                
        
        return writer.toString();
	}

	/**
	 * Public, so the document can be built without writing a file. The root StrategyFile carries
	 * Version, Name and, only when present, Note. After it come the strategy element if there is
	 * one, a Results element with one Result per key in key order, and OpenBalances only when that
	 * list exists. Exceptions are logged and rethrown unchanged.
	 */
	public Document createStrategyDoc(SQResultsGroup sr) throws Exception {
		
		try {
									
			XmlExportConfig cfg = new XmlExportConfig();
			
			// add strategy to xml
			Element elStrategyFile = new Element("StrategyFile");
			
			Document myDocument = new Document(elStrategyFile);
			
			elStrategyFile.setAttribute(new Attribute("Version", "" + MainApp.getAppVersion()));
			elStrategyFile.setAttribute(new Attribute("Name", sr.getString("StrategyName")));

            if (sr.contains("Note"))
			    elStrategyFile.setAttribute(new Attribute("Note", sr.getString("Note")));
	        
			SQTreeStrategy strategy = (SQTreeStrategy) sr.getStrategy();
			
			if (strategy != null) {				
				Element elStrategy = strategy.getXml(cfg);
				elStrategyFile.addContent(elStrategy);
			}

   			// add results information to xml - but not orders
			Element results = new Element("Results");
			elStrategyFile.addContent(results);
			
			ArrayList<String> symbolsList = sr.getResultKeysList();
			
			for (int i = 0; i < symbolsList.size(); i++) {

				String symbol = symbolsList.get(i);
				SQResult result = sr.getResult(symbol);				
				// Keys whose result is null still get a Result element, marked NotNull=0.
				results.addContent( getResultXml(result, symbol) );

            }
			
			// save open balances:
			@SuppressWarnings("unchecked")
			ArrayList<OpenBalance> openBalanceList = (ArrayList<OpenBalance>) sr.get("OpenBalances");
			
			if (openBalanceList != null) {
				
				Element elOpenBalances = new Element("OpenBalances");
				for (OpenBalance openBalance : openBalanceList) {
					elOpenBalances.addContent(openBalance.toXml());
				}
				
				elStrategyFile.addContent(elOpenBalances);
			}
			 
			return myDocument;

		}
		catch (Exception ex) {
			
			Log.info("Exception: ", ex);
			throw ex;
			
		}		
		
	}
	
	/**
	 * The flags are the strings 1 and 0; the settings XML is added only when both the result and
	 * its settings exist.
	 */
	private Element getResultXml(SQResult result, String symbol) {
		
		Element elResult = new Element("Result");			
		elResult.setAttribute("Symbol", symbol);
		elResult.setAttribute("NotNull", result != null ? "1" : "0");
		
		if (result != null) {
			SQSettings settings = result.getSettings();
			elResult.setAttribute("SettingsNotNull", settings != null ? "1" : "0");
				
			if (settings != null) {
				elResult.addContent(settings.getXml());
			}
			
		}
		
		return elResult;
		
	}
	
	/**
	 * Public, and also called by save on both success and failure. Afterwards writer is null, so
	 * the write helpers need a new save before they can run.
	 */
	public void closeFile() throws Exception {
		try {
			writer.close();
			writer.flush();
			writer = null;
		} catch (IOException ex) {
			throw new Exception("Cannot close file");
		}
	}

	
}
