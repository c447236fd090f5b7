/*
 * Checks that parseDoubleStr reads numbers with spaces or commas as thousands separators and a
 * comma or dot as the decimal mark, and throws on text that is not a number.
 */
package com.sysarex.lib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Numbers as the loaders meet them in reports.
 */
class SQUtilsTest {

	@Test
	void parseDoubleStrReadsDecimalCommaAndThousands() {
		// Outer spaces are trimmed, the inner space groups thousands, and the comma is the decimal
		// mark.
		assertEquals(-1234.5, SQUtils.parseDoubleStr(" -1 234,5 "));
		assertEquals(1234.5, SQUtils.parseDoubleStr("1,234.50"));
		// Text that is not a number throws NumberFormatException.
		assertThrows(NumberFormatException.class, () -> SQUtils.parseDoubleStr("Lot"));
	}
}
