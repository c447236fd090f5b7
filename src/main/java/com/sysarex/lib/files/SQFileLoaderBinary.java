/*
 * Reads a binary results file in a fixed sequence of sections through one shared stream. The
 * header gives the format version, program type, XML length, result keys and symbols table, each
 * bounded by marker strings. Next comes the XML block that fills the group through the XML parser.
 * Then come a balance order list and, for each result key, a list of current orders and a list of
 * original orders. The read methods share the stream and header fields, so they must be called in
 * file order.
 */
package com.sysarex.lib.files;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQFileLoaderBinary {
	public static final Logger Log = LoggerFactory.getLogger("SQFileLoaderBinary");

	/**
	 * Opened by load and set to null by closeFile. Each read method expects it to be placed at the
	 * start of its own section.
	 */
	private DataInputStream reader;
	
	private String fileFormatVersion;
	/**
	 * Digits of the version string, used by loadOneOrder to choose which order fields exist and
	 * their widths.
	 */
	private int fileFormatVersionInteger;
	private Object programType;
	/**
	 * Byte length of the XML block, read in the header and used by loadXml.
	 */
	private int xmlSize;
	private String temp;

	SQ4XmlParser xmlParser = null;

	private ArrayList<String> resultKeysList;
	private HashMap<String, SymbolInfo> symbolsTableHash;
	
	
    public SQResultsGroup loadOrders(String fileName) throws Exception {
    	
    	return null;
    }
    

	public SQResultsGroup load(String fileName) throws Exception {
		
		// Reset so that a reused loader keeps no keys or symbols from an earlier file. A negative
		// count in the file leaves them null.
		resultKeysList = null;
		symbolsTableHash = null;
		
		try {
			
			reader = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			
			SQResultsGroup sr = new SQResultsGroup();
			
			File f = new File(fileName);
			sr.set("StrategyName", SQUtils.stripExtension(f.getName()));
			
			// Must run first: it fills resultKeysList and symbolsTableHash and leaves the stream
			// at the XML block.
			loadFileHeader(sr);
			sr.setResultKeysList(resultKeysList);
			
			sr.setSymbolsTable(new SymbolsTable(symbolsTableHash));

			loadXml(sr);
			// Reads the section after the XML. It throws unless sr already holds a result for each
			// key.
			loadOrders(sr);

			closeFile();

	    	return sr;
	        
		} catch (Exception ex) {
			// Closes the stream before rethrowing, so a failed load leaves no open file.
			if (reader != null)
				closeFile();
			throw ex;
		}
	}
	
	
	private void loadXml(SQResultsGroup sr) throws Exception {
		// Reads the XML block into a buffer of the size given in the header. The string is built
		// with the platform default charset.
		byte[] xmlData = new byte[xmlSize];
        reader.read(xmlData);
        
        String xmlString = new String(xmlData);
        
        SAXBuilder builder = new SAXBuilder();
        // External entities, external DTDs and entity expansion are switched off, so parsing reads
        // nothing outside this block.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builder.setExpandEntities(false);
        Document document =  builder.build(new StringReader(xmlString));
        
        // The parser is created once and reused by later loads on this instance.
        if (xmlParser == null) {
        	xmlParser = new SQ4XmlParser();
        }
        xmlParser.createStrategyFromXml(document, sr);
	}
	


	private void loadFileHeader(SQResultsGroup sr) throws Exception {
		try {
			
			fileFormatVersion = reader.readUTF();
			
			// numeric form of the version, e.g. "4.9.2" -> 492
			try {
				fileFormatVersionInteger = Integer.valueOf(fileFormatVersion.replaceAll("[^0-9]", ""));
			} catch(Exception e) {}
			
			programType = reader.readUTF();
			
			xmlSize = reader.readInt();
			
			String temp = reader.readUTF();
			// The header must go on with a fixed marker string. Anything else means the file is
			// not in this binary format.
			if (! temp.equals("StRtGqNt")) {
				throw new NotBinaryFormatException();
			}
			
			loadResultKeysList();
			loadSymbolsTableHash();
			
			temp = reader.readUTF();
			if (! temp.equals("StRtGqNt2")) {
				throw new NotBinaryFormatException();
			}
			
		} catch (Exception e) {
			// Any failure in the header, whether an IO error, a bad marker or a bad section tag,
			// is logged and rethrown as NotBinaryFormatException.
			Log.error("Cannot load file header. NotBinaryFormat!? Exc.", e);
			throw new NotBinaryFormatException();
		}
	}
	
	
	private void loadResultKeysList() throws Exception {
		verifyHeader ("ResultKeysListStart");
			
		int keysSize = reader.readInt();
		
		// A count of 0 gives an empty list. A negative count leaves the list null.
		if (keysSize >= 0) {
			resultKeysList = new ArrayList();
			for (int i = 0; i < keysSize; i++) {
				resultKeysList.add(reader.readUTF());
			}
		}
			
		verifyHeader ("ResultKeysListEnd");		
	}
	

	private void loadSymbolsTableHash() throws Exception {
		verifyHeader ("SymbolsTableStart");
			
		int symbolsTableSize = reader.readInt();

		if (symbolsTableSize >= 0) {
			symbolsTableHash = new HashMap<String, SymbolInfo>();
			
			for (int i = 0; i < symbolsTableSize; i++) {
				readSymbolInfo();
			}
		}
		
		verifyHeader ("SymbolsTableEnd");		
	}

	
	private void readSymbolInfo() throws IOException {
		String symbol = reader.readUTF();
		
		// A flag says whether two doubles follow, point value then tick size. A false flag stores
		// the symbol with null info.
		boolean symbolNotNull = reader.readBoolean();
		if (symbolNotNull) {
			SymbolInfo si = new SymbolInfo();
			si.pointValue = reader.readDouble();
			si.tickSize = reader.readDouble();
			
			// The first non-null info for a symbol is kept, while a null entry always overwrites.
			if (!symbolsTableHash.containsKey(symbol)) {
				symbolsTableHash.put(symbol, si);
			}
			
		} else {
			symbolsTableHash.put(symbol, null);
		}
	}
	
	
	public void closeFile() throws Exception {
		try {
			reader.close();
			reader = null;
		} catch (IOException ex) {
			throw new Exception("Cannot close file");
		}
	}
	
	
	private void loadOrders(SQResultsGroup sr) throws Exception {
		verifyHeader ("AllOrdersStart");
			
		loadBalanceOrders(sr);
			
		// Each key must be followed by two order lists tagged with that same key: first the
		// current orders, then the original orders.
		for (int i = 0; i < resultKeysList.size(); i++) {
			String symbol = resultKeysList.get(i);
			
			SQResult result = sr.getResult(symbol);
			if (result == null) {
				throw new Exception("Result for symbol '" + symbol + "' doesn't exist in file!");
			}
				
			LoadedSet ls1 = loadOrderList();
			LoadedSet ls2 = loadOrderList();
			
			if (!ls1.symbol.equals(symbol)) {
				throw new Exception("Orders - Loaded symbol '" + ls1.symbol + "' doesn't match symbol from table: '" + symbol + "'");
			}
			
			if (!ls2.symbol.equals(symbol)) {
				throw new Exception("Original orders - Loaded symbol '" + ls2.symbol + "' doesn't match symbol from table: '" + symbol + "'");
			}
				
			result.setOrders(ls1.orderList);
			result.setOriginalOrders(ls2.orderList);
		}

		verifyHeader("AllOrdersEnd");		
	}
	
	
	private void loadBalanceOrders(SQResultsGroup sr) throws Exception {

		verifyHeader("BalanceStart");
			
		LoadedSet set = loadOrderList();
			
		// The balance block's list must carry the tag "Balances".
		if (! set.symbol.equals("Balances")) {
			throw new Exception("Error in file [2.2]");
		}
			
		sr.setBalanceOrders(set.orderList);

		verifyHeader("BalanceEnd");		
	}

	
	private LoadedSet loadOrderList() throws Exception {

		verifyHeader("OrdersStart");

		LoadedSet ls = new LoadedSet();
		
		ls.symbol = reader.readUTF();
		ls.ordersSize = reader.readInt();

		// With a count of 0 or less the list stays null, and that null is what gets set on the
		// result.
		if (ls.ordersSize > 0) {
			ls.orderList = new SQOrderList();
			for (int i = 0; i < ls.ordersSize; i++) {
				SQOrder order = loadOneOrder(i);

				ls.orderList.add(order);
			}
		}

		verifyHeader("OrdersEnd");

		return ls;
	}
	
	
	private SQOrder loadOneOrder(int index) throws IOException {
		SQOrder order = new SQOrder();
		
		// older formats don't store the order number
		if (fileFormatVersion.equals("4.0.1") || fileFormatVersionInteger > 401) {
			order.Order = reader.readInt();
		} else {
			order.Order = index+1;
		}
		
		// ticket is stored as long since format 4.9.2
		if (fileFormatVersionInteger >= 492) {
			order.Ticket = reader.readLong();
		} else {
			order.Ticket = reader.readInt();
		}
		
		// The remaining fields are read in a fixed order and type, which must match the writer
		// exactly. One wrong width shifts every later read and usually breaks the next section
		// check.
		order.Type = reader.readByte();
		order.OriginalType = reader.readByte();
		order.Size = reader.readDouble();
		order.OriginalPrice = reader.readDouble();
		order.OpenPrice = reader.readDouble();
		order.ClosePrice = reader.readDouble();
		order.StopLoss = reader.readDouble();
		order.TakeProfit = reader.readDouble();
		order.Status = reader.readByte();
		order.OpenTime = reader.readLong();
		order.CloseTime = reader.readLong();
		order.OpenStopLimitTime = reader.readLong();
		order.CloseType = reader.readByte();
		order.BarsInTrade = reader.readShort();
		order.PL = reader.readDouble();
		order.PctPL = reader.readDouble();
		order.PctPL_TWR = reader.readDouble();
		order.PipsPL = reader.readDouble();
		order.DD = reader.readDouble();
		order.PctDD = reader.readDouble();
		order.PipsDD = reader.readDouble();
		order.SamplePart = reader.readByte();
		order.CommSwap = reader.readDouble();
		order.MAE = reader.readDouble();
		order.MFE = reader.readDouble();
		order.Symbol = reader.readUTF();
		order.Comment = reader.readUTF();
		order.StrategyName = reader.readUTF();
		order.Row = reader.readUTF();
		order.Duration = reader.readLong();
		
		// Read only when the version number is above 401. For example, "4.9.2" gives 492, so the
		// field is read.
		if (fileFormatVersionInteger > 401) {
			order.MagicNumber = reader.readInt();
		}
		
		return order;
	}
	
	
	private void verifyHeader(String header) throws Exception {
		// Reads one UTF string and throws if it is not the expected section tag.
		temp = reader.readUTF();
			
		if (! temp.equals(header)) {
			throw new Exception("Error in file, header '" + header + "' not found, there was instead: '" + temp + "'");
		}		
	}


	/**
	 * Holds one order block: its symbol tag, its declared count, and its list, which is null when
	 * the count is 0 or less.
	 */
	class LoadedSet {
		public int ordersSize = -1;
		public String symbol;
		public SQOrderList orderList = null;
	}

}
