package com.lorvetro.packet;

import static com.lorvetro.gui.ProgramRun.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.export.CsvExport;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.gui.AnswerListDialog;
import com.lorvetro.gui.ProgramRun;
import com.lorvetro.gui.SingleAnswerListDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The program started by AirSpy.main with the stick stand-in playing stubs/telegrams.txt: the
 * search, the receive path into the sensor list, the details and the answer list, the bytes each
 * send method puts on the port and the repeater level.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceConnectionTest {

	@BeforeAll
	static void start() throws Exception {
		ProgramRun.start();
	}

	@AfterAll
	static void stop() {
		ProgramRun.stop();
	}

	/** J1: a pseudo-terminal is no USB stick: the licence message comes while the window connects. */
	@Test
	@Order(1)
	void standInIsNoStickSoLicenceMessageWhileConnecting() throws Exception {
		Window message = waitFor(() -> window(w -> find(w, JOptionPane.class,
				p -> text.getProperty("License.StartUp.LicenseNeeded.Text").equals(p.getMessage())) != null));
		waitFor(() -> button("connect").isShowing() && button("connect").isSelected() ? true : null);
		assertTrue(message.isShowing());
		assertEquals("0x01A2B3C4", AirSpy.getHexAddresses()[0]);
		assertEquals("0xFF800000", AirSpy.getHexAddresses()[1]);
	}

	/** J2: played telegrams fill the sensor list; a sensor's details show profile, maker and data. */
	@Test
	@Order(2)
	void telegramsFillSensorListAndDetails() throws Exception {
		waitFor(() -> Arrays.asList(AirSpy.getListNames()).contains("0xFEF00004") ? true : null);
		assertTrue(Arrays.asList(AirSpy.getListNames()).containsAll(List.of("0xFEF00001", "0xFEF00002", "0xFEF00003")));
		assertEquals("F6-02-01", RecordingScheduler.findRecording(0xFEF00001L).getProfile());
		assertEquals("D5-00-01", RecordingScheduler.findRecording(0xFEF00002L).getProfile());
		assertEquals("VLD", RecordingScheduler.findRecording(0xFEF00004L).getProfile());

		SwingUtilities.invokeAndWait(() -> AirSpy.showSensor(RecordingScheduler.findRecording(0xFEF00003L)));
		String details = panes();
		assertTrue(details.contains("0xFEF00003"));
		assertTrue(details.contains("A5-02-05"));
		assertTrue(details.contains(RecordingScheduler.getManufacturerName(0x00B)));
		assertTrue(details.contains("0x00 0x00 0x66 0x08"));
		assertTrue(details.contains(String.format("%1$,.2f", 24.0)));
	}

	/** J7: an answer addressed to the stick's chip ID is listed; when no more come, it is missed. */
	@Test
	@Order(3)
	void answerToStickListedThenMissed() throws Exception {
		click(button("answer"));
		AnswerListDialog dialog = (AnswerListDialog) waitFor(() -> window(w -> w instanceof AnswerListDialog));
		reconnect(); // plays the file again
		PendingAnswer device = waitFor(() -> RecordingScheduler.getPendingItems().get(0));
		assertEquals(0xFEF00005L, device.getId());
		assertEquals(1, RecordingScheduler.getPendingItems().size());
		JTable table = all(dialog, JTable.class).get(0);
		waitFor(() -> table.getRowCount() == 1 ? true : null);
		waitFor(() -> device.getAnswer() == null ? true : null);
		assertEquals(0xFEF00005L, device.getMissingSignalPacket().getSenderId());
		waitFor(() -> text.getProperty("AllAnswerListTableModel.MissingSignal").equals(table.getValueAt(0, 0)) ? true : null);

		// the missed device is exported with its missing-signal telegram, as the table shows it
		String label = RecordingScheduler.findRecording(0xFEF00005L).getLabel();
		File csv = File.createTempFile("answers", ".csv");
		click(find(dialog, AbstractButton.class, b -> "exportCSV".equals(b.getActionCommand())));
		choose(csv);
		List<String> lines = waitFor(() -> {
			List<String> all = Files.readAllLines(csv.toPath());
			return all.size() == 2 ? all : null;
		});
		// RSSI out from the answer's data, the in values from its telegram, under the header's columns
		assertTrue(lines.get(1).endsWith("," + label + ",-60,,,55,3,00"));
		File xls = File.createTempFile("answers", ".xls");
		click(find(dialog, AbstractButton.class, b -> "exportXLS".equals(b.getActionCommand())));
		choose(xls);
		HSSFSheet sheet = waitFor(() -> new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0));
		assertEquals(label, sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals(-60, sheet.getRow(0).getCell(2).getNumericCellValue());
		File deviceCsv = File.createTempFile("history", ".csv");
		new Thread(() -> CsvExport.exportDevice(device, null)).start();
		choose(deviceCsv);
		assertTrue(waitFor(() -> Files.readAllLines(deviceCsv.toPath()).get(1)).endsWith("," + label + ",-60,,,55,3,00"));
		csv.delete();
		xls.delete();
		deviceCsv.delete();

		// history of a row showing the sensor's name; a later history dialog leaves its export alone
		RecordingScheduler.findRecording(0xFEF00005L).setDescription("answerer", "");
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			dialog.actionPerformed(new ActionEvent(dialog, 0, "details"));
		});
		Window history = waitFor(() -> window(w -> w instanceof SingleAnswerListDialog));
		Answer other = RecordingScheduler.getItems().get(0);
		RecordingScheduler.getPendingItems().add(new PendingAnswer(other, other.getSenderId()));
		SingleAnswerListDialog[] later = new SingleAnswerListDialog[1];
		SwingUtilities.invokeAndWait(() -> later[0] = new SingleAnswerListDialog(other.getSenderId(), ""));
		click(find(history, AbstractButton.class, b -> "exportCSV".equals(b.getActionCommand())));
		choose(csv);
		assertTrue(waitFor(() -> Files.readAllLines(csv.toPath()).get(1)).contains(",answerer,"));
		csv.delete();
		SwingUtilities.invokeAndWait(() -> {
			AnswerListDialog.removeHistoryDialog(0xFEF00005L);
			later[0].dispose();
			AirSpy.closeAnswer();
		});
	}

	/** J8, J9: what each send method puts on the port, as the stand-in decodes it. */
	@Test
	@Order(4)
	void sendMethodsPutTelegramsOnPort() throws Exception {
		waitFor(() -> button("connect").isSelected() ? true : null);
		sent.clear();
		byte[] base = AirSpy.getAddressBytes(1);
		byte[] destination = { 1, 2, 3, 4 };
		AirSpy.sendTelegram(1, new byte[] { 0x30 }, base, null, (byte) 0x30);
		expect("RORG F6 data 30 sender FF800000 status 30 destination FFFFFFFF subtelegrams 3");
		AirSpy.sendTelegram(2, new byte[] { 0x09 }, base, destination, (byte) 0);
		expect("RORG D5 data 09 sender FF800000 status 00 destination 01020304 subtelegrams 3");
		AirSpy.sendTelegram(3, new byte[] { 0x08, 0x28, 0x0B, (byte) 0x80 }, base, null, (byte) 0);
		expect("RORG A5 data 08 28 0B 80 sender FF800000 status 00 destination FFFFFFFF subtelegrams 3");
		AirSpy.sendTelegram(4, new byte[] { 1, 2, 3 }, AirSpy.getAddressBytes(0), destination, (byte) 0);
		expect("RORG D2 data 01 02 03 sender 01A2B3C4 status 00 destination 01020304 subtelegrams 3");
		AirSpy.sendTelegram(6, new byte[] { (byte) 0x91, 1, 0x0B, 0, 5, 2, (byte) 0xA5 }, base, null, (byte) 0);
		expect("RORG D4 data 91 01 0B 00 05 02 A5 sender FF800000 status 00 destination FFFFFFFF subtelegrams 3");
		click(button("sub"));
		waitFor(() -> button("sub").isSelected() ? null : true);
		AirSpy.sendBytes(new byte[] { (byte) 0xF6, 0x50, (byte) 0xFF, (byte) 0x80, 0, 2, 0x30 });
		expect("RORG F6 data 50 sender FF800002 status 30 destination FFFFFFFF subtelegrams 1");
	}

	/** J12: the repeater level is written to the stick and read back at the next connect. */
	@Test
	@Order(5)
	void repeaterLevelWrittenAndReadBackAtConnect() throws Exception {
		sent.clear();
		click(button("repeat2"));
		assertEquals("repeater enable 1 level 2", sent.poll(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> button("repeat2").setSelected(false));
		reconnect();
		waitFor(() -> button("repeat2").isSelected() ? true : null);
		assertFalse(button("repeat1").isSelected());
		click(button("repeat2"));
		assertEquals("repeater enable 0 level 0", sent.poll(10, TimeUnit.SECONDS));
	}

	/** J2: after "clear", the sensors of the telegrams played again are added to the list on the event thread. */
	@Test
	@Order(6)
	void clearedSensorListRefillsOnEventThread() throws Exception {
		JList<?> list = find(window(w -> w instanceof AirSpy), JList.class, l -> true);
		List<Boolean> onEventThread = new Vector<>();
		SwingUtilities.invokeAndWait(() -> {
			button("clear").doClick();
			list.getModel().addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
				public void intervalRemoved(ListDataEvent e) {}
				public void contentsChanged(ListDataEvent e) {}
			});
		});
		reconnect();
		waitFor(() -> Arrays.asList(AirSpy.getListNames()).contains("0xFEF00004") ? true : null);
		assertEquals(List.of(true, true, true, true), onEventThread);
	}

	/** J12: with "connect" deselected, the repeater and subtelegram buttons and the sends do nothing. */
	@Test
	@Order(7)
	void stickControlsAndSendsWithoutConnectionDoNothing() throws Exception {
		SwingUtilities.invokeAndWait(button("connect")::doClick);
		sent.clear();
		SwingUtilities.invokeAndWait(button("repeat1")::doClick);
		SwingUtilities.invokeAndWait(button("sub")::doClick);
		assertEquals(129, AirSpy.getHexAddresses().length);
		AirSpy.sendTelegram(3, new byte[] { 0x08, 0x28, 0x0B, (byte) 0x80 }, AirSpy.getAddressBytes(1), null, (byte) 0);
		AirSpy.sendBytes(new byte[] { (byte) 0xF6, 0x50, (byte) 0xFF, (byte) 0x80, 0, 2, 0x30 });
		assertNull(sent.poll(1, TimeUnit.SECONDS));
	}

	static void reconnect() throws Exception {
		SwingUtilities.invokeAndWait(button("connect")::doClick);
		SwingUtilities.invokeAndWait(button("connect")::doClick);
	}

	static void expect(String line) throws InterruptedException {
		assertEquals("RADIO_ERP1 " + line, sent.poll(10, TimeUnit.SECONDS));
	}
}
