package com.lorvetro.gui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the answer tables: every cell, text or number, centered in its column.
 */
public final class AnswerCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public AnswerCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
