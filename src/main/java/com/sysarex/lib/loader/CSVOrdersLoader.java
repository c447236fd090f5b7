package com.sysarex.lib.loader;

import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads a CSV list of orders. The first line is a header naming each column's type as
 * setCorrectValue knows them (Ticket, Symbol, Action, Size, OpenTime, CloseTime, OpenPrice,
 * ClosePrice, PL, CommSwap, Comment, MagicNumber, Unused), delimited by "," or ";". Rows whose
 * Action is a deposit or withdrawal are balance rows; the first deposit is the initial deposit.
 */
public class CSVOrdersLoader extends OrdersLoader {

	@Override
	public SQOrderList loadOrders(File ordersFile, LoaderProgress progress, LoadCache cache) throws Exception {
		String text = (String) cache.get(LoadCache.TEXT);
		if (text == null) {
			text = SQUtils.fileToString(ordersFile);
			cache.put(LoadCache.TEXT, text);
		}

		recognizeDelimiter(text);

		LoaderLineFormat lineFormat = null;
		ArrayList<String> rows = new ArrayList<>();
		for (String line : text.split("\r?\n")) {
			if (line.trim().isEmpty()) continue;

			if (lineFormat == null) {
				lineFormat = new LoaderLineFormat();
				for (String column : line.split(delimiter, -1))
					lineFormat.add(column.trim());
			} else {
				rows.add(line);
			}
		}

		if (lineFormat == null || !lineFormat.contains("OpenTime"))
			throw new Exception("No header line naming the OpenTime column.");

		// the date format must fit every date of the file
		ArrayList<String> dates = new ArrayList<>();
		for (String row : rows) {
			String[] columns = row.split(delimiter, -1);
			for (String type : new String[] { "OpenTime", "CloseTime" }) {
				int index = lineFormat.indexOf(type);
				if (index >= 0 && index < columns.length && !columns[index].trim().isEmpty())
					dates.add(columns[index]);
			}
		}
		fdtp.recognizeDateFormat(dates);

		if (progress != null) {
			progress.printTask("Reading orders.");
			progress.setTotalLength(text.length());
		}

		SQOrderList orders = new SQOrderList();
		for (String row : rows) {
			SQOrder order = parseOrder(row, lineFormat);
			orders.add(order);

			if (!order.isBalanceOrder() && !symbols.contains(order.Symbol))
				symbols.add(order.Symbol);

			if (progress != null)
				progress.increaseReadLength(row.length() + 1);
		}

		Collections.sort(orders, new OrderComparatorByOpenTime());

		// the first deposit opens the account: it is the initial deposit, not a balance order
		for (SQOrder order : orders) {
			if (order.Type == SQOrder.OP_DEPOSIT) {
				initialDeposit = order.PL;
				orders.remove(order);
				break;
			}
		}

		for (int i = 0; i < orders.size(); i++)
			orders.get(i).Order = i + 1;

		return orders;
	}
}
