/*
 * Checks RecordingScheduler.matchesFilters against an RPS and a 4BS telegram built with
 * EepDecodeTest.telegram. Filters are added with addFilter and removed with clearFilters or
 * removeFilter.
 */
package com.lorvetro.answer;

import static com.lorvetro.answer.EepDecodeTest.telegram;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.packet.Answer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** RecordingScheduler.matchesFilters with filters as FilterDialog builds them; RSSI of the telegrams is 70. */
class FilterTest {

	private final Answer rps = telegram(0x0181A2B3L, 0xF6, (byte) 0x30);
	/**
	 * The two senders differ only in their last byte, so an ID filter on 0x0181A2B3 selects just
	 * the RPS telegram.
	 */
	private final Answer fourBs = telegram(0x0181A2B4L, 0xA5, (byte) 0, (byte) 0, (byte) 0, (byte) 0x08);

	@BeforeEach
	void reset() {
		// A new RecordingScheduler before each test starts without filters, which the filter-free
		// test relies on.
		new RecordingScheduler();
	}

	@Test
	void withoutFiltersAllButSenderZeroPass() {
		assertTrue(RecordingScheduler.matchesFilters(rps));
		// A telegram from sender 0 fails even when no filter is set.
		assertFalse(RecordingScheduler.matchesFilters(telegram(0, 0xF6, (byte) 0x30)));
	}

	@Test
	void profileAndIdFiltersSelect() {
		RecordingScheduler.addFilter(new Filter(0xA5, 0, 0, "", 0, 0));
		assertFalse(RecordingScheduler.matchesFilters(rps));
		assertTrue(RecordingScheduler.matchesFilters(fourBs));
		RecordingScheduler.clearFilters();
		RecordingScheduler.addFilter(new Filter(0, 0, 0x0181A2B3L, "0x0181A2B3", 0, 0));
		assertTrue(RecordingScheduler.matchesFilters(rps));
		assertFalse(RecordingScheduler.matchesFilters(fourBs));
	}

	@Test
	void rssiComparisons() {
		// Each row holds the comparison mode, the threshold and the expected result for RSSI 70.
		// Mode 2, for example, passes at 80 and fails at 60.
		int[][] cases = { { 1, 70, 1 }, { 1, 71, 0 }, { 2, 80, 1 }, { 2, 60, 0 }, { 3, 60, 1 }, { 3, 80, 0 } };
		for (int[] c : cases) {
			RecordingScheduler.clearFilters();
			RecordingScheduler.addFilter(new Filter(0, 0, 0, "", c[0], c[1]));
			assertEquals(c[2] == 1, RecordingScheduler.matchesFilters(rps), c[0] + " " + c[1]);
		}
	}

	@Test
	void deletingARowRemovesTheFilterAddedAtThatPosition() {
		RecordingScheduler.addFilter(new Filter(0xF6, 0, 0, "", 0, 0));
		RecordingScheduler.addFilter(new Filter(0xA5, 0, 0, "", 0, 0));
		RecordingScheduler.addFilter(new Filter(0xD2, 0, 0, "", 0, 0));
		// Removing position 1 drops the 4BS filter. After updateFilterIndexes the 0xD2 filter sits
		// at position 1, so the second removal leaves only the RPS filter.
		RecordingScheduler.removeFilter(1);
		RecordingScheduler.updateFilterIndexes();
		RecordingScheduler.removeFilter(1);
		assertEquals(1, RecordingScheduler.getFilters().size());
		assertEquals(0xF6, RecordingScheduler.getFilters().get(0).getCategory());
	}
}
