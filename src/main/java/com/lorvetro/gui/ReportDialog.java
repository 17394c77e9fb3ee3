/*
 * Shows a dialog where the user sets up report delivery by email and/or FTP, picks an export
 * format and a send schedule, then either saves those choices or runs a one-off test export. The
 * constructor reads any stored ReportAccount from RecordingScheduler and copies its values into
 * the controls. Every button and schedule radio sends its action command to actionPerformed.
 * There, "save" checks the required fields and encodes the choices as integers. It then hands a
 * new ReportAccount back to RecordingScheduler. "test" exports data once through FileDialogs and
 * mails or uploads it, depending on the selected tab, and writes the outcome to the AirSpy log.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.export.Config;
import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.IconLoader;
import com.lorvetro.export.ReportAccount;
import com.lorvetro.export.UserAuthenticator;

import it.sauronsoftware.ftp4j.FTPClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own ActionListener, so buttons are told apart only by their action command
 * strings ("close", "save", "send", "test"); a new button needs both a command and a matching case
 * in actionPerformed.
 */
public final class ReportDialog extends JDialog implements ActionListener {

	/**
	 *  Serial Version ID 
	 */
	private static final long serialVersionUID = 8745916704231252210L;
	
	/*
	 * Private Member Variables
	 */
	private static Properties settings = Config.getLanguageProperties();
	
	/**
	 * The email fields are the only holder of the email settings while the dialog is open; save
	 * and test read their text directly. The server field may hold "host" or "host:port".
	 */
	private JTextField emailServerField;
	private JTextField emailUserField;
	private JTextField emailPasswordField;
	private JTextField emailSenderField;
	private JTextField emailRecipientField;
	private JTextField emailSubjectField;
	
	/**
	 * The FTP fields work the same way; the server field may carry a ":port" suffix that the test
	 * splits off.
	 */
	private JTextField ftpServerField;
	private JTextField ftpUserField;
	private JTextField ftpPasswordField;
	private JTextField ftpDirectoryField;
	
	/**
	 * Formats map to integers as CSV = 0, XLS = 1, XML = 2, both when saved settings are loaded
	 * and when new ones are stored.
	 */
	private JRadioButton xmlButton;
	private JRadioButton xlsButton;
	private JRadioButton csvButton;
	
	/**
	 * Schedules map to integers as hourly = 0, once = 1, twice = 2; the time combo boxes are
	 * enabled only for the schedule that uses them.
	 */
	private JRadioButton hourlyButton;
	private JRadioButton onceButton;
	private JComboBox<String> onceTimeComboBox;
	private JRadioButton twiceButton;
	private JComboBox<String> twiceStartComboBox;
	private JComboBox<String> twiceEndComboBox;
	
	/**
	 * These check boxes become the mail and FTP enable flags when saving; the test button ignores
	 * them and picks the transport from the selected tab instead.
	 */
	private JCheckBox emailCheckBox;
	private JCheckBox ftpCheckBox;
	
	/**
	 * The test handler reads the selected index of this pane: 0 is the email tab and 1 the FTP
	 * tab, following the order of the addTab calls below.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Colours used for the success and failure log lines written by the test handler.
	 */
	private Color sendColor = AirSpy.getColor("mes.output.sndMessage");
	private Color errorColor = AirSpy.getColor("mes.output.errorMessage");
	
