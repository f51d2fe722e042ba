/*
 * Writes the cells of a TableScrollPane as delimited text to a file or stream, where the pane's
 * columns are spread over a row header, a main and a row footer table. Every public export
 * overload fills in defaults and ends in writeTable: row and column 0, all rows and columns, and a
 * comma delimiter. writeTable builds the whole text in a StringBuffer and writes it in one call.
 * With headers on, it first writes as many header lines as the deepest nested header among the
 * three tables, then one line per data row. Quoting and line endings come from
 * CsvTableUtils.addCellValue and addLineBreak, so both exporters produce the same format.
 */
package com.jidesoft.hssf;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.ValueStringAdjustProvider;
import com.jidesoft.swing.StringConverter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A minimal CSV exporter for a {@link TableScrollPane}. Use {@link CsvTableUtils} for a plain
 * <code>JTable</code>.
 */
@Deprecated
public class CsvTableScrollPaneUtils {
    /**
     * Exports all rows and columns with a header, comma separated, to the named file, which
     * FileOutputStream creates or truncates.
     */
    public static boolean export(TableScrollPane table, String filename) throws IOException {
        return export(table, filename, true);
    }

    public static boolean export(TableScrollPane table, String filename, boolean includeHeader) throws IOException {
        return export(table, filename, includeHeader, null);
    }

    public static boolean export(TableScrollPane table, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(table, filename, includeHeader, converter, null);
    }

