/*
 * Wraps a Finding content item and exposes its coded value, a BreastImagingAssessment view,
 * QuadrantLocation and ClockFaceOrRegion children, a list of LinearMeasurement entries, and SCOORD
 * children wrapped as annotation templates. The no-argument constructor fills value type,
 * relationship and concept only where they are unset. The list constructor keeps the data as it is
 * and runs no setup, so the entries list starts empty even when the data already holds
 * measurements. Location children are reached through findOrAddItem on each call, while the
 * assessment view and the ProcedureEvidence locator are built once and cached.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.ContentValue;
import com.fenvonor.dicomTk.sr.content.NumericContentItem;
import com.fenvonor.dicomTk.sr.content.TemplateAccess;

import java.util.Vector;

public class BreastImagingReportFinding extends ContentItemBase implements TemplateAccess {

  /**
   * Built by the first getContentItem call and reused.
   */
  private BreastImagingAssessment properties;
  /**
   * LinearMeasurement entries added through setContainer. setContainer and removeEntryAt change
   * both this list and getChildren().
   */
  private final Vector items = new Vector();
  private ProcedureEvidence locator;


  public BreastImagingReportFinding(DicomElementList list) {
    super(list);
  }

  public BreastImagingReportFinding() {
    try {
      initTemplate();
    } catch (InvalidDataException e) {
      log.error("Could not initialize the Breast Imaging Report Finding template.", e);
    }

  }

  /**
   * Each header field is written only when null, so defaults never overwrite values that are
   * already present.
   */
  private void initTemplate() throws InvalidDataException {
    try {
      if (this.getValueType() == null) setValueType("CODE");
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    try {
      if (this.getRelationshipType() == null) setRelationshipType("CONTAINS");
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    try {
      if ((this.getConceptItem() == null)
        || (this.getConceptItem().toDicomCode() == null)) {
        setConcept(new CodedConcept(BreastImagingCodes.Finding));
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }


  /**
   * A null code is ignored and the current coded value stays in place.
   */
  @Override
  public void setContentCode(DicomCode val) throws InvalidDataException {
    try {
      if (val != null) {
        setCodedValue(new CodedConcept(val));
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Returns null when no coded value is set.
   */
  @Override
  public DicomCode getContentCode() {
    return getCodedValue() == null ? null : getCodedValue().toDicomCode();
  }


  /**
   * The first call wraps this item's element list in a BreastImagingAssessment and sets its text
   * to HAS PROPERTIES. If setText throws, the field is already assigned, so the next call returns
   * the object without trying setText again.
   */
  @Override
  public ContentValue getContentItem() throws InvalidDataException {
    try {
      if (properties == null) {
        properties = new BreastImagingAssessment(this.getDicomElementList());
        properties.setText("HAS PROPERTIES");
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    return properties;
  }


  /**
   * Returns the concept code of the QuadrantLocation child that findOrAddItem returns.
   */
  @Override
  public DicomCode getRelationCode() throws InvalidDataException {
    return quadrantLocationNode().getConcept().toDicomCode();
  }

  /**
   * Null removes QuadrantLocation; any other code becomes its coded value.
   */
  @Override
  public void setValueCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        removeByConcept(BreastImagingCodes.QuadrantLocation);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    quadrantLocationNode().setCodedValue(new CodedConcept(code));
  }

  /**
   * Returns the coded value of the ClockFaceOrRegion child, or null when it has none.
   */
  @Override
  public DicomCode getValueCode() throws InvalidDataException {
    ContentItem node = clockFaceOrRegionNode();
    return node.getCodedValue() == null ? null : node.getCodedValue().toDicomCode();
  }

  /**
   * Null removes ClockFaceOrRegion; any other code becomes its coded value.
   */
  @Override
  public void setUnitCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        this.removeByConcept(BreastImagingCodes.ClockFaceOrRegion);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    clockFaceOrRegionNode().setCodedValue(new CodedConcept(code));
  }


  /**
   * An entry the list already contains, by equals, is ignored. Otherwise it is added to the
   * children and appended to the list.
   */
  @Override
  public void setContainer(LinearMeasurement locationTemplate) throws InvalidDataException {
    if (!items.contains(locationTemplate)) {
      this.getChildren().addChild(locationTemplate);
      items.add(locationTemplate);
    }
  }

  @Override
  public void removeEntryAt(int index) throws InvalidDataException {
    // An index out of range is ignored. The entry leaves both the local list and getChildren().
    if (index >= 0 && index < items.size()) {
      this.getChildren().removeChild((LinearMeasurement) items.remove(index));
    }
  }

  /**
   * Unlike removeEntryAt, an index out of range here throws from Vector.get.
   */
  @Override
  public NumericContentItem getEntryAt(int index) throws InvalidDataException {
    return (NumericContentItem) items.get(index);
  }


  @Override
  public Vector getEntries() {
    return items;
  }

  @Override
  public int getEntryCount() throws InvalidDataException {
    return items.size();
  }

  private ContentItem clockFaceOrRegionNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.ClockFaceOrRegion, "CODE", "HAS PROPERTIES");
  }


  private ContentItem quadrantLocationNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.QuadrantLocation, "CODE", "HAS PROPERTIES");
  }


  /**
   * Builds a new Vector on each call by wrapping every SCOORD child's element list. Changes to the
   * returned Vector do not add or remove children.
   */
  public Vector getSpatialCoordinates() {
    Vector target = new Vector();
    Vector scoords = getChildrenByType("SCOORD");
    for (int index = 0; index < scoords.size(); index++) {
      ContentItem item = (ContentItem) scoords.get(index);
      target.add(new BreastImagingAnnotationsTemplate(item.getDicomElementList()));
    }
    return target;
  }


  /**
   * Created once with this item as its argument and reused on later calls.
   */
  @Override
  public ProcedureEvidence getTemplateItem() {
    if (locator == null) {
      locator = new ProcedureEvidence(this);
    }
    return locator;
  }


  /**
   * Returns the exception unchanged so callers can write throw passThrough(e).
   */
  private static InvalidDataException passThrough(InvalidDataException e) {
    return e;
  }

}
