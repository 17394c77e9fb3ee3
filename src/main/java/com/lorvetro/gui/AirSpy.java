/*
 * Starts the desktop application and builds its one main window. main reads the configuration, the
 * language texts and a color map into the Swing defaults, then chooses a look and feel and creates
 * the widgets. It shows the frame, loads profiles, opens the device connection and, when no stick
 * is found, allows startup only with a license that passes its checks. Almost all state is static,
 * so other classes reach the window through static methods: showSensor and showTelegram draw the
 * chosen sensor into the telegram and RSSI panes, the close methods deselect a toggle and dispose
 * its dialog, and the send methods forward to the shared connection. actionPerformed handles
 * button clicks by their action command string. Widgets stay hidden behind a search background
 * until showConnectedUi reveals them, and a resize listener places every widget by absolute
 * bounds.
 */
package com.lorvetro.gui;

import com.jtattoo.plaf.acryl.AcrylLookAndFeel;
import com.license4j.License;
import com.license4j.ValidationStatus;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.ReplySession;
import com.lorvetro.answer.Sensor;
import com.lorvetro.answer.SensorLabel;
import com.lorvetro.eepsend.MessageSendDialog;
import com.lorvetro.eepsend.ProfileSendDialog;
import com.lorvetro.packet.Answer;
import com.lorvetro.packet.DeviceConnection;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.Config;
import com.lorvetro.export.EepProfileLoader;
import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.IconLoader;
import com.lorvetro.export.XmlExporter;
import com.lorvetro.license.LicenseDialog;
import com.lorvetro.sensordb.SensorInfoDao;
import com.lorvetro.sensordb.SensorInfoUploader;
import com.lorvetro.update.UpdateChecker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/*******************************************************************************
 Class AirSpy
 - main method and construction of the UI
 ******************************************************************************/
public class AirSpy extends JFrame implements ActionListener {

	/******************************************************************************/
	/** UI components (Static for call from other Classes)										 */
	/******************************************************************************/
	private static final long serialVersionUID = 1L;
	/**
	 * Null while no device is open. The connect button and the connect case of actionPerformed
	 * replace it, and the send and repeater paths check it for null before use.
	 */
	private static DeviceConnection connection = null;
	private static JPanel mainPanel;
	private static JScrollPane listScroll;
	private static JTextPane telegramPane;
	private static JScrollPane telegramScroll;
	private static JTextPane rssiPane;
	private static JScrollPane logScroll;
	private static JTextPane logPane;
	private static JLabel leftLabel;
	private static JLabel sensorLabel;
	private static JToggleButton logButton;
	private static JToggleButton listenButton;
	private static JToggleButton subtelegramButton;
	private static JToggleButton connectButton;
	private static JButton reportButton;
	private static JButton clearButton;
	private static JToggleButton filterButton;
	private static JToggleButton repeat1Button;
	private static JToggleButton repeat2Button;
	private static JToggleButton detailsButton;
	private static JToggleButton sendButton;
	private static JToggleButton eepButton;
	private static JComboBox languageBox;
	private static JButton licenseButton;
	private static JToggleButton answerButton;
	private static JToggleButton rssiButton;
	private static JToggleButton scrollButton;
	/**
	 * Each open dialog is kept here while its toggle is selected and is set back to null when it
	 * is disposed, either from actionPerformed or from the matching close method.
	 */
	private static MessageListDialog detailsFrame = null;
	private static MessageSendDialog sendFrame = null;
	private static ProfileSendDialog sendDialog = null;
	private static AnswerListDialog answerFrame = null;
	private static ReportDialog reportFrame = null;
	private static RssiGraphDialog rssiFrame = null;
	private static FilterDialog filterFrame = null;

	/**
	 * Loaded from the UI defaults in main after the color map has been read, so entries from
	 * includes/color.map take effect here.
	 */
	private static Color headerColor;
	private static Color textColor;
	private static Color timeColor;
	private static Color textColor2;
	private static Color rssiGreen;
	private static Color rssiYellow;
	private static Color rssiRed;
	/**
	 * The sensor last passed to showSensorDetails. When another sensor is shown, this one's
	 * monitored flag is cleared first. The rssi case opens its graph for this sensor.
	 */
	private static Sensor selectedSensor = null;
	private static JButton connectIndicator;

	/******************************************************************************/
	/** Booleans																																	*/
	/******************************************************************************/
	private static boolean detailsActive = true;
	/**
	 * Gates refreshAnswer in the same way for the answer list dialog.
	 */
	private static boolean answerActive = false;
	private static boolean messageListAutoScroll = true;
	private static boolean answerListAutoScroll = false;
	private static boolean showLabels = true;
	private static boolean hexIdsEnabled = true;
	private static boolean repeatEnabled = true;
	/**
	 * Set by lockIndicatorRed and cleared by showConnectedUi. While it is set,
	 * setConnectIndicatorColor ignores every call, so the red color stays.
	 */
	private static boolean indicatorLocked = false;

	/******************************************************************************/
	/** Variables																																	*/
	/******************************************************************************/
	private static Properties properties;
	private static JButton dbButton;
	private static JLabel searchBackground;
	private static JLabel mainBackground;
	private static AirSpy mainFrame;
	private static ReplySession answerSession = null;
	/**
	 * Stays 0 when the OS name contains none of the three substrings checked in main.
	 */
	private static int osType = 0; //1 = Windows, 2 = Mac OS, 3 = Linux
	/**
	 * Overwritten from the language properties in main. If that parse throws, the value stays 705
	 * and the color map is skipped as well, because both are in the same try block.
	 */
	public static int oemId = 705;
	/**
	 * Set to true by showConnectedUi. The resize listener uses it to choose the x position of the
	 * main background image.
	 */
	private static boolean connected = false;
	private static UIDefaults uiDefaults;
	private static boolean cloudConnected = false;
	/**
	 * False until the end of main. Until then setCloudConnected only records the flag, because
	 * dbButton is not yet created when the cloud is first tried.
	 */
	private static boolean initialized = false;
	/**
	 * Set only by markCloudStarted and read only through isCloudStarted.
	 */
	private static boolean cloudStarted = false;
	/**
	 * Non-null while periodic log writing runs, started either by the log button or by
	 * auto-logging in showConnectedUi.
	 */
	private static Timer logTimer = null;
	/**
	 * Created in main only when no stick is found; otherwise the license case of actionPerformed
	 * creates it on first use.
	 */
	private static LicenseDialog licenseDialog;

