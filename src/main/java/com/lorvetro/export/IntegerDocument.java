package com.lorvetro.export;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 
 * Document that accepts Integer Values only. Maximum length and maximum value
 * can be limited. Minimum value is not evaluated.
 * 
 */
public final class IntegerDocument extends PlainDocument {
	
	private static final long serialVersionUID = -6785400730029159602L;

	private int maxLength = 10;
	private int maxValue = -1;
	private int minValue = -1;

	/**
	 * 
	 * Constructor with no limitations
	 */
	public IntegerDocument() {
		super();
	}
	
	/**
	 * 
	 * Constructor with limitations
	 * 
	 * @param maxLength
	 *            Maximum number size
	 * @param maxValue
	 *            maximum number value (i.e. 60 if only accepts number up to 60)
	 */

	public IntegerDocument(int maxLength, int maxValue) {
		super();
		this.maxLength = maxLength;
		this.maxValue = maxValue;
	}

	@Override
	public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		
		
		int length = 0;

		// Input that would take the text beyond maxLength characters is dropped. The default is 10.
		if ((length = this.getLength()) + str.length() > maxLength) {
			return;
		}		
		
		try {
			
			// A lone minus does not parse, so typing it into an empty field is rejected.
			Integer i = Integer.parseInt(this.getText(0, offs) + str + this.getText(offs, length - offs));
			// The value -1 means no limit, so -1 itself cannot serve as a maximum. Example: a
			// maximum of 60 rejects 61.
			if(maxValue != -1) {
				if(i > maxValue) return;
			}
			if(minValue != -1) {
				if(i < minValue) return;
			}
			
		
		}
		catch (NumberFormatException e) {
			return;
		}

		super.insertString(offs, str, a);
	}
}
