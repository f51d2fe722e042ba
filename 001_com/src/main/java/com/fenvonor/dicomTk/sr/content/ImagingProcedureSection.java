/*
 * Contract for a procedure section that exposes a ContentList, a ContentValue, required and
 * completed flags with setters, procedure and outcome codes, and narrative and layout nodes. It
 * also manages two indexed collections, each with add, remove-by-index, get-by-index, whole-vector
 * and count methods.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.ContentNode;

import java.util.Vector;

public interface ImagingProcedureSection extends ContentItem {
    public ContentList getContentList() throws InvalidDataException;

    public ContentValue getContentValue() throws InvalidDataException;

    public boolean isRequired() throws InvalidDataException;

    public void setRequired(boolean required) throws InvalidDataException;

    public DicomCode getProcedureCode() throws InvalidDataException;

    public boolean isCompleted() throws InvalidDataException;

    public void setCompleted(boolean completed) throws InvalidDataException;

    public DicomCode getOutcomeCode() throws InvalidDataException;

    /**
     * setDocument, removeItemAt, getDocumentAt, getItems and getItemCount make up the ConceptValue
     * collection.
     */
    public void setDocument(ConceptValue conceptValue) throws InvalidDataException;

    public void removeItemAt(int i) throws InvalidDataException;

    public ConceptValue getDocumentAt(int i) throws InvalidDataException;

    public Vector getItems();

    public int getItemCount() throws InvalidDataException;

    /**
     * addItem, removeEntryAt, getEntryAt, getEntries and getEntryCount make up the ItemListAccess
     * collection.
     */
    public void addItem(ItemListAccess item) throws InvalidDataException;

    public void removeEntryAt(int i) throws InvalidDataException;

    public ItemListAccess getEntryAt(int i) throws InvalidDataException;

    public Vector getEntries();

    public int getEntryCount() throws InvalidDataException;

    public ContentNode getNarrativeNode() throws InvalidDataException;

    public ContentNode getLayoutNode() throws InvalidDataException;
}
