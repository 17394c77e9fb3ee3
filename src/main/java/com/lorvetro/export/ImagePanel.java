package com.lorvetro.export;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * Zeichenfläche für Grafiken. Das Bild wird per {@link #setImage(Image image) setImage} gesetzt.
 */
public final class ImagePanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private Image image = null;
	private boolean loaded = false;
	private boolean dirty = false;

	/**
	 * Standardgröße ist 32x32 (Pixel).
	 */
	public ImagePanel() {
		super();
		// The size is set as well because, under a parent with no layout manager such as
		// WizardHeader's, the preferred size alone is never applied.
		setPreferredSize(new Dimension(32, 32));
		setSize(32, 32);
	}

	/**
	 * Zeichnet das Bild.
	 */
	public final void paint(Graphics g) {
		// The image is drawn after the default painting, at 0,0 and unscaled. Any part wider or
		// taller than the component is cut off.
		super.paint(g);
		
		Image image;
	
		if (this.image != null)
			image = this.image;
		else
			return;
		
		if (image != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.drawImage(image, 0, 0, null);

		}
	}
	
	/**
	 * Gibt das aktuell geladene Bild zurück.
	 * @return Aktuelles Bild.
	 */
	public final Image getImage() {
		return image;
	}

	/**
	 * Setzt die Grafik ein. Initiiert ein {@link #repaint()} und ändert die Größe.
	 * @param image Bild, das gezeichnet werden soll.
	 */
	public final void setImage(Image image) {
		
		// Null is ignored, and the previous image stays. For an image whose size is not known yet,
		// getWidth and getHeight return -1.
		if (image != null) {
			this.image = image;
			setPreferredSize(new Dimension(image.getWidth(null),
					image.getHeight(null)));
			validate();
			repaint();
		}

	}
		
}
