/*
 * Serializable holder for the film size ID of the printer in use, set at construction or later.
 */
package com.fenvonor.dicomTk.print;

import java.io.Serializable;

/**
 * Helper class to store currently used printer information.
 *
 */
public class PrinterConfigurationValue implements Serializable {

    static final long serialVersionUID = 7285481913206532865L;
    private String filmSizeID;

    public PrinterConfigurationValue() {

    }

    public PrinterConfigurationValue(String filmSizeID) {
        this.filmSizeID = filmSizeID;
    }

    public String getFilmSizeID() {
        return filmSizeID;
    }

    public void setFilmSizeID(String filmSizeID) {
        this.filmSizeID = filmSizeID;
    }

    @Override
    public String toString() {
        // Concatenating with "" turns an unset ID into the text "null" instead of throwing.
        return "" + filmSizeID;
    }
}
