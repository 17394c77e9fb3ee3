/*
 * Shows a window listing the recorded answers for one message id, backed by a
 * SingleAnswerTableModel built for that id. The constructor builds the table and a right-aligned
 * button row, then makes the dialog visible. Button clicks come back to actionPerformed, which
 * either hands the model's session to one of three exporters or toggles auto-refresh and
 * auto-scroll. Both toggles take their initial state from AirSpy and write it back there on each
 * click. refreshRows lets outside code rebind the model and redraw. Closing the window reports
 * this dialog's id to AirSpy.
 */
package com.lorvetro.gui;

import com.lorvetro.export.CsvExport;
import com.lorvetro.export.Config;
import com.lorvetro.export.ExcelExport;
import com.lorvetro.export.IconLoader;
import com.lorvetro.export.XmlExporter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class SingleAnswerListDialog extends JDialog implements ActionListener {
	/**
	 * Serial ID handling. 
	 */
    private static final long serialVersionUID = 8289766069309744824L;
    /**
     * Language texts shared by all instances and loaded once when the class is initialised; every
     * title, tooltip and icon filename below is looked up here by key.
     */
    private static Properties settings;
    static {
        settings = Config.getLanguageProperties();
    }
    
    /**
     * The layout references. 
     */
    private final JPanel contentPanel;
    /**
     * Table, model, id and suffix belong to this dialog; the getters and refreshRows read these.
     */
    private JTable table;
    private SingleAnswerTableModel model = null;
    /**
     * Read by refreshRows to decide whether to jump to the last row after a refresh.
     */
    private JToggleButton scrollToggle;
    /**
     * Its selected state is pushed to AirSpy on each click in actionPerformed.
     */
    private JToggleButton refreshToggle; 
    /**
     * Kept so the close listener and getMessageId report the id this dialog was opened for.
     */
    private long messageId = 0;
    private String titleSuffix = "";
    /**
     * Creates and shows the dialog for the given id.
     */
    public SingleAnswerListDialog(long messageId, String titleSuffix) {
        //the title
    	this.contentPanel = new JPanel();
        // With HEX on the title ends with the given suffix, otherwise with the
        // numeric id.
        if (AirSpy.isHexIdsEnabled() == true){
        	this.setTitle(settings.getProperty("SingleAnswerListDialog.Title")+titleSuffix);
        }else{
        	this.setTitle(settings.getProperty("SingleAnswerListDialog.Title")+messageId);
        }
        //set a window icon
        this.setIconImage(IconLoader.getOemSoftwareIcon());
        // The title above reads the parameters directly, but the model created next must be built
        // from the stored id.
        this.messageId = messageId;
        this.titleSuffix = titleSuffix;
        //the table model
        this.model = new SingleAnswerTableModel(this.messageId);
        //set the close operation
        this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        // The window listener runs on the close request before DISPOSE_ON_CLOSE disposes the
        // window, so AirSpy is told about the closing id every time the user closes it.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
        	@Override 
        	public final void windowClosing(java.awt.event.WindowEvent e) {
        	    // The id handed on here is this dialog's own.
        	    AirSpy.closeAnswerHistory(SingleAnswerListDialog.this.messageId);
        	}
        });
        // Fixed starting position and size; the content panel fills the centre and the button row
        // takes the south edge.
        this.setBounds(100, 100, 963, 525);
        this.getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        // A grid of one column and any number of rows, so the single titled panel stretches to
        // fill the centre.
        this.contentPanel.setLayout(new GridLayout(0, 1, 0, 0));        
        { 
            JPanel panel = new JPanel();
            // The border text always ends with the decimal id, even when the title ends with the
            // hex suffix.
            panel.setBorder(new TitledBorder(null, settings.getProperty("SingleAnswerListDialog.Border")+messageId, TitledBorder.LEADING, TitledBorder.TOP, null, null));
            this.contentPanel.add(panel);
            panel.setLayout(new GridLayout(0, 1, 0, 0));
            { 
                this.table = new JTable(this.model);
                // One renderer registered for Object covers every column, because the model
                // reports Object as the class of each column.
                this.table.setDefaultRenderer(java.lang.Object.class, new AnswerCellRenderer());
                // Columns are looked up by their header text; the time column starts at 130 and
                // the four value columns at 40 each, and the table then resizes them to fit its
                // width.
                this.table.getColumn(this.table.getColumnName(0)).setPreferredWidth(130);
                this.table.getColumn(this.table.getColumnName(1)).setPreferredWidth(40);
                this.table.getColumn(this.table.getColumnName(2)).setPreferredWidth(40);
                this.table.getColumn(this.table.getColumnName(3)).setPreferredWidth(40);
                this.table.getColumn(this.table.getColumnName(4)).setPreferredWidth(40);
                // Clicking a header sorts the rows; refreshRows relies on this sorter existing,
                // since it calls getRowSorter() without a null check.
                this.table.setAutoCreateRowSorter(true);
                panel.add(new JScrollPane(this.table));
            }
        }
        { 
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            this.getContentPane().add(panel, BorderLayout.SOUTH);
            { 
                this.refreshToggle = new javax.swing.JToggleButton(settings.getProperty("SingleAnswerListDialog.btnAutoRefresh.Title"));
                this.refreshToggle.setToolTipText(settings.getProperty("SingleAnswerListDialog.btnAutoRefresh.Tooltip"));
                this.refreshToggle.setActionCommand("refresh");
                // The initial state is read from AirSpy, the same place actionPerformed writes it
                // to.
                this.refreshToggle.setSelected(AirSpy.isAnswerActive());
                this.refreshToggle.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_refresh"))));
                this.refreshToggle.setSelectedIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_refresh_r"))));
                this.refreshToggle.addActionListener(this);
                this.scrollToggle = new javax.swing.JToggleButton(settings.getProperty("SingleAnswerListDialog.btnAutoScroll.Title"));
                this.scrollToggle.setToolTipText(settings.getProperty("SingleAnswerListDialog.btnAutoScroll.Tooltip"));
                this.scrollToggle.setActionCommand("scroll");
                // Likewise the auto-scroll state starts from the value AirSpy holds.
                this.scrollToggle.setSelected(AirSpy.isAnswerListAutoScroll());
                this.scrollToggle.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_log"))));
                this.scrollToggle.setSelectedIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_log_r"))));
                this.scrollToggle.addActionListener(this);
                javax.swing.JButton btnCsvExport = new javax.swing.JButton(settings.getProperty("SingleAnswerListDialog.btnExportCSV.Title"));
                btnCsvExport.setToolTipText(settings.getProperty("SingleAnswerListDialog.btnExportCSV.Tooltip"));
                btnCsvExport.setActionCommand("exportCSV");
                btnCsvExport.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_csv"))));
                btnCsvExport.addActionListener(this);
                // The buttons are added in this order, so the three exports sit to the left of the
                // two toggles in the right-aligned row.
                panel.add(btnCsvExport);
                javax.swing.JButton btnXmlExport = new javax.swing.JButton(settings.getProperty("SingleAnswerListDialog.btnExportXML.Title"));
                btnXmlExport.setToolTipText(settings.getProperty("SingleAnswerListDialog.btnExportXML.Tooltip"));
                btnXmlExport.setActionCommand("exportXML");
                btnXmlExport.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_xml"))));
                btnXmlExport.addActionListener(this);
                panel.add(btnXmlExport);
                javax.swing.JButton btnXlsExport = new javax.swing.JButton(settings.getProperty("SingleAnswerListDialog.btnExportXLS.Title"));
                btnXlsExport.setToolTipText(settings.getProperty("SingleAnswerListDialog.btnExportXLS.Tooltip"));
                btnXlsExport.setActionCommand("exportXLS");
                btnXlsExport.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_xls"))));
                btnXlsExport.addActionListener(this);
                panel.add(btnXlsExport);
                panel.add(this.refreshToggle);
                panel.add(this.scrollToggle);
            }
        }
        // Shown from the constructor, so a caller gets a visible dialog as soon as it creates one.
        this.setVisible(true);
    }
    
   
    
    /**
     * The actionPerformed method.
     * @param e an ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Dispatches on the command strings set in the constructor; any other command does
        // nothing.
        switch (e.getActionCommand()) {
            case "exportCSV":
                // Each export receives whatever session is bound to the model at this moment, with
                // null as the second argument.
                CsvExport.exportDevice(model.session, null);
                break;
            case "exportXML":
                XmlExporter.export(model.session, null);
                break;
            case "exportXLS": 
                ExcelExport.exportGroup(model.session, null);
                break;
            case "refresh":
                // Switching refresh on redraws at once; switching it off leaves the current rows
                // as they are. Either way the new state is stored in AirSpy.
                if (this.refreshToggle.isSelected() == true) {
                    this.refreshRows();
                }
                AirSpy.setAnswerActive(this.refreshToggle.isSelected());
                break;
            case "scroll":
                if (this.scrollToggle.isSelected() == true) {
                    // Scrolls to the last row in view order, so with a sort active this is the
                    // bottom row shown, not necessarily the newest answer.
                    this.table.scrollRectToVisible(this.table.getCellRect(this.table.getRowCount()-1, 0, true));
                }
                AirSpy.setAnswerListAutoScroll(this.scrollToggle.isSelected());
                break;	
        }
    }
    
    /**
     * Refreshes only the rows.
     */
    public final void refreshRows() {
        // Rebinds the model and forces a redraw. The model fires no change events, so updateUI and
        // allRowsChanged are what make new rows and sort order show up.
        this.model.bindActiveSession();
        this.table.updateUI();
        this.table.getRowSorter().allRowsChanged();
        // Scrolling comes after the sorter update, so the last view row is worked out from the new
        // row count.
        if (this.scrollToggle.isSelected() == true){
            this.table.scrollRectToVisible(this.table.getCellRect(this.table.getRowCount()-1, 0, true));
        }
    }

	/**
	 * Returns the id passed to the constructor; no shown code assigns it afterwards.
	 */
	public long getMessageId() {
		return messageId;
	}

	/**
	 * Returns the suffix passed to the constructor, which the title uses when hex ids are enabled.
	 */
	public String getTitleSuffix() {
		return titleSuffix;
	}

    

}
