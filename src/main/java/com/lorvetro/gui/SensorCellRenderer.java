/*
 * Renders each list row for a Sensor as a three-line HTML label: a bold hex id, the display name,
 * and an RSSI line, with an icon chosen from the sensor's profile and channel. All colors are read
 * once in the constructor. Text colors are kept as hex strings so they can be spliced into font
 * tags, while background, foreground and border colors stay as Color objects. Each render call
 * picks background and border from the sensor's active state and the selection flag, picks text
 * colors from the same two inputs, and sets a tooltip with an id and the long description. The one
 * label instance is reconfigured and returned for every row.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.Sensor;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.Config;
import com.lorvetro.export.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * As with any list cell renderer, this single JLabel is painted once per visible row, so every
 * property that varies by row must be set on every call or the previous row's value carries over.
 */
public final class SensorCellRenderer extends JLabel implements ListCellRenderer 
{
	private static final long serialVersionUID = 6562387169729211269L;
	/**
	 * Loaded once for the class; only the two tooltip prefix keys are read from it.
	 */
	private static Properties strings = Config.getLanguageProperties();
	
	/**
	 * Row colors used when the active state is neither 1 nor 2.
	 */
	private Color selectedBackground;
	private Color selectedForeground;
	
	private Color background;
	private Color foreground;

	/**
	 * Row colors for active state 1 or 2, split by selection.
	 */
	private Color highlightSelectedBackground;
	private Color highlightSelectedForeground;

	private Color highlightBackground;
	private Color highlightForeground;
	
	/**
	 * The learn color is the left-hand border drawn only for active state 2; the separator is the
	 * one-pixel bottom line every row gets.
	 */
	private Color learnBorderColor;
	private Color separatorBorderColor;
	
	/**
	 * Text colors as hex strings. The three groups color the id, name and RSSI lines, each in four
	 * variants: selected or not, and active state above zero or not.
	 */
	private String topTextNotSelected;
	private String topTextNotSelectedHighlighted;
	private String topTextSelected;
	private String topTextSelectedHighlighted;

	private String middleTextNotSelected;
	private String middleTextNotSelectedHighlighted;
	private String middleTextSelected;
	private String middleTextSelectedHighlighted;
	
	private String bottomTextNotSelected;
	private String bottomTextNotSelectedHighlighted;
	private String bottomTextSelected;
	private String bottomTextSelectedHighlighted;
	
