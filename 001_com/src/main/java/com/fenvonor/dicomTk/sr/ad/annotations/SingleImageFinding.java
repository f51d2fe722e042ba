package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.mammocad.CadCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.FollowUpRecommendation;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;

import java.util.Vector;

/**
 * CAD SR template: MammoCADSingleImageFinding, TID 4006.
 * <p>
 * The finding is a CODE Content Item whose concept name identifies its subtype:
 * - Subtype A “Calcification Cluster”
 * - Subtype B “Breast Geometry”
 * - Subtype C “Mammographic Breast Density”
 * - Subtype D “Individual Calcification”
 * - Subtype E “Nipple”
 */

public class SingleImageFinding extends ContentItemBase implements
    FollowUpRecommendation {

  ////////////////////////////////////////
  //           Constructor Methods
  ///////////////////////////////////////
  public SingleImageFinding(DicomElementList list) {
    super(list);
    try {
      initTemplate();
    } catch (InvalidDataException idex) {
      // The failure is only logged; the finding is still built but may lack its defaults.
      AppLog.error("Could not initialize the MammoCADSingleImageFinding template.", idex);
    }
  }

  public SingleImageFinding(DicomModule m){
    super(m);
    try {
      initTemplate();
    } catch (InvalidDataException idex) {
      AppLog.error("Could not initialize the MammoCADSingleImageFinding template.", idex);
    }
  }

  /**
   * Initialize template.
   */
  private void initTemplate() throws InvalidDataException {
    // Defaults are filled only where absent, so wrapping an existing finding's list keeps its
    // concept and value type.
    try {
      if (getTemplateIdentifier() == null) {
        setTextValue("4006");
      }
    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }
    try {
      if (getConceptName() == null) {
        setConceptName(new CodedConcept(CadCodes.singleImageFinding));
      }
    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }
    try {
      if (getValueType() == null) {
        setValueType("CODE");
      }
    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }

  }

  /////////////////////////////////////////
  //           Method Definitions (main)
  /////////////////////////////////////////

  @Override
  public DicomCode getConceptCode() throws InvalidDataException {
    // Reading creates the rendering intent item if it is missing, so null is returned only when
    // that item has no coded concept.
    ContentItem ci = getConceptModifierContainer();

    if (ci == null || ci.getCodedConcept() == null) {
      return null;
    }

    return ci.getCodedConcept().toDicomCode();
  }


  @Override
  public DicomCode getItemCode() {
    // This is the same code that the isSubtype methods compare against.
    return getCodedConcept().toDicomCode();
  }

  @Override
  public void setConceptCode(DicomCode code) throws InvalidDataException {
    try {
      // Null removes the rendering intent item; otherwise the existing or newly added item takes
      // the code.
      if (code == null) {
        // Remove
        removeItemByConcept(CadCodes.renderingIntent);
      } else {
        // Add or update
        ContentItem ci = getConceptModifierContainer();
        ci.setFromCode(new CodedConcept(code));
      }
    } catch (com.fenvonor.dicomTk.InvalidDataException idex) {
      throw idex;
    }
  }

  @Override
  public String getPrimaryText() throws InvalidDataException {
    // The property item is created if missing, so it is not null here; the text is null only while
    // the item has no value element.
    ContentItem item = getPropertiesA();
    if (item.getValueElement() != null) {
      return item.getValueElement().getTextValue();
    }
    return null;
  }

  /**
   * Get secondary text (if any).
   */
  @Override
  public String getSecondaryText() throws InvalidDataException {
    // Same pattern, using the algorithm version item.
    ContentItem item = getPropertiesB();
    if (item.getValueElement() != null) {
      return item.getValueElement().getTextValue();
    }
    return null;
  }

  /**
   * Get tertiary text (if any).
   */
  @Override
  public String getTertiaryText() throws InvalidDataException {
    ContentItem item = getPropertiesC();

    if (item.getValueElement() != null) {
      return item.getValueElement().getTextValue();
    }

    return null;
  }

  /**
   * Get measurement text (if any).
   */
  @Override
  public String getMeasurementText() throws InvalidDataException {
    // The certainty item is added if missing. Example: a value string "0.85" with unit code value
    // "%" gives "0.85 %"; without a unit only the number is returned.
    ContentItem item = getNumericItem();

    if (item.getValueElement() != null) {
      NumericMeasurementModule m = item.getValueElement()
          .getNumericValueModule();

      if (m != null) {
        String str = m.getNumericValueString();
        // No numeric value string means no text, even if a unit is set.
        if (str == null) {
          return null;
        }

        DicomCode unit = m.getMeasurementUnitCode();
        if (unit == null) {
          return str;
        }

        return str + ' ' + unit.getValue();
      }
    }

    return null;
  }

  //////////////////////
//           Defined subtypes
//////////////////////
/*
    A       Calcification Cluster
    B       Breast Geometry
    C       Mammographic Breast Density
    D       Individual Calcification
    E       Nipple
  */

  /**
   * Is this a subtype A “Calcification Cluster” item?
   */
  @Override
  public boolean isSubtypeA() {
    try {
      // Either of two codes counts as subtype A; supporting another coding of the concept means
      // extending this check.
      if (CadCodes.calcificationCluster.equals(getCodedConcept().toDicomCode())
          || CadCodes.calcificationClusterV1_1.equals(getCodedConcept().toDicomCode())) {
        return (true);
      }
    } catch (java.lang.NumberFormatException ex1) {
      throw ex1;
    }
    return (false);
  }

  /**
   * Is this a subtype B “Breast Geometry” item?
   */
  @Override
  public boolean isSubtypeB() {
    try {
      if (CadCodes.breastGeometryDcm.equals(getCodedConcept().toDicomCode())
          || CadCodes.breastGeometrySrt.equals(getCodedConcept().toDicomCode())) {
        return (true);
      }
    } catch (java.lang.NumberFormatException ex1) {
      throw ex1;
    }
    return (false);
  }

  /**
   * Is this a subtype C “Mammographic Breast Density” item?
   */
  @Override
  public boolean isSubtypeC() {
    try {
      if (CadCodes.mammographicBreastDensity.equals(getCodedConcept().toDicomCode())
          || CadCodes.mammographicBreastDensityV1_1.equals(getCodedConcept().toDicomCode())) {
        return (true);
      }
    } catch (java.lang.NumberFormatException ex1) {
      throw ex1;
    }
    return (false);
  }

  /**
   * Is this a subtype D “Individual Calcification” item?
   */
  @Override
  public boolean isSubtypeD() {
    try {
      if (CadCodes.individualCalcification.equals(getCodedConcept().toDicomCode())
          || CadCodes.individualCalcificationV1_1.equals(getCodedConcept().toDicomCode())) {
        return (true);
      }
    } catch (java.lang.NumberFormatException ex1) {
      throw ex1;
    }
    return (false);
  }

  /**
   * Is this a subtype E “Nipple” item?
   */
  @Override
  public boolean isSubtypeE() {
    // Only one code is accepted for subtype E.
    if (CadCodes.nipple.equals(getCodedConcept().toDicomCode())) {
      return (true);
    }
    return (false);
  }

  /**
   * Number of calcifications of a “Calcification Cluster” item, or -1 if this is
   * not such an item or the value cannot be parsed.
   */
  @Override
  public int getIntValue() throws InvalidDataException {
    // The subtype is checked first, so items that are not clusters never get a number of
    // calcifications item added.
    if (isSubtypeA()) {
      try {
        ContentItem item = getPropertiesF();
        if (item == null || item.getValueElement() == null
            || item.getValueElement().getNumericValueModule() == null) {
          return -1;
        }
        java.lang.String s1 = item.getValueElement().getNumericValueModule().getNumericValueString();
        // A string of "12" gives 12; "12.5" or a null string throws NumberFormatException and
        // yields -1.
        return Integer.parseInt(s1);
      } catch (java.lang.NumberFormatException ex1) {
        return -1;
      }
    }
    return (-1);
  }

  /**
   * Outline graphic data as floats; null unless this is a subtype B item.
   */
  @Override
  public float[] getFloatValuesA() throws InvalidDataException {
    float[] values = null;
    // The subtype B check comes before the lookup, so other subtypes return null without an
    // outline item being added.
    if (isSubtypeB()) {
      ContentItem item = getSpatialItemA();
      if (item.getValueElement() != null) {
        values = item.getValueElement().getDataValue().getFloats();
      }
    }
    return (values);
  }


  /**
   * Outline graphic data as longs; null unless this is a subtype B item.
   */
  @Override
  public long[] getLongValuesA() throws InvalidDataException {
    long[] values = null;
    if (isSubtypeB()) {
      ContentItem item = getSpatialItemA();
      if (item.getValueElement() != null) {
        values = item.getValueElement().getDataValue().getLongs();
      }
    }
    return (values);
  }

  /**
   * Pectoral muscle outline graphic data as floats; null unless this is a subtype B item.
   */
  @Override
  public float[] getFloatValuesB() throws InvalidDataException {
    float[] values = null;
    // Same guard as the outline getters: only subtype B items gain a pectoral muscle outline item.
    if (isSubtypeB()) {
      ContentItem item = getSpatialItemB();
      if (item.getValueElement() != null) {
        values = item.getValueElement().getDataValue().getFloats();
      }
    }
    return (values);
  }


  /**
   * Pectoral muscle outline graphic data as longs; null unless this is a subtype B item.
   */
  @Override
  public long[] getLongValuesB() throws InvalidDataException {
    long[] values = null;
    if (isSubtypeB()) {
      ContentItem item = getSpatialItemB();
      if (item.getValueElement() != null) {
        values = item.getValueElement().getDataValue().getLongs();
      }
    }
    return (values);
  }

  /**
   * Data of the image laterality item as floats.
   */
  @Override
  public float[] getFloatValuesC() throws InvalidDataException {
    float[] values = null;
    // Not limited to any subtype: every call adds an image laterality item if none exists.
    ContentItem item = getPropertiesD();
    if (item.getValueElement() != null) {
      values = item.getValueElement().getDataValue().getFloats();

    }
    return (values);
  }


  /**
   * Data of the image laterality item as a string.
   */
  @Override
  public String getStringValueC() throws InvalidDataException {
    String string = null;
    ContentItem item = getPropertiesD();
    if (item.getValueElement() != null) {

      string = item.getValueElement().getDataValue().getString();
    }
    return (string);
  }

  /**
   * Data of the image laterality item as longs.
   */
  @Override
  public long[] getLongValuesC() throws InvalidDataException {
    long[] values = null;
    ContentItem item = getPropertiesD();
    if (item.getValueElement() != null) {

      values = item.getValueElement().getDataValue().getLongs();
    }
    return (values);
  }


  /**
   * Data of the image laterality item as text.
   */
  @Override
  public String getTextValueC() throws InvalidDataException {
    String string = null;
    ContentItem item = getPropertiesD();
    if (item.getValueElement() != null) {

      string = item.getValueElement().getDataValue().getText();
    }
    return (string);
  }


  /**
   * Data of the image view item as floats.
   */
  @Override
  public float[] getFloatValuesD() throws InvalidDataException {
    float[] values = null;
    // This likewise adds an image view item when it is missing.
    ContentItem item = getPropertiesE();
    if (item.getValueElement() != null) {
      values = item.getValueElement().getDataValue().getFloats();
    }
    return (values);
  }

  @Override
  public String getTextValueD() throws InvalidDataException {
    String string = null;
    ContentItem item = getPropertiesE();
    if (item.getValueElement() != null) {
      string = item.getValueElement().getDataValue().getText();
    }
    return (string);
  }


  ///////////////
  //           Retrieve Nested Objects
  //////////////

  /**
   * Create a new content item for this template.
   */
  @Override
  public ContentItem newContainer() throws InvalidDataException {
    ContentItem ci = new ContentItem(this);
    return ci;
  }

  /**
   * Get or create the rendering intent item.
   */
  public ContentItem getConceptModifierContainer() throws InvalidDataException {
    // Added as a CODE item with HAS CONCEPT MOD when missing, so callers always get an item back.
    return findOrAddItem(this, CadCodes.renderingIntent,
        "CODE", "HAS CONCEPT MOD");
  }


  /**
   * Get or create the algorithm name item.
   */
  public ContentItem getPropertiesA() throws InvalidDataException {
    // Each properties getter adds its item with HAS PROPERTIES on first use, so merely reading a
    // finding can change its element list.
    return findOrAddItem(this, CadCodes.algorithmName, "TEXT", "HAS PROPERTIES");

  }

  /**
   * Get or create the algorithm version item.
   */
  public ContentItem getPropertiesB() throws InvalidDataException {
    return findOrAddItem(this, CadCodes.algorithmVersion, "TEXT", "HAS PROPERTIES");
  }

  /**
   * Get or create the algorithm parameters item.
   */
  public ContentItem getPropertiesC() throws InvalidDataException {
    return findOrAddItem(this, CadCodes.algorithmParameters, "TEXT", "HAS PROPERTIES");
  }

  /**
   * Get or create the certainty of finding item.
   */
  public ContentItem getNumericItem() throws InvalidDataException {
    // Created as a NUM item, the only numeric property here; getMeasurementText reads it.
    return findOrAddItem(this, CadCodes.certaintyOfFinding, "NUM", "HAS PROPERTIES");
  }

  /**
   * Get or create the image laterality item.
   */
  public ContentItem getPropertiesD() throws InvalidDataException {
    return findOrAddItem(this, CadCodes.imageLaterality, "CODE", "HAS PROPERTIES");
  }

  /**
   * Get or create the image view item.
   */
  public ContentItem getPropertiesE() throws InvalidDataException {
    return findOrAddItem(this, CadCodes.imageView, "CODE", "HAS PROPERTIES");
  }

  /**
   * Get or create the number of calcifications item.
   */
  public ContentItem getPropertiesF()
      throws InvalidDataException {

    return findOrAddItem(this, CadCodes.numberOfCalcifications, "CODE", "HAS PROPERTIES");
  }

  /////////////////////
  //           Spatial objects
  /////////////////////
  public ContentItem getSpatialItemA() throws InvalidDataException {
    // Both outlines are SCOORD items with HAS PROPERTIES; getFloatValuesA/B and getLongValuesA/B
    // read their graphic data.
    return findOrAddItem(this, CadCodes.outline, "SCOORD", "HAS PROPERTIES");
  }

  public ContentItem getSpatialItemB() throws InvalidDataException {
    return findOrAddItem(this, CadCodes.pectoralMuscleOutline, "SCOORD", "HAS PROPERTIES");
  }

  /**
   * Get the nested single image findings.
   */
  @Override
  public Vector getChildren() throws InvalidDataException {
    Vector<FollowUpRecommendation> recommendations = new Vector<FollowUpRecommendation>();

    // Returns an empty vector, never null, when there are no nested findings; each child list is
    // wrapped in a new SingleImageFinding, which fills in missing defaults.
    Vector v = getItemsByConcept(this, CadCodes.singleImageFinding);

    if (v == null || v.isEmpty()) {
      // Check Container is not empty
      return recommendations;
    }

    for (int k = 0; k < v.size(); k++) {
      ContentItem item = (ContentItem) v.get(k);
      SingleImageFinding rec = new SingleImageFinding(item.getDicomElementList());
      recommendations.add(rec);
    }
    return recommendations;
  }


}
