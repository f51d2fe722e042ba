/*
 * Defines a content item that carries a settable laterality code, together with an associated
 * person observer item, a text item and a presence flag.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

public interface LateralityItem extends ContentItem {
    public void setLateralityCode(DicomCode lateralityCode) throws InvalidDataException;

    public DicomCode getLateralityCode() throws InvalidDataException;

    public PersonObserverItem getPersonObserver();

    public TextContentItem getTextItem();

    public boolean isPresent();
}
