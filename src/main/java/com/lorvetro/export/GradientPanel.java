/*
 * Paints a horizontal color gradient across the whole component, with both end colors read once
 * from AirSpy when it is constructed.
 */
package com.lorvetro.export;

import com.lorvetro.gui.AirSpy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

import javax.swing.JComponent;

/**
 * Erzeugt einen einfachen, farbcodierten Gradientenbalken.
 */
public final class GradientPanel extends JComponent {

	private static final long serialVersionUID = 1L;
	
	private Color fromColor, toColor;

	/**
	 * Standardgröße und Farben aus {@link AirSpy}.
	 */
	public GradientPanel() {
		super();
		fromColor = AirSpy.getColor("mes.gradient.from");
		toColor = AirSpy.getColor("mes.gradient.to");
		setPreferredSize(new Dimension(100, 10));
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;

		// Spans x = 0 to the current width, so it stretches with the component; false makes it
		// non-repeating.
		Paint gradient = new GradientPaint(0, 0, fromColor, this.getWidth(), 0, toColor, false);
		g2.setPaint(gradient);

		// alles mit Farbe füllen
		Shape shape = g.getClip();
		// Fills only the clip area being repainted.
		g2.fill(shape);
	}
	
}
