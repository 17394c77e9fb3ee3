package com.lorvetro.gui;

import com.jtattoo.plaf.AbstractTheme;

import java.util.Properties;

public final class MainTheme extends AbstractTheme {
	// Properties file with auxiliary definitions
	private static Properties strings = AirSpy.getProperties();
	
	/**
	 * Turns off the theme's background pattern and uses the configured Main_Name as logo text.
	 */
	@Override
	public final void setUpColor() {
		// do not paint background image
		backgroundPattern = false;
		// set logo title
		logoString = strings.getProperty("Main_Name");
	}
}
