/*
 * Checks how a PendingAnswer's answers and misses show in the answer monitor: AllAnswerTableModel
 * gives one row per device, and SingleAnswerTableModel and SingleAnswerListDialog one row per
 * history entry of the device whose ID they are given. Each test builds a new RecordingScheduler
 * and adds its devices to the pending items, where the history models find them.
 */
package com.lorvetro.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.export.Config;
import com.lorvetro.packet.Answer;
import com.lorvetro.packet.Packet;

import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The answer group's answer, miss and history rules as the answer monitor tables show them. */
class AnswerTablesTest {

	/**
	 * Matches the sender bytes in answer, so the table shows "0x0181A2B3".
	 */
	private static final long ID = 0x0181A2B3L;
	private final Properties texts = Config.getLanguageProperties();

	/**
	 * rssiOut goes in the fifth data byte and shows negated in column 2 (60 gives -60); rssiIn
	 * shows as-is in column 3.
	 */
	private static Answer answer(int rssiOut, int rssiIn) {
		byte[] data = { 0, 0, 0, 0, (byte) rssiOut };
		Packet packet = new Packet(0L, 0, 0, 0, 0, 0xD2, data.length, 0, 0, data, null,
				new byte[] { 0x01, (byte) 0x81, (byte) 0xA2, (byte) 0xB3 }, null, 0, 0, 0);
		return new Answer(packet, 2, 0xFFFFFFFFL, rssiIn, 0);
	}

	@Test
	void missShowsTheLastAnswerAsMissingSignalAndANaHistoryRow() {
		// A new scheduler, so pending items from other tests do not count.
		new RecordingScheduler();
		PendingAnswer device = new PendingAnswer(answer(60, 55), ID);
		RecordingScheduler.getPendingItems().add(device);
		AllAnswerTableModel all = new AllAnswerTableModel();
		all.answers.add(device);
		assertEquals(-60, all.getValueAt(0, 2));
		assertEquals(55, all.getValueAt(0, 3));

		// After the misses, column 0 shows the missing signal text while column 3 keeps the last
		// answer's 55.
		device.setAnswer(null);
		device.setAnswer(null);
		assertEquals(texts.getProperty("AllAnswerListTableModel.MissingSignal"), all.getValueAt(0, 0));
		assertEquals("0x0181A2B3", all.getValueAt(0, 1));
		assertEquals(55, all.getValueAt(0, 3));

		device.setAnswer(answer(50, 45));
		assertEquals(45, all.getValueAt(0, 3));

		SingleAnswerTableModel history = new SingleAnswerTableModel(ID);
		// Answer, two misses, answer: four rows, the misses showing na in the RSSI column.
		assertEquals(4, history.getRowCount());
		assertEquals(55, history.getValueAt(0, 2));
		assertEquals(texts.getProperty("SingleAnswerListTableModel.na"), history.getValueAt(1, 2));
		assertEquals(texts.getProperty("SingleAnswerListTableModel.na"), history.getValueAt(2, 2));
		assertEquals(45, history.getValueAt(3, 2));

		// tables sort by a number column; a sorted table hears of the history's new rows
		all.answers.add(new PendingAnswer(answer(70, 65), ID + 1));
		JTable allTable = new JTable(all), historyTable = new JTable(history);
		allTable.setAutoCreateRowSorter(true);
		historyTable.setAutoCreateRowSorter(true);
		// Ascending on column 2, so -70 comes before -60.
		allTable.getRowSorter().toggleSortOrder(2);
		assertEquals(-70, allTable.getValueAt(0, 2));
		historyTable.getRowSorter().toggleSortOrder(2);
		device.setAnswer(answer(40, 35));
		// After the data change, the sorted table shows the fifth row.
		history.fireTableDataChanged();
		assertEquals(5, historyTable.getRowCount());
	}

	/** Two history dialogs open: refreshing the older one refreshes its own sorted table. */
	@Test
	void olderHistoryDialogRefreshesItsOwnTable() throws Exception {
		new RecordingScheduler();
		PendingAnswer first = new PendingAnswer(answer(60, 55), ID);
		RecordingScheduler.getPendingItems().add(first);
		RecordingScheduler.getPendingItems().add(new PendingAnswer(answer(50, 45), ID + 1));
		SingleAnswerListDialog[] dialogs = new SingleAnswerListDialog[2];
		SwingUtilities.invokeAndWait(() -> {
			dialogs[0] = new SingleAnswerListDialog(ID, "");
			dialogs[1] = new SingleAnswerListDialog(ID + 1, "");
		});
		JTable table = ProgramRun.all(dialogs[0], JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> table.getRowSorter().toggleSortOrder(0));
		// The miss gives the first device two history rows: its answer and the miss.
		first.setAnswer(null);
		SwingUtilities.invokeAndWait(dialogs[0]::refreshRows);
		assertEquals(2, table.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			dialogs[0].dispose();
			dialogs[1].dispose();
		});
	}
}
