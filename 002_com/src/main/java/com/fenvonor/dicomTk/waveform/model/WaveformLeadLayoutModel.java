/*
 * Holds one waveform lead layout: a grid of rows by columns, an optional count of additional
 * leads, a label and value string in the form "R x C" or "R x C + A", and a lead order array. The
 * String constructor parses that form through getRowsFromValue and getColumnsFromValue, using the
 * parts of "6 x 2" when the text does not parse. setLeadLayoutModel instead picks a value from the
 * lead count, gets rows, columns and any additional count from WaveformUtils.prepareLayoutMap, and
 * writes a normalized string back to both label and value. Equality and hashing look only at label
 * and value.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;

public class WaveformLeadLayoutModel implements IWaveformLeadLayoutModel, Cloneable {

    private String label;
    private String value;
    private int rows;
    private int columns;
    /**
     * Extra leads shown outside the rows x columns grid, taken from the " + A" suffix; stays 0
     * unless parsed or set.
     */
    private int additionalLeads;
    private Integer[] leadOrder;

    /**
     * Fallback value passed to prepareLayoutMap when no value is given and the lead count is
     * neither 15 nor at most 12 on a 12-lead ECG.
     */
    private final static String DEFAULT_GENERAL_ECG_LAYOUT = "lead order";
    private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

    /**
     * Lead layout model.
     */
    public WaveformLeadLayoutModel() {

    }

    /**
     * Constructor of the WaveformLeadLayoutModel.
     * 
     * @param label The layout label, like "6 x 2".
     * @param value The layout value, like "6 x 2".
     * @param rows  The number of rows in the layout.
     * @param columns The number of columns in the layout.
     */
    public WaveformLeadLayoutModel(String label, String value, int rows, int columns) {

        this.label = label;
        this.value = value;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * Constructor of the WaveformLeadLayoutModel.
     * 
     * @param value The layout value, like "6 x 2".
     */
    public WaveformLeadLayoutModel(String value) {
        
        // The value must not be null, because split is called on it. getColumnsFromValue also sets
        // additionalLeads as a side effect, so "6 x 2 + 1" gives rows 6, columns 2 and
        // additionalLeads 1. Label and value keep the given text even when parsing falls back to
        // the "6 x 2" parts.
        this.label = value;
        this.value = value;
        this.rows = getRowsFromValue(value);
        this.columns = getColumnsFromValue(value);
    }

    /** {@inheritDoc} */
    @Override
    public String getLabel() {

        return label;
    }

    /** {@inheritDoc} */
    @Override
    public String getValue() {

        return value;
    }

    /** {@inheritDoc} */
    @Override
    public int getRows() {

        return rows;
    }

    /** {@inheritDoc} */
    @Override
    public int getColumns() {

        return columns;
    }

    /** {@inheritDoc} */
    @Override
    public int getAdditionalLeads() {

        return additionalLeads;
    }

    /** {@inheritDoc} */
    @Override
    public void setLabel(String label) {

        this.label = label;
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(String value) {

        this.value = value;
    }

    /** {@inheritDoc} */
    @Override
    public void setRows(int rows) {

        this.rows = rows;
    }

    /** {@inheritDoc} */
    @Override
    public void setColumns(int columns) {

        this.columns = columns;
    }

    /** {@inheritDoc} */
    @Override
    public void setAdditionalLeads(int additionalLeads) {

        this.additionalLeads = additionalLeads;
    }

    /** {@inheritDoc} */
    @Override
    public void setLeadLayoutModel(int numberOfLeads, String value, boolean is12LeadECG) {

        // Pick a default layout when none is given
        if (value == null) {

            // Only a 12-lead ECG gets a grid default: exactly 15 leads gives "15 x 1", and 12 or
            // fewer gives "6 x 2". For example, 13 leads on a 12-lead ECG uses the general layout
            // string.
            if (numberOfLeads == 15 && is12LeadECG) {

                value = "15 x 1";
            } else if (numberOfLeads <= 12 && is12LeadECG) {

                value = "6 x 2";
            } else {

                value = DEFAULT_GENERAL_ECG_LAYOUT;
            }
        }
        // The map is read for Integer entries "rows" and "columns", and for "additional" when it
        // holds more than two entries.
        HashMap layout = WaveformUtils.prepareLayoutMap(value, numberOfLeads);
        int currentRows = (Integer) layout.get("rows");
        int currentColumns = (Integer) layout.get("columns");

        // The check ignores additional leads. For example, 12 leads with "4 x 4" gives 16, which
        // does not match, so "6 x 2" is used. Fifteen leads with a mismatching grid fall back to
        // "15 x 1". The second map is not checked again.
        if (numberOfLeads != (currentRows * currentColumns)) {

            // Fall back to a standard layout when the grid does not fit the number of leads
            if (numberOfLeads > 12) {

                value = "15 x 1";
            } else {

                value = "6 x 2";
            }
            layout = WaveformUtils.prepareLayoutMap(value, numberOfLeads);
            currentRows = (Integer) layout.get("rows");
            currentColumns = (Integer) layout.get("columns");
        }

        // Set label and value of layout model here
        value = String.valueOf(currentRows) + " x " + String.valueOf(currentColumns);

        // A rows 6, columns 2, additional 3 result gives the value "6 x 2 + 3". Otherwise the
        // count is reset to 0, so a count from an earlier call does not remain.
        if (layout.size() > 2) {

            int currentAdditionalLeads = (Integer) layout.get("additional");

            this.setAdditionalLeads(currentAdditionalLeads);
            value += " + " + String.valueOf(currentAdditionalLeads);
        } else {

            this.setAdditionalLeads(0);
        }

        this.setRows(currentRows);
        this.setColumns(currentColumns);
        // Label and value both get the normalized text, not the caller's string, so equals and
        // hashCode compare the normalized form.
        this.setLabel(value);
        this.setValue(value);
    }

    /**
     * Takes the integer before the first " x ". The spaces are required: "6x2" does not split,
     * fails to parse, is logged, and yields 6. The initial 0 is returned only if split gives no
     * elements.
     */
    private int getRowsFromValue(String value) {

        int numberOfRows = 0;
        String[] rows = value.split(" x ");

        if (rows.length > 0) {
            try {
                numberOfRows = Integer.valueOf(rows[0]);
            } catch (NumberFormatException e) {

                logger.error(
                        "Lead layout is misconfigured with the value " + rows[0]
                                + ". Please set lead layout to an 'Integer x Integer' value",
                        e);
                rows = "6 x 2".split(" x ");
                numberOfRows = Integer.valueOf(rows[0]);
            }
        }
        return numberOfRows;
    }

    /**
     * Reads the text after " x ", splitting off a " + A" suffix into additionalLeads. For example,
     * "6 x 2" gives 2 and resets additionalLeads to 0. With fewer than two parts, it logs and
     * parses the "6 x 2" parts instead. A parse failure logs and returns 2.
     */
    private int getColumnsFromValue(String value) {

        int numberOfColumns = 0;
        String[] columns = value.split(" x ");

        if (columns.length < 2) {

            logger.error("Lead layout is misconfigured with the value " + value + ". Please set lead layout to an 'Integer x Integer' value");
            columns = "6 x 2".split(" x ");
        }

        if (columns.length > 1) {
            try {
                if (columns[1].contains("+")) {

                    columns = columns[1].split(" \\+ ");

                    numberOfColumns = Integer.valueOf(columns[0]);
                    this.additionalLeads = Integer.valueOf(columns[1]);
                } else {

                    numberOfColumns = Integer.valueOf(columns[1]);
                    this.additionalLeads = 0;
                }
            } catch (NumberFormatException e) {

                logger.error("Lead layout is misconfigured with the value " + columns[1] + ". Please set lead layout to an 'Integer x Integer' value", e);
                columns = "6 x 2".split(" x ");
                numberOfColumns = Integer.valueOf(columns[1]);
            }
        }

        return numberOfColumns;
    }

    /**
     * Clone a <i>WaveformLeadLayoutModel</i> object.
     * 
     * @return cloned waveform lead layout model of type <i>IWaveformLeadLayoutModel</i>.
     */
    @Override
    public Object clone() {

        // The copy is built through setters on a new instance, and the result of super.clone() is
        // not used. The leadOrder array is passed by reference, so the clone and this model share
        // it.
        try {
            super.clone();
            IWaveformLeadLayoutModel clone = new WaveformLeadLayoutModel();

            clone.setLabel(this.label);
            clone.setValue(this.value);
            clone.setRows(this.rows);
            clone.setColumns(this.columns);
            clone.setAdditionalLeads(this.additionalLeads);
            clone.setLeadOrder(this.leadOrder);

            return clone;
        } catch (CloneNotSupportedException e) {

            logger.error("Cloning of data model class not supported.", e);
        }

        return null;
    }

    /**
     * Get hash code of this <i>WaveformLeadLayoutModel</i> object.
     * 
     * @return generated hash code.
     */
    @Override
    public int hashCode() {

        // Uses only label and value, matching equals. Rows, columns, additional leads and lead
        // order do not affect the hash.
        final int prim = 31;
        int result = 1;

        result = prim * result + ((label == null) ? 0 : label.hashCode());
        result = prim * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /**
     * Check equality to another object.
     * 
     * @param obj The object to check against.
     * @return <i>true</i> if equal to passed object, <i>false</i> otherwise.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance.
        if (!(obj.getClass() == this.getClass())) {

            return false;
        }

        WaveformLeadLayoutModel other = (WaveformLeadLayoutModel) obj;

        if (label == null) {

            if (other.label != null) {

                return false;
            }
        } else if (!label.equals(other.label)) {

            return false;
        }

        if (value == null) {

            if (other.value != null) {

                return false;
            }
        } else if (!value.equals(other.value)) {

            return false;
        }

        return true;
    }

    @Override
    public void setLeadOrder(Integer[] leadOrder) {
        
        // Stores the caller's array itself, so later changes to it show through getLeadOrder.
        this.leadOrder = leadOrder;
    }

    @Override
    public Integer[] getLeadOrder() {
        
        return leadOrder;
    }
}
