/*
 * Draws each entry of a JList as a centred icon. The entry's value is an Integer index into the
 * icon array given at construction. One JLabel is restyled and returned for every cell, with
 * background and foreground colours taken from the list according to selection.
 */
package com.lorvetro.gui;

public final class IconCellRenderer extends javax.swing.JLabel implements javax.swing.ListCellRenderer<Object> {

  private static final long serialVersionUID = 8438345724076447810L;

  private javax.swing.ImageIcon[] icons;

  public IconCellRenderer(final javax.swing.ImageIcon[] aIcons) {
    super();
    // The array reference is kept as given, so later changes to its elements show on the next
    // paint.
    icons = aIcons;
    // Without opacity the label would not paint the selection and background colours set below.
    setOpaque(true);
    setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    setVerticalAlignment(javax.swing.SwingConstants.CENTER);
  }

  /**
   * aValue must be a non-null Integer within the icon array's bounds, otherwise the cast or the
   * array access throws.
   */
  @Override
  public final java.awt.Component getListCellRendererComponent(final javax.swing.JList<?> aList,
                                                               final Object aValue,
                                                               final int aIndex,
                                                               final boolean aIsSelected,
                                                               final boolean aCellHasFocus) {
    // the value is the index into the icon array

    final int iconIndex = (Integer) aValue;

    if (aIsSelected) {
      setBackground(aList.getSelectionBackground());
      setForeground(aList.getSelectionForeground());
    } else {
      setBackground(aList.getBackground());
      setForeground(aList.getForeground());
    }

    // set the icon, and the list's font if there is one

    final javax.swing.ImageIcon icon = icons[iconIndex];
    setIcon(icon);
    // When the slot is null the font is left as the previous cell set it.
    if (icon != null) {
      setFont(aList.getFont());
    }
    return this;
  }

}
