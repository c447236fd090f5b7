/*
 * Turns the text of space-separated trade lines into an SQOrderList in two passes over the same
 * text. parseOrders first collects the date and time tokens of every line whose fourth token is
 * Executed, and lets the shared DateTimeParser detect their format. Only then does _parseOrders
 * read the lines with that parser. Executed lines are paired in sequence: the first of each pair
 * opens an order and the next closes it. The finished orders are sorted by open time and numbered
 * from 1.
 */
package com.sysarex.lib.loader;

import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaStockOrdersParser {

    public static final Logger Log = LoggerFactory.getLogger(MetaStockOrdersParser.class);

    public SQTime dateFrom = null, dateTo = null;

    /**
     * Configured by recognizeDateFormat, so that method must run before _parseOrders parses any
     * time.
     */
    private DateTimeParser fdtp = new DateTimeParser();

    public SQOrderList parseOrders(String content, String symbol, LoaderProgress progressBar) throws Exception {

        recognizeDateFormat(content);

        if (progressBar != null) {
            progressBar.printTask("Recognizing orders.");
        }

        return _parseOrders(content, symbol, progressBar);
    }

    /**
     * Lines that are not Executed lines, or that have fewer than 8 tokens, are skipped but still
     * count toward progress.
     */
    private SQOrderList _parseOrders(String text, String symbol, LoaderProgress progressBar) throws Exception {

        SQOrderList orderList = new SQOrderList();

        SQOrder order = null;

        String line = "?";

        Scanner scanner = new Scanner(text);
        String[] data;
        int shift = 0;
        // Once one opening line has Pts after its price, every later order in the text is computed
        // in points.
        boolean pointsOnlyTest = false;


        while (scanner.hasNextLine()) {
            line = scanner.nextLine();

            if (progressBar != null)
                progressBar.increaseReadLength(line.length());

            // 2017.08.29 11:30:00 XAGUSD Executed Buy 1.00 Lot at 16.969 Pts
            // 01/02/2007 17:00:00 1 Executed Buy 7.00   4011.60  7.76  0.66
            data = line.split(" ", -1);

            // Splitting on single spaces with limit -1 keeps empty tokens from runs of spaces. In
            // the second sample, indexes 5 to 8 hold 7.00, empty, empty and 4011.60, which is why
            // the price is read at index 8 and not 6. In the first sample they hold 1.00, Lot, at
            // and 16.969.
            if (data.length >= 8 && data[3].equalsIgnoreCase("Executed")) {

                // A null order means the next Executed line opens one; a last opening line with no
                // closing line after it is never added to the list.
                if (order == null) {
                    // open order

                    order = new SQOrder();

                    order.Symbol = symbol;

                    order.OpenTime = fdtp.parse(data[0] + " " + data[1]).getMilis();

                    // Buy
                    order.OriginalType = SQOrder.getOpenType(data[4]);
                    order.Type = order.OriginalType;

                    // Takes the first token from index 5 that parses as a size, trying up to 10
                    // positions; the price is then read at 8+shift. If none parse, shift ends at
                    // 10.
                    for (shift = 0; shift < 10; shift++) {

                        try {

                            // 7.00 7
                            order.Size = SQUtils.parseOrderSize(data[5 + shift]);

                            break;
                        }
                        catch (Exception ex) {}  // Lot
                    }

                    // 4011.60  7.76  0.66
                    order.OpenPrice = SQUtils.parseDoubleStr(data[8+shift]);

                    // data[9+shift] == "Pts"
                    if (!pointsOnlyTest && data[9+shift].trim().equalsIgnoreCase("Pts")) {
                        // In the first sample data[9] is Pts, which turns on points mode; in the
                        // second sample data[9] is an empty token.
                        pointsOnlyTest = true;
                    }

                } else {
                    // close order

                    order.CloseTime = fdtp.parse(data[0] + " " + data[1]).getMilis();

                    // The closing line repeats the size search, and its size replaces the opening
                    // one.
                    for (shift = 0; shift < 10; shift++) {

                        try {

                            // 7.00 7
                            order.Size = SQUtils.parseOrderSize(data[5 + shift]);

                            break;
                        }
                        catch (Exception ex) {}  // Lot

                    }

                    // 4011.60  7.76  0.66
                    order.ClosePrice = SQUtils.parseDoubleStr(data[8+shift]);


                    // Points mode: PipsPL is the price move in the trade's favour; for example, a
                    // short opened at 16.969 and closed at 16.900 gives 0.069.
                    if (pointsOnlyTest) {
                        if (order.isLong()) {
                            order.PipsPL = order.ClosePrice - order.OpenPrice;
                        }
                        else {
                            order.PipsPL = order.OpenPrice - order.ClosePrice;
                        }

                        order.PL = 0;
                    }
                    else {
                        // Money mode: a long opened at 4011.60 and closed at 4021.60 with size 7
                        // gives a PL of about 70 and CLOSE_TP. PipsPL is not set here.
                        if (order.isLong()) {
                            order.PL = (order.ClosePrice - order.OpenPrice) * order.Size;
                        }
                        else {
                            order.PL = (order.OpenPrice - order.ClosePrice) * order.Size;
                        }
                    }


                    // Zero PL counts as stop-loss, so points-only orders, whose PL is 0, always
                    // get CLOSE_SL.
                    if (order.PL > 0) {
                        order.CloseType = SQOrder.CLOSE_TP;
                    } else {
                        order.CloseType = SQOrder.CLOSE_SL;
                    }

                    orderList.add(order);
                    order = null;
                }

                Log.debug("Line: " + line);

            }

        }


        // Sorted before numbering so that Order and Ticket run 1, 2, 3 in open-time order,
        // whatever the order of the input lines.
        Collections.sort(orderList, new OrderComparatorByOpenTime());

        int records = 1;
        for (SQOrder o : orderList) {

            o.Order = records++;
            o.Ticket = o.Order;

        }

        scanner.close();

        return orderList;
    }

    /**
     * Tries to recognize input date time format.
     * @param text
     * @throws Exception
     */
    private void recognizeDateFormat(String text) throws Exception {

        try {
            List<String> dates = new ArrayList<>();

            // 2017.08.29 11:30:00 XAGUSD Executed Buy 1.00 Lot at 16.969 Pts
            // 01/02/2007 17:00:00 1 Executed Buy 7.00   4011.60  7.76  0.66
            String line = "?";

            Scanner scanner = new Scanner(text);
            String[] data;

            while (scanner.hasNextLine()) {
                line = scanner.nextLine();

                try {

                    data = line.split(" ", -1);

                    if (data.length >= 8 && data[3].equalsIgnoreCase("Executed")) {

                        dates.add(data[0] + " " + data[1]);
                    }

                }
                catch (Exception ex) {

                    throw new Exception("Incorrect trade definition!?\nLine: " + line, ex);

                }

            }

            // Fails when no line matches the Executed pattern, which also stops parseOrders before
            // any order is built.
            if (dates.isEmpty())
                throw new Exception("No trades found.");

            try {
                this.fdtp.recognizeDateFormat(dates);
            } catch(Exception ex) {
                throw new Exception(ex.getMessage() + "\nSample: " + dates.get(0), ex);
            }

            scanner.close();
        } catch (Exception e) {

            // Every failure, No trades found included, is rewrapped with this prefix, so callers
            // see the prefix followed by the inner message.
            throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
        }
    }

}
