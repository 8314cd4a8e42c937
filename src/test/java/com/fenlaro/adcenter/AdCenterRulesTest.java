/*
 * Checks the ad centre's plain rules without opening any screen. It covers the JSON parsers for
 * the register, flurry-id and update answers, the private out-of-date check reached by reflection,
 * date parsing, and the encrypt and decrypt pair. Each test feeds both well-formed and broken
 * input. It asserts the fallback each case must give: false, an empty string or null, never an
 * exception.
 */
package com.fenlaro.adcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlaro.parsingjson.JsonParsingUtils;
import com.fenlaro.parsingjson.UpdateObject;
import com.fenlaro.provider.ItemInfo;
import com.fenlaro.provider.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ad centre rests on: its JSON answers, the ad-free dates and their cipher. */
@RunWith(RobolectricTestRunner.class)
public class AdCenterRulesTest {

	@Test
	public void registerAnswersAreReadOnlyWhenWellFormed() {
		// Upper-case TRUE still counts as success. Another value, a missing key, text that is not
		// JSON, or null all give false instead of throwing.
		assertTrue(JsonParsingUtils.parseRegIdRespone("{\"success\":\"TRUE\",\"flurryId\":\"F1\"}"));
		assertFalse(JsonParsingUtils.parseRegIdRespone("{\"success\":\"yes\"}"));
		assertFalse(JsonParsingUtils.parseRegIdRespone("{\"flurryId\":\"F1\"}"));
		assertFalse(JsonParsingUtils.parseRegIdRespone("not json"));
		assertFalse(JsonParsingUtils.parseRegIdRespone(null));
		assertEquals("F1", JsonParsingUtils.parseFlurryIdRespone("{\"success\":\"true\",\"flurryId\":\"F1\"}"));
		// A missing flurryId and a non-JSON answer both give an empty string, not null.
		assertEquals("", JsonParsingUtils.parseFlurryIdRespone("{\"success\":\"true\"}"));
		assertEquals("", JsonParsingUtils.parseFlurryIdRespone("<html>"));
	}

	@Test
	public void anUpdateNeedsAllFourValuesAndANumericUpdateFrom() {
		UpdateObject update = JsonParsingUtils.parseDataUpdate(
				"{\"newpackage\":\"p.new\",\"updateFrom\":\"3\",\"publisher\":\"Pub\",\"link\":\"http://x/a.apk\"}");
		assertEquals("p.new", update.getNewPackageName());
		assertEquals("Pub", update.getPublisher());
		assertEquals("http://x/a.apk", update.getLink());
		// updateFrom must parse as a number, so "soon" makes the whole update null. A missing link
		// does the same.
		assertNull(JsonParsingUtils.parseDataUpdate(
				"{\"newpackage\":\"p.new\",\"updateFrom\":\"soon\",\"publisher\":\"Pub\",\"link\":\"l\"}"));
		assertNull(JsonParsingUtils.parseDataUpdate("{\"newpackage\":\"p.new\",\"updateFrom\":\"3\",\"publisher\":\"Pub\"}"));
		assertNull(JsonParsingUtils.parseDataUpdate(null));
	}

	/**
	 * checkOutOfDate is private and static, so it is looked up by reflection and invoked with a
	 * null receiver. A null varargs array is passed on as a null list to reach that branch.
	 */
	private static boolean outOfDate(ItemInfo... dates) throws Exception {
		Method check = AdCenterManager.class.getDeclaredMethod("checkOutOfDate", ArrayList.class);
		check.setAccessible(true);
		return (Boolean) check.invoke(null, dates == null ? null : new ArrayList<ItemInfo>(Arrays.asList(dates)));
	}

	private static ItemInfo date(DateTime date) {
		// Only the date string matters to the check; the other three values are fixed.
		return new ItemInfo("1", "adfree", date.toString(), "0");
	}

	@Test
	public void onlyThePastLastDateIsOutOfDate() throws Exception {
		DateTime now = DateTime.now();
		// Only the last date in the list decides. A past date followed by a future one is not out
		// of date, and a future one followed by a past one is. Null and empty lists are not out of
		// date.
		assertFalse(outOfDate((ItemInfo[]) null));
		assertFalse(outOfDate());
		assertTrue(outOfDate(date(now.minusDays(1))));
		assertFalse(outOfDate(date(now.plusDays(1))));
		assertFalse(outOfDate(date(now.minusDays(9)), date(now.plusDays(1))));
		assertTrue(outOfDate(date(now.plusDays(9)), date(now.minusDays(1))));
		assertEquals(new DateTime("2030-06-01").getMillis(), Utils.parsingDate("2030-06-01").getMillis());
	}

	@Test
	public void theCipherRoundTripsAndNeedsItsKey() {
		// Encryption with one key is deterministic, so the same text encrypts to the same result
		// twice. A wrong key may either throw or give other text; the catch lets both outcomes
		// pass.
		String secret = Utils.encrypt("key one", "2030-06-01");
		assertNotEquals("2030-06-01", secret);
		assertEquals(secret, Utils.encrypt("key one", "2030-06-01"));
		assertEquals("2030-06-01", Utils.decrypt("key one", secret));
		String other;
		try {
			other = Utils.decrypt("key two", secret);
		} catch (RuntimeException e) {
			other = null;
		}
		assertNotEquals("2030-06-01", other);
	}
}
