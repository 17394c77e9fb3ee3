/*
 * Lays out a header strip of fixed 54-pixel height with absolute positions: an etched content
 * panel holds an ImagePanel at the left, a bold header label, a text label below it and a
 * GradientPanel along the bottom. Changing the image, header or text, or any size or bounds, calls
 * updateLayout, which places the labels from their preferred widths and the current component
 * width. Background color is read from and set on the content panel, not on this component.
 */
package com.lorvetro.export;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public final class WizardHeader extends JComponent {

	private static final long serialVersionUID = 1L;

	private ImagePanel imagePanel = new ImagePanel();
	
	private JLabel headerLabel = new JLabel();
	
	private JLabel textLabel = new JLabel();
	
	private GradientPanel gradientBar = new GradientPanel();
	
	private JPanel contentPanel = new JPanel();
	
	private boolean sized = false;

	public WizardHeader() {
		imagePanel.setLocation(10, 7);

		headerLabel.setBounds(new Rectangle(59, 5, 36, 18));
		headerLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
		headerLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		headerLabel.setText("JWizardHeader");
		textLabel.setBounds(new Rectangle(84, 25, 11, 14));
		textLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textLabel.setText("JWizardText");
		gradientBar.setLocation(2, 44);
		contentPanel.setLayout(null);
		contentPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		contentPanel.add(imagePanel);
		contentPanel.add(headerLabel);
		contentPanel.add(textLabel);
		contentPanel.add(gradientBar);
		
		// Min and max share height 54, so layouts that honor them keep the header at that height.
		setPreferredSize(new Dimension(160, 54));
		setMinimumSize(new Dimension(0, 54));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 54));
		
		add(contentPanel);

		validate();
		repaint();
	}

	public final void setImage(Image newImage) {
		imagePanel.setImage(newImage);
		updateLayout();
	}
	
	private void updateLayout() {
		int hW = headerLabel.getPreferredSize().width;
		int tW = textLabel.getPreferredSize().width;
		int headerW = (tW >= hW)?tW:hW;
		// Centers the wider label, shifted 25 left when the text label has width; e.g. width 400,
		// hW 100, tW 200 gives 200 - 100 - 25 = 75.
		int headerX = getWidth() / 2 - headerW / 2 - (tW == 0?0:25);
		
		
		// With an image, the labels start at 59 or further right, past the image slot at x = 10;
		// before any sizing getWidth() is 0, so the value is always clamped here.
		if ((imagePanel.getImage() != null) && (headerX < 59)) {
			headerX = 59;
		} else if (headerX < 5) {
			headerX = 5;
		}
		
		// This is now the right edge needed, used as the preferred width; the example above gives
		// 75 + 35 + 200 = 310.
		if (hW >= tW) {
			headerW = headerX + hW;
		} else {
			headerW = headerX + 35 + tW;
		}
		
		headerLabel.setBounds(headerX, 5, getWidth() - 64, 18);
		textLabel.setBounds(headerLabel.getX() + 30, 25, getWidth() - 89, 14);
		
		setPreferredSize(new Dimension(headerW, getPreferredSize().height));
	}
	
	public final void setHeader(String header) {
		headerLabel.setText(header);
		updateLayout();
	}
	
	public final void setText(String text) {
		textLabel.setText(text);
		updateLayout();
	}

	public final void setBounds(int x, int y, int width, int height) {
		// super runs first because updateLayout and the gradient bar read the new width and
		// height.
		super.setBounds(x, y, width, height);
		updateLayout();
		gradientBar.setBounds(2, getHeight() - 12, width - 4, 10);
		contentPanel.setBounds(0, 0, width, height);
	}
	
	public final void setBounds(Rectangle rec) {
		int x = (int)rec.getX();
		int y = (int)rec.getY();
		int width = (int)rec.getWidth();
		int height = (int)rec.getHeight();
		
		super.setBounds(x, y, width, 54);
		updateLayout();
		gradientBar.setBounds(2, getHeight() - 12, width - 4, 10);
		contentPanel.setBounds(0, 0, width, height);
	}
	
	public final void setSize(Dimension dim) {
		int width = (int)dim.getWidth();
		int height = (int)dim.getHeight();
		
		super.setSize(width, 54);
		updateLayout();
		gradientBar.setBounds(2, getHeight() - 12, width - 4, 10);
		contentPanel.setSize(width, height);
	}
	
	public final void setSize(int w, int h) {
		super.setSize(w, h);
		updateLayout();
		gradientBar.setBounds(2, getHeight() - 12, w - 4, 10);
		contentPanel.setSize(w, h);
	}
	
	public final void setBackground(Color color) {
		contentPanel.setBackground(color);
	}
	
	public final Color getBackground() {
		return contentPanel.getBackground();
	}

}
