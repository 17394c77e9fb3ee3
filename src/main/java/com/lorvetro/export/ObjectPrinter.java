package com.lorvetro.export;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Druckt sowohl einzelne als auch Listen von {@link com.lorvetro.answer.Sensor Sensor}-Objekten.
 */
public final class ObjectPrinter {
	
	/**
	 * Static and read by PrintPage. Each constructor call replaces it before its own print job
	 * runs.
	 */
	private static Object payload; // Objekt (Typ offen)
	private static Properties settings = Config.getLanguageProperties();
	
	private static Color color1 = null;
	private static Color color2 = null;
	
	/**
	 * Neue Druckereinrichtung und sofortiger Start des Druckvorgangs.
	 * @param payload Objekt zum Drucken (Sensor, Vector... es wird
	 *                in {@link PrintPage#print(Graphics, PageFormat, int) print()}
	 *                zwischen diesen unterschieden).
	 */
	public ObjectPrinter(Object payload) {
		ObjectPrinter.payload = payload;
		
		// Farben
		try {
			// A missing key makes parseInt throw, and a component outside 0 to 255 makes Color
			// throw. Either case falls back to the default color.
			int r = Integer.parseInt(settings.getProperty("PrintClass.Color1.R"));
			int g = Integer.parseInt(settings.getProperty("PrintClass.Color1.G"));
			int b = Integer.parseInt(settings.getProperty("PrintClass.Color1.B"));
			color1 = new Color(r, g, b);
		} catch (Exception e) {
			color1 = Color.GREEN;
		}
		
		try {
			int r = Integer.parseInt(settings.getProperty("PrintClass.Color2.R"));
			int g = Integer.parseInt(settings.getProperty("PrintClass.Color2.G"));
			int b = Integer.parseInt(settings.getProperty("PrintClass.Color2.B"));
			color2 = new Color(r, g, b);
		} catch (Exception e) {
			color2 = Color.BLUE;
		}
		
		// Drucken
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// If the user cancels the dialog, nothing is printed. A PrinterException is shown to the
		// user.
		if (!printerJob.printDialog()) {
			return;
		}
		
		printerJob.setPrintable(new PrintPage());
		
		try {
			printerJob.print();
		} catch (PrinterException pe) {
			JOptionPane.showMessageDialog(null, pe.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	
	/**
	 * Seite für Drucker.
	 */
	static final class PrintPage implements Printable {
			
		private static Font titleFont = new Font("SansSerif", Font.BOLD | Font.ITALIC, 15);
		private static Font headingFont = new Font("SansSerif", Font.BOLD, 10);
		private static Font smallBoldFont = new Font("SansSerif", Font.BOLD, 8);
		private static Font smallItalicFont = new Font("SansSerif", Font.BOLD | Font.ITALIC, 6);

		/* (non-Javadoc)
		 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
		 */
		public final int print(Graphics g, PageFormat pf, int pgNo) {
			
			// Everything goes onto page 0.
			if (pgNo >= 1) return NO_SUCH_PAGE;
			
			// OEM-Logo
			BufferedImage oemPrintLogo = IconLoader.getOemPrintIcon();

		    Graphics2D g2 = (Graphics2D) g;
		    // All coordinates below are relative to the printable area.
		    g2.translate(pf.getImageableX(), pf.getImageableY());
		    
		    // Any other payload type gives an empty page that still counts as PAGE_EXISTS.
		    if (payload instanceof Sensor) {
		    	g2.drawImage(oemPrintLogo, 10, 10, null);
		    	Sensor s = (Sensor) payload;
		    	drawSensor(g2, oemPrintLogo.getWidth() + 20, 23, s);
		    } else if (payload instanceof Vector) {
		    	Vector v = (Vector) payload;
		    	int yPos = 10;
		    	
		    	// All entries go onto one page with no page break. Every element must be a Sensor,
		    	// or the cast throws ClassCastException.
		    	for (int i = 0; i < v.size(); i++) {
			    	g2.drawImage(oemPrintLogo, 10, yPos, null);
			    	yPos += 13;
			    	Sensor s = (Sensor) v.get(i);
			    	yPos = drawSensor(g2, oemPrintLogo.getWidth() + 20, yPos, s);
			    	yPos += 50;
		    	}
		    } 
		    
		    return PAGE_EXISTS;
		}
		
		/**
		 * Zeichnet ein {@link com.lorvetro.answer.Sensor Sensor}-Objekt.
		 * @param g2 Seite für Drucker.
		 * @param x X-Position (Spalte).
		 * @param y Y-Position (Zeile).
		 * @param sensor {@link com.lorvetro.answer.Sensor Sensor}, dessen Daten gedruckt werden sollen.
		 * @return Aktuelle Y-Position (Zeile) am Ende der Ausgabe.
		 */
		private static int drawSensor(Graphics2D g2, int x, int y, Sensor sensor) {
			
			// fixe Rechtsverschiebung
			final int rightShift = x;
			// ID and dec lines sit at x, and the later lines at the left margin 10. Starting at y
			// 23, ID is at 23, dec at 43 and Profile at 63.
			int xPos = rightShift;
			int yPos = y;
			g2.setFont(titleFont);
			g2.setColor(color1);
			g2.drawString("ID: 0x" + ByteUtil.toHex(sensor.getID(), false), xPos, yPos);
			
			yPos += 20;
			g2.setColor(color2);
			g2.drawString("dec: " + sensor.getID(), xPos, yPos);
			
			g2.setColor(color1);
			
			yPos += 20;
			g2.setFont(headingFont);
			// The short description shares this baseline at xPos.
			g2.drawString("Profile:     " + sensor.getProfile(), 10, yPos);
			if (sensor.getShortDescription() != null) {
				g2.setColor(color2);
				g2.drawString(sensor.getShortDescription(), xPos, yPos);
			}
			
			// The extra line, 15 lower, appears only when the profile value is non-empty.
			if (RecordingScheduler.getProfileValue(sensor.getProfile()) != "") {
				g2.setColor(color1);
				g2.setFont(smallBoldFont);
				yPos += 15;
				g2.drawString(RecordingScheduler.getProfileValue(sensor.getProfile()), 10, yPos);
			}
			
			// getLongDesc must not return null. Lines split on "\n" and are spaced 8 apart, so
			// "a\nb" puts a at y and b at y+8. The returned y is the baseline of the last line
			// drawn.
			if (!sensor.getLongDesc().equals("")) {
				g2.setColor(color2);
				g2.setFont(smallItalicFont);
				yPos += 15;
				
				String s = sensor.getLongDesc();
				while (s.contains("\n")) {
					g2.drawString(s.substring(0, s.indexOf("\n")), 10, yPos);
					yPos += 8;
					s = s.substring(s.indexOf("\n") + 1);
				}
				
				g2.drawString(s, 10, yPos);
			}
			
			return yPos;
		}
		
	}
	
}
