package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.SequenceElement;

public class ReferencedImageSequence extends DicomModuleList {
    
    /**
     * Creates this sequence within the given Dicom element list.
     * 
     * @param list
     *            the Dicom element list where this sequence will be inserted
     */
    public ReferencedImageSequence(final DicomElementList list) {
        super(BaseDicomTagNames.TAG_referencedImageSequence, list);
    }
    
    /**
     * This constructor creates an ReferencedImageSequence upon an given
     * sequence instance.
     * 
     * @param seq
     */
    public ReferencedImageSequence(final SequenceElement seq) {
        super(seq);
    }
    
    /**
     * Creates this sequence without a Dicom element list.
     */
    public ReferencedImageSequence() {
        // No element list is given here, so this sequence is not inserted into any list when
        // created.
        super(BaseDicomTagNames.TAG_referencedImageSequence, null);
    }
    
    /**
     * Returns a specific referencedImage.
     * 
     * @param index
     *            The index of the referencedImage.
     * @return the referencedImage.
     * @throws NoValidValueIndexException
     * @throws InvalidDataException
     */
    public ReferencedImageItem getImage(int index)
            throws NoValidValueIndexException, InvalidDataException {
        // Each call builds a new ReferencedImageItem; this constructor is why InvalidDataException
        // appears here and not in the sibling sequences.
        return new ReferencedImageItem(getItem(index));
    }

    /**
     * Adds a new image to this sequence.
     * 
     * @param image A new image.
     */
    public void addImage(ReferencedImageItem image)
    {
        // Appends without checking for an existing reference with the same UID; call
        // containsReference first to avoid duplicates.
        addItem(image.getDicomElementList());
    }
    
    /**
     * Returns true if this sequence already contains a referenced image with
     * the given Image UID. Returns false if an item cannot be read.
     * 
     * @param imageUID The image UID
     */
    public boolean containsReference(String imageUID)
    {
        // The count is read once, before the loop starts.
        int numImages = getItemCount();
        for(int i=0;i<numImages;i++)
        {
            try
            {
                // Any failure while reading an item ends the whole search with false, so items
                // after an unreadable one are never checked.
                ReferencedImageItem reference = this.getImage(i);
                // The stored UID is the receiver, so a null imageUID matches no stored UID that is
                // present.
                if(reference.getReferencedSopInstanceUid().equals(imageUID))
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
        // Also the result for an empty sequence.
        return false;
    }
}
