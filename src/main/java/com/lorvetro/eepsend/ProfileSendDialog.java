/*
 * Shows a Swing dialog where the user picks an EEP profile from RecordingScheduler, sets values on
 * a panel that matches it, and sends the encoded data bytes through AirSpy.sendTelegram. Selecting
 * a profile runs the "profiles" branch of actionPerformed. That branch shows one section panel or
 * the scrolling data rows built by buildDataRows, then rebuilds the byte display with
 * buildOutputFields. focusLost keeps each row's raw and scaled value in step, Send encodes the
 * current controls, and LRN runs sendLearn. These handlers share selectedProfile, the row vectors
 * indexed by field position and uteFieldsShown, so a profile must be selected first; the
 * constructor selects one.
 */
package com.lorvetro.eepsend;

import com.lorvetro.answer.BoolDataField;
import com.lorvetro.answer.ChoiceItem;
import com.lorvetro.answer.DataField;
import com.lorvetro.answer.DoubleDataField;
import com.lorvetro.answer.EepProfile;
import com.lorvetro.answer.EnumDataField;
import com.lorvetro.answer.FloatDataField;
import com.lorvetro.answer.IntDataField;
import com.lorvetro.answer.LongDataField;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.Config;
import com.lorvetro.export.DecimalDocument;
import com.lorvetro.export.IconLoader;
import com.lorvetro.export.IntegerDocument;
import com.lorvetro.export.StyledIntegerDocument;
import com.lorvetro.export.StyledLongDocument;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.gui.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog to select and send an EEP profile.
 */
public final class ProfileSendDialog extends JDialog implements ActionListener, FocusListener {
 
  /** Serial ID for Serializable interface */
  private static final long serialVersionUID = -7044781959952693132L;
  
  /** Default status byte of F6 telegrams */
  private byte defaultFlags   = 32;
  /** Status byte of F6 telegrams with a pressed rocker or an opened handle */
  private byte alternateFlags = 48; 
  
  /** language properties set */
  private static  Properties properties = Config.getLanguageProperties();

  /** Main content panel */
  private final   JPanel   contentPanel = new JPanel();
  /** Raw value fields */
  private         Vector<JTextField> rawValueFields;
  /** Calculated value fields (decimal) */
  private         Vector<JTextField> displayValueFields;
  /** DB label fields */
  private         Vector<JLabel> dbLabels;
  /** Data field description labels */
  private         Vector<JLabel> descriptionLabels = new Vector<JLabel>();
  /** Labels with the byte range */
  private         Vector<JLabel> byteRangeLabels;
  /** Unit label */
  private         Vector<JLabel> unitLabels;
  /** Output value fields */
  private         Vector<JTextField> outputFields;
  /** Output value field labels */
  private         Vector<JLabel> outputLabels;
  /** Choice boxes for bool and enum fields */
  private         Vector<JComboBox<String>> choiceBoxes = new Vector<JComboBox<String>>();
  /** ComboBox with profiles */
  private         JComboBox<String> profileCombo;
  /** Selected profile */
  private         EepProfile selectedProfile = null;
  
  // attributes for F6 controls
  
  /** Rocker panel for F6-02 and F6-04 sensors */
  private JPanel rockerFacePanel;
  /** Special Label for B */
  private JLabel bLabel;
  /** Energy bow button */
  private JToggleButton energyBowButton;
  /** Rocker A, upper button */
  private JToggleButton rocker0Left;
  /** Rocker A, lower button */
  private JToggleButton rocker1Left;
  /** Rocker B, upper button */
  private JToggleButton rocker0Right;
  /** Rocker B, lower button */
  private JToggleButton rocker1Right;
  /** PushButton for F6-01-01 */
  private JToggleButton pushButton;
  /** Leakge sensor button */
  private JToggleButton leakageButton;
  /** Smoke sensor button 1 */
  private JToggleButton smokeButton1;
  /** Smoke sensor button 2 */
  private JToggleButton smokeButton2;
  /** Smoke sensor button 3 */
  private JToggleButton smokeButton3;
  /** Wind speed sensor button 1 */
  private JToggleButton windButton1;
  /** Wind speed sensor button 2 */
  private JToggleButton windButton2;
  /** Wind speed sensor button 3 */
  private JToggleButton windButton3;
  
  // attributes for F6-10 controls
  
  /** Handle panel */
  private JPanel handlePanel;
  /** Container of the image panel */
  private JPanel handleContainer;
  /** Panel for the virtual handle */
  private ImagePanel handleView;
  /** Handle index */
  private int handleIndex = 0;

  /**
   * Image of the window/door sensor, shown beside the magnet toggle. It is created in the
   * constructor and its image is not changed afterwards, unlike handleView, which rotateHandle
   * swaps on every step.
   */
  private ImagePanel windowSensorView;

  // panels
  
  /** Payload data panel */
  private JPanel            dataContentPanel;
  /** Scrolling data panel */
  private JPanel            dataPanel;
  /** Rocker panel */
  private JPanel            rockerSectionPanel;
  /** Push button panel */
  private JPanel            pushSectionPanel;
  /** Wind speed sensor panel */
  private JPanel            windSectionPanel;
  /** Leakage sensor panel */
  private JPanel            leakageSectionPanel;
  /** Smoke sensor panel */
  private JPanel            smokeSectionPanel;
  /** Window/door sensor panel */
  private JPanel            windowSensorPanel;
  /** Window/door sensor holder */
  private JPanel            windowSensorHolder;
  /** Control panel */
  private JPanel            controlPanel;
  /** Scroller for the data panel */
  private JScrollPane       dataScrollPane;
  /** Button to create a magnet change */
  private JToggleButton     magnetButton;
  /** ComboBox to select the manufacturer */
  private JComboBox<String> manufacturerCombo;
  /** ComboBox to select the EEP type */
  private JComboBox<String> typeCombo;
  /** Label for the manufacturer selection */
  private JLabel            manufacturerLabel;
  /** Label for the selection of the EEP type */
  private JLabel            typeLabel;
  /** Decimal format for calculated values */
  private DecimalFormat     decimalFormat = new DecimalFormat("#.#");
  /** Button for learn telegrams */
  private JButton lrnButton;
  /** Extend button for output fields */
  private JToggleButton     extendButton;
  /** Output panel */
  private JPanel            outputPanel;
  /** Output field for RORG */
  private JTextField        rorgField;
  /** Output field for Status */
  private JTextField        statusField;
  /** output field label for RORG */
  private JLabel            rorgLabel;
  /** Output field label for Status */
  private JLabel            statusLabel;
  /** Flag whether the UTE teach-in output fields are shown */
  private boolean           uteFieldsShown = false;
  
  // colors
  
  /** Foreground color of raw value fields */
  private Color             byteColor = AirSpy.getColor("mes.send.eep.byte.Foreground");
  /** Foreground color of display value fields */
  private Color             realColor = AirSpy.getColor("mes.send.eep.real.Foreground");
  /** Foreground color of the RORG output field */
  private Color             rorgColor = AirSpy.getColor("mes.send.eep.RORG.Foreground"); 
  /** Foreground color of DB output fields */
  private Color             dbColor = AirSpy.getColor("mes.send.eep.DB.Foreground");
  /** Foreground color of the status output field */
  private Color             statusColor = AirSpy.getColor("mes.send.eep.STATUS.Foreground"); 
  
  // sender ID
 
  /** Destination ID field */
  private JTextField          destinationField;
  /** Source ID combo */
  private JComboBox<String>   sourceCombo;
  /** Broadcast check box */
  private JCheckBox           broadcastCheck;
  /** Default background color for input or text fields */
  private Color               defaultBackground;
  
  /**
   * Inner class to validate the destination address as an unsigned 32 bit
   * value, hexadecimal with "0x" prefix or decimal.
   */
  static final class UnsignedIntDocument extends PlainDocument {

    /** default serial id */
    private static final long serialVersionUID = -1904610500193236993L;

    /** text field to validate */
    private JTextField textField;

    /**
     * Instantiates a new integer document.
     *
     * @param textField text field containing the address
     */
    public UnsignedIntDocument(JTextField textField) {

      // Keeps the field so insertString can read its current text. The document must be installed
      // in this same field, as the constructor does for destinationField. Otherwise the check
      // would combine another field's text with the inserted piece.
      this.textField = textField;
    }

    /**
     * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    @Override
    public final  void  insertString(int offset, String str, AttributeSet attr) throws BadLocationException  {

      // A null insert changes nothing, so it returns quietly instead of reaching the parser and
      // the red flash.
      if (str == null) return;

      // Lower-casing lets both "0x" and "0X" through, since parseAddress tests the lower-case
      // prefix.
      // The whole candidate text is checked, not just the inserted piece. Partial input must
      // therefore already be a valid address. "0" followed by "x" passes because "0x" alone parses
      // to 0, but a leading "x" is rejected.
      String text = textField.getText().toLowerCase()+str.toLowerCase();

      try {

        // Only whether an exception is thrown matters here; the parsed value is discarded.
        // Example: current text "0x1" plus inserted "F" becomes "0x1f", which parses to 31 and is
        // accepted.
        parseAddress(text);
      } catch (Exception e) {

        // The rejected piece is dropped by returning before super.insertString, so the field keeps
        // its old text and only flashes a red border of width 2. Example: "4294967295" followed by
        // "0" exceeds the 32-bit limit and is refused.
        ByteUtil.flashBorder(textField, Color.RED, 2);
        return;
      }

      // Reached only after the candidate text parsed without an exception, so the inserted piece
      // is stored at the requested offset.
      super.insertString(offset, str, attr);
    }
  }

  /**
   * Parses an unsigned 32 bit address, hexadecimal with "0x" prefix or decimal.
   *
   * @param text address text
   * @return the parsed value
   * @throws NumberFormatException if the text is no valid address
   */
  private static long parseAddress(String text) throws NumberFormatException {

    // Starts at zero and stays zero when the text is just the two-character prefix, because the
    // hex branch parses only text longer than two characters.
    long value = 0;
    // The prefix test ignores case, and Long.parseLong with radix 16 accepts both letter cases in
    // the digits as well, so "0XfF" gives 255.
    if (text.toLowerCase().startsWith("0x")) {
      if (text.length() > 2) {
        value = Long.parseLong(text.substring(2), 16);
        // 4294967295 is 2^32 − 1, the largest unsigned 32-bit value. Anything above it is refused
        // with the same exception type a malformed string raises, so callers need only one catch.
        // Example: "0x100000000" parses to 4294967296 and is rejected.
        if (value > 4294967295L) throw new NumberFormatException();
      }
    } else {
      // Without the prefix the text is read as decimal, and an empty string throws. Example:
      // "305419896" gives 0x12345678, the same value as "0x12345678" in the hex branch.
      value = Long.parseLong(text, 10);
      if (value > 4294967295L) throw new NumberFormatException();
    }
    return value;
  }

