/*
 * Loads images from the classpath folder /mif for the GUI. Most public getters look a filename up
 * in the language properties by tag and pass it to loadImage, which with caching on, as
 * initialised, goes through loadCached. loadCached keeps each decoded image in a static map by
 * filename and returns that same object on later requests. getSensorIcon picks the tag from an
 * exact profile match, then a profile prefix, then the rorg number. getFlagIcons and
 * getFlagIndexes return parallel arrays for one oemId.
 */
package com.lorvetro.export;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Fensterbild- und Icon-Ressourcen für die grafische Oberfläche.
 */
public class IconLoader {
	
	/**
	 * Loaded once when the class initialises; a tag absent from it yields a null filename, and
	 * loadImage answers that with a null image rather than an error.
	 */
	private static Properties properties = Config.getLanguageProperties();

	/**
	 * Filename to decoded image; a name whose load failed is read again on each request, since
	 * only a non-null hit skips the read.
	 */
	private static HashMap<String,BufferedImage> imageCache = new HashMap<String,BufferedImage>();
	
	private static boolean useCache = true;
	
	/**
	 * Lädt ein Bild und gibt es als {@link java.awt.Image Image} zurück.
	 * @param filename Datei, die geöffnet werden soll.
	 * @return Bild.
	 */
	public static BufferedImage getImage(String filename) {
		return loadImage(filename);
	}
	
	/**
	 * On a miss, reads /mif/<icon> and stores the result. A missing resource gives a null stream,
	 * which ImageIO.read rejects with an exception, so the catch prints the name and stack trace
	 * and returns null without caching.
	 */
	private static BufferedImage loadCached(String icon) {
		if (icon == null)
			return null;
		
		BufferedImage img = imageCache.get(icon);
		if (img == null) {
			// try-with-resources closes the stream once read and skips the close when the stream
			// is null.
			try (InputStream in = openResource("mif", icon)) {
				img = ImageIO.read(in);
			} catch (Exception e) {
				System.out.println("not found: " + icon);
				e.printStackTrace();
				return null;
			}
			imageCache.put(icon, img);
			return img;
		} else {
			return img;
		}

	}
	
	private static InputStream openResource(String folder, String filename) {
		// The leading slash makes the path absolute on the classpath, independent of this package;
		// e.g. folder mif and flag_us.png give /mif/flag_us.png.
		String path = "/" + folder + "/" + filename;
		return IconLoader.class.getResourceAsStream(path);
	}
		
	private static BufferedImage loadImage(String filename) {
		// Null arrives whenever a property tag is missing; it returns before any resource lookup.
		if (filename == null)
			return null;

		if (!useCache) {
			try (InputStream in = openResource("mif", filename)) {
				return ImageIO.read(in);
			} catch (Exception e) {
				return null;
			}
		} else {
			return loadCached(filename);
		}
	}
	
