package com.lorvetro.packet;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One received radio telegram: the Packet built from the ERP1 data (RORG as command code, sender
 * ID bytes as key) and the ERP1 optional data.
 */
public final class Answer implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Packet packet;
	private final int subtelCount;
	private final long destinationId;
	private final int rssi;
	private final int securityLevel;

	/**
	 * @param rssi the dBm as a positive number
	 * @param destinationId 0xFFFFFFFFL is broadcast
	 */
	public Answer(Packet packet, int subtelCount, long destinationId, int rssi, int securityLevel) {
		this.packet = packet;
		this.subtelCount = subtelCount;
		this.destinationId = destinationId;
		this.rssi = rssi;
		this.securityLevel = securityLevel;
	}

	public Packet getPacket() {
		return packet;
	}

	public long getSenderId() {
		return packet.getSourceId();
	}

	public long getTimestamp() {
		return packet.getTimestamp();
	}

	/** The receive time as text. */
	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(packet.getTimestamp()));
	}

	public int getRorg() {
		return packet.getCommandCode();
	}

	/** The packet's type, 0 for a radio telegram. */
	public int getType() {
		return packet.getType();
	}

	public byte[] getData() {
		return packet.getData();
	}

	public int getDataLength() {
		return packet.getData().length;
	}

	public int getStatus() {
		return packet.getStatus();
	}

	/** The repeater count, the low four bits of the status. */
	public int getRepeated() {
		return packet.getStatus() & 0x0F;
	}

	public int getSubtelCount() {
		return subtelCount;
	}

	public long getDestinationId() {
		return destinationId;
	}

	public int getRssi() {
		return rssi;
	}

	public int getSecurityLevel() {
		return securityLevel;
	}

	/** A telegram received without optional data has subtelegram count 0. */
	public boolean hasOptionalData() {
		return subtelCount != 0;
	}

	/** The seven ERP1 optional data bytes: subtelegram count, destination ID, dBm, security level. */
	public byte[] getOptionalData() {
		return new byte[] { (byte) subtelCount, (byte) (destinationId >> 24), (byte) (destinationId >> 16),
				(byte) (destinationId >> 8), (byte) destinationId, (byte) rssi, (byte) securityLevel };
	}
}
