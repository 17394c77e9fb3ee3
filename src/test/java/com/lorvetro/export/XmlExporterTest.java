/*
 * Round-trips each XML export: the tests write sensor lists, the telegram log, the sensor info
 * cache and answer tables through XmlExporter or FileDialogs, read them back through ChoiceItem's
 * importers or a new RecordingScheduler, and compare the fields. start prepares what the readers
 * need once for the class. The tests share RecordingScheduler's static items and recordings and
 * Config's log settings, so each test sets the state it reads itself. telegram builds the Answers
 * used here and in JobsTest.
 */
package com.lorvetro.export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.answer.ChoiceItem;
import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.packet.Answer;
import com.lorvetro.packet.Packet;
import com.lorvetro.sensordb.SensorInfo;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each XML export written and read back through the readers FileDialogs calls.
 */
public class XmlExporterTest {

	/**
	 * Static, so every test in the class writes into one temporary directory.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		// the colours AirSpy.main puts into the UI defaults, read by the sensor list
		for (String line : Files.readAllLines(Paths.get("includes/color.map"))) {
			// Each line must have the form key=r,g,b; for example a line "X=10,20,30" puts new
			// Color(10, 20, 30) under "X".
			String[] rgb = line.substring(line.indexOf('=') + 1).split(",");
			UIManager.put(line.substring(0, line.indexOf('=')), new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
		}
		// AirSpy.main is not run here, so its private static uiDefaults is filled through
		// reflection.
		staticField(AirSpy.class, "uiDefaults").set(null, UIManager.getDefaults());
		// Built once before the tests, as at program start; the third test relies on the
		// constructor reading the sensor info cache.
		new RecordingScheduler();
		EepProfileLoader.loadProfiles();
	}

	/**
	 * Returns the field made accessible, so callers can pass null to get and set for a static
	 * field.
	 */
	private static Field staticField(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Each data int keeps only its low byte, so 0xFF becomes (byte) -1; the data length is the
	 * number of data arguments.
	 */
	public static Answer telegram(long sender, int rorg, int status, long time, int... data) {
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			bytes[i] = (byte) data[i];
		}
		// The sender is split big-endian: 0x0581A2C3 gives the bytes 05, 81, A2, C3.
		byte[] id = { (byte) (sender >> 24), (byte) (sender >> 16), (byte) (sender >> 8), (byte) sender };
		return new Answer(new Packet(time, 0, 0, 0, 0, rorg, bytes.length, 0, status, bytes, null, id, null, 0, 0, 0), 3, 0xFFFFFFFFL, 70, 0);
	}

	@Test
	void sensorListSavedAsXmlLoadsBack() {
		Vector<Sensor> sensors = new Vector<>();
		sensors.add(new Sensor(0x0581A2B3L, 0xA5, "Office", "north wall", 70, 1, "A5-02-05"));
		sensors.add(new Sensor(0x0581A2B4L, 0xF6, "Door", "", 0, -1, "F6-02-01"));
		String path = dir.resolve("sensors.xml").toString();
		XmlExporter.exportSensors(sensors, path);

		// A successful import registers each sensor, so findRecording finds it by its ID with
		// every exported field intact.
		assertTrue(ChoiceItem.importSensorFile(path));
		Sensor office = RecordingScheduler.findRecording(0x0581A2B3L);
		assertEquals("A5-02-05", office.getProfile());
		assertEquals("Office", office.getShortDescription());
		assertEquals("north wall", office.getLongDesc());
		assertEquals(0xA5, office.getRorg());
		assertEquals(70, office.getRssi());
		assertEquals("F6-02-01", RecordingScheduler.findRecording(0x0581A2B4L).getProfile());
	}

