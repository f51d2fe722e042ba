/*
 * Builds and reads a Key Object Selection structured report, with this object acting as the root
 * content node of the report tree. Callers first set up the file meta header and the root
 * container, then add IMAGE items that reference SOP instances, and may set a key object
 * description, a language item or observer context. The language and observer context wrappers are
 * created lazily and cached in fields, so later calls return the same wrapper objects. Lookups of
 * child items go through the inherited content-sequence helpers, keyed by value type or concept
 * name.
 */
package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.macro.TemplateIdentificationMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.templates.LanguageOfContentItemsAndDescendants;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;
import com.fenvonor.dicomTk.sr.templates.impl.LanguageOfContentItemAndDescendantsImpl;
import com.fenvonor.dicomTk.sr.templates.impl.ObserverContextImpl;

import java.util.Iterator;
import java.util.Vector;

public class KeyObjectSelectionSR extends SRContentRootNode {
    /**
     * Kept apart from the superclass copy so createFileMetaHeader can cast it to DicomObject.
     */
    private final DicomModule dicomModule;
    /**
     * Null until set by setLanguageContent or first built by getLanguageContent; it also records
     * which item is currently in the content sequence.
     */
    private LanguageOfContentItemsAndDescendants languageContentItem;
    private ObserverContext observerContext;

    public KeyObjectSelectionSR(DicomModule dicomModule) {
        super(dicomModule);

        this.dicomModule = dicomModule;
    }

    public void createDefaultFileMetaHeader(String sopInstanceUID) throws CommonDicomException {
        // Key Object Selection Document SOP class, Explicit VR Little Endian transfer syntax
        createFileMetaHeader(sopInstanceUID, "1.2.840.10008.5.1.4.1.1.88.59", "1.2.840.10008.1.2.1");
    }

    /**
     * The module passed to the constructor must be a DicomObject, or this cast throws
     * ClassCastException.
     */
    private void createFileMetaHeader(String sopInstanceUID, String sopClassUID, String transferSyntax) throws CommonDicomException {
        ((DicomObject)dicomModule).createFileMetaHeader(sopInstanceUID, sopClassUID, transferSyntax);
    }

    /**
     * The root is given no relationship type because it has no parent item; its concept name is
     * the Manifest code and its content template is identified as 2010.
     */
    public void createRootContainer() throws InvalidDataException {
        setValueType("CONTAINER");
        setRelationshipType(null);
        setContinuityOfContent("SEPARATE");
        setConceptNameSequence(new CodeSequenceMacroTable(KeyObjectCodes.Manifest));
        setContentTemplateSequence(new TemplateIdentificationMacro("2010"));
    }

    /**
     * Each call appends a new IMAGE item with relationship CONTAINS, and the item carries the SOP
     * instance and class UIDs taken from sopCommon. Duplicates are not checked, so adding the same
     * image twice gives two items.
     */
    public void addReferencedImageItem(SOPCommon sopCommon) throws InvalidDataException {
        ImageReferenceMacroTable irMacro = new ImageReferenceMacroTable();
        irMacro.setSOPCommon(sopCommon);

        SRContentNode node = new SRContentNode();
        node.setValueType("IMAGE");
        node.setRelationshipType("CONTAINS");
        node.getDocumentContentMacroTable().setImageReferenceMacroTable(irMacro);

        insertContentItem(node);
    }

    /**
     * Items are added in iteration order; an empty vector adds nothing, and a null vector throws
     * NullPointerException.
     */
    public void addReferencedImageItems(Vector<SOPCommon> items) throws InvalidDataException {
        Iterator<SOPCommon> iterator = items.iterator();
        while (iterator.hasNext()) {
            SOPCommon currentImage = iterator.next();
            addReferencedImageItem( currentImage );
        }
    }

    /**
     * Returns a raw Vector holding every content item whose value type is IMAGE.
     */
    public Vector getReferencedImageItems() throws InvalidDataException {
        return getContentItemsByValueType( "IMAGE" );
    }

    /**
     * The result is never null: it is empty when there are no modifier items, and otherwise holds
     * one code per item, in item order.
     */
    public Vector<DicomCode> getDocumentTitleModifierCodes() throws InvalidDataException {
        Vector<DicomCode> result = new Vector<DicomCode>();

        Vector<SRContentNode> items = getDocumentTitleModifierItems();
        if( items != null){
            for(SRContentNode node : items){
                result.add(node.getConceptCodeSequence().getDicomCode());
            }
        }
        return result;
    }

    public Vector<SRContentNode> getDocumentTitleModifierItems() throws InvalidDataException {
        return getContentItemsByConceptName(KeyObjectCodes.Document_Title_Modifier);
    }

    /**
     * With no current item, the new one is inserted. A different item replaces the old one in the
     * content sequence, and an equal item changes nothing. The item must also be an SRContentNode
     * for the casts to succeed.
     */
    public void setLanguageContent(LanguageOfContentItemsAndDescendants item) throws InvalidDataException {

        DicomModuleList contentSeq = getContentSequence();
        if( languageContentItem == null){
            contentSeq.insertItem((SRContentNode) item);
            languageContentItem = item;
        }else if(!languageContentItem.equals(item)){
            contentSeq.removeItem((SRContentNode) languageContentItem);
            contentSeq.insertItem((SRContentNode) item);
            languageContentItem = item;
        }
    }

    public LanguageOfContentItemsAndDescendants getLanguageContent() throws InvalidDataException {

        // On first call the item is fetched through getTemplateContentItem as a CODE item with
        // relationship HAS CONCEPT MOD, and its element list is wrapped.
        if( languageContentItem == null) {
            SRContentNode item =  getTemplateContentItem( this, BreastImagingCodes.DCM_121049, "CODE", "HAS CONCEPT MOD");
            languageContentItem  = new LanguageOfContentItemAndDescendantsImpl(item.getDicomElementList());
        }

        return languageContentItem;
    }

    public ObserverContext getObserverContext() throws InvalidDataException {
        // The observer context is built over the root's own element list, not over a child item.
        if( observerContext == null) {
            observerContext =  new ObserverContextImpl(getDicomElementList());
        }

        return observerContext;
    }


    public String getKeyObjectDescription() throws InvalidDataException {
        SRContentNode item = getKeyObjectDescriptionItem();

        // Null is returned when there is no description item or it has no content macro table.
        if( item != null && item.getDocumentContentMacroTable() != null ) {
            return item.getDocumentContentMacroTable().getTextValue();
        }else{
            return null;
        }
    }

    public void setKeyObjectDescription(String value) throws InvalidDataException {

        // A null value removes the description item, while any other value overwrites the text of
        // the item returned by getKeyObjectDescriptionItem.
        if(value == null){
            removeContentItem(KeyObjectCodes.Key_Object_Description);
        }else{
            SRContentNode item = getKeyObjectDescriptionItem();
            item.getDocumentContentMacroTable().setTextValue(value);
        }
    }

    /**
     * Asks for a TEXT item with relationship CONTAINS under the Key_Object_Description concept.
     */
    public SRContentNode getKeyObjectDescriptionItem() throws InvalidDataException {
        return getTemplateContentItem(this, KeyObjectCodes.Key_Object_Description,
                                                                "TEXT", "CONTAINS");
    }
}
