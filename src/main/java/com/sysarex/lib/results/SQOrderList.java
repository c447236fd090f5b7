/*
 * Keeps a list of SQOrder values and builds filtered lists by direction, sample, symbol, comment
 * and magic number. Filters return new lists that hold the same order objects, so editing an order
 * in a filtered list also changes it here. filterAndRemoveBalanceOrders is the only method that
 * removes entries from this list. clone copies each order.
 */
package com.sysarex.lib.results;

import com.sysarex.core.stats.type.StatsTypeDirection;
import com.sysarex.core.stats.type.StatsTypeSample;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQOrderList extends ArrayList<SQOrder> implements Serializable
{
	public static final Logger Log = LoggerFactory.getLogger("SQOrderList");
	
    /**
     * Filter order list by direction and return filtered order list
     * 
     * @param key Direction to filter
     * 
     * @return SQOrderList filtered order list
     */
    public SQOrderList filterByDirection(String key)
    {
        try
        {
            SQOrderList newOrderList = new SQOrderList();
            
            StatsTypeDirection d = new StatsTypeDirection();          
            for (SQOrder s : this)        
            {
            	// filterTrades returns null for an order that fails the key. Any non-null result
            	// keeps the original order, not the returned value.
            	if (d.filterTrades(key, s, null)==null)
            		continue;
            	
            	newOrderList.add(s);
            }
            return newOrderList;
        }
        catch (Exception e)
        {
            // Any exception discards the orders collected so far, and the caller receives an empty
            // list rather than a partial one.
            Log.error("Exc.",e);
            return new SQOrderList();
        }
    }    
    
  
    /**
     * Filter order list by sample, return new list filtered
     * 
     * @param key Sample to filter
     * 
     * @return SQOrderList filtered order list
     */
    public SQOrderList filterBySample(String key)
    {
        try
        {
            SQOrderList newOrderList = new SQOrderList();
            
            StatsTypeSample s = new StatsTypeSample();          
            for (SQOrder o : this)        
            {
            	// The null check follows the same rule as filterByDirection, using the sample
            	// type.
            	if (s.filterTrades(key, o, null)==null)
            		continue;
            	
            	newOrderList.add(o);
            }
            return newOrderList;
        }
        catch (Exception e)
        {
            Log.error("Exc.",e);
            return new SQOrderList();
        }
    }   
    
    /**
     * Each flag controls one sample type, and orders whose type is FULL are always kept. With OOS1
     * false, an order whose mask is 24 is dropped, because getSampleType reports it as OOS.
     */
    public SQOrderList filterByOOS(boolean OOS1, boolean OOS2, boolean OOS3)
    {
        try
        {
            SQOrderList newOrderList = new SQOrderList();
            
            for (SQOrder o : this)        
            {
            	int sampleType = o.getSampleType();
            	if (sampleType==SQOrder.STATS_SAMPLE_OOS && OOS1==false) continue;
            	if (sampleType==SQOrder.STATS_SAMPLE_INVAL && OOS2==false) continue;
            	if (sampleType==SQOrder.STATS_SAMPLE_INSAMPLE && OOS3==false) continue;
            	
            	newOrderList.add(o);            	
            }
            return newOrderList;
        }
        catch (Exception e)
        {
            Log.error("Exc.",e);
            return new SQOrderList();
        }
    }   

    /**
     * Filter order list by symbol and return new order list
     * 
     * @param symbol Symbol to filter
     * 
     * @return SQOrderList filtered order list
     */
    public SQOrderList filterBySymbol(String symbol) {
    	// Portfolio names are passed through, so they are matched literally rather than returning
    	// null.
    	return filterBySymbol(symbol, true);
    }
    
    /**
     * Filter order list by symbol and return new order list
     * 
     * @param symbol Symbol to filter
     * @param computeAlsoPortfolio true=return also for symbol "All" or "Portfolio"
     * @return SQOrderList filtered order list
     */
    public SQOrderList filterBySymbol(String symbol, boolean computeAlsoPortfolio)
    {
    	// Returns null, not an empty list. The "Portfolio"/"All" check is case-sensitive, and a
    	// null symbol throws here. With computeAlsoPortfolio true, "All" only matches orders whose
    	// Symbol is literally "All".
    	if (!computeAlsoPortfolio && (symbol.equals("Portfolio") || symbol.equals("All")))
    		return null;
    	
        SQOrderList newOrderList = new SQOrderList();
        
        for (int i=0; i<size(); i++)
        {
            SQOrder order = this.get(i);
            
            // The match ignores case. A null symbol matches no order and yields an empty list.
            if (order.Symbol.equalsIgnoreCase(symbol)) 
            	newOrderList.add(order);                
        }
        return newOrderList;
    }
    
    public SQOrderList getBalanceOrders() {
        SQOrderList newOrderList = new SQOrderList();
        
        for (int i=0; i<size(); i++)
        {
            SQOrder order = this.get(i);
            // Selection is by CLOSE_TIMEOUT close type, not by isBalanceOrder, so deposit or
            // withdrawal orders with another close type are left out.
            if (order.CloseType==SQOrder.CLOSE_TIMEOUT)
            	newOrderList.add(order);                
        }
        return newOrderList;    	
    }
    
    public SQOrderList filterAndRemoveBalanceOrders()
    {
    	// Stays null when no order matches, so callers get null rather than an empty list.
    	SQOrderList balanceOrders = null;
    	Iterator<SQOrder> iter = this.iterator();

        while (iter.hasNext())
        {
        	SQOrder order = iter.next();
        	if (order.CloseType==SQOrder.CLOSE_TIMEOUT)
        	{
        		if (balanceOrders==null)
        			balanceOrders = new SQOrderList();
        		
        	
        		balanceOrders.add(order);
        		// Removing through the iterator keeps the loop valid. Calling this.remove would
        		// make the next iter.next() throw ConcurrentModificationException.
        		iter.remove();
        	}
        }

        return balanceOrders;
    	
    }
    
    public SQOrderList filterBySymbolCommentMN(String symbol, String comment, int magicNumber)
    {
        SQOrderList newOrderList = new SQOrderList();
        
        boolean filterSymbol = (symbol!=null && !symbol.equals("")); 
        boolean filterComment = (comment!=null && !comment.equals(""));
        boolean filterMN = (magicNumber!=0);
        
        // Each active filter sets its own decimal digit. For example, symbol plus magic number
        // gives 101, and an order that matches only the symbol scores 1 and is excluded. With no
        // filters active both values are 0, so every non-balance order is kept.
        int hash = 0;
        if (filterSymbol) hash++;
        if (filterComment) hash+=10;
        if (filterMN) hash+=100;
        
        for (int i=0; i<size(); i++)
        {
            SQOrder order = this.get(i);
            
            if (order.isBalanceOrder() == false) {
            	
            	int equals = 0;
	            // symbol
	            if (filterSymbol && order.Symbol.equalsIgnoreCase(symbol)) equals++;
	            
	            // comment
	            if (filterComment && order.Comment!=null && order.Comment.equalsIgnoreCase(comment)) equals+=10;
	            
	            // magic number
	            if (filterMN && order.MagicNumber == magicNumber) equals+=100;
	            
	            if (hash==equals)
	            	newOrderList.add(order);
            }
        }
        return newOrderList;
    }    

    /**
     * Returns a deep copy (clone) of this SQOrderList object.
     */
    
    @Override
    public SQOrderList clone()
    {
        // Each element is copied with SQOrder.clone, so the new list shares no order objects with
        // this one.
        SQOrderList newOrderList = new SQOrderList();
        
        for (int i=0; i<this.size(); i++)
        {
            SQOrder order = this.get(i);
            newOrderList.add(order.clone());
        }
        return newOrderList;
    }

}
