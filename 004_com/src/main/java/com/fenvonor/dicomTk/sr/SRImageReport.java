/*
 * Builds a DICOM SR image report on the element contents inherited from DicomModule. The content
 * and observer sequences are views created over those same contents on first request and then
 * cached. buildImageReport first types the root as a SEPARATE container with concept name code
 * 113000 in the DCM scheme. Then, for a non-empty vector, it fills the observer sequence and adds
 * one CONTAINS image-reference item per image.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomImageObject;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ContentSequence;
import com.fenvonor.dicomTk.macro.ImageReference;
import com.fenvonor.dicomTk.macro.ObserverSequence;
import com.fenvonor.dicomTk.macro.ObserverTypeItem;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.Vector;

/**
 * Dicom SR representation of an image report.
 */
public class SRImageReport extends DicomModule
{
    /**
     * Both stay null until the matching getter first runs, so code should read them through the
     * getters.
     */
    private ContentSequence contentSequence;
    private ObserverSequence observerSequence;

    public SRImageReport()
    {
        super();
    }

    public SRImageReport(DicomElementList elementList)
    {
        super(elementList);
    }
    
    /**
     * Each later call returns the same wrapper, so settings made through it stay visible to
     * buildImageReport.
     */
    public ContentSequence getContentSequence(){
        if(contentSequence == null)
            this.contentSequence = new ContentSequence(this.contents);
        return this.contentSequence;
    }
    
    public ObserverSequence getObserverSequence(){
        if(observerSequence==null)
            observerSequence = new ObserverSequence(this.contents);
        return observerSequence;
    }
    
    public void buildImageReport(Vector images) throws InvalidDataException{
        // build content sequence
        ContentSequence contentSequence = this.getContentSequence();
        // root node is an "of-interest" container
        contentSequence.setValueType(SRValueTypes.VALUE_CONTAINER);
        contentSequence.setContinuity("SEPARATE");
        CodeSequenceMacroTable conceptName = new CodeSequenceMacroTable();
        conceptName.setCodeMeaning("Of Interest");
        conceptName.setCodeValue("113000");
        conceptName.setCodingScheme(SRDicomCodes.SCHEME_DCM);
        contentSequence.setConceptName(conceptName);
        
        // With a null or empty vector the root container is still set up, but no observer data or
        // image items are written.
        if(images==null || images.size()==0)
            return;
        
        // observer sequence
        ObserverSequence observerSequence = getObserverSequence();
        observerSequence.setObserverName(new PersonName("Doe^Jane"));
        DicomModuleList observerContentItems = observerSequence.getContentList();
        ObserverTypeItem observerTypeItem = new ObserverTypeItem();
        observerTypeItem.initialize();
        observerSequence.setObserverType(observerTypeItem);
        
        // add images as content items
        int numImages = images.size();
        // Each element yields one ContentItem whose own sequence is typed IMAGE and refers to that
        // image. Items are added in vector order to the list from the observer sequence's
        // getContentList, so three images give three items.
        for(int i=0; i< numImages; i++){
            ContentItem item = new ContentItem();
            item.setRelationshipType(SRRelationshipTypes.CONTAINS_REL);
            ContentSequence imageSeq = item.getSequence();
            imageSeq.setValueType(SRValueTypes.VALUE_IMAGE);
            ImageReference imgRef = new ImageReference();
            // Every element must be a DicomImageObject. Any other type throws ClassCastException
            // partway through, and the items added before it stay in the list.
            imgRef.setImage((DicomImageObject)images.elementAt(i));
            imageSeq.setImageReference(imgRef);
            observerContentItems.add(item);
        }
        
    }
}
