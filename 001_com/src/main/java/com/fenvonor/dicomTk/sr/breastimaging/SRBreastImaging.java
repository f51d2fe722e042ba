/*
 * Builds and reads a breast imaging structured report on top of a wrapped DICOM module. The usual
 * order is: optionally write the file meta header, then call createRootContainer to mark the root
 * as a CONTAINER with a fixed concept name and template identifier. Three children of the root
 * (language, narrative and supplementary data) are cached in fields that the getters and setters
 * share. Each getter finds or creates its child under the root on first use and wraps that child's
 * element list in a typed view; later calls return the cached view. The setters place a caller's
 * item into the content sequence and replace the cached one.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.TemplateIdentifierModule;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModuleGroup;
import com.fenvonor.dicomTk.sr.content.CodedContentItem;
import com.fenvonor.dicomTk.sr.content.ImagingProcedureSection;
import com.fenvonor.dicomTk.sr.content.MultiValueAccess;
import com.fenvonor.dicomTk.sr.ad.annotations.BreastImagingReportNarrative;
import com.fenvonor.dicomTk.sr.ad.annotations.BreastImagingSupplementaryDataTemplate;
import com.fenvonor.dicomTk.sr.ad.annotations.LanguageOfContentItemAndDescendants;
import com.fenvonor.dicomTk.util.UidGenerator;

public class SRBreastImaging extends SRModuleGroup
{
    /**
     * Kept apart from the superclass copy so createFileMetaHeader can cast it; a module that is
     * not a DicomObject makes that call throw ClassCastException.
     */
    private final DicomModule dicomModule;

    /**
     * Each of these caches stays null until its getter or setter runs, and a later call to the
     * getter returns the cached object without looking in the content sequence again.
     */
    private CodedContentItem languageContentItem;
    
    private MultiValueAccess narrativeContentItem;
    
    private ImagingProcedureSection supplementaryDataItem;
    
    public SRBreastImaging(final DicomModule dcmObject)
    {
        super(dcmObject);
        this.dicomModule = dcmObject;
    }

    /**
     * Create the default meta header information for the breast imaging report
     * @throws CommonDicomException
     */
    public void createDefaultFileMetaHeader() throws CommonDicomException
    {
        // A fresh instance UID is generated on every call, so calling this twice writes two
        // different instance UIDs.
        createFileMetaHeader(UidGenerator.newUid(), "1.2.840.10008.5.1.4.1.1.88.22", "1.2.840.10008.1.2.1");
    }
    
    /**
     * Create the meta header information
     * @param mediaStorageSopInstanceUid
     * @param mediaStorageSopClassUid
     * @param transferSyntax
     * @throws CommonDicomException
     */
    public void createFileMetaHeader(final String mediaStorageSopInstanceUid, final String mediaStorageSopClassUid, final String transferSyntax) throws CommonDicomException
    {
        ((DicomObject)this.dicomModule).createFileMetaHeader(mediaStorageSopInstanceUid, mediaStorageSopClassUid, transferSyntax);
    }
    
    public void createRootContainer() throws InvalidDataException
    {
        setValueType("CONTAINER");
        // The relationship type is cleared to null here, while every child made by the getters
        // below gets an explicit one.
        setRelationshipType(null);
        setContinuityOfContent("SEPARATE");
        setConceptName(new CodedConcept(BreastImagingCodes.DCM_111400));
        setTemplateIdentifier(new TemplateIdentifierModule("4200"));    
    }

    /**
     * Set the content item for the report language
     * 
     * @param languageContentItem
     */
    public void setLanguageContent(final CodedContentItem languageContentItem)
    {
        final DicomSequence contentSequence = getContentSequence();
        
        // On the first call the new item is handed to setItems and cached directly.
        if(this.languageContentItem == null)
        {
            contentSequence.setItems((ContentItem)languageContentItem);
            
            this.languageContentItem = languageContentItem;
        }
        else
        {
            // An item equal to the cached one leaves both the sequence and the cache untouched, so
            // repeating a call with the same item changes nothing.
            if(!this.languageContentItem.equals(languageContentItem))
            {
                // The previously cached item is passed to addItem before setItems receives the new
                // one. The cache then points at the new item.
                contentSequence.addItem((ContentItem)this.languageContentItem);
                
                contentSequence.setItems((ContentItem)languageContentItem);
                
                this.languageContentItem = languageContentItem;
            }
        }        
    }
   
    /**
     * Set the narrative content item
     * 
     * @param narrativeContentItem
     */
    public void setNarrativeContent(final MultiValueAccess narrativeContentItem)
    {
        final DicomSequence contentSequence = getContentSequence();
        
        if(this.narrativeContentItem == null)
        {
            contentSequence.setItems((ContentItem)narrativeContentItem);
            
            this.narrativeContentItem = narrativeContentItem;
        }
        else
        {
            // Follows the same equality rule and the same addItem-then-setItems order as
            // setLanguageContent.
            if(!this.narrativeContentItem.equals(narrativeContentItem))
            {
                contentSequence.addItem((ContentItem)this.narrativeContentItem);
                
                contentSequence.setItems((ContentItem)narrativeContentItem);
                
                this.narrativeContentItem = narrativeContentItem;
            }
        }        
    }
    
    /**
     * Return the content item with the language information
     * 
     * @return The content
     * @throws InvalidDataException
     */
    public CodedContentItem getLanguageContent() throws InvalidDataException
    {   
        if(languageContentItem == null)
        {
            // The child is matched or made with the language concept code, value type CODE and
            // relationship HAS CONCEPT MOD, then wrapped as a language view.
            final ContentItem item = getOrCreateChild(this,
                                        BreastImagingCodes.DCM_121049,
                                        "CODE",
                                        "HAS CONCEPT MOD");
            
            languageContentItem = new LanguageOfContentItemAndDescendants(item.getDicomElementList());
        }
        
        return languageContentItem;
    }

    /**
     * Return the container with the narrative information
     * 
     * @return The content
     * @throws InvalidDataException
     */
    public MultiValueAccess getNarrativeContent() throws InvalidDataException
    {
        if(narrativeContentItem == null)
        {
            // The child is matched or made with value type CONTAINER and relationship CONTAINS.
            final ContentItem item = getOrCreateChild(this,
                                        BreastImagingCodes.Narrative_Summary,
                                        "CONTAINER",
                                        "CONTAINS");
        
            try
            {
                // The continuity is filled in only when it is absent, so a value already stored on
                // an existing child is kept.
                if(item.getContinuityOfContent() == null)
                {
                    item.setContinuityOfContent("SEPARATE");
                }
            }
            catch (final InvalidDataException idEx)
            {
                // The helper returns the same exception, so the caller receives the original
                // InvalidDataException.
                throw unwrapInvalidData(idEx);
            }
            
            narrativeContentItem = new BreastImagingReportNarrative(item.getDicomElementList());
            // The template id is set only when the wrapper is first built, not when a narrative
            // arrives through setNarrativeContent.
            narrativeContentItem.setTemplateId("4202");
        }
        
        return narrativeContentItem;
    }

    /**
     * Return the container with the supplementary data information
     * 
     * @return The content
     * @throws InvalidDataException
     */
    public ImagingProcedureSection getSupplementaryData() throws InvalidDataException
    {
        if(supplementaryDataItem == null)
        {
            // The child is matched or made in the same way as the narrative container, but with
            // the supplementary data concept code and no template id.
            final ContentItem item = getOrCreateChild(this,
                                        BreastImagingCodes.Supplementary_Data,
                                        "CONTAINER",
                                        "CONTAINS");
            
            try
            {
                if(item.getContinuityOfContent() == null)
                {
                    item.setContinuityOfContent("SEPARATE");
                }
            }
            catch (final InvalidDataException idEx)
            {
                throw unwrapInvalidData(idEx);
            }
            
            // A later call to this getter returns this wrapper even if the content sequence has
            // changed since.
            supplementaryDataItem = new BreastImagingSupplementaryDataTemplate(item.getDicomElementList());
        }
        
        return supplementaryDataItem;
    }
    
    /**
     * Check if the document content denotes a valid breast imaging report
     * @return True if the document is a breast imaging report
     */
    public boolean isBreastImagingReport()
    {
        // With no template identifier module the answer is false without further checks. Otherwise
        // the module decides through isBreastImagingTemplate, which is a separate call to the
        // getter.
        if(this.getTemplateIdentifierModule() == null)
        {
            return false;
        }
        
        return this.getTemplateIdentifierModule().isBreastImagingTemplate();
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static InvalidDataException unwrapInvalidData(final InvalidDataException parentEx)
    {
        return parentEx;
    }    
}
