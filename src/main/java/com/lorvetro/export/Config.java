/*
 * Holds application-wide settings in static fields, loads them from includes/settings.ini with
 * readConfiguration and writes them back with saveConfiguration. The language index selects a jar
 * under ./languages whose language.properties entry becomes the shared text table. When that jar
 * cannot be read, the table comes from language.properties on the classpath instead. Each load
 * then sets the JVM and Swing default locale from the table's Language and Country keys, and other
 * classes reach the table through getLanguageProperties.
 */
package com.lorvetro.export;

import com.lorvetro.gui.AirSpy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JComponent;
import javax.swing.filechooser.FileSystemView;

public final class Config 
{
	// personal settings
	public static boolean autoLog = false;
	public static String logDir = null;
	public static String logFileName = null;
	public static int logFrequency = 10;
	public static int guiRefreshDelay = 70;
	/**
	 * Index passed to setLanguage: 0 English, 1 German, 2 French, 3 Spanish; any other value is
	 * kept here as given but loads the English jar.
	 */
	private static int language = 0;
	
	public static int thresholdA = 75;
	public static int thresholdB = 80;

	public static int threshold0 = 80;
	public static int threshold1 = 74;
	public static int threshold2 = 68;
	public static int threshold3 = 62;
	public static int threshold4 = 56;
		
	// language
	private static Locale locale;
	/**
	 * Replaced by a new Properties object on each load, so code holding an earlier reference keeps
	 * the old table.
	 */
	private static Properties languageProperties;
	
	private static String englishJar = "jar:file:./languages/english.jar!/";
	private static String germanJar = "jar:file:./languages/german.jar!/";
	private static String frenchJar = "jar:file:./languages/french.jar!/";
	private static String spanishJar = "jar:file:./languages/spanish.jar!/";
	
	public static boolean useFahrenheit = false;

	public static boolean cloudEnabled = false;

	/**
	 * If the file is missing, every field keeps its current value but the language is still
	 * loaded. Parsing stops at the first bad number and the exception is swallowed, so keys read
	 * before it take effect and later ones keep their previous values.
	 */
	public static void readConfiguration()
	{
		File settingsFile = new File("includes/settings.ini");
		
		if (settingsFile.exists())
		{
			try
			{
				Properties settings = new Properties();
				
				InputStream in = new FileInputStream(settingsFile);
				settings.load(in);
				in.close();
				
				language = Integer.parseInt(settings.getProperty("LANGUAGE", "0"));
				
				guiRefreshDelay = Integer.parseInt(settings.getProperty("GUI_REFRESH_DELAY", "70"));
				
				threshold0 = Integer.parseInt(settings.getProperty("THRESHOLD_0", "80"));
				threshold1 = Integer.parseInt(settings.getProperty("THRESHOLD_1", "74"));
				threshold2 = Integer.parseInt(settings.getProperty("THRESHOLD_2", "68"));
				threshold3 = Integer.parseInt(settings.getProperty("THRESHOLD_3", "62"));
				threshold4 = Integer.parseInt(settings.getProperty("THRESHOLD_4", "56"));

				autoLog = Boolean.parseBoolean(settings.getProperty("AUTO_LOG", "false"));
				logDir = settings.getProperty("LOG_DIR");
				
				logFrequency = Integer.parseInt(settings.getProperty("LOG_FREQUENCY", "10"));
				
				// When LOG_DIR is absent and getOsType returns 1, the file system view's default
				// directory plus a trailing backslash is used; otherwise the directory is an empty
				// string.
				if (logDir == null)
				{
					if (AirSpy.getOsType() == 1)
					{
						logDir = FileSystemView.getFileSystemView().getDefaultDirectory().getPath() + "\\";
					}
					else
					{
						logDir = "";
					}
				}

				// A file without a CLOUD key turns cloud on, although the field starts as false.
				cloudEnabled = Boolean.parseBoolean(settings.getProperty("CLOUD", "true"));
				
				String unit = settings.getProperty("UNIT", "C");
				
				// The comparison ignores case, so f or F sets Fahrenheit; any other unit leaves
				// the flag as it was rather than clearing it.
				if (unit.toLowerCase().equals("f")) useFahrenheit = true;
			}
			catch (Exception ex)
			{
				
			}
		}
		
		// Runs even when the file is missing or unreadable, using whatever index language
		// currently holds.
		setLanguage(language);		
	}
	