	@Test
	void telegramLogLoadsBackAsTheRecordedItemsAndNothingElseDoes() {
		// Starts from an empty list, so the log holds only these two telegrams.
		RecordingScheduler.setItems(new Vector<>());
		RecordingScheduler.addItem(telegram(0x0581A2C3L, 0xA5, 0x00, 1000L, 0x10, 0x20, 0xFF, 0x08));
		RecordingScheduler.addItem(telegram(0xFEF00001L, 0xF6, 0x30, 2000L, 0x70));
		// The separator is appended here so the directory and the file name form one path.
		Config.logDir = dir.toString() + File.separator;
		Config.logFileName = "log.xml";
		XmlExporter.writeLog();
		Vector<Answer> written = RecordingScheduler.getItems();

		// a file of another kind is refused and leaves the items as they are
		XmlExporter.exportSensors(new Vector<>(List.of(new Sensor(1L, 0xF6, "Door", "", 0, -1, "F6-02-01"))), dir.resolve("sensor.xml").toString());
		// The sensor file is refused as a log, and assertSame shows the items Vector was not even
		// replaced.
		assertFalse(ChoiceItem.importLogFile(dir.resolve("sensor.xml").toFile()));
		assertSame(written, RecordingScheduler.getItems());

		// The accepted log replaces the items with a new Vector, in the order written.
		assertTrue(ChoiceItem.importLogFile(dir.resolve("log.xml").toFile()));
		Vector<Answer> read = RecordingScheduler.getItems();
		assertEquals(2, read.size());
		for (int i = 0; i < 2; i++) {
			// Compared field by field, since the read Answers are new objects.
			assertEquals(written.get(i).getSenderId(), read.get(i).getSenderId());
			assertEquals(written.get(i).getRorg(), read.get(i).getRorg());
			assertEquals(written.get(i).getStatus(), read.get(i).getStatus());
			assertEquals(written.get(i).getTimestamp(), read.get(i).getTimestamp());
			assertArrayEquals(written.get(i).getData(), read.get(i).getData());
		}
	}

	@Test
	void sensorInfoCacheLoadsBackAtStartWithoutEntriesLackingAProfile() throws Exception {
		// The private settings are read by reflection; the cache key is pointed at the temporary
		// directory and restored in finally.
		Properties settings = (Properties) staticField(FileDialogs.class, "settings").get(null);
		String cache = settings.getProperty("Filenames.Files.SensorInfo");
		settings.setProperty("Filenames.Files.SensorInfo", dir.resolve("SensorInfo.xml").toString());
		try {
			Vector<SensorInfo> infos = new Vector<>();
			infos.add(new SensorInfo(0x0581A2B3L, "A5-02-05", "Office", "north wall", true));
			// This entry has no profile, so the load drops it and one entry remains.
			infos.add(new SensorInfo(0x0581A2B4L, null, "Door", "", false));
			FileDialogs.saveSensorInfo(infos);

			// the start reads the cache through FileDialogs.loadSensorInfo
			new RecordingScheduler();
			Vector<SensorInfo> cached = RecordingScheduler.getCachedProfiles();
			assertEquals(1, cached.size());
			assertEquals(0x0581A2B3L, cached.get(0).getEnoceanId());
			assertEquals("A5-02-05", cached.get(0).getProfile());
			assertEquals("Office", cached.get(0).getShortDescription());
			assertEquals("north wall", cached.get(0).getLongDesc());
			assertTrue(cached.get(0).isUpdated());
		} finally {
			settings.setProperty("Filenames.Files.SensorInfo", cache);
		}
	}

	@Test
	void answerTablesExportTheLatestOrMissingTelegramPerDeviceAndOneDevicesAnswers() {
		Answer first = telegram(0x01L, 0xA5, 0, 1000L, 1, 2, 3, 0x08);
		Answer missing = telegram(0x02L, 0xA5, 0, 2000L, 1, 2, 3, 0x08);
		Answer last = telegram(0x01L, 0xA5, 0, 3000L, 1, 2, 3, 0x08);
		// Device 1 has an answer, a miss and a later answer; device 2 has one telegram, then a
		// miss.
		PendingAnswer answering = new PendingAnswer(first, 0x01L);
		answering.setAnswer(null);
		answering.setAnswer(last);
		PendingAnswer silent = new PendingAnswer(missing, 0x02L);
		silent.setAnswer(null);

		// The list export writes one telegram per device in list order: device 1's latest (3000)
		// and, for the silent device, the telegram it missed after (2000).
		XmlExporter.export(new Vector<>(List.of(answering, silent)), dir.resolve("answers.xml").toString());
		assertTrue(ChoiceItem.importLogFile(dir.resolve("answers.xml").toFile()));
		assertEquals(3000L, RecordingScheduler.getItems().get(0).getTimestamp());
		assertEquals(2000L, RecordingScheduler.getItems().get(1).getTimestamp());
		assertEquals(2, RecordingScheduler.getItems().size());

		// the miss between the two answers has no telegram
		XmlExporter.export(answering, dir.resolve("device.xml").toString());
		// The single-device export writes its history: 1000, then 3000.
		assertTrue(ChoiceItem.importLogFile(dir.resolve("device.xml").toFile()));
		assertEquals(1000L, RecordingScheduler.getItems().get(0).getTimestamp());
		assertEquals(3000L, RecordingScheduler.getItems().get(1).getTimestamp());
		assertEquals(2, RecordingScheduler.getItems().size());
	}
}
