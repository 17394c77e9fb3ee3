/*
 * Holds a snapshot of the recorder's items that pass its filters and presents each as one row of
 * nine read-only columns. The constructor and reload both build the snapshot by walking
 * RecordingScheduler.getItems in order and keeping each match; reload swaps in a fresh Vector and
 * notifies no listeners, leaving repaint and sorting to the caller. getValueAt formats each cell
 * on demand, reading the AirSpy hex and cloud flags at call time, and column -1 hands back the
 * Answer itself. The colors for the HTML data column are turned into hex strings once, when the
 * model is built.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;
import com.lorvetro.packet.Answer;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.Config;

import java.util.Properties;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

// Table model listing the filtered recorded messages
public final class MessageListTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 5467918167992284446L;
	private static Properties strings = Config.getLanguageProperties();
	/**
	 * Replaced, not cleared, by reload, so a Vector obtained earlier from getMessages keeps the
	 * old rows.
	 */
	private Vector<Answer> messages = null;
	/**
	 * Each color is looked up and converted once at construction, so a color changed in AirSpy
	 * later appears only in a new model.
	 */
	private String rorgColor = ByteUtil.toHex(AirSpy.getColor(
			"mes.details.msg.rorg.Foreground"));
	private String senderColor = ByteUtil.toHex(AirSpy.getColor(
			"mes.details.msg.sender.Foreground"));
	private String payloadColor = ByteUtil.toHex(AirSpy.getColor(
			"mes.details.msg.payload.Foreground"));
	private String statusColor = ByteUtil.toHex(AirSpy.getColor(
			"mes.details.msg.status.Foreground"));
	private String subtelColor = ByteUtil.toHex(AirSpy.getColor(
			"mes.details.msg.subtel.Foreground"));
	private String receiverColor = ByteUtil.toHex(AirSpy.getColor(
			"mes.details.msg.receiver.Foreground"));
	private String dbColor = ByteUtil.toHex(AirSpy.getColor(
			"mes.details.msg.db.Foreground"));

	public MessageListTableModel() {
		messages = new Vector<>();
		// getItems is called on every step, so the bound follows the list's current size; each
		// item that matchesFilters accepts is added in list order.
		for (int i = 0; i < RecordingScheduler.getItems().size(); i++) {
			if (RecordingScheduler.matchesFilters(RecordingScheduler.getItems().get(i))) {
				messages.add(RecordingScheduler.getItems().get(i));
			}
		}
	}

	@Override
	public final int getRowCount() {
		return messages.size();
	}

	@Override
	public final int getColumnCount() {
		// Fixed at nine; getColumnName, getValueAt and the dialog's width setup all rely on
		// indexes 0 to 8.
		return 9;
	}

	@Override
	public final String getColumnName(final int columnIndex) {
		switch (columnIndex) {
		case 0:
			return strings.getProperty("MessageListTableModel.Time");
		case 1:
			return strings.getProperty("MessageListTableModel.ID");
		case 2:
			return strings.getProperty("MessageListTableModel.ORGByte");
		case 3:
			return strings.getProperty("MessageListTableModel.Data");
		case 4:
			return strings.getProperty("MessageListTableModel.Status");
		case 5:
			return strings.getProperty("MessageListTableModel.Repeat");
		case 6:
			return strings.getProperty("MessageListTableModel.RSSI");
		case 7:
			return strings.getProperty("MessageListTableModel.SubtelCount");
		case 8:
			return strings.getProperty("MessageListTableModel.Destination");
		default:
			// Indexes outside 0 to 8 get no name.
			return null;
		}
	}

	/**
	 * TableRowSorter compares String columns with a collator but uses compareTo for Comparable
	 * columns, so repeater, RSSI and subtelegram count sort by value: 9 comes before 10, where
	 * text order would put 10 first.
	 */
	@Override
	public final Class<?> getColumnClass(final int columnIndex) {
		// repeater, RSSI and subtelegram count are numbers, which sort as numbers
		return columnIndex >= 5 && columnIndex <= 7 ? Comparable.class : String.class;
	}

	@Override
	public final boolean isCellEditable(final int rowIndex, final int columnIndex) {
		// Every cell is read-only.
		return false;
	}

	@Override
	public final Object getValueAt(final int rowIndex, final int columnIndex) {
		switch (columnIndex) {
		case 0:		// time
			return messages.get(rowIndex).getTime();
		case 1:		// ID
			// A sender with a matching recording shows that recording's label; otherwise the raw
			// ID is shown as 0x-prefixed hex or in decimal, depending on the flag read now, so ID
			// 255 shows as 255 with hex off.
			Sensor recording = RecordingScheduler.findRecording(messages.get(rowIndex).getSenderId());
			if (recording != null) {
				return recording.getLabel();
			} else {
				long id = messages.get(rowIndex).getSenderId();
				if (AirSpy.isHexIdsEnabled()) {
					return "0x" + ByteUtil.toHex(id, false);
				} else {
					return Long.toString(id);
				}
			}
		case 2:		// ORG Byte
			return ByteUtil.toHex(messages.get(rowIndex).getRorg(), false);
		case 3:		// Daten
			// the field order of the data column depends on the active mode
			if (AirSpy.isCloudStarted()) {
			// With cloud mode started the segments run RORG, optional data if present, sender,
			// receiver unless it equals 0xFFFFFFFF, payload, status and RSSI, each bold in its own
			// color and joined by black hyphens.
			String result = "<html><font color=";
			result += rorgColor + "><b>";
			result += ByteUtil.toHex(messages.get(rowIndex).getRorg(), false);
			// if optional data are not empty
			if (messages.get(rowIndex).hasOptionalData() == true) {
				result += "-";
				result += ByteUtil.toHexString(messages.get(rowIndex).getOptionalData());
			}
			result += "</font></b><font color=#000000>";
			result += "-";
			result += "<b><font color=" + senderColor + ">";
			result += ByteUtil.toHex(messages.get(rowIndex).getSenderId(), false);
			result += "</font></b><font color=#000000>";
			result += "-";
			// if receiver is not the broadcast address
			if (messages.get(rowIndex).getDestinationId() != 0xFFFFFFFFL) {
				result += "</font><b><font color=" + receiverColor + ">";
				result += ByteUtil.toHex(messages.get(rowIndex).getDestinationId(), false);
				result += "</font></b><font color=#000000>";
				result += "-";
			}
			result += "<font><b><font color=" + payloadColor + ">";
			result += ByteUtil.toHexString(messages.get(rowIndex).getData());
			result += "</font></b><font color=#000000>";
			result += "-";
			result += "</font><b><font color=" + statusColor + ">";
			result += ByteUtil.toHex(messages.get(rowIndex).getStatus(), false);
			result += "</font></b><font color=#000000>";
			result += "-";
			result += "</font><b><font color=" + dbColor + ">";
			result += ByteUtil.toHex(messages.get(rowIndex).getRssi(), false);
			result += "</font></b><font color=#000000>";
			result += "</b></font></html>";
			return result;
			} else {
				// Otherwise the order is RORG, payload, sender, status, subtelegram count,
				// receiver and RSSI, and the receiver is shown even when it equals 0xFFFFFFFF.
				String result = "<html><font color=";
				result += rorgColor + "><b>";
				result += ByteUtil.toHex(messages.get(rowIndex).getRorg(), false);
				result += "</font></b><font color=#000000>";
				result += "-";
				result += "<b><font color=" + payloadColor + ">";
				result += ByteUtil.toHexString(messages.get(rowIndex).getData());
				result += "</font></b><font color=#000000>";
				result += "-";
				result += "<font><b><font color=" + senderColor + ">";
				result += ByteUtil.toHex(messages.get(rowIndex).getSenderId(), false);
				result += "</font></b><font color=#000000>";
				result += "-";
				result += "</font><b><font color=" + statusColor + ">";
				result += ByteUtil.toHex(messages.get(rowIndex).getStatus(), false);
				result += "</font></b><font color=#000000>";
				result += "-";
				result += "</font><b><font color=" + subtelColor + ">";
				result += ByteUtil.toHex(messages.get(rowIndex).getSubtelCount(), false);
				result += "</font></b><font color=#000000>";
				result += "-";
				result += "</font><b><font color=" + receiverColor + ">";
				result += ByteUtil.toHex(messages.get(rowIndex).getDestinationId(), false);
				result += "</font></b><font color=#000000>";
				result += "-";
				result += "</font><b><font color=" + dbColor + ">";
				result += ByteUtil.toHex(messages.get(rowIndex).getRssi(), false);
				result += "</font></b><font color=#000000>";
				result += "</b></font></html>";
				return result;
			}

		case 4:		// Status
			return ByteUtil.toHex(messages.get(rowIndex).getStatus(), false);
		case 5:		// Repeater
			// Columns 5 to 7 return the raw values instead of strings so the sorter can compare
			// them.
			return messages.get(rowIndex).getRepeated();
		case 6:		// RSSI
			return messages.get(rowIndex).getRssi();
		case 7:		// subtelegram count
			return messages.get(rowIndex).getSubtelCount();
		case 8:		// destination id
			return ByteUtil.toHex(messages.get(rowIndex).getDestinationId(), false);
		case -1:	// the message itself
			// Not a visible column: the dialog asks for -1 to get the Answer behind a selected
			// row.
			return messages.get(rowIndex);
		default:
			return null;
		}
	}

	/**
	 * isCellEditable refuses every cell, so JTable editing never writes here; the empty body
	 * discards any value.
	 */
	@Override
	public final void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
	}

	/**
	 * reload fires no change event, so the dialog refreshes the table itself after it.
	 */
	@Override
	public final void addTableModelListener(final TableModelListener l) {
		// Passes straight to AbstractTableModel so JTable and its sorter register as usual, even
		// though reload never notifies them.
		super.addTableModelListener(l);
	}

	@Override
	public final void removeTableModelListener(final TableModelListener l) {
		super.removeTableModelListener(l);
	}

	public final Vector<Answer> getMessages() {
		// Returns the field itself, so callers see exactly the current snapshot until the next
		// reload swaps it.
		return messages;
	}

	public final void reload() {
		// Repeats the constructor's filter loop into a new Vector; no fire method is called, so
		// callers must repaint and reset the sorter themselves.
		messages = new Vector<Answer>();
		for (int i = 0; i < RecordingScheduler.getItems().size(); i++) {
			if (RecordingScheduler.matchesFilters(RecordingScheduler.getItems().get(i))) {
				messages.add(RecordingScheduler.getItems().get(i));
			}
		}
	}
}
