/*
 * Holds one lead grid layout: its rows, columns, a count of additional leads, a name and a label,
 * plus the lead order, size, spacing and value settings that a GridLayout2 carries. There are two
 * ways to build a layout. The name constructor parses an "R x C" or "R x C + A" string itself.
 * applyLayout, which configure also reaches, gets the dimensions from
 * WaveformUtils.prepareLayoutMap and then rebuilds the name from them. clone copies each field
 * into a fresh instance, and equality and hashing use only the name and label.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;

public class LeadLayout2 implements GridLayout2, Cloneable {

	@Override
	public void applyLayout(int leadCount, String layout, boolean orderByStandards) {

		// With no layout given and orderByStandards set, a 15-lead record gets 15 rows of 1 column
		// and a record of 12 or fewer leads gets 6 rows of 2. The 15 check comes first. Every
		// other null case falls back to DEFAULT_ORDER.
		if ((layout == null && leadCount == 15 && orderByStandards)) {
			layout = "15 x 1";
		} else if ((layout == null && leadCount <= 12 && orderByStandards)) {
			layout = "6 x 2";
		} else if (layout == null) {
			layout = DEFAULT_ORDER;
		}

		// The map is read for "rows" and "columns", and for "additional" only when it holds more
		// than two entries.
		HashMap<String, Integer> dimensions = WaveformUtils.prepareLayoutMap(layout, leadCount);

		int rows;
		int columns;

		rows = dimensions.get("rows");
		columns = dimensions.get("columns");

		// If the grid cells don't match the lead count, the standard grid for that size is used
		// instead. For example, 12 leads asked as "4 x 4" give 16 cells, which is not 12, so "6 x
		// 2" is used; 15 leads asked as "4 x 3" give 12 cells, so "15 x 1" is used.
		if (leadCount != (rows * columns)) {
			if (leadCount <= 12) {
				// set default layout for 12 lead
				dimensions = WaveformUtils.prepareLayoutMap("6 x 2", leadCount);
			} else {
				// set default layout for 15 lead
				dimensions = WaveformUtils.prepareLayoutMap("15 x 1", leadCount);
			}
			rows = dimensions.get("rows");
			columns = dimensions.get("columns");
		}

		// The name and label are rebuilt from the resolved dimensions, so they can differ from the
		// string passed in. For example, rows 3, columns 4 and additional 1 give "3 x 4 + 1".
		StringBuilder sb = new StringBuilder();
		sb.append(rows).append(" x ").append(columns);

		if (dimensions.size() > 2) {
			int additional = dimensions.get("additional");
			setAdditional(additional);
			sb.append(" + ").append(additional);
		} else {
			// Resetting to 0 keeps a previous layout's additional count from carrying over.
			setAdditional(0);
		}

		setRows(rows);
		setColumns(columns);
		String name = sb.toString();
		setName(name);
		setLabel(name);
	}

	/**
	 * Takes the dimensions as given without parsing the name, so additional stays 0.
	 */
	public LeadLayout2(String name, String label, int rows, int columns) {
		this.name = name;
		this.label = label;
		this.rows = rows;
		this.columns = columns;
	}

	public LeadLayout2() {
		super();
	}

	/**
	 * name must not be null, since both parsers split it. parseColumns also sets additional, so "3
	 * x 4 + 1" gives rows 3, columns 4 and additional 1.
	 */
	public LeadLayout2(String name) {
		this.name = name;
		this.label = name;
		this.rows = parseRows(name);
		this.columns = parseColumns(name);
	}

	/**
	 * Reads the text before " x " as the row count; without " x " the whole string is parsed. A
	 * non-number is logged and replaced by the 6 of "6 x 2".
	 */
	private int parseRows(String layout) {
		int result = 0;
		String[] tokens = layout.split(" x ");
		if (tokens.length > 0) {
			try {
				result = Integer.valueOf(tokens[0]);
			} catch (NumberFormatException nfe) {
				logger.error("Lead layout is misconfigured with the value " + tokens[0]
						+ ". Please set lead layout to an 'Integer x Integer' value", nfe);
				String[] defaultTokens = "6 x 2".split(" x ");
				result = Integer.valueOf(defaultTokens[0]);
			}
		}
		return result;
	}

	/**
	 * Reads the text after " x " as the column count. When that text holds "+", it is split on " +
	 * " into columns and additional. With no second part, for example "12", columns stay 0 and
	 * additional is left as it was. A non-number is logged and replaced by the 2 of "6 x 2".
	 */
	private int parseColumns(String layout) {
		int result = 0;
		String[] tokens = layout.split(" x ");
		if (tokens.length > 1) {
			try {
				if (tokens[1].contains("+")) {
					tokens = tokens[1].split(" \\+ ");
					result = Integer.valueOf(tokens[0]);
					additional = Integer.valueOf(tokens[1]);
				} else {
					result = Integer.valueOf(tokens[1]);
					additional = 0;
				}
			} catch (NumberFormatException nfe) {
				logger.error("Lead layout is misconfigured with the value " + tokens[1]
						+ ". Please set lead layout to an 'Integer x Integer' value", nfe);
				String[] defaultTokens = "6 x 2".split(" x ");
				result = Integer.valueOf(defaultTokens[1]);
			}
		}
		return result;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public int getRows() {
		return rows;
	}

	@Override
	public int getColumns() {
		return columns;
	}

	@Override
	public int getAdditional() {
		return additional;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setRows(int rows) {
		this.rows = rows;
	}

	@Override
	public void setColumns(int columns) {
		this.columns = columns;
	}

	@Override
	public void setAdditional(int additional) {
		this.additional = additional;
	}

	/**
	 * Clones a LeadLayout.
	 * 
	 * @return the cloned LeadLayout.
	 */

	public Object clone() {

		// The copy is a new LeadLayout2 filled field by field. The leadIndices and values arrays
		// are passed by reference, so both instances share them. spacing is assigned directly
		// because the class has no setter for it. If CloneNotSupportedException is caught, the
		// failure is logged and null is returned.
		LeadLayout2 clone = null;

		try {
			super.clone();
			clone = new LeadLayout2();
			clone.setName(this.name);
			clone.setLabel(this.label);
			clone.setRows(this.rows);
			clone.setColumns(this.columns);
			clone.setAdditional(this.additional);
			clone.setLeadIndices(this.leadIndices);
			clone.setOrder(this.order);
			clone.setWidth(this.width);
			clone.setHeight(this.height);
			clone.spacing = this.spacing;
			clone.setValues(this.values);
		} catch (CloneNotSupportedException ce) {
			logger.error("Cloning of data model class not supported.", ce);
		}
		return clone;
	}

	@Override
	public int hashCode() {
		// Only name and label go into the hash, matching equals. Two layouts with the same name
		// and label but different dimensions or lead order therefore count as equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LeadLayout2 other = (LeadLayout2) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		return true;
	}

	@Override
	public void setLeadIndices(Integer[] leadIndices) {
		this.leadIndices = leadIndices;
	}

	@Override
	public Integer[] getLeadIndices() {
		return leadIndices;
	}

	/**
	 * GridLayout2's name for applying a layout: same arguments (the lead count, the layout name and
	 * whether a missing name falls back to the standard grid), so it applies the layout.
	 */
	@Override
	public void configure(int value, String line, boolean grid) {
		applyLayout(value, line, grid);
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getSpacing() {
		return spacing;
	}

	@Override
	public void setValues(Integer[] values) {
		this.values = values;
	}

	@Override
	public Integer[] getValues() {
		return values;
	}

	private String name;
	private String label;
	private int rows;
	private int columns;
	/**
	 * The number after " + " in the layout name, or 0 when the layout has none.
	 */
	private int additional;
	private Integer[] leadIndices;
	// GridLayout2 values that this layout holds apart from its rows, columns and lead order; the
	// clone copies them too.
	private int order;
	private int width;
	private int height;
	private int spacing;
	private Integer[] values;

	/**
	 * The layout string applyLayout uses when none is given and no standard grid applies; its
	 * dimensions come from prepareLayoutMap.
	 */
	private static final String DEFAULT_ORDER = "lead order";

	/**
	 * Used by the parse fallbacks and by a failed clone.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
}
