package com.lorvetro.packet;

import com.fazecast.jSerialComm.SerialPort;
import com.lorvetro.answer.EepProfile;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.gui.AirSpy;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The connection to the radio stick: ESP3 packets over a serial port (57600 8N1). The
 * constructor searches the ports once; a background thread searches again while no device
 * answers, sets the device up and hands each received radio telegram to RecordingScheduler.
 */
public class DeviceConnection implements Runnable {

	private static final int RADIO_ERP1 = 1;
	private static final int RESPONSE = 2;
	private static final int COMMON_COMMAND = 5;
	private static final int CO_RD_VERSION = 3;
	private static final int CO_RD_IDBASE = 8;
	private static final int CO_WR_REPEATER = 9;
	private static final int CO_RD_REPEATER = 10;

	private final Thread thread;
	private volatile boolean running = true;
	private volatile SerialPort port = null;
	private boolean connected = false;
	private boolean stickFound = false;
	private long deviceId = 0;
	private long baseId = 0;
	private int subtelegrams = 3;

	/** One ESP3 packet. */
	private static class Esp3 {
		int type;
		byte[] data;
		byte[] optional;
	}

	public DeviceConnection() {
		search();
		thread = new Thread(this, "DeviceConnection");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * True when the device found by the first search is on a USB port.
	 */
	public boolean isStickFound() {
		return stickFound;
	}

	/** The chip ID of the device, 0 before any device answered. */
	public long getDeviceId() {
		return deviceId;
	}

	public byte[] getDeviceIdBytes() {
		return idBytes(deviceId);
	}

	public long getBaseId() {
		return baseId;
	}

	public byte[] getBaseIdBytes() {
		return idBytes(baseId);
	}

	/** Telegrams are sent with 3 subtelegrams when on, else with 1. */
	public void setSubtelegrams(boolean on) {
		subtelegrams = on ? 3 : 1;
	}

	/** Level 0 switches the repeater off. */
	public void setRepeaterLevel(int level) {
		write(COMMON_COMMAND, new byte[] { CO_WR_REPEATER, (byte) (level == 0 ? 0 : 1), (byte) level }, new byte[0]);
	}

	/** RPS: one data byte and the status (T21, NU). */
	public void sendShortTelegram(byte data, byte[] sender, byte[] destination, byte status) {
		sendRadio(0xF6, new byte[] { data }, sender, destination, status);
	}

	/** 1BS: one data byte. */
	public void sendShortTelegramDirect(byte data, byte[] sender, byte[] destination) {
		sendRadio(0xD5, new byte[] { data }, sender, destination, (byte) 0);
	}

	/** 4BS: four data bytes. */
	public void sendTelegram(byte[] data, byte[] sender, byte[] destination, byte status) {
		sendRadio(0xA5, data, sender, destination, status);
	}

	/** VLD. */
	public void sendSecondaryTelegram(byte[] data, byte[] sender, byte[] destination, byte status) {
		sendRadio(0xD2, data, sender, destination, status);
	}

	/** UTE teach-in: the seven bytes DB6 to DB0. */
	public void sendTelegramDirect(byte[] data, byte[] sender, byte[] destination) {
		sendRadio(0xD4, data, sender, destination, (byte) 0);
	}

	/**
	 * Sends the ERP1 data as given (RORG, data, sender, status) as a broadcast.
	 */
	public void sendRaw(byte[] data) {
		sendErp1(data, null);
	}

	/** Ends the background thread and closes the port. */
	public void close() {
		running = false;
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				if (port == null && !search()) {
					Thread.sleep(1000);
					continue;
				}
				if (!connected) {
					connect();
				}
				Esp3 packet = readPacket();
				if (packet != null && packet.type == RADIO_ERP1 && packet.data.length >= 6) {
					receive(packet.data, packet.optional);
				}
			} catch (IOException e) {
				// a read error or a lost device: search again
				port.closePort();
				port = null;
				connected = false;
				SwingUtilities.invokeLater(AirSpy::lockIndicatorRed);
			} catch (InterruptedException e) {
			}
		}
		if (port != null) {
			port.closePort();
		}
	}

	/**
	 * Opens each serial port and asks CO_RD_VERSION; the first that answers is the device.
	 */
	private boolean search() {
		for (SerialPort candidate : SerialPort.getCommPorts()) {
			candidate.setComPortParameters(57600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			candidate.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 500, 500);
			if (!candidate.openPort()) {
				continue;
			}
			port = candidate;
			try {
				byte[] version = command(CO_RD_VERSION);
				if (version.length >= 13) {
					deviceId = readId(version, 9);
					stickFound = candidate.getVendorID() != -1;
					return true;
				}
			} catch (IOException e) {
			}
			candidate.closePort();
			port = null;
		}
		return false;
	}

	/**
	 * Reads the base ID and the repeater state, then shows the connected window.
	 */
	private void connect() throws IOException {
		baseId = readId(command(CO_RD_IDBASE), 1);
		byte[] repeater = command(CO_RD_REPEATER);
		connected = true;
		SwingUtilities.invokeLater(() -> {
			AirSpy.setRepeatMode(repeater[1], repeater[2]);
			AirSpy.showConnectedUi();
			AirSpy.setConnectIndicatorColor(Color.GREEN);
		});
	}

	/**
	 * Sends a common command and returns the data of its RET_OK response.
	 */
	private byte[] command(int code) throws IOException {
		write(COMMON_COMMAND, new byte[] { (byte) code }, new byte[0]);
		Esp3 packet;
		do {
			packet = readPacket();
			if (packet == null) {
				throw new IOException("no response");
			}
		} while (packet.type != RESPONSE);
		if (packet.data.length == 0 || packet.data[0] != 0) {
			throw new IOException("command " + code + " refused");
		}
		return packet.data;
	}

	private void sendRadio(int rorg, byte[] data, byte[] sender, byte[] destination, byte status) {
		byte[] erp1 = new byte[data.length + 6];
		erp1[0] = (byte) rorg;
		System.arraycopy(data, 0, erp1, 1, data.length);
		System.arraycopy(sender, 0, erp1, data.length + 1, 4);
		erp1[data.length + 5] = status;
		sendErp1(erp1, destination);
	}

	/** A null destination is broadcast. */
	private void sendErp1(byte[] erp1, byte[] destination) {
		byte[] optional = { (byte) subtelegrams, -1, -1, -1, -1, -1, 0 };
		if (destination != null) {
			System.arraycopy(destination, 0, optional, 1, 4);
		}
		write(RADIO_ERP1, erp1, optional);
	}

	private synchronized void write(int type, byte[] data, byte[] optional) {
		byte[] packet = new byte[data.length + optional.length + 7];
		packet[0] = 0x55;
		packet[1] = (byte) (data.length >> 8);
		packet[2] = (byte) data.length;
		packet[3] = (byte) optional.length;
		packet[4] = (byte) type;
		packet[5] = crc8(packet, 1, 4);
		System.arraycopy(data, 0, packet, 6, data.length);
		System.arraycopy(optional, 0, packet, 6 + data.length, optional.length);
		packet[packet.length - 1] = crc8(packet, 6, data.length + optional.length);
		SerialPort current = port;
		if (current != null) {
			current.writeBytes(packet, packet.length);
		}
	}

	/**
	 * Reads one ESP3 packet; null when nothing valid came within the timeout.
	 */
	private Esp3 readPacket() throws IOException {
		byte[] header = new byte[5];
		do {
			if (!read(header, 1)) {
				return null;
			}
		} while (header[0] != 0x55);
		if (!read(header, 5) || crc8(header, 0, 4) != header[4]) {
			return null;
		}
		Esp3 packet = new Esp3();
		int dataLength = ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
		byte[] body = new byte[dataLength + (header[2] & 0xFF) + 1];
		if (!read(body, body.length) || crc8(body, 0, body.length - 1) != body[body.length - 1]) {
			return null;
		}
		packet.type = header[3];
		packet.data = Arrays.copyOfRange(body, 0, dataLength);
		packet.optional = Arrays.copyOfRange(body, dataLength, body.length - 1);
		return packet;
	}

	/** False on a timeout. */
	private boolean read(byte[] buffer, int length) throws IOException {
		int count = 0;
		while (count < length) {
			int n = port.readBytes(buffer, length - count, count);
			if (n < 0) {
				throw new IOException("read error");
			}
			if (n == 0) {
				return false;
			}
			count += n;
		}
		return true;
	}

	/**
	 * Builds the telegram of one RADIO_ERP1 packet and hands it to RecordingScheduler on the event
	 * thread.
	 */
	private void receive(byte[] erp1, byte[] optional) {
		int rorg = erp1[0] & 0xFF;
		byte[] data = Arrays.copyOfRange(erp1, 1, erp1.length - 5);
		byte[] sender = Arrays.copyOfRange(erp1, erp1.length - 5, erp1.length - 1);
		int status = erp1[erp1.length - 1] & 0xFF;
		long destination = optional.length >= 5 ? readId(optional, 1) : 0xFFFFFFFFL;
		Packet packet = new Packet(System.currentTimeMillis(), 0, 0, 0, 0, rorg, data.length, 0, status, data, null, sender, null, 0, 0, 0);
		Answer telegram = new Answer(packet, optional.length >= 1 ? optional[0] & 0xFF : 0, destination,
				optional.length >= 6 ? optional[5] & 0xFF : 0, optional.length >= 7 ? optional[6] & 0xFF : 0);
		boolean answer = (destination == deviceId || (destination >= baseId && destination < baseId + 128)) && data.length >= 5;
		SwingUtilities.invokeLater(() -> record(telegram, answer));
	}

	/**
	 * The manufacturer and profile come from a teach-in; other telegrams get their kind's
	 * profile.
	 */
	private static void record(Answer telegram, boolean answer) {
		if (!AirSpy.isListening()) {
			return;
		}
		RecordingScheduler.addItem(telegram);
		addRecording(telegram);
		if (answer) {
			RecordingScheduler.addPendingItem(telegram.getSenderId(), telegram);
		}
		AirSpy.refreshDetails();
		AirSpy.refreshRssi();
		AirSpy.refreshAnswer();
	}

	/**
	 * Records the sender of a telegram with the profile its kind of telegram gives; used for the
	 * telegrams received and for those of a log read back.
	 */
	public static void addRecording(Answer telegram) {
		byte[] data = telegram.getData();
		long senderId = telegram.getSenderId();
		int rorg = telegram.getRorg();
		int manufacturer = 0;
		boolean isLearn = false;
		String profile;
		switch (rorg) {
			case 0xF6:
				// the rocker profile of the registered fixed set
				Vector<EepProfile> rockers = RecordingScheduler.findProfilesByPrefix("F6-02");
				profile = rockers.get(0).getProfile();
				break;
			case 0xD5:
				profile = "D5-00-01";
				isLearn = (data[0] & 0x08) == 0;
				break;
			case 0xA5:
				profile = "4BS";
				isLearn = (data[3] & 0x08) == 0;
				if (isLearn && (data[3] & 0x80) != 0) {
					String eep = String.format("A5-%02X-%02X", (data[0] & 0xFF) >> 2, ((data[0] & 0x03) << 5) | ((data[1] & 0xFF) >> 3));
					if (RecordingScheduler.findProfile(eep) != null) {
						profile = eep;
						manufacturer = ((data[1] & 0x07) << 8) | (data[2] & 0xFF);
					}
				}
				break;
			case 0xD4:
				// UTE teach-in: DB6 command, DB5 channels, DB4 and DB3 manufacturer, DB2 TYPE, DB1 FUNC, DB0 RORG
				profile = String.format("%02X-%02X-%02X", data[6] & 0xFF, data[5] & 0xFF, data[4] & 0xFF);
				manufacturer = ((data[3] & 0x07) << 8) | (data[2] & 0xFF);
				isLearn = true;
				break;
			case 0xD2:
				profile = "VLD";
				break;
			default:
				profile = "MSC";
		}
		RecordingScheduler.addRecording(senderId, rorg, manufacturer, profile, telegram, isLearn);
	}

	private static long readId(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xFFL) << 24) | ((bytes[offset + 1] & 0xFFL) << 16) | ((bytes[offset + 2] & 0xFFL) << 8) | (bytes[offset + 3] & 0xFFL);
	}

	private static byte[] idBytes(long id) {
		return new byte[] { (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id };
	}

	private static byte crc8(byte[] bytes, int offset, int length) {
		int crc = 0;
		for (int i = offset; i < offset + length; i++) {
			crc ^= bytes[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
			}
		}
		return (byte) crc;
	}
}
