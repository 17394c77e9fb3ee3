/*
 * Lets the user pick files through Swing file choosers and moves application data between those
 * files and RecordingScheduler: sensors, message filters, recorded messages, log files, a report
 * account, a cached sensor-info list and timestamped exports. Java-serialized files are read
 * through openObjectStream, which refuses classes outside two package prefixes, while XML files go
 * through Simple's Persister. chooseFile is shared by the import and export methods: an integer
 * type code selects the extension and description shown, and the caller then reads or writes the
 * chosen file. The settings field is loaded once when the class initializes and supplies the
 * paths, extensions and labels used here.
 */
package com.lorvetro.export;

import com.lorvetro.answer.ChoiceItem;
import com.lorvetro.answer.Filter;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;
import com.lorvetro.eepsend.Message2;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.sensordb.SensorInfo;
import com.lorvetro.sensordb.SensorInfoUploader;
import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * <p>Description: Handling load and save-dialogs</p>
 */
public final class FileDialogs {

  /** the loaded settings-file */
  private static Properties settings = Config.getLanguageProperties();

  /**
   * Open an object stream that only resolves classes of the platform's java packages and of this application
   * @param source the stream to read from
   * @return the object stream
   */
  private static ObjectInputStream openObjectStream(InputStream source) throws IOException {
    // An anonymous subclass overrides resolveClass, which the stream calls for each class
    // descriptor it meets before that class is loaded, so the name check below runs for every
    // object and nested field in the file.
    return new ObjectInputStream(source) {
      @Override
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        // Counts leading '[' characters, one per array dimension; for "[[Ljava.lang.String;" start
        // ends at 2 and element becomes "Ljava.lang.String;".
        int start = 0;
        while(start < name.length() && name.charAt(start) == '[') {
          start++;
        }
        String element = name.substring(start);
        // A one-character element after '[' is a primitive array such as "[I" or "[B", which is
        // resolved without the prefix check.
        if(start > 0 && element.length() == 1) {
          return super.resolveClass(desc);
        }
        // Strips the 'L' and ';' around an object array's element type, so "Ljava.lang.String;"
        // becomes "java.lang.String" before the prefix test.
        if(start > 0 && element.startsWith("L") && element.endsWith(";")) { //$NON-NLS-1$ //$NON-NLS-2$
          element = element.substring(1, element.length() - 1);
        }
        // Only names under the java. or com.lorvetro. prefixes may be resolved. Any other class fails
        // the whole read with InvalidClassException before it is loaded.
        if(!element.startsWith("java.") && !element.startsWith("com.lorvetro.")) { //$NON-NLS-1$ //$NON-NLS-2$
          throw new InvalidClassException(name, "class not permitted in this file"); //$NON-NLS-1$
        }
        return super.resolveClass(desc);
      }
    };
  }

  /**
   * Load a selected vector of sensors into the actually used one in the graphical user interface
   * @param sensorFile the singular sensorFile
   * @return true if the file was loaded successfully, else false
   */
  private static boolean loadSensors(File sensorFile) {
    // Stays false unless readObject returns a non-null vector; any exception, including a refused
    // class, is printed and the method returns false.
    boolean loaded = false;
    try (InputStream file = new FileInputStream(sensorFile)) {
      ObjectInputStream in = openObjectStream(file);
      // The cast is unchecked, so element types are only checked when each element is passed on
      // below; a non-Sensor element throws ClassCastException there, which the catch handles after
      // earlier elements have already been added.
      Vector<Sensor> items = (Vector<Sensor>) in.readObject(); //read file
      in.close();

      if(items != null)
      {
        for(int i = 0; i < items.size(); i++) {
          // Elements go to RecordingScheduler one at a time in file order.
          RecordingScheduler.addRecordingIfAbsent(items.get(i));
        }
        loaded = true;
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return loaded;
  }

  /**
   * Read a vector of message filters from the selected file
   * @param filterFile the file to read
   * @return the read filters, or null if the file could not be read
   */
  private static Vector<Filter> readFilters(File filterFile) {
    // Returns null on any failure, such as a missing file, a refused class or a wrong cast, and
    // callers take null to mean nothing was loaded.
    Vector<Filter> ret = null;
    try (InputStream file = new FileInputStream(filterFile)) {
      @SuppressWarnings("unchecked")
        ObjectInputStream in = openObjectStream(file);
      ret = (Vector<Filter>) in.readObject(); //read file
      in.close();
    } catch(Exception ex) {
      ret = null;
    }
    return ret;
  }

  /**
   * Open a specified FileChooser which handles the files of the shell
   * @param fileType a constant which specifies the file-extension
   * @param showSave if this flag is true, a SaveDialog will be shown, else an OpenDialog
   * @param singleSensor for sensor files: if this flag is true, a single sensor file is chosen, else a sensor list file
   * @return the selected file
   */
  private static File chooseFile(int fileType, boolean showSave, boolean singleSensor) {
    //get current dir
    File workingDir = new File("");
    //open file-chooser based on path and filename
    File file = new File(workingDir.getAbsolutePath() + settings.getProperty("Filenames.File.SensorFilePath")); //$NON-NLS-1$ //$NON-NLS-2$
    // The chooser always opens in the working directory plus the SensorFilePath setting, whatever
    // file type is requested.
    final JFileChooser fc = new JFileChooser(file);
    final JFrame jf = new JFrame();
    fc.setOpaque(true);
    // Installs the Windows chooser UI directly on this chooser, independent of the application's
    // current look and feel.
    WindowsFileChooserUI windowsFCUI = new WindowsFileChooserUI(fc);
    jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    windowsFCUI.installUI(fc);
    jf.setIconImage(IconLoader.getHddIcon());

    // Type codes are 0 for sensor files (singleSensor picks single file or list), 253 for message
    // files, 252 for log files and 254 for filter files; any other code matches no case and
    // returns null without showing a dialog.
    switch(fileType) {
    //File-Filter for Sensor-File or Sensor-List-File
      case 0:
        // Declared in case 0, but its scope is the whole switch block, so the later cases assign
        // and read it too.
        int returnVal;
        if(singleSensor) {
          if(showSave) {
            fc.setFileFilter(new FileFilter() {
              @Override
              public boolean accept(File file) {
                // Lowercasing makes "Data.XML" compare as "data.xml", so matching is
                // case-insensitive only if the extension property itself is lowercase.
                String filename = file.getName().toLowerCase();
                // Directories are always accepted so the user can navigate into folders.
                if(file.isDirectory()) {
                  return true;
                }
                if(filename.endsWith(settings.getProperty("Filenames.File.SensorFileExtension"))) { //$NON-NLS-1$
                  return true;
                }
                return false;
              }

              @Override
              public String getDescription() {
                return(settings.getProperty("FileOperations.EnOceanSensorFile")); //$NON-NLS-1$
              }
            });
            returnVal = fc.showSaveDialog(jf);
          } else {
            fc.setFileFilter(new FileFilter() {
              @Override
              public boolean accept(File file) {
                String filename = file.getName().toLowerCase();
                if(file.isDirectory()) {
                  return true;
                }
                if(filename.endsWith(settings.getProperty("Filenames.File.SensorFileExtension"))) { //$NON-NLS-1$
                  return true;
                }
                return false;
              }

              @Override
              public String getDescription() {
                return(settings.getProperty("FileOperations.EnOceanSensorFiles")); //$NON-NLS-1$
              }
            });
            returnVal = fc.showOpenDialog(jf);
          }

          // Cancel or an error in the dialog gives a value other than APPROVE_OPTION and the
          // method returns null.
          if(returnVal == JFileChooser.APPROVE_OPTION) {
            return (fc.getSelectedFile());
          }
          return null;
        }

        // With singleSensor false the sensor-list extension is filtered instead of the
        // single-sensor one.
        if(showSave) {
          fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
              String filename = file.getName().toLowerCase();
              if(file.isDirectory()) {
                return true;
              }
              if(filename.endsWith(settings.getProperty("Filenames.File.SensorListFileExtension"))) { //$NON-NLS-1$
                return true;
              }
              return false;
            }

            @Override
            public String getDescription() {
              return(settings.getProperty("FileOperations.EnOceanSensorListFile")); //$NON-NLS-1$
            }
          });
          returnVal = fc.showSaveDialog(jf);
        } else {
          fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
              String filename = file.getName().toLowerCase();
              if(file.isDirectory()) {
                return true;
              }
              if(filename.endsWith(settings.getProperty("Filenames.File.SensorListFileExtension"))) { //$NON-NLS-1$
                return true;
              }
              return false;
            }

            @Override
            public String getDescription() {
              return(settings.getProperty("FileOperations.EnOceanSensorListFiles")); //$NON-NLS-1$
            }
          });
          returnVal = fc.showOpenDialog(jf);
        }

        if(returnVal == JFileChooser.APPROVE_OPTION) {
          return (fc.getSelectedFile());
        }
        // Leaving the switch after a cancelled dialog reaches the final return null.
        break;

      //Dialog for message file
      case 253:
        if(showSave) {
          fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
              String filename = file.getName().toLowerCase();
              if(file.isDirectory()) {
                return true;
              }
              if(filename.endsWith(settings.getProperty("Filenames.File.MessageExtension"))) { //$NON-NLS-1$
                return true;
              }
              return false;
            }

            @Override
            public String getDescription() {
              return(settings.getProperty("FileOperations.Messages")); //$NON-NLS-1$
            }
          });
          returnVal = fc.showSaveDialog(jf);
        } else {
          fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
              String filename = file.getName().toLowerCase();
              if(file.isDirectory()) {
                return true;
              }
              if(filename.endsWith(settings.getProperty("Filenames.File.MessageExtension"))) { //$NON-NLS-1$
                return true;
              }
              return false;
            }

            @Override
            public String getDescription() {
              return(settings.getProperty("FileOperations.Messages")); //$NON-NLS-1$
            }
          });
          returnVal = fc.showOpenDialog(jf);
        }
        if(returnVal == JFileChooser.APPROVE_OPTION) {
          return (fc.getSelectedFile());
        }
        break;

      //Dialog for log-File
      case 252:
        // Log files only have an open dialog; showSave is ignored for this code.
        fc.setFileFilter(new FileFilter() {
          @Override
          public boolean accept(File file) {
            String filename = file.getName().toLowerCase();
            if(file.isDirectory()) {
              return true;
            }
            if(filename.endsWith(settings.getProperty("Filenames.File.LogfileExtension"))) { //$NON-NLS-1$
              return true;
            }
            return false;
          }

          @Override
          public String getDescription() {
            return(settings.getProperty("FileOperations.LogfileFilter")); //$NON-NLS-1$
          }
        });
        returnVal = fc.showOpenDialog(jf);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
          return (fc.getSelectedFile());
        }
        break;

      //Dialog for message filter file
      case 254:
        if(showSave) {
          fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
              String filename = file.getName().toLowerCase();
              if(file.isDirectory()) {
                return true;
              }
              if(filename.endsWith(settings.getProperty("Filenames.File.FilterFileExtension"))) //$NON-NLS-1$
              {
                return true;
              }
              return false;
            }

            @Override
            public String getDescription() {
              return(settings.getProperty("FileOperations.EnOceanMessageFilter")); //$NON-NLS-1$
            }
          });
          returnVal = fc.showSaveDialog(jf);
        } else {
          fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
              String filename = file.getName().toLowerCase();
              if(file.isDirectory()) {
                return true;
              }
              if(filename.endsWith(settings.getProperty("Filenames.File.FilterFileExtension"))) //$NON-NLS-1$
              {
                return true;
              }
              return false;
            }

            @Override
            public String getDescription() {
              return(settings.getProperty("FileOperations.EnOceanMessageFilter")); //$NON-NLS-1$
            }
          });
          returnVal = fc.showOpenDialog(jf);
        }
        if(returnVal == JFileChooser.APPROVE_OPTION) {
          return (fc.getSelectedFile());
        }
        break;
    }
    return null;
  }

  public static boolean importSensors(boolean sensorList) {
    // sensorList=false selects the single-sensor dialog, and true selects the sensor-list
    // dialog.
    File f = chooseFile(0, false, !sensorList);
    if(f != null) {
      // When ChoiceItem.importSensorFile reads the path, true is returned without reading the file
      // here.
      if(ChoiceItem.importSensorFile(f.getAbsolutePath())) {
        return (true);
      } else {
        // Falls back to reading the file as a Java-serialized sensor vector.
        if(loadSensors(f)) {
          return (true);
        }
      }
    }
    return (false);
  }

  /**
   * Filters from the file are appended to RecordingScheduler in file order; a cancelled dialog or
   * unreadable file leaves the filters unchanged and reports nothing.
   */
  public static void importFilter() {
    //load message filters from file to RecordingScheduler
    File f = chooseFile(254, false, false);
    if(f != null) {
      Vector<Filter> filters = readFilters(f);
      if(filters != null) {
        for(int i = 0; i < filters.size(); i++) {
          RecordingScheduler.addFilter(filters.get(i));
        }
      }
    }
  }

  /**
   * A null sensor saves every recording as a sensor-list file; a non-null sensor saves only that
   * sensor as a single-sensor file.
   */
  public static void exportSensor(Sensor sensor) {
    File sensorFile;
    if(sensor == null) sensorFile = chooseFile(0, true, false);
    else sensorFile = chooseFile(0, true, true);

    if(sensorFile != null) {
      if(sensor == null) {
        Vector<Sensor> items = RecordingScheduler.getRecordings();
        //save as XML-File
        try {
          // The suffix from the settings is appended to the chosen name, and export failures are
          // only printed.
          XmlExporter.exportSensors(items, sensorFile.getAbsolutePath() + settings.getProperty("Filenames.Files.SensorList.2")); //$NON-NLS-1$
        } catch(Exception ex) {
          ex.printStackTrace();
        }
      } else {
        if(sensor instanceof Sensor) {
          Vector<Sensor> items = new Vector<>();
          items.add(sensor);
          //save as XML-File
          XmlExporter.exportSensors(items, sensorFile.getAbsolutePath() + settings.getProperty("Filenames.Files.Sensor.2")); //$NON-NLS-1$
        }
      }
    }
  }

  public static void exportFilter() {
    //save message filters from RecordingScheduler to file
    File f = chooseFile(254, true, false);
    if(f != null) {
      Vector<Filter> filters = RecordingScheduler.getFilters();
      // The extension is appended to the chosen name in every case. A write failure is shown to
      // the user.
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(f.getAbsolutePath() + settings.getProperty("Filenames.File.FilterFileExtension"))))) { //$NON-NLS-1$
        // The whole vector is written as one object, which is what readFilters expects when it
        // reads the file back with a single readObject.
        out.writeObject(filters);
        out.close();
      } catch(Exception ex) {
        JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      }
    }
  }

  /**
   * Writes the account as XML with Persister to the fixed report path from the settings, without a
   * dialog; any failure is silently ignored, so the caller cannot tell whether it was saved.
   */
  public static void saveReport(ReportAccount account) {
    File configFile = new File(settings.getProperty("Filenames.Files.ReportAccount")); //$NON-NLS-1$

    Serializer serializer = new Persister();
    try {
      serializer.write(account, configFile);
    } catch(Exception ex) {
    }
  }

  /**
   * Returns null when the report file is missing or cannot be parsed into a ReportAccount.
   */
  public static ReportAccount loadReport() {
    // load login account from report file
    ReportAccount ret = null;
    Serializer serializer = new Persister();

    File configFile = new File(settings.getProperty("Filenames.Files.ReportAccount")); //$NON-NLS-1$
    if(configFile.exists()) {
      try {
        ret = serializer.read(ReportAccount.class, configFile);
      } catch(Exception ex) {
        ret = null;
      }
    }
    return(ret);
  }

  /**
   * Builds a name from the local time as month-day-year_hour-minute without zero padding;
   * Calendar.MONTH counts from zero, hence the +1, and 9:05 gives "9-5" for the time part.
   */
  public static String exportData(int taskCode) {
    Date date = new Date(System.currentTimeMillis());
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    String fileName = new String((cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.HOUR_OF_DAY) + "-" + cal.get(Calendar.MINUTE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // The path is relative, so the file lands in the working directory, and two exports in the
    // same minute with the same code get the same name.
    String filePath = fileName;
    // Code 0 writes CSV, 1 Excel and 2 XML; any other code writes nothing and returns the bare
    // name without an extension.
    switch(taskCode) {
      case 0:
        filePath = fileName + settings.getProperty("CSVExport.FileExtension"); //$NON-NLS-1$

        // Items are read with the current last-time value, and updateLastTime runs only after the
        // export, so the next call reads with the updated value.
        CsvExport.exportTelegrams(RecordingScheduler.getItemsBefore(RecordingScheduler.getLastTime()), filePath);
        RecordingScheduler.updateLastTime();
        break;
      case 1:
        filePath = fileName + settings.getProperty("ExcelExport.FileExtension"); //$NON-NLS-1$

        ExcelExport.exportRecords(RecordingScheduler.getItemsBefore(RecordingScheduler.getLastTime()), filePath);
        RecordingScheduler.updateLastTime();
        break;
      case 2:
        filePath = fileName + settings.getProperty("XMLExport.FileExtension"); //$NON-NLS-1$
        XmlExporter.exportItems(RecordingScheduler.getItemsBefore(RecordingScheduler.getLastTime()),filePath);
        RecordingScheduler.updateLastTime();
        break;
    }
    return(filePath);
  }

  /**
   * A null vector returns before any dialog is shown.
   */
  public static void saveMessages(Vector<Message2> messages) {
    if(messages == null) return;
    // The chosen name always gets the message extension appended, as exportFilter does for
    // filters.
    File f = chooseFile(253, true, true);
    if(f != null) {
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(f.getAbsolutePath() + settings.getProperty("Filenames.File.MessageExtension"))))) { //$NON-NLS-1$
        out.writeObject(messages);
        out.close();
      } catch(Exception ex) {
        JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      }
    }
  }

  /**
   * Returns null when the dialog is cancelled or the file cannot be read.
   */
  public static Vector<Message2> loadMessages() {
    //load messages from file
    Vector<Message2> telegrams = null;
    File f = chooseFile(253, false, true);
    if(f != null) {
      return(readMessages(f));
    }
    return(telegrams);
  }

  private static Vector<Message2> readMessages(File telegramFile) {
    Vector<Message2> telegraphMessages = null;
    try (InputStream file = new FileInputStream(telegramFile)) {
      ObjectInputStream in = openObjectStream(file);
      // If readObject succeeds but close then throws, the catch still returns the vector already
      // read; a failure during opening or reading returns null.
      telegraphMessages = (Vector<Message2>) in.readObject();
      in.close();
    } catch(Exception ex) {
      return(telegraphMessages);
    }
    return (telegraphMessages);
  }

  /**
   * Returns false when the dialog is cancelled; otherwise the result is whatever
   * ChoiceItem.importLogFile reports for the chosen file.
   */
  public static boolean importLog() {
    //load log items from file
    File f = chooseFile(252, false, false);
    if(f == null) {
      return(false);
    }
    return(ChoiceItem.importLogFile(f));
  }

  public static void loadSensorInfo() {
    // Nothing happens when the file is missing or ChoiceItem.importSensorInfoFile has read it.
    if(!(new File(settings.getProperty("Filenames.Files.SensorInfo")).exists())) { //$NON-NLS-1$
      return;
    }

    if(ChoiceItem.importSensorInfoFile(settings.getProperty("Filenames.Files.SensorInfo"))) //$NON-NLS-1$
    {
      return;
    }

    //backup actual settingsfile
    try {
      System.gc();
      // The current file is copied to "SensorInfo.old" in the same directory, replacing an older
      // copy; a failed copy is printed and loading continues anyway.
      Path oldPath = Paths.get(settings.getProperty("Filenames.Files.SensorInfo")); //$NON-NLS-1$
      Path newPath = oldPath.resolveSibling("SensorInfo.old"); //$NON-NLS-1$
      Files.copy(oldPath, newPath, StandardCopyOption.REPLACE_EXISTING);
    } catch(Exception ex) {
      ex.printStackTrace();
    }

    // Declared outside the try so the catch can close it; if opening the file fails it stays null,
    // and the close in the catch throws, which is caught and printed.
    ObjectInputStream in = null;
    try {
      in = openObjectStream(new FileInputStream(settings.getProperty("Filenames.Files.SensorInfo"))); //$NON-NLS-1$
      @SuppressWarnings("unchecked")
      Vector<SensorInfo> list = (Vector<SensorInfo>) in.readObject();
      Vector<SensorInfo> toUpload = new Vector<>();
      in.close();

      for(int x = 0; x < list.size(); x++) {
        // Only entries with an id above zero and a non-null profile are cached, and those not
        // marked updated are also queued for upload.
        if(list.get(x).getEnoceanId() > 0 && list.get(x).getProfile() != null) {
          RecordingScheduler.addCachedProfile(list.get(x));

          if(list.get(x).isUpdated() == false) {
            toUpload.add(list.get(x));
          }
        }
      }

      try {
        // The original file is deleted and then rewritten by saveSensorInfo from all cached
        // profiles, not only the entries read here.
        new File(settings.getProperty("Filenames.Files.SensorInfo")).delete(); //$NON-NLS-1$
      } catch(Exception e) {
      }

      saveSensorInfo(RecordingScheduler.getCachedProfiles());

      // Uploading needs both a cloud connection and at least one queued entry; constructing
      // SensorInfoUploader is the whole call.
      if(AirSpy.isCloudConnected() == true) {
        if(toUpload.size() > 0) {
          new SensorInfoUploader(toUpload);
        }
      }
    } catch(Exception ex) {
      // On any failure while reading or caching, the stream is closed and the file deleted,
      // leaving only the "SensorInfo.old" copy made above.
      try {
        in.close();
      } catch(Exception e) {
        e.printStackTrace();
      }
      try {
        new File(settings.getProperty("Filenames.Files.SensorInfo")).delete(); //$NON-NLS-1$
      } catch(Exception e) {
      }
    }
  }

  /**
   * Copies five fields of each SensorInfo into a SensorInfoXml, wraps the list and writes it as
   * XML to the sensor-info path; a null list or write failure is caught and printed, and the file
   * may then not be written.
   */
  public static void saveSensorInfo(Vector<SensorInfo> list) {
    File configFile = null;
    try {
      configFile = new File(settings.getProperty("Filenames.Files.SensorInfo")); //$NON-NLS-1$
      Serializer serializer = new Persister();

      List<SensorInfoXml> myList = new ArrayList<>();
      for(int i = 0; i < list.size(); i++) {

        myList.add(new SensorInfoXml(list.get(i).getEnoceanId(), list.get(i).getProfile(), list.get(i).getShortDescription(), list.get(i).getLongDesc(), list.get(i).isUpdated()));
      }

      SensorInfoListXml xml = new SensorInfoListXml(myList);
      serializer.write(xml, configFile);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
