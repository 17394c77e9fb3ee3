package com.lorvetro.gui;

import static com.lorvetro.gui.ProgramRun.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.answer.EepProfile;
import com.lorvetro.answer.Filter;
import com.lorvetro.answer.FloatDataField;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.eepsend.ProfileSendDialog;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.Config;
import com.lorvetro.export.CsvExport;
import com.lorvetro.export.ExcelExport;
import com.lorvetro.export.XmlExporterTest;
import com.lorvetro.packet.Answer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The message list, the RSSI graph and the EEP send dialog, driven through AirSpy's buttons in the
 * program started by AirSpy.main with the stick stand-in playing stubs/telegrams.txt.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobsTest {

	@BeforeAll
	static void start() throws Exception {
		ProgramRun.start();
		// the whole file played: the answer to the stick comes last
		waitFor(() -> RecordingScheduler.findRecording(0xFEF00005L));
	}

	@AfterAll
	static void stop() {
		ProgramRun.stop();
	}

	/** J3: the table lists the telegrams; a row shows its telegram; HEX switches the ID form; CSV export. */
	@Test
	@Order(1)
	void messageListShowsSelectsAndExports() throws Exception {
		click(button("details"));
		MessageListDialog dialog = (MessageListDialog) waitFor(() -> window(w -> w instanceof MessageListDialog));
		JTable table = all(dialog, JTable.class).get(0);
		assertEquals(10, table.getRowCount());
		int row = -1;
		for (int i = 0; i < table.getRowCount(); i++)
			if (ByteUtil.toHexString(((Answer) table.getValueAt(i, -1)).getData()).equals("00007608"))
				row = i;
		assertEquals("0xFEF00003", table.getValueAt(row, 1));
		assertEquals("A5", table.getValueAt(row, 2));
		assertEquals(70, table.getValueAt(row, 6));

		int selected = row;
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
		String details = panes();
		assertTrue(details.contains("0xFEF00003"));
		assertTrue(details.contains("0x00 0x00 0x76 0x08"));
		SwingUtilities.invokeAndWait(table::clearSelection);

		AbstractButton hex = find(dialog, AbstractButton.class, b -> "hex".equals(b.getActionCommand()));
		SwingUtilities.invokeAndWait(hex::doClick);
		assertEquals(Long.toString(0xFEF00003L), table.getValueAt(row, 1));
		SwingUtilities.invokeAndWait(hex::doClick);
		assertEquals("0xFEF00003", table.getValueAt(row, 1));

		File csv = File.createTempFile("messages", ".csv");
		click(find(dialog, AbstractButton.class, b -> "exportCSV".equals(b.getActionCommand())));
		choose(csv);
		List<String> lines = waitFor(() -> {
			List<String> all = Files.readAllLines(csv.toPath());
			return all.size() == 11 ? all : null;
		});
		assertTrue(lines.get(row + 1).startsWith(table.getValueAt(row, 0) + ",0xFEF00003,A5,00007608_"));
		// a sender with no recording: its ID as the list shows it
		CsvExport.exportTelegrams(new Vector<>(List.of(XmlExporterTest.telegram(0x0BADF00DL, 0xF6, 0x30, 0, 0x30))), csv.getPath());
		assertTrue(Files.readAllLines(csv.toPath()).get(1).contains(",0x0BADF00D,F6,"));
		csv.delete();
		// a long list: more rows than a workbook has cell styles
		File xls = File.createTempFile("messages", ".xls");
		ExcelExport.exportRecords(new Vector<>(Collections.nCopies(3000, (Answer) table.getValueAt(row, -1))), xls.getPath());
		assertEquals(2999, new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0).getLastRowNum());
		xls.delete();
		SwingUtilities.invokeAndWait(() -> table.getRowSorter().toggleSortOrder(6));
		assertEquals(55, table.getValueAt(0, 6));
		SwingUtilities.invokeAndWait(AirSpy::closeDetails);
	}

	/** J6: the graph plots RSSI and subtelegram count of the selected sensor and follows the selection. */
	@Test
	@Order(2)
	void rssiGraphFollowsSelection() throws Exception {
		SwingUtilities.invokeAndWait(() -> AirSpy.showSensor(RecordingScheduler.findRecording(0xFEF00003L)));
		click(button("rssi"));
		RssiGraphDialog dialog = (RssiGraphDialog) waitFor(() -> window(w -> w instanceof RssiGraphDialog));
		Object graph = field(dialog, "graph");
		assertEquals("[71/3, 70/3, 72/3]", samples(graph));
		SwingUtilities.invokeAndWait(() -> AirSpy.showSensor(RecordingScheduler.findRecording(0xFEF00002L)));
		assertEquals("[66/2, 66/2, 67/2]", samples(graph));
		// a station with one sample: its point is drawn at the start of the x-axis
		SwingUtilities.invokeAndWait(() -> AirSpy.showSensor(RecordingScheduler.findRecording(0xFEF00004L)));
		RssiGraphPanel panel = (RssiGraphPanel) graph;
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
		assertEquals(Color.RED.getRGB(), image.getRGB(20, panel.getHeight() - 20 - 62 * 3));
		SwingUtilities.invokeAndWait(AirSpy::closeRssi);
	}

	/** J8: a 4BS profile with a field value, then a 4BS teach-in, sent through the stick. */
	@Test
	@Order(3)
	void profileSendPutsTelegramsOnPort() throws Exception {
		((AbstractButton) field(null, "eepButton")).setSelected(true);
		click(button("send"));
		ProfileSendDialog dialog = (ProfileSendDialog) waitFor(() -> window(w -> w instanceof ProfileSendDialog));
		sent.clear();
		Runnable send24 = () -> {
			select((JComboBox<?>) field(dialog, "profileCombo"), "A5-02-05 ");
			@SuppressWarnings("unchecked")
			JTextField temperature = ((Vector<JTextField>) field(dialog, "displayValueFields")).get(0);
			temperature.setText("24");
			dialog.focusLost(new FocusEvent(temperature, FocusEvent.FOCUS_LOST));
			find(dialog, AbstractButton.class, b -> "send".equals(b.getActionCommand())).doClick();
		};
		SwingUtilities.invokeAndWait(send24);
		assertEquals("RADIO_ERP1 RORG A5 data 00 00 66 08 sender 01A2B3C4 status 00 destination FFFFFFFF subtelegrams 3",
				sent.poll(10, TimeUnit.SECONDS));
		// the same scale with its limits in descending order (40..0 over raw 0..255): 24 is in range
		FloatDataField scale = (FloatDataField) ((EepProfile) field(dialog, "selectedProfile")).getDataFields().get(0);
		scale.setMin(40);
		scale.setMax(0);
		scale.setStartValue(0);
		scale.setEndValue(255);
		SwingUtilities.invokeAndWait(send24);
		assertEquals("RADIO_ERP1 RORG A5 data 00 00 66 08 sender 01A2B3C4 status 00 destination FFFFFFFF subtelegrams 3",
				sent.poll(10, TimeUnit.SECONDS));

		SwingUtilities.invokeAndWait(() -> {
			select((JComboBox<?>) field(dialog, "manufacturerCombo"), "0x0B ");
			// a D2 profile, the first offered, leaves the type at UTE
			select((JComboBox<?>) field(dialog, "typeCombo"), "1x");
			find(dialog, AbstractButton.class, b -> "lrn".equals(b.getActionCommand())).doClick();
		});
		assertEquals("RADIO_ERP1 RORG A5 data 08 28 0B 80 sender 01A2B3C4 status 00 destination FFFFFFFF subtelegrams 3",
				sent.poll(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(AirSpy::closeSendDialog);
	}

	/** J10: "change type" in the sensor list menu gives a 4BS sensor the profile A5-02-05 (first in its group). */
	@Test
	@Order(4)
	void changeTypeFromSensorListMenu() throws Exception {
		JList<?> list = find(window(w -> w instanceof AirSpy), JList.class, l -> l.getModel().getSize() > 0);
		RecordingScheduler.findRecording(0xFEF00003L).setProfile("4BS"); // as if its teach-in was not heard
		int index = Arrays.asList(AirSpy.getListNames()).indexOf("0xFEF00003") - 2; // after "all" and "manual"
		SwingUtilities.invokeAndWait(() -> {
			list.setSelectedIndex(index);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		JPopupMenu popup = waitFor(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		JMenu change = find(popup, JMenu.class, m -> text.getProperty("SensorScrollPane.Menu.ChangeType").equals(m.getText()));
		for (Component group : change.getMenuComponents())
			if ("A5-02".equals(((JMenu) group).getText()))
				for (Component item : ((JMenu) group).getMenuComponents())
					if ("changeA5-02-05".equals(((JMenuItem) item).getActionCommand()))
						SwingUtilities.invokeAndWait(((JMenuItem) item)::doClick);
		SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
		assertEquals("A5-02-05", RecordingScheduler.findRecording(0xFEF00003L).getProfile());
		assertTrue(panes().contains("A5-02-05"));
	}

	/** J3, J11: the log written when logging stops loads back after "clear", with its senders. */
	@Test
	@Order(5)
	void logLoadsBackIntoClearedMessageList() throws Exception {
		File log = File.createTempFile("log", ".xml");
		log.delete();
		Config.logDir = log.getParent() + File.separator;
		Config.logFileName = log.getName();
		click(button("log"));
		waitFor(() -> log.exists() ? true : null);
		click(button("log"));
		click(button("details"));
		MessageListDialog dialog = (MessageListDialog) waitFor(() -> window(w -> w instanceof MessageListDialog));
		JTable table = all(dialog, JTable.class).get(0);
		click(find(dialog, AbstractButton.class, b -> "clear".equals(b.getActionCommand())));
		// the sensor list is cleared with the messages, so the loaded senders are listed once
		waitFor(() -> RecordingScheduler.getItems().isEmpty() && AirSpy.getListNames().length == 2 ? true : null);
		click(find(dialog, AbstractButton.class, b -> "load".equals(b.getActionCommand())));
		choose(log);
		waitFor(() -> table.getRowCount() == 10 ? true : null);
		assertEquals("F6-02-01", RecordingScheduler.findRecording(0xFEF00001L).getProfile());
		assertEquals("A5-02-05", RecordingScheduler.findRecording(0xFEF00003L).getProfile());
		for (int i = 0; i < table.getRowCount(); i++)
			if (ByteUtil.toHexString(((Answer) table.getValueAt(i, -1)).getData()).equals("00006608")) {
				int row = i;
				SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
			}
		assertTrue(panes().contains("0x00 0x00 0x66 0x08"));
		log.delete();
		SwingUtilities.invokeAndWait(AirSpy::closeDetails);
	}

	/** J8: a digit typed before the text of a value field is checked as it then stands, against the field's maximum. */
	@Test
	@Order(6)
	void profileSendFieldsCheckTheTextAsItWillBe() throws Exception {
		((AbstractButton) field(null, "eepButton")).setSelected(true);
		click(button("send"));
		ProfileSendDialog dialog = (ProfileSendDialog) waitFor(() -> window(w -> w instanceof ProfileSendDialog));
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("20", typeAtStart(dialog, "A5-02-05 ", "rawValueFields", 0, "20", "5")); // raw byte 520 > 255
			assertEquals("2", typeAtStart(dialog, "D2-01-00 ", "displayValueFields", 1, "2", "3")); // I/O channel 32 > 29
			assertEquals("100", typeAtStart(dialog, "A5-06-02 ", "displayValueFields", 1, "100", "9")); // 9100 lx > 1020
		});
		SwingUtilities.invokeAndWait(AirSpy::closeSendDialog);
	}

	/** The text of value field k of profile after text was set in it and digit inserted at offset 0. */
	@SuppressWarnings("unchecked")
	static String typeAtStart(ProfileSendDialog dialog, String profile, String fields, int k, String text, String digit) {
		select((JComboBox<?>) field(dialog, "profileCombo"), profile);
		JTextField value = ((Vector<JTextField>) field(dialog, fields)).get(k);
		value.setText(text);
		try {
			value.getDocument().insertString(0, digit, null);
		} catch (BadLocationException e) {
			throw new AssertionError(e);
		}
		return value.getText();
	}

	/** J4: the last profile entry adds a UTE filter, with a negative RSSI typed key by key. */
	@Test
	@Order(7)
	void filterFromLastProfileWithTypedNegativeRssi() throws Exception {
		click(button("filter"));
		FilterDialog dialog = (FilterDialog) waitFor(() -> window(w -> w instanceof FilterDialog));
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> profiles = (JComboBox<?>) field(dialog, "profileBox");
			profiles.setSelectedIndex(profiles.getItemCount() - 1);
			JTextField rssi = (JTextField) field(dialog, "rssiField");
			for (char c : "-80".toCharArray())
				rssi.replaceSelection(String.valueOf(c));
			find(dialog, AbstractButton.class, b -> "add".equals(b.getActionCommand())).doClick();
		});
		Filter filter = RecordingScheduler.getFilters().get(0);
		assertEquals(0xD4, filter.getCategory());
		assertEquals(-80, filter.getValue());
		SwingUtilities.invokeAndWait(() -> {
			RecordingScheduler.clearFilters();
			AirSpy.closeFilter();
		});
	}

	/** J11, J12: with AUTO_LOG, logging stopped after a reconnect writes the log no more. */
	@Test
	@Order(8)
	void autoLogStopsAfterReconnect() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		Config.logDir = dir + File.separator;
		Config.logFrequency = 1;
		Config.autoLog = true;
		for (int i = 0; i < 2; i++) {
			String name = Config.logFileName;
			SwingUtilities.invokeAndWait(button("connect")::doClick);
			SwingUtilities.invokeAndWait(button("connect")::doClick);
			waitFor(() -> name.equals(Config.logFileName) ? null : true); // connected, auto log started
		}
		waitFor(() -> dir.list().length > 0 ? true : null);
		SwingUtilities.invokeAndWait(button("log")::doClick);
		Config.autoLog = false;
		for (File f : dir.listFiles())
			f.delete();
		Thread.sleep(2500);
		assertEquals(0, dir.list().length);
		dir.delete();
	}

	static String samples(Object graph) {
		List<String> values = new ArrayList<>();
		for (Object sample : (Vector<?>) field(graph, "samples"))
			values.add(((int[]) sample)[0] + "/" + ((int[]) sample)[1]);
		return values.toString();
	}

	static void select(JComboBox<?> combo, String prefix) {
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItemAt(i).toString().startsWith(prefix)) {
				combo.setSelectedIndex(i);
				return;
			}
		throw new AssertionError(prefix);
	}

	/** A private field of owner, or a private static field of AirSpy when owner is null. */
	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = (owner == null ? AirSpy.class : owner.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
