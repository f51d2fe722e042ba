/*
 * Contract for a text content item that holds a label text along with language, character set,
 * encoding, format name and note. Each of these has a setter and a getter, and all of them declare
 * InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;

public interface TextContentItem extends ContentItem {
    public void setLabelText(String labelTextValue) throws InvalidDataException;

    public String getLabelText() throws InvalidDataException;

    public void setLanguage(String language) throws InvalidDataException;

    public String getLanguage() throws InvalidDataException;

    public void setCharacterSet(String characterSet) throws InvalidDataException;

    public String getCharacterSet() throws InvalidDataException;

    public void setEncoding(String encoding) throws InvalidDataException;

    public String getEncoding() throws InvalidDataException;

    public void setFormatName(String formatName) throws InvalidDataException;

    public String getFormatName() throws InvalidDataException;

    public void setNote(String note) throws InvalidDataException;

    public String getNote() throws InvalidDataException;

    /**
     * clearValue is the only method declared here that declares NoValidValueIndexException rather
     * than InvalidDataException.
     */
    public void clearValue() throws NoValidValueIndexException;
}