	/******************************************************************************/
	/** MAIN																																			*/
	/******************************************************************************/
	public static void main(String[] args) {
		// The language properties fetched here back every text, icon file name and OEM lookup that
		// follows, including those in the constructor and applyTexts, so this must come before any
		// widget is built.
		Config.readConfiguration();
		properties = Config.getLanguageProperties();

		// get os
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			osType = 1;
		} else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
			osType = 2;
		} else if (System.getProperty("os.name").toLowerCase().contains("linux")) {
			osType = 3;
		}

		// Colors from the map are put into this shared defaults table, so later getColor calls on
		// it, here and in getColor, return them.
		uiDefaults = UIManager.getDefaults();

		// get oemId and colors for different oems
		try {
			oemId = Integer.parseInt(properties.getProperty("CommListener.USBOEMID"));
			// Each line has the form key=r,g,b. For "k=1,2,3", the first delimiter is at index 1,
			// the second at 3 and the third at 5, so r, g and b parse "1", "2" and "3". parseInt
			// does not trim, so a space around a number or a line without two commas throws, which
			// stops reading at that line; entries before it stay.
			BufferedReader br = new BufferedReader(new FileReader(new File("includes/color.map")));
			String line;
			while ((line = br.readLine()) != null) {
				int firstDelimeter = line.indexOf('=');
				int secondDelimeter = line.indexOf(',', firstDelimeter);
				int thirdDelimeter = line.indexOf(',', secondDelimeter + 1);
				String key = line.substring(0, line.indexOf('='));
				int r = Integer.parseInt(line.substring(firstDelimeter + 1, secondDelimeter));
				int g = Integer.parseInt(line.substring(secondDelimeter + 1, thirdDelimeter));
				int b = Integer.parseInt(line.substring(thirdDelimeter + 1));

				// Any Color stored here can be read back by key through uiDefaults.getColor.
				uiDefaults.put(key, new Color(r, g, b));
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public final void run() {
				try {
					// A failure to read the pointer or to create the Robot is printed and does not
					// stop startup.
					Point p = MouseInfo.getPointerInfo().getLocation();
					Robot awtRobot = new Robot();
					awtRobot.mouseMove(p.x, p.y);
				} catch (Exception e) { e.printStackTrace(); }
			}
		}, 180000); // move the mouse pointer to its own position once after three minutes

		//initialize colors
		headerColor = uiDefaults.getColor("mes.main.SensorDescription.Header.Foreground");
		textColor = uiDefaults.getColor("mes.main.SensorDescription.Text.Foreground");
		timeColor = uiDefaults.getColor("mes.main.msgTime.Foreground");
		textColor2 = uiDefaults.getColor("mes.main.SensorDescription.Text.Foreground");
		rssiGreen = uiDefaults.getColor("mes.list.rssi.green");
		rssiYellow = uiDefaults.getColor("mes.list.rssi.yellow");
		rssiRed = uiDefaults.getColor("mes.list.rssi.red");

		// The cloud connection is tried at startup only when the configuration enables it. Because
		// initialized is still false, setCloudConnected only stores the flag here, and the end of
		// main applies it to dbButton.
		if (Config.cloudEnabled) {
			if (SensorInfoDao.connect())
				setCloudConnected(true);
			else
				setCloudConnected(false);
		}

		//create mainframe
		try {
			// The look and feel must be set before the widgets below are created, so that they
			// pick up its UI. Ids 705 and 1703 also apply MainTheme colors, and any other id uses
			// the system look. Any failure is ignored and the current look stays.
			if (oemId == 705) {
				UIManager.setLookAndFeel("com.jtattoo.plaf.hifi.HiFiLookAndFeel");
				MainTheme theme = new MainTheme();
				theme.setUpColor();
			} else if (oemId == 1703) {
				UIManager.setLookAndFeel(new AcrylLookAndFeel());
				MainTheme theme = new MainTheme();
				theme.setUpColor();
			} else {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		} catch (Exception e) {
		}

		//panels and layouts
		leftLabel = new JLabel();
		sensorLabel = new JLabel();
		logButton = new JToggleButton("", false);
		// The listen toggle starts selected, so isListening returns true until the user deselects
		// it.
		listenButton = new JToggleButton("", true);
		subtelegramButton = new JToggleButton("", false);
		connectButton = new JToggleButton("", false);
		filterButton = new JToggleButton();
		rssiButton = new JToggleButton();
		scrollButton = new JToggleButton("", false);
		reportButton = new JButton();
		licenseButton = new JButton();
		clearButton = new JButton();
		repeat1Button = new JToggleButton("", false);
		repeat2Button = new JToggleButton("", false);
		detailsButton = new JToggleButton("", false);
		sendButton = new JToggleButton("", false);
		eepButton = new JToggleButton("", false);
		answerButton = new JToggleButton("", false);
		answerButton.setContentAreaFilled(false);
		answerButton.setBorder(null);

		//set labels and tooltips
		applyTexts();

		// Each toggle gets its normal icon and an icon for the selected state. Both file names
		// come from the current language properties.
		listenButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_listen"))));
		listenButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_listen_r"))));

		logButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_log"))));
		logButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_log_r"))));

		subtelegramButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_subon"))));
		subtelegramButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_subon_r"))));

		connectButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_enocean"))));
		connectButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_enocean_b"))));

		filterButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_filter"))));
		filterButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_filter_r"))));

		reportButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_report"))));
		reportButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_report_r"))));

		clearButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_Clear"))));
		clearButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_Clear_r"))));

		repeat1Button.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_repeater"))));
		repeat1Button.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_repeater_r"))));

		repeat2Button.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_repeater2"))));
		repeat2Button.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_repeater2_r"))));

		detailsButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_details"))));
		detailsButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_details_r"))));

		sendButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_send1"))));
		sendButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_send1_h"))));

		eepButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_EEP.off"))));
		eepButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_EEP.on"))));

		answerButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_Answer"))));
		answerButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_Answer_h"))));

		//language box and license button
		languageBox = new JComboBox(IconLoader.getFlagIndexes(Integer.parseInt(properties.getProperty("CommListener.USBOEMID"))));
		IconCellRenderer renderer = new IconCellRenderer(IconLoader.getFlagIcons(Integer.parseInt(properties.getProperty("CommListener.USBOEMID"))));
		licenseButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_license"))));
		dbButton = new JButton();
		languageBox.setRenderer(renderer);
		languageBox.setMaximumRowCount(3);
		languageBox.setSelectedIndex(Config.getLanguage());

		//text areas
		telegramPane = new JTextPane();
		telegramPane.setEditable(false);
		telegramScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		telegramScroll.setAutoscrolls(false);
		telegramScroll.setViewportView(telegramPane);
		telegramScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		rssiPane = new JTextPane();

		//show mainframe
		mainFrame = new AirSpy();
		mainFrame.setIconImage(IconLoader.getOemSoftwareIcon());
		mainFrame.setVisible(true);

		// Done after the frame exists, so the box takes the background color of the frame's look
		// and feel.
		languageBox.setBackground(mainFrame.getBackground());

		//initialize stuff
		new FileDialogs();
		new RecordingScheduler();
		EepProfileLoader.loadProfiles();
		connection = new DeviceConnection();
		connection.setSubtelegrams(true);

		//check for license
		if (!connection.isStickFound()) {
			System.out.println("STICK NOT FOUND");
			licenseDialog = new LicenseDialog(mainFrame, true);
			License license = licenseDialog.loadLicense();
			boolean proceed = false;

			if (license != null) {
				if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
					if (license.isActivationRequired()) {
						if (license.getLicenseActivationDaysRemaining(null) == 0) {
							JOptionPane.showMessageDialog(mainFrame,
									properties.getProperty("License.StartUp.Activation.Text"),
									properties.getProperty("License.StartUp.Activation.Title"),
									JOptionPane.INFORMATION_MESSAGE);
							licenseDialog.setVisible(true);
						} else {
							proceed = true;
						}
					} else {
						proceed = true;
					}
				} else {
					JOptionPane.showMessageDialog(null,
							properties.getProperty("License.StartUp.Invalid.Text") + license.getValidationStatus() + ")",
							properties.getProperty("License.StartUp.Invalid.Title"),
							JOptionPane.INFORMATION_MESSAGE);
					licenseDialog.setVisible(true);
				}
			} else {
				JOptionPane.showMessageDialog(null,
						properties.getProperty("License.StartUp.LicenseNeeded.Text"),
						properties.getProperty("License.StartUp.LicenseNeeded.Title"),
						JOptionPane.ERROR_MESSAGE);
				licenseDialog.setVisible(true);
			}

			// After the dialog, the license is loaded again and checked with the same rules. No
			// license, an invalid status or 0 remaining activation days ends the process.
			if (proceed == false) {
				license = licenseDialog.loadLicense();
				if (license == null) {
					System.exit(0);
				} else {

					if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
						if (license.isActivationRequired()) {
							if (license.getLicenseActivationDaysRemaining(null) == 0) {
								System.exit(0);
							}
						}
					} else {
						System.exit(0);
					}
				}
			}
		}

		// The update check runs only after the license gate, and it uses the device id of the
		// connection opened above.
		if (UpdateChecker.connect()) {
			UpdateChecker.checkForUpdates(connection.getDeviceId());
		}

		// initialized is set last, and the stored cloud flag is then applied again, so dbButton
		// gets its icon only now that it exists.
		initialized = true;
		setCloudConnected(cloudConnected);
	}

	/******************************************************************************/
	/** Constructor																																*/
	/******************************************************************************/
	public AirSpy() {
		setTitle(properties.getProperty("Main_Name") + " 4.02.00");
		// Closing does nothing by default; the window listener below asks for confirmation and is
		// the only place that exits from the close button.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent we) {
				String[] options = new String[]{AirSpy.properties.getProperty("MainClass.Menu.File.Exit.Dialog.Yes"), AirSpy.properties.getProperty("MainClass.Menu.File.Exit.Dialog.No")};
				// The default choice is options[1] (No). Only index 0 (Yes) exits. Closing the
				// dialog returns -1, so the application keeps running.
				int selection = JOptionPane.showOptionDialog(AirSpy.mainFrame, AirSpy.properties.getProperty("MainClass.Menu.File.Exit.Dialog.Text"), AirSpy.properties.getProperty("MainClass.Menu.File.Exit.Dialog.Title"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
				if (selection == 0) {
					System.exit(0);
				}
			}
		});

		//set size
		setBounds(50, 50, 778, 713);

		//set main panel
		mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);
		// The minimum height is below the 570 the layout clamps to, so in short windows the lower
		// controls are placed as if the height were 570 and can lie below the visible area.
		this.setMinimumSize(new Dimension(778, 362));

		//resize objects
		addComponentListener(new ComponentAdapter() {
			@Override
			public final void componentHidden(ComponentEvent e) {
			}

			@Override
			public final void componentMoved(ComponentEvent e) {
			}

			@Override
			public final void componentResized(ComponentEvent e) {
				// At the starting size of 778 by 713: telegramWidth is 732/1.46, which truncates
				// to 501; listWidth is 231; telegramHeight is 388; listHeight is 425; and logWidth
				// is 460. buttonPosition is 521, because (231-232)/2 truncates to 0 in integer
				// division.
				Dimension d = AirSpy.this.getSize();
				double width = d.getWidth();
				double height = d.getHeight();
				if (height <= 570) {
					height = 570;
				}

				int telegramWidth = (int) ((width - 16 - 30) / 1.46);
				int listWidth = (int) (width - 16 - 30 - telegramWidth);
				int telegramHeight = (int) (height - 325);
				int listHeight = (int) (height - 288);
				int logWidth = (int) (width - 16 - 302);

				// buttons centered below the list
				int buttonPosition = 10 + telegramWidth + 10 + (listWidth - 232) / 2;
				int listTop = 28;
				// At the starting size, panelTop is 418, lowerControlsTop is 475,
				// lowerControlsBottom is 510 and logTop is 577. All of these follow
				// telegramHeight, so they move down as the window grows.
				int panelTop = telegramHeight + 30;
				int logTop = telegramHeight + 189;
				int lowerControlsTop = telegramHeight + 87;
				int lowerControlsBottom = telegramHeight + 122;
				int contentStart = 10;
				int labelHeight = 5;

				telegramScroll.setBounds(contentStart, listTop, telegramWidth, telegramHeight);
				listScroll.setBounds(contentStart + telegramWidth + 10, listTop, listWidth, listHeight);
				rssiPane.setBounds(contentStart, panelTop, telegramWidth - 36, 35);
				rssiButton.setBounds(telegramWidth - 25, panelTop, 35, 35);
				logScroll.setBounds(contentStart + 282, logTop, logWidth, 87);
				listenButton.setBounds(buttonPosition, lowerControlsTop, 136, 30);
				clearButton.setBounds(buttonPosition, lowerControlsBottom, 95, 30);
				scrollButton.setBounds(buttonPosition + 96, lowerControlsBottom, 40, 30);
				detailsButton.setBounds(buttonPosition + 137, lowerControlsBottom, 95, 30);
				sendButton.setBounds(buttonPosition + 137, lowerControlsTop, 80, 30);
				eepButton.setBounds(buttonPosition + 137 + 80, lowerControlsTop, 15, 30);

				// Top controls
				languageBox.setBounds(contentStart, contentStart - 7, 55, 25);
				licenseButton.setBounds(75, contentStart - 5, 20, 20);
				licenseButton.setFocusable(false);
				licenseButton.setContentAreaFilled(false);
				licenseButton.setBorder(BorderFactory.createEmptyBorder());
				answerButton.setBounds(contentStart + 210, logTop, 70, 87);
				logButton.setBounds(contentStart, lowerControlsTop, 175, 30);
				repeat1Button.setBounds(contentStart + 210, lowerControlsTop, 120, 30);
				repeat2Button.setBounds(contentStart + 336, lowerControlsTop, 120, 30);
				filterButton.setBounds(contentStart, lowerControlsBottom, 85, 30);
				subtelegramButton.setBounds(contentStart + 210, lowerControlsBottom, 120, 30);
				connectButton.setBounds(contentStart + 336, lowerControlsBottom, 120, 30);
				reportButton.setBounds(contentStart + 90, lowerControlsBottom, 85, 30);

				// labels above telegram pane and list
				leftLabel.setBounds(contentStart, labelHeight, 100, 14);
				sensorLabel.setBounds(contentStart + telegramWidth + 10, labelHeight, 108, 14);

				// For OEM id "705", the background image shifts left once connected. Other ids
				// place it over the whole area left of the log pane.
				if ((AirSpy.properties.getProperty("CommListener.USBOEMID")).equals("705")) {
					if (!connected) {
						mainBackground.setBounds(90, logTop + 10, 118, 71);
					} else {
						mainBackground.setBounds(45,  logTop + 10, 118, 71);
					}
				} else {
					mainBackground.setBounds(0, logTop, 263, 87);
				}

				// The indicator sits at the right end of the list column, just above its top edge.
				connectIndicator.setBounds(telegramWidth + 5 + listWidth, 7, 15, 15);
				dbButton.setFocusable(false);
				// This reads the bounds of telegramScroll, so it has to stay after
				// telegramScroll.setBounds above, or it would use the previous size.
				dbButton.setBounds(telegramScroll.getBounds().x + telegramScroll.getBounds().width - 22, 5, 25, 25);
				dbButton.setContentAreaFilled(false);
				dbButton.setBorder(BorderFactory.createEmptyBorder());
			}

			@Override
			public final void componentShown(ComponentEvent e) {
			}
		});

		//search background, shown until a device is connected
		try {
			// Added before any other component. Under the null layout, the child added first is
			// painted on top, so the image covers the hidden controls until showConnectedUi
			// removes it. A missing image is printed and startup continues.
			BufferedImage searchImg = IconLoader.getImage(properties.getProperty("Filenames.BackGround.SearchUSB"));
			searchBackground = new JLabel(new ImageIcon(searchImg));
			searchBackground.setBounds(0, 20, 778, 512);
			mainPanel.add(searchBackground);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The panel's static scroll pane exists only after this construction, so getScrollPane
		// must follow it.
		new SensorListPanel(Config.guiRefreshDelay);
		listScroll = SensorListPanel.getScrollPane();
		listScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		mainPanel.add(listScroll);
		listScroll.setVisible(false);
		leftLabel.setVisible(false);
		mainPanel.add(leftLabel);
		sensorLabel.setVisible(false);
		mainPanel.add(sensorLabel);

		//add button listeners
		logButton.setActionCommand("log");
		logButton.addActionListener(this);
		mainPanel.add(logButton);
		logButton.setVisible(false);

		mainPanel.add(listenButton);
		listenButton.setVisible(false);

		subtelegramButton.setActionCommand("sub");
		subtelegramButton.addActionListener(this);
		mainPanel.add(subtelegramButton);
		subtelegramButton.setVisible(false);

		connectButton.setActionCommand("connect");
		connectButton.addActionListener(this);
		mainPanel.add(connectButton);
		connectButton.setVisible(false);

		filterButton.setActionCommand("filter");
		filterButton.addActionListener(this);
		filterButton.setSelected(false);
		mainPanel.add(filterButton);
		filterButton.setVisible(false);

		clearButton.setActionCommand("clear");
		clearButton.addActionListener(this);
		mainPanel.add(clearButton);
		clearButton.setVisible(false);

		reportButton.setActionCommand("report");
		reportButton.addActionListener(this);
		mainPanel.add(reportButton);
		reportButton.setVisible(false);

		repeat1Button.setActionCommand("repeat1");
		repeat1Button.addActionListener(this);
		mainPanel.add(repeat1Button);
		repeat1Button.setVisible(false);

		repeat2Button.setActionCommand("repeat2");
		repeat2Button.addActionListener(this);
		mainPanel.add(repeat2Button);
		repeat2Button.setVisible(false);

		detailsButton.setActionCommand("details");
		detailsButton.addActionListener(this);
		mainPanel.add(detailsButton);
		detailsButton.setVisible(false);

		sendButton.setActionCommand("send");
		sendButton.addActionListener(this);
		mainPanel.add(sendButton);
		sendButton.setVisible(false);

		mainPanel.add(eepButton);
		eepButton.setVisible(false);

		// The listener is added after main has set the starting selection, so only user changes
		// reach the language case.
		languageBox.setActionCommand("language");
		languageBox.addActionListener(this);
		mainPanel.add(languageBox);
		languageBox.setVisible(false);

		licenseButton.setActionCommand("license");
		licenseButton.addActionListener(this);
		mainPanel.add(licenseButton);
		licenseButton.setVisible(false);

		answerButton.setActionCommand("answer");
		answerButton.addActionListener(this);
		mainPanel.add(answerButton);
		answerButton.setVisible(false);

		scrollButton.setActionCommand("scroll");
		scrollButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_scroll"))));
		scrollButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_scroll_h"))));
		scrollButton.addActionListener(this);
		scrollButton.setVisible(false);
		mainPanel.add(scrollButton);

		//add cloud button
		dbButton.setActionCommand("db");
		dbButton.addActionListener(this);
		mainPanel.add(dbButton);

		telegramScroll.setVisible(false);
		telegramScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		mainPanel.add(telegramScroll);

		rssiPane.setEditable(false);
		rssiPane.setVisible(false);
		rssiPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		mainPanel.add(rssiPane);

		// generate log output objects
		DefaultStyledDocument doc = new DefaultStyledDocument();
		Style style = doc.addStyle("center", null);
		StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);

		//set background layout
		mainPanel.setLayout(null);

		//add background logo
		try {
			// Added after the controls, so under the null layout they are painted over the image.
			// A missing image is printed and skipped.
			BufferedImage img = IconLoader.getImage(properties.getProperty("Filenames.BackGround.Main"));
			mainBackground = new JLabel(new ImageIcon(img));
			mainPanel.add(mainBackground);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logPane = new JTextPane(doc);
		logPane.setLogicalStyle(style);
		logPane.setEditable(false);
		logScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		logScroll.setAutoscrolls(false);
		logScroll.setViewportView(logPane);
		logScroll.setBorder(null);
		logScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		mainPanel.add(logScroll);


		//Indicator
		connectIndicator = new JButton("");
		connectIndicator.setToolTipText(properties.getProperty("MainClass.btnConnect.Tooltip"));
		connectIndicator.setBackground(Color.gray);
		connectIndicator.setFocusable(false);
		connectIndicator.setVisible(false);
		mainPanel.add(connectIndicator);

		//RSSI indicator
		rssiButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.RSSI.x"))));
		rssiButton.setActionCommand("rssi");
		rssiButton.setContentAreaFilled(false);
		rssiButton.addActionListener(this);
		rssiButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		rssiButton.setVisible(false);
		rssiButton.setSelected(false);
		mainPanel.add(rssiButton);
	} // End constructor

	/******************************************************************************/
	/** Append text to telegramPane																								*/
	/******************************************************************************/
	private static void appendTelegramText(boolean reset, String text, int pt, Color color, boolean bold) {
		// Each call inserts one run with its own size, boldness and color. Passing reset as true
		// clears the pane first, which is how showSensorDetails starts a new sensor.
		Document doc = telegramPane.getStyledDocument();
		SimpleAttributeSet keyWord = new SimpleAttributeSet();
		StyleConstants.setFontSize(keyWord, pt);
		StyleConstants.setBold(keyWord, bold);
		StyleConstants.setForeground(keyWord, color);
		try {
			if (reset) {
				doc.remove(0, doc.getLength());
			}
			doc.insertString(doc.getLength(), text, keyWord);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/******************************************************************************/
	/** Append text to rssiPane																										*/
	/******************************************************************************/
	private static void appendRssiText(String text, Color color) {
		// Replaces the whole pane on every call. A 4-point newline adds a little space at the top,
		// then the label and unit are drawn in the header color and the value in the given color.
		// For example, " -72" in yellow shows as "RSSI:" followed by -72 in yellow and "db".
		Document doc = rssiPane.getStyledDocument();
		SimpleAttributeSet keyWord = new SimpleAttributeSet();
		try {
			doc.remove(0, doc.getLength());
			StyleConstants.setFontSize(keyWord, 4);
			doc.insertString(doc.getLength(), "\n", keyWord);
			StyleConstants.setFontSize(keyWord, 16);
			StyleConstants.setBold(keyWord, true);
			StyleConstants.setForeground(keyWord, headerColor);
			doc.insertString(doc.getLength(), "RSSI:        ", keyWord);
			StyleConstants.setForeground(keyWord, color);
			doc.insertString(doc.getLength(), text, keyWord);
			StyleConstants.setForeground(keyWord, headerColor);
			doc.insertString(doc.getLength(), " db", keyWord);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/******************************************************************************/
	/** Get isListening																														*/
	/******************************************************************************/
	public static boolean isListening() {
		// Other classes read this toggle's state; nothing in this class acts on it.
		return (listenButton.isSelected());
	}

	/******************************************************************************/
	/** Listener																																	*/
	/******************************************************************************/
	@Override
	public void actionPerformed(ActionEvent event) {
		// The commands are the ones set in the constructor. A command not listed here falls
		// through and does nothing.
		switch (event.getActionCommand()) {
			case "scroll":
				// Only passes the toggle state to the sensor list; the flag fields of this class
				// are not touched.
				SensorListPanel.setAutoScroll(scrollButton.isSelected());
				break;
			case "log":
				// When the log file already exists, the user must confirm overwriting it; "No" or
				// closing the prompt deselects the toggle again. Otherwise writing starts at once
				// and repeats every logFrequency seconds, for example every 60000 ms for 60. The
				// period must be positive, because Timer.schedule rejects zero.
				if (logButton.isSelected()) {
					File log = new File(Config.logDir + Config.logFileName);
					boolean replace = true;
					if (log.exists()) {
						if ((JOptionPane.showConfirmDialog(null, this.properties.getProperty("LogFileOverrideMsg.Text"), this.properties.getProperty("LogFileOverrideMsg.Title"), JOptionPane.YES_NO_OPTION)) != JOptionPane.YES_OPTION) {
							replace = false;
						}
					}
					if (replace) {
						logTimer = new Timer();
						logTimer.schedule(new TimerTask() {
							@Override
							public final void run() {
								XmlExporter.writeLog();
							}
						}, 0, Config.logFrequency * 1000);
					} else {
						logButton.setSelected(false);
					}
				} else if (logTimer != null) {
					XmlExporter.writeLog();
					logTimer.cancel();
					logTimer = null;
				}
				break;
			case "repeat1":
				// Selecting either repeater deselects the other, so at most one shows as selected.
				// The connection gets level 1, 2 or 0 to match the toggle; without a connection
				// only the toggles change.
				repeat2Button.setSelected(false);
				repeatEnabled = true;
				if (connection == null)
					break;
				if (repeat1Button.isSelected())
					connection.setRepeaterLevel(1);
				else
					connection.setRepeaterLevel(0);
				break;
			case "repeat2":
				repeat1Button.setSelected(false);
				repeatEnabled = true;
				if (connection == null)
					break;
				if (repeat2Button.isSelected())
					connection.setRepeaterLevel(2);
				else
					connection.setRepeaterLevel(0);
				break;
			case "answer":
				if (!answerButton.isSelected()) {
					if (answerSession != null) {
						answerSession.stop();
						answerSession = null;
					}
					if (answerFrame != null) {
						answerFrame.setVisible(false);
						answerFrame.dispose();
						answerFrame = null;
					}
				} else {
					answerFrame = new AnswerListDialog();
					answerFrame.setVisible(true);

					// Opening the answer list clears the pending items and starts a new
					// ReplySession. Deselecting stops the session and disposes the frame, as
					// closeAnswer does.
					RecordingScheduler.clearPendingItems();

					answerSession = new ReplySession();
				}
				break;
			case "details":
				// Deselecting closes and forgets the dialog; selecting creates a new one each
				// time.
				if (!detailsButton.isSelected()) {
					if (detailsFrame != null) {
						detailsFrame.setVisible(false);
						detailsFrame.dispose();
						detailsFrame = null;
					}
				} else {
					detailsFrame = new MessageListDialog();
					detailsFrame.setVisible(true);
				}
				break;
			case "report":
				// A new report dialog opens only when none exists or the last one is hidden; a
				// visible one is left as it is.
				if ((reportFrame == null) || (!reportFrame.isVisible())) {
					reportFrame = new ReportDialog();
					reportFrame.setVisible(true);
				}
				break;
			case "send":
				// Which dialog opens depends on the eep toggle at the moment send is selected.
				// Deselecting disposes both, whichever exists.
				if (!sendButton.isSelected()) {
					if (sendFrame != null) {
						sendFrame.setVisible(false);
						sendFrame.dispose();
						sendFrame = null;
					}
					if (sendDialog != null) {
						sendDialog.setVisible(false);
						sendDialog.dispose();
						sendDialog = null;
					}
				} else {
					if (eepButton.isSelected()) {
						sendDialog = new ProfileSendDialog();
					} else {
						sendFrame = new MessageSendDialog();
					}
				}
				break;
			case "clear":
				// Clears the recordings, the sensor list and, if open, the message list.
				// showSensor(null) repaints the list, but showSensorDetails returns at once on
				// null, so the telegram pane keeps the last sensor's text.
				RecordingScheduler.resetRecordingsAndItems();
				SensorListPanel.clearSensors();
				if (detailsFrame != null) {
					detailsFrame.refreshTable();
				}
				showSensor(null);
				break;
			case "sub":
				if (connection == null)
					break;
				// Only the connection setting follows the toggle; with no connection the toggle
				// changes alone.
				if (subtelegramButton.isSelected()) {
					connection.setSubtelegrams(true);
				} else {
					connection.setSubtelegrams(false);
				}
				break;
			case "connect":
				// Selecting the button reopens the device: any existing connection is closed, then
				// the code waits one second before a new one is created. Deselecting it only
				// closes the connection; until a new one is created, the stick controls and sends
				// do nothing.
				if (connectButton.isSelected()) {
					if (connection != null) {
						connection.close();
						connection = null;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					connection = new DeviceConnection();
				} else if (connection != null) {
					connection.close();
					connection = null;
				}
				break;
			case "filter":
				if (!filterButton.isSelected()) {
					if (filterFrame != null) {
						filterFrame.setVisible(false);
						filterFrame.dispose();
						filterFrame = null;
					}
				} else {
					filterFrame = new FilterDialog();
					filterFrame.setVisible(true);
				}
				break;
			case "rssi":
				// Selecting opens the graph only when a sensor has been shown; with none, the
				// toggle stays selected and no dialog opens.
				if (!rssiButton.isSelected()) {
					if (rssiFrame != null) {
						rssiFrame.setVisible(false);
						rssiFrame.dispose();
						rssiFrame = null;
					}
				} else if (selectedSensor != null) {
					rssiFrame = new RssiGraphDialog(selectedSensor.getID());
					rssiFrame.setVisible(true);
				}
				break;
			case "language":
				// The stored index is read back through the new properties. The field is static,
				// so every later lookup in the static methods uses the new language. applyTexts
				// relabels the buttons, while text already drawn in the panes stays as it was.
				Config.setLanguage(languageBox.getSelectedIndex());
				this.properties = Config.getLanguageProperties();
				applyTexts();

				break;
			case "db":
				// When connected, a confirmed prompt disconnects. When not connected, only oemId
				// 705 may connect. After a successful connect, the cached profiles are handed to
				// an uploader. After a failure, the button is disabled and a timer enables it
				// again after 10 seconds.
				if (cloudConnected) {
					if (JOptionPane.showConfirmDialog(this, this.properties.getProperty("MainClass.cloud.endConnection.text"), this.properties.getProperty("RemoteConfigTool.cloud.endConnection.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						SensorInfoDao.disconnect();
						setCloudConnected(false);
					}
				} else {
					if (oemId == 705) {
						if (JOptionPane.showConfirmDialog(this, this.properties.getProperty("MainClass.cloud.startConnection.text"), this.properties.getProperty("RemoteConfigTool.cloud.startConnection.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							if (SensorInfoDao.connect()) {
								setCloudConnected(true);
								// cached entries not yet stored go to the cloud now
								new SensorInfoUploader(RecordingScheduler.getCachedProfiles());
							} else {
								dbButton.setEnabled(false);
								JOptionPane.showMessageDialog(this, this.properties.getProperty("MainClass.cloud.Error.text"), this.properties.getProperty("RemoteConfigTool.cloud.Error.title"), JOptionPane.OK_OPTION);
								Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public final void run() {
										dbButton.setEnabled(true);
									}
								}, 10000);
							}
						}
					} else {
						JOptionPane.showMessageDialog(this, this.properties.getProperty("MainClass.cloud.notSupported.text"), this.properties.getProperty("RemoteConfigTool.cloud.notSupported.title"), JOptionPane.WARNING_MESSAGE);
					}
				}
				break;
			case "license":
				// With a stick found at start, the dialog was not created then.
				if (licenseDialog == null) {
					licenseDialog = new LicenseDialog(mainFrame, true);
					licenseDialog.loadLicense();
				}
				licenseDialog.setVisible(true);
				break;
		}
	} // End ActionPerformed

	/******************************************************************************/
	/** Refresh Details Frame																											*/
	/******************************************************************************/
	public static void refreshDetails() {
		// The message list is refreshed only when details are active, the dialog exists and it is
		// visible.
		if (detailsActive)
			if (detailsFrame != null)
				if (detailsFrame.isVisible()) {
					detailsFrame.refreshTable();
				}
	}

	/******************************************************************************/
	/** Refresh Answer Frame																											*/
	/******************************************************************************/
	public static void refreshAnswer() {
		// Same three conditions as refreshDetails, checked for the answer list dialog.
		if ((answerActive) && (answerFrame != null) && (answerFrame.isVisible())) {
			answerFrame.reloadAnswers();
		}
	}

	/******************************************************************************/
	/** Set Details Active																												*/
	/******************************************************************************/
	public static void setDetailsActive(boolean active) {
		detailsActive = active;
	}

	/******************************************************************************/
	/** Set Answer Active																													*/
	/******************************************************************************/
	public static void setAnswerActive(boolean active) {
		answerActive = active;
	}

	/******************************************************************************/
	/** Get Details Active																												*/
	/******************************************************************************/
	public static boolean isDetailsActive() {
		return detailsActive;
	}

	/******************************************************************************/
	/** Get Answer Active																													*/
	/******************************************************************************/
	public static boolean isAnswerActive() {
		return answerActive;
	}

	/******************************************************************************/
	/** Set Show Labels																														*/
	/******************************************************************************/
	public static void setShowLabel(boolean label) {
		showLabels = label;
	}

	/******************************************************************************/
	/** Is Show Labels																														*/
	/******************************************************************************/
	public static boolean isShowLabel() {
		return showLabels;
	}

	/******************************************************************************/
	/** Set Message List Auto Scroll																							*/
	/******************************************************************************/
	public static void setMessageListAutoScroll(boolean autoScroll) {
		messageListAutoScroll = autoScroll;
	}

	/******************************************************************************/
	/** Set Answer List Auto Scroll																								*/
	/******************************************************************************/
	public static void setAnswerListAutoScroll(boolean autoScroll) {
		answerListAutoScroll = autoScroll;
	}

	/******************************************************************************/
	/** Is Message List Auto Scroll																								*/
	/******************************************************************************/
	public static boolean isMessageListAutoScroll() {
		return messageListAutoScroll;
	}

	/******************************************************************************/
	/** Is Answer List Auto Scroll																								*/
	/******************************************************************************/
	public static boolean isAnswerListAutoScroll() {
		return answerListAutoScroll;
	}

	public static void appendLogLine(String line, int fontsize, Color color, boolean bold) {
		// Each line gets its own size, boldness and color plus a trailing newline. The scrollbar
		// is then moved to its maximum, so the newest line stays in view.
		Document doc = logPane.getStyledDocument();
		SimpleAttributeSet keyWord = new SimpleAttributeSet();
		StyleConstants.setFontSize(keyWord, fontsize);
		StyleConstants.setBold(keyWord, bold);
		StyleConstants.setForeground(keyWord, color);
		try {
			doc.insertString(doc.getLength(), line + "\n", keyWord);
		} catch (BadLocationException e) {
		}
		logScroll.getVerticalScrollBar().setValue(logScroll.getVerticalScrollBar().getMaximum());
	}

	/******************************************************************************/
	/** getBaseId																																	*/
	/******************************************************************************/
	public static long getBaseId() {
		// Reads the base id straight from the current connection.
		return (connection.getBaseId());
	}

	/******************************************************************************/
	/** Get mainPanel																															*/
	/******************************************************************************/
	public static JPanel getMainPanel() {
		return (mainPanel);
	}

	/******************************************************************************/
	/** Show sensor																																*/
	/******************************************************************************/
	public static void showSensor(Sensor sensor) {
		// Shows the sensor with monitoring on, as the list does when a sensor is picked.
		listScroll.repaint();
		showSensorDetails(sensor, true);
	}

	/******************************************************************************/
	/** Show telegram																															*/
	/******************************************************************************/
	public static void showTelegram(Answer telegram) {
		// The recording for the telegram's sender is looked up and given this telegram, then shown
		// with monitor set to false. The sender must already have a recording, because the result
		// is used without a check.
		Sensor sensor = RecordingScheduler.findRecording(telegram.getSenderId());
		sensor.setTelegram(telegram);
		showSensorDetails(sensor, false);
	}

	/******************************************************************************/
	/** Show sensor informations																									*/
	/******************************************************************************/
	public static void showSensorDetails(Sensor sensor, boolean monitor) {
		// A null sensor changes nothing: the panes, the selection and the monitored flags all stay
		// as they were.
		if (sensor == null) {
			return;
		}
		// When another sensor was selected, its monitored flag is cleared first, so only the
		// sensor shown now keeps the flag passed in.
		if ((sensor != selectedSensor)
				&& (selectedSensor != null)) {
			selectedSensor.setMonitored(false);
		}

		sensor.setMonitored(monitor);
		selectedSensor = sensor;

		Answer answer = sensor.getTelegram();

		// Show sensor
		appendTelegramText(true, properties.getProperty("MainClass.SensorInfo.MessageTime") + sensor.getFormattedTime() + "\n", 12, timeColor, false);
		appendTelegramText(false, "\n" + properties.getProperty("MainClass.SensorInfo.EnOceanID") + "\n", 16, headerColor, true);
		appendTelegramText(false, sensor.getHexId() + " (" + sensor.getID() + ")\n", 14, textColor, true);
		// A description that is missing or just the decimal id adds a blank line only. For
		// example, id 12345 with the description "12345" shows no description.
		if ((sensor.getShortDescription() == null) ||
				(sensor.getShortDescription().equals("" + sensor.getID())))
			appendTelegramText(false, "\n", 14, textColor, true);
		else {
			appendTelegramText(false, sensor.getShortDescription() + "\n\n", 14, textColor, true);
		}

		// get labels
		int i = 0;
		// The labels are built before the channel is known and are used only by the branches that
		// list them. A channel not handled below shows just the header and the RSSI.
		Vector<SensorLabel> labels = sensor.describeData(monitor);
		int end = labels.size();

		// Channels 246 and 213 share this layout. Unlike the other branches, the data bytes are
		// shown as one hex string after a single "0x".
		if ((sensor.getChannel() == 246) || (sensor.getChannel() == 213)) {
			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.Profile") + "\n", 16, headerColor, true);
			appendTelegramText(false, sensor.getProfile() + "\n", 14, textColor, true);
			if (sensor.getProfileName() != "") {
				appendTelegramText(false, sensor.getProfileName(), 12, textColor, false);
			}
			appendTelegramText(false, "\n\n", 14, textColor, true);
			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.Manufacturer") + "\n", 16, headerColor, true);

			// A value of 0 from getRorg shows the unknown text in place of a manufacturer name.
			if (sensor.getRorg() != 0) {
				appendTelegramText(false, (RecordingScheduler.getManufacturerName(sensor.getRorg()) + "\n\n"), 14, textColor, true);
			} else {
				appendTelegramText(false, (properties.getProperty("MainClass.SensorInfo.unknown") + "\n\n"), 14, textColor, true);
			}

			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.DeviceStatus") + "\n", 16, headerColor, true);

			String data = ByteUtil.toHexString(sensor.getTelegram().getData());

			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.DataByte") + "\n", 10, headerColor, true);
			appendTelegramText(false, ("0x" + data + "\n"), 12, textColor, true);
			// A learn telegram shows the learn message in place of the labels.
			if (!sensor.getLearning()) {
				for (i = 0; i < end; i++) {
					appendTelegramText(false, labels.get(i).getText() + "\n", labels.get(i).getSize(), colorForIndex(labels.get(i).getColor()), true);
				}
			} else {
				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.LearnMessage") + "\n", 14, textColor, true);
			}
		} else if (sensor.getChannel() == 165) {
			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.Profile") + "\n", 16, headerColor, true);
			appendTelegramText(false, sensor.getProfile() + "\n", 14, textColor, true);
			if (sensor.getProfileName() != "") {
				appendTelegramText(false, sensor.getProfileName(), 12, textColor, false);
			}
			appendTelegramText(false, "\n\n", 14, textColor, true);
			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.Manufacturer") + "\n", 16, headerColor, true);

			if (sensor.getRorg() != 0) {
				appendTelegramText(false, (RecordingScheduler.getManufacturerName(sensor.getRorg()) + "\n\n"), 14, textColor, true);
			} else {
				appendTelegramText(false, (properties.getProperty("MainClass.SensorInfo.unknown") + "\n\n"), 14, textColor, true);
			}

			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.DeviceStatus") + "\n", 16, headerColor, true);
			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.DataBytes") + "\n", 10, headerColor, true);

			String data = ByteUtil.toHexString(sensor.getTelegram().getData());
			String telegramContent = "";

			// Each pair of hex characters becomes "0x" plus the pair plus a space. For example,
			// "A1B2" gives "0xA1 0xB2 ". An odd length leaves the last character after a bare "0x"
			// with no space: "ABC" gives "0xAB 0xC".
			int charCounter = 0;
			for (i = 0; i < data.length(); i++) {
				if (charCounter == 0) {
					telegramContent += "0x";
					telegramContent += data.charAt(i);
					charCounter++;
				} else {
					if (charCounter == 1) {
						telegramContent += data.charAt(i);
						telegramContent += " ";
						charCounter = 0;
					}
				}
			}
			appendTelegramText(false, telegramContent + "\n\n", 10, headerColor, true);
			if (sensor.getLearning()) {
				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.LearnMessage") + "\n", 14, textColor, true);
			} else {
				for (i = 0; i < end; i++) {
					appendTelegramText(false, labels.get(i).getText() + "\n", labels.get(i).getSize(), colorForIndex(labels.get(i).getColor()), true);
				}
			}
		} else if ((sensor.getChannel() == 210)) { // VLD
			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.VLDMessage") + "\n", 16, textColor, true);

			String data = ByteUtil.toHexString(sensor.getTelegram().getData());
			String telegramContent = "";

			int charCounter = 0;
			for (i = 0; i < data.length(); i++) {
				if (charCounter == 0) {
					telegramContent += "0x";
					telegramContent += data.charAt(i);
					charCounter++;
				} else {
					if (charCounter == 1) {
						telegramContent += data.charAt(i);
						telegramContent += " ";
						charCounter = 0;
					}
				}
			}
			appendTelegramText(false, telegramContent + "\n\n", 10, headerColor, true);
			for (i = 0; i < end; i++) {
				appendTelegramText(false, labels.get(i).getText() + "\n", labels.get(i).getSize(), colorForIndex(labels.get(i).getColor()), true);
			}
		} else if ((sensor.getChannel() == 212)) { // UTE
			appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.UTEMessage") + "\n", 16, textColor, true);

			String data = ByteUtil.toHexString(sensor.getTelegram().getData());
			String telegramContent = "";

			int charCounter = 0;
			for (i = 0; i < data.length(); i++) {
				if (charCounter == 0) {
					telegramContent += "0x";
					telegramContent += data.charAt(i);
					charCounter++;
				} else {
					if (charCounter == 1) {
						telegramContent += data.charAt(i);
						telegramContent += " ";
						charCounter = 0;
					}
				}
			}
			appendTelegramText(false, telegramContent + "\n\n", 10, headerColor, true);
			if (sensor.getLearning()) {
				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.LearnMessage") + "\n", 14, textColor, true);
			} else {
				for (i = 0; i < end; i++) {
					appendTelegramText(false, labels.get(i).getText() + "\n", labels.get(i).getSize(), colorForIndex(labels.get(i).getColor()), true);
				}
			}
		} else if ((sensor.getChannel() == 209)) { // MSC
			// Only profile D1-0A-01 gets the full profile layout, with manufacturer 10 used in
			// place of a lookup by getRorg. Other profiles on this channel show the generic
			// message, the bytes and the labels.
			if (sensor.getProfile().equals("D1-0A-01")) {
				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.Profile") + "\n", 16, headerColor, true);
				appendTelegramText(false, sensor.getProfile() + "\n", 14, textColor, true);
				if (sensor.getProfileName() != "") {
					appendTelegramText(false, sensor.getProfileName(), 12, textColor, false);
				}
				appendTelegramText(false, "\n\n", 14, textColor, true);
				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.Manufacturer") + "\n", 16, headerColor, true);
				appendTelegramText(false, (RecordingScheduler.getManufacturerName(10) + "\n\n"), 14, textColor, true);

				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.DeviceStatus") + "\n", 16, headerColor, true);

				String data = ByteUtil.toHexString(sensor.getTelegram().getData());

				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.DataBytes") + "\n", 10, textColor, true);

				String telegramContent = "";

				int charCounter = 0;
				for (i = 0; i < data.length(); i++) {
					if (charCounter == 0) {
						telegramContent += "0x";
						telegramContent += data.charAt(i);
						charCounter++;
					} else {
						if (charCounter == 1) {
							telegramContent += data.charAt(i);
							telegramContent += " ";
							charCounter = 0;
						}
					}
				}
				appendTelegramText(false, telegramContent + "\n\n", 10, headerColor, true);

				for (i = 0; i < end; i++) {
					appendTelegramText(false, labels.get(i).getText() + "\n", labels.get(i).getSize(), colorForIndex(labels.get(i).getColor()), true);
				}
			} else {
				appendTelegramText(false, properties.getProperty("MainClass.SensorInfo.MSCMessage") + "\n", 16, headerColor, true);

				String data = ByteUtil.toHexString(sensor.getTelegram().getData());
				String telegramContent = "";

				int charCounter = 0;
				for (i = 0; i < data.length(); i++) {
					if (charCounter == 0) {
						telegramContent += "0x";
						telegramContent += data.charAt(i);
						charCounter++;
					} else {
						if (charCounter == 1) {
							telegramContent += data.charAt(i);
							telegramContent += " ";
							charCounter = 0;
						}
					}
				}
				appendTelegramText(false, telegramContent + "\n\n", 10, headerColor, true);
				for (i = 0; i < end; i++) {
					appendTelegramText(false, labels.get(i).getText() + "\n", labels.get(i).getSize(), colorForIndex(labels.get(i).getColor()), true);
				}
			}
		}

		// without a telegram no RSSI is available
		if (answer != null) {
			// RSSI
			int rssi = answer.getRssi();
			if (rssi >= Config.thresholdB) {
				appendRssiText(" -" + answer.getRssi(), rssiRed);
			} else if (rssi >= Config.thresholdA) {
				appendRssiText(" -" + answer.getRssi(), rssiYellow);
			} else {
				appendRssiText(" -" + answer.getRssi(), rssiGreen);
			}
			// RSSI level icon
			if (rssi >= Config.threshold0) {
				rssiButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.RSSI.0"))));
			} else if (rssi >= Config.threshold1) {
				rssiButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.RSSI.1"))));
			} else if (rssi >= Config.threshold2) {
				rssiButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.RSSI.2"))));
			} else if (rssi >= Config.threshold3) {
				rssiButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.RSSI.3"))));
			} else if (rssi >= Config.threshold4) {
				rssiButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.RSSI.4"))));
			} else {
				rssiButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.RSSI.5"))));
			}
		} else {
			// Without a telegram, the pane shows the not-available text in black and the RSSI icon
			// keeps its previous image.
			appendRssiText(properties.getProperty("MainClass.SensorInfo.na"), Color.BLACK);
		}

		//set updates
		if ((rssiFrame != null) && (rssiFrame.isVisible())) {
			rssiFrame.setStationId(sensor.getID());
		}
	}

	/******************************************************************************/
	/** Refresh rssi																															*/
	/******************************************************************************/
	public static void refreshRssi() {
		// The graph is refreshed only while it exists and is visible.
		if ((rssiFrame != null) && (rssiFrame.isVisible())) {
			rssiFrame.refresh();
		}
	}

	/******************************************************************************/
	/** Get color by setting																													*/
	/******************************************************************************/
	private static Color colorForIndex(int value) {
		// Maps the color codes that sensor labels carry. Codes 1 to 4 select a theme color, and
		// any other code gives black.
		switch (value) {
			case 1:
				return (headerColor);
			case 2:
				return (textColor);
			case 3:
				return (timeColor);
			case 4:
				return (textColor2);
			default:
				return (Color.black);
		}
	}

	/******************************************************************************/
	/** showConnectedUI																														*/
	/******************************************************************************/
	public static void showConnectedUi() {
		// Removes the search background rather than hiding it, and reveals the controls. The
		// subtelegram and connect toggles are selected to match the connection that main opened
		// with subtelegrams on. Clearing the lock lets indicator colors apply again.
		connected = true;
		mainPanel.remove(searchBackground);
		listScroll.setVisible(true);
		logButton.setVisible(true);
		filterButton.setVisible(true);
		reportButton.setVisible(true);
		clearButton.setVisible(true);
		listenButton.setVisible(true);
		leftLabel.setVisible(true);
		sensorLabel.setVisible(true);
		telegramScroll.setVisible(true);
		subtelegramButton.setVisible(true);
		subtelegramButton.setSelected(true);
		connectButton.setVisible(true);
		connectButton.setSelected(true);
		repeat1Button.setVisible(true);
		repeat2Button.setVisible(true);
		detailsButton.setVisible(true);
		sendButton.setVisible(true);
		eepButton.setVisible(true);
		languageBox.setVisible(true);
		licenseButton.setVisible(true);
		answerButton.setVisible(true);
		scrollButton.setVisible(true);
		connectIndicator.setVisible(true);
		rssiPane.setVisible(true);
		rssiButton.setVisible(true);
		indicatorLocked = false;

		// In both branches the log file name is set here, so the log button's file check depends
		// on this method having run.
		if (Config.autoLog) {
			logButton.setSelected(true);
			Config.logFileName = System.currentTimeMillis() + "_" + properties.getProperty("Filenames.Files.Logging");
			// A running timer is cancelled first, so auto-logging never runs two timers at once.
			if (logTimer != null)
				logTimer.cancel();
			logTimer = new Timer();
			// With auto-logging, the file name gets a millisecond-timestamp prefix, such as
			// "<millis>_<name>". This timer first fires after logFrequency seconds, then every
			// logFrequency seconds, as the log button's does.
			logTimer.schedule(new TimerTask() {
				@Override
				public final void run() {
					XmlExporter.writeLog();
				}
			}, Config.logFrequency * 1000, Config.logFrequency * 1000);
		} else {
			Config.logFileName = properties.getProperty("Filenames.Files.Logging");
		}

		// The y of 587 equals logTop plus 10 at the starting height of 713, which is where the
		// resize listener would place the image once connected.
		if (properties.getProperty("CommListener.USBOEMID").equals("705")) {
			mainBackground.setBounds(45, 587, 118, 71);
		}

		mainPanel.repaint();
	}

	/******************************************************************************/
	/** getListNames																															*/
	/******************************************************************************/
	public static String[] getListNames() {
		// Returns whatever ids the sensor list panel reports.
		return (SensorListPanel.getSensorIds());
	}

	/******************************************************************************/
	/** close details																															*/
	/******************************************************************************/
	public static void closeDetails() {
		// For dialogs that close themselves: the toggle is deselected so it matches. setSelected
		// fires no action event, so actionPerformed does not run again.
		detailsButton.setSelected(false);
		if (detailsFrame != null) {
			detailsFrame.setVisible(false);
			detailsFrame.dispose();
			detailsFrame = null;
		}
	}

	/******************************************************************************/
	/** close send																																*/
	/******************************************************************************/
	public static void closeSend() {
		// Closes only the message send dialog; closeSendDialog closes the profile one. Both
		// deselect the shared send toggle.
		sendButton.setSelected(false);
		if (sendFrame != null) {
			sendFrame.setVisible(false);
			sendFrame.dispose();
			sendFrame = null;
		}
	}

	/******************************************************************************/
	/** closeSendDialog																														*/
	/******************************************************************************/
	public static void closeSendDialog() {
		sendButton.setSelected(false);
		if (sendDialog != null) {
			sendDialog.setVisible(false);
			sendDialog.dispose();
			sendDialog = null;
		}
	}

	/******************************************************************************/
	/** close answer																															*/
	/******************************************************************************/
	public static void closeAnswer() {
		// The session is stopped before the frame is disposed, the same order the answer case uses
		// when it is deselected.
		if (answerSession != null) {
			answerSession.stop();
			answerSession = null;
		}

		answerButton.setSelected(false);
		if (answerFrame != null) {
			answerFrame.setVisible(false);
			answerFrame.dispose();
			answerFrame = null;
		}
	}

	/******************************************************************************/
	/** Close answer history																											*/
	/******************************************************************************/
	public static void closeAnswerHistory(long messageId) {
		// History dialogs are removed only while the answer list is open, and the removal goes
		// through a static method keyed by message id.
		if (answerFrame != null) {
			AnswerListDialog.removeHistoryDialog(messageId);
		}
	}

	/******************************************************************************/
	/** close rssi																																*/
	/******************************************************************************/
	public static void closeRssi() {
		// Deselects the toggle without firing the rssi case, then disposes the graph if one is
		// open.
		rssiButton.setSelected(false);
		if (rssiFrame != null) {
			rssiFrame.setVisible(false);
			rssiFrame.dispose();
			rssiFrame = null;
		}
	}

	/******************************************************************************/
	/** close filter																															*/
	/******************************************************************************/
	public static void closeFilter() {
		// Same pattern for the filter dialog and its toggle.
		filterButton.setSelected(false);
		if (filterFrame != null) {
			filterFrame.setVisible(false);
			filterFrame.dispose();
			filterFrame = null;
		}
	}

	/******************************************************************************/
	/** Set connect indicator color																								*/
	/******************************************************************************/
	public static void setConnectIndicatorColor(Color color) {
		// Calls made while the indicator is locked are dropped, not queued, so the color after
		// unlocking comes from the next call.
		if (!indicatorLocked) {
			connectIndicator.setBackground(color);
		}
	}

	/******************************************************************************/
	/** is repeater enabled																												*/
	/******************************************************************************/
	public static boolean isRepeatEnabled() {
		return (repeatEnabled);
	}

	/******************************************************************************/
	/** set repeater																															*/
	/******************************************************************************/
	public static void setRepeatMode(int mode, int level) {
		// Only the toggles change: setSelected fires no action event, so the connection's repeater
		// level is not set from here. Mode 0 clears both; otherwise level 1 selects the first
		// toggle and any other level selects the second.
		if (mode == 0) {
			repeat1Button.setSelected(false);
			repeat2Button.setSelected(false);
		} else {
			if (level == 1) {
				repeat1Button.setSelected(true);
				repeat2Button.setSelected(false);
			} else {
				repeat1Button.setSelected(false);
				repeat2Button.setSelected(true);
			}
		}
	}

	/******************************************************************************/
	/** lock indicator color to red																								*/
	/******************************************************************************/
	public static void lockIndicatorRed() {
		// The lock holds until showConnectedUi clears it.
		indicatorLocked = true;
		connectIndicator.setBackground(Color.RED);
	}

	/******************************************************************************/
	/** getDeviceId																																*/
	/******************************************************************************/
	public static String getDeviceIdHex() {
		// Hex form of the device id bytes of the current connection.
		return (ByteUtil.toHexString(connection.getDeviceIdBytes()));
	}

	/******************************************************************************/
	/** Get modules																																*/
	/******************************************************************************/
	public static String[] getHexAddresses() {
		// Slot 0 holds the device ID and slots 1 to 127 hold base ID + 0 to base ID + 126. The
		// array has 129 slots, so slot 128 is never filled and stays null. The offsets match
		// getAddressBytes: slot 3 here is base ID + 2, which is also what getAddressBytes(3)
		// returns. Without a connection every slot stays null.
		String[] hexAddresses = new String[129];
		if (connection == null)
			return (hexAddresses);
		// The device id and base ids use the same hex format, with "0x" added here.
		hexAddresses[0] = "0x" + ByteUtil.toHex(connection.getDeviceId(), false);
		for (int j = 0; j < 127; j++) {
			hexAddresses[j + 1] = "0x" + ByteUtil.toHex(connection.getBaseId() + j, false);
		}
		return (hexAddresses);
	}

	/******************************************************************************/
	/** getAddressBytes																														*/
	/******************************************************************************/
	public static byte[] getAddressBytes(int index) {
		// Index 0 is the device id and index 1 the base id. A higher index gives base id plus
		// (index - 1), taken as the low four bytes of a big-endian long. For example, a base of
		// 0x12345600 with index 3 gives 0x12345602, which is the bytes 12 34 56 02. Any bits above
		// 32 are dropped.
		if (connection == null) {
			return (null);
		} else if (index == 0) {
			return (connection.getDeviceIdBytes());
		} else if (index == 1) {
			return (connection.getBaseIdBytes());
		} else {
			byte[] longBytes = ByteBuffer.allocate(8).putLong(connection.getBaseId() + (index - 1)).array();
			byte[] address = new byte[4];
			address[0] = longBytes[4];
			address[1] = longBytes[5];
			address[2] = longBytes[6];
			address[3] = longBytes[7];
			return (address);
		}
	}

	/******************************************************************************/
	/** Is answer selected																												*/
	/******************************************************************************/
	public static boolean isAnswerSelected() {
		return (answerButton.isSelected());
	}

	/******************************************************************************/
	/** Get hex IDs enabled																												*/
	/******************************************************************************/
	public static boolean isHexIdsEnabled() {
		// Read by the sensor list when it draws ids.
		return (hexIdsEnabled);
	}

	/******************************************************************************/
	/** Set hex IDs enabled																												*/
	/******************************************************************************/
	public static void setHexIdsEnabled(boolean enabled) {
		hexIdsEnabled = enabled;
		// updateUI makes the list draw itself again, so ids change format at once.
		listScroll.updateUI();
	}

	/******************************************************************************/
	/** set labels and tooltips																										*/
	/******************************************************************************/
	private static void applyTexts() {
		// Runs at startup before the frame exists and again on each language change, reading every
		// text from the current properties.
		sensorLabel.setText(properties.getProperty("MainClass.lblSensor"));
		logButton.setText(properties.getProperty("MainClass.btnLog.Title"));
		logButton.setToolTipText(properties.getProperty("MainClass.btnLog.Tooltip"));
		listenButton.setText(properties.getProperty("MainClass.btnListen.Title"));
		listenButton.setToolTipText(properties.getProperty("MainClass.btnListen.Tooltip"));
		subtelegramButton.setText(properties.getProperty("MainClass.btnSubtelegrams.Title"));
		subtelegramButton.setToolTipText(properties.getProperty("MainClass.btnSubtelegrams.Tooltip"));
		connectButton.setText(properties.getProperty("MainClass.btnConnect.Title"));
		connectButton.setToolTipText(properties.getProperty("MainClass.btnConnect.Tooltip"));
		filterButton.setText(properties.getProperty("MainClass.btnFilter.Title"));
		filterButton.setToolTipText(properties.getProperty("MainClass.btnFilter.Tooltip"));
		rssiButton.setToolTipText(properties.getProperty("MainClass.btnRSSI.Tooltip"));
		scrollButton.setToolTipText(properties.getProperty("MainClass.btnAutoScroll.Tooltip"));
		reportButton.setText(properties.getProperty("MainClass.btnReport.Title"));
		reportButton.setToolTipText(properties.getProperty("MainClass.btnReport.Tooltip"));
		clearButton.setText(properties.getProperty("MainClass.btnClear.Title"));
		clearButton.setToolTipText(properties.getProperty("MainClass.btnClear.Tooltip"));
		repeat1Button.setText(properties.getProperty("MainClass.btnRepeater1.Title"));
		repeat1Button.setToolTipText(properties.getProperty("MainClass.btnRepeater1.Tooltip"));
		repeat2Button.setText(properties.getProperty("MainClass.btnRepeater2.Title"));
		repeat2Button.setToolTipText(properties.getProperty("MainClass.btnRepeater2.Tooltip"));
		detailsButton.setText(properties.getProperty("MainClass.btnDetails.Title"));
		detailsButton.setToolTipText(properties.getProperty("MainClass.btnDetails.Tooltip"));

		// German text gets an 8.3-point send button font, and every other language gets 11 points,
		// derived from the button's current font.
		if (properties.getProperty("Language").equals("de")) {
			sendButton.setFont(sendButton.getFont().deriveFont(8.3f));
		} else {
			sendButton.setFont(sendButton.getFont().deriveFont(11f));
		}
		sendButton.setText(properties.getProperty("MainClass.btnSend.Title"));
		sendButton.setToolTipText(properties.getProperty("MainClass.btnSend.Tooltip"));
		eepButton.setToolTipText(properties.getProperty("MainClass.btnEEP.Tooltip"));
	}

	/******************************************************************************/
	/** Get properties																														*/
	/******************************************************************************/
	public static Properties getProperties() {
		// Returns the current language properties, which the language case replaces.
		return (properties);
	}

	/******************************************************************************/
	/** get os type																																*/
	/******************************************************************************/
	public static int getOsType() {
		return (osType);
	}

	/******************************************************************************/
	/** send bytes																																*/
	/******************************************************************************/
	public static void sendBytes(byte[] data) {
		// Without a connection the bytes are dropped silently.
		if (connection != null)
			connection.sendRaw(data);
	}

	/******************************************************************************/
	/** send telegram																															*/
	/******************************************************************************/
	public static void sendTelegram(int messageType, byte[] destinationID, byte[] data, byte[] hopID, byte relay) {
		// Types 1 and 2 use only destinationID[0]. Types 2 and 6 ignore relay. Type 5 and any
		// unlisted type send nothing, as does every type while there is no connection.
		if (connection == null)
			return;
		switch (messageType) {
			case 1:
				connection.sendShortTelegram(destinationID[0], data, hopID, relay);
				break;
			case 2:
				connection.sendShortTelegramDirect(destinationID[0], data, hopID);
				break;
			case 3:
				connection.sendTelegram(destinationID, data, hopID, relay);
				break;
			case 4:
				connection.sendSecondaryTelegram(destinationID, data, hopID, relay);
				break;
			case 6:
				connection.sendTelegramDirect(destinationID, data, hopID);
				break;
		}
	}

	/******************************************************************************/
	/** get color from UI default																									*/
	/******************************************************************************/
	public static Color getColor(String key) {
		// Reads the same defaults table that the color map was loaded into.
		return (uiDefaults.getColor(key));
	}

	/******************************************************************************/
	/** set cloud connected																												*/
	/******************************************************************************/
	public static void setCloudConnected(boolean connected) {
		// The flag is always stored, but the button changes only after startup. Connecting also
		// enables the button again, which undoes the 10-second disable after a failed attempt.
		cloudConnected = connected;
		if (initialized) {
			if (cloudConnected) {
				dbButton.setEnabled(true);
				dbButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btnDB.ok"))));
			} else {
				dbButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btnDB.nok"))));
			}
		}
	}

	/******************************************************************************/
	/** is cloud connected																												*/
	/******************************************************************************/
	public static boolean isCloudConnected() {
		return cloudConnected;
	}

	/******************************************************************************/
	/** mark cloud started																												*/
	/******************************************************************************/
	public static void markCloudStarted() {
		// Only sets the flag; nothing in this class acts on it.
		cloudStarted = true;
	}

	/******************************************************************************/
	/** is cloud started																													*/
	/******************************************************************************/
	public static boolean isCloudStarted() {
		return cloudStarted;
	}

	/******************************************************************************/
	/** Stop logging																															*/
	/******************************************************************************/
	public static void stopLogging() {
		// Deselects the log toggle without firing the log case. When a timer runs, it writes the
		// log one last time and then cancels the timer.
		logButton.setSelected(false);
		if (logTimer != null) {
			XmlExporter.writeLog();
			logTimer.cancel();
			logTimer = null;
		}
	}

	/******************************************************************************/
	/** get center X-value																												*/
	/******************************************************************************/
	public static int getCenterX() {
		// Center of the main frame's current bounds, truncated to an int.
		return ((int) mainFrame.getBounds().getCenterX());
	}

	/******************************************************************************/
	/** get center Y-value																												*/
	/******************************************************************************/
	public static int getCenterY() {
		// Vertical counterpart of getCenterX, truncated in the same way.
		return ((int) mainFrame.getBounds().getCenterY());
	}
}// End AirSpy
