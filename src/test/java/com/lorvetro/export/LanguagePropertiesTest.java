package com.lorvetro.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every key, image and colour the code reads must ship: the keys are taken from the sources
 * (string literals passed to getProperty, getPropertyIcon and getColor).
 */
class LanguagePropertiesTest {

	private static TreeSet<String> keysRead(String call) throws IOException {
		// A literal followed by + is the start of a key the code completes, e.g. "Dialog." + key.
		Pattern pattern = Pattern.compile("(?<!System\\.)" + call + "\\(\\s*\"([^\"]+)\"(\\s*\\+)?");
		TreeSet<String> keys = new TreeSet<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
				// Config reads the settings.ini keys with the same call.
				if (file.endsWith("Config.java")) continue;
				Matcher m = pattern.matcher(Files.readString(file));
				while (m.find()) keys.add(m.group(1) + (m.group(2) == null ? "" : "*"));
			}
		}
		return keys;
	}

	@Test
	void everyKeyTheCodeReadsIsInTheLanguageFile() throws IOException {
		Properties properties = Config.getLanguageProperties();
		TreeSet<String> missing = keysRead("getProperty");
		missing.addAll(keysRead("getPropertyIcon"));
		missing.removeIf(key -> key.endsWith("*")
				? properties.stringPropertyNames().stream().anyMatch(k -> k.startsWith(key.substring(0, key.length() - 1)))
				: properties.containsKey(key));
		assertEquals("[]", missing.toString());
	}

	@Test
	void everyImageNamedInTheLanguageFileLoads() throws IOException {
		TreeSet<String> missing = new TreeSet<>();
		for (String key : Config.getLanguageProperties().stringPropertyNames()) {
			if (key.matches("Filenames\\.(Icons|BackGround|RSSI)\\..*") && IconLoader.getPropertyIcon(key) == null) {
				missing.add(key);
			}
		}
		assertEquals("[]", missing.toString());
	}

	@Test
	void everyColourTheCodeReadsIsInTheColourMap() throws IOException {
		List<String> lines = Files.readAllLines(Paths.get("includes/color.map"));
		for (String key : keysRead("getColor")) {
			assertTrue(lines.stream().anyMatch(l -> l.matches(Pattern.quote(key) + "=\\d+,\\d+,\\d+")), key);
		}
	}
}
