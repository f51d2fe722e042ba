package com.fenvonor.jiveX.viewer.features.cad.marker;

import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;

/**
 * A decorator of a {@link SrContentItem} that provides an accessor to the item itself and whose {@code toString} method
 * returns a human-readable label.
 * <p>
 * Is meant to be used with e.g. {@link JComboBox}.
 */
public class ConceptItem {

  private final SrContentItem concept;

  public ConceptItem(SrContentItem concept) {
    this.concept = concept;
  }

  public SrContentItem getConcept() {
    return concept;
  }

  /**
   * The label is the concept code's meaning, taken as is, with no fallback, unlike CodeItem.
   */
  @Override
  public String toString() {
    return concept.getCode().getMeaning();
  }

}
