/*
 * Writes lists of received answers to a spreadsheet file in the binary Excel format, using Apache
 * POI. Each public export method takes the same path: get a target path, build a workbook in
 * memory with one sheet named from the language properties, add one row per answer with the first
 * two columns styled, then write the whole workbook to disk at once. The shared static properties
 * supply the sheet name, the file extension and the file-type description. File errors are printed
 * and not passed on, so callers cannot tell whether a file was written.
 */
package com.lorvetro.export;

import com.lorvetro.answer.PendingAnswer;
import com.lorvetro.packet.Answer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public final class ExcelExport
{

    /**
     * Set once in the static initializer and read by every method, including the anonymous file
     * filter.
     */
    private static Properties properties;

    public ExcelExport()
    {
    }

    /**
     * Writes ten columns per record. A null filename opens the save dialog. A given filename is
     * used exactly as passed, with no extension added. An empty vector still writes a file whose
     * sheet has no rows.
     */
    public static void exportRecords(Vector<Answer> records, String filename)
    {
        try
        {
            if(filename == null)
            {
                filename = getFileName();
                // the save dialog was cancelled
                if(filename == null)
                    return;
            }
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sh = wb.createSheet(properties.getProperty("ExcelExport.SheetName"));
            // Both styles are made once per workbook and shared by every row, instead of being
            // made per cell.
            HSSFCellStyle cs = getColoredCellStyle(wb, (byte)31);
            HSSFCellStyle red = getRedCellStyle(wb);
            for(int i = 0; i < records.size(); i++)
            {
                // The row index is the list index and there is no header row, so the first record
                // fills row 0.
                HSSFRow row = sh.createRow(i);
                HSSFCell cell;
                (cell = row.createCell(0)).setCellStyle(cs);
                // The timestamp is read as epoch milliseconds for Date, and the style cs sets how
                // this cell is formatted.
                cell.setCellValue(new Date(records.get(i).getTimestamp()));
                (cell = row.createCell(1)).setCellStyle(red);
                cell.setCellValue(CsvExport.getSenderLabel(records.get(i).getSenderId()));
                cell = row.createCell(2);
                cell.setCellValue(ByteUtil.toHex(records.get(i).getRorg(), false));
                cell = row.createCell(3);
                // The data and the optional data are joined with an underscore, so both fit in one
                // cell and can still be split apart.
                cell.setCellValue((new StringBuilder(ByteUtil.toHexString(records.get(i).getData()))).append("_").append(ByteUtil.toHexString(records.get(i).getOptionalData())).toString());
                cell = row.createCell(4);
                cell.setCellValue(ByteUtil.toHex(records.get(i).getStatus(), false));
                cell = row.createCell(5);
                cell.setCellValue(records.get(i).getRepeated());
                cell = row.createCell(6);
                cell.setCellValue(records.get(i).getRssi());
                cell = row.createCell(7);
                cell.setCellValue(records.get(i).getSubtelCount());
                cell = row.createCell(8);
                cell.setCellValue(records.get(i).getSecurityLevel());
                cell = row.createCell(9);
                cell.setCellValue(ByteUtil.toHex(records.get(i).getDestinationId(), false));
            }

            // The workbook exists only in memory until this write. The file is opened only for it
            // and closed even when it fails.
            try(FileOutputStream fileOut = new FileOutputStream(filename))
            {
                wb.write(fileOut);
                fileOut.flush();
            }
        }
        
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes six columns per pending answer, taken from its shown answer. The path always comes
     * from the save dialog, and cancelling writes nothing.
     */
    public static void exportItems(Vector<PendingAnswer> vAnswers, String fileName)
    {
        try
        {
            String chosen = getFileName();
            // the save dialog was cancelled
            if(chosen == null)
                return;
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sh = wb.createSheet(properties.getProperty("ExcelExport.SheetName"));
            HSSFCellStyle cs = getColoredCellStyle(wb, (byte)31);
            HSSFCellStyle red = getRedCellStyle(wb);
            for(int i = 0; i < vAnswers.size(); i++)
            {
                // The shown answer is used without a null check; a null would throw a
                // NullPointerException, which neither catch handles.
                Answer answer = vAnswers.get(i).getShownAnswer();
                HSSFRow row = sh.createRow(i);
                HSSFCell cell;
                (cell = row.createCell(0)).setCellStyle(cs);
                cell.setCellValue(new Date(answer.getTimestamp()));
                (cell = row.createCell(1)).setCellStyle(red);
                cell.setCellValue(CsvExport.getSenderLabel(answer.getSenderId()));
                cell = row.createCell(2);
                // Negates the fifth data byte. Java bytes are signed, so a stored -60 becomes 60
                // and a stored 60 becomes -60. Data shorter than five bytes throws
                // ArrayIndexOutOfBoundsException, which is not caught.
                cell.setCellValue(-answer.getData()[4]);
                cell = row.createCell(3);
                cell.setCellValue(answer.getRssi());
                cell = row.createCell(4);
                cell.setCellValue(answer.getSubtelCount());
                cell = row.createCell(5);
                cell.setCellValue(ByteUtil.toHex(answer.getStatus(), false));
            }

            try(FileOutputStream fileOut = new FileOutputStream(chosen))
            {
                wb.write(fileOut);
                fileOut.flush();
            }
        }
        
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the answer history of one device, with the same six columns as exportItems, to a path
     * chosen in the save dialog.
     */
    public static void exportGroup(PendingAnswer device, String fileName)
    {
        try
        {
            String chosen = getFileName();
            // the save dialog was cancelled
            if(chosen == null)
                return;
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sh = wb.createSheet(properties.getProperty("ExcelExport.SheetName"));
            HSSFCellStyle cs = getColoredCellStyle(wb, (byte)31);
            HSSFCellStyle red = getRedCellStyle(wb);
            Vector<Answer> vAnswers = device.getAnswers();
            for(int i = 0; i < vAnswers.size(); i++)
            {
                // no row for a missed answer
                if(vAnswers.get(i) == null)
                    continue;
                // The row number comes from the list index, not from a running count, so a skipped
                // null leaves a blank row: answers [a, null, b] fill rows 0 and 2.
                HSSFRow row = sh.createRow(i);
                HSSFCell cell;
                (cell = row.createCell(0)).setCellStyle(cs);
                cell.setCellValue(new Date(vAnswers.get(i).getTimestamp()));
                (cell = row.createCell(1)).setCellStyle(red);
                cell.setCellValue(CsvExport.getSenderLabel(vAnswers.get(i).getSenderId()));
                cell = row.createCell(2);
                // This is the same negated fifth byte as in exportItems, with the same minimum
                // data length of five bytes.
                cell.setCellValue(-vAnswers.get(i).getData()[4]);
                cell = row.createCell(3);
                cell.setCellValue(vAnswers.get(i).getRssi());
                cell = row.createCell(4);
                cell.setCellValue(vAnswers.get(i).getSubtelCount());
                cell = row.createCell(5);
                cell.setCellValue(ByteUtil.toHex(vAnswers.get(i).getStatus(), false));
            }

            try(FileOutputStream fileOut = new FileOutputStream(chosen))
            {
                wb.write(fileOut);
                fileOut.flush();
            }
        }
        
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal save dialog. Returns the absolute path, ending in the configured extension, or
     * null if the user did not approve.
     */
    private static String getFileName()
    {
        File root = new File("");
        JFileChooser fc = new JFileChooser(root);
        // A temporary frame is the parent, so the dialog carries the icon. It is disposed as soon
        // as the dialog returns.
        JFrame frame = new JFrame();
        frame.setIconImage(IconLoader.getHddIcon());
        FileFilter filter = new FileFilter() {

            @Override
            public final boolean accept(File file)
            {
                String str = file.getName().toLowerCase();
                // Directories are always accepted so that the user can browse into folders.
                if(file.isDirectory())
                    return true;
                // The file name is lowercased before comparison, so the extension property needs
                // to be lowercase to match anything.
                if(str.endsWith(ExcelExport.properties.getProperty("ExcelExport.FileExtension")))
                    return true;
                else
                    return false;
            }

            @Override
            public final String getDescription()
            {
                return ExcelExport.properties.getProperty("ExcelExport.FileType");
            }

        }
;
        fc.setFileFilter(filter);
        int result = fc.showSaveDialog(frame);
        frame.dispose();
        if(result == JFileChooser.APPROVE_OPTION)
        {
            // Unlike the filter, this check on the full path is case-sensitive. Typing "report"
            // gives "report" plus the extension, and a name that already ends with the extension
            // is kept as it is.
            if(fc.getSelectedFile().getAbsolutePath().endsWith(properties.getProperty("ExcelExport.FileExtension")))
                return fc.getSelectedFile().getAbsolutePath();
            else
                return (new StringBuilder(String.valueOf(fc.getSelectedFile().getAbsolutePath()))).append(properties.getProperty("ExcelExport.FileExtension")).toString();
        } else
        { 
            // Every export method checks for null and returns without writing a file.
            return null;
        }
    }

    /**
     * Each call adds a new style and font to the workbook. Callers invoke it once per workbook.
     */
    private static HSSFCellStyle getRedCellStyle(HSSFWorkbook wb)
    {
        // Sets a background colour and a font colour of index 10 for the sender column.
        HSSFCellStyle cs;
        (cs = wb.createCellStyle()).setFillBackgroundColor((short)10);
        HSSFFont ft;
        (ft = wb.createFont()).setColor((short)10);
        cs.setFont(ft);
        return cs;
    }

    /**
     * Makes the style used for the date column: a fixed data format plus a solid-pattern fill in
     * the given colour.
     */
    private static HSSFCellStyle getColoredCellStyle(HSSFWorkbook wb, byte color)
    {
        HSSFCellStyle cs;
        (cs = wb.createCellStyle()).setDataFormat((short)19);
        cs.setFillForegroundColor(color);
        cs.setFillPattern((short)1);
        return cs;
    }

    /**
     * Runs when the class is initialized, before any static method runs, so properties is already
     * set at the first export.
     */
    static 
    {
        properties = Config.getLanguageProperties();
    }
}
