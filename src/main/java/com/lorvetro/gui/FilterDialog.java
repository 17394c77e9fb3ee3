/*
 * Lets the user build a list of packet filters, each combining a message-type code, an optional
 * sender ID and an RSSI comparison, and shows the current list in a table. The constructor places
 * every control with absolute bounds and routes the buttons and the ID combo box through
 * actionPerformed by action command. The filters themselves live in RecordingScheduler. After each
 * add, delete, clear or import, the dialog builds a fresh FilterTableModel from that list and
 * installs it on the shared table. Two PlainDocument subclasses check each text insertion against
 * the same parsers the add handler uses, so typed values are range-checked before they reach a
 * filter.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Filter;
import com.lorvetro.export.Config;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.IconLoader;
import com.lorvetro.export.WizardHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class FilterDialog extends JDialog implements ActionListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Loaded once when the class initializes. All titles, tooltips, icon file names and combo labels
   * come from it, and the add handler compares combo text against the same keys, so if two profile
   * labels are equal the first matching branch wins.
   */
  private static Properties bundle = Config.getLanguageProperties();
  private final JPanel contentPanel = new JPanel();
  private JTextField rssiField;
  private JComboBox<String> profileBox;
  private JComboBox<String> idBox;
  private JTextField idField;
  private JComboBox<String> rssiOperatorBox;
  /**
   * Static, so it is shared by every instance. Each new dialog and each list-changing action
   * replaces the model shown by this one table.
   */
  private static JTable table;
  private static FilterTableModel tableModel = null;
  /**
   * Create the dialog.
   */
  public FilterDialog()
  {
    setTitle(bundle.getProperty("FilterDialog.Title"));
    setResizable(false);
    // Built before the table at the JTable creation below, so the table opens showing the filters
    // already held by RecordingScheduler.
    tableModel = new FilterTableModel();
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Closing through the window frame calls AirSpy.closeFilter, the same path the OK button
    // takes.
    addWindowListener(new WindowAdapter() {
      @Override
      public final void windowClosing(WindowEvent e)
      {
        AirSpy.closeFilter();
      }
    });
    setBounds(100, 100, 732, 566);
    setIconImage(IconLoader.getOemSoftwareIcon());
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    // With a null layout every child is placed by its own setBounds, so the sizes set below only
    // fit the fixed 732x566 dialog bounds.
    contentPanel.setLayout(null);
    WizardHeader header = new WizardHeader();    
    header.setBounds(0, 0, 716, 54);
    header.setText(bundle.getProperty("FilterDialog.Header.Title1"));
    header.setHeader(bundle.getProperty("FilterDialog.Header.Title2"));
    // If the icon fails to load, the stack trace is printed and the dialog still opens, just
    // without a header image.
    try
    {
      header.setImage(IconLoader.getFilterIcon());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    contentPanel.add(header);   
    JPanel packetType = new JPanel();
    packetType.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), bundle.getProperty("FilterTableModel.MessageORG"), TitledBorder.TRAILING, TitledBorder.TOP, null, null));
    packetType.setLayout(null);
    packetType.setBounds(10, 65, 130, 71);
    contentPanel.add(packetType);    
    // The add handler maps the selected item back to a code by comparing its text, not its index,
    // so this order only affects the display.
    final String profileText[] = { bundle.getProperty("Profile.ALL"), bundle.getProperty("Profile.RPS"), bundle.getProperty("Profile.1BS"), bundle.getProperty("Profile.4BS"), bundle.getProperty("Profile.MSC"), bundle.getProperty("Profile.VLD"), bundle.getProperty("Profile.UTE") };
    profileBox = new JComboBox<String>(profileText);
    ((JLabel) profileBox.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
    profileBox.setBounds(7, 18, 116, 40);
    profileBox.setSelectedIndex(0);
    packetType.add(profileBox);
    JPanel idPanel = new JPanel();
    idPanel.setBorder(new TitledBorder(null, bundle.getProperty("FilterTableModel.EnOceanID"), TitledBorder.TRAILING, TitledBorder.TOP, null, null));
    idPanel.setBounds(150, 65, 370, 71);
    idPanel.setLayout(null);
    contentPanel.add(idPanel);
    idField = new JTextField();
    // Installed as the document before any text exists, so every insertion into the ID field
    // passes through EnOceanIdDocument's check.
    idField.setDocument(new EnOceanIdDocument(idField));
    idField.setBounds(168, 18, 195, 40);
    idField.setFont(new Font("Tahoma", Font.PLAIN, 17));
    idField.setHorizontalAlignment(SwingConstants.CENTER);
    // Stays disabled unless the ID box selects index 1; the "id" action toggles it.
    idField.setEnabled(false);
    idBox = new JComboBox<String>(AirSpy.getListNames());
    ((JLabel) idBox.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
    idBox.setBounds(7, 18, 156, 40);
    idBox.setActionCommand("id");
    idBox.addActionListener(this);
    idBox.setSelectedIndex(0);
    idPanel.add(idBox);
    idPanel.add(idField);
    JPanel rssiPanel = new JPanel();
    rssiPanel.setBorder(new TitledBorder(null, bundle.getProperty("FilterTableModel.RSSI"), TitledBorder.TRAILING, TitledBorder.TOP, null, null));
    rssiPanel.setBounds(530, 65, 176, 71);
    contentPanel.add(rssiPanel);    
    // The first entry means "no RSSI condition" and maps to operator type 0 in the add handler.
    final String rssiOperatorText[] = { bundle.getProperty("Profile.ALL"), ">", "<", "=" };
    rssiPanel.setLayout(null);
    rssiOperatorBox = new JComboBox<String>(rssiOperatorText);
    ((JLabel) rssiOperatorBox.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
    rssiOperatorBox.setBounds(6, 18, 56, 40);
    rssiOperatorBox.setSelectedIndex(0);
    rssiPanel.add(rssiOperatorBox);
    rssiField = new JTextField();
    rssiField.setBounds(64, 18, 105, 40);
    // Rejects insertions that would leave text outside -100..100.
    rssiField.setDocument(new RssiDocument(rssiField));
    rssiPanel.add(rssiField);
    rssiField.setColumns(10);
    JPanel filterPanel = new JPanel();
    filterPanel.setBorder(new TitledBorder(null, bundle.getProperty("FilterDialog.Filter"), TitledBorder.TRAILING, TitledBorder.TOP, null, null));
    filterPanel.setBounds(10, 245, 696, 217);
    contentPanel.add(filterPanel);
    filterPanel.setLayout(new GridLayout(1, 0, 0, 0));
    table = new JTable(tableModel);
    filterPanel.add(new JScrollPane(table));    
    JButton btnAdd = new JButton(bundle.getProperty("FilterDialog.btnAdd.Title"));
    btnAdd.setToolTipText(bundle.getProperty("FilterDialog.btnAdd.Tooltip"));
    btnAdd.setIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_add"))));
    btnAdd.setSelectedIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_add_r"))));
    btnAdd.setBounds(530, 150, 176, 40);
    btnAdd.setActionCommand("add");
    btnAdd.addActionListener(this);
    contentPanel.add(btnAdd);
    JButton btnDel = new JButton(bundle.getProperty("FilterDialog.btnDel.Title"));
    btnDel.setToolTipText(bundle.getProperty("FilterDialog.btnDel.Tooltip"));
    btnDel.setIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_Delete"))));
    btnDel.setSelectedIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_Delete_r"))));
    btnDel.setBounds(530, 200, 86, 30);
    btnDel.setActionCommand("delete");
    btnDel.addActionListener(this);
    JButton btnDelAll = new JButton(bundle.getProperty("FilterDialog.btnDelAll.Title"));
    btnDelAll.setToolTipText(bundle.getProperty("FilterDialog.btnDelAll.Tooltip"));
    btnDelAll.setIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_Clear"))));
    btnDelAll.setSelectedIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_Clear_r"))));
    btnDelAll.setBounds(620, 200, 86, 30);
    btnDelAll.setActionCommand("delall");
    btnDelAll.addActionListener(this);
    contentPanel.add(btnDelAll);
    contentPanel.add(btnDel);
    JButton okButton = new JButton(bundle.getProperty("FilterDialog.btnOk.Title"));
    okButton.setToolTipText(bundle.getProperty("FilterDialog.btnOk.Tooltip"));
    okButton.setBounds(617, 484, 89, 33);
    contentPanel.add(okButton);
    okButton.setActionCommand("ok");
    okButton.setIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_on"))));
    okButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_on_r"))));
    okButton.addActionListener(this);
    // Pressing Enter in the dialog triggers OK, which closes the filter window.
    getRootPane().setDefaultButton(okButton);
    JButton btnLoad = new JButton(bundle.getProperty("FilterDialog.btnLoad.Title"));
    btnLoad.setToolTipText(bundle.getProperty("FilterDialog.btnLoad.Tooltip"));
    btnLoad.setIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_load"))));
    btnLoad.setSelectedIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_load_r"))));
    btnLoad.setBounds(10, 484, 89, 33);
    btnLoad.setActionCommand("load");
    btnLoad.addActionListener(this);
    contentPanel.add(btnLoad);    
    JButton btnExport = new JButton(bundle.getProperty("FilterDialog.btnSave.Title"));
    btnExport.setToolTipText(bundle.getProperty("FilterDialog.btnSave.Tooltip"));
    btnExport.setIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_report"))));
    btnExport.setSelectedIcon(new ImageIcon(IconLoader.getImage(bundle.getProperty("Filenames.Icons.btn_report_r"))));
    btnExport.setActionCommand("save");
    btnExport.addActionListener(this);
    btnExport.setBounds(106, 484, 89, 33);
    contentPanel.add(btnExport);
  }
  /**
   * Overridden void actionPerformed method of ActionListener
   * 
   * @param e emitted ActionEvent via GUI components
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Dispatches on the action commands assigned in the constructor; an unknown command does
    // nothing.
    switch(e.getActionCommand())
    {
      case "add":       
      {        
        int profile;
        // The selected label is turned into a byte code; for example, the label under Profile.4BS
        // yields 0xA5. The ALL label, or text that matches no key, gives 0.
        final String type = (String) profileBox.getSelectedItem();
        if (type.equals(bundle.getProperty("Profile.ALL")))
          profile = 0;
        else if (type.equals(bundle.getProperty("Profile.RPS")))
          profile = 0xF6;
        else if (type.equals(bundle.getProperty("Profile.1BS")))
          profile = 0xD5;
        else if (type.equals(bundle.getProperty("Profile.4BS")))
          profile = 0xA5;
        else if (type.equals(bundle.getProperty("Profile.MSC")))
          profile = 0xD1;
        else if (type.equals(bundle.getProperty("Profile.VLD")))
          profile = 0xD2;
        else if (type.equals(bundle.getProperty("Profile.UTE")))
          profile = 0xD4;
        else
          profile = 0;
        long id = 0;
        String enoceanID = "";
        // Index 0 leaves id at 0 and the ID text empty. Index 1 reads the free-text field. Any
        // higher index takes the chosen list entry.
        if (idBox.getSelectedIndex() > 0)
        {
          if (idBox.getSelectedIndex() == 1)
          {
            // Accepts decimal or 0x-prefixed hex up to 0xFFFFFFFF; for example, "0x1A" gives 26.
            // An empty field makes Long.parseLong throw NumberFormatException out of this handler,
            // and no filter is added.
            id = parseEnOceanId(idField.getText());
            enoceanID = RecordingScheduler.formatHexId(id);
          }
          else
          {
            // With HEX on, list entries are taken as hex ID text. Otherwise
            // they are parsed as decimal and formatted as hex.
            if (AirSpy.isHexIdsEnabled()) 
              id = RecordingScheduler.parseHexId(enoceanID = (String) idBox.getSelectedItem());
            else
              enoceanID = RecordingScheduler.formatHexId(id = Long.parseLong((String) idBox.getSelectedItem()));           
          }
        }
        int rssiType;
        // Maps the operator to a type code: ">" gives 2, "<" gives 3, "=" gives 1, and the ALL
        // entry gives 0.
        switch ((String)rssiOperatorBox.getSelectedItem())
        {
          case ">": rssiType = 2; break;
          case "<": rssiType = 3; break;
          case "=": rssiType = 1; break;
          default: rssiType = 0;
        }
        // Empty text gives 0. A lone "-" that RssiDocument let through still makes
        // Integer.parseInt throw here.
        int rssi = parseRssi(rssiField.getText());        
        RecordingScheduler.addFilter(new Filter(profile, 0, id, enoceanID, rssiType, rssi));
        // FilterTableModel ignores listener registration, so firing change events would not reach
        // the table. Installing a new model is how the table picks up the changed list.
        tableModel = new FilterTableModel();
        table.setModel(tableModel);
        break; 
      }
      case "delete":
      {
        int selected[];
        // Each selected view row index is passed to removeFilter in ascending order. Indexes are
        // renumbered once, after all removals.
        if ((selected = table.getSelectedRows()).length > 0) 
        {
          for (int i = 0; i < selected.length; i++)
            RecordingScheduler.removeFilter(selected[i]);
          RecordingScheduler.updateFilterIndexes();
        }
        // The model is rebuilt even when nothing was selected.
        tableModel = new FilterTableModel();
        table.setModel(tableModel);
        break;
      }
      case "delall":
      {
        RecordingScheduler.clearFilters();        
        tableModel = new FilterTableModel();
        table.setModel(tableModel);
        break;
      }
      case "id":
      {
        // Only index 1 allows free ID entry; every other choice supplies the ID from the list or
        // uses none.
        if (idBox.getSelectedIndex() == 1)
          idField.setEnabled(true);
        else
          idField.setEnabled(false);
        break;
      }
      case "load":
      {
        // After the import, the model is rebuilt so the table shows the imported filters.
        FileDialogs.importFilter();
        tableModel = new FilterTableModel();
        table.setModel(tableModel);
        break;
      }
      case "save":
      {
        // Export leaves the filter list unchanged, so the table needs no new model.
        FileDialogs.exportFilter();
        break;
      }
      case "ok":
      {
        AirSpy.closeFilter();
        break;
      }
    }
  }
  /*
   * Parses an RSSI value; empty text yields 0, values outside -100..100 are rejected
   */
  private static int parseRssi(String text) throws NumberFormatException
  {
    // For example, "-85" returns -85, "" returns 0, and "101" or "abc" throws
    // NumberFormatException.
    int retVal = 0;
    if (!text.equals(""))
    {
      if ((retVal = Integer.parseInt(text)) > 100 || retVal < -100)
        throw new NumberFormatException();
    }
    return retVal;
  }
  
  /*
   * Inline static class to only accept valid inputs in the RSSI field
   */
  static final class RssiDocument extends PlainDocument
  {
    private static final long serialVersionUID = -975692186695030670L;
    /**
     * Kept so insertString can read the full current text and flash this field's border.
     */
    private JTextField textField;
    public RssiDocument(JTextField textField) 
    {
      this.textField = textField;
    }
    @Override
    public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException 
    {  
      // A null insertion is ignored and leaves the document unchanged.
      if (str == null) 
        return;
      String newstr = str.toLowerCase(); 
      String currentText = new String(textField.getText().toLowerCase());  
      // The check runs on the current text with str appended at the end, whatever the offset.
      currentText = new StringBuilder(currentText).append(newstr).toString();
      try
      {        
        // a lone minus sign starts a negative value
        parseRssi(currentText.equals("-") ? "" : currentText);
      } 
      catch (Exception e)
      {
        // On rejection the border flashes red and the insertion is dropped.
        ByteUtil.flashBorder(textField, Color.RED, 2);
        return;
      }
      // Only text that passed the check reaches the document.
      super.insertString(offset, str, attr);      
    }  
  }  
  /*
   * Inline static class to only accept character inputs in the EnOcean
   * address field with 4 bytes length
   */
  static final class EnOceanIdDocument extends PlainDocument 
  {
    private static final long serialVersionUID = -1904610500193236993L;
    /**
     * Kept so insertString can read the whole field text and flash its border.
     */
    private JTextField textField;
    public EnOceanIdDocument(JTextField textField) 
    {
      this.textField = textField;
    }
    @Override
    public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException 
    {  
      if (str == null) 
        return;
      String newstr = str.toLowerCase();      
      String currentText = new String(textField.getText().toLowerCase());  
      // Lowercasing lets "0X" pass the prefix test. Hex digits parse in either case.
      currentText = new StringBuilder(currentText).append(newstr).toString();
      try
      {        
        // Typing "0" then "x" gives "0x", which parses to 0, so the prefix can be entered. Text
        // such as "0x1FFFFFFFF" exceeds 0xFFFFFFFF and is rejected.
        parseEnOceanId(currentText);
      } 
      catch (Exception e)
      {
        // The border flashes red and the character is not inserted.
        ByteUtil.flashBorder(textField, Color.RED, 2);
        return;
      }
      super.insertString(offset, str, attr);      
    }  
  }
  
  /**
   * With a 0x prefix, the rest is parsed as hex, and a bare "0x" returns 0. Otherwise the whole
   * text is parsed as decimal. In both cases the upper bound is 0xFFFFFFFF (4294967295), and
   * larger values throw.
   */
  private static long parseEnOceanId(String text) throws NumberFormatException
  { 
    long retVal = 0;
    if (text.toLowerCase().startsWith("0x")) 
    {
      if (text.length() > 2)
      {
        if ((retVal = Long.parseLong(text.substring(2), 16)) > 0xFFFFFFFFL) 
          throw new NumberFormatException(); 
      }
    } 
    else if ((retVal = Long.parseLong(text, 10)) > 0xFFFFFFFFL) 
      throw new NumberFormatException(); 
    return retVal;
  }  
}