    /**
     * A null CellValueConverter or StringConverter leaves values and header text unchanged, and
     * the -1 range values select every row and column.
     */
    public static boolean export(TableScrollPane table, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, 0, 0, -1, -1, filename, includeHeader, converter, stringConverter);
    }

    public static boolean export(TableScrollPane table, int startRow, int startColumn, int endRow, int endColumn, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, startRow, startColumn, endRow, endColumn, filename, includeHeader, converter, stringConverter, ',');
    }

    /**
     * Opening or closing the file can throw an IOException to the caller, and the finally block
     * closes the file even if writeTable throws. Write errors are printed inside writeTable, so
     * true comes back whenever opening and closing succeed.
     */
    public static boolean export(TableScrollPane table, int startRow, int startColumn, int endRow, int endColumn, String filename, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char delimiter) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(filename);
        try {
            writeTable(table, fileOutputStream, startRow, startColumn, endRow, endColumn, includeHeader, converter, stringConverter, delimiter);
        }
        finally {
            fileOutputStream.close();
        }
        return true;
    }

    /**
     * endRow and endColumn act as counts, not last indices: the loops run from 0 up to them, add
     * startRow or startColumn, and break once the absolute index reaches the pane's size. For
     * example, startColumn 2 and endColumn 2 export columns 2 and 3. With the default -1 on a
     * 5-column pane, the same start covers columns 2, 3 and 4 and breaks at 5.
     */
    private static void writeTable(TableScrollPane table, OutputStream fileOutputStream, int startRow, int startColumn, int endRow, int endColumn, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char delimiter) {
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
            // write as many header rows as needed
            int headerRowCount = computeHeaderRowCount(table);
            // Each header line gets one cell per exported column, so header lines line up with the
            // data lines even when the three tables have different nested depths.
            for (int headerRow = 0; headerRow < headerRowCount; headerRow++) {
                for (int viewColumn = 0; viewColumn < actualEndColumn; viewColumn++) {
                    if (viewColumn + startColumn >= table.getColumnCount()) {
                        break;
                    }
                    // The index is the pane's absolute column, and getTableAtColumn picks
                    // whichever of the three tables shows it. A column whose table is null gets no
                    // cell in this header line.
                    JTable jTable = table.getTableAtColumn(viewColumn + startColumn).getTable();
                    if (jTable == null) {
                        continue;
                    }
                    NestedTableHeader header = null;
                    int headerRowCountForMainTable = jTable.getTableHeader() instanceof NestedTableHeader ? (header = (NestedTableHeader)jTable.getTableHeader()).getRowCount() : 1;
                    // Nested header values are looked up by the header row.
                    String headerText = headerRow == headerRowCountForMainTable - 1 ? table.getColumnName(viewColumn + startColumn) : (headerRow >= headerRowCountForMainTable ? "" : header.getHeaderValueAt(headerRow, viewColumn + startColumn) + "");
                    // The StringConverter only touches header text; cell values go through the
                    // CellValueConverter instead.
                    String text = stringConverter == null ? headerText : stringConverter.convert(headerText);
                    CsvTableUtils.addCellValue(sb, text, delimiter);
                }
                // The header line ends with CRLF, placed after the delimiter that addCellValue
                // leaves behind the last cell.
                CsvTableUtils.addLineBreak(sb);
            }
        }

        // Data rows use the same count-style bounds as the header loop, measured from startRow.
        for (int viewRow = 0; viewRow < actualEndRow; viewRow++) {
            if (viewRow + startRow >= table.getRowCount()) {
                break;
            }

            for (int viewColumn = 0; viewColumn < actualEndColumn; viewColumn++) {
                if (viewColumn + startColumn >= table.getColumnCount()) {
                    break;
                }
                // Only the column is mapped to model order; the row index below goes to the model
                // unchanged. A column that maps to -1 gets no cell in this line.
                int column = table.convertColumnIndexToModel(viewColumn + startColumn);
                if (column == -1) {
                    continue;
                }
                // The owning table decides whether an adjusted string is used and is the table
                // handed to the converter.
                JTable jTable = table.getTableAtColumn(viewColumn + startColumn).getTable();
                if (jTable == null) {
                    continue;
                }
                Object value;
                // A table implementing ValueStringAdjustProvider can supply the whole cell string
                // for cells it picks, and it receives the converter to use.
                if (jTable instanceof ValueStringAdjustProvider &&
                        ((ValueStringAdjustProvider)jTable).needAdjustCellValueString(viewRow + startRow, viewColumn + startColumn)) {
                    // the adjusted string is used as is, the converter is not applied again
                    value = ((ValueStringAdjustProvider)jTable).getValueAtInString(viewRow + startRow, viewColumn + startColumn, converter);
                }
                else {
                    value = tableModel.getValueAt(viewRow + startRow, column);
                    if (converter != null) {
                        // The converter gets the absolute view row and the absolute view
                        // column.
                        value = converter.convert(jTable, value, viewRow + startRow, viewColumn + startColumn);
                    }
                }
                // A null value becomes an empty cell, which still writes its delimiter so later
                // cells keep their positions.
                String string = value == null ? "" : value.toString();
                CsvTableUtils.addCellValue(sb, string, delimiter);
            }
            CsvTableUtils.addLineBreak(sb);
        }

        // The text is encoded with the platform default charset and written at once. An
        // IOException here is printed, not thrown, and the stream is flushed but not closed.
        try {
            fileOutputStream.write(sb.toString().getBytes());
            fileOutputStream.flush();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to a stream the caller owns; it is flushed but left open for the caller to close.
     */
    public static boolean export(TableScrollPane table, OutputStream fileOutputStream) throws IOException {
        return export(table, fileOutputStream, true);
    }

    public static boolean export(TableScrollPane table, OutputStream fileOutputStream, boolean includeHeader) throws IOException {
        return export(table, fileOutputStream, includeHeader, null);
    }

    public static boolean export(TableScrollPane table, OutputStream fileOutputStream, boolean includeHeader, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(table, fileOutputStream, includeHeader, converter, null);
    }

    public static boolean export(TableScrollPane table, OutputStream fileOutputStream, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, fileOutputStream, 0, 0, -1, -1, includeHeader, converter, stringConverter);
    }

    public static boolean export(TableScrollPane table, OutputStream fileOutputStream, int startRow, int startColumn, int endRow, int endColumn, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        return export(table, fileOutputStream, startRow, startColumn, endRow, endColumn, includeHeader, converter, stringConverter, ',');
    }

    public static boolean export(TableScrollPane table, OutputStream fileOutputStream, int startRow, int startColumn, int endRow, int endColumn, boolean includeHeader, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char delimiter) throws IOException {
        writeTable(table, fileOutputStream, startRow, startColumn, endRow, endColumn, includeHeader, converter, stringConverter, delimiter);
        return true;
    }

    // the largest nested header row count of the row header, main and row footer tables, at least 1
    private static int computeHeaderRowCount(TableScrollPane table) {
        // Starting at 1 keeps one header line when no table has a nested header. A nested header
        // reporting fewer rows never lowers the count, so depths 2, 3 and a plain footer give 3.
        int headerRowCount = 1;
        if (table.getRowHeaderTable() != null && table.getRowHeaderTable().getTableHeader() instanceof NestedTableHeader) {
            int rowCount = ((NestedTableHeader)table.getRowHeaderTable().getTableHeader()).getRowCount();
            if (rowCount >= headerRowCount) {
                headerRowCount = rowCount;
            }
        }
        if (table.getMainTable() != null && table.getMainTable().getTableHeader() instanceof NestedTableHeader) {
            int rowCount = ((NestedTableHeader)table.getMainTable().getTableHeader()).getRowCount();
            if (rowCount >= headerRowCount) {
                headerRowCount = rowCount;
            }
        }
        // A missing row footer ends the search with the maximum found so far.
        if (table.getRowFooterTable() == null) {
            return headerRowCount;
        }
        if (table.getRowFooterTable().getTableHeader() instanceof NestedTableHeader) {
            int rowCount = ((NestedTableHeader)table.getRowFooterTable().getTableHeader()).getRowCount();
            if (rowCount >= headerRowCount) {
                headerRowCount = rowCount;
            }
        }
        return headerRowCount;
    }
}
