/*
 * Dialog that lists the scheduler's active answers in a sortable table and offers export,
 * auto-refresh and auto-scroll buttons. A right-click menu on a selected row either opens a detail
 * dialog for that answer or stops it. reloadAnswers rebuilds the table from RecordingScheduler and
 * then refreshes every open detail dialog. The table, its model and the list of detail dialogs are
 * static, so all instances share them, and the static removeHistoryDialog can reach them. The
 * refresh and scroll states are kept in AirSpy rather than in the dialog.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.export.Config;
import com.lorvetro.export.CsvExport;
import com.lorvetro.export.ExcelExport;
import com.lorvetro.export.IconLoader;
import com.lorvetro.export.XmlExporter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class AnswerListDialog extends JDialog implements ActionListener, MouseListener
{
	private static final long serialVersionUID = 8289766069309744824L;
	private static Properties properties = Config.getLanguageProperties();
	private final JPanel contentPanel = new JPanel();
	/**
	 * Each new dialog replaces this table and the model below, so every method here works on the
	 * most recently built one.
	 */
	private static JTable table;
	private static AllAnswerTableModel model = null;
	private JToggleButton refreshToggle;
	private JToggleButton scrollToggle;
	/**
	 * Detail dialogs opened from this list; kept so that one answer does not get two dialogs, and
	 * so that each reload also refreshes them.
	 */
	private static Vector<SingleAnswerListDialog> historyDialogs = new Vector<SingleAnswerListDialog>();

	public AnswerListDialog()
	{
		setTitle(properties.getProperty("AllAnswerListDialog.Border"));
		setIconImage(IconLoader.getOemSoftwareIcon());
		model = new AllAnswerTableModel();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowListener(new WindowAdapter() 
		{
			@Override
			public void windowClosing(WindowEvent e)
			{

				// Tells AirSpy the list is going away when the user closes the window.
				AirSpy.closeAnswer();

			}
		});

		// This has to run before refreshToggle is built, because that toggle copies
		// isAnswerActive, so it always starts selected.
		AirSpy.setAnswerActive(true);
		setBounds(100, 100, 963, 509+16);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new GridLayout(0, 1, 0, 0));

		JPanel leftPanel = new JPanel();
		leftPanel.setBorder(new TitledBorder(null, properties.getProperty("AllAnswerListDialog.Border"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(leftPanel);
		leftPanel.setLayout(new GridLayout(0, 1, 0, 0));

		table = new JTable(model);

		table.setDefaultRenderer(Object.class, new AnswerCellRenderer());
		// Columns are looked up by name, so the model must have at least six columns or getColumn
		// fails.
		table.getColumn(table.getColumnName(0)).setPreferredWidth(130);
		table.getColumn(table.getColumnName(1)).setPreferredWidth(80);
		table.getColumn(table.getColumnName(2)).setPreferredWidth(40);
		table.getColumn(table.getColumnName(3)).setPreferredWidth(40);
		table.getColumn(table.getColumnName(4)).setPreferredWidth(40);
		table.getColumn(table.getColumnName(5)).setPreferredWidth(40);

		// Once the table is sorted, view rows and model rows differ, which is why actionPerformed
		// converts indices before reading model.answers.
		table.setAutoCreateRowSorter(true);
		// Only mouseReleased does anything: it shows the right-click menu.
		table.addMouseListener(this);

		// use the scrollPanel to add the scrolling functionality, otherwise
		// there won't be any scrollBar
		JScrollPane scrollPanel = new JScrollPane(table);
		leftPanel.add(scrollPanel);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		refreshToggle = new JToggleButton(properties.getProperty("AllAnswerListDialog.btnAutoRefresh.Title"));
		refreshToggle.setToolTipText(properties.getProperty("AllAnswerListDialog.btnAutoRefresh.Tooltip"));
		refreshToggle.setActionCommand("refresh");
		refreshToggle.setSelected(AirSpy.isAnswerActive());
		refreshToggle.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_refresh"))));
		refreshToggle.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_refresh_r"))));
		refreshToggle.addActionListener(this);

		scrollToggle = new JToggleButton(properties.getProperty("AllAnswerListDialog.btnAutoScroll.Title"));
		scrollToggle.setToolTipText(properties.getProperty("AllAnswerListDialog.btnAutoScroll.Tooltip"));
		scrollToggle.setActionCommand("scroll");
		scrollToggle.setSelected(AirSpy.isAnswerListAutoScroll());
		scrollToggle.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_log"))));
		scrollToggle.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_log_r"))));
		scrollToggle.addActionListener(this);

		JButton csvButton = new JButton(properties.getProperty("AllAnswerListDialog.btnExportCSV.Title"));
		csvButton.setToolTipText(properties.getProperty("AllAnswerListDialog.btnExportCSV.Tooltip"));
		csvButton.setActionCommand("exportCSV");
		csvButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_csv"))));
		csvButton.addActionListener(this);
		buttonPane.add(csvButton);
		
		// XML button
		JButton xmlButton = new JButton(properties.getProperty("AllAnswerListDialog.btnExportXML.Title"));
		xmlButton.setToolTipText(properties.getProperty("AllAnswerListDialog.btnExportXML.Tooltip"));
		xmlButton.setActionCommand("exportXML");
		xmlButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_xml"))));
		xmlButton.addActionListener(this);
		buttonPane.add(xmlButton);
		
		// XLS button
		JButton xlsButton = new JButton(properties.getProperty("AllAnswerListDialog.btnExportXLS.Title"));
		xlsButton.setToolTipText(properties.getProperty("AllAnswerListDialog.btnExportXLS.Tooltip"));
		xlsButton.setActionCommand("exportXLS");
		xlsButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_xls"))));
		xlsButton.addActionListener(this);
		buttonPane.add(xlsButton);

		// the order in which the buttons are added to the panel affects the visual apperance
		buttonPane.add(refreshToggle);
		buttonPane.add(scrollToggle);
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The commands come from the buttons built in the constructor and the popup items built in
		// mouseReleased.
		switch (e.getActionCommand()) 
		{
		case "details":
		{
			// the table sorts, so the selected view row is turned into its model row
			int[] rows = { table.convertRowIndexToModel(table.getSelectedRow()) };
			boolean detailsOpened = false;
			// In decimal mode an open dialog matches by its numeric message id. In hex mode it
			// matches by its title suffix against the column-1 value of the model row. The first
			// match ends the search, and no new dialog opens.
			for (int i = 0; i < historyDialogs.size(); i++) 
			{
				if (!AirSpy.isHexIdsEnabled()) 
				{
					if (historyDialogs.get(i).getMessageId() == model.answers.get(rows[0]).getId()) 
					{
						detailsOpened = true;
						break;
					}
				} 
				else 
				{
					if (historyDialogs.get(i).getTitleSuffix()
							.equals(model.getValueAt(rows[0], 1))) 
					{
						detailsOpened = true;
						break;
					}
				}

			}

			if (!detailsOpened) 
			{
				long messageIdLong;
				String messageIdHex;
				// Both forms of the id are passed on. Hex mode reuses the column-1 string as the
				// table shows it, and decimal mode formats the numeric id with
				// RecordingScheduler.formatHexId.
				if (AirSpy.isHexIdsEnabled()) 
				{
					messageIdHex = (String) model.getValueAt(rows[0], 1);
					messageIdLong = model.answers.get(rows[0]).getId();
				} 
				else 
				{
					messageIdLong = model.answers.get(rows[0]).getId();
					messageIdHex = RecordingScheduler
							.formatHexId(messageIdLong);
				}

				// Registering the dialog lets reloadAnswers refresh it and removeHistoryDialog
				// find it later.
				historyDialogs.add(new SingleAnswerListDialog(messageIdLong,
						messageIdHex));
			}
			break;
		}
		case "delete":
		{
			// The selected view rows are read once, before anything changes. The list is rebuilt
			// only after every answer has been stopped, so the model indices stay valid for the
			// whole loop.
			int[] rows = table.getSelectedRows();

			if (rows.length > 0) 
			{

				for (int i = 0; i < rows.length; i++) 
				{
					// the device of the model row, as the ID column may show a name or hex
					RecordingScheduler.stopPendingItem(model.answers.get(table.convertRowIndexToModel(rows[i])).getId());
				}

				this.reloadAnswers();

			}

			break;
		}
		case "scroll":
			// Turning auto-scroll on jumps to the last row at once; AirSpy keeps the choice so
			// later reloads keep scrolling.
			if (this.scrollToggle.isSelected())
			{
				table.scrollRectToVisible(table.getCellRect(table.getRowCount()-1, 0, true));
			}
			AirSpy.setAnswerListAutoScroll(scrollToggle.isSelected());
			break;

		case "refresh":
			// Turning refresh on reloads immediately; turning it off only records the state and
			// leaves the current rows in place.
			if (refreshToggle.isSelected())
			{
				reloadAnswers();
			}
			AirSpy.setAnswerActive(refreshToggle.isSelected());
			break;

		case "exportCSV":
			// The exporters receive the model's list in model order, not the sorted order shown on
			// screen.
			CsvExport.exportOutputs(model.answers, null);
			break;
			
		case "exportXML":
			XmlExporter.export(model.answers, null);
			break;
		
		case "exportXLS":
			ExcelExport.exportItems(model.answers, null);
			break;
		}
	}

	/**
	 * Rebuilds the list from the scheduler, keeping only active answers. For example, five pending
	 * items with two inactive give three rows.
	 */
	public final void reloadAnswers() 
	{
		// reset the model before rebuilding it
		model.answers = new Vector<PendingAnswer>();

		Vector<PendingAnswer> extractedAnswers = RecordingScheduler.getPendingItems(); // extract all answers from the internal database
		for (int i = 0; i < extractedAnswers.size(); i++) // iterate through the list
		{
			// keep only the active answers
			if (extractedAnswers.elementAt(i).isActive())
			{
				model.answers.add(extractedAnswers.elementAt(i));
			}
		}

		// repaint the table with the new information
		table.updateUI(); // trigger a repainting of the UI
		// The sorter must rebuild its view-to-model mapping for the new list. Otherwise view
		// indices could point past its end.
		table.getRowSorter().allRowsChanged();
		// With auto-scroll on and 12 rows, the rectangle of row 11 in column 0 is scrolled into
		// view.
		if (this.scrollToggle.isSelected())
		{
			table.scrollRectToVisible(table.getCellRect(table.getRowCount()-1, 0, true));
		}
		
		// Each open detail dialog re-reads its own rows, so it stays in step with this list.
		for(int i = 0; i < this.historyDialogs.size(); i++)
		{
			this.historyDialogs.get(i).refreshRows();
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// not needed
	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		// not needed
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// if the user clicks with the right mouse button
		if (e.getButton() == MouseEvent.BUTTON3) 
		{
			// The menu acts on the current selection, which the details and delete commands read
			// again when an item is chosen; with nothing selected, no menu appears.
			int selectedRow = table.getSelectedRow();
			if (selectedRow >= 0) 
			{
				final JPopupMenu popup = new JPopupMenu();
				// The listener is registered through this final alias.
				final AnswerListDialog that = this;

				JMenuItem historyItem = new JMenuItem();
				historyItem.setText(properties.getProperty("AllAnswerListDialog.itemHistory.Title"));
				// set the tooltip text, will shown as soon as the cursor is on the selected item for a few seconds
				historyItem.setToolTipText(properties.getProperty("AllAnswerListDialog.itemHistory.Tooltip")); 
				historyItem.setActionCommand("details");
				historyItem.addActionListener(that);
				popup.add(historyItem);

				popup.addSeparator();

				JMenuItem deleteItem = new JMenuItem();
				deleteItem.setText(properties.getProperty("AllAnswerListDialog.itemDelete.Title"));
				deleteItem.setToolTipText(properties.getProperty("AllAnswerListDialog.itemDelete.Title"));
				deleteItem.setActionCommand("delete");
				deleteItem.addActionListener(that);

				popup.add(deleteItem);

				// show context menu at respective point where clicked
				popup.show(e.getComponent(), e.getX(), e.getY());

			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{
		// not needed
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{
		// not needed
	}

	/**
	 * Static so that callers without a reference to this dialog can close detail dialogs. Each
	 * dialog whose message id matches is hidden, disposed and removed from the shared list.
	 */
	public static void removeHistoryDialog(long messageId) {
		for (int i = 0; i < historyDialogs.size(); i++) {
			SingleAnswerListDialog curDialog = historyDialogs.get(i);

			if (curDialog.getMessageId() == messageId) {
				curDialog.setVisible(false);
				curDialog.dispose();
				historyDialogs.remove(curDialog);
			}
		}
	}
}
