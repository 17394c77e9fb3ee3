package com.lorvetro.answer;

import com.lorvetro.export.SensorInfoListXml;
import com.lorvetro.export.SensorInfoXml;
import com.lorvetro.export.SensorListXml;
import com.lorvetro.export.SensorXml;
import com.lorvetro.export.TelegramListXml;
import com.lorvetro.export.TelegramXml;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.packet.Answer;
import com.lorvetro.packet.DeviceConnection;
import com.lorvetro.packet.Packet;
import com.lorvetro.sensordb.SensorInfo;
import com.lorvetro.sensordb.SensorInfoUploader;

import java.io.File;
import java.io.Serializable;
import java.util.HexFormat;
import java.util.Vector;

import org.simpleframework.xml.core.Persister;

/**
 * One entry of an EEP enumeration: the raw values rangeStart..rangeEnd show as text. When sent,
 * rangeStart is the raw value written.
 */
public final class ChoiceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int index;
	private final int rangeStart;
	private final int rangeEnd;
	private final String text;

	public ChoiceItem(int index, int rangeStart, int rangeEnd, String text) {
		this.index = index;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.text = text;
	}

	public int getIndex() {
		return index;
	}

	public int getRangeStart() {
		return rangeStart;
	}

	public int getRangeEnd() {
		return rangeEnd;
	}

	public String getText() {
		return text;
	}

	/**
	 * Reads a sensor file written by XmlExporter.exportSensors and adds its sensors to the
	 * recordings. False when the file cannot be read as such a file.
	 */
	public static boolean importSensorFile(String path) {
		try {
			SensorListXml xml = new Persister().read(SensorListXml.class, new File(path));
			for (SensorXml s : xml.sensors) {
				RecordingScheduler.addRecordingIfAbsent(new Sensor(s.objId, s.rorg, s.caption, s.descr, s.rssi, s.repeated, s.profile));
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Reads a log written by XmlExporter.writeLog and makes its telegrams the recorded items. The
	 * log keeps no optional data, so the telegrams read back have none. Senders without a
	 * recording get one.
	 */
	public static boolean importLogFile(File file) {
		try {
			TelegramListXml xml = new Persister().read(TelegramListXml.class, file);
			Vector<Answer> items = new Vector<Answer>();
			for (TelegramXml t : xml.telegrams) {
				byte[] data = HexFormat.of().parseHex(t.data);
				byte[] sender = { (byte) (t.sender >> 24), (byte) (t.sender >> 16), (byte) (t.sender >> 8), (byte) t.sender };
				items.add(new Answer(new Packet(t.time, 0, 0, 0, 0, t.rorg, data.length, 0, t.status, data, null, sender, null, 0, 0, 0), 0, 0xFFFFFFFFL, 0, 0));
			}
			RecordingScheduler.setItems(items);
			// replayed as received, so the recording ends with the profile the live path gives
			Vector<Long> unheard = new Vector<Long>();
			for (Answer a : items) {
				if (unheard.contains(a.getSenderId()) || RecordingScheduler.findRecording(a.getSenderId()) == null) {
					unheard.add(a.getSenderId());
					DeviceConnection.addRecording(a);
				}
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Reads the sensor-info cache written by FileDialogs.saveSensorInfo into the cached profiles,
	 * with the rules of FileDialogs.loadSensorInfo: entries without id or profile are dropped, and
	 * entries not yet in the cloud are uploaded when it is connected. True when the file was read,
	 * so the old serialized form is not tried.
	 */
	public static boolean importSensorInfoFile(String path) {
		try {
			SensorInfoListXml xml = new Persister().read(SensorInfoListXml.class, new File(path));
			Vector<SensorInfo> toUpload = new Vector<SensorInfo>();
			for (SensorInfoXml s : xml.sensorInfos) {
				if (s.objId > 0 && s.profile != null) {
					SensorInfo info = new SensorInfo(s.objId, s.profile, s.caption, s.descr, s.updated);
					RecordingScheduler.addCachedProfile(info);
					if (!s.updated) {
						toUpload.add(info);
					}
				}
			}
			if (AirSpy.isCloudConnected() && toUpload.size() > 0) {
				new SensorInfoUploader(toUpload);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
