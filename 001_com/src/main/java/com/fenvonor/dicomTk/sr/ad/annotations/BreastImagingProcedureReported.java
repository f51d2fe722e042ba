/*
 * Wraps a CODE content item whose concept is Procedure_Reported and exposes the ConceptValue
 * accessors over a small tree of child items. Each accessor reaches its child through a node
 * method that calls findOrAddItem, either on this item or on another node. Procedure_Modifier,
 * Laterality, Procedure_Reason and Study_Date sit directly under this item; Relative_Time and
 * Clinical_Finding sit under Procedure_Reason; a second Laterality sits under Clinical_Finding.
 * Setters given null remove the matching child, and setters given a code store it as that child's
 * coded value. The node each accessor uses is named in its comment.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ConceptValue;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;

import java.util.Date;
import java.util.Vector;

public class BreastImagingProcedureReported extends ContentItemBase implements ConceptValue {
  /**
   * Builds a fresh item with CODE type, CONTAINS relationship and the Procedure_Reported concept;
   * an error during this is logged.
   */
  public BreastImagingProcedureReported() {
    try {
      buildTemplate();
    } catch (InvalidDataException e) {
      log.error("Could not initialize the BreastImagingProcedureReported template", e);
    }
  }

  /**
   * Wraps existing data as it is; no template defaults are applied.
   */
  public BreastImagingProcedureReported(DicomElementList list) {
    super(list);
  }

  private void buildTemplate() throws InvalidDataException {
    setValueType("CODE");
    setRelationshipType("CONTAINS");
    setConcept(new CodedConcept(BreastImagingCodes.Procedure_Reported));
  }


  /**
   * Writes this item's own coded value. The cast picks the CodedConcept overload of setCodedValue
   * for the null argument, which clears the value.
   */
  @Override
  public void setEventCode(DicomCode val) throws InvalidDataException {
    try {
      if (val != null) {
        setCodedValue(new CodedConcept(val));
      } else {
        setCodedValue((CodedConcept) null);
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Reads getConcept(), which buildTemplate sets to Procedure_Reported; setEventCode writes
   * through setCodedValue instead.
   */
  @Override
  public DicomCode getEventCode() {
    return (this.getConcept() != null) ? this.getConcept().toDicomCode() : null;
  }

  /**
   * Reads the concept of the Procedure_Modifier child. The node is looked up twice, once for the
   * null check and once for the read.
   */
  @Override
  public DicomCode getMeaningCode() throws InvalidDataException {
    try {
      return procedureModifierNode().getConcept() != null ? procedureModifierNode().getConcept().toDicomCode() : null;
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Null removes the Procedure_Modifier child; any other code becomes that child's coded value.
   */
  @Override
  public void setPurposeCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        removeByConcept(BreastImagingCodes.Procedure_Modifier);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    procedureModifierNode().setCodedValue(new CodedConcept(code));
  }

  /**
   * Reads the concept of the Laterality child directly under this item.
   */
  @Override
  public DicomCode getPurposeCode() throws InvalidDataException {
    try {
      return lateralityNode().getConcept() != null ? lateralityNode().getConcept().toDicomCode() : null;
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Null removes the direct Laterality child; any other code becomes its coded value.
   */
  @Override
  public void setModalityCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        removeByConcept(BreastImagingCodes.Laterality);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    lateralityNode().setCodedValue(new CodedConcept(code));
  }

  /**
   * Reads the concept of Relative_Time under Procedure_Reason.
   */
  @Override
  public DicomCode getModalityCode() throws InvalidDataException {
    try {
      return relativeTimeNode().getConcept() != null ? relativeTimeNode().getConcept().toDicomCode() : null;
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Null removes Relative_Time only from the first Procedure_Reason child, and only if one exists,
   * so clearing creates no nodes. Any other code goes to the Relative_Time node, which is reached
   * through procedureReasonNode.
   */
  @Override
  public void setSiteCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        Vector reasons = getItemsByConcept(BreastImagingCodes.Procedure_Reason);
        if (!reasons.isEmpty()) {
          ((ContentItem) reasons.firstElement()).removeByConcept(BreastImagingCodes.Relative_Time);
        }
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    relativeTimeNode().setCodedValue(new CodedConcept(code));
  }

  /**
   * Reads the concept of the Procedure_Reason child.
   */
  @Override
  public DicomCode getSiteCode() throws InvalidDataException {
    try {
      return procedureReasonNode().getConcept() != null ? procedureReasonNode().getConcept().toDicomCode() : null;
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Null removes the whole Procedure_Reason child; any other code becomes its coded value.
   */
  @Override
  public void setLateralityCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        this.removeByConcept(BreastImagingCodes.Procedure_Reason);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    procedureReasonNode().setCodedValue(new CodedConcept(code));
  }

  /**
   * Null removes Clinical_Finding from under Procedure_Reason, and that parent is reached through
   * procedureReasonNode. Any other code becomes the coded value of Clinical_Finding.
   */
  @Override
  public void setDeviceCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        procedureReasonNode().removeByConcept(BreastImagingCodes.Clinical_Finding);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    clinicalFindingNode().setCodedValue(new CodedConcept(code));
  }

  /**
   * Reads the concept of Clinical_Finding under Procedure_Reason.
   */
  @Override
  public DicomCode getDeviceCode() throws InvalidDataException {
    try {
      return clinicalFindingNode().getConcept() != null ? clinicalFindingNode().getConcept().toDicomCode() : null;
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Null removes the Laterality nested under Clinical_Finding. Any other code becomes that nested
   * item's coded value, which is separate from the direct Laterality child used by
   * setModalityCode.
   */
  @Override
  public void setStatusCode(DicomCode code) throws InvalidDataException {
    try {
      if (code == null) {
        clinicalFindingNode().removeByConcept(BreastImagingCodes.Laterality);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    findingLateralityNode().setCodedValue(new CodedConcept(code));
  }

  /**
   * Reads the concept of the Laterality nested under Clinical_Finding.
   */
  @Override
  public DicomCode getStatusCode() throws InvalidDataException {
    try {
      return findingLateralityNode().getConcept() != null ? findingLateralityNode().getConcept().toDicomCode() : null;
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Converts the Study_Date child's value object to a Date; a null value object gives null.
   */
  @Override
  public Date getEventDate() throws InvalidDataException {
    try {
      return studyDateNode().getValueObject() != null ? studyDateNode().getValueObject().toDate() : null;
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  /**
   * Null removes Study_Date; any other date is written into the value object of the DATE child.
   */
  @Override
  public void setEventDate(Date val) throws InvalidDataException {
    try {
      if (val == null) {
        removeByConcept(BreastImagingCodes.Study_Date);
        return;
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
    studyDateNode().getValueObject().setDate(val);
  }

  /**
   * Each node method passes parent, concept, value type and relationship to findOrAddItem. The
   * nested methods call their parent's node method first.
   */
  public ContentItem procedureModifierNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.Procedure_Modifier, "CODE", "HAS CONCEPT MOD");
  }

  /**
   * Returns every Procedure_Modifier child through getItemsByConcept. The coded accessors use only
   * the single item that procedureModifierNode returns.
   */
  public Vector getProcedureModifiers() throws InvalidDataException {
    return getItemsByConcept(BreastImagingCodes.Procedure_Modifier);
  }

  public ContentItem lateralityNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.Laterality, "CODE", "HAS CONCEPT MOD");
  }


  /**
   * Uses HAS PROPERTIES rather than HAS CONCEPT MOD, and is the parent that relativeTimeNode and
   * clinicalFindingNode look up under.
   */
  public ContentItem procedureReasonNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.Procedure_Reason, "CODE", "HAS PROPERTIES");
  }

  public ContentItem studyDateNode() throws InvalidDataException {
    return findOrAddItem(this, BreastImagingCodes.Study_Date, "DATE", "HAS PROPERTIES");
  }

  public ContentItem relativeTimeNode() throws InvalidDataException {
    return findOrAddItem(procedureReasonNode(), BreastImagingCodes.Relative_Time, "CODE", "HAS CONCEPT MOD");
  }


  public ContentItem clinicalFindingNode() throws InvalidDataException {
    return findOrAddItem(procedureReasonNode(), BreastImagingCodes.Clinical_Finding, "CODE", "HAS CONCEPT MOD");

  }

  /**
   * Three lookups run in turn: procedureReasonNode, then clinicalFindingNode under it, then
   * Laterality under Clinical_Finding with HAS PROPERTIES.
   */
  public ContentItem findingLateralityNode() throws InvalidDataException {
    return findOrAddItem(clinicalFindingNode(), BreastImagingCodes.Laterality, "CODE", "HAS PROPERTIES");
  }


  /**
   * Returns the exception unchanged so callers can write throw passThrough(e).
   */
  private static InvalidDataException passThrough(InvalidDataException e) {
    return e;
  }

}
