package com.sysarex.lib.loader;

import java.util.ArrayList;

/**
 * Column types of an orders file by position, e.g. [Ticket, Symbol, Action, OpenTime, ...]; the
 * names are the types OrdersLoader.setCorrectValue knows.
 */
public class LoaderLineFormat extends ArrayList<String> {
}
