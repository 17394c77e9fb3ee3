package com.sun.java.swing.plaf.windows;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * A stand-in for the Windows look-and-feel file chooser UI, which exists only in Windows JDKs.
 * FileDialogs creates it and calls installUI; the Metal file chooser UI does the work.
 */
public class WindowsFileChooserUI extends MetalFileChooserUI
{
	public WindowsFileChooserUI(JFileChooser filechooser)
	{
		super(filechooser);
	}
}
