package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

/**
 * @see ReferencedSeriesItem
 * 
 * 
 */
public class ReferencedSeriesSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public ReferencedSeriesSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_referencedSeriesSequence, list);
    }
    
    /**
     * This constructor creates an ReferencedSeriesSequence upon an given
     * sequence instance.
     * 
     * @param seq
     */
    public ReferencedSeriesSequence(final SequenceElement seq) {
        super(seq);
    }
    
    /**
     * Creates this sequence without a Dicom element list.
     */
    public ReferencedSeriesSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_referencedSeriesSequence, null);
    }
    
    /**
     * Returns a specific referenced series.
     * 
     * @param index
     *            The index of the Series Module.
     * @return the ReferencedSeriesItem.
     * @throws NoValidValueIndexException
     */
    public ReferencedSeriesItem getSeries(int index)
            throws NoValidValueIndexException {
        // A new ReferencedSeriesItem wrapper is built on each call.
        return new ReferencedSeriesItem(getItem(index));
    }

    /**
     * Adds a new series to this sequence. The series is not checked against
     * the series already contained in the sequence.
     * 
     * @param series
     *            A new series.
     */
    public void addSeries(ReferencedSeriesItem series)
    {
        addItem(series.getDicomElementList());
    }
    
    /**
     * Returns true if this sequence already contains a referenced series with
     * the given Series UID. Returns false if an item cannot be read.
     * 
     * @param seriesUID The series UID
     */
    public boolean containsSeries(String seriesUID)
    {
        // Stops at the first series whose UID matches; an unreadable item before it makes the
        // result false.
        int numSeries = getItemCount();
        for(int i=0;i<numSeries;i++)
        {
            try
            {
                // An exception here or in the UID comparison is caught below and ends the search
                // with false.
                ReferencedSeriesItem series = this.getSeries(i);
                if(series.getSeriesInstanceUid().equals(seriesUID))
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        return false;
    }

    /**
     * This method checks if an image instance (given by the instance UID) is
     * contained in a series with the given series UID.
     * 
     * @param seriesUID
     *            The seriesUID describing one of the series which must be
     *            searched.
     * @param instanceUID
     *            The instanceUID of the image.
     * @return true, if the image instance is contained in the series, false
     *         else.
     */
    public boolean containsSeriesInstance(String seriesUID, String instanceUID)
    {
        int numSeries = getItemCount();
        for(int i=0;i<numSeries;i++)
        {
            try
            {
                // Every series whose UID matches is checked, not only the first. A later series
                // with the same UID can still supply the instance.
                ReferencedSeriesItem series = this.getSeries(i);
                if(series.getSeriesInstanceUid().equals(seriesUID))
                {
                    ReferencedImageSequence referenceSequence = series.getReferencedImageSequence();
                    // containsReference catches its own read errors and returns false, so a broken
                    // image item lets the loop go on. A broken series item ends the search.
                    if(referenceSequence.containsReference(instanceUID))
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure at series level ends the search with false, even if later series
                // would match.
                return false;
            }
        }
        return false;
    }
}