	/**
	 * Colors for the RSSI number itself. Red, yellow and green are picked by threshold for
	 * unselected rows, while selected rows use one of the two fixed colors whatever the value.
	 */
	private String rssiRedHex;
	private String rssiYellowHex;
	private String rssiGreenHex;
	private String rssiSelectedHex;
	private String rssiSelectedHighlightedHex;

	
	/**
	 * Constructor.
	 */
	public SensorCellRenderer() 
	{
		// JLabel does not paint its background unless opaque, so without this the selection and
		// highlight backgrounds would not show.
		setOpaque(true);
		
		selectedBackground = AirSpy.getColor("mes.list.background.selected");
		selectedForeground = AirSpy.getColor("mes.list.foreground.selected");
		
		background = AirSpy.getColor("mes.list.background.notSelected");
		foreground = AirSpy.getColor("mes.list.foreground.notSelected");

		highlightSelectedBackground = AirSpy.getColor("mes.list.background.highlight.selected");
		highlightSelectedForeground = AirSpy.getColor("mes.list.foreground.highlight.selected");

		highlightBackground = AirSpy.getColor("mes.list.background.highlight.notSelected");
		highlightForeground = AirSpy.getColor("mes.list.foreground.highlight.notSelected");
		
		learnBorderColor = AirSpy.getColor("mes.list.border.learn");
		separatorBorderColor = AirSpy.getColor("mes.list.border.seperator");

		// The hex form is inserted directly as the font color attribute in the HTML built for each
		// row.
		topTextNotSelected = ByteUtil.toHex(AirSpy.getColor("mes.list.text.top.notSelected"));
		topTextNotSelectedHighlighted = ByteUtil.toHex(AirSpy.getColor("mes.list.text.top.notSelected.highlighted"));
		topTextSelected = ByteUtil.toHex(AirSpy.getColor("mes.list.text.top.selected"));
		topTextSelectedHighlighted = ByteUtil.toHex(AirSpy.getColor("mes.list.text.top.selected.highlighted"));

		middleTextNotSelected = ByteUtil.toHex(AirSpy.getColor("mes.list.text.middle.notSelected"));
		middleTextNotSelectedHighlighted = ByteUtil.toHex(AirSpy.getColor("mes.list.text.middle.notSelected.highlighted"));
		middleTextSelected = ByteUtil.toHex(AirSpy.getColor("mes.list.text.middle.selected"));
		middleTextSelectedHighlighted = ByteUtil.toHex(AirSpy.getColor("mes.list.text.middle.selected.highlighted"));
		
		bottomTextNotSelected = ByteUtil.toHex(AirSpy.getColor("mes.list.text.bottom.notSelected"));
		bottomTextNotSelectedHighlighted = ByteUtil.toHex(AirSpy.getColor("mes.list.text.bottom.notSelected.highlighted"));	
		bottomTextSelected = ByteUtil.toHex(AirSpy.getColor("mes.list.text.bottom.selected"));
		bottomTextSelectedHighlighted =  ByteUtil.toHex(AirSpy.getColor("mes.list.text.bottom.selected.highlighted"));	
		
		rssiRedHex =  ByteUtil.toHex(AirSpy.getColor("mes.list.rssi.red"));	
		rssiYellowHex = ByteUtil.toHex(AirSpy.getColor("mes.list.rssi.yellow"));	
		rssiGreenHex =  ByteUtil.toHex(AirSpy.getColor("mes.list.rssi.green"));	
		rssiSelectedHex =  ByteUtil.toHex(AirSpy.getColor("mes.list.rssi.selected"));	
		rssiSelectedHighlightedHex =  ByteUtil.toHex(AirSpy.getColor("mes.list.rssi.selected.highlighted"));	
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
	{
		// value must be a Sensor; any other element type in the list fails here with a
		// ClassCastException.
		Sensor sensor = (Sensor) value;
		// Reset to the plain separator on every call so a learn border set for an earlier state-2
		// row does not stay on the shared label.
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, separatorBorderColor));
		
		// Set Icon
		if(sensor.getProfile() == null)
		{
			// A sensor without a profile gets the generic icon; a new ImageIcon is wrapped around
			// the loaded image on each render.
			setIcon(new ImageIcon(IconLoader.getRpsIcon()));
		}
		else
		{
			setIcon(new ImageIcon(IconLoader.getSensorIcon(sensor.getProfile(), sensor.getChannel())));	
		}
		
