/*
 * Swing file-chooser filter that lists every directory, so the user can still move between
 * folders, and otherwise only files whose name ends in .xml, ignoring case.
 */
package com.lorvetro.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class XmlFileFilter extends FileFilter
{
	@Override
	public boolean accept(File f) 
	{
		String filename = f.getName().toLowerCase();

		if ( f.isDirectory() == true ) 
		{
			return true;
		}

		// accept only files with the .xml extension
		if ( filename.endsWith( ".xml" ) == true ) 
		{
			return true;
		}

		return false;
	}

	@Override
	public String getDescription() 
	{
		return "XML File";
	}
}
