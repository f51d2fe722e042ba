/*
 * Gives typed access to the performed procedure step elements of a DICOM element list: ID (SH),
 * description (LO), comments (ST), and a start date and start time. Date and time are separate
 * elements, DA and TM, but both are set from a java.util.Date and both are read back through
 * getDate. Each setter inserts a new element under its tag.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;

import java.util.Date;

public class PerformedProcedureStepModule extends DicomModule {

    public PerformedProcedureStepModule(DicomElementList elementList) {
        super(elementList);
    }

    public PerformedProcedureStepModule(DicomModule module) {
        super(module);
    }

    public PerformedProcedureStepModule() {
        super();
    }

    public String getPerformedProcedureStepID() {
        return getString(DicomTagNames.TAG_performedProcedureStepID);
    }

    public void setPerformedProcedureStepID(String id)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepSH(
                        DicomTagNames.TAG_performedProcedureStepID, id));
    }

    /**
     * Reads only the DA element. The time of day comes from getPerformedProcedureStepStartTime, so
     * callers need both calls to get a full start instant.
     */
    public Date getPerformedProcedureStepStartDate() {
        return getDate(DicomTagNames.TAG_performedProcedureStepStartDate);
    }

    /**
     * Unlike the other setters here, this one declares no InvalidDataException, because the
     * ValueRepDA constructor used with a Date is called without a throws clause.
     */
    public void setPerformedProcedureStepStartDate(Date date) {
        this.insertDicomElement(
                new ValueRepDA(DicomTagNames.TAG_performedProcedureStepStartDate, date));
    }

    public Date getPerformedProcedureStepStartTime() {
        return getDate(DicomTagNames.TAG_performedProcedureStepStartTime);
    }

    /**
     * The TM element is built from the same Date type as the date, so callers can pass one Date to
     * both setters.
     */
    public void setPerformedProcedureStepStartTime(Date date)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepTM(DicomTagNames.TAG_performedProcedureStepStartTime, date));
    }

    public String getPerformedProcedureStepDescription() {
        return getString(DicomTagNames.TAG_performedProcedureStepDescription);
    }

    public void setPerformedProcedureStepDescription(String description)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepLO(DicomTagNames.TAG_performedProcedureStepDescription, description));
    }


    public String getCommentsOnPerformedProcedureStep() {
        return getString(DicomTagNames.TAG_commentsOnThePerformedProcedureStep);
    }

    /**
     * Comments are stored as ST, the same element type used for the description's longer
     * counterpart elsewhere, and not as LO.
     */
    public void setCommentsOnPerformedProcedureStep(String comment)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepST(DicomTagNames.TAG_commentsOnThePerformedProcedureStep, comment));
    }
}
