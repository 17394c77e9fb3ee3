package com.lorvetro.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
