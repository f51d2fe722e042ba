/*
 * Read-only table of perfusion curve characteristics: column 0 holds the row labels, and each
 * addColumn call appends one curve column with its name in row 0 and its formatted values below.
 * Row indices are fixed by the Characteristic enum; only the time-to-peak and peak-enhancement
 * rows are used unless all characteristics are enabled, which adds the wash-in, wash-out and
 * area-under-curve rows. refresh rebuilds the model with only the label column. Ctrl+C copies the
 * full table, and ColumnRenderer can bold one column, tint the name cells and show descriptions as
 * tooltips.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import com.fenvonor.jiveX.viewer.components.diagram.DiagramUtil;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class PerfusionStatsPanel extends JPanel {

	private static final String SECONDS_UNIT = "s";
	private static final String PER_SECOND_UNIT = "/s";
	private static final int ROW_PADDING = 2;

	/**
	 * Enum to define the rows of the default selection table
	 */
	enum Characteristic {

		// @formatter:off
		TTP(PerfusionResources.valueTtp, 1, PerfusionResources.descriptionTtp),
		PE(PerfusionResources.valuePe, 2, PerfusionResources.descriptionPe),
		WI(PerfusionResources.valueWi, 3, PerfusionResources.descriptionWi),
		WO(PerfusionResources.valueWo, 4, PerfusionResources.descriptionWo),
		AUC(PerfusionResources.valueAuc, 5, PerfusionResources.descriptionAuc);

		private String label;
		/**
		 * Table row of this characteristic; row 0 holds column names, so indices run from 1 to 5
		 * and must match declaration order for fromIndex.
		 */
		private int index;
		private String description;

		Characteristic(String label, int index, String description) {
			this.label = label;
			this.index = index;
			this.description = description;
		}

		private String getLabel() {
			return label;
		}

		private int getIndex() {
			return index;
		}

		private String getDescription() {
			return description;
		}

		/**
		 * Return the characteristic corresponding to the given index.
		 *
		 * @param index the row index
		 * @return the characteristic for this row
		 */
		private static Characteristic fromIndex(int index) {
			// Row 0 and rows past the last constant give null; otherwise the constant is found by
			// position, e.g. index 3 gives values()[2], which is WI.
			if ((index < 1) || (index > Characteristic.values().length)) {
				return null;
			}
			return Characteristic.values()[index - 1];
		}
		// @formatter:on
	}

	/**
	 * shortFormat always shows one decimal, e.g. 3 becomes "3.0"; preciseFormat shows one to
	 * three, e.g. 12.3456 becomes "12.346".
	 */
	final DecimalFormat shortFormat = new DecimalFormat("0.0");
	final DecimalFormat preciseFormat = new DecimalFormat("0.0##");

	/**
	 * The column set to display
	 */
	private enum ColumnSet {
		/**
		 * The count is the number of table rows: the name row plus two or five characteristic
		 * rows.
		 */
		STANDARD(3),
		ALL(6);

		private int count;

		ColumnSet(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}

	private ColumnSet columnSet = ColumnSet.STANDARD;
	JTable table;
	private DefaultTableModel tableModel;
	private HashMap<String, Color> columnColors = new HashMap<>();

	public PerfusionStatsPanel() {
		super(new CezanneMigLayout("fillx, gap 0, insets 0 5 0 5"));

		// The row count follows the same property that decides which rows are filled.
		if (isAllCharacteristicsEnabled()) {
			columnSet = ColumnSet.ALL;
		}

		table = new JTable();
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Needs Ctrl held with C; other modifiers being down does not block the copy.
				if (KeyEvent.VK_C == e.getKeyCode() && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK) {
					copySelection();
				}
			}
		});

		resetModel();
		add(table, "growx");
	}

	private void resetModel() {
		// One label column and one row per column set entry; every cell is read-only.
		tableModel = new DefaultTableModel(columnSet.getCount(), 1) {

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table.setCellSelectionEnabled(false);
		table.setModel(tableModel);
		fillRowLabels();
		// The colors belong to the curve columns just dropped, so they are cleared with the model.
		columnColors.clear();
	}

	/**
	 * Selection is normally off, so it is enabled just long enough to select every cell and run
	 * the table's "copy" action, then turned off again.
	 */
	protected void copySelection() {
		ActionEvent ev = new ActionEvent(table, ActionEvent.ACTION_FIRST, "copy");
		table.setCellSelectionEnabled(true);
		table.selectAll();
		table.getActionMap().get(ev.getActionCommand()).actionPerformed(ev);
		table.setCellSelectionEnabled(false);
	}

	/*
	 * Fill the first column with row headers
	 */
	private void fillRowLabels() {

		// Row 0 of the label column stays empty above the labels.
		setCellValue(Characteristic.TTP.getLabel(), Characteristic.TTP.getIndex(), 0);
		setCellValue(Characteristic.PE.getLabel(), Characteristic.PE.getIndex(), 0);

		if (isAllCharacteristicsEnabled()) {
			setCellValue(Characteristic.WI.getLabel(), Characteristic.WI.getIndex(), 0);
			setCellValue(Characteristic.WO.getLabel(), Characteristic.WO.getIndex(), 0);
			setCellValue(Characteristic.AUC.getLabel(), Characteristic.AUC.getIndex(), 0);
		}
	}

	/*
	 * Set the given value to the given cell and adjust the row height to the maximum height
	 * required by any cell.
	 */
	private void setCellValue(String value, int row, int column) {
		table.setValueAt(value, row, column);
		adjustRowHeights();
	}

	/*
	 * Set the row height to the maximum height required by any cell to display its content.
	 */
	private void adjustRowHeights() {

		// Before the table is displayed there is no Graphics to measure with, so heights stay
		// unchanged until a later call.
		Graphics g = table.getGraphics();
		if (g == null) {
			return;
		}
		int maxHeight = Integer.MIN_VALUE;

		int cols = table.getColumnCount();
		int rows = table.getRowCount();

		for (int col = 0; col < cols; col++) {
			for (int row = 0; row < rows; row++) {
				String text = (String) table.getValueAt(row, col);
				if (text != null) {
					// Only cells holding text count; the tallest one sets one height for all rows.
					maxHeight = (int) Math.max(maxHeight, DiagramUtil.measureText(g, text, table).getHeight());
				}
			}
		}
		// Two pixels are added to the tallest text, e.g. a height of 14 becomes 16.
		table.setRowHeight(maxHeight + ROW_PADDING);
	}

	public void addColumn(String name, Color color, PerfusionCharacteristics characteristics, boolean bold) {

		// Read before the column is added, so it equals the new column's index, e.g. 1 when only
		// the label column exists.
		int col = table.getModel().getColumnCount();
		tableModel.addColumn(name);
		columnColors.put(name, color);

		if (bold) {
			// Installs a renderer for all Object cells that bolds this column by name; a later
			// bold column replaces it.
			table.setDefaultRenderer(Object.class, new ColumnRenderer(name));
		}

		// fill single lines
		setCellValue(name, 0, col);
		setCellValue(formatValue(characteristics.getTimeToPeak(), SECONDS_UNIT, preciseFormat), 1, col);
		// Values get a space and their unit appended, so unitless values end in a trailing space,
		// e.g. "3.0 ".
		setCellValue(formatValue(characteristics.getPeakEnhancement(), "", shortFormat), 2, col);
		if (isAllCharacteristicsEnabled()) {
			setCellValue(formatValue(characteristics.getWashIn(), PER_SECOND_UNIT, preciseFormat), 3, col);
			setCellValue(formatValue(characteristics.getWashOut(), PER_SECOND_UNIT, preciseFormat), 4, col);
			setCellValue(formatValue(characteristics.getAreaUnderCurve(), "", shortFormat), 5, col);
		}

	}

	private boolean isAllCharacteristicsEnabled() {
		// True when the property is unset or equals "true" ignoring case; any other value limits
		// the table to the first two characteristics.
		return null == System.getProperty("jx.viewer.features.perfusion.enableAllCharacteristics") || Boolean.getBoolean("jx.viewer.features.perfusion.enableAllCharacteristics");
	}

	private String formatValue(double value, String unit, DecimalFormat format) {
		return appendUnit(format.format(value), unit);
	}

	private String appendUnit(String value, String unit) {
		return new StringBuilder(value).append(" ").append(unit).toString();
	}

	/**
	 * Empty the table.
	 */
	void refresh() {
		resetModel();
	}

	int getLastColumnIndex() {
		// With only the label column this gives 0.
		return tableModel.getColumnCount() - 1;
	}

	/**
	 * Cell renderer that highlights one column and shows tooltips for the row headers
	 */
	final class ColumnRenderer extends JLabel implements TableCellRenderer {

		private final String highlightedColumn;

		public ColumnRenderer(String column) {
			super();
			this.highlightedColumn = column;
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// Built on each call so its default renderer can supply the look-and-feel colors for
			// this cell.
			JTable dummyJTable = new JTable(jTable.getModel().getRowCount(), jTable.getModel().getColumnCount());
			String columnName = jTable.getColumnName(column);
			if (highlightedColumn.equals(columnName)) {
				setFont(getFont().deriveFont(Font.BOLD));
			} else {
				setFont(jTable.getFont());
			}

			// Use the renderer of a dummy JTable to get the default colors
			Component c = jTable.prepareRenderer(dummyJTable.getCellRenderer(row, column), row, column);

			// Curve name cells take their column's color after Palette.applyBrightness; all other
			// cells keep the default colors.
			if (row == 0 && column > 0) {
				setBackground(Palette.applyBrightness(columnColors.get(columnName)));
			} else {
				setBackground(c.getBackground());
			}
			setForeground(c.getForeground());

			if (column == 0) {
				// Row headers get the characteristic's description as tooltip; row 0 has none.
				Characteristic characteristic = Characteristic.fromIndex(row);
				String desc = characteristic != null ? characteristic.getDescription() : null;
				setToolTipText(desc);
			} else {
				setToolTipText(null);
			}

			if (value instanceof String) {
				setText((String) value);
			} else {
				setText("");
			}

			return this;
		}
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The table is shown or hidden together with the panel.
		table.setVisible(aFlag);
	}


}
