/*
 * Shows the RSSI graph of one station in a dialog, with a label toggle and a close button
 * underneath. Both buttons are routed through actionPerformed by their action commands. Closing by
 * button or by window calls AirSpy.closeRssi. The show-label flag held by AirSpy is shared: the
 * toggle reads it at construction and writes it when clicked, and the graph panel reads it while
 * painting. setStationId and refresh both reload samples through the panel.
 */
package com.lorvetro.gui;

import javax.swing.border.TitledBorder;

public final class RssiGraphDialog extends javax.swing.JDialog implements java.awt.event.ActionListener {

  private static java.util.Properties labels = com.lorvetro.export.Config.getLanguageProperties();

  // to ensure compatibility during serialization (without warning)
  private static final long serialVersionUID = 1L;

  /**
   * Single-column grid holding the graph panel in the centre of the dialog.
   */
  private final javax.swing.JPanel graphHolder = new javax.swing.JPanel();

  // ID of the station whose graph is shown
  private long stationId;

  private RssiGraphPanel graph;

  /**
   * Kept as a field so actionPerformed can read its selection.
   */
  private javax.swing.JToggleButton labelToggle;

  /**
   * Creates the dialog.
   */

  public RssiGraphDialog(final long aStationId // ID of the station whose graph is shown
  ) {
    super();
    setTitle(labels.getProperty("DrawRSSIGraphDialog.Title"));

    // dispose on close and let AirSpy know the dialog is closing
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setIconImage(com.lorvetro.export.IconLoader.getOemSoftwareIcon());
    addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public final void windowClosing(final java.awt.event.WindowEvent aE) {
        AirSpy.closeRssi();
      }
    });
    // Remembered so that the label toggle and refresh can reload the same station later.
    stationId = aStationId;

    // Initial position 100,100 and size 863 by 525 pixels.
    setBounds(100,
            100,
            863,
            525);
    getContentPane().setLayout(new java.awt.BorderLayout());
    graphHolder.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
    getContentPane().add(graphHolder,
            java.awt.BorderLayout.CENTER);
    // GridLayout(0, 1) gives one column with rows as needed, so the single graph fills the holder.
    graphHolder.setLayout(new java.awt.GridLayout(0, 1, 0, 0));

    // The panel fetches its samples in its own constructor, so the graph has data on first paint.
    graph = new RssiGraphPanel(aStationId);
    graph.setBorder(new TitledBorder(null,
            labels.getProperty("DrawRSSIGraphDialog.Border"),
            TitledBorder.LEADING,
            TitledBorder.TOP,
            null,
            null));
    graphHolder.add(graph);
    graph.setLayout(new java.awt.GridLayout(0, 1, 0, 0));

    final javax.swing.JPanel buttonHolder = new javax.swing.JPanel();
    buttonHolder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
    getContentPane().add(buttonHolder,
            java.awt.BorderLayout.SOUTH);

    labelToggle = new javax.swing.JToggleButton(labels.getProperty("DrawRSSIGraphDialog.btnLabel.Titel"));
    labelToggle.setToolTipText(labels.getProperty("DrawRSSIGraphDialog.btnLabel.Tooltip"));
    // The action commands "label" and "close" must match the case strings in actionPerformed.
    labelToggle.setActionCommand("label");
    // Starts from the global flag so the button state matches how the panel paints.
    labelToggle.setSelected(AirSpy.isShowLabel());
    labelToggle.setIcon(new javax.swing.ImageIcon(com.lorvetro.export.IconLoader
            .getImage(labels.getProperty("Filenames.Icons.btn_log"))));
    labelToggle.setSelectedIcon(new javax.swing.ImageIcon(com.lorvetro.export.IconLoader
            .getImage(labels.getProperty("Filenames.Icons.btn_log_r"))));
    labelToggle.addActionListener(this);

    final javax.swing.JButton closeButton = new javax.swing.JButton(labels.getProperty("DrawRSSIGraphDialog.btnClose.Title"));
    closeButton.setToolTipText(labels.getProperty("DrawRSSIGraphDialog.btnClose.Tooltip"));
    closeButton.setActionCommand("close");
    closeButton.setIcon(new javax.swing.ImageIcon(com.lorvetro.export.IconLoader
            .getImage(labels.getProperty("Filenames.Icons.btn_off"))));
    closeButton.setSelectedIcon(new javax.swing.ImageIcon(com.lorvetro.export.IconLoader
            .getImage(labels.getProperty("Filenames.Icons.btn_off_r"))));
    closeButton.addActionListener(this);
    buttonHolder.add(labelToggle);
    buttonHolder.add(closeButton);
  }

  @Override
  public final void actionPerformed(final java.awt.event.ActionEvent aEvent) {
    // Any other command is ignored.
    switch (aEvent.getActionCommand()) {
      case "label":
        // takes over the state of the label toggle and redraws the graph
        AirSpy.setShowLabel(labelToggle.isSelected());
        // Setting the same ID again reloads the samples and repaints, which makes the new label
        // setting visible.
        graph.setStationId(stationId);
        break;

      case "close":
        // This is the same call the window listener makes, so both ways of closing take one path.
        AirSpy.closeRssi();
        break;
    }
  }

  // get new samples from class RecordingScheduler according to stationId
  public final void setStationId(final long aStationId) {
    stationId = aStationId;
    graph.setStationId(aStationId);
  }

  /**
   * Reloads the samples for the current station without changing it.
   */
  public final void refresh() {
    graph.setStationId(stationId);
  }
}