  /**
   * Instantiates a new profile sender dialog.
   */
  public ProfileSendDialog () {
    
    setIconImage(IconLoader.getOemSoftwareIcon());
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setAlwaysOnTop(true);
    // Closing through the window frame and the Cancel button both reach AirSpy.closeSendDialog, so
    // that call is the shared close path. DISPOSE_ON_CLOSE additionally disposes the window once
    // the windowClosing listeners have run.
    addWindowListener(new WindowAdapter() {
      @Override
      public final  void  windowClosing(WindowEvent e) {
        
        AirSpy.closeSendDialog();
      }
    });
    // 659 is the collapsed height. The extend toggle switches between 659 and 795 to hide or
    // reveal the output panel, which sits at y 629 below the collapsed window edge.
    setBounds(100, 100, 660, 659);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    // With a null layout, every child is placed by setBounds. The section panels for the profile
    // families therefore share one rectangle, and only their visibility decides which one the user
    // sees.
    contentPanel.setLayout(null);
    
    JPanel panelProfile = new JPanel();
    panelProfile.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelProfile.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    panelProfile.setToolTipText(properties.getProperty("ProfileSendDialog.panelProfile.Tooltip")); //$NON-NLS-1$
    panelProfile.setBounds(10, 107, 625, 84);
    contentPanel.add(panelProfile);
    panelProfile.setLayout(null);

    profileCombo = new JComboBox<String>();
    profileCombo.setFont(profileCombo.getFont().deriveFont(9.0f));
    // Entries whose profile string has three characters or fewer are skipped. Each remaining item
    // is the profile string, a space and the title, a format that the "profiles" handler later
    // splits again by character position.
    Vector<EepProfile> epl = RecordingScheduler.getProfiles();
    for (int i = 0; i < epl.size(); i++) {
      
      if ((epl.get(i)).getProfile().length() > 3) {
        
        // D1 profiles are not offered
        if (!((epl.get(i)).getProfile()).startsWith("D1")) {
          
          // Example: profile "A5-02-05" with title "T" becomes the item "A5-02-05 T". The handler
          // later takes characters 0 to 7 as the profile and everything from index 9 as the title,
          // which relies on eight-character profile strings.
          profileCombo.addItem(((epl.get(i)).getProfile() + " " + (epl.get(i)).getTitle())); //$NON-NLS-1$
        }
      }
    }
    // The action command routes combo changes to the profile branch of actionPerformed. No action
    // fires while the items are added above, because the listener is registered only now.
    profileCombo.setActionCommand("profiles");
    profileCombo.addActionListener (this);
    profileCombo.setBounds(164, 30, 435, 30);
    panelProfile.add(profileCombo);
    
    // data panel
    dataContentPanel = new JPanel();
    dataContentPanel.setLayout(null);
    // The scroll pane holds dataContentPanel. The profile handler enlarges that panel's preferred
    // size when rows pass the visible height. Horizontal scrolling is off because the rows are
    // laid out within a fixed 625-pixel width.
    dataScrollPane = new JScrollPane(dataContentPanel);
    dataScrollPane.setBorder(null);
    dataScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    dataScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    dataScrollPane.setBounds(3, 11, 615, 293);
    
    // dataPanel is the bordered frame around the scroll pane. It is never hidden; the handlers
    // toggle only dataScrollPane and the section panels that are placed over the same area.
    dataPanel = new JPanel(null);
    dataPanel.setBounds(12, 202, 621, 311);
    dataPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
    dataPanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelData.Tooltip"));
    dataPanel.setLayout(null);
    dataPanel.add(dataScrollPane);
    
    //  rocker and energybow panel
    
    rockerSectionPanel = new JPanel();
    // Each section panel below uses the bounds 10, 202, 624, 311 and starts hidden. The profile
    // handler makes the one for the selected profile visible and hides the others.
    rockerSectionPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelRocker.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    rockerSectionPanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelRocker.Tooltip")); //$NON-NLS-1$
    rockerSectionPanel.setBounds(10, 202, 624, 311);
    rockerSectionPanel.setLayout(null);
    rockerSectionPanel.setVisible(false);
    
    // The raised face panel groups the four rocker toggles and the energy bow toggle. Their
    // selected states are read only when Send is pressed, so they have no action listeners of
    // their own.
    rockerFacePanel = new JPanel();
    rockerFacePanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
    rockerFacePanel.setBounds(300, 25, 300, 260);
    rockerFacePanel.setLayout(null);
    rockerSectionPanel.add(rockerFacePanel);
    
    rocker0Left = new JToggleButton("");
    rocker0Left.setBounds(30, 10, 70, 80);
    rockerFacePanel.add(rocker0Left);

    JLabel zeroLabel = new JLabel("0");
    zeroLabel.setHorizontalAlignment(SwingConstants.CENTER);
    zeroLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
    zeroLabel.setBounds(140, 40, 20, 22);
    rockerFacePanel.add(zeroLabel);

    JLabel aLabel = new JLabel("A");
    aLabel.setHorizontalAlignment(SwingConstants.CENTER);
    aLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
    aLabel.setBounds(55, 100, 20, 22);
    rockerFacePanel.add(aLabel);

    rocker1Left = new JToggleButton("");
    rocker1Left.setBounds(30, 132, 70, 80);
    rockerFacePanel.add(rocker1Left);

    rocker0Right = new JToggleButton("");
    rocker0Right.setBounds(200, 10, 70, 80);
    rockerFacePanel.add(rocker0Right);

    rocker1Right = new JToggleButton("");
    rocker1Right.setBounds(200, 132, 70, 80);
    rockerFacePanel.add(rocker1Right);

    JLabel iLabel = new JLabel("I");
    iLabel.setHorizontalAlignment(SwingConstants.CENTER);
    iLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
    iLabel.setBounds(140, 160, 20, 22);
    rockerFacePanel.add(iLabel);

    bLabel = new JLabel("B");
    bLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
    bLabel.setBounds(230, 100, 12, 22);
    rockerFacePanel.add(bLabel);

    // The energy bow spans the width below both rockers. At send time its state adds bit 7 for
    // F6-02-04 and F6-04-02, and for the other rocker profiles it decides whether 0x10 is
    // subtracted from the encoded byte.
    energyBowButton = new JToggleButton("");
    energyBowButton.setBounds(30, 224, 240, 25);
    rockerFacePanel.add(energyBowButton);
    
    // push button panel
    
    pushSectionPanel = new JPanel();
    pushSectionPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelPushButton.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    pushSectionPanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelPushButton.Tooltip")); //$NON-NLS-1$
    pushSectionPanel.setBounds(10, 202, 624, 311);
    pushSectionPanel.setLayout(null);
    pushSectionPanel.setVisible(false);
    
    // Starts with the released caption. The "push" handler swaps the caption on each toggle, while
    // Send reads only isSelected and sets bit 4 when the button is pressed.
    pushButton = new JToggleButton(properties.getProperty("ProfileSendDialog.panelPushButton.btnReleased"));
    pushButton.setActionCommand("push");
    pushButton.addActionListener (this);
    pushButton.setBounds(242, 115, 140, 80);
    pushSectionPanel.add(pushButton);

    // wind speed panel
    
    windSectionPanel = new JPanel();
    windSectionPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelWindSpeed.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    windSectionPanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelWindSpeed.Tooltip")); //$NON-NLS-1$
    windSectionPanel.setBounds(10, 202, 624, 311);
    windSectionPanel.setLayout(null);
    windSectionPanel.setVisible(false);

    // The three wind toggles act as a group: the wind1 to wind3 handlers clear the other two when
    // one is selected. All three may still be left unselected, and Send then leaves the data byte
    // at 0.
    windButton1 = new JToggleButton(properties.getProperty("ProfileSendDialog.panelWindSpeed.btn1"));
    windButton1.setActionCommand("wind1");
    windButton1.addActionListener (this);
    windButton1.setBounds(242, 25, 140, 80);
    windSectionPanel.add(windButton1);

    windButton2 = new JToggleButton(properties.getProperty("ProfileSendDialog.panelWindSpeed.btn2"));
    windButton2.setActionCommand("wind2");
    windButton2.addActionListener (this);
    windButton2.setBounds(242, 115, 140, 80);
    windSectionPanel.add(windButton2);

    windButton3 = new JToggleButton(properties.getProperty("ProfileSendDialog.panelWindSpeed.btn3"));
    windButton3.setActionCommand("wind3");
    windButton3.addActionListener (this);
    windButton3.setBounds(242, 205, 140, 80);
    windSectionPanel.add(windButton3);
    
    // leakage sensor panel
    
    leakageSectionPanel = new JPanel();
    leakageSectionPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelLeakage.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    leakageSectionPanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelLeakage.Tooltip")); //$NON-NLS-1$
    leakageSectionPanel.setBounds(10, 202, 624, 311);
    leakageSectionPanel.setLayout(null);
    leakageSectionPanel.setVisible(false);
    
    // Send encodes this toggle as 17 when selected and 0 otherwise. The "water" handler only
    // changes its caption between the pressed and released texts.
    leakageButton = new JToggleButton(properties.getProperty("ProfileSendDialog.panelLeakage.btnReleased"));
    leakageButton.setActionCommand("water");
    leakageButton.addActionListener (this);
    leakageButton.setBounds(242, 115, 140, 80);
    leakageSectionPanel.add(leakageButton);
    
    // smoke sensor panel
    
    smokeSectionPanel = new JPanel();
    smokeSectionPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelSmoke.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    smokeSectionPanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelSmoke.Tooltip")); //$NON-NLS-1$
    smokeSectionPanel.setBounds(10, 202, 624, 311);
    smokeSectionPanel.setLayout(null);
    smokeSectionPanel.setVisible(false);
    
    // Grouped like the wind toggles through the smoke1 to smoke3 handlers. Send maps button 1, 2
    // and 3 to 0, 0x10 and 0x30, and leaves 0 when none is selected.
    smokeButton1 = new JToggleButton(properties.getProperty("ProfileSendDialog.panelSmoke.btn1"));
    smokeButton1.setActionCommand("smoke1");
    smokeButton1.addActionListener (this);
    smokeButton1.setBounds(242, 25, 140, 80);
    smokeSectionPanel.add(smokeButton1);
    
    smokeButton2 = new JToggleButton(properties.getProperty("ProfileSendDialog.panelSmoke.btn2"));
    smokeButton2.setActionCommand("smoke2");
    smokeButton2.addActionListener (this);
    smokeButton2.setBounds(242, 115, 140, 80);
    smokeSectionPanel.add(smokeButton2);
    
    smokeButton3 = new JToggleButton(properties.getProperty("ProfileSendDialog.panelSmoke.btn3"));
    smokeButton3.setActionCommand("smoke3");
    smokeButton3.addActionListener (this);
    smokeButton3.setBounds(242, 205, 140, 80);
    smokeSectionPanel.add(smokeButton3);
    
    // control panel
    controlPanel = new JPanel();
    controlPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelControl.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    controlPanel.setBounds(10, 515, 624, 87);
    contentPanel.add(controlPanel);
    controlPanel.setLayout(null);
    
    // Send and LRN both report to this dialog's actionPerformed under the commands "send" and
    // "lrn". The profile handler enables LRN for D5, A5 and D2 profiles and disables it for F6
    // profiles.
    JButton btnSend = new JButton(properties.getProperty("ProfileSendDialog.panelControl.btnSend")); //$NON-NLS-1$
    btnSend.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.EEP.send"))));
    btnSend.setBounds(415, 46, 100, 32);
    btnSend.setActionCommand("send");
    btnSend.addActionListener (this);
    controlPanel.add(btnSend);

    lrnButton = new JButton(properties.getProperty("ProfileSendDialog.panelControl.btnLRN"));
    lrnButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.EEP.lrn")))); //$NON-NLS-1$
    lrnButton.setBounds(300, 46, 80, 32);
    lrnButton.setActionCommand("lrn");
    lrnButton.addActionListener(this);
    controlPanel.add(lrnButton);

    JButton btnCancel = new JButton(properties.getProperty("ProfileSendDialog.panelControl.btnCancel")); //$NON-NLS-1$
    btnCancel.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.EEP.cancel"))));
    btnCancel.setBounds(520, 46, 95, 32);
    btnCancel.setActionCommand("cancel");

    // German captions get a 9-point Cancel font and every other language 11 points, on a button 95
    // pixels wide.
    if (properties.getProperty("Language").equals("de")) {
      btnCancel.setFont(btnCancel.getFont().deriveFont(9.0f));
    } else {
      btnCancel.setFont(btnCancel.getFont().deriveFont(11.0f));
    }
    btnCancel.addActionListener (this);
    controlPanel.add(btnCancel);
    
    manufacturerCombo = new JComboBox<String>();
    // Items read "0x", the hex id, " - " and the name. sendLearn later parses characters 2 and 3
    // of the selected text as the manufacturer byte, so this text layout must stay as it is.
    for (int l=0; l < (RecordingScheduler.getManufacturers().size() - 1); l++) {

      manufacturerCombo.addItem("0x" + ByteUtil.toHex(RecordingScheduler.getManufacturers().get(l).getId(), false) + " - " + (RecordingScheduler.getManufacturers().get(l).getName())); //$NON-NLS-1$
    }
    ComboBoxModel<String> cbm = manufacturerCombo.getModel();
    String oemid = properties.getProperty("CommListener.USBOEMID");
    // Picks a default manufacturer from the OEM id property. Each branch scans all items and
    // selects the last one whose text contains its id string. With no match, the combo keeps the
    // first item, which JComboBox selects when the first item is added.
    switch (oemid) {
      case "2004":  for (int l=0; l < cbm.getSize(); l++) {
                      String s = cbm.getElementAt(l);
                      if (s.contains("0x0E")) manufacturerCombo.setSelectedIndex(l);
                    }
                    break;
      case "1703":  for (int l=0; l < cbm.getSize(); l++) {
                      String s = cbm.getElementAt(l);
                      if (s.contains("0x02")) manufacturerCombo.setSelectedIndex(l);
                    }
                    break;
      default:      for (int l=0; l < cbm.getSize(); l++) {
                      String s = cbm.getElementAt(l);
                      if (s.contains("0x29")) manufacturerCombo.setSelectedIndex(l);
                    }
    }
    
    manufacturerCombo.setBounds(10, 56, 191, 20);
    controlPanel.add(manufacturerCombo);
    
    // The order matters: sendLearn treats index 0 and 1 as one or three 1BS/4BS teach-in sends,
    // and index 2 as a UTE teach-in. The profile handler forces index 2 for D2 profiles.
    typeCombo = new JComboBox<String>();
    typeCombo.addItem("1x");
    typeCombo.addItem("3x");
    typeCombo.addItem("UTE");
    ((JLabel)typeCombo.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
    typeCombo.setBounds(211, 56, 78, 20);
    controlPanel.add(typeCombo);
    
    manufacturerLabel = new JLabel(properties.getProperty("ProfileSendDialog.panelControl.lblManufacturer"));
    manufacturerLabel.setFont(new Font("Tahoma", Font.ITALIC, 11));
    manufacturerLabel.setBounds(10, 35, 191, 14);
    controlPanel.add(manufacturerLabel);
   
    typeLabel = new JLabel(properties.getProperty("ProfileSendDialog.panelControl.lblType")); //$NON-NLS-1$
    typeLabel.setFont(new Font("Tahoma", Font.ITALIC, 11));
    typeLabel.setBounds(211, 35, 87, 14);
    controlPanel.add(typeLabel);
    
    // icons for the rockers and the energy bow
    
    rocker0Left.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_0_released")))); //$NON-NLS-1$
    // Left and right rockers in the same row share one released/pressed icon pair. Only the
    // selected icon shows the pressed state; the encoding at send time uses isSelected, not the
    // icon.
    rocker0Left.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_0_pressed")))); //$NON-NLS-1$
    
    rocker0Right.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_0_released")))); //$NON-NLS-1$
    rocker0Right.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_0_pressed")))); //$NON-NLS-1$
    
    rocker1Left.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_1_released")))); //$NON-NLS-1$
    rocker1Left.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_1_pressed")))); //$NON-NLS-1$
    
    rocker1Right.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_1_released")))); //$NON-NLS-1$
    rocker1Right.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.Rocker_1_pressed")))); //$NON-NLS-1$
 
    energyBowButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.EnergyBow_released")))); //$NON-NLS-1$
    energyBowButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.EnergyBow_pressed")))); //$NON-NLS-1$
    
    //  handle panel
    
    handlePanel = new JPanel();
    handlePanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelHandle.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    handlePanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelControl.Tooltip")); //$NON-NLS-1$
    handlePanel.setBounds(10, 202, 624, 311);
    contentPanel.add(handlePanel);
    handlePanel.setLayout(null);
    
    handleContainer = new JPanel();
    handleContainer.setLayout(null);
    handleContainer.setBackground(Color.WHITE);
    handleContainer.setBounds(10, 24, 604, 177);
    // The view starts with the Handle_192.a image, which matches handleIndex 0. rotateHandle keeps
    // the index and the shown image in step from then on.
    handleView = new ImagePanel(IconLoader.getPropertyIcon("Filenames.Icons.Handle_192.a"), Color.WHITE);
    handleIndex = 0;
    handleView.setBounds(50, 19, 466, 139);
    handleContainer.add(handleView);
    handlePanel.add(handleContainer);
    
    // The right and left buttons step handleIndex forward and backward through rotateHandle. Send
    // encodes the position that is current when it is pressed.
    JButton btnRight = new JButton("");
    btnRight.setActionCommand("right");
    btnRight.addActionListener(this);
    btnRight.setBounds(507, 212, 107, 36);
    btnRight.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_Handle_right")))); //$NON-NLS-1$
    handlePanel.add(btnRight);

    JButton btnLeft = new JButton(""); //$NON-NLS-1$
    btnLeft.setActionCommand("left"); //$NON-NLS-1$
    btnLeft.addActionListener(this);
    btnLeft.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_Handle_left")))); //$NON-NLS-1$
    btnLeft.setBounds(375, 212, 107, 36);
    btnLeft.setBackground(Color.white);
    handlePanel.add(btnLeft);
    
    // The section panels are added to the content panel only now, after all their children exist.
    // handlePanel was added earlier and is hidden here so that it starts hidden like the others.
    contentPanel.add(rockerSectionPanel);
    contentPanel.add(pushSectionPanel);
    contentPanel.add(windSectionPanel);
    contentPanel.add(leakageSectionPanel);
    contentPanel.add(smokeSectionPanel);
    handlePanel.setVisible(false);
    
    // window sensor panel
    
    windowSensorPanel = new JPanel();
    windowSensorPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelWindowSensor.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    windowSensorPanel.setToolTipText(properties.getProperty("ProfileSendDialog.panelWindowSensor.Tooltip")); //$NON-NLS-1$
    windowSensorPanel.setBounds(10, 202, 624, 311);
    contentPanel.add(windowSensorPanel);
    windowSensorPanel.setLayout(null);
    windowSensorHolder = new JPanel();
    windowSensorHolder.setBounds(380, 20, 60, 280);
    windowSensorPanel.add(windowSensorHolder);
    // The sensor image sits in a 60-pixel-wide holder at x 380 of its panel, to the left of the
    // magnet toggle at x 445.
    windowSensorView = new ImagePanel(IconLoader.getPropertyIcon("Filenames.Icons.WindowSensor"), Color.WHITE);
    windowSensorHolder.add(windowSensorView);
    windowSensorPanel.add(windowSensorHolder);
    // Send encodes this toggle for D5 profiles as 9 when selected and 8 otherwise. Its icons
    // switch between the open and closed magnet images, with no border or filled content area.
    magnetButton = new JToggleButton("");
    magnetButton.setBounds(445, 97, 121, 121);
    magnetButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.WindowSensor.MagnetOpen"))));
    magnetButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.WindowSensor.MagnetClosed"))));
    magnetButton.setOpaque(false);
    magnetButton.setContentAreaFilled(false);
    magnetButton.setBorderPainted(false);
    windowSensorPanel.add(magnetButton);
    windowSensorPanel.setVisible(false);

    // The extend toggle sits just below the control panel at y 601. Its handler resizes the dialog
    // to show or hide outputPanel, and its icon flips between the down and up arrows.
    extendButton = new JToggleButton("");
    extendButton.setActionCommand("extend");
    extendButton.addActionListener(this);
    extendButton.setToolTipText(properties.getProperty("ProfileSendDialog.panelControl.btnOutput.Tooltip"));
    extendButton.setBounds(583, 601, 50, 15);
    extendButton.setIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.sendDOWN")))); //$NON-NLS-1$
    extendButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(properties.getProperty("Filenames.Icons.sendUP")))); //$NON-NLS-1$
    contentPanel.add(extendButton);
    
