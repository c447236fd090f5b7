/*
 * Holds one trade or account operation and the numeric codes for its type, close reason and sample
 * part. parse fills the fields from an XML order element, reading one set of attributes for
 * version "2.0" and another otherwise, and then scales small time values by 1000. The remaining
 * methods read those fields: they classify the order (market, entry, long, canceled, balance),
 * pick a PL, balance, MAE or MFE value by unit string, and map text labels to type codes. clone
 * copies every field so a copy can be edited without touching the source order.
 */
package com.sysarex.lib.results;

import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.io.Serializable;

import org.jdom2.Element;

public class SQOrder implements Serializable {	
	/**
	 * Starting value of PL, meant to be distinguishable from a real result. parse always replaces
	 * it and falls back to 0.0 when the "pl" attribute is missing, so parsed orders never keep
	 * this value.
	 */
	public static final double PL_NOT_DEFINED = -99999999;
	
	public int Order = 0;
	public long Ticket = 0;
    /**
     * One of the OP_ codes; every classification method below switches on this field.
     */
    public byte Type;
    public byte OriginalType;
    public double Size;
    public double OriginalPrice;
    public double OpenPrice;
    public double ClosePrice;
    public double StopLoss;
    public double TakeProfit;
    public byte Status;
    public long OpenTime;
    public long CloseTime;    
    public long OpenStopLimitTime;
    public byte CloseType = 0;
    public short BarsInTrade = 0;
    public double PL = PL_NOT_DEFINED;
    public double PctPL = 0.0;
    public double PctPL_TWR = 0.0;
    public double PipsPL = 0.0;
    public double DD = 0.0;
    public double PctDD = 0.0;
    public double PipsDD = 0.0;
    /**
     * Bit mask built from the STATS_SAMPLE_ flags. Read it through getSampleType, which resolves a
     * mask with several bits set.
     */
    public byte SamplePart = 0;
    public double CommSwap = 0;
    
    public double MAE = 0.0;
    public double MFE = 0.0;

    public String Symbol = "";
	public String Comment;
    public String StrategyName;
    public String Row = null;
    public long Duration = 0;
    public boolean filled = false;
    public boolean finished = false;
	public double AccountBalance = 0;
	public double PctAccountBalance = 0;
	public double PipsAccountBalance = 0;
	public double MonteCarloPctPL = 0;
	
    /** flag to indicate, that CommSwap was already applied to PL */
    public boolean CommSwapApplied = false;
    
    public int MagicNumber = 0;

    /**
     * Extra values keyed by name. getMAE and getMFE read the money and percent variants from here,
     * and clone copies it with its own clone call.
     */
    public FlexibleSettings extend = new FlexibleSettings();
    
	

    public SQOrder() 
    {


    }	
    