	/**
	 * Gibt das Icon zu einem Profil zurück.
	 * @param profile EEP.
	 * @param rorg RORG (für unbekannte Profile).
	 * @return Sensor-Bild.
	 */
	public static BufferedImage getSensorIcon(String profile, int rorg) {
		// Exact profiles are tried first, so they override the prefix rules below: A5-20-01 gets
		// SensorValve, while A5-20-02 falls through to the A5-20 prefix. A null profile makes the
		// String switch throw NullPointerException.
		switch (profile) {
			case "A5-20-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorValve"));
			case "A5-38-08":
				return loadImage(properties.getProperty("Filenames.Icons.SensorDimmer"));
			case "D5-00-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorD5"));
			case "F6-01-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorPush"));
			case "F6-02-01":
			case "F6-02-02":
			case "F6-02-03":
			case "F6-02-04":
				return loadImage(properties.getProperty("Filenames.Icons.SensorRocker"));
			case "F6-03-01":
			case "F6-03-02":
				return loadImage(properties.getProperty("Filenames.Icons.SensorRocker"));
			case "F6-04-01":
			case "F6-04-02":
				return loadImage(properties.getProperty("Filenames.Icons.SensorKeyCard"));
			case "F6-05-00":
				return loadImage(properties.getProperty("Filenames.Icons.SensorWind"));
			case "F6-05-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorLeakage"));
			case "F6-05-02":
				return loadImage(properties.getProperty("Filenames.Icons.SensorSmoke"));	
			case "F6-10-00":
			case "F6-10-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorHandle"));
			case "D1-02-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorThanos"));	
			case "D1-02-02":
				return loadImage(properties.getProperty("Filenames.Icons.SensorThanosR"));
			case "D1-0A-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorValvePP"));
			case "D2-11-01":
			case "D2-11-02":
			case "D2-11-03":
			case "D2-11-04":
			case "D2-11-05":
			case "D2-11-06":
			case "D2-11-07":
			case "D2-11-08":
				return loadImage(properties.getProperty("Filenames.Icons.SensorSR06"));
			case "D2-29-01":
				return loadImage(properties.getProperty("Filenames.Icons.SensorMEStstat"));
			case "D2-29-02":
				return loadImage(properties.getProperty("Filenames.Icons.Sensor13Board"));
			case "D2-29-03":
				return loadImage(properties.getProperty("Filenames.Icons.Sensor3Channel"));
			case "D2-29-04":
				return loadImage(properties.getProperty("Filenames.Icons.Sensor10Channel"));	
			// D2-29-06, -07 and -0E share the SensorA506 tag that the A5-06 prefix also uses.
			case "D2-29-06":
				return loadImage(properties.getProperty("Filenames.Icons.SensorA506"));
			case "D2-29-07":
				return loadImage(properties.getProperty("Filenames.Icons.SensorA506"));
			case "D2-29-08":
			case "D2-29-09":
				return loadImage(properties.getProperty("Filenames.Icons.SensorRPW"));
			case "D2-29-0A":
				return loadImage(properties.getProperty("Filenames.Icons.Sensor290A"));
			case "D2-29-0E":
				return loadImage(properties.getProperty("Filenames.Icons.SensorA506"));
			case "D2-29-10":
				return loadImage(properties.getProperty("Filenames.Icons.SensorMEStstat"));
			// Same tag as the D2-11-01 to -08 group.
			case "D2-FE-FE":
				return loadImage(properties.getProperty("Filenames.Icons.SensorSR06"));
			case "FF-FF-00":
				return loadImage(properties.getProperty("Filenames.Icons.SensorSoftware"));
		}

		// Prefixes are tested top to bottom and the first match wins; none overlap until the D2
		// pair below.
		if (profile.startsWith("A5-02")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA502"));
		}
		if (profile.startsWith("A5-04")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA504"));
		} 
		if (profile.startsWith("A5-05")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA505"));
		}
		if (profile.startsWith("A5-06")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA506"));
		} 
		if (profile.startsWith("A5-07")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA507"));
		} 
		if (profile.startsWith("A5-08")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA508"));
		} 
		if (profile.startsWith("A5-09")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA509"));
		}
		if (profile.startsWith("A5-10")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA510"));
		}
		if (profile.startsWith("A5-11")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA511"));
		}
		if (profile.startsWith("A5-12")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA512"));
		}				
		if (profile.startsWith("A5-13")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA513"));
		}
		if (profile.startsWith("A5-20")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA520"));
		}
		if (profile.startsWith("A5-30")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA530"));
		}
		if (profile.startsWith("A5-37")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA537"));
		}
		if (profile.startsWith("A5-38")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorA538"));
		}
		// Must stay ahead of the broader D2 test, or every D2-10 profile would get SensorVLD
		// instead of SensorRBW.
		if (profile.startsWith("D2-10")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorRBW"));
		}
		// Catches every other D2 profile not matched exactly, e.g. D2-29-05 or D2-11-09.
		if (profile.startsWith("D2")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorVLD"));
		}
		if (profile.startsWith("D1")) {
			return loadImage(properties.getProperty("Filenames.Icons.SensorMSC"));
		} else {
		
		// unbekanntes Profil --> Icon nach RORG
			switch (rorg) {
				// Reached only when the profile matched nothing above, e.g. F6-07-01 or an empty
				// string; the choice then rests on rorg alone, and any unlisted value gets
				// SensorUNK.
				case 165: return loadImage(properties.getProperty("Filenames.Icons.Sensor4BS"));
				case 209: return loadImage(properties.getProperty("Filenames.Icons.SensorMSC"));
				case 210: return loadImage(properties.getProperty("Filenames.Icons.SensorVLD"));
				case 212: return loadImage(properties.getProperty("Filenames.Icons.SensorUTE"));
				case 213: return loadImage(properties.getProperty("Filenames.Icons.Sensor1BS"));
				case 246: return loadImage(properties.getProperty("Filenames.Icons.SensorRPS"));
				default:  return loadImage(properties.getProperty("Filenames.Icons.SensorUNK"));	
			}
		}
	}
	
	/**
	 * Lädt das Icon, dessen Dateiname unter dem angegebenen Eigenschafts-Tag steht.
	 * @param fileTag Eigenschafts-Tag für korrekten Dateinamen.
	 * @return Icon.
	 */
	public static BufferedImage getPropertyIcon(String fileTag) {
		// Accepts any tag; an unknown tag returns null instead of throwing, through the null check
		// in loadImage.
		return loadImage(properties.getProperty(fileTag));
	}
	
	/**
	 * Gibt das Icon für RPS zurück.
	 * @return RPS-Icon.
	 */
	public static BufferedImage getRpsIcon(){
		return loadImage(properties.getProperty("Filenames.Icons.SensorRPS"));
	}
	
	/**
	 * Gibt das OEM-Softwareicon zurück.
	 * @return Software-Icon.
	 */
	public static BufferedImage getOemSoftwareIcon() {
		return loadImage(properties.getProperty("Filenames.Icons.OEMSoftwareIcon"));
	}
	
	/**
	 * Filtericon für den Filterknopf.
	 * @return Filtericon.
	 */
	public static BufferedImage getFilterIcon() {
		return loadImage(properties.getProperty("Filenames.Icons.btn_filter"));
	}
	
	/**
	 * Gibt das EnOcean-Icon zurück.
	 * @return EnOcean-Icon.
	 */
	public static BufferedImage getEnOceanIcon() {
		return loadImage(properties.getProperty("Filenames.Icons.EnOceanIcon"));
	}
	
	/**
	 * @return Icon für den Festplattenzugriff.
	 */
	public static BufferedImage getHddIcon() {
		return loadImage(properties.getProperty("Filenames.Icons.btn_HDD"));
	}
	
	/**
	 * ObjectPrinter.PrintPage.print draws this as the page logo and uses its width plus 20 as the
	 * x where the sensor text starts.
	 */
	public static BufferedImage getOemPrintIcon() {
		return loadImage(properties.getProperty("Filenames.Icons.OEMPrintIcon"));
	}

	/**
	 * Gibt die Flaggen-Icons zur angegebenen Kennung zurück.
	 * @param oemId Kennung, nach der die Flaggen gewählt werden.
	 * @return Flaggenbilder.
	 */
	public static ImageIcon[] getFlagIcons(int oemId) {
		// The icon count and order for each oemId must match getFlagIndexes. Any unlisted
		// oemId gets only the US flag.
		ImageIcon[] images;
		
		// Flag filenames are fixed rather than read from properties, but they still go through
		// loadImage and so share the cache.
		switch (oemId) {
			case 286:
				images = new ImageIcon[1];
				images[0] = new ImageIcon(loadImage("flag_us.png"));
				break;
			case 1703:
				images = new ImageIcon[4];
				images[0] = new ImageIcon(loadImage("flag_us.png"));
				images[1] = new ImageIcon(loadImage("flag_de.png"));
				images[2] = new ImageIcon(loadImage("flag_fr.png"));
				images[3] = new ImageIcon(loadImage("flag_es.png"));
				break;
			case 2004:
				images = new ImageIcon[2];
				images[0] = new ImageIcon(loadImage("flag_us.png"));
				images[1] = new ImageIcon(loadImage("flag_de.png"));
				break;
			default:
				images = new ImageIcon[1];
				images[0] = new ImageIcon(loadImage("flag_us.png"));
				break;
		}
		
		return images;
	}
	
	/**
	 * Returns positions 0 to n-1 that match getFlagIcons entry for entry: 1703 gives {0, 1, 2, 3}
	 * for flag_us, flag_de, flag_fr and flag_es, 2004 gives {0, 1}, and 286 or any unlisted id
	 * gives {0}.
	 */
	public static Integer[] getFlagIndexes(int oemId) {
		Integer[] values;
		
		switch (oemId) {
			case 286:
				values = new Integer[1];
				values[0] = 0;
				break;
			case 1703:
				values = new Integer[4];
				values[0] = 0;
				values[1] = 1;
				values[2] = 2; // FR
				values[3] = 3; // ES
				break;
			case 2004:
				values = new Integer[2];
				values[0] = 0;
				values[1] = 1;
				break;
			default:
				values = new Integer[1];
				values[0] = 0;
				break;
		}
		
		return values;
	}


}
