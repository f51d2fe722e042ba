package com.fenvonor.jiveX.general.data.job.textprint;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * Dieses Objekt representiert einen Text Druckauftrag.
 */
public class TextPrintJobAttribute extends JiveXJobAttribute implements Cloneable 
{

	static final long serialVersionUID = 6775481913206535552L;

	// Text Spalten Felder
    public static final String DB_text = "text";
    public static final String DB_textType = "textType";

    /**
     * Parameterloser Konstruktor.
     */
    public TextPrintJobAttribute() 
    {
    }

    /**
     * Konstruktor
     * 
     * @param loginName Name des Nutzers, von dem der Job stammt.
     * @param jobProcessorDescription Job Auftraggeber.
     */
    public TextPrintJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, String sceduledDate) 
    {
        // The schedule is handed to the base constructor as a string. Text and text type stay
        // unset.
        super(loginName, jobProcessorDescription, sceduledDate);
    }

    public TextPrintJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, Date sceduledDate) 
    {
        super(loginName, jobProcessorDescription, sceduledDate);
    }

    /* 
     * @see java.lang.Object#toString()
     */
    public String toString() 
    {
        byte[] textBytes = getTextBytes();
        // Only the text length is printed, never the bytes. Unset text prints "<null-no text>".
        return super.toString() + "\ndescription: " + getDescription() + ", textType: " + getTextType() + ", textLength: "
                + (textBytes != null ? String.valueOf(textBytes.length) : "<null-no text>");
    }

    // ++++++++++++++++++++++
    /* 
     * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttribute#clone()
     */
    // ++++++++++++++++++++++

    public Object clone() 
    {
        TextPrintJobAttribute job = new TextPrintJobAttribute();
        this.copyAttributes(job);

        // A null type or null text on the source also removes the matching key on the copy.
        job.setTextType(getTextType());
        job.setTextBytes(getTextBytes());

        return job;
    }

    /**
     * Return Text Type.
     * 
     * @return textType
     */
    public String getTextType() 
    {
        return (String) this.values.get(DB_textType);
    }

    /**
     * Setzt den aktuellen Text-Type
     * 
     * @param textType .
     */
    public void setTextType(String textType) 
    {
        // Null removes the key, so getTextType returns null whether the type was cleared or never
        // set.
        if (textType != null) 
        {
            this.values.put(DB_textType, textType);
        } 
        else 
        {
            this.values.remove(DB_textType);
        }
    }

    /**
     * Return text bytes
     * 
     * @return textBytes
     */
    public byte[] getTextBytes() 
    {
        return (byte[]) this.values.get(DB_text);
    }

    /**
     * Set text
     * 
     * @param text Auftragstext als byte Field
     */
    public void setTextBytes(byte[] text) 
    {
        // Null removes the key rather than storing null.
        if (text != null) 
        {
            this.values.put(DB_text, text);
        } 
        else 
        {
            this.values.remove(DB_text);
        }
    }
}