    /**
     * Only the exact "2.0" version, in any letter case, reads the byte and short attributes
     * directly and also loads dd, pctDD, pipsDD and commSwap. Any other version, including null,
     * reads the codes through the FromInt helpers and leaves those four fields as they were.
     */
    public void parse(Element elOrder, String ordersVersion)
    {
    	SQTime time = new SQTime();
    	
    	// Threshold for the time scaling at the end of the method; it is read once, before any
    	// attribute is parsed.
    	final int dateTimeSec = time.getDateTime();

    	if (ordersVersion != null && ordersVersion.equalsIgnoreCase("2.0"))
    	{
	        // Ticket is a long field but is read with getInt, so its value is limited to the int
	        // range.
	        Ticket = SQUtils.getInt(elOrder, "ticket", 0); 
	        Type = SQUtils.getByte(elOrder, "type", 0);
	        OriginalType = SQUtils.getByte(elOrder, "originalType", 0);
	        Size = SQUtils.getFloat(elOrder, "volume", 0.0f);
	        OpenPrice = SQUtils.getFloat(elOrder, "openPrice", 0.0f);
	        ClosePrice = SQUtils.getFloat(elOrder, "closePrice", 0.0f);
	        StopLoss = SQUtils.getFloat(elOrder, "stoploss", 0.0f);
	        TakeProfit = SQUtils.getFloat(elOrder, "takeprofit", 0.0f);
	        OpenTime = SQUtils.getLong(elOrder, "openTime", 0);
	        CloseTime = SQUtils.getLong(elOrder, "closeTime", 0);
	        CloseType = SQUtils.getByte(elOrder, "closeType", 0);
	
	        BarsInTrade = SQUtils.getShort(elOrder, "barsInTrade", 0);
	        PL = SQUtils.getFloat(elOrder, "pl", 0.0f);
	        SamplePart = buildSamplePart(SQUtils.getBool(elOrder, "outOfSample", false), SQUtils.getBool(elOrder, "inSampleValidation", false));
	        Status = SQUtils.getByte(elOrder, "status", 0);
	        
	        MAE = SQUtils.getFloat(elOrder, "mae", 0.0f);
	        MFE = SQUtils.getFloat(elOrder, "mfe", 0.0f);
	        
	        DD = SQUtils.getFloat(elOrder, "dd", 0.0f);
	        PctDD = SQUtils.getFloat(elOrder, "pctDD", 0.0f);
	        PipsDD = SQUtils.getFloat(elOrder, "pipsDD", 0.0f);
	
	        CommSwap = SQUtils.getFloat(elOrder, "commSwap", 0.0f);    		
    	}
    	else
    	{
	        Ticket = SQUtils.getInt(elOrder, "ticket", 0); 
	        Type = SQUtils.getByteFromInt(elOrder, "type", 0);
	        OriginalType = SQUtils.getByteFromInt(elOrder, "originalType", 0);
	        Size = SQUtils.getFloat(elOrder, "volume", 0.0f);
	        OpenPrice = SQUtils.getFloat(elOrder, "openPrice", 0.0f);
	        ClosePrice = SQUtils.getFloat(elOrder, "closePrice", 0.0f);
	        StopLoss = SQUtils.getFloat(elOrder, "stoploss", 0.0f);
	        TakeProfit = SQUtils.getFloat(elOrder, "takeprofit", 0.0f);
	        OpenTime = SQUtils.getLong(elOrder, "openTime", 0);
	        CloseTime = SQUtils.getLong(elOrder, "closeTime", 0);
	        CloseType = SQUtils.getByteFromInt(elOrder, "closeType", 0);
	
	        BarsInTrade = SQUtils.getShortFromInt(elOrder, "barsInTrade", 0);
	        PL = SQUtils.getFloat(elOrder, "pl", 0.0f);
	        SamplePart = buildSamplePart(SQUtils.getBool(elOrder, "outOfSample", false), SQUtils.getBool(elOrder, "inSampleValidation", false));
	        Status = SQUtils.getByteFromInt(elOrder, "status", 0);
	        
	        MAE = SQUtils.getFloat(elOrder, "mae", 0.0f);
	        MFE = SQUtils.getFloat(elOrder, "mfe", 0.0f);
    	}
        
        // prevod zo sekund na milisekundy
        if (OpenTime < dateTimeSec)
        	OpenTime *= 1000;
        // A time below the threshold is multiplied by 1000, and one at or above it is left
        // unchanged. For example, 120 becomes 120000, and 0 stays 0.
        if (CloseTime < dateTimeSec)
        	CloseTime *= 1000;
    	    	 
    }
    
	/**
	 * Builds the SamplePart bit mask. Both flags set give 8 | 16 = 24, which getSampleType reports
	 * as OOS because that bit is tested first.
	 */
	private byte buildSamplePart(boolean outOfSample, boolean inSampleValidation) {
		byte samplePart = 0;
    	if (outOfSample)
    	{
    		samplePart |= STATS_SAMPLE_OOS;
    	}
    	
    	if (inSampleValidation)
    	{
    		samplePart |= STATS_SAMPLE_INVAL;
    	}
    	
    	return samplePart;
	}

    
	/**
	 * Chooses the pair from OpenPrice alone. 110.5 is above 5 and gives {0.01, 10000}. 1.25, or
	 * exactly 5, gives {0.0001, 100000}.
	 */
	public double[] recognizeTickSizePointValue()
	{
		if (OpenPrice>5)
		{
			// jpy -> 2+3 desatinne
			return new double[] { .01, 10000d };
		}
		else
		{
			// 4+5
			return new double[] { .0001, 100000d };
		}
	}
	
