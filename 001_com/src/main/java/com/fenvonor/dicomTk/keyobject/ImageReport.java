/*
 * Builds and reads a structured report whose root is a CONTAINER content item, with image
 * references, an optional text item and a modality item in its content sequence. A caller
 * typically creates the file meta header first, then calls initialize to set the root's value
 * type, continuity, concept name and template, and then adds images or text. The modality item and
 * the item returned by getContentItem are cached in fields after first use, so later calls return
 * that same object instead of reading the sequence again.
 */
package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.modules.TemplateIdentifierModule;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRModuleGroup;
import com.fenvonor.dicomTk.sr.content.CodedContentItem;
import com.fenvonor.dicomTk.sr.content.LateralityItem;
import com.fenvonor.dicomTk.sr.ad.annotations.LanguageOfContentItemAndDescendants;
import com.fenvonor.dicomTk.sr.ad.annotations.ObserverContext;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;

import java.util.Vector;

/**
 * This module can read and set up an image report.
 */
public class ImageReport extends SRModuleGroup {
    /**
     * The same object handed to the superclass; kept so createFileMetaHeader2 can cast it to
     * DicomObject, which throws ClassCastException if the module is of another type.
     */
    private final DicomModule module;
    /**
     * Cached modality item, null until setModality or getModality first runs; setModality uses it
     * to know which item to take out of the content sequence.
     */
    private CodedContentItem modality;
    private LateralityItem contentItem;


    public ImageReport(DicomModule module) {
        super(module);
        this.module = module;
    }


    /**
     * Passes fixed SOP class and transfer syntax UIDs along with the caller's study UID.
     */
    public void createKeyObjectHeader(String studyUID) throws CommonDicomException {
        createFileMetaHeader2(studyUID, "1.2.840.10008.5.1.4.1.1.88.59", "1.2.840.10008.1.2.1");
    }


    private void createFileMetaHeader2(String studyUID, String sopClassUid, String transferSyntaxUid) throws CommonDicomException {
        ((DicomObject) module).createFileMetaHeader(studyUID, sopClassUid, transferSyntaxUid);
    }


    public void initialize() throws InvalidDataException {
        setValueType("CONTAINER");
        // The root item is given no relationship type, unlike the child items added below, which
        // use CONTAINS.
        setRelationshipType(null);
        setContinuityOfContent("SEPARATE");
        setConceptName(new CodedConcept(ImageReportCodes.contentCode));

        setTemplateIdentifier(new TemplateIdentifierModule("2010"));
    }


    /**
     * Wraps the reference in a ReferencedInstanceModule and appends one new IMAGE item related by
     * CONTAINS on each call.
     */
    public void addImage(StringPair imageReference) throws InvalidDataException {
        ReferencedInstanceModule instance = new ReferencedInstanceModule();
        instance.setReference(imageReference);

        ContentItem item = new ContentItem();
        item.setValueType("IMAGE");
        item.setRelationshipType("CONTAINS");
        item.getContent().setReferencedInstance(instance);
        addContentItem(item);
    }


    public void addImages(Vector<StringPair> imageReferences) throws InvalidDataException {
        for (StringPair ref : imageReferences) {
            addImage(ref);
        }
    }


    public Vector getImages() throws InvalidDataException {
        return getContentItemsByValueType("IMAGE");
    }


    /**
     * Collects codes from items matched by concept name through getImageItems, not by value type
     * as getImages does; when nothing matches, an empty vector comes back, never null.
     */
    public Vector<DicomCode> getImageCodes() throws InvalidDataException {
        Vector<DicomCode> codes = new Vector<>();

        Vector items = getImageItems();

        if (items != null) {
            //noinspection unchecked
            for (ContentItem it : (Vector<ContentItem>) items) {
                codes.add(it.getConceptName().toDicomCode());
            }
        }

        return codes;
    }


    public Vector<ContentItem> getImageItems() throws InvalidDataException {
        return getContentItemsByConceptName(ImageReportCodes.imageConceptCode);
    }


    public void setModality(CodedContentItem code) throws InvalidDataException {
        DicomSequence seq = getContentSequence();

        // On the first call the item is inserted. A different item replaces the old one, which is
        // removed first. An equal item leaves the sequence unchanged.
        if (modality == null) {
            seq.setModule((ContentItem) code);
            modality = code;
        } else if (!modality.equals(code)) {
            seq.removeModule((ContentItem) modality);
            seq.setModule((ContentItem) code);
            modality = code;
        }

        //else nothing needs to change
    }


    /**
     * On the first call, finds or creates the CODE item with concept DCM_121049 and relationship
     * "HAS CONCEPT MOD" under this report, then wraps that item's element list.
     */
    public CodedContentItem getModality() throws InvalidDataException {
        if (modality == null) {
            ContentItem modItem = getOrCreateContentItem(this, BreastImagingCodes.DCM_121049, "CODE", "HAS CONCEPT MOD");
            modality = new LanguageOfContentItemAndDescendants(modItem.getDicomElementList());
        }
        return modality;
    }


    public LateralityItem getContentItem() throws InvalidDataException {
        if (contentItem == null) {
            contentItem = new ObserverContext(getDicomElementList());

        }
        return contentItem;
    }


    public String getText() throws InvalidDataException {
        ContentItem item = getTextItem();

        if (item == null || item.getContent() == null) {
            return null;
        }
        return item.getContent().getTextValue();
    }

    /**
     * A null value removes the text item. Any other value goes through getTextItem, which creates
     * the TEXT item if it is missing before the value is written.
     */
    public void setText(String text) throws InvalidDataException {
        if (text == null) {
            removeContentItem(ImageReportCodes.textConceptCode);
        } else {
            getTextItem().getContent().setTextValue(text);
        }
    }


    public ContentItem getTextItem() throws InvalidDataException {
        return getOrCreateContentItem(this, ImageReportCodes.textConceptCode, "TEXT", "CONTAINS");
    }
}
