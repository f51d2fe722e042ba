/*
 * Mutable lead spacing value implementing LeadSpacing. setSpacingAndUnit derives the label from
 * the spacing, while the plain setters change one field each and can leave label and spacing out
 * of step. Equality and hashing look only at label and unit, so spacing counts only through a
 * label derived from it.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;

public class LeadSpacingModel implements LeadSpacing, WaveformResourceKeys,  Cloneable {

    /** The program logger instance */
    private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");

    // ****************************************************************************************************
    // Fields
    // ****************************************************************************************************

    private String label;

    /**
     * A negative value makes setSpacingAndUnit store a resource key as the label instead of the
     * number.
     */
    private int spacing;

    private String unit;


    // ****************************************************************************************************
    // Contructor
    // ****************************************************************************************************

    public LeadSpacingModel() {
    }

    /**
     * Stores the three values as given, without deriving the label from spacing; the no-argument
     * constructor leaves label and unit null and spacing 0.
     */
    public LeadSpacingModel(String label, int spacing, String unit) {
        super();
        this.label = label;
        this.spacing = spacing;
        this.unit = unit;
    }

    // ****************************************************************************************************
    // Getters
    // ****************************************************************************************************

    public String getLabel() {
        // Both branches return the stored label unchanged, whatever the sign of spacing.
        if (spacing<0) {
            return label;
        } else {
            return label;
        }
    }
    public int getSpacing() {
        return spacing;
    }

    public String getUnit() {
        return unit;
    }


    // ****************************************************************************************************
    // Setter
    // ****************************************************************************************************


    public void setLabel(String label) {
        this.label = label;
    }
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSpacingAndUnit(int spacing, String unit) {
        // Derives the label before storing the numbers: -1 gives the resource key
        // text.AUTOMATIC_LEAD_SPACING_SHORT and 10 gives "10"; the unit is not part of the label.
        if (spacing<0) {
            setLabel("text.AUTOMATIC_LEAD_SPACING_SHORT");
        } else {
            setLabel(String.valueOf(spacing));
        }
        setSpacing(spacing);
        setUnit(unit);
    }


    // ****************************************************************************************************
    // Implementation hash code equals
    // ****************************************************************************************************

    public Object clone()
    {
        try {
            // The copy is a fresh LeadSpacingModel filled through the three setters, and the
            // object from super.clone is not used. On CloneNotSupportedException the error is
            // logged and null returned.
            super.clone();
            LeadSpacing c = new LeadSpacingModel();
            c.setLabel(label);
            c.setSpacing(spacing);
            c.setUnit(unit);
            return c;
        } catch (CloneNotSupportedException ex) {
            logger.error("Cloning of data model class not supported.", ex);
            return null;
        }
    }

    /**
     * Implement the hash code method based on all attributes used in equals.
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hashes label and unit only, with null counting as 0, to match equals; two models that
        // differ only in spacing hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result+ ((label == null) ? 0 : label.hashCode());
        result = prime * result+ ((unit == null) ? 0 : unit.hashCode());
        return result;
    }

    /**
     * Implementing the equals method using the label and unit values.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance is never equal to a
        // LeadSpacingModel even with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LeadSpacingModel other = (LeadSpacingModel) obj;
        // Null-safe comparison: two null labels are equal, but null against a value is not; the
        // unit check below follows the same rule.
        if (label == null)
        {
            if (other.label != null) {
                return false;
            }
        }
        else if (!label.equals(other.label)) {
            return false;
        }
        if (unit == null)
        {
            if (other.unit != null) {
                return false;
            }
        }
        else if (!unit.equals(other.unit)) {
            return false;
        }
        return true;
    }

}
