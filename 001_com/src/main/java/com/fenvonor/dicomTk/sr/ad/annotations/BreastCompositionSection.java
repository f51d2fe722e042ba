/*
 * Wraps an SR content item as a container section of breast imaging findings. It holds
 * BreastImagingReportFinding wrappers, a cached procedure-reported value, a cached ObserverContext
 * layout, and yes/no and text child items. Each constructor runs initTemplate, which first loads
 * the existing Finding children into the findings list and then fills in value type, relationship
 * type, continuity and concept only where they are unset. Procedure, comparison and comment
 * children are reached through findOrAddItem on each call, while findings are tracked in a local
 * Vector. An InvalidDataException during setup is logged, not thrown, so a partly set-up object
 * can result.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRDicomCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ConceptValue;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.ContextAccess;
import com.fenvonor.dicomTk.sr.content.ItemListAccess;
import com.fenvonor.dicomTk.sr.content.TemplateAccess;

import java.util.Vector;

public class BreastCompositionSection extends ContentItemBase implements ItemListAccess {
  /**
   * Finding wrappers, first in the order loaded from the Finding children and then in the order
   * setTemplateItem appends them. The index-based methods all read this list, and getItems returns
   * the Vector itself.
   */
  private Vector findings = new Vector();
  /**
   * Built by getLayout on its first call and reused after that.
   */
  private ObserverContext comparisonSection;
  /**
   * Cached procedure value: setProcedure replaces it, and getProcedure builds it on first read
   * when it is null.
   */
  private ConceptValue procedure;

  /**
   * An InvalidDataException from initTemplate is logged here, so construction goes on with
   * whatever steps finished before the failure.
   */
  public BreastCompositionSection() {
    try {
      initTemplate();
    } catch (InvalidDataException e) {
      log.error("Could not initialize the Breast Composition Section template.", e);
    }
  }

  /**
   * Wraps an existing element list; initTemplate then loads its findings and keeps any header
   * values it already has.
   */
  public BreastCompositionSection(DicomElementList dicomList) {
    super(dicomList);
    try {
      initTemplate();
    } catch (InvalidDataException e) {
      log.error("Could not initialize the Breast Composition Section template.", e);
    }
  }

  public BreastCompositionSection(DicomModule dicomModule) {
    super(dicomModule);
    try {
      initTemplate();
    } catch (InvalidDataException e) {
      log.error("Could not initialize the Breast Composition Section template.", e);
    }
  }

  /**
   * Order matters: findings are read from the children as they stand before any defaults are
   * written. Each header field is then set only when null, so existing data wins over the
   * defaults. Any InvalidDataException stops the remaining steps.
   */
  private void initTemplate() throws InvalidDataException {
    try {
      findings = loadFindings();
      if (this.getValueType() == null) setValueType("CONTAINER");
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    try {
      if (this.getRelationshipType() == null) setRelationshipType("CONTAINS");
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    try {
      if (this.getContinuity() == null) setContinuity("CONTINUOUS");
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    try {
      // A concept item without a code counts as missing too, so the Findings code is written in
      // both cases.
      if ((this.getConceptItem() == null)
        || (this.getConceptItem().toDicomCode() == null)) {
        setConcept(new CodedConcept(BreastImagingCodes.Findings));
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    // The template identifier is only read; no value is assigned.
    if (this.getTemplateIdentifier() == null) {
    }
  }


  /**
   * Creates the ObserverContext from this item's element list on the first call and returns the
   * same instance afterwards.
   */
  @Override
  public ContextAccess getLayout() throws InvalidDataException {
    if (comparisonSection == null) {
      comparisonSection = new ObserverContext(getDicomElementList());
    }
    return comparisonSection;
  }

  /**
   * Any old Procedure_Reported item is removed before the new value is added. The
   * value must be a ContentItem or the cast fails.
   */
  @Override
  public void setProcedure(ConceptValue value) throws NoValidValueIndexException {
    // Any failure, checked or not, leaves through sneakyThrow unchanged. With a null value the old
    // item is removed and the cache is cleared, so the next getProcedure call rebuilds it from the
    // Procedure_Reported child.
    try {
      this.removeByConcept(BreastImagingCodes.Procedure_Reported);
      if (value != null) {
        this.addContentItem((ContentItem) value);
      }
      // Assigned only after the removal and the add succeed, so a failed call leaves the old
      // cached value.
      this.procedure = value;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds the wrapper once from the Procedure_Reported child that findOrAddItem returns, with
   * CODE and CONTAINS. Later calls return the cache without looking at the children again.
   */
  @Override
  public ConceptValue getProcedure() throws InvalidDataException {
    if (procedure == null) {
      ContentItem target = findOrAddItem(this, BreastImagingCodes.Procedure_Reported, "CODE", "CONTAINS");
      procedure = new BreastImagingProcedureReported(target.getDicomElementList());
    }
    return procedure;
  }


  /**
   * A value already in the list, judged by Vector.contains and so by equals, is ignored. Otherwise
   * it goes into the children and at the end of the findings list, so its index there is
   * getItemCount() minus one.
   */
  @Override
  public void setTemplateItem(BreastImagingReportFinding value) throws InvalidDataException {
    if (!findings.contains(value)) {
      this.getChildren().addChild(value);
      findings.add(value);
    }
  }

  /**
   * The same index is used both for the matchesConceptAt check against the Finding concept and for
   * the removal from the findings list. The list changes only when that check is true.
   */
  @Override
  public void removeItemAt(int index) throws InvalidDataException {
    try {
      if (matchesConceptAt(BreastImagingCodes.Finding, index))
        findings.remove(index);
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * An index outside 0 to getItemCount() minus one throws from Vector.get.
   */
  @Override
  public TemplateAccess getItemAt(int index) throws InvalidDataException {
    return (TemplateAccess) findings.get(index);
  }

  @Override
  public Vector getItems() {
    return findings;
  }

  @Override
  public int getItemCount() throws InvalidDataException {
    return findings.size();
  }


  /**
   * Returns true only when the concept of the ComparisonWithPriorExamDone child equals the YES
   * code; a missing node or concept gives false. Each comparisonNode() call goes through
   * findOrAddItem again.
   */
  @Override
  public boolean isRequired() throws InvalidDataException {
    try {
      if ((comparisonNode() == null)
        || (comparisonNode().getConcept() == null)) {
        return false;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    return SRDicomCodes.YES.equals(comparisonNode().getConcept().toDicomCode());
  }

  /**
   * True is stored as YES and false as NO, as the coded value of the ComparisonWithPriorExamDone
   * child.
   */
  @Override
  public void setRequired(boolean value) throws InvalidDataException {
    DicomCode code = value ? SRDicomCodes.YES : SRDicomCodes.NO;
    try {
      comparisonNode().setCodedValue(new CodedConcept(code));
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }

  }


  /**
   * Reads the text of the TEXT-valued Comment child that findOrAddItem returns.
   */
  @Override
  public String getLabel() throws InvalidDataException {
    return commentNode().getValueObject().getText();
  }


  /**
   * A null label removes the Comment child instead of storing null; any other value is written as
   * its text.
   */
  @Override
  public void setLabel(String value) throws InvalidDataException {
    try {
      if (value == null) {
        removeByConcept(BreastImagingCodes.Comment);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    commentNode().getValueObject().setText(value);
  }

  /**
   * Wraps each Finding child's element list in a new BreastImagingReportFinding. A null or empty
   * lookup gives an empty Vector, so the result is never null.
   */
  private Vector loadFindings() throws InvalidDataException {
    Vector target = new Vector();
    Vector items = getItemsByConcept(this, BreastImagingCodes.Finding);
    if (items == null || items.isEmpty()) {
      return target;
    }
    for (int index = 0; index < items.size(); index++) {
      ContentItem item = (ContentItem) items.get(index);
      target.add(new BreastImagingReportFinding(item.getDicomElementList()));
    }
    return target;
  }

  /**
   * Used by isRequired and setRequired. It asks findOrAddItem for the child with CODE and
   * CONTAINS.
   */
  private ContentItem comparisonNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.ComparisonWithPriorExamDone, "CODE", "CONTAINS");
  }

  private ContentItem commentNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.Comment, "TEXT", "CONTAINS");
  }

  /**
   * Returns its argument unchanged so callers can write throw passThrough(e).
   */
  private static InvalidDataException passThrough(InvalidDataException e) {
    return e;
  }

  // Rethrows any throwable without it having to be declared.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets T be inferred as an unchecked type at the call site, so a checked
    // throwable leaves without being declared. The RuntimeException return type lets callers write
    // throw sneakyThrow(t).
    throw (T) thrown;
  }
}
