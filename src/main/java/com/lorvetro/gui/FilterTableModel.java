/*
 * Shows RecordingScheduler's filter list as a read-only table with three text columns: profile, ID
 * and RSSI. It takes the list reference when constructed and keeps no listeners, so FilterDialog
 * displays changes by installing a new instance.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Filter;
import com.lorvetro.export.Config;

import java.util.Properties;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public final class FilterTableModel extends AbstractTableModel
{
  private static final long serialVersionUID = 5467918167992284446L;
  /* Bundle for the messages visualized within the panel */
  private static Properties bundle = Config.getLanguageProperties();
  
  private Vector<Filter> rows = null;

  public FilterTableModel() 
  {       
    // Reads the filter list once. Later changes show only through a new model or a repaint of this
    // same list.
    rows = RecordingScheduler.getFilters();
  }

  @Override
  public final int getRowCount()
  {
    // A null list shows as an empty table.
    if (rows == null) 
      return 0;
    return rows.size();
  }

  @Override
  public final int getColumnCount()
  {
    return 3;
  }

  @Override
  public final String getColumnName(int columnIndex)
  {
    switch(columnIndex)
    {
    case 0: return bundle.getProperty("FilterTableModel.MessageORG");
    case 1: return bundle.getProperty("FilterTableModel.EnOceanID");
    case 2: return bundle.getProperty("FilterTableModel.RSSI");
    }
    return null;
  }

  @Override
  public final Class<?> getColumnClass(int columnIndex)
  {
    return String.class;
  }

  @Override
  public final boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }

  @Override
  public final Object getValueAt(int rowIndex, int columnIndex)
  {
    switch(columnIndex)
    {
      case 0: return rows.get(rowIndex).getProfileText(); 
      case 1:
      {
        // The ID form is chosen at render time: hex text when HEX display is on, otherwise the
        // sender ID as a decimal number.
        if (AirSpy.isHexIdsEnabled())
          return rows.get(rowIndex).getIdText();
        else
          return Long.toString(rows.get(rowIndex).getSenderId());
      }
      case 2: return rows.get(rowIndex).getRssiText();
    }
    return null;
  }
       
  /**
   * Listeners are dropped, so this model never notifies the table of changes.
   */
  @Override
  public final void addTableModelListener(TableModelListener l)
  {      
  } 

  @Override
  public final void removeTableModelListener(TableModelListener l)
  {       
  }
}