    /**
     * The bits are tested in priority order OOS, INVAL, INSAMPLE. A mask of 24 therefore yields
     * OOS, and a mask of 0 falls through to STATS_SAMPLE_FULL.
     */
    public int getSampleType()
    {
    	if ((SamplePart&STATS_SAMPLE_OOS)>0) return STATS_SAMPLE_OOS;
    	if ((SamplePart&STATS_SAMPLE_INVAL)>0) return STATS_SAMPLE_INVAL;
    	if ((SamplePart&STATS_SAMPLE_INSAMPLE)>0) return STATS_SAMPLE_INSAMPLE;
    	
    	return STATS_SAMPLE_FULL;    	
    }


	public long getTimeInTrade()
	{
        // The result is in the unit of the time fields, which is milliseconds after parse.
        if (CloseType==0 || CloseType==CLOSE_EXPIRED || CloseType==CLOSE_EXIT || CloseType==CLOSE_CANCELED) return 0; //order not closed
        return CloseTime - OpenTime;
	}
	

	/**
	 * Returns PL according selected plType.
	 * @param plType "$" - money, "%" - percents, "pips" - pips
	 * @return 
	 */
	public double getPL(String plType)
	{
		// A null plType throws NullPointerException from the String switch. "$" and any
		// unrecognised text both return the money PL.
		switch (plType)
		{
			case "pips":
			{
				return this.PipsPL;
			}
			case "%":
			{
				return this.PctPL;
			}
			default:
				return this.PL;
		}
	}

	/**
	 * Returns Balance according selected plType.
	 * @param plType "$" - money, "%" - percents, "pips" - pips
	 * @return
	 */
	public Double getBalance(String plType)
	{
		// Same unit mapping as getPL. The result is boxed into a Double.
		switch (plType)
		{
		case "pips":
		{
			return this.PipsAccountBalance;
		}
		case "%":
		{
			return this.PctAccountBalance;
		}
		default:
			return this.AccountBalance;
		}
	}
	
	/**
	 * Returns MAE in user currency, percents or pips according selected plType.
	 * If them not exist, returns 0. 
	 * @param plType "$" - money, "%" - percents, "pips" - pips
	 * @return
	 */
	public double getMAE(String plType)
	{
		// The unit mapping differs from getPL here. "$" and "%" come from extend, with 0 when the
		// key is absent, while "pips" and any other text return the MAE field.
		switch (plType)
		{
		case "$":
		{
			return extend.getDouble("MAEInMoney", 0);
		}
		case "%":
		{
			return extend.getDouble("MAEInPct", 0);
		}
		default:
			return MAE;
		}
	}
	
	/**
	 * Returns MFE in user currency, percents or pips according selected plType.
	 * If them not exist, returns 0. 
	 * @param plType "$" - money, "%" - percents, "pips" - pips
	 * @return
	 */
	public double getMFE(String plType)
	{
		// Same mapping as getMAE, using the MFE keys and the MFE field.
		switch (plType)
		{
		case "$":
		{
			return extend.getDouble("MFEInMoney", 0);
		}
		case "%":
		{
			return extend.getDouble("MFEInPct", 0);
		}
		default:
			return MFE;
		}
	}

    /**
     * Values stored in Type and OriginalType. getOrderType, getTradeDirection and the is* methods
     * switch on these exact numbers.
     */
    public static final byte
        OP_BUY = 1,
        OP_SELL = 2,
        OP_BUYLIMIT = 3,
        OP_BUYSTOP = 4,
        OP_SELLLIMIT = 5,
        OP_SELLSTOP = 6,
        OP_DEPOSIT = 7,
        OP_WITHDRAWAL = 8,
        OP_EXIT_BUY = 9,
        OP_EXIT_SELL = 10,
        OP_LS_LONG = 11,
        OP_LS_SHORT = 12,
        OP_PT_LONG = 13,
        OP_PT_SHORT = 14,
        OP_BALANCE = 25;

