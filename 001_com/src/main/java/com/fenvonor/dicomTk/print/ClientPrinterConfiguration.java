/*
 * Holds the settings a client offers for one printer: name, description, copy count, orientation
 * and film-size choices, the display-format table, and the DICOM node it prints to.
 * getSupportedLayouts ties these together. It reads the currently selected film size and
 * orientation and looks up the matching set of layouts in the DisplayFormatDefinition. Apart from
 * that lookup, the members only store and return what they are given.
 */
package com.fenvonor.dicomTk.print;

import com.fenvonor.tools.util.set.RangeSelectedInt;
import com.fenvonor.tools.util.set.SelectedSet;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class ClientPrinterConfiguration implements Serializable
{

    static final long serialVersionUID = -5399392163214073910L;

    
    private String name;
    
    private String description;
    
    private RangeSelectedInt copies;
    
    /**
     * Orientation choices; the selected value, cast to String, is the second lookup key for
     * layouts.
     */
    private OrientationSelectedSet orientation;
    
    /**
     * Table of layouts by film size and orientation. getSupportedLayouts dereferences it without a
     * check.
     */
    private DisplayFormatDefinition displayFormat;
    
    /**
     * Film-size choices; the selected value, cast to String, is the first lookup key for layouts.
     */
    private SelectedSet filmSizeID;
    
    private String dicomNodeName;
    
    
    /**
     * Stays false until set, since nothing else assigns it.
     */
    private boolean supportsRequestedImageSize;        

    
    
    
    
    public String getName()
    {
        return name;
    }

    
    public void setName(String name)
    {
        this.name = name;
    }

    
    public String getDescription()
    {
        return description;
    }

    
    public void setDescription(String description)
    {
        this.description = description;
    }

    
    public RangeSelectedInt getCopies()
    {
        return copies;
    }

    
    public void setCopies(RangeSelectedInt copies)
    {
        this.copies = copies;
    }

    
    public OrientationSelectedSet getOrientation()
    {
        return orientation;
    }

    
    public void setOrientation(OrientationSelectedSet orientation)
    {
        this.orientation = orientation;
    }

    
    public DisplayFormatDefinition getDisplayFormat()
    {
        return displayFormat;
    }

    
    public void setDisplayFormat(DisplayFormatDefinition displayFormat)
    {
        this.displayFormat = displayFormat;
    }

    
    public SelectedSet getFilmSizeID()
    {
        return filmSizeID;
    }

    
    public void setFilmSizeID(SelectedSet filmSizeID)
    {
        this.filmSizeID = filmSizeID;
    }

    
    public String getDicomNodeName()
    {
        return dicomNodeName;
    }

    
    public void setDicomNodeName(String dicomNodeName)
    {
        this.dicomNodeName = dicomNodeName;
    }
    
    /**
     * Finds the layouts for the selected film size and orientation. A missing selection becomes
     * the "*" wildcard in DisplayFormatDefinition. The selected values must be Strings.
     * displayFormat must be set. If no entry matches, the result is empty.
     */
    public Set getSupportedLayouts()
    {
        String filmSize   = null;
        String selectedOrientation = null;
        if (getFilmSizeID() != null)
            filmSize  = (String)getFilmSizeID().getSelectedValue();
        if (getOrientation() != null)
            selectedOrientation = (String)getOrientation().getSelectedValue();
        
        // Falls back first by film size, then by orientation. For example, if the selection is
        // "14INX17IN" and "PORTRAIT" but the table holds only a "*" film size with a "*"
        // orientation, that "*"/"*" set is returned.
        DisplayFormatRangeSelectedSet displayFormats = getDisplayFormat().getDisplayFormatRangeSelectedSet(filmSize, selectedOrientation);
        // Null comes back only when neither the film size nor "*" has a table, or when the chosen
        // table has neither the orientation nor "*".
        if (displayFormats == null)
            return Collections.EMPTY_SET;
        return displayFormats.getValues();
    }
    
    public boolean isSupportsRequestedImageSize() {
        return supportsRequestedImageSize;
    }

    public void setSupportsRequestedImageSize(boolean supportsRequestedImageSize) {
        this.supportsRequestedImageSize = supportsRequestedImageSize;
    }
    
}
