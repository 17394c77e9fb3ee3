/*
 * Backs a read-only Swing table in which each row is one pending answer and each of the six
 * columns is one field of a packet. Column headers come from the language properties. getValueAt
 * takes the row's Answer when it has one. Otherwise it reads the same fields from the row's
 * missing-signal packet, and column 0 then shows a localized label instead of a time. Nothing in
 * this class adds to the answer list.
 */
package com.lorvetro.gui;

import javax.swing.table.AbstractTableModel;

public final class AllAnswerTableModel extends AbstractTableModel {

  // for table entries of the list

  private static final long serialVersionUID = 5467918167992284446L;

  /**
   * Loaded once when the class initializes and shared by every instance.
   */
  private static java.util.Properties labels = com.lorvetro.export.Config.getLanguageProperties();

  /**
   * Package-visible list backing the rows, where index i is table row i, so its size is the row
   * count.
   */
  java.util.Vector<com.lorvetro.answer.PendingAnswer> answers = null;

  public AllAnswerTableModel() {
    answers = new java.util.Vector<>();
  }

  @Override
  public final int getRowCount() {
    return answers.size();
  }

  @Override
  public final int getColumnCount() {
    // Fixed at six, which must match the cases handled in getColumnName and getValueAt.
    return 6;
  }

  @Override
  public final String getColumnName(final int aIndex) {
    switch (aIndex) {
      case 0:
        return labels.getProperty("AllAnswerListTableModel.Time");

      case 1:
        return labels.getProperty("AllAnswerListTableModel.ID");

      case 2:
        return labels.getProperty("AllAnswerListTableModel.RSSI_OUT");

      case 3:
        return labels.getProperty("AllAnswerListTableModel.RSSI_IN");

      case 4:
        return labels.getProperty("AllAnswerListTableModel.SubtelCount_IN");

      case 5:
        return labels.getProperty("AllAnswerListTableModel.Status_IN");
    }
    // Indices outside 0 to 5 get a null header.
    return null;
  }

  @Override
  public final java.lang.Class<?> getColumnClass(final int aIndex) {
    // ID and time are text; the other columns hold numbers, which sort as numbers
    return aIndex < 2 ? String.class : Comparable.class;
  }

  @Override
  public final boolean isCellEditable(final int aRow,
                                      final int aColumn) {
    // Every cell is read-only, so a JTable never starts an editor and never calls setValueAt
    // through editing.
    return false;
  }

  @Override
  public final Object getValueAt(final int aRow,
                                 final int aColumn) {
    // | time | ID | RSSI_OUT | RSSI_IN | subtelegramcount | status |
    com.lorvetro.packet.Answer answer;

    // A null Answer falls through to the missing-signal branch below.
    if ((answer = answers.get(aRow).getAnswer()) != null) {
      // Answer packet present
      switch (aColumn) {
        case 0:
          return answer.getTime();

        case 1:
          final com.lorvetro.answer.Sensor s;
          // Shows the recorded sensor's label if one matches the ID. Otherwise the ID is shown in
          // hex with "0x" when HEX is on, else in decimal.
          return (s = com.lorvetro.answer.RecordingScheduler.findRecording(answer.getSenderId())) != null ? s.getLabel() : AirSpy
                  .isHexIdsEnabled() ? "0x"
                  + com.lorvetro.export.ByteUtil.toHex(answer.getSenderId(), false) : Long.toString(answer.getSenderId());

        case 2:
          // Shows element 4 of the packet data negated, so a stored 70 appears as -70.
          return -answer.getData()[4];

        case 3:
          return answer.getRssi();

        case 4:
          return answer.getSubtelCount();

        case 5:
          return answer.getStatus();
      }
      // Columns outside 0 to 5 yield null.
      return null;
    }

    // no Answer, must be MissingSignal

    final com.lorvetro.packet.Answer ms = answers.get(aRow).getMissingSignalPacket();
    // Columns 1 to 5 mirror the answer branch field for field, using the missing-signal packet.
    switch (aColumn) {
      case 0:
        return labels.getProperty("AllAnswerListTableModel.MissingSignal");

      case 1:
        final com.lorvetro.answer.Sensor s;
        // Same lookup as the answer branch: the recorded sensor's label wins, then hex or decimal
        // depending on the HEX setting.
        return (s = com.lorvetro.answer.RecordingScheduler.findRecording(ms.getSenderId())) != null ? s.getLabel()
                : (AirSpy.isHexIdsEnabled() ? "0x"
                + com.lorvetro.export.ByteUtil.toHex(ms.getSenderId(), false) : Long.toString(ms.getSenderId()));

      case 2:
        return -ms.getData()[4];

      case 3:
        return ms.getRssi();

      case 4:
        return ms.getSubtelCount();

      case 5:
        return ms.getStatus();
    }

    return null;
  }

  @Override
  public final void setValueAt(final Object aValue,
                               final int aRow,
                               final int aColumn) {
    // nothing to do here
  }

  @Override
  public final void addTableModelListener(final javax.swing.event.TableModelListener l) {
    // Both listener overrides only delegate to AbstractTableModel.
    super.addTableModelListener(l);
  }

  @Override
  public final void removeTableModelListener(final javax.swing.event.TableModelListener l) {
    super.removeTableModelListener(l);
  }

}