	public static void saveConfiguration()
	{
		File settingsFile = new File("includes/settings.ini");
		
		// A fresh Properties object, so keys in the old file that are not set below are dropped
		// when the file is overwritten.
		Properties settings = new Properties();
		
		settings.setProperty("LANGUAGE", Integer.toString(language));
		settings.setProperty("GUI_REFRESH_DELAY", Integer.toString(guiRefreshDelay));

		settings.setProperty("THRESHOLD_0", Integer.toString(threshold0));
		settings.setProperty("THRESHOLD_1", Integer.toString(threshold1));
		settings.setProperty("THRESHOLD_2", Integer.toString(threshold2));
		settings.setProperty("THRESHOLD_3", Integer.toString(threshold3));
		settings.setProperty("THRESHOLD_4", Integer.toString(threshold4));

		settings.setProperty("LOG_FREQUENCY", Integer.toString(logFrequency));
		settings.setProperty("AUTO_LOG", Boolean.toString(autoLog));
		// Skipped when null, so the next read falls back to the computed default directory.
		if (logDir != null) settings.setProperty("LOG_DIR", logDir);
		settings.setProperty("CLOUD", Boolean.toString(cloudEnabled));
		
		if (useFahrenheit)
		{
			settings.setProperty("UNIT", "F");
		}
		else
		{
			settings.setProperty("UNIT", "C");
		}
		
		try 
		{
			FileOutputStream out = new FileOutputStream(settingsFile);
			settings.store(out, null);
			out.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}	
	}

	/**
	 * Stores the index before loading, so getLanguage and saveConfiguration report the requested
	 * value even when the English jar or the classpath table is used instead.
	 */
	public static void setLanguage(int newLanguage)
	{
		language = newLanguage;
		
		InputStream languageFile;
		
		switch (language)
		{
			case 0:
			default:
				// english
				languageFile = loadFromJar(englishJar);
				break;
				
			case 1:
				// german
				languageFile = loadFromJar(germanJar);
				break;
				
			case 2:
				// french
				languageFile = loadFromJar(frenchJar);
				break;

			case 3:
				// spanish
				languageFile = loadFromJar(spanishJar);
				break;
		}
		
		try
		{
			languageProperties = new Properties();
			languageProperties.load(languageFile);
			languageFile.close();
		}
		catch (Exception e)
		{
			// language file could not be loaded -> load the standard language
			System.err.println("Language file not found - loading standard language.");
			loadDefaultLanguage();
		}
		
		// Runs after both paths; after the fallback the locale is simply applied a second time
		// from the same table.
		applyLocale();
	}
	
	/**
	 * Opens the jar through its URL connection and returns a stream for its language.properties
	 * entry, or null when any step throws.
	 */
	private static InputStream loadFromJar(String _jar)
	{
		URL url;
		JarURLConnection jarURLconnection;
		InputStream languageFile = null;
		
		try 
		{
			url = new URL(_jar);
			jarURLconnection = (JarURLConnection) url.openConnection();
			JarFile jarfile = jarURLconnection.getJarFile();
			ZipEntry zipentry = jarfile.getEntry("language.properties");
			languageFile = jarfile.getInputStream(zipentry);
		} 
		catch (Exception e) 
		{
			// a null stream makes the caller fall back to the standard language
		}
			
		return languageFile;
	}
	
	private static void loadDefaultLanguage()
	{
		InputStream languageFile = Config.class.getResourceAsStream("/language.properties");
		
		languageProperties = new Properties();
		
		try
		{
			languageProperties.load(languageFile);
			languageFile.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		applyLocale();
	}
	
	/**
	 * Sets both the JVM default and the Swing default locale, so formatting and components created
	 * after this call use the loaded language.
	 */
	private static void applyLocale()
	{
		// set locale
		final String language = getLanguageProperties().getProperty("Language");
		final String country = getLanguageProperties().getProperty("Country");
		
		locale = new Locale(language, country);
		
		Locale.setDefault(locale);
		JComponent.setDefaultLocale(locale);
	}
	
	public static Properties getLanguageProperties()
	{
		// Lazy load for callers that run before readConfiguration or setLanguage.
		if (languageProperties == null) loadDefaultLanguage();
		
		return languageProperties;
	}

	public static int getLanguage()
	{
		return language;
	}
}
