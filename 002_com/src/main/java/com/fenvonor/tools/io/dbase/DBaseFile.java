/*
 * Reads a dBase table in two passes, each opening the file anew: the constructor parses the header
 * and column descriptors, and readData loads a window of rows into memory. getValueAt then serves
 * cells by absolute row index, but only after readData and only inside the loaded window. Numeric
 * columns come back as Double, and every other column as a trimmed String.
 */
package com.fenvonor.tools.io.dbase;

import com.fenvonor.tools.io.DataTypeInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBaseFile {
	public static final int TYPE_CHARACTER = 'C';
	public static final int TYPE_DATE = 'D';
	public static final int TYPE_NUMERIC = 'N';
	public static final int TYPE_LOGICAL = 'L';
	public static final int TYPE_MEMO = 'M';
	/**
	 * Returned for numeric cells whose text does not parse as a number.
	 */
	public static final Double ZERO = Double.valueOf(0);

	private final String path;

	// Header
	private int headerLength;
	private int rowLength;
	private int columnCount;
	private int rowCount;
	/**
	 * First loaded row, or -1 until readData runs; getValueAt uses -1 to tell that nothing is
	 * loaded.
	 */
	private int readStart;
	private int readCount;
	private String[] names;
	private byte[] types;
	private int[] lengths;
	private byte[] decimalCounts;
	/**
	 * Holds one List per loaded row, at position row index minus readStart.
	 */
	private final ArrayList rows;

	// Constructors
	public DBaseFile(final String path) throws IOException {
		super();
		this.path = path;
		this.rows = new ArrayList(0);
		this.readStart = -1;
		this.readCount = 0;
		readHeader();
	}

	// Access
	private final void readHeader() throws IOException {
		DataTypeInputStream fin = null;

		try {
			fin = new DataTypeInputStream(new BufferedInputStream(new FileInputStream(path), 1024));
			fin.setLitleEndian(true);
			fin.read(); // skip flags
			fin.read(); // skip updated (year)
			fin.read(); // skip updated (month)
			fin.read(); // skip updated (day)
			rowCount = fin.readInteger();
			headerLength = fin.readShort();
			rowLength = fin.readShort();
			// A 32-byte file header, one 32-byte descriptor per column and one terminator byte
			// make up the header, so headerLength 129 gives (129 - 33) / 32 = 3 columns.
			columnCount = (headerLength - 32 - 1) / 32;
			// Finishes the 32-byte file header, since 4 + 4 + 2 + 2 bytes have been read so far.
			fin.skip(20);
			names = new String[columnCount];
			types = new byte[columnCount];
			lengths = new int[columnCount];
			decimalCounts = new byte[columnCount];
			// Each descriptor is 11 + 1 + 4 + 1 + 1 + 14 = 32 bytes, which keeps the stream
			// aligned with the next one.
			for (int i = 0; i < columnCount; i++) {
				names[i] = fin.readString(11).trim();
				types[i] = (byte)fin.read();
				fin.skip(4); // Column Data Address
				lengths[i] = fin.readUnsigned();
				decimalCounts[i] = (byte)fin.read();
				fin.skip(14); // Unused
			}
		} finally {
			if (fin != null)
				try { fin.close(); } catch (IOException ioe) {}
		}
	}

	public void readData() throws IOException {
		readData(0, rowCount);
	}

	public void readData(int startIndex, int rowCount) throws IOException {
		DataTypeInputStream fin = null;

		// Out-of-range arguments are clamped rather than rejected: with 100 rows, readData(90, 50)
		// and readData(90, -1) both load the 10 rows from 90 to 99.
		if (startIndex < 0) startIndex = 0;
		if (rowCount < 0 || rowCount > this.rowCount-startIndex) rowCount = this.rowCount-startIndex;
		this.readStart = startIndex;
		this.readCount = rowCount;
		rows.clear();
		rows.ensureCapacity(rowCount);
		try {
			fin = new DataTypeInputStream(new BufferedInputStream(new FileInputStream(path), 512*1024));
			// Rows are fixed-width, so row startIndex begins headerLength + startIndex * rowLength
			// bytes into the file.
			fin.skip(headerLength + startIndex*rowLength);
			final int endIndex = startIndex + rowCount;
			for (int i = startIndex; i < endIndex; i++) {
				rows.add(readRowData(fin));
			}
		} finally {
			if (fin != null)
				try { fin.close(); } catch (IOException ioe) {}
		}
	}

	private List readRowData(DataTypeInputStream in) throws IOException {
		String cell;
		ArrayList rowData = new ArrayList(columnCount);

		in.read(); // Skip flag char
		for (int i = 0; i < columnCount; i++) {
			cell = in.readString(lengths[i]).trim();
			// An empty numeric cell stays an empty String rather than becoming ZERO.
			if (types[i] == TYPE_NUMERIC && cell.length() > 0) {
				try {
					rowData.add(Double.valueOf(cell));
				} catch (NumberFormatException ex) {
					rowData.add(ZERO);
				}
			}
			else
				rowData.add(cell);

		}
		return rowData;
	}

	// Access
	public final int getColumnCount() {
		return columnCount;
	}

	public final int getRowCount() {
		return rowCount;
	}

	public final String getColumnName(int columnIndex) {
		if (columnIndex < 0)
			throw new IllegalArgumentException("Can't get column " + columnIndex + " of " + columnCount + " columns!");
		if (columnIndex >= columnCount)
			throw new IllegalArgumentException("Can't get column " +columnIndex + " of " + columnCount + " columns!");
		return names[columnIndex];
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws IllegalStateException, IllegalArgumentException {
		if (readStart == -1)
			throw new IllegalStateException("No data has been read!");
		if (rowIndex < 0)
			throw new IllegalArgumentException("Can't get row " + rowIndex + " of " + rowCount + " rows!");
		if (rowIndex >= rowCount)
			throw new IllegalArgumentException("Can't get row " + rowIndex + " of " + rowCount + " rows!");
		if (columnIndex < 0)
			throw new IllegalArgumentException("Can't get column " +columnIndex + " of " + columnCount + " columns!");
		if (columnIndex >= columnCount)
			throw new IllegalArgumentException("Can't get column " + columnIndex + " of " + columnCount + " columns!");
		if (rowIndex < readStart)
			throw new IllegalArgumentException("Can't get row " + rowIndex + " only data from " + readStart + " to " + (readStart+readCount) + " is read!");
		if (rowIndex >= readStart+readCount)
			throw new IllegalArgumentException("Can't get row " + rowIndex + " only data from " + readStart + " to " + (readStart+readCount) + " is read!");
		// Converts the absolute index to a list position, e.g. after readData(10, 5), row 12 is
		// rows.get(2).
		if (readStart > 0) rowIndex -= readStart;
		List row = (List)rows.get(rowIndex);
		if (row != null)
			return row.get(columnIndex);
		else
			return null;
	}

}
