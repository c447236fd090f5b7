/*
 * Base for loaders that turn a file into an SQOrderList; subclasses implement loadOrders and can
 * use the shared helpers. recognizeDelimiter fixes the column separator from the first non-blank
 * line. parseOrder then splits each row with it and fills an SQOrder column by column, following a
 * LoaderLineFormat of column type names that setCorrectValue maps to fields. The delimiter and the
 * DateTimeParser are fields, so their settings carry over to every later row parsed by the same
 * loader.
 */
package com.sysarex.lib.loader;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OrdersLoader {

    public static final Logger Log = LoggerFactory.getLogger("OrdersLoader");

    /**
     * getSymbols returns this list itself, so callers see and share the same list.
     */
    protected ArrayList<String> symbols = new ArrayList<>();

    protected DateTimeParser fdtp;

    /**
     * Default starting balance of 10000 unless a subclass changes it; this class only reads it
     * through getInitialDeposit.
     */
    protected double initialDeposit = 10000;

    protected String delimiter = ",";

    public OrdersLoader() {
        this.fdtp = new DateTimeParser();
    }

    public ArrayList<String> getSymbols() {
        return this.symbols;
    }

    public double getInitialDeposit() {
        return this.initialDeposit;
    }

    /** Slouzi k rozpoznani delimiteru */
    protected void recognizeDelimiter(String text) throws Exception {
        // Only the first non-blank line decides. A candidate replaces the current delimiter when
        // splitting by it gives more pieces; for example, a;b;c gives 1 piece by comma and 3 by
        // semicolon, so semicolon wins. If there is no non-blank line, the comma stays.
        List<String> availableDelimiters = Arrays.asList(",",";");
        Scanner scanner = new Scanner(text);
        while(scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if(line.trim().equals(""))
                continue;

            for(String d:availableDelimiters) {
                if(line.split(d).length > line.split(delimiter).length)
                    this.delimiter = d;
            }

            break;
        }

        Log.info("Detected delimiter: '" + this.delimiter + "'");
    }

    public abstract SQOrderList loadOrders(File ordersFile, LoaderProgress progress, LoadCache cache) throws Exception;

    /**
     * The base version parses nothing and returns null; the overload that takes a line format does
     * the work here.
     */
    protected SQOrder parseOrder(String row) throws Exception {
        return null;
    }

    protected SQOrder parseOrder(String row, LoaderLineFormat lineFormat) throws Exception {
        SQOrder order = new SQOrder();

        // Limit -1 keeps trailing empty columns, so a row that ends in empty fields still meets
        // the column count. Columns beyond the format are ignored.
        String[] columns = row.split(this.delimiter, -1);

        // This exception is thrown outside the try below, so it reaches the caller without being
        // wrapped.
        if(columns.length < lineFormat.size())
            throw new OrdersLoaderException("Different columns count.", columns.length + " < " + lineFormat.size());
        int column;
        try {
            // zjisti mi je to Market Order nebo ten redek je o něčem jiném. Poznam to podle Action == "Deposit", "Withdrawals"
            if(lineFormat.contains("Action")) {
                String action = columns[lineFormat.indexOf("Action")];

                // Case-insensitive substring match: deposit or "null" gives OP_DEPOSIT, withdrawal
                // gives OP_WITHDRAWAL, both with close type CLOSE_TIMEOUT.
                if (action.toLowerCase().contains("withdrawal") || action.toLowerCase().contains("deposit") || action.toLowerCase().contains("null")) {

                    order.Symbol = "Balance";
                    order.CloseType = SQOrder.CLOSE_TIMEOUT;

                    if (action.toLowerCase().contains("deposit") || action.toLowerCase().contains("null")) {
                        order.OriginalType = SQOrder.OP_DEPOSIT;
                        order.Type = SQOrder.OP_DEPOSIT;
                    }
                    else {
                        order.OriginalType = SQOrder.OP_WITHDRAWAL;
                        order.Type = SQOrder.OP_WITHDRAWAL;
                    }
				}
             }

            // For balance rows only Ticket, OpenTime and PL are applied. Every other column,
            // Symbol and Action included, becomes Unused, so it cannot overwrite the Balance
            // symbol or the deposit or withdrawal type set above.
            if(order.Symbol.equals("Balance")) {
                // resi se pouze TICKET, OPEN_TIME a PL, ostatni sloupce jsou nepouzite
                ArrayList<String> newformat = new ArrayList<>();
                for(column = 0; column < lineFormat.size(); column++) {
                    String type = lineFormat.get(column);
                    if(type.equals("Ticket") || type.equals("OpenTime") || type.equals("PL"))
                        newformat.add(type);
                    else
                        newformat.add("Unused");
                }
                for(column = 0; column < newformat.size(); column++) {
                    setCorrectValue(order, newformat.get(column), columns[column]);
                }
                // Balance rows close at their own open time.
                order.CloseTime = order.OpenTime;
            } else {
                // Columns are applied left to right. A field that copies another, such as
                // OpenStopLimitTime copied from OpenTime, is only right when the source column
                // comes earlier in the format.
                for (column = 0; column < lineFormat.size(); column++)
                    setCorrectValue(order, lineFormat.get(column), columns[column]);
            }

        } catch(Exception e) {
            // Every parse failure is logged with the row and rethrown as a plain Exception
            // carrying the reason and the row.
            Log.info("Unable to parse order. Reason: " + e.getMessage() + "\nLine: " + row, e);
            throw new Exception("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + row);
        }

        return order;
    }

    /**
     * Maps one column type name to one SQOrder field. An unknown type name is an error, and Unused
     * is the way to skip a column.
     */
    private void setCorrectValue(SQOrder order, String type, String value) throws Exception {
        switch(type) {
            case "Ticket":
                // Long.valueOf does not trim, so spaces around the ticket make it invalid.
                try { order.Ticket = Long.valueOf(value); }
                catch(Exception e) { throw new Exception("Incorrect TICKET value." + e.getMessage(), e);  }
                return;
            case "Symbol":
                try { order.Symbol = value; }
                catch(Exception e) {throw new Exception("Incorrect SYMBOL value." + e.getMessage(), e); }
                return;
            case "Action":
                try {
                    order.OriginalType = SQOrder.getOpenType(value);
                    // For pending stop and limit types, OpenStopLimitTime takes whatever OpenTime
                    // holds at this point in the row.
                    order.Type = order.OriginalType;
                    // pending stop/limit order types
                    if(order.Type == SQOrder.OP_BUYSTOP || order.Type == SQOrder.OP_SELLSTOP || order.Type == SQOrder.OP_BUYLIMIT || order.Type == SQOrder.OP_SELLLIMIT )
                        order.OpenStopLimitTime = order.OpenTime;
                }
                catch(Exception e) {throw new Exception("Incorrect ACTION value." + e.getMessage(), e); }
                return;
            case "Size":
                try { order.Size = SQUtils.parseOrderSize(value); }
                catch(Exception e) {throw new Exception("Incorrect SIZE value." + e.getMessage(), e); }
                return;
            case "OpenTime":
                try { order.OpenTime = this.fdtp.parse(value).getMilis(); }
                catch(Exception e) {
                	throw new Exception("Incorrect OPEN_TIME value." + e.getMessage(), e);
                }
                return;
            case "CloseTime":
                try { order.CloseTime = this.fdtp.parse(value).getMilis(); }
                catch(Exception e) {throw new Exception("Incorrect CLOSE_TIME value." + e.getMessage(), e); }
                return;
            case "OpenPrice":
                try { order.OpenPrice = SQUtils.parseDoubleStr(value); }
                catch(Exception e) {throw new Exception("Incorrect OPEN_PRICE value." + e.getMessage(), e); }
                return;
            case "ClosePrice":
                try { order.ClosePrice = SQUtils.parseDoubleStr(value); }
                catch(Exception e) {throw new Exception("Incorrect CLOSE_PRICE value." + e.getMessage(), e); }
                return;
            case "PL":
                try {
                    // A PL above zero gives CLOSE_TP, and zero or below gives CLOSE_SL; for
                    // example, 0.0 gives CLOSE_SL.
                    order.PL = SQUtils.parseDoubleStr(value);
                    // balance rows keep their close type
                    if(order.CloseType != SQOrder.CLOSE_TIMEOUT) {
                        if (order.PL > 0)
                            order.CloseType = SQOrder.CLOSE_TP;
                        else
                            order.CloseType = SQOrder.CLOSE_SL;
                    }
                }
                catch(Exception e) {throw new Exception("Incorrect PL value." + e.getMessage(), e); }
                return;

            case "CommSwap":
                // Added rather than assigned, so several CommSwap columns in one row are summed
                // into one value.
                try { order.CommSwap += SQUtils.parseDoubleStr(value); }
                catch(Exception e) {throw new Exception("Incorrect COMM_SWAP value." + e.getMessage(), e); }
                return;
            case "Comment":
                try {
                    // A comment containing cancelled, in any case, sets CloseType to 6, which a
                    // later PL column in the same row may overwrite.
                    if(value.toLowerCase().contains("cancelled"))
                        order.CloseType = 6;
                }
                catch(Exception e) {throw new Exception("Incorrect COMMENT value." + e.getMessage(), e); }
                order.Comment = value;
                return;
            case "MagicNumber":
                try {
                    // All non-digits are stripped first, so EA#123 gives 123 and -5 gives 5. A
                    // value with no digits leaves an empty string, and parsing it fails.
                    value = value.replaceAll("\\D+","");
                    order.MagicNumber = Integer.valueOf(value);
                }
                catch(Exception e) {throw new Exception("Incorrect MAGIC_NUMBER value." + e.getMessage(), e); }
                return;
            case "Unused":
                // sem patri seznam sloupcu, ktere se nebudou nikde pouzivat a s jejich hodnotou se nemusi nic delat
                return;
            default:
                throw new Exception("Unknown column type! Type: " + type);
        }
    }

}
