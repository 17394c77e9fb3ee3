package com.lorvetro.export;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * 
 * Document that accepts numeric values only. In addition to maximum value and
 * maximum length, a warning value can be set. If a warning value is set, the
 * paragraph background is set to red on each accepted numeric insertion.
 * 
 */
public final class StyledLongDocument extends DefaultStyledDocument {

	private static final long serialVersionUID = -6785400730029159602L;
	private int maxLength = 10;
	private long maxValue = -1;
	private long warnValue = -1;

	/**
	 * 
	 * Constructor with no limits
	 * 
	 */

	public StyledLongDocument() {
		super();
	}

	/**
	 * 
	 * Constructor with maximum values
	 * 
	 * @param maxLength
	 *            Maximum number size
	 * @param maxValue
	 *            maximum number value (i.e. 60 if only accepts number up to 60)
	 */
	private StyledLongDocument(int maxLength, long maxValue) {
		super();
		this.maxLength = maxLength;
		this.maxValue = maxValue;
	}

	/**
	 * 
	 * Constructor with warning values
	 * 
	 * @param maxLength
	 *            Maximum number size
	 * @param maxValue
	 *            maximum number value (i.e. 60 if only accepts number up to 60)
	 * @param warnValue
	 *            value for warn indication
	 */
	public StyledLongDocument(int maxLength, long maxValue, long warnValue) {
		this(maxLength, maxValue);
		this.warnValue = warnValue;
	}

	@Override
	public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

		String curText = super.getText(0, super.getLength());

		// A minus is always placed at position 0, at most once. It is not checked against the
		// length limit.
		if (str.equals("-")) {

			if ((curText).indexOf("-") == -1) {
				super.insertString(0, str, a);
			}
			return;
		}

		int length = 0;

		// maxLength counts digits only. Example: with maxLength 3, the text -123 is allowed.
		int moreLength = maxLength;

		// Take care of possible minus sign here
		if (curText.contains("-")) {			
			moreLength += 1;
		}

		if ((length = this.getLength()) >= moreLength) {
			return;
		}

		try {

			Long i = Long.parseLong(this.getText(0, offs) + str + this.getText(offs, length - offs));
			if (maxValue != -1) {
				if (i > maxValue) {
					return;
				}
			}

			// warnValue acts only as an on switch, and its size is never compared with the input.
			// Once set, every accepted digit paints the paragraph red, and nothing here clears it.
			if (warnValue != -1) {
				SimpleAttributeSet set = new SimpleAttributeSet();
				StyleConstants.setBackground(set, Color.red);
				// The style covers the text present before this insertion.
				this.setParagraphAttributes(0, this.getLength(), set, false);
			}

		}
		catch (NumberFormatException ignore) {
			return;
		}

		super.insertString(offs, str, a);
	}
}
