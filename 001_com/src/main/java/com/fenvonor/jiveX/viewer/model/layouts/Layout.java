package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutIndexCalculationException;
import com.fenvonor.tools.util.Pair;

import java.util.List;

/**
 * This interface defines layout data structures for Monitor layouts,
 * which make up a LayoutList.
 * 
 *  A cell is a logical grid or rectangle in which a Monitor container will be placed. 
 */
public interface Layout extends XMLDefinable {

	/**
	 * 
	 * @return the top-level cells of the layout
	 */
	List<LayoutCell> getCells();
	
	/**
	 * 
	 * @return Returns layoutName of layout
	 */
	String getName();
	
	/**
	 * 
	 * @return group name which is e.g. layoutgroup name PRINT/VIEWER
	 */
	ViewTarget getViewTarget();
	
	boolean isAutoFitMonitor();

	void setAutoFitMonitor(boolean autoFit);
	
	String getShortcut();
	
	void setShortcut(String shortcut);
	
	/**
	 * 
	 * @return count
	 */
	int getCellCount();
	
	/**
	 * Returns the height or width of a Majorrow, dependent on {@link #getDirection()}
	 * 
	 * @param majorIndex Zero-based index
	 * @return Relative size in range [0, 1]
	 */
	float getCellRatio(int majorIndex);
	
	/**
	 * Returns the width or height of a column, dependent on {@link #getDirection()}
	 * 
	 * @param majorIndex Zero-based index
	 * @param minorIndex Zero-based sub index
	 * @return Relative size in range [0, 1]
	 */
	float getCellRatio(int majorIndex, int minorIndex);

	/**
	 * Returns the number of majors, i.e. columns or rows dependent on {@link #getDirection()}
	 * 
	 * @return the number of majors
	 */
	int getMajorCount();
	
	/**
	 *  
	 * 
	 * @param index Zero-based index of the major
	 * @return width or height of major, dependent on {@link #getDirection()}
	 */
	int getMinorCount(int index);
	
	/**
	 * Checks if it is a valid layout of the expected data format.
	 * @return true if the layout is valid
	 */
	boolean isValid();

	/**
	 * Returns a {@link LayoutDirection} that describes if rows or columns come first
	 * 
	 * @return {@link LayoutDirection}
	 */
	LayoutDirection getDirection();
	
	void refresh();
	
	boolean isReadOnly();
	
	boolean isCustom();
	
	/**
	 * Sets the locked status for this layout
	 * @param locked
	 */
	public void setLocked(boolean locked);
	
	/**
	 * Returns the layout itself, or the innermost layout behind any wrapping.
	 */
	Layout getUnderlying();
	
	/**
	 * Returns the number of columns of the monitor array
	 * @return Column count
	 */
	int getColumnCount();
	
	/**
	 * Returns the number of rows of the monitor array
	 * @return Row count
	 */
	int getRowCount();
	
	boolean isHighlighted();

	void setHighlighted(boolean highlighted);
	
	/**
	 * Determines a monitor's layout ratio information.
	 * @param monitorIndex Actual monitor zero-based index
	 * @return Layout ratios, first value is the major ratio, second value the minor ratio
	 * @throws LayoutIndexCalculationException if the layout index information could not be calculated
	 */
	Pair<Float, Float> getCellRatios(int monitorIndex) throws LayoutIndexCalculationException;
}
