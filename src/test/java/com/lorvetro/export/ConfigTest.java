/*
 * Checks the classpath fallback of the language file, and that saveConfiguration and
 * readConfiguration keep the log directory.
 */
package com.lorvetro.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ConfigTest
{
	@Test
	void languageWithoutJarFallsBackToClasspathFile()
	{
		// no languages/english.jar here: the language comes from /language.properties
		Config.setLanguage(0);
		assertEquals("en", Config.getLanguageProperties().getProperty("Language"));
	}

	@Test
	void savedSettingsKeepTheLogDirectory() throws Exception {
		Path file = Paths.get("includes/settings.ini");
		byte[] settings = Files.readAllBytes(file);
		String logDir = Config.logDir;
		try {
			Config.logDir = "logs/";
			Config.saveConfiguration();
			// Cleared so that the check proves readConfiguration set it.
			Config.logDir = null;
			Config.readConfiguration();
			assertEquals("logs/", Config.logDir);
		} finally {
			// The settings file bytes and the log directory are put back even when the check
			// fails.
			Files.write(file, settings);
			Config.logDir = logDir;
		}
	}
}
