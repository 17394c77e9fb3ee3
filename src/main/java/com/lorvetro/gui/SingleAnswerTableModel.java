/*
 * Presents the answers of one pending session, chosen by message id from RecordingScheduler's
 * pending list, as a read-only five-column table. The constructor binds the session at once, and
 * getRowCount and getValueAt read it on every call, so both rely on bindActiveSession having found
 * a match. Rows are read live from the session's answer list rather than copied. The model fires
 * no change events, so the owning view has to rebind and redraw itself to show new rows.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.packet.Answer;
import com.lorvetro.export.Config;

import java.util.Properties;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public final class SingleAnswerTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 5467918167992284446L;
    private static Properties settings;
    static {
        settings = Config.getLanguageProperties();
    }
    /**
     * Package-visible so the dialog can pass it to the exporters; it stays null until an active
     * session with the id is found.
     */
    PendingAnswer session = null;
    private long messageId = 0;
    
    public SingleAnswerTableModel(long messageId) {
        this.messageId = messageId;
        bindActiveSession();
    }
    
    @Override
    public final int getRowCount() {
        // The row count follows the size of the bound session's answer list at the moment of the
        // call.
        return this.session.getAnswers().size();
    }

    @Override
    public final int getColumnCount() {
        // Must agree with the five cases handled in getColumnName and getValueAt.
        return 5;
    }
    
    @Override
    public final String getColumnName(int column) {
        String cName = null;
        switch (column) {
            case 0:
                cName = settings.getProperty("SingleAnswerListTableModel.Time");
                break;
            case 1:
                cName = settings.getProperty("SingleAnswerListTableModel.RSSI_OUT");
                break;
            case 2:
                cName = settings.getProperty("SingleAnswerListTableModel.RSSI_IN");
                break;
            case 3:
                cName = settings.getProperty("SingleAnswerListTableModel.SubtelCount_IN");
                break;
            case 4:
                cName = settings.getProperty("SingleAnswerListTableModel.Status_IN");
                break;
            // A column outside 0 to 4 gets a null name.
            default:
                break;
        }
        return cName;
    }
    
    @Override
    public final Class<?> getColumnClass(int columnIndex) {
        // numbers and the placeholder text share a column, so the sorter compares them as text
        return Object.class;
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        Object val = null;
        // An answer slot may hold null; such a row shows placeholder text in every column instead
        // of values.
        Answer p = this.session.getAnswers().get(rowIndex);
        if (p != null) {
            switch (columnIndex) {
                case 0:
                    val = p.getTime();
                    break;
                case 1:
                    // Shows the value at index 4 of the raw data negated; for example a stored 70
                    // is displayed as -70.
                    val = -p.getData()[4];
                    break;
                case 2:
                    val = p.getRssi();
                    break;
                case 3:
                    val = p.getSubtelCount();
                    break;
                case 4:
                    val = p.getStatus();
                    break;
                default:
                    break;
            }
        } else {
            switch (columnIndex) {
                case 0:
                    // The time placeholder is read under a different key from the one the other
                    // four columns use.
                    val = settings.getProperty("AllAnswerListTableModel.na");
                    break;
                case 1:
                    val = settings.getProperty("SingleAnswerListTableModel.na");
                    break;
                case 2:
                    val = settings.getProperty("SingleAnswerListTableModel.na");
                    break;
                case 3:
                    val = settings.getProperty("SingleAnswerListTableModel.na");
                    break;
                case 4:
                    val = settings.getProperty("SingleAnswerListTableModel.na");
                    break;
                default:
                    break;
            }
        }
        return val;
    }

    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }

    @Override
    public final void addTableModelListener(TableModelListener l) {
        super.addTableModelListener(l);
    }

    @Override
    public final void removeTableModelListener(TableModelListener l) {
        super.removeTableModelListener(l);
    }
    
    /**
     * Binds the first active session with the matching id to this model.
     */
    public final void bindActiveSession() {
        // Scans in list order and stops at the first active session with this id. If none matches,
        // the session bound before is kept, which is null on the first call from the constructor.
        Vector<PendingAnswer> sessions = RecordingScheduler.getPendingItems();
        for (int i = 0; i < sessions.size(); i++) {
            if (sessions.get(i).isActive() == true && sessions.get(i).getId() == this.messageId) {
                this.session = sessions.get(i);
                break;
            }
        }
    }
    
    
}
