package com.lorvetro.export;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Hex text, bit and EEP helpers. Bit offsets in payloads count as in EEP: offset 0 is the most
 * significant bit of the first data byte. Bit numbers in single values count from the least
 * significant bit.
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	/**
	 * Upper-case hex digits of value, padded to an even count, e.g. 0xA5 gives "A5" and 0x181A2B3
	 * gives "0181A2B3"; with prefix the text starts with "0x".
	 */
	public static String toHex(long value, boolean prefix) {
		String hex = Long.toHexString(value).toUpperCase();
		if (hex.length() % 2 != 0)
			hex = "0" + hex;
		return prefix ? "0x" + hex : hex;
	}

	/** The colour as HTML text, e.g. "#FF0000". */
	public static String toHex(Color color) {
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** Two upper-case hex digits. */
	public static String byteToHex(byte value) {
		return String.format("%02X", value & 0xFF);
	}

	/** Two upper-case hex digits per byte, no separator. */
	public static String toHexString(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes)
			text.append(byteToHex(b));
		return text.toString();
	}

	/** Two hex digits per byte, e.g. "0000001A" gives 00 00 00 1A. */
	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	public static boolean testBit(int value, int bit) {
		return ((value >> bit) & 1) == 1;
	}

	public static int setBit(int value, int bit) {
		return value | (1 << bit);
	}

	/** The count bits of value starting at bit shift, e.g. extractBits(0xD0, 3, 5) gives 6. */
	public static int extractBits(int value, int count, int shift) {
		return (value >> shift) & ((1 << count) - 1);
	}

	/** The bit at the EEP offset of the payload, 0 or 1. */
	public static int readBit(byte[] payload, int offset) {
		return (payload[offset / 8] >> (7 - offset % 8)) & 1;
	}

	/** The length bits at the EEP offset of the payload, most significant first. */
	public static long readBits(byte[] payload, int offset, int length) {
		long value = 0;
		for (int i = offset; i < offset + length; i++)
			value = (value << 1) | readBit(payload, i);
		return value;
	}

	/** Writes the low length bits of value into bits from offset on, most significant first. */
	public static void setBits(boolean[] bits, long value, int offset, int length) {
		for (int i = 0; i < length; i++)
			bits[offset + i] = ((value >> (length - 1 - i)) & 1) == 1;
	}

	/** Packs the bits, eight per byte, the first bit being the most significant of byte 0. */
	public static byte[] toBytes(boolean[] bits) {
		byte[] bytes = new byte[(bits.length + 7) / 8];
		for (int i = 0; i < bits.length; i++) {
			if (bits[i])
				bytes[i / 8] |= 1 << (7 - i % 8);
		}
		return bytes;
	}

	/**
	 * EEP linear scaling of a raw value in rawMin..rawMax to the value range min..max. Example:
	 * raw 255 with 0..255 and min 0, max 40 gives 40.
	 */
	public static double rawToValue(long raw, double min, double max, double rawMin, double rawMax) {
		return min + (raw - rawMin) * (max - min) / (rawMax - rawMin);
	}

	public static int rawToValue(long raw, int min, int max, int rawMin, int rawMax) {
		return (int) Math.round(rawToValue(raw, (double) min, max, rawMin, rawMax));
	}

	public static long rawToValue(long raw, long min, long max, long rawMin, long rawMax) {
		return Math.round(rawToValue(raw, (double) min, max, rawMin, rawMax));
	}

	/** The inverse of rawToValue, rounded to a whole raw value. */
	public static long valueToRaw(double value, double min, double max, double rawMin, double rawMax) {
		return Math.round(rawMin + (value - min) * (rawMax - rawMin) / (max - min));
	}

	/**
	 * The four 4BS teach-in data bytes (variant 2): FUNC, TYPE and the 11-bit manufacturer ID
	 * (high three bits, low byte), with the LRN type bit set and the LRN bit clear.
	 */
	public static byte[] build4bsTeachIn(byte func, byte type, byte manufacturerHigh, byte manufacturerLow) {
		return new byte[] { (byte) ((func << 2) | ((type >> 5) & 0x03)),
				(byte) (((type & 0x1F) << 3) | (manufacturerHigh & 0x07)), manufacturerLow, (byte) 0x80 };
	}

	/** Flashes a border of the colour around the component the given number of times. */
	public static void flashBorder(final JComponent component, Color color, final int times) {
		final Border original = component.getBorder();
		final Border flash = BorderFactory.createLineBorder(color, 2);
		final Timer timer = new Timer(150, null);
		timer.addActionListener(new ActionListener() {
			private int ticks = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				component.setBorder(ticks % 2 == 0 ? flash : original);
				if (++ticks >= 2 * times)
					timer.stop();
			}
		});
		timer.start();
	}
}
