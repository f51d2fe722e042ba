package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Macro to be used to reference a group of SOP instances.
 */
public class HierarchicalSOPInstanceReferenceMacro extends DicomModule {

    // ref seq
    private DicomModuleList referencedSeriesSequence = null;

    public HierarchicalSOPInstanceReferenceMacro() {
    }

    public HierarchicalSOPInstanceReferenceMacro(DicomModule dicomModule) {
        super(dicomModule);
    }

    public String getStudyInstanceUID() {
        return getValueAsString(DicomTagNames.TAG_studyInstanceUID);
    }

    public void setStudyInstanceUID(final String studyInstanceUID) throws InvalidDataException {
        insertDicomElement(new ValueRepUI(DicomTagNames.TAG_studyInstanceUID, studyInstanceUID));
    }

    /**
     * Returns the sequence within the macro, not a copy.
     */
    public DicomModuleList getReferencedSeriesSequence() {
        // Created on first access and kept in the field, so every later call returns this same
        // list object, and items inserted through it are what the getters below read.
        if (referencedSeriesSequence == null) {
            referencedSeriesSequence = createDicomModuleList(DicomTagNames.TAG_referencedSeriesSequence);
        }
        return referencedSeriesSequence;
    }

    /**
     * Must be counted by client, if something is referenced at all or not.
     *
     * @throws NoValidValueIndexException
     */
    public Vector getReferencedSeriesMacros() throws NoValidValueIndexException {
        DicomModuleList seriesSequence = getReferencedSeriesSequence();
        Vector result = new Vector();
        // One wrapper per item, in sequence order. An empty sequence gives an empty Vector, never
        // null.
        for (int i = 0; i < seriesSequence.getNumberOfItems(); i++) {
            result.add(new HierarchicalSeriesReferenceMacro(seriesSequence.getItemAt(i)));
        }
        return result;
    }

    /**
     * @param seriesInstanceUID
     * @return returns the referenced series or null if there is no such series
     * @throws NoValidValueIndexException
     */
    public final HierarchicalSeriesReferenceMacro getReferencedSeriesMacro(final String seriesInstanceUID) throws NoValidValueIndexException {
        // A null UID matches nothing. Otherwise the first series with an equal UID wins, and
        // duplicates can exist because addReferencedSeries does not check.
        if (seriesInstanceUID == null) {
            return null;
        }
        DicomModuleList seriesSequence = getReferencedSeriesSequence();
        for (int i = 0; i < seriesSequence.getNumberOfItems(); i++) {
            HierarchicalSeriesReferenceMacro macro = new HierarchicalSeriesReferenceMacro(seriesSequence.getItemAt(i));
            if (seriesInstanceUID.equals(macro.getSeriesInstanceUID())) {
                return macro;
            }
        }
        // seriesInstanceUID not found
        return null;
    }

    /**
     * Adds new empty series to the series sequence. Does not validate if the series instance UID already exists!
     *
     * @param seriesInstanceUID
     * @throws InvalidDataException
     */
    public void addReferencedSeries(final String seriesInstanceUID) throws InvalidDataException {
        HierarchicalSeriesReferenceMacro macro = new HierarchicalSeriesReferenceMacro();
        macro.setSeriesInstanceUID(seriesInstanceUID);
        addHierarchicalSeriesReferenceMacro(macro);
    }

    /**
     * Adds a SOP Instance to the SOP seq of specified series macro. If that not exists it will be created. If the series macro was not in seq a new one will be created and added.
     *
     * @param sopInstanceUID
     * @param sopClassUID
     * @param seriesInstanceUID
     * @throws InvalidDataException
     */
    public void addReferencedSOPInstance(final String sopInstanceUID, final String sopClassUID, final String seriesInstanceUID) throws InvalidDataException {
        // An existing series with this UID is reused, so repeated calls for one series collect
        // their instances under a single item. A new series item is appended only when none
        // matches, which is always the case for a null UID.
        HierarchicalSeriesReferenceMacro macro = getReferencedSeriesMacro(seriesInstanceUID);
        if (macro == null) {
            macro = new HierarchicalSeriesReferenceMacro();
            macro.setSeriesInstanceUID(seriesInstanceUID);
            // insert into series seq of this
            addHierarchicalSeriesReferenceMacro(macro);
        }
        macro.addReferencedSOPInstance(sopInstanceUID, sopClassUID);
    }

    public void addHierarchicalSeriesReferenceMacro(final HierarchicalSeriesReferenceMacro series) {
        // Null is ignored silently and nothing is appended.
        if (series == null) {
            return;
        }
        getReferencedSeriesSequence().insertItem(series);
    }

    /**
     * Writes straight into the element list and does not touch the list held in
     * referencedSeriesSequence.
     */
    public void setReferencedSeriesSequence(final ValueRepSQ sequence) {
        insertDicomElement(sequence);
    }

    /**
     * @return a list of referenced series macros. Never null.
     * @throws NoValidValueIndexException
     */
    public List<HierarchicalSeriesReferenceMacro> getAllReferencedSeries() throws NoValidValueIndexException {
        List<HierarchicalSeriesReferenceMacro> result = new ArrayList<HierarchicalSeriesReferenceMacro>();
        DicomModuleList seriesSeq = getReferencedSeriesSequence();
        if (seriesSeq != null) {
            for (int i = 0; i < seriesSeq.getNumberOfItems(); i++) {
                result.add(new HierarchicalSeriesReferenceMacro(new DicomModule(seriesSeq.getItemAt(i))));
            }
        }
        return result;
    }

}