    /**
     * Values stored in CloseType. getCloseType maps text labels to six of them.
     */
    public static final byte
        CLOSE_CLOSE = 1,
        CLOSE_SL = 2,
        CLOSE_TP = 3,
        CLOSE_CLOSEATSL = 4,
        CLOSE_EXPIRED = 6,
        CLOSE_CANCELED = 8,
        CLOSE_EXIT = 9,
    	CLOSE_TIMEOUT = 10, 			
        CLOSE_OCO = 11,   				
    	CLOSE_BARS_IN_TRADE = 18
    	;
    
    /**
     * OOS, INVAL and INSAMPLE are distinct single bits, so they can be OR-ed into SamplePart. FULL
     * is only returned by getSampleType when none of those bits is set.
     */
    public static final byte
        STATS_SAMPLE_OOS = 8,
        STATS_SAMPLE_INVAL = 16,
        STATS_SAMPLE_INSAMPLE = 32,
        STATS_SAMPLE_FULL = 6; 
    

    /**
     * Exit orders count as market orders here, alongside plain buy and sell.
     */
    public static boolean isMarketOrder(byte type)
    	{ return type==OP_BUY || type==OP_SELL || type==OP_EXIT_BUY || type==OP_EXIT_SELL; }

    public boolean isMarketOrder()
        { return SQOrder.isMarketOrder(this.Type); }

    /**
     * Works by exclusion: everything except the exit, LS and PT codes counts as an entry,
     * including deposit, balance and unknown codes.
     */
    public static boolean isEntryOrder(byte type)
    	{ return !(type==OP_EXIT_BUY || type==OP_EXIT_SELL || type==OP_LS_LONG || type==OP_LS_SHORT || type==OP_PT_LONG || type==OP_PT_SHORT); }

    /**
	 * Order is entry ?
	 *
	 * @return true or false
	 */        
    public boolean isEntryOrder()
        { return SQOrder.isEntryOrder(this.Type); }

    public long getTime(String tradePeriod)
    	{ 
    	// Any value other than "openTime" returns CloseTime. A null argument throws
    	// NullPointerException.
    	if (tradePeriod.equals("openTime")) return OpenTime;
    	else return CloseTime;
    	}

    /**
     * Strings are shared with the source order, and extend is given its own clone, so changes to
     * the copy's fields do not reach the original.
     */
    public SQOrder clone()  
		{
		SQOrder newOrder = new SQOrder();
		newOrder.Order = this.Order;
		newOrder.Ticket = this.Ticket;
		newOrder.Type = this.Type;
		newOrder.OriginalType = this.OriginalType;
		newOrder.Size = this.Size;
		newOrder.OriginalPrice = this.OriginalPrice;
		newOrder.OpenPrice = this.OpenPrice;
		newOrder.ClosePrice = this.ClosePrice;
		newOrder.StopLoss = this.StopLoss;
		newOrder.TakeProfit = this.TakeProfit;
		newOrder.Status = this.Status;
		newOrder.OpenTime = this.OpenTime;
		newOrder.CloseTime = this.CloseTime;   
		newOrder.OpenStopLimitTime = this.OpenStopLimitTime;
		newOrder.CloseType = this.CloseType;
		newOrder.BarsInTrade = this.BarsInTrade;
		newOrder.PL = this.PL;
		newOrder.PctPL = this.PctPL;
		newOrder.PctPL_TWR = this.PctPL_TWR;
		newOrder.PipsPL = this.PipsPL;
		newOrder.DD = this.DD;
		newOrder.PctDD = this.PctDD;
		newOrder.PipsDD = this.PipsDD;
		newOrder.SamplePart = this.SamplePart;
		newOrder.CommSwap = this.CommSwap;
		
		newOrder.MAE = this.MAE;
		newOrder.MFE = this.MFE;

		newOrder.Symbol = this.Symbol;
		newOrder.Comment = this.Comment;
		newOrder.StrategyName = this.StrategyName;
		newOrder.Row = this.Row;
		newOrder.Duration = this.Duration;
		newOrder.filled = this.filled;
		newOrder.finished = this.finished;
		newOrder.AccountBalance = this.AccountBalance;
		newOrder.PctAccountBalance = this.PctAccountBalance;
		newOrder.PipsAccountBalance = this.PipsAccountBalance;
		newOrder.MonteCarloPctPL = this.MonteCarloPctPL;

	    newOrder.CommSwapApplied = this.CommSwapApplied;
	    
	    newOrder.extend = this.extend.clone();
	    
	    newOrder.MagicNumber = this.MagicNumber;
	    
		return newOrder;
		}
    
	
	/**
	 * Return order description as String
	 * 
	 * @return String order description
	 */
	public String toString() 
	{
		// The close type shows "OCA" only for CLOSE_OCO and is blank otherwise.
		return Long.toString(Ticket) + " - " + 
	           getOrderType(Type) + "- " +
	           SQTime.toDateMinuteString(OpenTime) + " - Open Price: " + Double.toString(OpenPrice) + " - " +
	           "Close Time: " + SQTime.toDateMinuteString(CloseTime) + " - Close Price: " + Double.toString(ClosePrice) + ", " +
	           "PL: " + Double.toString(PL) + ", " +
	           "CloseType: "+ (CloseType==CLOSE_OCO?"OCA":"") + " : " + Comment;
				
	}	
	
