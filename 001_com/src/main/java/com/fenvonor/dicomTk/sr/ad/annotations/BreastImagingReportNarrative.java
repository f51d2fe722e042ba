/*
 * Wraps a CONTAINER item that holds narrative entries and keeps a Vector of them for index-based
 * access. The list constructor wraps each CONTAINER child as a BreastImagingReportSectionTemplate
 * and changes nothing else. The no-argument constructor loads the same way and then writes the
 * Narrative_Summary concept, CONTAINS, CONTAINER and SEPARATE, replacing any values already set.
 * addEntry and removeEntryAt change both the children and the list.
 */
package com.fenvonor.dicomTk.sr.ad.annotations;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.content.ContentItemBase;
import com.fenvonor.dicomTk.sr.content.MultiValueAccess;
import com.fenvonor.dicomTk.sr.content.TextAccess;

import java.util.Vector;

public class BreastImagingReportNarrative extends ContentItemBase implements MultiValueAccess {

  /**
   * Entries in child order, then in the order addEntry appends them; getEntries returns this
   * Vector itself.
   */
  private Vector narratives = new Vector();

  /**
   * Load errors are logged, leaving the list as it was when it was declared.
   */
  public BreastImagingReportNarrative(DicomElementList list) {
    super(list);
    try {
      narratives = loadNarratives();
    } catch (InvalidDataException e) {
      log.error("Could not initialize the BreastImagingReportNarrative SR template.", e);
    }
  }

  public BreastImagingReportNarrative() {
    try {
      initTemplate();
    } catch (InvalidDataException e) {
      log.error("Could not initialize the BreastImagingReportNarrative SR template.", e);
    }
  }

  private void initTemplate() throws InvalidDataException {
    narratives = loadNarratives();
    setConcept(new CodedConcept(BreastImagingCodes.Narrative_Summary));
    setRelationshipType("CONTAINS");
    setValueType("CONTAINER");
    setContinuity("SEPARATE");
    log.debug("BreastImagingReportNarrative template is initialized.");
  }


  @Override
  public void addEntry(TextAccess entry) throws InvalidDataException {
    // The entry must also be a ContentItem; otherwise the cast fails before the children or the
    // list change.
    this.getChildren().addChild((ContentItem) entry);
    narratives.add(entry);
  }

  /**
   * Removes the child by the entry's concept code, and drops the list entry only when
   * removeByConcept reports a removal. An index out of range throws from getEntryAt before
   * anything changes.
   */
  @Override
  public void removeEntryAt(int index) throws InvalidDataException {
    DicomCode code = getEntryAt(index).getCode();
    try {
      if (removeByConcept(code)) {
        narratives.remove(index);
      }
    } catch (InvalidDataException e) {
      throw passThrough(e);
    }
  }

  @Override
  public Vector getEntries() {
    return narratives;
  }

  @Override
  public TextAccess getEntryAt(int index) throws InvalidDataException {
    return (TextAccess) narratives.get(index);
  }

  @Override
  public int getEntryCount() throws InvalidDataException {
    return narratives.size();
  }

  /**
   * Wraps each CONTAINER child of this item; a null or empty lookup gives an empty Vector.
   */
  private Vector loadNarratives() throws InvalidDataException {
    Vector target = new Vector();
    Vector items = getChildrenByType(this, "CONTAINER");
    if (items == null || items.isEmpty()) {
      return target;
    }
    for (int index = 0; index < items.size(); index++) {
      ContentItem item = (ContentItem) items.get(index);
      target.add(new BreastImagingReportSectionTemplate(item.getDicomElementList()));
    }
    return target;
  }

  private static InvalidDataException passThrough(InvalidDataException e) {
    return e;
  }
}
