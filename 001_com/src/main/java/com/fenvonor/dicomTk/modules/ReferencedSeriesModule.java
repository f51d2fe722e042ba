/*
 * Reads and extends the referenced series sequence. Each item is exposed as a
 * ReferencedSeriesList. A DicomSequence over that sequence element is created on first use and
 * kept in a field. getReferencedSeries builds a fresh Vector from the sequence on every call. The
 * UID queries and equals all work on that rebuilt Vector, so they always reflect the sequence as
 * it is at call time.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sequence.registration.ReferencedSeriesList;
import com.fenvonor.dicomTk.sequence.DicomSequence;

import java.util.Vector;

public class ReferencedSeriesModule extends DicomModule {

    /**
     * Cached wrapper around the referenced series sequence element. It stays null until
     * getReferencedSeriesModuleList first runs.
     */
    private DicomSequence referencedSeriesModules;

    public ReferencedSeriesModule() {
        super();
    }

    public ReferencedSeriesModule(DicomElementList elementList) {
        super(elementList);
    }

    public ReferencedSeriesModule(DicomModule module) {
        super(module);
    }

    /**
     * Passes the series list to setModule on the cached sequence, creating the sequence first if
     * needed.
     */
    public void addReferencedSeries(ReferencedSeriesList ref) {
        getReferencedSeriesModuleList().setModule(ref);
    }

    /**
     * Items whose index lookup throws NoValidValueIndexException are left out, so the result can
     * hold fewer entries than getItemCount reports.
     */
    public Vector<ReferencedSeriesList> getReferencedSeries() {
        Vector<ReferencedSeriesList> referencedSeries = new Vector<ReferencedSeriesList>();
        for (int i = 0; i < getReferencedSeriesModuleList().getItemCount(); ++i) {
            try {
                referencedSeries.add(new ReferencedSeriesList(
                        getReferencedSeriesModuleList().getModule(i)));

            } catch (NoValidValueIndexException e) {
                // skip items that cannot be read
            }
        }
        return referencedSeries;
    }

    /**
     * Rebuilds the series list and stops at the first entry whose matchesSeriesUid accepts the
     * UID. Returns false when there are no series.
     */
    public boolean containsSeriesUID(String uid) {
        for (ReferencedSeriesList ref : getReferencedSeries()){
            if (ref.matchesSeriesUid(uid)) {
                return true;
            }
        }
        return false;
    }

    public Vector<String> getSeriesUIDs(){
        Vector<String> uids = new Vector<String>();
        for (ReferencedSeriesList ref : getReferencedSeries()) {
            uids.add(ref.getSeriesUid());
        }
        return uids;
    }

    /**
     * Concatenates the referenced UIDs of every series in sequence order. A UID that appears under
     * two series appears twice.
     */
    public Vector<String> getInstanceUIDs(){
        Vector<String> uids = new Vector<String>();
        for (ReferencedSeriesList ref : getReferencedSeries()){
            uids.addAll(ref.getReferencedUids());
        }
        return uids;
    }

    /**
     * createDicomModuleList is called only on the first use. Later calls return the cached
     * DicomSequence without looking the tag up again.
     */
    private DicomSequence getReferencedSeriesModuleList() {
        // created lazily on first use
        if (referencedSeriesModules == null)
            referencedSeriesModules = new DicomSequence(createDicomModuleList(
                            BaseDicomTagNames.TAG_referencedSeriesSequence).getModuleDicomElement());

        return referencedSeriesModules;
    }

    /**
     * Two modules are equal when their series lists have the same length and the entries are equal
     * position by position, so the same series in a different order are not equal. Each comparison
     * rebuilds both lists.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReferencedSeriesModule)){
            return false;
        }

        ReferencedSeriesModule refSeries = (ReferencedSeriesModule)obj;
        if (getReferencedSeries().size() != refSeries.getReferencedSeries().size()) {
            return false;
        }
        for (int i = 0; i < getReferencedSeries().size(); ++i) {
            if (!getReferencedSeries().get(i).equals(refSeries.getReferencedSeries().get(i))) {
                return false;
            }
        }
        return true;
    }
}