    // The output panel mirrors the last sent or taught-in bytes: rorgField on the left,
    // statusField on the right, and the DB fields that buildOutputFields lays out between them. It
    // starts hidden.
    outputPanel = new JPanel();
    outputPanel.setBorder(new TitledBorder(null, properties.getProperty("ProfileSendDialog.panelOutput.Text"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
    outputPanel.setBounds(10, 629, 624, 103);
    contentPanel.add(outputPanel);
    outputPanel.setLayout(null);
    rorgField = new JTextField();
    // Output fields are read-only and cannot take focus. They have no focus listener and play no
    // part in the raw/display syncing done by focusLost.
    rorgField.setFocusable(false);
    rorgField.setBackground(SystemColor.menu);
    rorgField.setHorizontalAlignment(SwingConstants.CENTER);
    rorgField.setFont(new Font("Tahoma", Font.BOLD, 17));
    rorgField.setForeground(rorgColor);
    rorgField.setEditable(false);
    rorgField.setBounds(10, 62, 50, 30);
    outputPanel.add(rorgField);
    rorgField.setColumns(10);
    statusField = new JTextField();
    statusField.setFocusable(false);
    statusField.setBackground(SystemColor.menu);
    statusField.setHorizontalAlignment(SwingConstants.CENTER);
    statusField.setForeground(statusColor);
    statusField.setFont(new Font("Tahoma", Font.BOLD, 17));
    statusField.setEditable(false);
    statusField.setColumns(10);
    statusField.setBounds(564, 62, 50, 30);
    outputPanel.add(statusField);
    rorgLabel = new JLabel(properties.getProperty("ProfileSendDialog.panelOutput.lblRORG"));  //$NON-NLS-1$
    rorgLabel.setHorizontalAlignment(SwingConstants.CENTER);
    rorgLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
    rorgLabel.setBounds(10, 42, 50, 14);
    outputPanel.add(rorgLabel);
    statusLabel = new JLabel(properties.getProperty("ProfileSendDialog.panelOutput.lblStatus")); //$NON-NLS-1$
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statusLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
    statusLabel.setBounds(564, 42, 50, 14);
    outputPanel.add(statusLabel);
    outputPanel.setVisible(false);
    
    // Added last, so in the content panel's z-order it lies below the section panels that share
    // its area. Swing paints the component added first on top.
    contentPanel.add(dataPanel);

    // Selecting index 0 fires the "profiles" action even though the first item is already
    // selected. That sets selectedProfile, the visible panel and the output fields. It must
    // therefore come after outputPanel, statusField and the other controls it touches exist. An
    // empty profile list makes this call throw IllegalArgumentException.
    profileCombo.setSelectedIndex(0);
    
    // source panel
    
    JPanel panelOrigin = new JPanel();
    panelOrigin.setLayout(null);
    panelOrigin.setToolTipText(null);
    panelOrigin.setBorder(new TitledBorder(null, "Source / Destination ID", TitledBorder.LEADING, TitledBorder.TOP, null, null));
    panelOrigin.setBounds(10, 12, 625, 84);
    contentPanel.add(panelOrigin);
    
    sourceCombo = new JComboBox<String>();

    // Source ids come from AirSpy.getHexAddresses. Each send passes the selected index, not the
    // text, to AirSpy.getAddressBytes. An empty address array makes the setSelectedIndex call
    // below throw.
    for (int l=0; l < AirSpy.getHexAddresses().length; l++) {
      
      sourceCombo.addItem((AirSpy.getHexAddresses())[l]);
    }
    sourceCombo.setSelectedIndex(0);
    sourceCombo.setFont(new Font("Tahoma", Font.PLAIN, 14));
    sourceCombo.setActionCommand("profiles");
    sourceCombo.setBounds(399, 40, 200, 30);
    ((JLabel)sourceCombo.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

    panelOrigin.add(sourceCombo);
    
    destinationField = new JTextField();
    // The validating document is installed before any text is set, so every character typed or
    // pasted goes through UnsignedIntDocument.
    destinationField.setDocument(new UnsignedIntDocument(destinationField));
    destinationField.setHorizontalAlignment(SwingConstants.CENTER);
    // The normal background is captured before the field is disabled. parseDestinationId restores
    // it after a successful parse and paints the field red on failure.
    defaultBackground = destinationField.getBackground();
    destinationField.setEnabled(false);
    destinationField.setBounds(252, 40, 137, 30);
    panelOrigin.add(destinationField);
    destinationField.setColumns(10);
    // Broadcast starts selected with the destination field disabled. While it stays selected,
    // every send passes null as the destination and parseDestinationId is not called.
    broadcastCheck = new JCheckBox("broadcast");
    broadcastCheck.setSelected(true);
    broadcastCheck.setHorizontalAlignment(SwingConstants.RIGHT);
    broadcastCheck.setBounds(126, 44, 120, 23);
    broadcastCheck.setActionCommand("broadcast");
    broadcastCheck.addActionListener(this);
    panelOrigin.add(broadcastCheck);

    JLabel lblSourceId = new JLabel("Source ID");
    lblSourceId.setBounds(399, 20, 200, 14);
    panelOrigin.add(lblSourceId);
    
    JLabel lblDestinationId = new JLabel("Destination ID");
    lblDestinationId.setBounds(252, 20, 137, 14);
    panelOrigin.add(lblDestinationId);
    
    setVisible(true);
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final  void  actionPerformed(ActionEvent event) {
    
    // One listener serves every button, toggle and combo, and the action command string picks the
    // branch. A new control therefore needs its own command and a matching branch here.
    if (event.getActionCommand().equals("profiles")) {
      
      // select a profile
      String s = (String)profileCombo.getSelectedItem();
      
      // Splits the combo text by position: characters 0 to 7 are the profile id and everything
      // after the space at index 8 is the title. Both are handed to findProfileWithValue to locate
      // the profile object.
      selectedProfile = RecordingScheduler.findProfileWithValue(s.substring(0,8), s.substring(9));
      
      // Re-enabled on every selection, because the D2 branch below locks the type combo on UTE and
      // choosing another profile must unlock it.
      typeCombo.setEnabled(true);
      // Each F6 and D5 branch hides the scrolling rows, shows exactly one section panel and builds
      // a single output byte. Only the A5/D2 branch builds editable data rows.
      if (selectedProfile.getProfile().startsWith("F6-02") || selectedProfile.getProfile().startsWith("F6-04")) {
          
        lrnButton.setEnabled(false);
        dataScrollPane.setVisible(false);
        windowSensorPanel.setVisible(false);
        handlePanel.setVisible(false);
        rockerSectionPanel.setVisible(true);
        pushSectionPanel.setVisible(false);
        windSectionPanel.setVisible(false);
        leakageSectionPanel.setVisible(false);
        smokeSectionPanel.setVisible(false);
        
        // The count 1 is passed, but for F6 and D5 buildOutputFields creates one field without
        // reading the count.
        buildOutputFields(1, selectedProfile.getProfile());
        
      } else if (selectedProfile.getProfile().startsWith("F6-01-01")) {
        
        lrnButton.setEnabled(false);
        windowSensorPanel.setVisible(false);
        dataScrollPane.setVisible(false);
        rockerSectionPanel.setVisible(false);
        handlePanel.setVisible(false);
        pushSectionPanel.setVisible(true);
        windSectionPanel.setVisible(false);
        leakageSectionPanel.setVisible(false);
        smokeSectionPanel.setVisible(false);

        buildOutputFields(1, selectedProfile.getProfile());
      } else if (selectedProfile.getProfile().startsWith("F6-05-00")) {
        
        lrnButton.setEnabled(false);
        windowSensorPanel.setVisible(false);
        dataScrollPane.setVisible(false);
        rockerSectionPanel.setVisible(false);
        handlePanel.setVisible(false);
        pushSectionPanel.setVisible(false);
        windSectionPanel.setVisible(true);
        leakageSectionPanel.setVisible(false);
        smokeSectionPanel.setVisible(false);

        buildOutputFields(1, selectedProfile.getProfile());
      } else if (selectedProfile.getProfile().startsWith("F6-05-01")) {
          
        lrnButton.setEnabled(false);
        windowSensorPanel.setVisible(false);
        dataScrollPane.setVisible(false);
        rockerSectionPanel.setVisible(false);
        handlePanel.setVisible(false);
        pushSectionPanel.setVisible(false);
        windSectionPanel.setVisible(false);
        leakageSectionPanel.setVisible(true);
        smokeSectionPanel.setVisible(false);

        buildOutputFields(1, selectedProfile.getProfile());
      } else if (selectedProfile.getProfile().startsWith("F6-05-02")) {
          
        lrnButton.setEnabled(false);
        windowSensorPanel.setVisible(false);
        dataScrollPane.setVisible(false);
        rockerSectionPanel.setVisible(false);
        handlePanel.setVisible(false);
        pushSectionPanel.setVisible(false);
        windSectionPanel.setVisible(false);
        leakageSectionPanel.setVisible(false);
        smokeSectionPanel.setVisible(true);

        buildOutputFields(1, selectedProfile.getProfile());
      } else if (selectedProfile.getProfile().startsWith("F6-10")) {

        lrnButton.setEnabled(false);
        windowSensorPanel.setVisible(false);
        dataScrollPane.setVisible(false);
        rockerSectionPanel.setVisible(false);
        // handleIndex is not reset when the profile changes. Send for an F6-10 profile therefore
        // encodes whatever handle position was last shown.
        handlePanel.setVisible(true);
        pushSectionPanel.setVisible(false);
        windSectionPanel.setVisible(false);
        leakageSectionPanel.setVisible(false);
        smokeSectionPanel.setVisible(false);

        buildOutputFields(1, selectedProfile.getProfile());
      } else if (selectedProfile.getProfile().startsWith("D5")) {

        lrnButton.setEnabled(true);
        dataScrollPane.setVisible(false);
        rockerSectionPanel.setVisible(false);
        handlePanel.setVisible(false);
        // D5 profiles use the window sensor panel, and LRN stays enabled so a 1BS teach-in can be
        // sent.
        windowSensorPanel.setVisible(true);
        pushSectionPanel.setVisible(false);
        windSectionPanel.setVisible(false);
        leakageSectionPanel.setVisible(false);
        smokeSectionPanel.setVisible(false);
        
        buildOutputFields(1, selectedProfile.getProfile());
      } else if (selectedProfile.getProfile().startsWith("A5") || selectedProfile.getProfile().startsWith("D2") || selectedProfile.getProfile().startsWith("D1")) {
      
        // D2 profiles are taught in only by UTE here. Index 2 is forced and the combo disabled
        // until another profile re-enables it at the top of this branch.
        if (selectedProfile.getProfile().startsWith("D2")) {
          
          typeCombo.setSelectedIndex(2);
          typeCombo.setEnabled(false);
        }
        
        lrnButton.setEnabled(true);
        // The section panels need hiding only when coming from an F6 or D5 profile. When switching
        // between two data profiles, the scroll pane is already visible and they are already
        // hidden.
        if (!dataScrollPane.isVisible()) {
          
          windowSensorPanel.setVisible(false);
          rockerSectionPanel.setVisible(false);
          handlePanel.setVisible(false);
          pushSectionPanel.setVisible(false);
          windSectionPanel.setVisible(false);
          leakageSectionPanel.setVisible(false);
          smokeSectionPanel.setVisible(false);
          dataScrollPane.setVisible(true);
        }
        
        int k, m;
        DataField dataField;
        // m is the number of data fields. The loop below indexes rawValueFields,
        // displayValueFields, unitLabels and byteRangeLabels by the same position k, so they must
        // be built for this profile first.
        Vector<DataField> v = selectedProfile.getDataFields();
        m = v.size();
        
        // buildDataRows also rebuilds the output fields for the profile's byte count, so this
        // branch needs no separate buildOutputFields call.
        buildDataRows(selectedProfile);
        
        // remove all combo boxes+labels
        
        for(k=0; k < choiceBoxes.size(); k++) {

          // The previous profile's choice boxes and description labels are removed from the panel
          // before the vectors are replaced. The new vectors would no longer reference them, and
          // they would stay painted over the new rows.
          dataContentPanel.remove(choiceBoxes.get(k));
        }
        for(k=0; k < descriptionLabels.size(); k++) {

          dataContentPanel.remove(descriptionLabels.get(k));
        }
        
        // Fresh vectors: choiceBoxes gets one entry per bool or enum field, in field order. Send
        // walks the fields in the same order with its own choiceIndex counter.
        choiceBoxes = new Vector<JComboBox<String>> ();
        descriptionLabels = new Vector<JLabel> ();
        
        for (k=0; k < m; k++) {
        
          dataField = v.get(k);
          
          // Bool and enum rows hide the numeric controls and show a 280-pixel choice box instead.
          // Row k sits at y 50 + 70·k, so the third row (k = 2) is at y 190.
          if (dataField instanceof BoolDataField) {
            
            BoolDataField bdf = (BoolDataField)dataField;
            
            byteRangeLabels.get(k).setVisible(false);
            unitLabels.get(k).setVisible(false);
            rawValueFields.get(k).setVisible(false);
            displayValueFields.get(k).setVisible(false);
            
            choiceBoxes.add(new JComboBox<String> ());
            choiceBoxes.lastElement().setBounds(300, 50 + k * 70, 280, 30);
            // The false text is added first, so selected index 0 means false and index 1 means
            // true. Send writes exactly that index as the one-bit value.
            choiceBoxes.lastElement().addItem(bdf.getFalseText());
            choiceBoxes.lastElement().addItem(bdf.getTrueText());

            descriptionLabels.add(new JLabel(dataField.getDescription()));
            descriptionLabels.lastElement().setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 9));
            descriptionLabels.lastElement().setBounds(10, 58 + k * 70, 279, 14);
            
          } else if (dataField instanceof EnumDataField) {
            
            EnumDataField edf = (EnumDataField)dataField;
            ChoiceItem choice;
            
            byteRangeLabels.get(k).setVisible(false);
            unitLabels.get(k).setVisible(false);
            rawValueFields.get(k).setVisible(false);
            displayValueFields.get(k).setVisible(false);
            
            choiceBoxes.add(new JComboBox<String> ());
            choiceBoxes.lastElement().setBounds(300, 50 + k * 70, 280, 30);
            // Choice texts are added in the order getChoices returns them. Send later compares the
            // selected combo position with each ChoiceItem.getIndex to find the range start to
            // encode.
            for (int l = 0; l < edf.getChoices().size(); l++) {
              
              choice = edf.getChoices().get(l);
              choiceBoxes.lastElement().addItem(choice.getText());
            }

            descriptionLabels.add(new JLabel(dataField.getDescription()));
            descriptionLabels.lastElement().setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 9));
            descriptionLabels.lastElement().setBounds(10, 58 + k * 70, 279, 14);
          } else if (dataField instanceof FloatDataField) {
            
            FloatDataField fdf = (FloatDataField) dataField;
            
            // Float rows: the unit label gets the name from unitName. The raw field starts at "0",
            // and the display field shows the value scaled from raw 0.
            unitLabels.get(k).setText(unitName(fdf.getUnit()));
            
            rawValueFields.get(k).setEnabled(true); 
            displayValueFields.get(k).setEnabled(true); 
            rawValueFields.get(k).setText("0"); 
            // DecimalDocument always receives the smaller limit first. A profile may list a
            // descending range, such as lower 40 and upper -10, which is passed as -10, 40.
            if (fdf.getLowerLimit() < fdf.getUpperLimit()) {

              displayValueFields.get(k).setDocument(new DecimalDocument(fdf.getLowerLimit(), fdf.getUpperLimit(), 1));
            } else {

              displayValueFields.get(k).setDocument(new DecimalDocument(fdf.getUpperLimit(), fdf.getLowerLimit(), 1));
            }
            // Shows the physical value of raw 0 through rawToValue, formatted by "#.#" with at
            // most one decimal, e.g. 21.46 becomes "21.5".
            displayValueFields.get(k).setText(""+decimalFormat.format(ByteUtil.rawToValue(0L, fdf.getLowerLimit(), fdf.getUpperLimit(), fdf.getRawMin(), fdf.getRawMax()))); 
            // "#.#" formats a small negative result such as -0.04 as "-0", which is replaced by
            // "0" here.
            if ((displayValueFields.get(k).getText()).equals("-0")) displayValueFields.get(k).setText("0"); 
            
            byteRangeLabels.get(k).setText("Byte: "+fdf.getRawMin()+".."+fdf.getRawMax());
            
            descriptionLabels.add(new JLabel(dataField.getDescription()));
            descriptionLabels.lastElement().setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 9));
            descriptionLabels.lastElement().setBounds(10, 58 + k * 70, 279, 14);
            
          } else if (dataField instanceof DoubleDataField) {
            
            DoubleDataField fdf = (DoubleDataField) dataField;
            
            unitLabels.get(k).setText(unitName(fdf.getUnit()));
            
            rawValueFields.get(k).setEnabled(true); 
            displayValueFields.get(k).setEnabled(true); 
            rawValueFields.get(k).setText("0"); 
            // Same steps as the float branch, using getMin and getMax as the scaling limits for
            // the document and for rawToValue.
            if (fdf.getMin() < fdf.getMax()) {

              displayValueFields.get(k).setDocument(new DecimalDocument(fdf.getMin(), fdf.getMax(), 1));
            } else {

              displayValueFields.get(k).setDocument(new DecimalDocument(fdf.getMax(), fdf.getMin(), 1));
            }
            displayValueFields.get(k).setText(""+decimalFormat.format(ByteUtil.rawToValue(0L, fdf.getMin(), fdf.getMax(), fdf.getRawMin(), fdf.getRawMax()))); 
            if ((displayValueFields.get(k).getText()).equals("-0")) displayValueFields.get(k).setText("0"); 
         
            byteRangeLabels.get(k).setText("Byte: "+fdf.getRawMin()+".."+fdf.getRawMax());

            descriptionLabels.add(new JLabel(dataField.getDescription()));
            descriptionLabels.lastElement().setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 9));
            descriptionLabels.lastElement().setBounds(10, 58 + k * 70, 279, 14);

          } else if (dataField instanceof IntDataField) {
          
            IntDataField idf = (IntDataField) dataField;
            
            unitLabels.get(k).setText(unitName(idf.getUnit()));
            
            rawValueFields.get(k).setEnabled(true); 
            displayValueFields.get(k).setEnabled(true); 
            rawValueFields.get(k).setText("0");
            // This text is set before the document is replaced, and it disappears with the old
            // document. The same value is therefore set again after setDocument further down.
            displayValueFields.get(k).setText(""+(ByteUtil.rawToValue(0L, idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax())));
   
            // count is the number of decimal digits in the span of the limits. Example: min -40
            // and max 60 give a span of 100, so count is 3; a zero span gives 0.
            int digits = idf.getMax() - idf.getMin();
            if (digits < 0) digits = -digits;
            int count = 0;
            while (digits > 0){
              
              count++;
              digits = digits /10;        
            } 
            
            if (idf.getMin() < idf.getMax()) {
              // StyledIntegerDocument receives count, then the larger limit, then the smaller one,
              // whichever order the profile lists them in.
              displayValueFields.get(k).setDocument(new StyledIntegerDocument(count, idf.getMax(), idf.getMin()));
            } else {
              displayValueFields.get(k).setDocument(new StyledIntegerDocument(count, idf.getMin(), idf.getMax()));
            }
            byteRangeLabels.get(k).setText("Byte: "+idf.getRawMin()+".."+idf.getRawMax());

            // setDocument left the field empty, so the value for raw 0 is written into the new
            // document here.
            displayValueFields.get(k).setText(""+(ByteUtil.rawToValue(0L, idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax())));

            descriptionLabels.add(new JLabel(dataField.getDescription()));
            descriptionLabels.lastElement().setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 9));
            descriptionLabels.lastElement().setBounds(10, 58 + k * 70, 279, 14);

          } else if (dataField instanceof LongDataField) {
            
            LongDataField idf = (LongDataField) dataField;
            
            unitLabels.get(k).setText(unitName(idf.getUnit()));
            
            rawValueFields.get(k).setEnabled(true); 
            displayValueFields.get(k).setEnabled(true); 
            rawValueFields.get(k).setText("0");
            displayValueFields.get(k).setText(""+(ByteUtil.rawToValue(0L, idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax())));
   
            // Same digit count as the int branch, computed in long arithmetic because the
            // LongDataField limits are longs.
            long digits = idf.getMax() - idf.getMin();
            if (digits < 0) digits = -digits;
            int count = 0;
            while (digits > 0){
              
              count++;
              digits = digits /10;        
            } 
            
            // StyledLongDocument receives count and the larger limit before the smaller one, like
            // the int branch.
            if (idf.getMin() < idf.getMax()) {
              displayValueFields.get(k).setDocument(new StyledLongDocument(count, idf.getMax(), idf.getMin()));
            } else {
              displayValueFields.get(k).setDocument(new StyledLongDocument(count, idf.getMin(), idf.getMax()));
            }
            byteRangeLabels.get(k).setText("Byte: "+idf.getRawMin()+".."+idf.getRawMax());

            displayValueFields.get(k).setText(""+(ByteUtil.rawToValue(0L, idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax())));

            descriptionLabels.add(new JLabel(dataField.getDescription()));
            descriptionLabels.lastElement().setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 9));
            descriptionLabels.lastElement().setBounds(10, 58 + k * 70, 279, 14);

          } // long data field
          
          // add the new controls to the content panel

          for(int l=0; l < choiceBoxes.size(); l++) {

            // All current choice boxes and labels are added again on every pass of the field loop.
            // Adding a component that is already in the panel moves it rather than duplicating it.
            dataContentPanel.add(choiceBoxes.get(l));
          }
          for(int l=0; l < descriptionLabels.size(); l++) {

            dataContentPanel.add(descriptionLabels.get(l));
          }
          
          // adapt total height of drawing panel 
          
          if (58+k*70 > 311) {

            // The panel grows only once rows pass the 311-pixel view. 58 + 70·k exceeds 311 from k
            // = 4, giving a preferred height of 4·70 + 108 = 388, which lets the vertical scroll
            // bar appear.
            dataContentPanel.setPreferredSize(new Dimension(625, k * 70 + 58 + 50));
          }
          
          // Repainting after each row makes the added and removed components show up without
          // waiting for a later layout pass.
          dataContentPanel.repaint();
        } // data fields counting
        
        for (k = 0; k < m; k++) {
          
          // Unit names of 15 characters or more get a left-aligned label 150 pixels wide; shorter
          // ones keep their centred 90-pixel label. Example: "degrees celsius" has exactly 15
          // characters and is left-aligned, while "volts" stays centred.
          if (unitLabels.get(k).getText().length() >= 15) {

            unitLabels.get(k).setHorizontalAlignment(SwingConstants.LEFT);
            unitLabels.get(k).setSize(150,14);
          } else {

            unitLabels.get(k).setSize(90,14);
          }
        }
      }
    } else  if (event.getActionCommand().equals("broadcast")) {
      
      // Only enables or disables the field. Its text is kept either way and is parsed only at send
      // time when broadcast is off.
      if (broadcastCheck.isSelected()) {
        
        destinationField.setEnabled(false);
      } else {
        
        destinationField.setEnabled(true);
      }
    } else if (event.getActionCommand().equals("send")) {
      
      // Without a selected profile, Send does nothing and shows no error.
      if (selectedProfile != null) {
        
        if (uteFieldsShown) {
          
          // A previous UTE teach-in replaced the output fields with seven. They are rebuilt for
          // the profile before the encoding below writes into them.
          buildOutputFields(selectedProfile.getBitCount()/8, selectedProfile.getProfile());
        }
        
        // which profile is selected ?
        try {
          // Any exception from the parsing or sending below is caught, printed and shown by a red
          // flash of the Send button. A failed parse before sendTelegram means nothing is sent and
          // the output fields keep their old text.
          byte[] dataBytes;
          int k, m;
          int choiceIndex;
          boolean[] dbs;
          DataField dataField;
          Vector<DataField> v;

          // 4BS encoding: dbs holds 32 bits, and each field writes its value at its bit offset and
          // length through ByteUtil.setBits. Numeric fields write the integer in their raw text
          // field. choiceIndex advances only on bool and enum fields, because choiceBoxes holds
          // only those.
          if (selectedProfile.getProfile().startsWith("A5")) { 
            // 4BS
            choiceIndex = 0;
            
            dbs = new boolean[4*8];
            v = selectedProfile.getDataFields();
            for (k=0; k < v.size(); k++) {
              
              dataField = v.get(k);
              
              if (dataField instanceof BoolDataField) {
                
                // Selected index 0 writes bit value 0 and index 1 writes 1, matching the
                // false/true order in which the combo was filled.
                if (choiceBoxes.get(choiceIndex).getSelectedIndex() == 0) {    
                  
                  ByteUtil.setBits(dbs, 0, dataField.getBitOffset(), 1);
                } else {
                  
                  ByteUtil.setBits(dbs, 1, dataField.getBitOffset(), 1);
                }
                choiceIndex++;
              } else if ((dataField instanceof DoubleDataField) 
                  || (dataField instanceof FloatDataField) 
                  || (dataField instanceof IntDataField)
                  || (dataField instanceof LongDataField)) {
                // parse raw value
                ByteUtil.setBits(dbs, Integer.parseInt(rawValueFields.get(k).getText()), dataField.getBitOffset(), dataField.getBitLength());
              } else if (dataField instanceof EnumDataField) {
               
                // m is reused for the selected combo position. The loop writes the range start of
                // the first ChoiceItem whose index equals it. When none matches, nothing is
                // written and those bits stay false.
                m = choiceBoxes.get(choiceIndex).getSelectedIndex();
                EnumDataField edf = (EnumDataField) dataField;
                Vector<ChoiceItem> c = edf.getChoices();
                for (int l=0; l < c.size(); l++) {
                  
                  if (m == c.get(l).getIndex()) {
                    
                    ByteUtil.setBits(dbs, c.get(l).getRangeStart(), dataField.getBitOffset(), dataField.getBitLength());
                    break;
                  }
                }
                choiceIndex++;
              }
              if (selectedProfile.isFunctionProfile()) {
                
                // This runs once per data field and writes the same position bits each time. For a
                // profile with no data fields it does not run at all.
                ByteUtil.setBits(dbs, selectedProfile.getPosition(), selectedProfile.getKeyOffset(), selectedProfile.getKeyLength());
              }
            }
            // set the learn bit
            dbs[28] = true;
            
            // build data bytes
            dataBytes = ByteUtil.toBytes(dbs);

            // send the telegram
            if (broadcastCheck.isSelected()) {
              
              // The first argument differs by path: 3 here for A5, 1 for F6, 2 for D5, 4 for D2
              // and 6 for the UTE teach-in. Broadcast passes null as the destination and status
              // byte 0.
              AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
            } else{
              
              AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
            }
            
            // show the data bytes
            for (k = 0; k < outputFields.size(); k++) {
              
              // Output field k is labelled DBk and shows dataBytes[size − 1 − k]. With four
              // fields, DB3 (leftmost) shows dataBytes[0] and DB0 (rightmost) shows dataBytes[3].
              outputFields.get(k).setText(ByteUtil.byteToHex(dataBytes[outputFields.size()-1-k]));
            }
            
            // The status field is set to fixed text here, while the status byte actually passed to
            // sendTelegram on this path is 0.
            statusField.setText("80");
            
          } else if (selectedProfile.getProfile().startsWith("F6-02")
              || selectedProfile.getProfile().startsWith("F6-04")) {
            dataBytes = new byte[1];
            // flags starts at defaultFlags (0x20). Only the generic rocker branch below switches
            // it to alternateFlags (0x30), and only when a rocker toggle is selected.
            byte flags = defaultFlags;
            // Each selected toggle sets its own bit, so presses combine: energy bow bit 7,
            // rocker1Right bit 3, rocker0Right bit 2, rocker1Left bit 1 and rocker0Left bit 0. The
            // flags stay at the default.
            if (selectedProfile.getProfile().equals("F6-02-04")){
              
              dataBytes[0] = 0;
              if (energyBowButton.isSelected())           dataBytes[0] = (byte) ByteUtil.setBit(0, 7);
              if (rocker1Right.isSelected()) {

                dataBytes[0] = (byte) ByteUtil.setBit(dataBytes[0], 3);
              }
              if (rocker0Right.isSelected()) {

                dataBytes[0] = (byte) ByteUtil.setBit(dataBytes[0], 2);
              }
              if (rocker1Left.isSelected()) {

                dataBytes[0] = (byte) ByteUtil.setBit(dataBytes[0], 1);
              }
              if (rocker0Left.isSelected()) {

                dataBytes[0] = (byte) ByteUtil.setBit(dataBytes[0], 0);
              }
            } else if (selectedProfile.getProfile().equals("F6-04-01")){

              // F6-04-01 sends the same constant whatever toggles are selected.
              dataBytes[0] = (byte)0x70;
            } else if (selectedProfile.getProfile().equals("F6-04-02")){

              // Only two bits are used: bit 7 for the energy bow, and bit 2 when any of the four
              // rocker toggles is selected.
              dataBytes[0] = (byte)0;
              if (energyBowButton.isSelected())           // energy bow pressed
              {
                dataBytes[0] = (byte) ByteUtil.setBit(dataBytes[0], 7);
              }
              if (  rocker1Right.isSelected() 
                  ||rocker0Right.isSelected()
                  ||rocker1Left.isSelected() 
                  ||rocker0Left.isSelected()) {

                dataBytes[0] = (byte) ByteUtil.setBit(dataBytes[0], 2);
              }
            } else {
            
              // no rocker pressed
              dataBytes[0] = (byte)0x10;
              // With several rockers selected, the checks run in the order rocker0Left,
              // rocker1Left, rocker0Right, rocker1Right. The first selected one picks the value
              // according to its partner. Example: rocker0Left with rocker0Right gives 0x37.
              if (rocker0Left.isSelected()) {
                
                if (rocker1Left.isSelected()) {
                  
                  dataBytes[0] = (byte)0x31;
                } else  if (rocker0Right.isSelected()) {
                  
                  dataBytes[0] = (byte) 0x37;
                } else  if (rocker1Right.isSelected()) {
                  
                  dataBytes[0] = (byte) 0x35;
                } else {
                  
                  dataBytes[0] = (byte) 0x30;
                }
                flags = alternateFlags;
              } else if (rocker1Left.isSelected()) {
                
                if (rocker0Right.isSelected()) {
                  
                  dataBytes[0] = (byte)0x17;
                } else if (rocker1Right.isSelected()) {
                  
                  dataBytes[0] = (byte)0x15;
                }
                flags = alternateFlags;
              } else  if (rocker0Right.isSelected()) {
                
                if (rocker1Right.isSelected()) {
                  
                  dataBytes[0] = (byte)0x75;
                } else {
                  
                  dataBytes[0] = (byte)0x70;
                }
                flags = alternateFlags;
              } else if (rocker1Right.isSelected()) {
                
                dataBytes[0] = (byte)0x50;
                flags = alternateFlags;
              }
             
              // The values above assume a pressed energy bow. With it released, 0x10 is
              // subtracted, so 0x37 becomes 0x27 and the no-rocker value 0x10 becomes 0x00.
              if (!energyBowButton.isSelected()) {  
                // energy bow released
                dataBytes[0] -= 0x10;
              }
            }
            
            // send the telegram
            if (broadcastCheck.isSelected()) {
              
              // F6 paths pass the chosen flags as the last argument, and the status field shows
              // them in hex: 32 appears as 20 and 48 as 30.
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, flags); 
            } else {
              
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), flags);
            }

            // show the data bytes
            outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));
            
            statusField.setText(ByteUtil.byteToHex(flags));
          } else if (selectedProfile.getProfile().startsWith("F6-01-01")) {
            dataBytes = new byte[1];
            
            byte flags = defaultFlags;
            dataBytes[0] = 0;
            // Bit 4 marks the pressed push button. Released sends 0 with the default flags.
            if (pushButton.isSelected()) {  // push button pressed
              
              dataBytes[0] = (byte) ByteUtil.setBit(dataBytes[0], 4);
            }

            // send the telegram
            if (broadcastCheck.isSelected()) {
              
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, flags);
            } else {
              
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), flags);
            }
            
            // show the data bytes
            
            outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));

            statusField.setText(ByteUtil.byteToHex(flags));
          } else if (selectedProfile.getProfile().startsWith("F6-05-00")) {
            dataBytes = new byte[1];
            
            byte flags = defaultFlags;
            // The first selected wind toggle decides the value: 0, 0x10 or 0x30. With none
            // selected, the new array's 0 is kept.
            if (windButton1.isSelected()) {

              dataBytes[0] = 0;
            } else if (windButton2.isSelected()) {

              dataBytes[0] = 0x10;
            } else if (windButton3.isSelected()) {

              dataBytes[0] = 0x30;
            }

            // send the telegram
            if (broadcastCheck.isSelected()) {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, flags);
            } else {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), flags);
            }
            // show the data bytes
            outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));

            statusField.setText(ByteUtil.byteToHex(flags));
          } else if (selectedProfile.getProfile().startsWith("F6-05-01")) {
            dataBytes = new byte[1];
            
            byte flags = defaultFlags;
            // 17 is 0x11 in hex, which is how the output field will show it.
            if (leakageButton.isSelected()) {

              dataBytes[0] = 17;
            } else {

              dataBytes[0] = 0;
            }

            // send the telegram
            if (broadcastCheck.isSelected()) {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, flags);
            } else {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), flags);
            }

            outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));
            statusField.setText(ByteUtil.byteToHex(flags));
          } else if (selectedProfile.getProfile().startsWith("F6-05-02")) {
            dataBytes = new byte[1];
            
            byte flags = defaultFlags;
            // Same first-selected mapping as the wind sensor, using the smoke toggles.
            if (smokeButton1.isSelected()) {

              dataBytes[0] = 0;
            } else if (smokeButton2.isSelected()) {

              dataBytes[0] = 0x10;
            } else if (smokeButton3.isSelected()) {

              dataBytes[0] = 0x30;
            }

            // send the telegram
            if (broadcastCheck.isSelected()) {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, flags);
            } else {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), flags);
            }
            // show the data bytes
            outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));

            statusField.setText(ByteUtil.byteToHex(flags));
          } else if (selectedProfile.getProfile().startsWith("F6-10")) {
            dataBytes = new byte[1];
            
            int handleValue;
            // Maps the eight handle positions to three values: 0, 2, 4 and 6 give 0xC0; 1 and 5
            // give 0xF0; 3 and 7 give 0xD0. rotateHandle keeps handleIndex in 0..7, so the default
            // case is not reached from there.
            switch (handleIndex) {
            
              case 0:
              case 2:
              case 4:
              case 6:   handleValue = 0xC0;
                        break;
              case 1:
              case 5:   handleValue = 0xF0;
                        break;
              case 3:    
              case 7:   handleValue = 0xD0;
                        break;    
              default:  handleValue = 0;
                        break;
            }
            if (selectedProfile.getProfile().equals("F6-10-01")) {
              
              // F6-10-01 uses the upper nibble shifted down: 0xC0 becomes 0x0C, 0xF0 becomes 0x0F
              // and 0xD0 becomes 0x0D.
              handleValue >>= 4;
            }
            dataBytes[0] = (byte) handleValue;
            
            byte flags = defaultFlags;
            // -16 is (byte) 0xF0. Alternate flags are therefore used only at positions 1 and 5 of
            // F6-10 profiles other than F6-10-01, whose shifted 0x0F never equals it.
            if (dataBytes[0] == -16) {
              
              flags = alternateFlags;
            }

            // send the telegram
            if (broadcastCheck.isSelected()) {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, flags);
            } else {
              AirSpy.sendTelegram(1, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), flags);
            }

            // show the data bytes
            outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));
            statusField.setText(ByteUtil.byteToHex(flags));
          } else if (selectedProfile.getProfile().startsWith("D5")) {
            // 1BS
            dataBytes = new byte[1];
           
            // 9 and 8 differ only in bit 0, which follows the magnet toggle.
            if (magnetButton.isSelected()) {
            	
              dataBytes[0] = (byte) 9;
            } else {

              dataBytes[0] = (byte) 8;
            }
            // send the telegram
            if (broadcastCheck.isSelected()) {

              // D5 sends status byte 0 and shows "00", unlike the F6 paths, which send and show
              // their flags.
              AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte)0);
            } else {

              AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte)0);
            }
            // show the data bytes
            outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));
            statusField.setText("00");
          } else if (selectedProfile.getProfile().startsWith("D2")) {
            // D2
            choiceIndex = 0;
            
            // D2 bits are sized from the profile's bit count, not fixed at 32, and no learn bit is
            // set. Otherwise the field encoding matches the 4BS path above.
            dbs = new boolean[selectedProfile.getBitCount()];
            v = selectedProfile.getDataFields();
            for (k=0; k < v.size(); k++) {
              
              dataField = v.get(k);
              
              if (dataField instanceof BoolDataField) {
                
                if (choiceBoxes.get(choiceIndex).getSelectedIndex() == 0) {    
                  
                  ByteUtil.setBits(dbs, 0, dataField.getBitOffset(), 1);
                } else {
                  
                  ByteUtil.setBits(dbs, 1, dataField.getBitOffset(), 1);
                }
                choiceIndex++;
              } else if ((dataField instanceof DoubleDataField) 
                  || (dataField instanceof FloatDataField) 
                  || (dataField instanceof IntDataField)
                  || (dataField instanceof LongDataField)) {
                // parse raw value
                ByteUtil.setBits(dbs, Integer.parseInt(rawValueFields.get(k).getText()), dataField.getBitOffset(), dataField.getBitLength());
              } else if (dataField instanceof EnumDataField) {
               
                m = choiceBoxes.get(choiceIndex).getSelectedIndex();
                EnumDataField edf = (EnumDataField) dataField;
                Vector<ChoiceItem> c = edf.getChoices();
                for (int l=0; l < c.size(); l++) {
                  
                  if (m == c.get(l).getIndex()) {
                    
                    ByteUtil.setBits(dbs, c.get(l).getRangeStart(), dataField.getBitOffset(), dataField.getBitLength());
                    break;
                  }
                }
                choiceIndex++;
              }
              if (selectedProfile.isFunctionProfile()) {
                
                ByteUtil.setBits(dbs, selectedProfile.getPosition(), selectedProfile.getKeyOffset(), selectedProfile.getKeyLength());
              }
            }

            // build data bytes
            dataBytes = ByteUtil.toBytes(dbs);

            // send the telegram
            if (broadcastCheck.isSelected()) {
              
              AirSpy.sendTelegram(4, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte)0);
            } else{
              
              AirSpy.sendTelegram(4, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte)0);
            }
            
            // show the data bytes
            for (k = 0; k < outputFields.size(); k++) {
              
              // Same reversed DB mapping as the A5 path. No status text is written, and
              // buildOutputFields keeps the status field hidden for D2 profiles.
              outputFields.get(k).setText(ByteUtil.byteToHex(dataBytes[outputFields.size()-1-k]));
            }
          }
        } catch (Exception e) {
          
          e.printStackTrace();
          // The cast holds because only the Send button issues the "send" command, so the flash
          // lands on that button.
          ByteUtil.flashBorder((JButton) event.getSource(), Color.RED, 2);
        }
      }
    } else if (event.getActionCommand().equals("right")) {
      
      rotateHandle(true);
    } else if (event.getActionCommand().equals("left")) {
      
      rotateHandle(false);
    } else if (event.getActionCommand().equals("lrn")) {
      
      sendLearn();
    } else if (event.getActionCommand().equals("extend")) {
      
      if (extendButton.isSelected()) {
        
        // 795 is 659 plus room for the 103-pixel output panel at y 629. Collapsing back to 659
        // hides it again.
        this.setSize(660, 795);
        outputPanel.setVisible(true);
      } else {
        
        this.setSize(660, 659);
        outputPanel.setVisible(false);
      }
    } else if (event.getActionCommand().equals("cancel")) {

      AirSpy.closeSendDialog();
    } else if (event.getActionCommand().equals("push")) {

      // The caption tracks the toggle state; the pressed state itself is read by Send, not here.
      if (pushButton.isSelected()) {

        pushButton.setText(properties.getProperty("ProfileSendDialog.panelPushButton.btnPressed"));
      } else {

        pushButton.setText(properties.getProperty("ProfileSendDialog.panelPushButton.btnReleased"));
      }
    } else if (event.getActionCommand().equals("water")) {

      if (leakageButton.isSelected()) {

        leakageButton.setText(properties.getProperty("ProfileSendDialog.panelLeakage.btnPressed"));
      } else {

        leakageButton.setText(properties.getProperty("ProfileSendDialog.panelLeakage.btnReleased"));
      }
    } else if (event.getActionCommand().equals("smoke1")) {

      if (smokeButton1.isSelected()) {

        // Selecting one smoke toggle clears the other two. Deselecting it leaves all three
        // unselected, which Send encodes as 0.
        smokeButton2.setSelected(false);
        smokeButton3.setSelected(false);
      }
    } else if (event.getActionCommand().equals("smoke2")) {

      if (smokeButton2.isSelected()) {

        smokeButton1.setSelected(false);
        smokeButton3.setSelected(false);
      }
    } else if (event.getActionCommand().equals("smoke3")) {

      if (smokeButton3.isSelected()) {

        smokeButton2.setSelected(false);
        smokeButton1.setSelected(false);
      }
    } else if (event.getActionCommand().equals("wind1")) {

      // Same exclusive grouping for the wind toggles. Only a selection clears the others; a
      // deselection changes nothing else.
      if (windButton1.isSelected()) {

        windButton2.setSelected(false);
        windButton3.setSelected(false);
      }
    } else if (event.getActionCommand().equals("wind2")) {

      if (windButton2.isSelected()) {

        windButton1.setSelected(false);
        windButton3.setSelected(false);
      }
    } else if (event.getActionCommand().equals("wind3")) {

      if (windButton3.isSelected()) {
      
        windButton2.setSelected(false);
        windButton1.setSelected(false);
      }
    }
  }
  
  /**
   * Maps the numeric unit codes of the data fields to display names. Codes 0, 1, 105 to 116, 166
   * and anything above 189 fall through to the empty string, which leaves the unit label blank.
   */
  private static String unitName(int unit) {
    
    switch (unit) {
      
      case   2:     return "milliamperes";
      case   3:     return "amperes";
      case   4:     return "ohms";
      case   5:     return "volts";
      case   6:     return "kilovolts";
      case   7:     return "megavolts";
      case   8:     return "volt amperes";
      case   9:     return "kilovolt amperes";
      case  10:     return "megavolt amperes";
      case  11:     return "volt amperes reactive";
      case  12:     return "kvolt amperes reactive";
      case  13:     return "mvolt amperes reactive";
      case  14:     return "degrees phase";
      case  15:     return "power factor";
      case  16:     return "joules";
      case  17:     return "kilojoules";
      case  18:     return "watt hours";
      case  19:     return "kilowatt hours";
      case  20:     return "btus";
      case  21:     return "therms";
      case  22:     return "ton hours";
      case  23:     return "joules per kg dry air";
      case  24:     return "btus per pound dry air";
      case  25:     return "cycles per hour";
      case  26:     return "cycles per minute";
      case  27:     return "hertz";
      case  28:     return "g water per kg dry air";
      case  29:     return "% relative humidity";
      case  30:     return "millimeters";
      case  31:     return "meters";
      case  32:     return "inches";
      case  33:     return "feets";
      case  34:     return "watts per square foot";
      case  35:     return "watts per square meter";
      case  36:     return "lumens";
      case  37:     return "luxes";
      case  38:     return "foot candels";
      case  39:     return "kilograms";
      case  40:     return "pound mass";
      case  41:     return "tons";
      case  42:     return "kg per second";
      case  43:     return "kg per minute";
      case  44:     return "kg per hour";
      case  45:     return "poundsmass per minute";
      case  46:     return "poundsmass per hour";
      case  47:     return "watts";
      case  48:     return "kilowatts";
      case  49:     return "megawatts";
      case  50:     return "btus per hour";
      case  51:     return "horsepower";
      case  52:     return "tons refrigeration";
      case  53:     return "pascals";
      case  54:     return "kilopascals";
      case  55:     return "bars";
      case  56:     return "poundsforce per sqinch";
      case  57:     return "centimeters of water";
      case  58:     return "inches of water";
      case  59:     return "millimeters of mercury";
      case  60:     return "centimeters of mercury";
      case  61:     return "inches of mercury";
      case  62:     return "degrees celsius";
      case  63:     return "degrees kelvin";
      case  64:     return "degrees Fahrenheit";
      case  65:     return "degree days celsius";
      case  66:     return "degree days fahrenheit";
      case  67:     return "years";
      case  68:     return "months";
      case  69:     return "weeks";
      case  70:     return "days";
      case  71:     return "hours";
      case  72:     return "minutes";
      case  73:     return "seconds";
      case  74:     return "meters / second";
      case  75:     return "kilometers / hour";
      case  76:     return "feet per second";
      case  77:     return "feet per minute";
      case  78:     return "miles per hour";
      case  79:     return "cubic feet";
      case  80:     return "cubic meters";
      case  81:     return "imperial gallons";
      case  82:     return "liters";
      case  83:     return "us gallons";
      case  84:     return "cubic feet / minute";
      case  85:     return "cubic meters / second";
      case  86:     return "imper. gallons/minute";
      case  87:     return "liters / second";
      case  88:     return "liters / minute";
      case  89:     return "us gallons / minute";
      case  90:     return "degrees angular";
      case  91:     return "deg celsius / hour";
      case  92:     return "deg celsius / minute";
      case  93:     return "deg fahrenheit / hour";
      case  94:     return "deg fahrenheit/minute";
      case  95:     return "no units";
      case  96:     return "parts per million";
      case  97:     return "parts per billion";
      case  98:     return "percent";
      case  99:     return "percent / second";
      case 100:     return "per minute";
      case 101:     return "per second";
      case 102:     return "psi / deg fahrenheit";
      case 103:     return "radians";
      case 104:     return "revolutions per minute";
      case 117:     return "btus per pound";
      case 118:     return "centimeters";
      case 119:     return "poundsmass per second";
      case 120:     return "delta deg fahrenheit";
      case 121:     return "delta deg kelvin";
      case 122:     return "kilohms";
      case 123:     return "megohms";
      case 124:     return "millivolts";
      case 125:     return "kilojoules per kg";
      case 126:     return "megajoules";
      case 127:     return "joules per deg kelvin";
      case 128:     return "joules per kg deg k";
      case 129:     return "kilo hertz";
      case 130:     return "mega hertz";
      case 131:     return "per hour";
      case 132:     return "milliwatts";
      case 133:     return "hectopascals";
      case 134:     return "millibars";
      case 135:     return "cubic meters / hour";
      case 136:     return "liters / hour";
      case 137:     return "kw/h per square meter";
      case 138:     return "kw/h per square foot";
      case 139:     return "megajoules per sq m";
      case 140:     return "megajoules per sq f";
      case 141:     return "watts / sq m / kelvin";
      case 142:     return "cubic feet / second";
      case 143:     return "% obscuration / foot";
      case 144:     return "% obscuration / meter";
      case 145:     return "milliohms";
      case 146:     return "megawatt hours";
      case 147:     return "kilo btus";
      case 148:     return "mega btus";
      case 149:     return "kilo joules per kg da";
      case 150:     return "mega joules per kg da";
      case 151:     return "kilo joules per deg k";
      case 152:     return "mega joules per deg k";
      case 153:     return "newtons";
      case 154:     return "grams per second";
      case 155:     return "grams per minute";
      case 156:     return "tons per hour";
      case 157:     return "kilo btus per hour";
      case 158:     return "hundreths seconds";
      case 159:     return "milliseconds";
      case 160:     return "newton meters";
      case 161:     return "millimeters / second";
      case 162:     return "millimeters / minute";
      case 163:     return "meters / minute";
      case 164:     return "meters / hour";
      case 165:     return "cubic meters / minute";
      case 167:     return "amperes per meter";
      case 168:     return "amperes per squarem";
      case 169:     return "ampere squaremeters";
      case 170:     return "farads";
      case 171:     return "henrys";
      case 172:     return "ohm meters";
      case 173:     return "siemens";
      case 174:     return "siemens per meter";
      case 175:     return "teslas";
      case 176:     return "volts per deg. kelvin";
      case 177:     return "volts per meter";
      case 178:     return "webers";
      case 179:     return "candelas";
      case 180:     return "candelas per square m";
      case 181:     return "degrees kelvin/hour";
      case 182:     return "degrees kelvin/minute";
      case 183:     return "joule seconds";
      case 184:     return "radians per second";
      case 185:     return "square meters / newton";
      case 186:     return "kg per cubic meter";
      case 187:     return "newton seconds";
      case 188:     return "newtons per meter";
      case 189:     return "watts / meter / kelvin";
      default:      break;
    }
    
    return("");
  }
  
  /*
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  @Override
  public  final  void  focusLost(FocusEvent e) {
    
    // Keeps the raw and display fields of a row in step when either one loses focus. List index i
    // is the data field index in the selected profile. Display edits are checked first; only if
    // the source is not a display field are the raw fields searched. A cleared display field is
    // left to the raw search, which writes the raw field's value back into it.
    boolean found = false;
    // selectedProfile is set whenever this runs, because the focus listeners are attached only to
    // rows that buildDataRows creates after a profile is chosen. v.get(i) relies on the rows being
    // in field order.
    Vector<DataField> v = selectedProfile.getDataFields();

    for (int i=0; i < displayValueFields.size(); i++) {
      
      if (e.getSource() == displayValueFields.get(i) && !displayValueFields.get(i).getText().isEmpty()) {
        
        found = true;
        DataField df = v.get(i);

        if (df instanceof IntDataField) {
          IntDataField idf = (IntDataField) df;
          // Out-of-range input is clamped to the field's smaller or larger limit before the raw
          // value is computed from it. A profile may list its limits in descending order.
          if (Integer.parseInt(displayValueFields.get(i).getText()) < Math.min(idf.getMin(), idf.getMax())) {

            // Example: limits 60 and -40 with typed -55 set the text to -40 before the raw value
            // is computed. Typed 75 would become 60 in the branch below.
            displayValueFields.get(i).setText(""+ Math.min(idf.getMin(), idf.getMax()));
          } else if (Integer.parseInt(displayValueFields.get(i).getText()) > Math.max(idf.getMin(), idf.getMax())) {

            displayValueFields.get(i).setText(""+ Math.max(idf.getMin(), idf.getMax()));
          }
           // The raw value is derived from the clamped text, with the same limits and raw range
           // that rawToValue uses in the opposite direction when a raw edit is made.
           rawValueFields.get(i).setText(
              ""+ ByteUtil.valueToRaw(Double.parseDouble(displayValueFields.get(i).getText()), 
                   idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax()));
        } else if (df instanceof FloatDataField) {
          FloatDataField fdf = (FloatDataField) df;
          // Float rows compare with Float.parseFloat against the lower and upper limits, whichever
          // order they are in, then convert the clamped text with Double.parseDouble.
          if (Float.parseFloat(displayValueFields.get(i).getText()) < Math.min(fdf.getLowerLimit(), fdf.getUpperLimit())) {
            
            displayValueFields.get(i).setText(""+ Math.min(fdf.getLowerLimit(), fdf.getUpperLimit()));
          } else if (Float.parseFloat(displayValueFields.get(i).getText()) > Math.max(fdf.getLowerLimit(), fdf.getUpperLimit())) {

            displayValueFields.get(i).setText(""+ Math.max(fdf.getLowerLimit(), fdf.getUpperLimit()));
          }
           rawValueFields.get(i).setText(
              ""+ ByteUtil.valueToRaw(Double.parseDouble(displayValueFields.get(i).getText()), 
                   fdf.getLowerLimit(), fdf.getUpperLimit(), fdf.getRawMin(), fdf.getRawMax()));
        } else if (df instanceof DoubleDataField) {
          DoubleDataField fdf = (DoubleDataField) df;
          if (Double.parseDouble(displayValueFields.get(i).getText()) < Math.min(fdf.getMin(), fdf.getMax())) {

            displayValueFields.get(i).setText(""+ Math.min(fdf.getMin(), fdf.getMax()));
          } else if (Double.parseDouble(displayValueFields.get(i).getText()) > Math.max(fdf.getMin(), fdf.getMax())) {
            
            displayValueFields.get(i).setText(""+ Math.max(fdf.getMin(), fdf.getMax()));
          }
           rawValueFields.get(i).setText(
              ""+ ByteUtil.valueToRaw(Double.parseDouble(displayValueFields.get(i).getText()), 
                   fdf.getMin(), fdf.getMax(), fdf.getRawMin(), fdf.getRawMax()));
        } else if (df instanceof LongDataField) {
          LongDataField idf = (LongDataField) df;
          if (Long.parseLong(displayValueFields.get(i).getText()) < Math.min(idf.getMin(), idf.getMax())) {

            displayValueFields.get(i).setText(""+ Math.min(idf.getMin(), idf.getMax()));
          } else if (Long.parseLong(displayValueFields.get(i).getText()) > Math.max(idf.getMin(), idf.getMax())) {

            displayValueFields.get(i).setText(""+ Math.max(idf.getMin(), idf.getMax()));
          }
           rawValueFields.get(i).setText(
              ""+ ByteUtil.valueToRaw(Double.parseDouble(displayValueFields.get(i).getText()), 
                   idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax()));
        }
      }
    }
    // A raw edit or a cleared display recomputes the display value. Float and double results
    // pass through decimalFormat, and integer results are shown as rawToValue returns them.
    if (!found) {
      
      // Long.parseLong needs non-empty raw text. The profile handler sets every numeric row's raw
      // field to "0", so even hidden raw fields hold a number.
      for (int i=0; i < rawValueFields.size(); i++) {
        
        if (e.getSource() == rawValueFields.get(i) || e.getSource() == displayValueFields.get(i)) {
          
          DataField df = v.get(i);
          if (df instanceof IntDataField) {
            IntDataField idf = (IntDataField) df;
            displayValueFields.get(i).setText(
                ""+ ByteUtil.rawToValue(
                    Long.parseLong(rawValueFields.get(i).getText()), 
                    idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax()));
          } else if (df instanceof FloatDataField) {
            FloatDataField fdf = (FloatDataField) df;
            displayValueFields.get(i).setText(
                ""+ decimalFormat.format(ByteUtil.rawToValue(
                    Long.parseLong(rawValueFields.get(i).getText()), 
                    fdf.getLowerLimit(), fdf.getUpperLimit(), fdf.getRawMin(), fdf.getRawMax())));
          } else if (df instanceof DoubleDataField) {
            DoubleDataField ddf = (DoubleDataField) df;
            displayValueFields.get(i).setText(
                ""+ decimalFormat.format(ByteUtil.rawToValue(
                    Long.parseLong(rawValueFields.get(i).getText()), 
                    ddf.getMin(), ddf.getMax(), ddf.getRawMin(), ddf.getRawMax())));
          } else if (df instanceof LongDataField) {
            LongDataField idf = (LongDataField) df;
            displayValueFields.get(i).setText(
                ""+ ByteUtil.rawToValue(
                    Long.parseLong(rawValueFields.get(i).getText()), 
                    idf.getMin(), idf.getMax(), idf.getRawMin(), idf.getRawMax()));
          }
        }
      }
    }
  }
 /*
  * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
  */
  @Override
  public  final  void  focusGained(FocusEvent e) {
    
  }
  
  /**
   * Rotate the handle.
   *
   * @param right if true rotate right 
   */
  private void rotateHandle(boolean right) {
    
    // Steps handleIndex around a ring of eight positions. Example: right from 7 wraps to 0 and
    // left from 0 wraps to 7, so the index stays in 0..7 for the send encoding.
    if (right) {
      
      if (handleIndex == 7) {
        
        handleIndex = 0;
      } else {
        
        handleIndex++;
      }
    } else {
      
      if (handleIndex == 0) {
        
        handleIndex = 7;
      } else {
        
        handleIndex--;
      }
    }

    // Even positions show the Handle_192 images a to d, positions 1 and 5 the 240 images, and 3
    // and 7 the 208 images. The number in each name is the decimal of the byte Send derives for
    // that position (0xC0, 0xF0, 0xD0).
    switch (handleIndex) {
      
      case 0:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_192.a")); //$NON-NLS-1$
                break;
    
      case 1:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_240.a")); //$NON-NLS-1$
                break;
    
      case 2:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_192.b")); //$NON-NLS-1$
                break;
    
      case 3:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_208.a")); //$NON-NLS-1$
                break;
    
      case 4:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_192.c")); //$NON-NLS-1$
                break;
    
      case 5:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_240.b")); //$NON-NLS-1$
                break;
    
      case 6:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_192.d")); //$NON-NLS-1$
                break;

      case 7:   handleView.setImage(IconLoader.getPropertyIcon("Filenames.Icons.Handle_208.b")); //$NON-NLS-1$
                break;
    }
  }
  
  /**
   * Send the LEARN telegram.
   */
  private void sendLearn() {
    
    // RORG is an int that receives a byte-cast value, so for "A5" it holds -91. The (byte) cast
    // when the UTE bytes are built restores 0xA5.
    int RORG, typeIndex;
    byte[] dataBytes;
    byte manfacturer, func, type;
    
    // typeIndex 0 is "1x", 1 is "3x" and 2 is "UTE", in the order the type combo was filled.
    typeIndex = typeCombo.getSelectedIndex();  
  
    // Characters 2 and 3 of the combo text are the first two hex digits after "0x". Example: "0x1A
    // - N" gives 0x1A; a longer id contributes only its first two digits.
    manfacturer = (byte) Integer.parseInt(manufacturerCombo.getSelectedItem().toString().substring(2, 4), 16);

    String s = (selectedProfile.getProfile());
    // The profile string is read by fixed positions: "A5-02-05" gives RORG 0xA5, func 0x02 and
    // type 0x05. A shorter string throws StringIndexOutOfBoundsException out of this method.
    RORG =  (byte) Integer.parseInt(s.substring(0, 2), 16);
    func =  (byte) Integer.parseInt(s.substring(3, 5), 16);
    type =  (byte) Integer.parseInt(s.substring(6, 8), 16);
    // For index 0 or 1 only D5 and A5 profiles send anything. D2 profiles never reach here with
    // those indexes, because the profile handler forces UTE.
    if (typeIndex < 2) {
      
      if (uteFieldsShown) {
        
        buildOutputFields(selectedProfile.getBitCount()/8, selectedProfile.getProfile());
      }
      // 1BS or 4BS teach-in, sent once or three times
      if (s.startsWith("D5")) {

        // The D5 teach-in byte stays all zero from array creation, and the output field shows it
        // as 00.
        dataBytes = new byte[1];
        if (broadcastCheck.isSelected()) {
          
          AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
        } else {
          
          AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
        }

        // For "3x" the same telegram goes out twice more, 100 ms apart, on the thread that handles
        // the LRN click. Any exception during the repeats is swallowed, while the first send above
        // is not inside this try.
        if (typeIndex == 1) {

          try {

            Thread.sleep(100);
            
            if (broadcastCheck.isSelected()) {
              
              AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
            } else {
              
              AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
            }
            
            Thread.sleep(100);
            
            if (broadcastCheck.isSelected()) {
              
              AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
            } else {
              
              AirSpy.sendTelegram(2, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
            }
          } catch (Exception e) {}
        }

        // The RORG field is set here because the 1x/3x paths may follow a UTE layout that showed
        // D4.
        rorgField.setText("D5"); 
        outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[0]));
        statusField.setText("00");
      } else if (s.startsWith("A5")) {

        // build4bsTeachIn receives func, type, a zero argument and the manufacturer byte. Its
        // bytes are sent with the first argument 3, like a normal A5 send.
        dataBytes = ByteUtil.build4bsTeachIn(func, type, (byte)(0), manfacturer);
        if (broadcastCheck.isSelected()) {
          
          AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
        } else {
          
          AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
        }
        if (typeIndex == 1) {
          try {
            Thread.sleep(100);
            if (broadcastCheck.isSelected()) {
              
              AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
            } else {

              AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
            }
            Thread.sleep(100);
            if (broadcastCheck.isSelected()) {
              
              AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
            } else {

              AirSpy.sendTelegram(3, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
            }
          } catch (Exception e) {}
        }

        // Same reversed DB mapping as a normal A5 send: DB3 shows dataBytes[0].
        for (int k=0; k < outputFields.size(); k++) {
          
          outputFields.get(k).setText(ByteUtil.byteToHex(dataBytes[outputFields.size()-1-k]));
        }
        statusField.setText("80");
      }
    } else {
      
      // UTE teach-in
      dataBytes = new byte[7]; 
      // Seven UTE bytes: dataBytes[0] is 0x81 + 0x10 = 0x91, followed by 0x01, the manufacturer,
      // 0x00, type, func and RORG in that order.
      dataBytes[0] = (byte)(0x81+0x10);
      dataBytes[1] = 0x01;
      dataBytes[2] = manfacturer;
      dataBytes[3] = 0x00;
      dataBytes[4] = type;		  // TYPE
      dataBytes[5] = func;		  // FUNC
      dataBytes[6] = (byte)(RORG);		  // RORG

      if (broadcastCheck.isSelected()) {
        
        AirSpy.sendTelegram(6, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), null, (byte) 0);
      } else {
        
        AirSpy.sendTelegram(6, dataBytes, AirSpy.getAddressBytes(sourceCombo.getSelectedIndex()), parseDestinationId(), (byte) 0);
      }

      // The status pair is shown with 80 whatever profile family was selected, since the UTE
      // layout replaces the profile's own.
      statusField.setVisible(true);
      statusLabel.setVisible(true);
      statusField.setText("80");
      // The current DB fields are hidden, not removed, before seven new ones replace them.
      // buildOutputFields later hides these seven the same way.
      if (outputFields != null) {
        
        for (int k=0; k < outputFields.size(); k++) {
          
          outputFields.get(k).setVisible(false);
          outputLabels.get(k).setVisible(false);
        }
      }
      
      outputFields = new Vector<JTextField> ();
      outputLabels = new Vector<JLabel> ();
      
      rorgField.setText("D4");
      for (int k=0; k < 7; k++) {
        
        outputFields.add(new JTextField());
        outputFields.get(k).setFocusable(false);
        outputFields.get(k).setBackground(SystemColor.menu);
        outputFields.get(k).setHorizontalAlignment(SwingConstants.CENTER);
        outputFields.get(k).setForeground(dbColor);
        outputFields.get(k).setEditable(false);
        outputFields.get(k).setColumns(10);
        outputLabels.add(new JLabel("DB"+k));
        outputLabels.get(k).setHorizontalAlignment(SwingConstants.CENTER);
        outputFields.get(k).setFont(new Font("Tahoma", Font.BOLD, 17));
        // Field k sits at x 463 − 60·k, so DB0 is at 463 and DB6 at 103.
        outputFields.get(k).setBounds(463-k*60, 62, 50, 30);
        outputLabels.get(k).setFont(new Font("Tahoma", Font.BOLD, 11));
        outputLabels.get(k).setBounds(463-k*60, 42, 50, 14);
        outputPanel.add(outputLabels.get(k));
        outputPanel.add(outputFields.get(k));
        statusField.setVisible(true);
        statusLabel.setVisible(true);
      }
      // Marks the UTE layout, so the next Send or 1x/3x teach-in rebuilds the profile's own fields
      // before writing into them.
      uteFieldsShown = true;

      // The bytes are shown reversed: DB6 shows dataBytes[0] (0x91) and DB0 shows the RORG byte.
      outputFields.get(6).setText(ByteUtil.byteToHex(dataBytes[0]));            
      outputFields.get(5).setText(ByteUtil.byteToHex(dataBytes[1]));            
      outputFields.get(4).setText(ByteUtil.byteToHex(dataBytes[2]));            
      outputFields.get(3).setText(ByteUtil.byteToHex(dataBytes[3]));            
      outputFields.get(2).setText(ByteUtil.byteToHex(dataBytes[4]));            
      outputFields.get(1).setText(ByteUtil.byteToHex(dataBytes[5]));            
      outputFields.get(0).setText(ByteUtil.byteToHex(dataBytes[6]));
    }
  }
  
  /**
   * Creates the data fields for a selected profile.
   *
   * @param epf selected profile
   */
  private void buildDataRows(EepProfile epf) {
    
    int m;
    DataField dataField;
    // The only caller passes selectedProfile, so v and epf describe the same profile here.
    Vector<DataField> v = selectedProfile.getDataFields();
    m = v.size();

    // remove previous controls/labels
    
    if (rawValueFields != null){
     
      // Old row controls are hidden rather than removed from dataContentPanel. The vectors are
      // then replaced, so only the new rows stay visible and reachable.
      for (int i=0; i<rawValueFields.size();i++) {
        
        dbLabels.get(i).setVisible(false);
        rawValueFields.get(i).setVisible(false);
        displayValueFields.get(i).setVisible(false);
        unitLabels.get(i).setVisible(false);
        byteRangeLabels.get(i).setVisible(false);
      }
    }
    rawValueFields = new Vector<JTextField> ();
    displayValueFields = new Vector<JTextField> ();
    dbLabels = new Vector<JLabel> ();
    byteRangeLabels = new Vector<JLabel> ();
    unitLabels = new Vector<JLabel> ();
    
    for (int k=0; k<m; k++) {

      dataField = v.get(k);

      rawValueFields.add(new JTextField());
      rawValueFields.get(k).setForeground(byteColor);
      rawValueFields.get(k).setFont(new Font("Tahoma", Font.BOLD, 11));
      rawValueFields.get(k).setHorizontalAlignment(SwingConstants.CENTER);
      // Both fields of each row report focus changes to focusLost, which finds the row by
      // comparing the event source against the vectors.
      rawValueFields.get(k).addFocusListener(this);
      rawValueFields.get(k).setColumns(10);
      
      displayValueFields.add(new JTextField());
      displayValueFields.get(k).setHorizontalAlignment(SwingConstants.CENTER);
      displayValueFields.get(k).setForeground(realColor);
      displayValueFields.get(k).setFont(new Font("Tahoma", Font.BOLD, 11));
      displayValueFields.get(k).setColumns(10);
      displayValueFields.get(k).addFocusListener(this);
      
      byteRangeLabels.add(new JLabel(properties.getProperty("ProfileSendDialog.panelData.lbl_db.range"))); //$NON-NLS-1$
      byteRangeLabels.get(k).setHorizontalAlignment(SwingConstants.CENTER);
      
      unitLabels.add(new JLabel("")); //$NON-NLS-1$
      unitLabels.get(k).setHorizontalAlignment(SwingConstants.CENTER);
      
      // Data bytes are numbered from the most significant end. firstDb = (bytes − 1) − offset/8, so
      // in a 32-bit profile bit offset 8 is labelled DB 2.
      if (dataField.getBitLength() > 8) {

        int firstDb = (epf.getBitCount()/8 - 1) - dataField.getBitOffset()/8;
        // Example for a 32-bit profile: offset 8 and length 16 give firstDb 2 and lastDb 3 − (23 /
        // 8) = 1, labelled "2 - 1".
        int lastDb = (epf.getBitCount()/8 - 1) - (dataField.getBitOffset() + dataField.getBitLength() - 1)/8;
        dbLabels.add(new JLabel (""+properties.getProperty("ProfileSendDialog.panelData.lbl_db")+" "+firstDb+" - "+lastDb+":")); //$NON-NLS-1$
      } else {

        int firstDb = (epf.getBitCount()/8 - 1) - dataField.getBitOffset()/8;
        dbLabels.add(new JLabel (""+properties.getProperty("ProfileSendDialog.panelData.lbl_db")+" "+firstDb+":")); //$NON-NLS-1$
      }
       // Only 8-bit fields show a raw field, whose IntegerDocument is given 3 and 255. Fields of
       // any other width hide the raw field and are edited through the display field.
       if (dataField.getBitLength() == 8) {

        rawValueFields.get(k).setDocument(new IntegerDocument(3,255));
        byteRangeLabels.get(k).setVisible(true);
        rawValueFields.get(k).setVisible(true);
      } else {

       byteRangeLabels.get(k).setVisible(false);
       rawValueFields.get(k).setVisible(false);
      }
      
      byteRangeLabels.add(new JLabel(properties.getProperty("ProfileSendDialog.panelData.lbl_db.range"))); //$NON-NLS-1$
      byteRangeLabels.get(k).setHorizontalAlignment(SwingConstants.CENTER);
      
      unitLabels.add(new JLabel("")); //$NON-NLS-1$
      unitLabels.get(k).setHorizontalAlignment(SwingConstants.CENTER);
      
      // Row k lies 70 pixels below row k − 1: the DB label at y 25 + 70·k, the unit and range
      // labels at 35 + 70·k and the fields at 50 + 70·k.
      displayValueFields.get(k).setBounds(410, 50 + k * 70, 90, 30);
      displayValueFields.get(k).setVisible(true);
      
      dbLabels.get(k).setBounds(10, 25 + k * 70, 279, 14);
      dbLabels.get(k).setVisible(true);
      
      unitLabels.get(k).setBounds(410, 35 + k * 70, 180, 14);
      unitLabels.get(k).setVisible(true);
      rawValueFields.get(k).setBounds(300, 50 + k * 70, 90, 30);
      byteRangeLabels.get(k).setBounds(301,35 + k * 70, 89, 14);

      dataContentPanel.add(rawValueFields.get(k));
      dataContentPanel.add(displayValueFields.get(k));
      dataContentPanel.add(dbLabels.get(k));
      dataContentPanel.add(byteRangeLabels.get(k));
      dataContentPanel.add(unitLabels.get(k));
    }
    
    // Ends by rebuilding the output display for the profile's byte count, e.g. 4 for a 32-bit
    // profile.
    buildOutputFields(epf.getBitCount()/8, epf.getProfile());    
  }
  
  /**
   * Clear and create the output value fields.
   *
   * @param dbCount the db count
   * @param profileName the profile name
   */
  private void buildOutputFields(int dbCount, String profileName) {
    
    // The status pair starts hidden, and only the A5 and D5/F6 branches show it again. D2 and any
    // other prefix leave it hidden.
    statusField.setVisible(false);
    statusLabel.setVisible(false);
    if (outputFields != null) {
      
      for (int k=0; k < outputFields.size(); k++) {
        
        outputFields.get(k).setVisible(false);
        outputLabels.get(k).setVisible(false);
      }
    }
    
    outputFields = new Vector<JTextField> ();
    outputLabels = new Vector<JLabel> ();
    
    // A5 always gets four fields whatever dbCount is, at x 463 − 60·k, labelled DB0 at the right
    // to DB3 at the left.
    if (profileName.startsWith("A5")) {
      
      rorgField.setText("A5");
      for (int k=0; k < 4; k++) {
        
        outputFields.add(new JTextField());
        outputFields.get(k).setFocusable(false);
        outputFields.get(k).setBackground(SystemColor.menu);
        outputFields.get(k).setHorizontalAlignment(SwingConstants.CENTER);
        outputFields.get(k).setForeground(dbColor);
        outputFields.get(k).setEditable(false);
        outputFields.get(k).setColumns(10);
        outputLabels.add(new JLabel("DB"+k));
        outputLabels.get(k).setHorizontalAlignment(SwingConstants.CENTER);
        outputFields.get(k).setFont(new Font("Tahoma", Font.BOLD, 17));
        outputFields.get(k).setBounds(463-k*60, 62, 50, 30);
        outputLabels.get(k).setFont(new Font("Tahoma", Font.BOLD, 11));
        outputLabels.get(k).setBounds(463-k*60, 42, 50, 14);
        outputPanel.add(outputLabels.get(k));
        outputPanel.add(outputFields.get(k));
        statusField.setVisible(true);
        statusLabel.setVisible(true);
      }
    } else if (profileName.startsWith("D2")) {
      
      rorgField.setText("D2");
      // D2 gets one field per data byte, with DB0 at the right edge x 564 and higher numbers
      // further left.
      for (int k=0; k < dbCount; k++) {
        
        outputFields.add(new JTextField());
        outputFields.get(k).setFocusable(false);
        outputFields.get(k).setBackground(SystemColor.menu);
        outputFields.get(k).setHorizontalAlignment(SwingConstants.CENTER);
        outputFields.get(k).setForeground(dbColor);
        outputFields.get(k).setEditable(false);
        outputFields.get(k).setColumns(10);
        outputLabels.add(new JLabel("DB"+k));
        outputLabels.get(k).setHorizontalAlignment(SwingConstants.CENTER);
        // Up to seven bytes use 50-pixel fields every 60 pixels. Eight or more use 30-pixel fields
        // every 35 pixels with 9-point labels. Example: 14 bytes put DB13 at 564 − 455 = 109.
        if (dbCount < 8) {
          
          outputFields.get(k).setFont(new Font("Tahoma", Font.BOLD, 17));
          outputFields.get(k).setBounds(564-k*60, 62, 50, 30);
          
          
          outputLabels.get(k).setFont(new Font("Tahoma", Font.BOLD, 11));
          outputLabels.get(k).setBounds(564-k*60, 42, 50, 14);
        } else {
          
          outputFields.get(k).setFont(new Font("Tahoma", Font.BOLD, 17));
          outputFields.get(k).setBounds(564-k*35, 62, 30, 30);
          
          
          outputLabels.get(k).setFont(new Font("Tahoma", Font.BOLD, 9));
          outputLabels.get(k).setBounds(564-k*35, 42, 30, 14);
        }        
        outputPanel.add(outputLabels.get(k));
        outputPanel.add(outputFields.get(k));
      }
    } else if (profileName.startsWith("D5") || profileName.startsWith("F6")) {
      // Prefixes other than A5, D2, D5 and F6 create no DB fields and leave the previous RORG text
      // unchanged.
      if (profileName.startsWith("D5")) {
        
        rorgField.setText("D5");
      } else {
        
        rorgField.setText("F6");
      }
        
      outputFields.add(new JTextField());
      outputFields.get(0).setFocusable(false);
      outputFields.get(0).setBackground(SystemColor.menu);
      outputFields.get(0).setHorizontalAlignment(SwingConstants.CENTER);
      outputFields.get(0).setForeground(dbColor);
      outputFields.get(0).setEditable(false);
      outputFields.get(0).setColumns(10);
      outputLabels.add(new JLabel("DB0"));
      outputLabels.get(0).setHorizontalAlignment(SwingConstants.CENTER);
      outputFields.get(0).setFont(new Font("Tahoma", Font.BOLD, 17));
      outputFields.get(0).setBounds(463, 62, 50, 30);
      outputLabels.get(0).setFont(new Font("Tahoma", Font.BOLD, 11));
      outputLabels.get(0).setBounds(463, 42, 50, 14);
      outputPanel.add(outputLabels.get(0));
      outputPanel.add(outputFields.get(0));
      statusField.setVisible(true);
      statusLabel.setVisible(true);
    }
    // Any rebuild ends the UTE layout, so uteFieldsShown is true only between a UTE teach-in and
    // the next rebuild.
    uteFieldsShown = false;
  }
  
  /**
   * Parses the destination ID field into 4 bytes; marks the field on error.
   *
   * @return the destination ID or null if it is invalid
   */
  private byte[] parseDestinationId() {
    
    byte[] deviceId = null;
    try {
      
      // Hex input is left-padded with zeros to eight digits and written back before
      // ByteUtil.hexToBytes converts it. Example: "0x1F" becomes "0x0000001F".
      if (destinationField.getText().toLowerCase().startsWith("0x")) {
        
        if (destinationField.getText().length() > 2) {
          
          String hex = destinationField.getText().substring(2);
          for (int length = hex.length(); length < 8; length++) {

            hex = "0" + hex;
          }
          deviceId = ByteUtil.hexToBytes(hex);
          destinationField.setText("0x" + hex);
        }
        // The bare prefix "0x" leaves deviceId null, so this length check throws and the catch
        // marks the field. Any result other than four bytes is rejected here.
        if (deviceId.length != 4) {
         
          destinationField.setBackground(Color.RED);
          destinationField.setText("0xFFFFFFFF");
          return(null);
        }
      } else {
        
        // Decimal text is parsed as a long. An empty field throws and is handled by the catch
        // below.
        long rid = Long.parseLong(destinationField.getText(), 10);

        if (rid > 4294967295L) {

          destinationField.setBackground(Color.RED);
          destinationField.setText("0xFFFFFFFF");
          return(null);
        } else {
          
          // ByteBuffer writes big-endian by default, so the low four bytes of the long are at
          // indexes 4 to 7, most significant first. Example: 305419896 (0x12345678) gives 12 34 56
          // 78.
          byte[] bytes = ByteBuffer.allocate(Long.SIZE/Byte.SIZE).putLong(rid).array();
          deviceId = new byte[4];
          deviceId[0] = bytes[4];
          deviceId[1] = bytes[5];
          deviceId[2] = bytes[6];
          deviceId[3] = bytes[7];
          
        }          
      }
      // A valid parse clears an earlier red background.
      destinationField.setBackground(defaultBackground);

    } catch (Exception e) {
      
      destinationField.setBackground(Color.RED);
      // Every failure leaves the same marker text and returns null, so the next send that reads
      // this field parses 0xFFFFFFFF.
      destinationField.setText("0xFFFFFFFF");
      return(null);
    }
    
    return(deviceId);
  }
}
