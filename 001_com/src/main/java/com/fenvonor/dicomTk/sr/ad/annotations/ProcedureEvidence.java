package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.ContentView;
import com.fenvonor.dicomTk.modules.ReferencedInstanceModule;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;

import java.util.Vector;

/**
 * This content item describes an observation of a procedure which aids in the
 * determination of an assessment.
 */


public class ProcedureEvidence extends ContentItemBase
{

    /**
     * Constructor.
     */
    public ProcedureEvidence()
      {
      }


    /**
     * Constructor with an existing data element list
     */
    public ProcedureEvidence(DicomElementList data)
      {
        // Keeps the given element list. The constructor adds no value type, relationship or
        // concept name here.
        super(data);
      }

    public ProcedureEvidence(DicomModule cm)
    {
        super(cm);
    }

   /** Return the sequence of directly-contained image content items. */

   public Vector getImages() throws InvalidDataException {
        // Only IMAGE items directly under this item are returned, not those in nested containers.
        return getChildrenByType(this,"IMAGE");
    }

    /** Adds an image content item. Attaches to that the
     * given ReferencedInstance and marks relationship
     * to this item "INFERRED FROM".
     */

    public void addImage(ReferencedInstanceModule ri,DicomCode conceptCode) throws InvalidDataException
    {
        // The image child is added with an INFERRED FROM relationship, so it reads as evidence
        // this item is based on.
        ContentItem img = new ContentItem();
        img.setRelationshipType("INFERRED FROM");
        img.setValueType("IMAGE");
        img.setConceptNameCode(new CodedConcept(conceptCode));
        img.getModule().setReferencedSopList(ri);

        this.addContentItem(img);
    }

   /** Adds an image region and specifies that this item
         * the image region of interest */

    public void addRegion(ContentView ci,DicomCode conceptCode) throws InvalidDataException
    {
        ContentItem region = new ContentItem();
        region.setRelationshipType("INFERRED FROM");
        region.setValueType("SCOORD");
        region.setConceptNameCode(new CodedConcept(conceptCode));
        // The view's contents are merged into the module of the new SCOORD child instead of being
        // stored as a separate reference.
        region.getModule().mergeContentView(ci);

        this.addContentItem(region);
    }

    public Vector getRegions() throws InvalidDataException {
        // Like getImages, this returns only direct SCOORD children.
        return getChildrenByType(this,"SCOORD");
    }

    /** Returns all subordinate Ddata items which have a
     * concept code corresponding to procedure evidence
     * (see @getItemsByConcept)
     *
     */

    public Vector getEvidence() throws InvalidDataException {
        return getItemsByConcept(this,BreastImagingCodes.Procedure_Evidence);
    }


    /** return the 'Procedure Evidence Composite' group item.
     * Because this group is intended as a convenience for the
     * operator, it is not always present and does not have
     * a specific path. On behalf of the operator, scan through
     * subordinate groups until an infered from container with
     * the right content code is found.
     */

    public ContentItem getCompositeContext() throws InvalidDataException {
        // Creates the COMPOSITE child with an INFERRED FROM relationship when none matches the
        // concept, so this never returns an absent group.
        return findOrAddItem(this,BreastImagingCodes.Procedure_Evidence,
                            "COMPOSITE",
                            "INFERRED FROM");
    }

}
