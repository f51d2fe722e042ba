/*
 * Writes the cells of a JTable as delimited text to a file or stream. All public export overloads
 * fill in defaults and end in writeTable: row and column 0, all rows and columns, and a comma
 * delimiter. writeTable builds the whole text in a StringBuffer and writes it in one call.
 * addCellValue and addLineBreak are public and also used by CsvTableScrollPaneUtils, so both
 * exporters share one quoting and line-ending format. Every cell is followed by the delimiter,
 * including the last in a line, and every line ends with CRLF.
 */
package com.jidesoft.hssf;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.ValueStringAdjustProvider;
import com.jidesoft.swing.StringConverter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A minimal CSV exporter for JTable.
 */
@Deprecated
public class CsvTableUtils {
    /**
     * Exports all rows and columns with a header, comma separated, to the named file, which
     * FileOutputStream creates or truncates.
     */
    public static boolean export(JTable table, String filename) throws IOException {
        return export(table, filename, true);
    }

    public static boolean export(JTable table, String filename, boolean includeHeader) throws IOException {
        return export(table, filename, includeHeader, null);
    }

    public static boolean export(JTable table, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(table, filename, includeHeader, converter, null);
    }

    public static boolean export(JTable table, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, 0, 0, -1, -1, filename, includeHeader, converter, stringConverter);
    }

    public static boolean export(JTable table, int startRow, int startColumn, int endRow, int endColumn, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, startRow, startColumn, endRow, endColumn, filename, includeHeader, converter, stringConverter, ',');
    }

    /**
     * The file is closed after writeTable returns. Write errors are printed inside writeTable, so
     * they do not skip the close or change the returned true. Opening or closing the file can
     * still throw IOException to the caller.
     */
    public static boolean export(JTable table, int startRow, int startColumn, int endRow, int endColumn, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char delimiter) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(filename);
        writeTable(table, fileOutputStream, startRow, startColumn, endRow, endColumn, includeHeader, converter, stringConverter, delimiter);

        fileOutputStream.close();
        return true;
    }

    /**
     * endRow and endColumn are counts added to startRow and startColumn, with -1 meaning the
     * table's full row or column count. The loops stop as soon as the absolute index reaches the
     * table's size, so startRow 3 with endRow 2 exports view rows 3 and 4.
     */
    private static void writeTable(JTable table, OutputStream fileOutputStream, int startRow, int startColumn, int endRow, int endColumn, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char delimiter) {
        StringBuffer sb = new StringBuffer();
        TableModel tableModel = table.getModel();

        int actualEndColumn = endColumn;
        if (actualEndColumn == -1) {
            actualEndColumn = table.getColumnCount();
        }
        int actualEndRow = endRow;
        if (actualEndRow == -1) {
            actualEndRow = table.getRowCount();
        }

        if (includeHeader) {
            // The last nested header row carries the column names. Earlier rows carry header
            // values looked up by their own header row.
            if (table.getTableHeader() instanceof NestedTableHeader) {
                // write as many header rows as needed
                NestedTableHeader header = (NestedTableHeader) table.getTableHeader();
                int headerRowCount = header.getRowCount();
                for (int i = 0; i < headerRowCount; i++) {
                    for (int j = 0; j < actualEndColumn; j++) {
                        if (startColumn + j >= table.getColumnCount()) {
                            break;
                        }
                        String headerText = i == headerRowCount - 1 ?
                                table.getColumnName(startColumn + j) :
                                header.getHeaderValueAt(i, startColumn + j) + "";
                        // The StringConverter applies to header text only, never to cell values.
                        String text = stringConverter != null ? stringConverter.convert(headerText) : headerText;
                        addCellValue(sb, text, delimiter);
                    }
                    addLineBreak(sb);
                }
            }
            else { // non nested table header
                // A plain header writes a single line of column names over the same column range
                // as the data.
                for (int j = 0; j < actualEndColumn; j++) {
                    if (startColumn + j >= table.getColumnCount()) {
                        break;
                    }
                    String headerText = table.getColumnName(startColumn + j);
                    String text = stringConverter != null ? stringConverter.convert(headerText) : headerText;
                    addCellValue(sb, text, delimiter);
                }
                addLineBreak(sb);
            }
        }

        for (int i = 0; i < actualEndRow; i++) {
            if (startRow + i >= table.getRowCount()) {
                break;
            }

            for (int j = 0; j < actualEndColumn; j++) {
                if (startColumn + j >= table.getColumnCount()) {
                    break;
                }
                // A column whose model index is -1 is left out of the line rather than written as
                // an empty cell.
                int column = table.convertColumnIndexToModel(startColumn + j);
                if (column == -1) {
                    continue;
                }
                Object value;
                // A table implementing ValueStringAdjustProvider can produce the whole cell string
                // for cells it picks, and it receives the converter to use.
                if (table instanceof ValueStringAdjustProvider &&
                        ((ValueStringAdjustProvider)table).needAdjustCellValueString(startRow + i, startColumn + j)) {
                    // the adjusted string is used as is, the converter is not applied again
                    value = ((ValueStringAdjustProvider)table).getValueAtInString(startRow + i, startColumn + j, converter);
                }
                else {
                    // Both the row and the column are converted to model order.
                    value = tableModel.getValueAt(table.convertRowIndexToModel(startRow + i), column);
                    // The converter sees the model value fetched just above and may replace it
                    // with any object; toString of the result is what gets written.
                    if (converter != null) {
                        // The converter gets the absolute view row and column.
                        value = converter.convert(table, value, startRow + i, startColumn + j);
                    }
                }
                // Null becomes an empty string, so the cell still takes its place and its
                // delimiter.
                String string = value == null ? "" : value.toString();
                addCellValue(sb, string, delimiter);
            }
            addLineBreak(sb);
        }

        // The text is encoded with the platform default charset. An IOException is printed, not
        // thrown, and the stream is flushed but left open.
        try {
            fileOutputStream.write(sb.toString().getBytes());
            fileOutputStream.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cell is quoted when it contains the delimiter, a double quote, LF or CR, and its inner
     * quotes are doubled. With ',' the text say "hi", ok becomes "say ""hi"", ok" followed by the
     * delimiter, while plain and empty text go in unquoted. The delimiter is always appended, so
     * three cells give a,b,c, before the line break.
     */
    public static void addCellValue(StringBuffer sb, String string, char delimiter) {
        // if a string contains delimiter, newline, or double quote, then we need to escape with double quote.
        if (string.contains(delimiter + "") || string.contains("\"") || string.contains("\n") || string.contains("\r")) {
            // replaceAll takes a regex, but a lone double quote matches only itself and the
            // replacement has no special characters, so each quote is simply doubled.
            string = string.replaceAll("\"", "\"\"");
            sb.append("\"").append(string).append("\"").append(delimiter);
        }
        else {
            sb.append(string).append(delimiter);
        }
    }

    public static void addLineBreak(StringBuffer sb) {
        // Lines always end in CRLF, whatever the platform's own line separator.
        sb.append("\r\n");
    }

    /**
     * Writes to a stream the caller owns; it is flushed but not closed here.
     */
    public static boolean export(JTable table, OutputStream fileOutputStream) throws IOException {
        return export(table, fileOutputStream, true);
    }

    public static boolean export(JTable table, OutputStream fileOutputStream, boolean includeHeader) throws IOException {
        return export(table, fileOutputStream, includeHeader, null);
    }

    public static boolean export(JTable table, OutputStream fileOutputStream, boolean includeHeader, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(table, fileOutputStream, includeHeader, converter, null);
    }

    public static boolean export(JTable table, OutputStream fileOutputStream, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, fileOutputStream, 0, 0, -1, -1, includeHeader, converter, stringConverter);
    }

    public static boolean export(JTable table, OutputStream fileOutputStream, int startRow, int startColumn, int endRow, int endColumn, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, fileOutputStream, startRow, startColumn, endRow, endColumn, includeHeader, converter, stringConverter, ',');
    }

    public static boolean export(JTable table, OutputStream fileOutputStream, int startRow, int startColumn, int endRow, int endColumn, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char delimiter) throws IOException {
        writeTable(table, fileOutputStream, startRow, startColumn, endRow, endColumn, includeHeader, converter, stringConverter, delimiter);
        return true;
    }
}
