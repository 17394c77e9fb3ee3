/*
 * Decodes telegrams built here through Sensor.describeData, using the profiles EepProfileLoader
 * reads, and compares the label texts. The profiles are loaded once for the class under the US
 * locale. The helpers telegram and labels turn plain bytes into a sensor's labels, and FilterTest
 * also uses telegram. One test reloads the profiles with Fahrenheit and then restores the Celsius
 * set.
 */
package com.lorvetro.answer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.export.Config;
import com.lorvetro.export.EepProfileLoader;
import com.lorvetro.packet.Answer;
import com.lorvetro.packet.Packet;

import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Decoding telegrams with the shipped eep files into the labels the details pane shows. */
class EepDecodeTest {

	private static Locale locale;
	private static Properties texts;

	@BeforeAll
	static void load() {
		// The default locale is kept so it can be restored, and US is set so decimals print with a
		// point, as "20.08" expects.
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		texts = Config.getLanguageProperties();
		loadProfiles(false);
	}

	@AfterAll
	static void restore() {
		Locale.setDefault(locale);
		loadProfiles(false);
	}

	/**
	 * Config.useFahrenheit is set only for the load and goes back to false right after, so the
	 * unit in force is the one of the set loaded last.
	 */
	private static void loadProfiles(boolean fahrenheit) {
		Config.useFahrenheit = fahrenheit;
		new RecordingScheduler();
		EepProfileLoader.loadProfiles();
		Config.useFahrenheit = false;
	}

	static Answer telegram(long sender, int rorg, byte... data) {
		// The sender ID goes in as four big-endian bytes, so 0x0181A2B3 gives 01 81 A2 B3. The
		// telegram has one subtelegram, a broadcast destination and RSSI 70, which FilterTest's
		// RSSI cases compare against.
		Packet packet = new Packet(System.currentTimeMillis(), 0, 0, 0, 0, rorg, data.length, 0, 0, data, null,
				new byte[] { (byte) (sender >> 24), (byte) (sender >> 16), (byte) (sender >> 8), (byte) sender },
				null, 0, 0, 0);
		return new Answer(packet, 1, 0xFFFFFFFFL, 70, 0);
	}

	/** The label texts, headlines and values, as AirSpy.showSensorDetails prints them. */
	private static Vector<String> labels(String profile, int rorg, int... data) {
		// Data arrives as ints so values above 0x7F need no casts, and the cast keeps their low
		// eight bits.
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			bytes[i] = (byte) data[i];
		Sensor sensor = new Sensor(0x01020304L, rorg, rorg, profile, telegram(0x01020304L, rorg, bytes), false);
		Vector<String> texts = new Vector<String>();
		// In the A5 cases headlines and values alternate, so even indexes hold headlines and odd
		// ones values.
		for (SensorLabel label : sensor.describeData(false))
			texts.add(label.getText());
		return texts;
	}

	@Test
	void floatAndBoolFields() {
		// DB1 0x7F on the 255..0 -> 0..40 scale; DB0.3 set: a data telegram
		Vector<String> l = labels("A5-02-05", 0xA5, 0, 0, 0x7F, 0x08);
		assertEquals("Temperature", l.get(0));
		// 0x7F is 127, and 40 × (255 − 127) / 255 = 20.078, which prints as 20.08.
		assertTrue(l.get(1).startsWith("20.08"), l.get(1));
		assertEquals("Learn bit", l.get(2));
		assertEquals("Data telegram", l.get(3));
	}

	@Test
	void valueWithUnitReadsTheSameOnEachRedraw() {
		SensorLabel value = new Sensor(1, 0xA5, 0xA5, "A5-02-05", telegram(1, 0xA5, new byte[] { 0, 0, 0x7F, 0x08 }), false).describeData(false).get(1);
		assertEquals(value.getText(), value.getText());
	}

	@Test
	void intDoubleAndLongFields() {
		// Values are matched only by their start, so any unit text after the number does not
		// matter.
		Vector<String> l = labels("A5-04-01", 0xA5, 0, 125, 125, 0x0A);
		assertTrue(l.get(1).startsWith("50"), l.get(1));
		assertTrue(l.get(3).startsWith("20.00"), l.get(3));
		assertEquals("available", l.get(5));
		l = labels("A5-06-02", 0xA5, 0xFF, 0, 100, 0x08);
		assertTrue(l.get(1).startsWith("5.10"), l.get(1));
		assertTrue(l.get(3).startsWith("400"), l.get(3));
		assertEquals("Range acc. to DB_1 (ILL1)", l.get(5));
	}

	@Test
	void enumFieldPicksTheChoiceWhoseRangeHoldsTheValue() {
		assertEquals("Motion detected", labels("A5-07-01", 0xA5, 0, 0, 200, 0x08).get(1));
		assertEquals("Uncertain of occupancy status", labels("A5-07-01", 0xA5, 0, 0, 50, 0x08).get(1));
	}

	@Test
	void functionProfileDecodesTheEntryItsCommandSelects() {
		// CMD 4 (status response): power failure, channel 1, output 100
		Vector<String> l = labels("D2-01-00", 0xD2, 0x84, 0x01, 0x64);
		// 0x84 and 0x01 carry commands 4 and 1 in their low bits, and 0x82 carries channel 2. The
		// third byte is the output: 0x64 is 100 and 0x32 is 50.
		assertEquals("Power failure detected", l.get(1));
		assertEquals("ready", l.get(3));
		assertTrue(l.get(5).startsWith("1"), l.get(5));
		assertTrue(l.get(7).startsWith("100"), l.get(7));
		// CMD 1 (set output): stop dimming, channel 2, output 50
		l = labels("D2-01-00", 0xD2, 0x01, 0x82, 0x32);
		assertEquals("Stop dimming", l.get(1));
		assertTrue(l.get(3).startsWith("2"), l.get(3));
		assertTrue(l.get(5).startsWith("50"), l.get(5));
	}

	@Test
	void windowHandleF61001ShowsEachPositionTheSendDialogSends() {
		assertEquals(texts.getProperty("Sensor.Handle.open"), labels("F6-10-01", 0xF6, 0x0C).get(0));
		assertEquals(texts.getProperty("Sensor.Handle.tilt"), labels("F6-10-01", 0xF6, 0x0D).get(0));
		assertEquals(texts.getProperty("Sensor.Handle.closed"), labels("F6-10-01", 0xF6, 0x0F).get(0));
	}

	@Test
	void unitSettingPicksFileAndFixedProfileSet() {
		assertNotNull(RecordingScheduler.findProfile("F6-02-01"));
		assertTrue(RecordingScheduler.getProfileNames().contains("F6-02"));
		// In the Fahrenheit set, raw 0 is the top of the 255..0 scale, which is 40 °C, and 40 × 9
		// / 5 + 32 = 104.
		loadProfiles(true);
		try {
			// 0..255 on 255..0 -> 32..104 F
			assertTrue(labels("A5-02-05", 0xA5, 0, 0, 0, 0x08).get(1).startsWith("104.00"));
			assertNotNull(RecordingScheduler.findProfile("F6-10-01"));
		} finally {
			// The Celsius set is reloaded even when an assertion fails.
			loadProfiles(false);
		}
	}
}
