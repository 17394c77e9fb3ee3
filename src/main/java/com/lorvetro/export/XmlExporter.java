package com.lorvetro.export;

import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;
import com.lorvetro.packet.Answer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.simpleframework.xml.core.Persister;

/**
 * Writes sensors and telegrams as XML through the holder classes of this package. With a null
 * path the user picks a file in a save dialog; cancelling it writes nothing.
 */
public final class XmlExporter {

	private static Properties properties = Config.getLanguageProperties();

	/**
	 * Writes all recorded telegrams to the log file, read back by ChoiceItem.importLogFile.
	 */
	public static void writeLog() {
		// A copy, because the receiver adds telegrams while the log timer writes.
		exportItems(new Vector<Answer>(RecordingScheduler.getItems()), Config.logDir + Config.logFileName);
	}

	/**
	 * Writes the sensors, read back by ChoiceItem.importSensorFile.
	 */
	public static void exportSensors(Vector<Sensor> sensors, String path) {
		List<SensorXml> list = new ArrayList<SensorXml>();
		for (Sensor s : sensors) {
			list.add(new SensorXml(s.getID(), s.getRorg(), s.getProfile(), s.getShortDescription(), s.getRssi(), s.getChannel(), s.getLongDesc()));
		}
		write(new SensorListXml(list), path);
	}

	/**
	 * Writes the telegrams in the log format.
	 */
	public static void exportItems(Vector<Answer> telegrams, String path) {
		List<TelegramXml> list = new ArrayList<TelegramXml>();
		for (Answer a : telegrams) {
			list.add(new TelegramXml(a.getPacket()));
		}
		write(new TelegramListXml(list), path);
	}

	/**
	 * Writes one telegram per device of the answer monitor: its latest answer, or after a miss the
	 * missing-signal telegram, as the answer table shows it.
	 */
	public static void export(Vector<PendingAnswer> devices, String path) {
		Vector<Answer> telegrams = new Vector<Answer>();
		for (PendingAnswer d : devices) {
			telegrams.add(d.getShownAnswer());
		}
		exportItems(telegrams, path);
	}

	/**
	 * Writes the answers of one device; its missed answers have no telegram and are left out.
	 */
	public static void export(PendingAnswer device, String path) {
		Vector<Answer> telegrams = new Vector<Answer>();
		for (Answer a : device.getAnswers()) {
			if (a != null) {
				telegrams.add(a);
			}
		}
		exportItems(telegrams, path);
	}

	private static void write(Object xml, String path) {
		if (path == null) {
			path = getFileName();
			if (path == null) {
				return;
			}
		}
		try {
			new Persister().write(xml, new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the chosen absolute path with the extension added if it is missing, or null when
	 * cancelled.
	 */
	private static String getFileName() {
		JFileChooser chooser = new JFileChooser(new File(""));
		// The frame is never shown. It only gives the dialog an owner and a title icon.
		JFrame dummyFrame = new JFrame();
		dummyFrame.setIconImage(IconLoader.getHddIcon());
		chooser.setFileFilter(new XmlFileFilter());
		if (chooser.showSaveDialog(dummyFrame) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		String path = chooser.getSelectedFile().getAbsolutePath();
		if (!path.endsWith(properties.getProperty("XMLExport.FileExtension"))) {
			path += properties.getProperty("XMLExport.FileExtension");
		}
		return path;
	}
}
