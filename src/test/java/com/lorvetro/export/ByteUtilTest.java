/*
 * Checks ByteUtil's bit fields, scaling, 4BS teach-in bytes and hex text with worked values.
 */
package com.lorvetro.export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The EEP rules ProfileSendDialog sends with and Sensor decodes with. */
class ByteUtilTest {

	@Test
	void bitFieldsUseEepOffsetsFromTheMostSignificantBit() {
		boolean[] bits = new boolean[24];
		ByteUtil.setBits(bits, 4, 4, 4);
		// Offsets count from the top bit. The value 4 at offset 4, width 4, gives byte 0x04, and
		// 100 at offset 17, width 7, makes the last byte 0x64. Bit 5 is the set bit of 0x04.
		ByteUtil.setBits(bits, 100, 17, 7);
		byte[] bytes = ByteUtil.toBytes(bits);
		assertArrayEquals(new byte[] { 0x04, 0x00, 0x64 }, bytes);
		assertEquals(100, ByteUtil.readBits(bytes, 17, 7));
		assertEquals(1, ByteUtil.readBit(bytes, 5));
	}

	@Test
	void scalingBetweenRawAndValueBothWays() {
		// A5-02-05: raw 255..0 is 0..40 degrees
		assertEquals(128, ByteUtil.valueToRaw(20.0, 0, 40, 255, 0));
		assertEquals(40.0, ByteUtil.rawToValue(0L, 0.0, 40.0, 255, 0));
		assertEquals(50, ByteUtil.rawToValue(125L, 0, 100, 0, 250));
	}

	@Test
	void fourBsTeachInCarriesFuncTypeAndManufacturer() {
		// A5-02-05 from manufacturer 0x00B
		assertArrayEquals(new byte[] { 0x08, 0x28, 0x0B, (byte) 0x80 },
				ByteUtil.build4bsTeachIn((byte) 0x02, (byte) 0x05, (byte) 0, (byte) 0x0B));
	}

	@Test
	void hexTextOfIdsAndBytes() {
		assertEquals("0181A2B3", ByteUtil.toHex(0x0181A2B3L, false));
		assertEquals("FFFFFFFF", ByteUtil.toHex(0xFFFFFFFFL, false));
		assertEquals("A50F", ByteUtil.toHexString(new byte[] { (byte) 0xA5, 0x0F }));
	}
}
