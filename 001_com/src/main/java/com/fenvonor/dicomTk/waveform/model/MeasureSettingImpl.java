package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * The type Measure setting impl.
 */
public class MeasureSettingImpl implements ItemLabel, Cloneable {

    /**
     * One static logger is shared by every instance.
     */
    private static Logger log = LoggerFactory.getInstance("jx.gui.waveform");

    private String text;
    private int spacing;
    private String label;
    /**
     * Instantiates a new Measure setting impl.
     */
    public MeasureSettingImpl() {
    }

    /**
     * Instantiates a new Measure setting impl.
     *
     * @param textStr    the text str
     * @param spacingStr the spacing str
     * @param measureStr the measure str
     */
    public MeasureSettingImpl(String textStr, int spacingStr, String measureStr) {
        super();
        this.text = textStr;
        this.spacing = spacingStr;
        this.label = measureStr;
    }


    /**
     * Gets text.
     *
     * @return the text
     */
    @Override
    public String getText() {
        if (spacing < 0) {
            return text;
        } else {
            return text;
        }
    }

    /**
     * Gets spacing.
     *
     * @return the spacing
     */
    @Override
    public int getSpacing() {
        return spacing;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    @Override
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets spacing.
     *
     * @param spacing the spacing
     */
    @Override
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets spacing and label.
     *
     * @param spacing the spacing
     * @param label   the label
     */
    @Override
    public void setSpacingAndLabel(int spacing, String label) {
        // A negative spacing sets the text to the fixed key text.AUTOMATIC_LEAD_SPACING_SHORT.
        // Zero or more sets it to the number as text, so 25 gives "25". The argument decides, not
        // the old field.
        if (spacing < 0) {
            setText("text.AUTOMATIC_LEAD_SPACING_SHORT");
        } else {
            setText(String.valueOf(spacing));
        }
        setSpacing(spacing);
        setLabel(label);
    }

    /**
     * Copy lead spacing.
     *
     * @return the lead spacing
     */
    @Override
    public Object clone() {

        // Builds a fresh instance field by field. Text and label are immutable Strings, so sharing
        // them keeps the copy independent.
        try {
            super.clone();

            ItemLabel newLabel = new MeasureSettingImpl();

            newLabel.setText(text);
            newLabel.setSpacing(spacing);
            newLabel.setLabel(label);

            return newLabel;

        } catch (CloneNotSupportedException e) {
            log.error("Cloning of data model class not supported.", e);
            return null;
        }
    }

    /**
     * Only text and label are hashed, matching equals; spacing is left out.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result  + ((label == null) ? 0 : label.hashCode());
        return result;
    }

    /**
     * Spacing is not compared, so spacings of 10 and 20 with the same text and label are equal.
     * setSpacing alone leaves the text as it was; only setSpacingAndLabel keeps text and spacing
     * in step.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals an instance of this
        // class.
        if (getClass() != obj.getClass())
            return false;
        MeasureSettingImpl other = (MeasureSettingImpl) obj;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        return true;
    }
    
    

}