	/**
	 * Return Order Type as String
	 * 
	 * @return String Order Type
	 */
	public String getOrderType(byte type) 
	{
		// Codes not listed here, such as 0 before a type is set, return "Unknown".
		switch (type) 
		{
		case SQOrder.OP_BALANCE: return "Balance";
		case SQOrder.OP_BUY: return "Buy";
		case SQOrder.OP_SELL: return "Sell";
		case SQOrder.OP_BUYLIMIT: return "Buy Limit";
		case SQOrder.OP_BUYSTOP: return "Buy Stop";
		case SQOrder.OP_SELLLIMIT: return "Sell Limit";
		case SQOrder.OP_SELLSTOP: return "Sell Stop";
		case SQOrder.OP_EXIT_BUY: return "Exit Buy";
		case SQOrder.OP_EXIT_SELL: return "Exit Sell";
		case SQOrder.OP_LS_LONG: return "Long SL";
		case SQOrder.OP_LS_SHORT: return "Short SL";
		case SQOrder.OP_PT_LONG: return "Long PT";
		case SQOrder.OP_PT_SHORT: return "Short PT";
		case SQOrder.OP_DEPOSIT:  return "Deposit";
		case SQOrder.OP_WITHDRAWAL:  return "Withdrawal"; 
		default: return "Unknown"; 
		}
	}


    /**
     * Entries give +1 for buy and -1 for sell. Stop-loss, profit-target and exit codes give the
     * opposite sign of the side they close: OP_LS_LONG gives -1 and OP_EXIT_SELL gives +1.
     * Deposit, withdrawal and balance fall to 0.
     */
    public double getTradeDirection()
    {
    	// PL co sa tyka toho ci bol short alebo long
    	switch (Type)
    	{
    	case OP_BUY:
    	case OP_BUYLIMIT:
    	case OP_BUYSTOP:
    		return 1d;
    	case OP_SELL:
    	case OP_SELLLIMIT:
    	case OP_SELLSTOP:
    		return -1d;

    	case OP_LS_LONG: return -1d;
    	case OP_PT_LONG: return -1d;
    	
    	case OP_LS_SHORT: return 1d;
    	case OP_PT_SHORT: return 1d;

    	case OP_EXIT_BUY: return -1d;
    	case OP_EXIT_SELL: return 1d;
    	
    	default: return 0d; 
    	}
    	
    }

