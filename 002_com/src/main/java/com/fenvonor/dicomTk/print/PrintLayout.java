package com.fenvonor.dicomTk.print;

/**
 * Stores the layout of a dicom print including paper, film size and spaces, etc.
 *
 * TODO: Refactor class and rename it to FilmBox
 *
 */
public class PrintLayout {

	// TODO: Handle clone
	// TODO: JavaDoc
	private int cols;
	private int rows;
	/**
	 * PrintLayoutContainer.get compares this with String.equals, so it must be set before the
	 * layout is searched and must match exactly.
	 */
	private String filmSizeID;
	private int pixelCols; // dicom element: 0x0028, 0x0011
	private int pixelRows;// dicom element: 0x0028, 0x0010
	private int borderSize = 2;
	private int gapX = 15; // space between cols
	private int gapY = 15; // space between rows

	public PrintLayout() {

	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public String getFilmSizeID() {
		return filmSizeID;
	}

	public void setFilmSizeID(String filmSizeID) {
		this.filmSizeID = filmSizeID;
	}

	public int getPixelCols() {
		return pixelCols;
	}

	public void setPixelCols(int pixelCols) {
		this.pixelCols = pixelCols;
	}

	public int getPixelRows() {
		return pixelRows;
	}

	public void setPixelRows(int pixelRows) {
		this.pixelRows = pixelRows;
	}

	@Override
	public String toString() {
		// Every field is listed, including the border and gap values that only have defaults.
		StringBuffer sb = new StringBuffer();
		sb.append("filmSizeID: ");
		sb.append(filmSizeID);
		sb.append(", ");

		sb.append("columns: ");
		sb.append(cols);
		sb.append(", ");

		sb.append("rows: ");
		sb.append(rows);
		sb.append(", ");

		sb.append(" pixelColumns: ");
		sb.append(pixelCols);
		sb.append(", ");

		sb.append("pixelRows: ");
		sb.append(pixelRows);
		sb.append(", ");

		sb.append("borderSize: ");
		sb.append(borderSize);
		sb.append(", ");

		sb.append("gapX: ");
		sb.append(gapX);
		sb.append(", ");

		sb.append("gapY ");
		sb.append(gapY);

		return sb.toString();
	}

	/**
	 * Returns the size of the border in pixel
	 */
	public int getBorderSize() {
		return borderSize;
	}

	/**
	 * Sets the size of the border in pixel
	 */
	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	/**
	 * Returns the gap space between two columns in pixel
	 */
	public int getGapX() {
		return gapX;
	}

	/**
	 * Sets the gap space between two columns in pixel
	 *
	 * @param gapX
	 */
	public void setGapX(int gapX) {
		this.gapX = gapX;
	}

	/**
	 * Returns the gap space between two rows in pixel
	 *
	 */
	public int getGapY() {
		return gapY;
	}

	/**
	 * Sets the gap space between two rows in pixel
	 */
	public void setGapY(int gapY) {
		this.gapY = gapY;
	}

}
