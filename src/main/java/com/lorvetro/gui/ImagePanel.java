/*
 * Paints one image at its top-left corner over a background colour, in a panel fixed to the
 * image's size.
 */
package com.lorvetro.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public final class ImagePanel extends JPanel 
{
  private static final long serialVersionUID = 2864860769811414939L;
  private Image image;

  public ImagePanel(Image image, Color color)
  {
    this.image = image;
    // Preferred, minimum, maximum and current sizes are all taken from the image here. setImage
    // later repaints without resizing.
    Dimension size = new Dimension(image.getWidth(null), image.getHeight(null));
    setPreferredSize(size);
    setMinimumSize(size);
    setMaximumSize(size);
    setSize(size);
    setLayout(null);
    setBackground(color);
  }

  @Override
  public final void paintComponent(Graphics g)
  {
      super.paintComponent(g);
      g.drawImage(image, 0, 0, null);
  }

  public final void setImage(Image image)
  {
    this.image = image;
    repaint();
  }
}