	/*
	 * Constructor
	 */
	public ReportDialog () {
		
		/*
		 *  Dialog's Base Setting
		 */					
		this.setTitle(settings.getProperty("ReportDialog.Title"));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setIconImage(IconLoader.getOemSoftwareIcon());
		
		// Closing the window hides and disposes the dialog, the same steps the "close" button
		// takes.
		this.addWindowListener(new WindowAdapter() {
		      @Override
			public final void windowClosing(WindowEvent e){
		        setVisible(false);
		        dispose();
		      }
		    });
				
		/*
		 *  "Send Once" Times for ComboBox
		 */
		String[] times = new String[24];
		// All three time combo boxes share this array of 24 localized labels. Times are saved and
		// restored as these label strings, not as indexes, so a stored value is only reselected
		// when it still equals one of the current labels.
		times[0] = settings.getProperty("Time.00");
		times[1] = settings.getProperty("Time.01");
		times[2] = settings.getProperty("Time.02");
		times[3] = settings.getProperty("Time.03");
		times[4] = settings.getProperty("Time.04");
		times[5] = settings.getProperty("Time.05");
		times[6] = settings.getProperty("Time.06");
		times[7] = settings.getProperty("Time.07");
		times[8] = settings.getProperty("Time.08");
		times[9] = settings.getProperty("Time.09");
		times[10] = settings.getProperty("Time.10");
		times[11] = settings.getProperty("Time.11");
		times[12] = settings.getProperty("Time.12");
		times[13] = settings.getProperty("Time.13");
		times[14] = settings.getProperty("Time.14");
		times[15] = settings.getProperty("Time.15");
		times[16] = settings.getProperty("Time.16");
		times[17] = settings.getProperty("Time.17");
		times[18] = settings.getProperty("Time.18");
		times[19] = settings.getProperty("Time.19");
		times[20] = settings.getProperty("Time.20");
		times[21] = settings.getProperty("Time.21");
		times[22] = settings.getProperty("Time.22");
		times[23] = settings.getProperty("Time.23");
				
		/*
		 *  Load Report Settings
		 */
		ReportAccount rs = RecordingScheduler.getSettings();
				
		/*
		 *  ########## ########## ########## ########## 
		 *  "Dialog" Settings
		 *  ########## ########## ########## ########## 
		 */					
		this.setBounds(100, 100, 650, 400);
		
		/*
		 *  North Panel
		 */
		JPanel pnlNorth = new JPanel();
		// The north panel holds the email and FTP enable check boxes.
		this.getContentPane().add(pnlNorth, BorderLayout.NORTH);
		
		/*
		 *  South Panel
		 */
		JPanel pnlSouth = new JPanel();
		this.getContentPane().add(pnlSouth, BorderLayout.SOUTH);
		
		/*
		 *  East Panel
		 */
		JPanel pnlBtn = new JPanel();
		this.getContentPane().add(pnlBtn, BorderLayout.EAST);
		// A single column with as many rows as components, so the order of the add calls below
		// sets the vertical order: three format radios, a blank spacer label, then save, close and
		// test.
		pnlBtn.setLayout(new GridLayout(0, 1, 0, 0));
		
		/*
		 *  Button Formats (Radio Buttons)
		 */
		ButtonGroup btgFormats = new ButtonGroup();
			
		xmlButton = new JRadioButton(settings.getProperty("ReportDialog.btnXML.Title"));
		xmlButton.setToolTipText(settings.getProperty("ReportDialog.btnXML.Tooltip"));
		xmlButton.setHorizontalAlignment(SwingConstants.CENTER);
		
		// The button group keeps at most one format selected; no listener is needed because the
		// format is only read when saving or testing.
		btgFormats.add(xmlButton);
		pnlBtn.add(xmlButton);
			
		xlsButton = new JRadioButton(settings.getProperty("ReportDialog.btnXLS.Title"));
		xlsButton.setToolTipText(settings.getProperty("ReportDialog.btnXLS.Tooltip"));
		xlsButton.setHorizontalAlignment(SwingConstants.CENTER);
		
		btgFormats.add(xlsButton);
		pnlBtn.add(xlsButton);
			
		csvButton = new JRadioButton(settings.getProperty("ReportDialog.btnCSV.Title"));
		csvButton.setToolTipText(settings.getProperty("ReportDialog.btnCSV.Tooltip"));
		csvButton.setHorizontalAlignment(SwingConstants.CENTER);
		
		btgFormats.add(csvButton);
		pnlBtn.add(csvButton);
	
		/*
		 *  Send Times
		 */
		ButtonGroup btgSend = new ButtonGroup();

		hourlyButton = new JRadioButton(settings.getProperty("ReportDialog.btnHourly.Title"));
		hourlyButton.setToolTipText(settings.getProperty("ReportDialog.btnHourly.Tooltip"));
		// All three schedule radios share the "send" command, so the handler looks at which one is
		// now selected rather than at the event source.
		hourlyButton.setActionCommand("send");
		hourlyButton.addActionListener(this);
		btgSend.add(hourlyButton);
		pnlSouth.add(hourlyButton);

		onceButton = new JRadioButton(settings.getProperty("ReportDialog.btnOnce.Title"));
		onceButton.setToolTipText(settings.getProperty("ReportDialog.rdbtnOnce.Tooltip"));
		btgSend.add(onceButton);
		onceButton.setActionCommand("send");
		onceButton.addActionListener(this);
		pnlSouth.add(onceButton);
		
		// Used only for the "once" schedule; its label is stored as the start time.
		onceTimeComboBox = new JComboBox<String>(times);
		pnlSouth.add(onceTimeComboBox);
		
		twiceButton = new JRadioButton(settings.getProperty("ReportDialog.btnTwice.Title"));
		twiceButton.setToolTipText(settings.getProperty("ReportDialog.btnTwice.Tooltip"));
		twiceButton.setActionCommand("send");
		twiceButton.addActionListener(this);
		btgSend.add(twiceButton);
		pnlSouth.add(twiceButton);
		
		// The start and end combos for the "twice" schedule; their labels are stored as start and
		// end time.
		twiceStartComboBox = new JComboBox<String>(times);
		pnlSouth.add(twiceStartComboBox);

		twiceEndComboBox = new JComboBox<String>(times);
		pnlSouth.add(twiceEndComboBox);
			
		/* 
		 * 
		 * Button to Save the Settings
		 */
		pnlBtn.add(new JLabel(""));
		// Saving validates the fields, stores a new ReportAccount and closes the dialog.
		JButton btnSave = new JButton(settings.getProperty("ReportDialog.btnSave.Title"));
		btnSave.setToolTipText(settings.getProperty("ReportDialog.btnSave.Tooltip"));
		btnSave.setActionCommand("save");
		btnSave.addActionListener(this);
		pnlBtn.add(btnSave);
		// Icon file names come from the language properties and are resolved by IconLoader.
		btnSave.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_report"))));
        btnSave.setSelectedIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_report_r"))));
		
		/* 
		 * 
		 * Button to close the dialog
		 */
		JButton btnClose = new JButton(settings.getProperty("ReportDialog.btnClose.Title"));
		btnClose.setToolTipText(settings.getProperty("ReportDialog.btnClose.Tooltip"));
		btnClose.setActionCommand("close");
		btnClose.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_off"))));
		btnClose.setSelectedIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_off_r"))));
        btnClose.addActionListener(this);
        pnlBtn.add(btnClose);

		/* 
		 * 
		 * Button to test the exports
		 */
		JButton btnTest = new JButton(settings.getProperty("ReportDialog.btnTest.Title"));
		btnTest.setToolTipText(settings.getProperty("ReportDialog.btnTest.Tooltip"));
		// The test runs an export right away over the transport on the visible tab, whatever the
		// enable check boxes say.
		btnTest.setActionCommand("test");
		btnTest.setIcon(new ImageIcon(IconLoader.getImage(settings.getProperty("Filenames.Icons.btn_test"))));
		btnTest.addActionListener(this);
		pnlBtn.add(btnTest);

		/*
		 *  ########## ########## ########## ########## 
		 *  "North" Panel
		 *  ########## ########## ########## ########## 
		 */			

		/*
		 *  Send Via eMail
		 */
		emailCheckBox = new JCheckBox(settings.getProperty("ReportDialog.btnEmail.Title"));
		// Selected state is stored as the mail-enabled flag and makes the email fields required on
		// save.
		emailCheckBox.setToolTipText(settings.getProperty("ReportDialog.btnEmail.Tooltip"));
		pnlNorth.add(emailCheckBox);
		
		/*
		 *  Send Via FTP
		 */
		ftpCheckBox = new JCheckBox(settings.getProperty("ReportDialog.btnFTP.Title"));
		// Selected state is stored as the FTP-enabled flag and makes FTP server, user and password
		// required on save.
		ftpCheckBox.setToolTipText(settings.getProperty("ReportDialog.btnFTP.Tooltip"));
		pnlNorth.add(ftpCheckBox);
		
		/*
		 *  ########## ########## ########## ########## 
		 *  "Center" Panel
		 *  ########## ########## ########## ########## 
		 */			
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// The email tab must stay first and the FTP tab second, because the test handler switches
		// on the tab index.
		this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		
		/*
		 *  eMail Tab
		 */
		JPanel pnlEmail = new JPanel();
		tabbedPane.addTab(settings.getProperty("ReportDialog.Tabs.eMail"), null, pnlEmail, null);
		// Two columns with 5-pixel gaps, so labels and fields pair up row by row; a pair of empty
		// labels makes a blank spacer row.
		pnlEmail.setLayout(new GridLayout(0, 2, 5, 5));
		
		/*
		 *  Labels
		 */
		JLabel lblEmailServer = new JLabel(settings.getProperty("ReportDialog.lblEmailServer"));
		JLabel lblEmailUser = new JLabel(settings.getProperty("ReportDialog.lblEmailUser"));
		JLabel lblPassword = new JLabel(settings.getProperty("ReportDialog.lblEmailPassword"));
		JLabel lblSender = new JLabel(settings.getProperty("ReportDialog.lblEmailSender"));
		JLabel lblRecipient = new JLabel(settings.getProperty("ReportDialog.lblEmailRecipient"));
		JLabel lblSubject = new JLabel(settings.getProperty("ReportDialog.lblEmailSubject"));
		JLabel lblEmpty1 = new JLabel("");
		JLabel lblEmpty2 = new JLabel("");
		JLabel lblEmpty3 = new JLabel("");
		JLabel lblEmpty4 = new JLabel("");
		
		/*
		 *  Fields
		 */
		emailServerField = new JTextField();
		emailUserField = new JTextField();
		emailPasswordField = new JTextField();
		emailSenderField = new JTextField();
		emailRecipientField = new JTextField();
		emailSubjectField = new JTextField();
		// A one-column preferred width keeps the fields from setting the dialog width; the grid
		// stretches them to fill their cell.
		emailServerField.setColumns(1);
		emailUserField.setColumns(1);
		emailPasswordField.setColumns(1);
		emailSenderField.setColumns(1);
		emailRecipientField.setColumns(1);
		emailSubjectField.setColumns(1);

		/*
		 *  Add components to the Panel
		 */
		pnlEmail.add(lblEmailServer);
		pnlEmail.add(emailServerField);
		pnlEmail.add(lblEmailUser);
		pnlEmail.add(emailUserField);
		pnlEmail.add(lblPassword);
		pnlEmail.add(emailPasswordField);
		pnlEmail.add(lblEmpty1);
		pnlEmail.add(lblEmpty2);
		pnlEmail.add(lblSender);
		pnlEmail.add(emailSenderField);
		pnlEmail.add(lblRecipient);
		pnlEmail.add(emailRecipientField);
		pnlEmail.add(lblEmpty3);
		pnlEmail.add(lblEmpty4);
		pnlEmail.add(lblSubject);
		pnlEmail.add(emailSubjectField);
		
		/*
		 *  FTPTab
		 */
		JPanel pnlFTP = new JPanel();
		tabbedPane.addTab(settings.getProperty("ReportDialog.Tabs.FTP"), null, pnlFTP, null);
		pnlFTP.setLayout(new GridLayout(0, 2, 5, 5));
		
		/*
		 *  Labels
		 */
		JLabel lblFTPServer = new JLabel(settings.getProperty("ReportDialog.lblFTPServer"));
		JLabel lblFTPUser = new JLabel(settings.getProperty("ReportDialog.lblFTPUser"));
		JLabel lblFTPPassword = new JLabel(settings.getProperty("ReportDialog.lblFTPPassword"));
		JLabel lblFTPDirectory = new JLabel(settings.getProperty("ReportDialog.lblFTPDirectory"));
		JLabel lblEmpty5 = new JLabel("");
		JLabel lblEmpty6 = new JLabel("");
		JLabel lblEmpty7 = new JLabel("");
		JLabel lblEmpty8 = new JLabel("");
		JLabel lblEmpty9 = new JLabel("");
		JLabel lblEmpty10 = new JLabel("");
		
		/*
		 *  Fields
		 */
		ftpServerField = new JTextField();
		ftpUserField = new JTextField();
		ftpPasswordField = new JTextField();
		ftpDirectoryField = new JTextField();
		ftpServerField.setColumns(1);
		ftpUserField.setColumns(1);
		ftpPasswordField.setColumns(1);
		ftpDirectoryField.setColumns(1);
		
		/*
		 *  Add components to the Panel
		 */
		pnlFTP.add(lblEmpty5);
		pnlFTP.add(lblEmpty6);
		pnlFTP.add(lblFTPServer);
		pnlFTP.add(ftpServerField);
		pnlFTP.add(lblFTPUser);
		pnlFTP.add(ftpUserField);
		pnlFTP.add(lblFTPPassword);
		pnlFTP.add(ftpPasswordField);
		pnlFTP.add(lblEmpty7);
		pnlFTP.add(lblEmpty8);
		pnlFTP.add(lblFTPDirectory);
		pnlFTP.add(ftpDirectoryField);
		pnlFTP.add(lblEmpty9);
		pnlFTP.add(lblEmpty10);
		
		/*
		 *  ########## ########## ########## ########## 
		 *  	Set Default Values
		 *  ########## ########## ########## ########## 
		 */					
				
		if (rs != null) {
			/*
			 *  Test, If Fields against the Settings Object
			 *  	- NOT Null (Load Saved Settings)
			 *  	- IS Null (Use Default)
			 */
			emailCheckBox.setSelected(rs.isMailEnabled());
			// Restores the saved format; a data type other than 0, 1 or 2 matches no case and
			// leaves every format radio unselected.
			ftpCheckBox.setSelected(rs.isFtpEnabled());
			switch (rs.getDataType()) {
				case 0: 
					csvButton.setSelected(true);
					break;
				case 1: 
					xlsButton.setSelected(true);
					break;
				case 2: 
					xmlButton.setSelected(true);
					break;
			}
			
			// Restores the schedule and the matching combo enablement. For "once" the start time
			// comes from getLabel. For "twice" getLabel fills the start combo and getCode the end
			// combo. A saved string that is not in the list leaves that combo on its first entry.
			switch(rs.getInterval()) {
				case 0:
					hourlyButton.setSelected(true);
					onceTimeComboBox.setEnabled(false);
					twiceStartComboBox.setEnabled(false);
					twiceEndComboBox.setEnabled(false);
					break;
				case 1: 
					onceButton.setSelected(true);
					onceTimeComboBox.setEnabled(true);
					twiceStartComboBox.setEnabled(false);
					twiceEndComboBox.setEnabled(false);
					onceTimeComboBox.setSelectedItem(rs.getLabel());
					break;
				case 2:
					twiceButton.setSelected(true);
					onceTimeComboBox.setEnabled(false);
					twiceStartComboBox.setEnabled(true);
					twiceEndComboBox.setEnabled(true);
					twiceStartComboBox.setSelectedItem(rs.getLabel());
					twiceEndComboBox.setSelectedItem(rs.getCode());
					break;
			}
			
			// Fills every text field from the saved account, including the ones for a transport
			// that is currently disabled.
			emailServerField.setText(rs.getSmtpServer());
			emailUserField.setText(rs.getSmtpUser());
			emailPasswordField.setText(rs.getSmtpPassword());
			emailSenderField.setText(rs.getSenderAddress());
			emailRecipientField.setText(rs.getRecipientAddress());
			emailSubjectField.setText(rs.getSubject());
			
			ftpServerField.setText(rs.getFtpServer());
			ftpUserField.setText(rs.getFtpUser());
			ftpPasswordField.setText(rs.getFtpPassword());
			ftpDirectoryField.setText(rs.getFtpDirectory());
		} else {						
			// With nothing saved, the defaults are "once" at the first time label and XML format.
			// The end combo goes to index 12, the "Time.12" label, which matches the end time that
			// save uses by default.
			onceButton.setSelected(true);
			onceTimeComboBox.setEnabled(true);
			twiceStartComboBox.setEnabled(false);
			twiceEndComboBox.setEnabled(false);	
			xmlButton.setSelected(true);
			twiceEndComboBox.setSelectedIndex(12);
		}

	}
			
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// Switches on the command string; a command with no matching case is ignored.
		switch(e.getActionCommand()) {
		
			/*
			 * Close the dialog
			 */
			case "close":
				this.setVisible(false);
				this.dispose();
				break;
			
			/*
			 * Save the settings
			 */	
			case "save":
				
				/*
				 * Not all eMail Settings filled
				 * 	=> Error Message Box
				 */
				if (emailCheckBox.isSelected() == true) {
					// Subject is not required here; the test path falls back to a subject from the
					// language properties when it is blank.
					if(		emailServerField.getText().equals("")
							||
							emailUserField.getText().equals("")
							||
							emailPasswordField.getText().equals("")
							||
							emailSenderField.getText().equals("")
							||
							emailRecipientField.getText().equals("")
							) {	
						JOptionPane.showMessageDialog(null, settings.getProperty("ReportDialog.ErrorEMail.Text"), settings.getProperty("ReportDialog.ErrorEMail.Title"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				/*
				 * Not all FTP Settings filled
				 * 	=> Error Message Box
				 */
				if (ftpCheckBox.isSelected() == true) {
					// The FTP directory is optional; an empty directory leaves the upload in the
					// login directory.
					if(			ftpServerField.getText().equals("")
							||
							ftpUserField.getText().equals("")
							||
							ftpPasswordField.getText().equals("")
							) {
						JOptionPane.showMessageDialog(null, settings.getProperty("ReportDialog.ErrorFTP.Text"), settings.getProperty("ReportDialog.ErrorFTP.Title"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				/*
				 *  Init. Values - Default to CSV
				 */
				int format = 0;
				int sending = 0;				
				String startTime = settings.getProperty("Time.00");
				String endTime = settings.getProperty("Time.12");
				
				if (xlsButton.isSelected() == true) {
					format = 1;
				} else if (xmlButton.isSelected() == true) {
					format = 2;
				}
				
				// With "once" only the start time comes from its combo and the end time keeps the
				// "Time.12" label. With "twice" both come from their combos.
				if (onceButton.isSelected() == true) {
					sending = 1;
					startTime = (String)onceTimeComboBox.getSelectedItem();
				} else if (twiceButton.isSelected() == true) {
					sending = 2;
					startTime = (String)twiceStartComboBox.getSelectedItem();
					endTime = (String)twiceEndComboBox.getSelectedItem();
				}

				/*
				 * Create the settings object
				 * and save it
				 */
				ReportAccount rs = new ReportAccount(emailCheckBox.isSelected(),
												   ftpCheckBox.isSelected(),
												   format,
												   sending,
												   startTime,
												   endTime,
												   emailServerField.getText(),
												   emailUserField.getText(),
												   emailPasswordField.getText(),
												   emailSenderField.getText(),
												   emailRecipientField.getText(),
												   emailSubjectField.getText(),
												   ftpServerField.getText(),
												   ftpUserField.getText(),
												   ftpPasswordField.getText(),
												   ftpDirectoryField.getText()
							
				);
				
				// The constructor arguments are positional: the two flags, format, schedule,
				// start, end, six email values, then four FTP values. Changing ReportAccount's
				// parameter order would silently mix up the fields.
				RecordingScheduler.setSettings(rs);
				
				String message = settings.getProperty("ReportDialog.MessageSaved");
				// The extra "activated" text is added only when at least one transport is enabled.
				if ((emailCheckBox.isSelected() == true) || (ftpCheckBox.isSelected() == true)) {
					message += settings.getProperty("ReportDialog.MessageActivated");
				}
				JOptionPane.showMessageDialog(null, message, "OK", JOptionPane.INFORMATION_MESSAGE);
				

				// After a successful save the dialog closes. A failed validation returned earlier
				// and keeps it open, with the user's input still in place.
				this.setVisible(false);
				this.dispose();
								
				break;
			
			/*
			 * Update Time combo Boxes to reflect the Selections
			 */
			case "send":
				
				// Re-applies the combo enablement for whichever schedule radio is selected now,
				// matching the rules the constructor uses at load time.
				if(hourlyButton.isSelected() == true) {
					onceTimeComboBox.setEnabled(false);
					twiceStartComboBox.setEnabled(false);
					twiceEndComboBox.setEnabled(false);
				} else if(onceButton.isSelected() == true) {
					onceTimeComboBox.setEnabled(true);
					twiceStartComboBox.setEnabled(false);
					twiceEndComboBox.setEnabled(false);
				} else if (twiceButton.isSelected() == true) {
					onceTimeComboBox.setEnabled(false);
					twiceStartComboBox.setEnabled(true);
					twiceEndComboBox.setEnabled(true);
				}
				
				break;
				
			/*
			 * Test the exports
			 */
			case "test":
				
				/*
				 *  Init. Values - Default to XML
				 */
				int exForm = 2;
				
				// The test starts from XML (2), unlike save, which starts from CSV, but it uses
				// the same 0/1/2 encoding.
				if(csvButton.isSelected() == true) {
					exForm = 0;
				} else if(xlsButton.isSelected() == true) {
					exForm = 1;
				}
				
				/*
				 * Get selected Transport Layer
				 * 	  eMail  = Index 0 
				 *    FTP    = Index 1
				 */
				int tab = tabbedPane.getSelectedIndex();
				
				// The index of the visible tab picks the transport; any other index matches no
				// case and does nothing.
				switch(tab) {
					
					/*
					 * eMail Tab
					 */
					case 0:
				
						String server;
						String port;
	
						/*
						 * Test for Server Name / Server Port 
						 */							
						if (emailServerField.getText().contains(":") != true) {
							server = emailServerField.getText();
							// The port defaults to the implicit-TLS port 465 when the server text
							// has no colon.
							port  = "465";
						} else {
							server = emailServerField.getText().substring(0, emailServerField.getText().indexOf(':'));
							port = emailServerField.getText().substring(emailServerField.getText().indexOf(':') + 1);		
						}
						
						try {
							
							/*
							 * Properties Settings 
							 */
							Properties props = new Properties();
							props.clear();
					        // Authentication is on, so the session uses the UserAuthenticator
					        // built from the user and password fields. The socket factory settings
					        // open the connection through SSL from the start, and disabling
					        // fallback stops JavaMail from retrying over a plain socket.
					        props.put("mail.smtp.auth", "true");
					        props.put("mail.smtp.starttls.enable", "true");
					        props.put("mail.smtp.host", server);
					        props.put("mail.smtp.port", port);
					        props.put("mail.smtp.socketFactory.port", port);
					        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
					        props.put("mail.smtp.socketFactory.fallback", "false");
					        
					        /*
					         * Create mail session
					         */
							Session session =  Session.getInstance(props, new UserAuthenticator(emailUserField.getText(), emailPasswordField.getText()));
							// The email body is a multipart/alternative holding a plain-text part
							// and an HTML part. That multipart is wrapped in a body part inside an
							// outer MimeMultipart, so the attachment added later sits beside the
							// alternative bodies rather than inside them.
							Message msg = new MimeMessage(session);
							Multipart mp = new MimeMultipart("alternative");
							BodyPart textbp = new MimeBodyPart();
							BodyPart htmlbp = new MimeBodyPart();
							MimeMultipart multipart = new MimeMultipart();

							/* 
							 * Setting the Header and the Messages
							 */
							textbp.setText(settings.getProperty("ReportDialog.eMail.text"));
							// Each part's Content-Type header is copied from the type its content
							// has just set.
							textbp.setHeader( "MIME-Version", "1.0" );
							textbp.setHeader( "Content-Type", textbp.getContentType() );
							htmlbp.setContent(settings.getProperty("ReportDialog.eMail.html"), "text/html" );
							htmlbp.setHeader( "MIME-Version", "1.0" );
							htmlbp.setHeader( "Content-Type", htmlbp.getContentType() );
							mp.addBodyPart(textbp);
							mp.addBodyPart(htmlbp);
							BodyPart bodybp = new MimeBodyPart();
							bodybp.setContent(mp);
							multipart.addBodyPart(bodybp);
							
							/*
							 * Subject
							 */
							if (		emailSubjectField.getText() != null
									&&
									!emailSubjectField.getText().equals("")		)  
							{	
								// A blank subject field falls back to the subject from the
								// language properties.
								msg.setSubject(emailSubjectField.getText());
								
							} else {					
								msg.setSubject(settings.getProperty("ReportDialog.eMail.subject"));
							}
							
							/*
							 * Header & Sent Date 
							 */
							msg.setHeader( "MIME-Version", "1.0" );
							// The header carries the alternative's content type, but the message
							// content set below is the outer multipart.
							msg.setHeader( "Content-Type", mp.getContentType() );
				            msg.setHeader("X-Mailer", "Java-Mailer V 1.60217733");
				            msg.setSentDate(new java.util.Date());
				            								
			                InternetAddress addressFrom;
			                // A blank sender falls back to the default sender address in the
			                // language properties; a malformed address throws and ends up in the
			                // catch below.
			                if (emailSenderField.getText().equals("")) {
			                	addressFrom = new InternetAddress(settings.getProperty("ReportDialog.eMail.from"));
			                } else {
			                	addressFrom = new InternetAddress(emailSenderField.getText());
			                }
			                
			                msg.setFrom(addressFrom);
			                // Only one TO recipient is set; the field is parsed as a single
			                // address.
			                InternetAddress addressTo = new InternetAddress(emailRecipientField.getText());
			                msg.setRecipient(Message.RecipientType.TO, addressTo);
			                
							// The export runs only after the message headers are set up.
							// exportData gets the format code and returns the path of the written
							// file, which is then attached under its own file name.
							File file = new File(FileDialogs.exportData(exForm));	
							
							BodyPart attachPart = new MimeBodyPart();
							DataSource dataSource = new FileDataSource(file);
							attachPart.setDataHandler(new DataHandler(dataSource));
							attachPart.setFileName(file.getName());
							attachPart.setDisposition(Part.ATTACHMENT);
							multipart.addBodyPart(attachPart);
							
							msg.setContent(multipart);
			                // saveChanges updates the message headers to match the content before
			                // Transport.send opens the SMTP connection with the session properties
			                // and authenticator.
			                msg.saveChanges();
			                Transport.send(msg);
			                
			                // Success is logged in the send colour; nothing else is shown to the
			                // user.
			                AirSpy.appendLogLine(settings.getProperty("ReportDialog.eMail.msgSent"), 0x0A, sendColor, false);
			                
			            /*
			             * Error while sending mail...
			             */
						} catch (Exception error) {
			                // Any failure, whether in address parsing, export or sending, lands
			                // here. The stack trace goes to standard error, and a fixed "not sent"
			                // line plus the exception message go to the log in the error colour.
			                error.printStackTrace();
			                
							AirSpy.appendLogLine(settings.getProperty("ReportDialog.eMail.msgNotSent"), 0x0A, errorColor, false);
							
							/*
							 * Spit out the error message
							 */
							AirSpy.appendLogLine(error.getMessage(), 0x08, errorColor, false);
						}
				
						break;
						
					/*
					 * FTP Tab
					 */
					case 1:
						 
						// A new client is created for each test, so no connection is kept between
						// clicks.
						FTPClient client = new FTPClient();
						
						String hst = ftpServerField.getText();
						// Port 21 is the default. A ":port" suffix replaces it, and a suffix that
						// does not parse as an integer falls back to 21, so "ftp.host:abc"
						// connects to ftp.host on port 21.
						String port1 = "21";
						int prt = Integer.parseInt(port1);	
						
						/*
						 * Test for Server Name / Server Port 
						 */						
						if (ftpServerField.getText().contains(":") != true) {
							hst = ftpServerField.getText();
						} else {
							hst = ftpServerField.getText().substring(0, ftpServerField.getText().indexOf(':'));
							try {
								port1 = ftpServerField.getText().substring(ftpServerField.getText().indexOf(':') + 1);
								prt = Integer.parseInt(port1);	
							} catch (Exception parseException) {
								prt = 21;
							}
						}
						
						
						try {
						 
							/*
							 * Connecting to the Server
							 * 	   passing Username and Password
							 */
							client.connect(hst, prt);
							// Login has to follow connect on the same client; any connect or login
							// error skips the upload and goes to the catch below.
							String name = ftpUserField.getText();
							String pass = ftpPasswordField.getText();
							client.login(name, pass);


							/*
							 * Changing the Directory
							 */
							if (ftpDirectoryField.getText() != null && ! ftpDirectoryField.getText().equals("") && ! ftpDirectoryField.getText().equals("null")) {
								// The directory change runs only for text that is non-empty and
								// not the literal word "null".
								client.changeDirectory(ftpDirectoryField.getText());
							}
						 
							/*
							 * Do the Uploading...
							 */
							File file = new File(FileDialogs.exportData(exForm));	
							
							// The export happens only after login and the directory change, so a
							// failed connection writes no export file. The file is uploaded into
							// the current remote directory.
							client.upload(file);
							
							// Success and failure are reported only through log lines, in the send
							// and error colours.
							AirSpy.appendLogLine(settings.getProperty("ReportDialog.FTP.fileUploaded"), 0x0A, sendColor, false);
							
							/*
							 * Catching the FTP Exception
							 */
						} catch (Exception error) {
							/*
							 * Spit out the message
							 */
							AirSpy.appendLogLine(settings.getProperty("ReportDialog.FTP.fileNotUploaded"), 0x0A, errorColor, false);
							
							/*
							 * Spit out the error message
							 */
							AirSpy.appendLogLine(error.getMessage(), 0x08, errorColor, false);
						}
						
						// Ends the FTP case; the outer break below ends the "test" command.
						break;
					}
					
				break;
			}

	}
		
}
