package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.XMLDefinable;

import java.util.List;

/**
 * Common view of a layout; implementations write themselves to XML through XMLDefinable.
 */
public interface Layout2 extends XMLDefinable {

	/**
	 * Returns the layout cells of the highest LayoutCell level.
	 * @return all Cells of the top level
	 */
	List<LayoutCell> getCells();

	/**
	 * Returns the name of this layout. Can be empty.
	 * @return the layout name
	 */
	String getName();

	/**
	 * The group this layout belongs to; ALL is what LayoutGroup.fromString falls back to.
	 */
	LayoutGroup getGroup();
	
	/**
	 * Written to XML as the autoFitMonitor attribute.
	 */
	boolean isAutoFitMonitor();
	
	/**
	 * Returns the shortcut for this layout. Shortcut can have values 1-9.
	 * If no shortcut for this layout is present {@link LayoutConstants#SHORTCUT_NONE} 
	 * will be returned.
	 * 
	 * @return the shortcut for this layout.
	 * @see {@link LayoutConfigLoader#assignShortcuts(List)}
	 */
	String getShortcut();

	/**
	 * Besides "1" to "9", AbstractLayout also accepts SHORTCUT_NONE and SHORTCUT_INVALID. Any
	 * other value leaves the shortcut unchanged.
	 */
	void setShortcut(String shortcut);

	/**
	 * Returns the sum of all cells including subcells. The following example
	 * should make this clear:
	 * <br>
	 * If the main orientation is {@link LayoutOrientation#ROW}, the layout consists of 4 cells:
	 * 
	 * <table border="2">
	 *  <tr><th>CELLS</th></tr>
	 *  <tr><td>1<td>2</td></td><td>3</td><td>4</td></tr>
	 * </table>
	 * 
	 * In that case <code>getCellCount()</code> would return 4.
	 * 
	 * If one of the cells is further subdivided (by specifying the main orientation as {@link LayoutOrientation#COLUMN}
	 * for that cell), e.g.
	 * 	
	 * <table border="2">
	 *  <tr><th colspan="4">CELLS</th></tr>
	 *  <tr>
	 *  	<td><table border="2"><tr><td>A</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>B</td></tr><tr><td>C</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>D</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>E</td></tr></table></td>
	 *  </tr>
	 * </table>
	 * 
	 * Than <code>getCellCount()</code> would return 5.
	 * 
	 * @return the sum of all cells
	 */
	int getCellCount();
	
	
	/**
	 * Returns the width ratio of <code>column</code>. The ratio values are
	 * <code>0.0 < ratio < 1.0</code>.
	 * 
	 * i.e. given the following layout 
	 * <table border="2">
	 *  <tr><th colspan="4">CELLS</th></tr>
	 *  <tr>
	 *  	<td><table border="2"><tr><td>A</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>B</td></tr><tr><td>C</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>D</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>E</td></tr></table></td>
	 *  </tr>
	 * </table>
	 *
	 * <code>getColumnRatio(0)</code> would return <code>ratio(A)</code>. 
	 * 
	 * @param column
	 * @return
	 */
	float getColumnRatio(int column);

	/**
	 * Returns the width height ratio <code>row</code> of a cell located in
	 * <code>column</code>. The ratio values are <code>0.0 < ratio < 1.0</code>.
	 * 
	 * <table border="2">
	 *  <tr><th colspan="4">CELLS</th></tr>
	 *  <tr>
	 *  	<td><table border="2"><tr><td>A</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>B</td></tr><tr><td>C</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>D</td></tr></table></td>
	 *  	<td><table border="2"><tr><td>E</td></tr></table></td>
	 *  </tr>
	 * </table>
	 * 
	 * In this examples <code>getCellRatio(1,1)</code> would return 
	 * <code>ratio(C)</code>.
	 * 
	 * @param column
	 * @param row
	 * @return
	 */
	float getCellRatio(int column, int row);

	/**
	 * Returns the number of columns. With the above examples this method
	 * returns 4 for the first layout and 5 for the second layout.
	 * 
	 * @return
	 */
	int getColumnCount();

	/**
	 * Returns the number of cells in a column. This is normally 1 except if
	 * that the orientation at the top level is set to COLUMN. In that case
	 * <code>getRowCount(x)</code> delivers the number of cells stacked in that
	 * column.
	 * 
	 * @param column
	 * @return
	 */
	int getRowCount(int column);

	/**
	 * LayoutConfigLoader.parseLayouts drops layouts for which this returns false.
	 */
	boolean isValid();

	/**
	 * Returns the orientation of the top layer. Either {@link LayoutOrientation#COLUMN}
	 * {@link LayoutOrientation#ROW}.
	 * 
	 * @return the orientation of the highest cell level
	 */
	LayoutOrientation getOrientation();
	
	/**
	 * Ensures, that the ratios of the Layout-cells match the correct format, that is:
	 * <ul>
	 * <li>Ratios are provided as percentages</li>
	 * <li>Ratios sum up to 100% at any level of nesting</li>
	 * </ul>
	 */
	void normalize();
	
	/**
	 * Returns <code>true</code>, if this layout is a fixed layout (not modifiable or savable by user).
	 * @return
	 */
	boolean isFixed();
	
	/**
	 * Returns <code>true</code>, if this layout is a layout created by the user.
	 * @return
	 */
	boolean isCustom();
	
	/**
	 * Implementations may ignore this; MatrixLayout derives the value from its column count.
	 */
	void setAutoFitMonitor(boolean enabled);
	
	/**
	 * Returns the innermost layout behind any decorators. An undecorated layout returns itself.
	 */
	Layout2 unwrap();
	
	/**
	 * Returns the number of main layout cells. All layout sub cells
	 * which orientation is different to the main orientation, 
	 * e.g. a row in column oriented layout, are not counted.
	 */
	public int getMainCount();
	
	/**
	 * Count along the other orientation: for a COLUMN layout the rows of cell 0, otherwise the
	 * column count.
	 */
	public int getCrossCount();
	
}
