/*
 * Shows the recorded messages that pass the recorder's filters in a sortable table, with a toolbar
 * to toggle auto-refresh, auto-scroll and hexadecimal IDs, export the rows, load a log file or
 * clear the recordings. The constructor builds the table around a MessageListTableModel, and every
 * toolbar control reaches actionPerformed through its action command. Reloads go through
 * refreshTable, which rebuilds the model, repaints the view and resets the row sorter, because the
 * model fires no change events. Toggle states are stored in AirSpy and read back in the
 * constructor, so a reopened dialog starts with the same settings.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.packet.Answer;
import com.lorvetro.export.Config;
import com.lorvetro.export.CsvExport;
import com.lorvetro.export.ExcelExport;
import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.IconLoader;
import com.lorvetro.export.XmlExporter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Dialog listing the recorded messages in a table
public final class MessageListDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 8289766069309744824L;

	/**
	 * Static, so the language strings are fetched once and shared by every dialog.
	 */
	private static Properties strings = Config.getLanguageProperties();
	private final JPanel contentPanel = new JPanel();
	/**
	 * table and tableModel are static, so each new dialog replaces them for every instance,
	 * including the selection listener and refreshTable of an older dialog.
	 */
	private static JTable table;
	private static MessageListTableModel tableModel = null;
	private JToggleButton autoRefreshButton;
	private JToggleButton autoScrollButton;
	private JCheckBox hexCheckBox;
	/**
	 * Set once a log file is loaded; while true, refreshTable returns without reloading, so live
	 * recordings do not replace the loaded rows.
	 */
	private boolean loaded = false;

	// Initialize list
	public MessageListDialog() {
		// set title of window
		setTitle(strings.getProperty("MessageListDialog.Title"));
		setIconImage(IconLoader.getOemSoftwareIcon());
		// create table model
		tableModel = new MessageListTableModel();
		// dispose dialog when it is closed
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Closing through the window frame also calls AirSpy.closeDetails; DISPOSE_ON_CLOSE by
		// itself only releases the dialog.
		addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent e) {
				AirSpy.closeDetails();
			}
		});
		// set bounds of window
		setBounds(100, 100, 1075, 525);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new GridLayout(0, 1, 0, 0));
		{
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(null, strings.getProperty("MessageListDialog.Border"), TitledBorder.LEADING,
					TitledBorder.TOP, null, null));
			contentPanel.add(panel);
			panel.setLayout(new GridLayout(0, 1, 0, 0));
			{
				table = new JTable(tableModel);
				// JTable.getValueAt maps the selected view row to its model row, which matters
				// once the table is sorted, and passes the negative column -1 through unchanged to
				// the model's case that returns the whole Answer. A cleared selection gives -1 and
				// is skipped.
				table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
					@Override
					public final void valueChanged(ListSelectionEvent event) {
						if (table.getSelectedRow() >= 0)
							AirSpy.showTelegram((Answer) table.getValueAt(table.getSelectedRow(), -1));
					}
				});
				// setup width of table columns
				table.getColumn(table.getColumnName(0)).setPreferredWidth(110);
				// Columns are found by header text, since a column's identifier defaults to its
				// header value; the nine widths match the model's nine columns.
				table.getColumn(table.getColumnName(1)).setPreferredWidth(70);
				table.getColumn(table.getColumnName(2)).setPreferredWidth(20);
				table.getColumn(table.getColumnName(3)).setPreferredWidth(310);
				table.getColumn(table.getColumnName(4)).setPreferredWidth(20);
				table.getColumn(table.getColumnName(5)).setPreferredWidth(30);
				table.getColumn(table.getColumnName(6)).setPreferredWidth(20);
				table.getColumn(table.getColumnName(7)).setPreferredWidth(10);
				table.getColumn(table.getColumnName(8)).setPreferredWidth(40);
				// enable sorting of the table
				table.setAutoCreateRowSorter(true);
				// The scroll pane supplies the header row and the viewport that
				// scrollRectToVisible moves.
				panel.add(new JScrollPane(table));
			}
		}
		{
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(panel, BorderLayout.SOUTH);
			{
				autoRefreshButton = new JToggleButton(strings.getProperty("MessageListDialog.btnAutoRefresh.Title"));
				autoRefreshButton.setToolTipText(strings.getProperty("MessageListDialog.btnAutoRefresh.Tooltip"));
				autoRefreshButton.setActionCommand("refresh");
				// Starts in the state stored in AirSpy, so reopening the dialog keeps the last
				// choice.
				autoRefreshButton.setSelected(AirSpy.isDetailsActive());
				autoRefreshButton.setIcon(new ImageIcon(
						IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_refresh"))));
				autoRefreshButton.setSelectedIcon(new ImageIcon(
						IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_refresh_r"))));
				autoRefreshButton.addActionListener(this);
				//
				autoScrollButton = new JToggleButton(strings.getProperty("MessageListDialog.btnAutoScroll.Title"));
				autoScrollButton.setToolTipText(strings.getProperty("MessageListDialog.btnAutoScroll.Tooltip"));
				autoScrollButton.setActionCommand("scroll");
				// Auto scroll is stored in the messageListAutoScroll flag.
				autoScrollButton.setSelected(AirSpy.isMessageListAutoScroll());
				autoScrollButton.setIcon(new ImageIcon(
						IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_log"))));
				autoScrollButton.setSelectedIcon(new ImageIcon(
						IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_log_r"))));
				autoScrollButton.addActionListener(this);
				//
				final JButton btnExportCSV = new JButton(strings.getProperty("MessageListDialog.btnExportCSV.Title"));
				btnExportCSV.setToolTipText(strings.getProperty("MessageListDialog.btnExportCSV.Tooltip"));
				btnExportCSV.setActionCommand("exportCSV");
				btnExportCSV.setIcon(new ImageIcon(IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_csv"))));
				btnExportCSV.addActionListener(this);
				//
				hexCheckBox = new JCheckBox("HEX");
				// HEX is stored in the hexIdsEnabled flag, which the model also reads when
				// formatting IDs.
				hexCheckBox.setSelected(AirSpy.isHexIdsEnabled());
				hexCheckBox.setActionCommand("hex");
				hexCheckBox.addActionListener(this);
				//
				final JButton btnExportXML = new JButton(strings.getProperty("MessageListDialog.btnExportXML.Title"));
				btnExportXML.setToolTipText(strings.getProperty("MessageListDialog.btnExportXML.Tooltip"));
				btnExportXML.setActionCommand("exportXML");
				btnExportXML.setIcon(new ImageIcon(IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_xml"))));
				btnExportXML.addActionListener(this);
				//
				final JButton btnExportExcel = new JButton(strings.getProperty("MessageListDialog.btnExportXLS.Title"));
				btnExportExcel.setToolTipText(strings.getProperty("MessageListDialog.btnExportXLS.Tooltip"));
				btnExportExcel.setActionCommand("exportXLS");
				btnExportExcel.setIcon(new ImageIcon(IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_xls"))));
				btnExportExcel.addActionListener(this);
				//
				final JButton btnLoadLog = new JButton(strings.getProperty("MessageListDialog.btnLoadLOG.Title"));
				btnLoadLog.setToolTipText(strings.getProperty("MessageListDialog.btnLoadLOG.Tooltip"));
				btnLoadLog.setActionCommand("load");
				btnLoadLog.setIcon(new ImageIcon(
						IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_log_d"))));
				btnLoadLog.addActionListener(this);
				//
				final JButton btnClear = new JButton(strings.getProperty("MessageListDialog.btnClear.Title"));
				btnClear.setToolTipText(strings.getProperty("MessageListDialog.btnClear.Tooltip"));
				btnClear.setActionCommand("clear");
				btnClear.setIcon(new ImageIcon(
						IconLoader.getImage(strings.getProperty("Filenames.Icons.btn_clear_d"))));
				btnClear.addActionListener(this);
				//
				panel.add(hexCheckBox);
				panel.add(btnClear);
				panel.add(btnLoadLog);
				panel.add(btnExportXML);
				panel.add(btnExportCSV);
				panel.add(btnExportExcel);
				panel.add(autoRefreshButton);
				panel.add(autoScrollButton);
			}
		}
		// Jumps to the last row on open; with zero rows the index is -1, for which getCellRect
		// returns a rectangle instead of throwing.
		if (autoScrollButton.isSelected()) {
			table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0, true));
		}
	}

	// Dispatch events to their targets
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Each control's action command was set in the constructor, so this string is the only
		// link between a button and its branch; renaming one side leaves that button doing
		// nothing.
		switch (event.getActionCommand()) {
		// refresh table
		case "refresh":
			// Switching auto-refresh on reloads at once; switching it off leaves the rows as they
			// are. Either way the new state goes to AirSpy.
			if (autoRefreshButton.isSelected()) {
				refreshTable();
			}
			AirSpy.setDetailsActive(autoRefreshButton.isSelected());
			break;
		// scroll to latest entry if enabled
		case "scroll":
			if (autoScrollButton.isSelected()) {
				table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0, true));
			}
			AirSpy.setMessageListAutoScroll(autoScrollButton.isSelected());
			break;
		// show columns in hex
		case "hex":
			// The flag is stored before the refresh because getValueAt reads it for every ID cell
			// it formats.
			AirSpy.setHexIdsEnabled(hexCheckBox.isSelected());
			refreshTable();
			break;
		// export messages to xml file
		case "exportXML":
			// The exporters receive the model's own vector, which holds only rows that passed the
			// filters, in recorder order and not in the sorted view order.
			XmlExporter.exportItems(tableModel.getMessages(), null);
			break;
		// export messages to csv file
		case "exportCSV":
			CsvExport.exportTelegrams(tableModel.getMessages(), null);
			break;
		// load messages from a log file
		case "load":
			// Logging stops first and loaded is raised before the import, so refreshTable skips
			// reloads from here on; a failed import clears the flag again so live refreshing
			// resumes.
			AirSpy.stopLogging();
			loaded = true;
			if (FileDialogs.importLog()) {
				// The model fires no change events, so the view is repainted and the sorter is told
				// of the new rows by hand. The sorter exists because automatic row sorting is
				// enabled.
				tableModel.reload();
				// These steps repeat refreshTable by hand because loaded is already true and
				// refreshTable would return at once.
				table.updateUI();
				table.getRowSorter().allRowsChanged();
				if (autoScrollButton.isSelected()) {
					table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0, true));
				}
			} else {
				// inform user that loading failed
				JOptionPane.showMessageDialog(this, strings.getProperty("MessageListDialog.LogReadError.Text"),
						strings.getProperty("MessageListDialog.LogReadError.Title"), JOptionPane.ERROR_MESSAGE);
				loaded = false;
			}
			break;
		// export messages to excel file
		case "exportXLS":
			ExcelExport.exportRecords(tableModel.getMessages(), null);
			break;
		// clear recorded messages
		case "clear":
			// The recorder and the sensor list are emptied before the reload, so the rebuilt model
			// finds no items to keep.
			RecordingScheduler.resetRecordingsAndItems();
			SensorListPanel.clearSensors();
			refreshTable();
			break;
		// ignore unknown event
		default:
			break;
		}
	}

	// Refresh table model and table view
	public final void refreshTable() {
		// do not reload once a log file has been loaded
		if (loaded) {
			// For example, after a successful Load, a later toggle of auto-refresh or HEX, or a
			// Clear, reaches this return and leaves the rows unchanged.
			return;
		}
		// refresh table
		tableModel.reload();
		// Needed because the model fires no change events. The sorter must
		// also learn the new row count, or it keeps its old row mapping.
		table.updateUI();
		// getRowSorter is non-null because automatic row sorting was enabled in the constructor;
		// allRowsChanged makes the sorter rebuild its view-to-model mapping for the new row count.
		table.getRowSorter().allRowsChanged();
		if (autoScrollButton.isSelected()) {
			// Scrolls to the last view row, which after sorting need not be the newest message.
			table.scrollRectToVisible(table.getCellRect(table.getRowCount() - 1, 0, true));
		}
	}
}