		// Set selection and learn state
		if(sensor.getActiveState() == 1)
		{
	    	// Active state 1 uses the highlight colors, chosen by selection, and keeps the plain
	    	// separator border.
	    	if (isSelected) 
	    	{
	    		setBackground(highlightSelectedBackground);
	    		setForeground(highlightSelectedForeground);
	    	} 
	    	else 
	    	{
	    		setBackground(highlightBackground);
	    		setForeground(highlightForeground);
			}
		} 
		else if(sensor.getActiveState() == 2)
		{
	    	// State 2 uses the same highlight colors plus a three-pixel left learn border; both
	    	// branches set the same border.
	    	if (isSelected) 
	    	{
	    		setBackground(highlightSelectedBackground);
	    		setForeground(highlightSelectedForeground);
	    		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 3, learnBorderColor));
	    	} 
	    	else 
	    	{
	    		setBackground(highlightBackground);
	    		setForeground(highlightForeground);
	    		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 3, learnBorderColor));
			}
		}
    	else if (isSelected) 
    	{
    		// Any other state, including 0 and negatives, gets the plain colors. A positive state
    		// other than 1 or 2 also lands here, yet the text below still uses its highlighted
    		// colors because that test is for a value above zero.
    		setBackground(selectedBackground);
    		setForeground(selectedForeground);
    	} 
    	else 
    	{
    		setBackground(background);
    		setForeground(foreground);
		}
    	
		// Stays 0 when the sensor has no telegram or reading it throws, so the row then shows "-0
		// dB".
		int rssi = 0;

		// Set rssi value
		if(sensor.getTelegram() != null)
		{
			try
			{
				rssi = sensor.getTelegram().getRssi();
			}
			catch(Exception e){}
		}
				
		// Set text
		if(isSelected)
		{
			// Selected rows ignore the thresholds and color the number with the fixed selected or
			// selected-highlighted color.
			if(sensor.getActiveState() > 0)
			{
				// The leading html tag makes JLabel render markup as three lines. The run of
				// non-breaking spaces pads the value away from the "RSSI:" label, and the stored
				// value is printed after a minus sign, so 65 shows as "-65 dB".
				this.setText("<html><B><font color=" + topTextSelectedHighlighted + ">" + sensor.getHexId() +
						"<br></font></B><font color=" + middleTextSelectedHighlighted + ">" + sensor.getDisplayName() + 
						"<br></font><font color=" + bottomTextSelectedHighlighted + ">" +
						"<B>RSSI:<font color=" + rssiSelectedHighlightedHex + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-" + 
						rssi + " dB</B></font></html>");
			}
			else
			{
				this.setText("<html><B><font color=" + topTextSelected + ">" + sensor.getHexId() +
						"<br></font></B><font color=" + middleTextSelected + ">" + sensor.getDisplayName() + 
						"<br></font><font color=" + bottomTextSelected + ">" +
						"<B>RSSI:<font color=" + rssiSelectedHex + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-" + 
						rssi + " dB</B></font></html>");
			}
		}
		else
		{
			String rssiColor;
			// Thresholds are tested from B down: a value at or above B is red, at or above A but
			// below B is yellow, and anything lower is green. For instance, with A at 60 and B at
			// 80, a reading of 70 is yellow and 85 is red.
			if(rssi >= Config.thresholdB)
			{
				rssiColor = rssiRedHex;
			}
			else if(rssi >= Config.thresholdA)
			{
				rssiColor = rssiYellowHex;
			}
			else
			{
				rssiColor = rssiGreenHex;
			}
			if(sensor.getActiveState() > 0)
			{
				this.setText("<html><B><font color=" + topTextNotSelectedHighlighted + ">" + sensor.getHexId() +
						"<br></font></B><font color=" + middleTextNotSelectedHighlighted + ">" + sensor.getDisplayName() + 
						"<br></font><font color=" + bottomTextNotSelectedHighlighted + ">" +
						"<B>RSSI:<font color=" + rssiColor + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-" + 
						rssi + " dB</B></font></html>");
			}
			else
			{
				this.setText("<html><B><font color=" + topTextNotSelected + ">" + sensor.getHexId() +
						"<br></font></B><font color=" + middleTextNotSelected + ">" + sensor.getDisplayName() + 
						"<br></font><font color=" + bottomTextNotSelected + ">" +
						"<B>RSSI:<font color=" + rssiColor + ">" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-" + 
						rssi + " dB</B></font></html>");
			}
		}

		//Set tooltip
		if(AirSpy.isHexIdsEnabled())
		{
    		// The tooltip shows the decimal ID when HEX is on and the hex ID
    		// otherwise.
    		this.setToolTipText("<html>" + strings.getProperty("ScrollPaneCellRenderer.DEC") + sensor.getID() + "<br>" + sensor.getLongDesc() + "</html>");
		}
		else
		{
    		this.setToolTipText("<html>" + strings.getProperty("ScrollPaneCellRenderer.HEX") + sensor.getHexId() + "<br>" + sensor.getLongDesc() + "</html>");
		}
    		
		// The list paints this label for the current row at once, before asking for the next row
		// with new settings.
		return this;
	}
}
