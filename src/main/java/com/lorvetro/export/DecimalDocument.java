package com.lorvetro.export;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 
 * Document that restricts textfields to accept decimal values. Includes an
 * upper boundary and size of fractional part. A minus sign is only accepted
 * if the lower boundary is negative.
 * 
 */
public final class DecimalDocument extends PlainDocument {

	private static final long serialVersionUID = -4845962131002781697L;

	private double minValue = -1;
	private double maxValue = 0;
	private int decimalPlaces = 1;
	
	/**
	 * 
	 * Constructor. Includes decimal place
	 * 
	 * @param min
	 *            Minimal acceptable value
	 * @param max
	 *            Maximum acceptable value
	 * @param decimals
	 * 			  Number of decimal places
	 */
	public DecimalDocument(double min, double max,int decimals) {

		super();
		this.minValue = min;
		this.maxValue = max;
		decimalPlaces = decimals;		
	}

	@Override
	public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

		String newString;
	

		// A point is checked before parsing, because a lone point does not parse. It is accepted
		// only if the text has none yet.
		if (str.equals(".")) {
			if ((super.getText(0, super.getLength())).indexOf(".") == -1) {
				super.insertString(offs, str, a);
			}
			return;
		}

		// A minus is accepted once, and only when the minimum is negative. It goes in at the
		// cursor position.
		if (str.equals("-")) {
			if (minValue < 0) {
				if ((super.getText(0, super.getLength())).indexOf("-") == -1) {
					super.insertString(offs, str, a);
				}
				return;
			}
			else {
				return;
			}

		}

		// Get the existing content
		String actual = super.getText(0, super.getLength());

		// create the new content
		try {
			// offs is the location of the insertion

			String before = actual.substring(0, offs);
			String after = actual.substring(offs, actual.length());
			before += str;
			newString = before + after;

			// Only digits, one point and, for a negative minimum, a leading minus are taken. parseDouble
			// alone would also take "2d", "2f", "1e3" or a pasted minus.
			if (!newString.matches((minValue < 0 ? "-?" : "") + "\\d*\\.?\\d*")) {
				return;
			}
			// Any text that does not parse as a double is dropped by the empty catch below.
			Double value = Double.parseDouble(newString);

			// The fraction length is limited. Example: with 2 decimals, 3.14 is accepted and 3.141
			// is rejected.
			if (newString.indexOf(".") != -1) {
				String fraction = newString.substring(newString.indexOf(".") + 1);

				// Only the upper bound is checked. The minimum only decides whether a minus sign
				// is allowed.
				if((value <= maxValue)  &&  (fraction.length() <= decimalPlaces)) {					
					super.insertString(offs, str, a);
				}
			}
			else {
				if (value <= maxValue) {
					super.insertString(offs, str, a);
				}
			}

		}
		catch (NumberFormatException e) {

		}

	}
}