	/**
	 * The match ignores case and surrounding spaces, so " Long " maps to OP_BUY. Null returns
	 * null, and any other unmatched text throws.
	 */
	public static Byte getOpenType(String orderType) throws Exception
	{
		if (orderType == null)
			return null;
		
		orderType = orderType.trim();
		if (orderType.equalsIgnoreCase("buy") || orderType.equalsIgnoreCase("long")) return SQOrder.OP_BUY;
		if (orderType.equalsIgnoreCase("sell") || orderType.equalsIgnoreCase("short")) return SQOrder.OP_SELL;
		if (orderType.equalsIgnoreCase("buy limit")) return SQOrder.OP_BUYLIMIT;
		if (orderType.equalsIgnoreCase("buy stop")) return SQOrder.OP_BUYSTOP;
		if (orderType.equalsIgnoreCase("sell limit")) return SQOrder.OP_SELLLIMIT;
		if (orderType.equalsIgnoreCase("sell stop")) return SQOrder.OP_SELLSTOP;
		
		throw new Exception("Unknown Order open type! Type=" + orderType);
	}

	/**
	 * Accepts exactly the labels getCloseType maps. It returns false where that method would
	 * throw, so the two lists must be changed together.
	 */
	public static boolean isOrderCloseType(String orderType) throws Exception
	{
		if (orderType == null)
			return false;
		
		orderType = orderType.trim();
		if (orderType.equalsIgnoreCase("s/l")) return true;
		if (orderType.equalsIgnoreCase("t/p")) return true;
		if (orderType.equalsIgnoreCase("close") || orderType.equalsIgnoreCase("close by")) return true;
		
		if (orderType.equalsIgnoreCase("close at stop")) return true;
		if (orderType.equalsIgnoreCase("expiration")) return true;
		if (orderType.equalsIgnoreCase("delete")) return true;	
		
		return false;
	}
	
	/**
	 * " T/P " maps to CLOSE_TP after trimming. Null returns null.
	 */
	public static Byte getCloseType(String orderType) throws Exception
	{
		if (orderType == null)
			return null;
		
		orderType = orderType.trim();
		if (orderType.equalsIgnoreCase("s/l")) return CLOSE_SL;
		if (orderType.equalsIgnoreCase("t/p")) return CLOSE_TP;
		if (orderType.equalsIgnoreCase("close") || orderType.equalsIgnoreCase("close by")) return CLOSE_CLOSE;
		
		if (orderType.equalsIgnoreCase("close at stop")) return CLOSE_CLOSEATSL;
		if (orderType.equalsIgnoreCase("expiration")) return CLOSE_EXPIRED;
		if (orderType.equalsIgnoreCase("delete")) return CLOSE_CANCELED;	
		
		throw new Exception("Unknown Order close type! Type=" + orderType);
	}

	/**
	 * Only CLOSE_BARS_IN_TRADE marks an order as not real.
	 */
	public boolean isRealOrder() {
		if (CloseType==SQOrder.CLOSE_BARS_IN_TRADE)
			return false;
		
		return true;
	}
	
	public boolean isCanceledOrder() {
		// PL must be exactly 0. An order still holding PL_NOT_DEFINED, or carrying any nonzero PL,
		// is not treated as canceled even when its close type matches.
		if ((CloseType==CLOSE_EXPIRED || CloseType==CLOSE_EXIT || CloseType==CLOSE_CANCELED) && PL==0)
			return true;
		
		return false;
	}

	/**
	 * Return if order was Long or Short Order
	 * 
	 * @return true if order is Long, false if order is Short
	 */
	public boolean isLong()
	{
	    // OP_EXIT_BUY counts as long here even though getTradeDirection gives it -1, and
	    // OP_EXIT_SELL is not long even though its direction is +1.
	    if (Type == OP_BUY || Type == OP_BUYLIMIT || Type == OP_BUYSTOP || Type == OP_EXIT_BUY || Type == OP_LS_SHORT || Type == OP_PT_SHORT)
	    	return true;
	    else 
	    	return false;
	}
	
	public boolean isFilledOrder() {
		// Of the balance codes, only OP_WITHDRAWAL is missing from this set.
		if (Type==OP_BUY || Type==OP_SELL || Type==OP_BALANCE || Type==OP_DEPOSIT)
			return true;
		else
			return false;
	}
	
	/**
	 * Matches the three non-trade codes. filterBySymbolCommentMN uses this check to drop such
	 * orders.
	 */
	public boolean isBalanceOrder() {
		if (Type==OP_DEPOSIT || Type==OP_WITHDRAWAL || Type==OP_BALANCE)
			return true;
		else
			return false;	
	}

}
