/*
 * Table that adds mouse-wheel scrolling by a fraction of its visible height, UI-default background
 * colors with cached derived shades, and a tracked sort column read by the header renderer. It
 * also keeps a clamped cell opacity value and fires property-change events for font and selection
 * changes. Every constructor ends in initVisusTable, which installs the header renderer, the wheel
 * listener, the defaults and one shared selection listener. The sort column index follows column
 * moves and removals, but those updates are queued on the event dispatch thread rather than
 * applied at once.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VisusJTable
		extends JTooltipTable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Property names fired by setFont and by the selection listener.
	 */
	public static final String EVENT_FONT_CHANGED			= "fontChanged";
	public static final String EVENT_SELECTION_CHANGED	= "selectionChanged";

	/**
	 * Divisor of the visible height that gives the scroll step per wheel notch; 2 moves half a
	 * visible page.
	 */
	private int scrollFactor = 2;

	/**
	 * Scrolls the nearest enclosing JScrollPane's vertical bar directly; a table with no
	 * JScrollPane ancestor ignores the wheel.
	 */
	private final MouseWheelListener mouseWheelListener = new MouseWheelListener()
	{

		@Override
		public void mouseWheelMoved(MouseWheelEvent e)
		{
			JScrollPane parentScrollPane = null;

			Container c = getParent(); // get the container of the
													 // table
			while (c != null)
			{
				if (c instanceof JScrollPane)
				{
					parentScrollPane = (JScrollPane) c;
					break; // break out when ScrollPane is found
				}
				// get parent of JTable and look if there is a scroll pane
				// parent
				c = c.getParent();
			}
			if (parentScrollPane != null)
			{
				if (parentScrollPane.isWheelScrollingEnabled())
				{
					// Switched off the first time and never switched back on by this table.
					parentScrollPane.setWheelScrollingEnabled(false);
				}
				JScrollBar jsbv = parentScrollPane.getVerticalScrollBar();

				int oldVal = jsbv.getValue();

				int scrollAmout = 0;
				if (VisusJTable.this.getVisibleRect() != null)
				{
					scrollAmout = VisusJTable.this.getVisibleRect().height
							/ VisusJTable.this.scrollFactor;
				}
				// Worked example: visible height 400 and scrollFactor 2 give 200. A downward notch
				// (rotation 1) turns that into -200, so the new value is old + 200; rotation -1
				// gives old - 200. The scroll bar's model clamps results outside its range.
				scrollAmout = scrollAmout
						* (e.getWheelRotation() * -1);

				int newVal = oldVal - scrollAmout;
				jsbv.setValue(newVal);
			}
		}
	};

	/**
	 * Derived shades are computed lazily from getBackground and cleared by invalidate.
	 */
	private Color diverseBackgroundColor = null;
	private Color diverseBackgroundColor2 = null;
	private Color differentBackgroundColor = null;
	private Color otherBackgroundColor = null;

	private static final Logger logger = LoggerFactory
			.getInstance("jx.swing.jtable");

	/**
	 * View (column model) index of the sorted column, or -1 when none is sorted.
	 */
	protected int	 sortedColumnIndex;
	protected boolean	sortedColumnAscending;

	private VisusJTableHeaderRenderer headerRenderer;

	/**
	 * Range 0 to 255, default 225 from initVisusTable.
	 */
	private int	  cellOpacity;
	protected int	 mousingRow;
	/**
	 * Replaces JTable's own flag; read only by getScrollableTracksViewportHeight.
	 */
	private boolean	fillsViewportHeight;
	private boolean	dragSelectionEnabled;
	private Font	   labelFont = null;

	public VisusJTable()
	{
		this(null, null, null);
	}

	public VisusJTable(TableModel dm)
	{
		this(dm, null, null);
	}

	public VisusJTable(TableModel dm, TableColumnModel cm)
	{
		this(dm, cm, null);
	}

	public VisusJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		// Every delegating constructor ends here; the Vector and array constructors call
		// initVisusTable themselves.
		super(dm, cm, sm);
		initVisusTable();
	}

	public VisusJTable(int numRows, int numColumns)
	{
		this(new DefaultTableModel(numRows, numColumns));
	}

	public VisusJTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
		initVisusTable();
	}

	public VisusJTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
		initVisusTable();
	}

	@Override
	public Color getBackground()
	{
		// Reads the "Table.background" UI default on every call, so the result follows the current
		// UI defaults rather than a color stored on this table.
		UIDefaults defaults = UIManager.getDefaults();
		return defaults.getColor("Table.background");
	}

	public Color getAlternateBackgroundColor()
	{
		UIDefaults defaults = UIManager.getDefaults();
		return defaults.getColor("Table.alternateRowColor");
	}

	public Color getDifferentBackgroundColor()
	{
		// Derived once via SwingTool from the current background and reused until invalidate
		// clears it.
		if (differentBackgroundColor == null)
		{
			Color bg = getBackground();
			differentBackgroundColor = SwingTool
					.getDifferentBackgroundColor(bg);
		}
		return differentBackgroundColor;
	}

	public Color getDiverseBackgroundColor()
	{
		if (diverseBackgroundColor == null)
		{
			Color bg = getBackground();
			diverseBackgroundColor = SwingTool.getDiverseBackgroundColor(bg);
		}
		return diverseBackgroundColor;
	}

	public Color getDiverseBackgroundColor2()
	{
		if (diverseBackgroundColor2 == null)
		{
			Color bg = getBackground();
			diverseBackgroundColor2 = SwingTool
					.getDiverseBackgroundColor2(bg);
		}
		return diverseBackgroundColor2;
	}

	public Color getOtherBackgroundColor()
	{
		if (otherBackgroundColor == null)
		{
			Color bg = getBackground();
			otherBackgroundColor = SwingTool.getOtherBackgroundColor(bg);
		}
		return otherBackgroundColor;
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
		// Clearing the caches makes the next getter recompute each shade from the current
		// background.
		differentBackgroundColor = null;
		diverseBackgroundColor = null;
		diverseBackgroundColor2 = null;
		otherBackgroundColor = null;
	}

	public void setHeaderSort(int columnHeaderIndex, boolean ascending)
	{
		sortedColumnIndex = columnHeaderIndex;
		sortedColumnAscending = ascending;
	}

	public void setHeaderSort(Object columnHeaderValue, boolean ascending)
	{
		sortedColumnAscending = ascending;
		try
		{
			// Looks up the view index of the column whose identifier equals the value. Any
			// exception, such as no column matching, yields -1.
			sortedColumnIndex = getTableHeader().getColumnModel()
					.getColumnIndex(columnHeaderValue);
		}
		catch (Exception e)
		{
			sortedColumnIndex = -1;
		}
	}

	@Override
	public void columnMoved(TableColumnModelEvent e)
	{
		// Examples with sorted index 2: moving column 2 to 4 gives 4, moving 0 to 3 gives 1, and
		// moving 4 to 1 gives 3. A move that does not cross the sorted column leaves it unchanged.
		int from = e.getFromIndex();
		int to = e.getToIndex();
		// Keeps the sort marker on the same column during moves. Moving the sorted column carries
		// the index to 'to', and moving another column across it shifts the index by one.
		if ((sortedColumnIndex >= 0) && (sortedColumnIndex == from))
		{
			if (from != to)
			{
				lazySetSortedcolumnIndex(to);
			}
		}
		else if ((sortedColumnIndex >= 0) && (from < to) && (sortedColumnIndex > from) && (sortedColumnIndex <= to))
		{
			lazySetSortedcolumnIndex(sortedColumnIndex - 1);
		}
		else if ((sortedColumnIndex >= 0) && (from > to) && (sortedColumnIndex >= to) && (sortedColumnIndex < from))
		{
			lazySetSortedcolumnIndex(sortedColumnIndex + 1);
		}

		super.columnMoved(e);
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e)
	{
		// Removing the sorted column clears the sort, and removing a column to its left shifts it
		// down; for example, sorted 3 with column 1 removed gives 2. With no sort (-1), neither
		// branch applies, since removed indices are not negative.
		if (sortedColumnIndex == e.getFromIndex())
		{
			lazySetSortedcolumnIndex(-1);
		}
		else if (sortedColumnIndex > e.getFromIndex())
		{
			lazySetSortedcolumnIndex(sortedColumnIndex - 1);
		}
		super.columnRemoved(e);
	}

	private void lazySetSortedcolumnIndex(final int newIndex)
	{
		// set the index later on the event dispatch thread
		final int idx = newIndex;
		// Because the assignment is queued with invokeLater, getSortedColumnIndex keeps returning
		// the old value until the queued task runs. The work sits in runBody of the
		// LoggerRunnable.
		SwingUtilities.invokeLater(new LoggerRunnable(logger)
		{

			@Override
			public void runBody()
			{
				sortedColumnIndex = idx;
			}
		});
	}

	/**
	 * Initialize the table.
	 */
	private void initVisusTable()
	{
		initVisusHeader();
		initMouseWheelListener();

		cellOpacity = 225;
		sortedColumnIndex = -1;
		sortedColumnAscending = false;

		labelFont = UIManager.getDefaults().getFont("Label.font");
		if (labelFont == null)
		{
			labelFont = (new JLabel()).getFont();
		}

		// One listener serves both the row and the column selection models and tells them apart by
		// event source.
		SelectionListener listener = new SelectionListener(this);
		getSelectionModel().addListSelectionListener(listener);
		getColumnModel().getSelectionModel().addListSelectionListener(listener);
		setDragSelectionEnabled(true);
	}

	Font getLabelFont()
	{
		return labelFont;
	}

	private void initMouseWheelListener()
	{
		this.addMouseWheelListener(mouseWheelListener);
	}

	/**
	 * Initialize the tables header.
	 */
	protected void initVisusHeader()
	{
		// Table Header konfigurieren
		JTableHeader header = getTableHeader();
		header.setName("tableHeader");

		// The shared VisusJTableHeaderRenderer becomes the header's default renderer before the
		// header UI is refreshed.
		header.setDefaultRenderer(getVisusTableHeaderRenderer());
		// Update her new user interface
		header.updateUI();
	}

	/**
	 * Returns the instances of the class VisusJTableHeaderRenderer to initalize
	 * the tables header icons.
	 * 
	 * @return TableCellRenderer
	 */
	protected TableCellRenderer getVisusTableHeaderRenderer()
	{
		// Created once, so every call returns the same renderer instance.
		if (this.headerRenderer == null)
		{
			headerRenderer = new VisusJTableHeaderRenderer();
		}
		return headerRenderer;
	}

	public int getSortedColumnIndex()
	{
		return sortedColumnIndex;
	}

	public boolean isSortedColumnAscending()
	{
		return sortedColumnAscending;
	}

	@Override
	public void repaint()
	{
		JTableHeader header = getTableHeader();
		// The header is repainted together with the body so sort markers redraw; it is null when
		// the table has no header.
		if (header != null)
		{
			header.repaint();
		}
		super.repaint();
	}

	public void setSelectedRows(int[] rows)
	{
		int l = rows.length;
		// An empty array clears the selection; a null array throws NullPointerException on its
		// length.
		if (l == 0)
		{
			clearSelection();
			return;
		}
		else
		{
			boolean firstInterval = true;

			// Each pair from ArrayUtils.getIntervals is used as an inclusive start and end. The
			// first pair replaces the selection and later pairs are added to it.
			List<int[]> intervals = ArrayUtils.getIntervals(rows);
			for (int[] interval : intervals)
			{
				if (firstInterval)
				{
					firstInterval = false;
					setRowSelectionInterval(interval[0], interval[1]);
				}
				else
				{
					addRowSelectionInterval(interval[0], interval[1]);
				}
			}
		}
	}

	public int getCellOpacity()
	{
		return cellOpacity;
	}

	public void setCellOpacity(int cellOpacity)
	{
		// Clamps to 0..255; for example, 300 becomes 255 and -5 becomes 0.
		if (cellOpacity > 255)
		{
			cellOpacity = 255;
		}
		else if (cellOpacity < 0)
		{
			cellOpacity = 0;
		}
		this.cellOpacity = cellOpacity;
	}

	@Override
	public void setFillsViewportHeight(boolean fill)
	{
		// Stores only this class's flag and does not call super.
		fillsViewportHeight = fill;
	}

	/*
	 * Causes the JTable to fill the height of the viewport when the table
	 * height would otherwise be smaller.
	 */
	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		Container viewport = getParent();
		if (!(viewport instanceof JViewport))
		{
			return false;
		}
		// True only inside a JViewport when the flag is set and the preferred height is below the
		// viewport's. For example, preferred 160 in a 300 px viewport returns true.
		return fillsViewportHeight
				&& getPreferredSize().height < viewport.getHeight();
	}

	/**
	 * This method is overwritten because the changing the font must also cause
	 * the cell editor font to change as well.
	 * 
	 * @param font
	 */
	@Override
	public void setFont(Font font)
	{
		// Set old font temporary to make it accessible for a proper Event
		// later.
		Font old = getFont();

		// Only DefaultCellEditor instances get the new font, both the active editor and each
		// column's editor; other editor types keep theirs.
		if (getCellEditor() instanceof DefaultCellEditor)
		{
			((DefaultCellEditor) getCellEditor()).getComponent().setFont(font);
		}

		TableColumn column;
		int colCount = getColumnModel().getColumnCount();
		for (int i = 0; i < colCount; i++)
		{
			column = getColumnModel().getColumn(i);
			if (column.getCellEditor() instanceof DefaultCellEditor)
			{
				((DefaultCellEditor) column.getCellEditor()).getComponent()
						.setFont(font);
			}
		}

		super.setFont(font);
		// Fired after super.setFont, so listeners calling getFont see the new font.
		firePropertyChange(EVENT_FONT_CHANGED, old, font);
	}

	public void setDragSelectionEnabled(boolean enable)
	{
		this.dragSelectionEnabled = enable;
	}

	public boolean isDragSelectionEnabled()
	{
		return dragSelectionEnabled;
	}

	@Override
	public boolean isCellSelected(int row, int column)
	{
		// With drag selection off, a call from a method named canStartDrag, found in the three
		// innermost frames of the current stack trace, is answered true regardless of the real
		// selection. All other callers get the normal answer.
		if (!isDragSelectionEnabled())
		{
			StackTraceElement[] elms = Thread.currentThread().getStackTrace();
			int l = 3;
			for (int i = 0; i < l; i++)
			{
				if (elms[i].getMethodName().equals("canStartDrag"))
				{
					return true;
				}
			}
		}
		return super.isCellSelected(row, column);
	}

	public void setScrollFactor(int scrollFactor)
	{
		this.scrollFactor = scrollFactor;
	}

	/**
	 * Reports row and column changes alike as EVENT_SELECTION_CHANGED. The old value is null and
	 * the new value is an int[] of first and last index, so PropertyChangeSupport delivers it even
	 * when the same range repeats.
	 */
	private class SelectionListener implements ListSelectionListener
	{

		JTable table;

		SelectionListener(JTable newTable)
		{
			table = newTable;
		}

		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			// A change from a model whose kind of selection is not allowed fires no event.
			if ((e.getSource() == table.getSelectionModel())
					&& table.getRowSelectionAllowed())
			{
				// Row selection changed
				int first = e.getFirstIndex();
				int last = e.getLastIndex();
				firePropertyChange(EVENT_SELECTION_CHANGED, null,
						new int[]
						{
								first, last
						});
			}
			else if ((e.getSource() == table.getColumnModel()
					.getSelectionModel())
					&& table.getColumnSelectionAllowed())
			{
				// Column selection changed
				int first = e.getFirstIndex();
				int last = e.getLastIndex();
				firePropertyChange(EVENT_SELECTION_CHANGED, null,
						new int[]
						{
								first, last
						});
			}

			if (e.getValueIsAdjusting())
			{
				// The mouse button has not yet been released
			}
		}
	}

}
