/*
 * Paints a line chart of one station's samples fetched from RecordingScheduler. Element 0 of each
 * sample is drawn as the RSSI series in green lines with red points. Element 1 is drawn as the
 * subtelegram series in blue. Both are plotted against sample position. Samples are loaded only in
 * the constructor and in setStationId. paintComponent only reads them, and it draws value text
 * only while AirSpy's show-label flag is set.
 */
package com.lorvetro.gui;

import java.awt.Color;
import java.awt.Font;

public final class RssiGraphPanel extends javax.swing.JPanel {

  private static java.util.Properties labels = com.lorvetro.export.Config.getLanguageProperties();

  // to ensure compatibility during serialization (without warning)
  private static final long serialVersionUID = 1L;

  /**
   * Each int[] is one sample, and list order is left-to-right order on the chart.
   */
  private java.util.Vector<int[]> samples;

  private long stationId;

  public RssiGraphPanel(final long aStationId) {
    super();
    stationId = aStationId;
    samples = com.lorvetro.answer.RecordingScheduler.getRssiSamples(stationId);
  }

  public final void setStationId(final long aStationId) {
    stationId = aStationId;
    samples = com.lorvetro.answer.RecordingScheduler.getRssiSamples(stationId);
    // Schedules paintComponent, which then draws the newly loaded samples.
    repaint();
  }

  @Override
  protected final void paintComponent(final java.awt.Graphics aG) {
    super.paintComponent(aG);
    final java.awt.Graphics2D g2 = (java.awt.Graphics2D) aG;

    g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
    // A 20-pixel margin is kept on every side, so the plot area is width-40 by height-40.
    final double height = getHeight();
    final double width = getWidth();

    // Draw y-axis.
    final java.awt.geom.Line2D yAxis = new java.awt.geom.Line2D.Double(20,
            20,
            20,
            height - 20);
    g2.draw(yAxis);

    // Draw x-axis.
    final java.awt.geom.Line2D xAxis = new java.awt.geom.Line2D.Double(20,
            height - 20,
            width - 20,
            height - 20);
    g2.draw(xAxis);

    // Write station ID
    java.awt.Font f = g2.getFont();
    g2.setFont(new java.awt.Font("Helvetica",
            Font.BOLD | Font.ITALIC,
            20));
    // Needs findRecording to find the station, because its label is dereferenced directly; the
    // text sits 170 pixels left of the right edge.
    g2.drawString("ID: " + com.lorvetro.answer.RecordingScheduler.findRecording(stationId).getLabel(),
            getWidth() - 170,
            30);
    // The original font is restored so the axis names and value labels use it and not the large
    // title font.
    g2.setFont(f);

    // Draw y-axis name.
    final java.awt.font.FontRenderContext frc = g2.getFontRenderContext();
    final java.awt.font.LineMetrics lm = f.getLineMetrics("0",
            frc);
    // Height of one text line, used to stack the y-axis name one character per line.
    final float sh = lm.getAscent() + lm.getDescent();
    String imgString = labels.getProperty("DrawRSSIGraph.RSSI") + "/" + labels
            .getProperty("DrawRSSIGraph.Subtelegrams");

    // Centres the stacked letters along the y axis. For example, with height 525, a 10-character
    // name and sh 15, this gives 20 + (485 - 150) / 2 = 187.5, plus the ascent.
    float y = 20 + ((float) (height - 40) - (imgString.length() * sh)) / 2.0f + lm.getAscent();
    float x;
    for (int i = 0; i < imgString.length(); i++) {
      String letter = String.valueOf(imgString.charAt(i));
      java.awt.geom.Rectangle2D bounds = f.getStringBounds(letter,
              frc);
      // Each letter is centred horizontally within the 20-pixel left margin.
      x = (20 - (float) bounds.getWidth()) / 2.0f;
      g2.drawString(letter,
              x,
              y);
      y += sh;
    }

    // Draw x-axis name.
    imgString = "time";
    // Centred across the full width and, on the next assignment, vertically within the bottom
    // margin.
    x = ((float) width
            - (float) f.getStringBounds(imgString,
              frc)
            .getWidth())
            / 2.0f;
    y = ((float) height - 20) + (20 - sh) / 2.0f + lm.getAscent();
    g2.drawString(imgString,
            x,
            y);

    // Draw values.
    final double inc = (width - 40) / Math.max(1, samples.size() - 1);
    double xVal;
    double yVal;
    java.awt.geom.Line2D segment;
    java.awt.geom.Ellipse2D point;

    // rssi
    g2.setPaint(Color.green.darker());
    // Each segment joins a sample to the next, so the loop stops one before the last sample.
    for (int i = 0; i < samples.size() - 1; i++) {
      xVal = 20 + (i * inc);
      // Three pixels per unit above the x axis, so a value of 50 sits 150 pixels up; values are
      // not scaled to the panel height.
      yVal = (height - 20) - (samples.get(i)[0] * 3.0);
      final double xVal2 = 20 + ((i + 1) * inc);
      final double yVal2 = (height - 20) - (samples.get(i + 1)[0] * 3.0);
      segment = new java.awt.geom.Line2D.Double(xVal,
              yVal,
              xVal2,
              yVal2);
      g2.draw(segment);
    }
    // rssi (data points and labels)
    g2.setPaint(Color.red);
    for (int i = 0; i < samples.size(); i++) {
      xVal = 20 + (i * inc);
      yVal = (height - 20) - (samples.get(i)[0] * 3.0);
      if (AirSpy.isShowLabel()) {
        // RSSI text is prefixed with a minus sign, so a stored 70 reads "-70", and it is placed 1
        // pixel left of and 3 pixels above the point.
        g2.drawString('-' + Integer.toString(samples.get(i)[0]),
                (float) xVal - 1.0f,
                (float) yVal - 3.0f);
      }
      // A 4-pixel circle centred on the sample.
      point = new java.awt.geom.Ellipse2D.Double(xVal - 2,
              yVal - 2,
              4,
              4);
      g2.fill(point);
    }

    // subtelegrams (connecting lines)
    g2.setPaint(Color.blue.brighter());
    // Same mapping as the RSSI series, but from element 1.
    for (int i = 0; i < samples.size() - 1; i++) {
      xVal = 20 + (i * inc);
      yVal = (height - 20) - (samples.get(i)[1] * 3.0);
      final double xVal2 = 20 + ((i + 1) * inc);
      final double yVal2 = (height - 20) - (samples.get(i + 1)[1] * 3.0);
      segment = new java.awt.geom.Line2D.Double(xVal,
              yVal,
              xVal2,
              yVal2);
      g2.draw(segment);
    }
    // subtelegrams (data points and labels)
    g2.setPaint(Color.blue.darker());
    for (int i = 0; i < samples.size(); i++) {
      xVal = 20 + (i * inc);
      yVal = (height - 20) - (samples.get(i)[1] * 3.0);
      if (AirSpy.isShowLabel()) {
        // Count labels are drawn without a sign.
        g2.drawString(Integer.toString(samples.get(i)[1]),
                (float) xVal - 1.0f,
                (float) yVal - 3.0f);
      }
      point = new java.awt.geom.Ellipse2D.Double(xVal - 2,
              yVal - 2,
              4,
              4);
      g2.fill(point);
    }
  }
}
