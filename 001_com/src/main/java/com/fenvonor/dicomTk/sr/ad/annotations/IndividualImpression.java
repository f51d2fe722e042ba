/*
 * Wraps a DICOM element list or module as a CONTAINER content item for template 4003, filling in
 * the template identifier, concept name and value type only when each is absent, so data that is
 * read keeps its own values. The concept code is kept in a rendering-intent child item with a HAS
 * CONCEPT MOD relationship, which both getConceptCode and setConceptCode reach through
 * getConceptModifierItem. getFindings wraps each single-image-finding child in a
 * SingleImageFinding, and getChildItems returns the composite-feature children.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.mammocad.CadCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.FindingGroup;
import com.fenvonor.dicomTk.sr.content.FollowUpRecommendation;
import com.fenvonor.dicomTk.modules.CodedConcept;

import java.util.Vector;

/**
 * A MammoCADIndividualImpression, TID 4003.
 * <p>
 * MammoCADIndividualImpression is a CONTAINER Content Item.
 */
public class IndividualImpression extends ContentItemBase
    implements FindingGroup {


  //////////////////////////////////////////////
  //           Constructor Methods
  /////////////////////////////////////////////
  public IndividualImpression(DicomElementList list) {
    super(list);
    // A failure in initTemplate is logged, not thrown, so the object is still built, possibly with
    // only some defaults set.
    try {
      initTemplate();
    } catch (InvalidDataException idex) {
      AppLog.error("Could not initialize the MammoCADIndividualImpression template.", idex);
    }

  }

  public IndividualImpression(DicomModule m) {
    super(m);
    try {
      initTemplate();
    } catch (InvalidDataException idex) {
      AppLog.error("Could not initialize the MammoCADIndividualImpression template.", idex);
    }
  }

  /**
   * Initialize template.
   */
  private void initTemplate() throws InvalidDataException {
    try {
    // The three defaults are set in order, and an exception stops the later ones, e.g. a failing
    // concept name leaves the value type unset.
    if (getTemplateIdentifier() == null) {
      setTextValue("4003");
    }

    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }
    try {
      if (getConceptName() == null) {
        setConceptName(new CodedConcept(CadCodes.individualImpression));
      }
    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }
    try {
      if (getValueType() == null) {
        setValueType("CONTAINER");
      }
    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }

  }

  /////////////////////////////////////////////
  //           Method Definitions
  //////////////////////////////////////////////
  @Override
  public DicomCode getConceptCode() throws InvalidDataException {
    // This goes through findOrAddItem, so asking for the code can leave a rendering-intent child
    // on the item even when it returns null.
    ContentItem ci = getConceptModifierItem();

    if (ci == null || ci.getCodedConcept() == null) {
      return null;
    }

    return ci.getCodedConcept().toDicomCode();
  }


  /**
   * Set rendering intent.
   */
  @Override
  public void setConceptCode(DicomCode code) throws InvalidDataException {
    try {
      // A null code removes the rendering-intent child instead of storing an empty value.
      if (code == null) {
        // Remove
        removeItemByConcept(CadCodes.renderingIntent);
      } else {
        // Add or update
        ContentItem ci = getConceptModifierItem();
        ci.setFromCode(new CodedConcept(code));
      }
    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }
  }


  @Override
  public Vector<ContentItem> getChildItems() throws InvalidDataException {
    return (Vector<ContentItem>) getItemsByConcept(this, CadCodes.compositeFeature);
  }


  @Override
  public Vector<FollowUpRecommendation> getFindings()
      throws InvalidDataException {
    Vector<FollowUpRecommendation> recommendations = new Vector<FollowUpRecommendation>();

    Vector<ContentItem> vItems = getItemsByConcept(this, CadCodes.singleImageFinding);

    // A null or empty lookup both give an empty vector, so callers can iterate without a null
    // check.
    if (vItems == null || vItems.isEmpty()) {
      return recommendations;
    }

    for (ContentItem item : vItems) {
      // Each finding is built over its child's own element list, so it reads that item's data
      // rather than this container's.
      SingleImageFinding rec = new SingleImageFinding(item.getDicomElementList());
      recommendations.add(rec);
    }

    return recommendations;
  }



  /////////////////////////////////////////////
  //           Retrieve Nested Objects
  //////////////////////////////////////////////

  public ContentItem getConceptModifierItem()
      throws InvalidDataException {

    // The child gets value type CODE and relationship HAS CONCEPT MOD.
    return findOrAddItem(this, CadCodes.renderingIntent,
        "CODE", "HAS CONCEPT MOD");
  }

}
