/*
 * Writes captured telegrams, or the answers of pending outputs, to a comma-separated file whose
 * header cells come from language properties loaded once into a static field. Each export method
 * writes a header line, then one line per item, then flushes and closes the writer. Any exception,
 * including an I/O failure or a cancelled save dialog, is caught and printed rather than passed to
 * the caller. Sender cells go through getSenderLabel. The target path comes from getFileName
 * unless exportTelegrams is given one.
 */
package com.lorvetro.export;

import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.packet.Answer;

import java.awt.Image;
import java.io.File;
import java.io.FileWriter;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public final class CsvExport {
	
	/**
	 * Loaded when the class initialises. Every header cell, the file extension and the filter
	 * description are looked up here, so a missing key is appended as the text null.
	 */
	private static Properties properties = Config.getLanguageProperties();
	
	/**
	 * Writes ten cells per telegram in header order. With filePath null the user picks the target.
	 * If the user cancels, getFileName returns null, the FileWriter constructor throws, the catch
	 * prints it, and no file is written.
	 */
	public static void exportTelegrams(Vector<Answer> telegrams, String filePath) {
		try {
			
			FileWriter writer;
			if(filePath == null) {
				writer = new FileWriter(CsvExport.getFileName());
			}	
			else {
				writer = new FileWriter(filePath);
			}
			

			writer.append(properties.getProperty("CSVExport.Time"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.ObjectID"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.ORG"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Data"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Status"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Repeated"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.RSSI"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.SubTelCount"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Security"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Destination"));
			writer.append('\n');

			// Rows follow the vector's order, so an empty vector leaves a file holding only the
			// header line.
			for (int i = 0; i < telegrams.size(); i++) {

				writer.append(telegrams.get(i).getTime());
				writer.append(',');
				writer.append(getSenderLabel(telegrams.get(i).getSenderId()));
				writer.append(',');
				writer.append(ByteUtil.toHex(telegrams.get(i).getRorg(), false));
				writer.append(',');
				// Joining both byte arrays with an underscore keeps them in one cell, so every row
				// still has ten cells.
				writer.append(ByteUtil.toHexString(telegrams.get(i).getData()) + "_" + ByteUtil.toHexString(telegrams.get(i).getOptionalData()));
				writer.append(',');
				writer.append(ByteUtil.toHex(telegrams.get(i).getStatus(), false));
				writer.append(',');
				writer.append(telegrams.get(i).getRepeated() + "");
				writer.append(',');
				writer.append(telegrams.get(i).getRssi() + "");	
				writer.append(',');
				writer.append(telegrams.get(i).getSubtelCount() + "");
				writer.append(',');
				writer.append(telegrams.get(i).getSecurityLevel() + "");			
				writer.append(',');
				writer.append(ByteUtil.toHex(telegrams.get(i).getDestinationId(), false));
				writer.append('\n');

			}

			// Flush and close run only when every row was written. An exception jumps past them
			// straight to the catch.
			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes one row per pending output under an eight-column header of outgoing and incoming
	 * values. The target always comes from the save dialog.
	 */
	public static void exportOutputs(Vector<PendingAnswer> outputs, String filePath) {
		
		try {
			
			FileWriter writer = new FileWriter(getFileName());			

			writer.append(properties.getProperty("CSVExport.Time"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.ObjectID"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.RSSI_OUT"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.SubTelCount_OUT"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Status_OUT"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.RSSI_IN"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.SubTelCount_IN"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Status_IN"));
			writer.append('\n');

			for (int i = 0; i < outputs.size(); i++) {

				// Only each output's shown answer is exported, giving exactly one row per output.
				Answer telegram = outputs.get(i).getShownAnswer();
				writer.append(telegram.getTime());
				writer.append(',');
				writer.append(getSenderLabel(telegram.getSenderId()));
				writer.append(',');
				// The entry at index 4 of the data, negated, fills the RSSI_OUT cell, so a stored
				// 70 is written as -70. Data shorter than five entries throws, and the catch ends
				// the export.
				writer.append(-telegram.getData()[4] + "");
				writer.append(',');
				// An answer holds no subtelegram count or status out, so those columns stay empty.
				writer.append(",,");
				writer.append(telegram.getRssi() + "");
				writer.append(',');
				writer.append(telegram.getSubtelCount() + "");
				writer.append(',');
				writer.append(ByteUtil.toHex(telegram.getStatus(), false));			
				writer.append('\n');

			}

			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Uses the same layout as exportOutputs, but writes one row per non-null answer in the
	 * device's answer vector instead of one row per output.
	 */
	public static void exportDevice(PendingAnswer device, String filePath) {
		
		try {
			
			FileWriter writer = new FileWriter(getFileName());			

			writer.append(properties.getProperty("CSVExport.Time"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.ObjectID"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.RSSI_OUT"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.SubTelCount_OUT"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Status_OUT"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.RSSI_IN"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.SubTelCount_IN"));
			writer.append(',');
			writer.append(properties.getProperty("CSVExport.Status_IN"));
			writer.append('\n');
			
			Vector<Answer> telegrams = device.getAnswers();

			for (int i = 0; i < telegrams.size(); i++) {

				// no row for a missed answer
				if(telegrams.get(i) == null)
					continue;
				writer.append(telegrams.get(i).getTime());
				writer.append(',');
				writer.append(getSenderLabel(telegrams.get(i).getSenderId()));
				writer.append(',');
				writer.append(-telegrams.get(i).getData()[4] + "");
				writer.append(',');
				// An answer holds no subtelegram count or status out, so those columns stay empty.
				writer.append(",,");
				writer.append(telegrams.get(i).getRssi() + "");
				writer.append(',');
				writer.append(telegrams.get(i).getSubtelCount() + "");
				writer.append(',');
				writer.append(ByteUtil.toHex(telegrams.get(i).getStatus(), false));			
				writer.append('\n');

			}

			writer.flush();
			writer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Returns the recording's label, else the ID as the lists show it.
	 */
	static String getSenderLabel(long senderId) {
		// The recording lookup comes first, so a sensor with a recording shows its label in every
		// export.
		Sensor recording = RecordingScheduler.findRecording(senderId);
		if (recording != null) {
			return recording.getLabel();
		}
		// Without a recording, the ID is written in hex with a 0x prefix when the GUI hex option
		// is on, else in decimal, e.g. 255 stays 255.
		return AirSpy.isHexIdsEnabled() ? "0x" + ByteUtil.toHex(senderId, false) : Long.toString(senderId);
	}

	/**
	 * Shows a modal save dialog and returns the chosen absolute path with the configured extension
	 * ensured, or null when the user does not approve.
	 */
	private static String getFileName() {
			
   	 
 		File file = new File("");
 		JFileChooser chooser = new JFileChooser(file);
 		// This invisible frame is the dialog's parent and carries the disk icon. It is disposed as
 		// soon as the dialog returns.
 		JFrame dummyFrame = new JFrame();
 		Image titleIcon = IconLoader.getHddIcon();
 		dummyFrame.setIconImage(titleIcon);
 		
 		
 		chooser.setFileFilter(new FileFilter(){
 		     @Override
 		     public boolean accept(File f) {
 		         // The file name is lower-cased before matching, so an upper-case name matches
 		         // only if the extension property is written in lower case.
 		         String filename = f.getName().toLowerCase();
 		         // Directories always pass the filter so the user can still navigate.
 		         if (f.isDirectory()) {
 		           return true;
 		         }
 		         if (filename.endsWith(properties.getProperty("CSVExport.FileExtension"))) {
 		               return true;
 		         } 
 		         return false;
 		       }
 		       @Override
 		       public String getDescription() 
 		       {
 		         return properties.getProperty("CSVExport.FileType");
 		       }
 		});
 		
 		int chooserResult = chooser.showSaveDialog(dummyFrame);
 		dummyFrame.dispose();
 		if (chooserResult == JFileChooser.APPROVE_OPTION) {     
 		 			
 			// The extension is appended only when missing. With an extension property of .csv, a
 			// typed name report becomes report.csv, and report.csv stays as it is.
 			if(chooser.getSelectedFile().getAbsolutePath().endsWith(properties.getProperty("CSVExport.FileExtension"))) {
 				return chooser.getSelectedFile().getAbsolutePath();
 			}
 			else {
 				return chooser.getSelectedFile().getAbsolutePath() + properties.getProperty("CSVExport.FileExtension");
 			}
 			  			
 		} 		
 		// Reached on cancel or dialog error. exportTelegrams then hands this null straight to
 		// FileWriter.
 		return null;
	}


}
