package com.fenvonor.dicomTk.model.internalpstate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Groups annotation sets under one layer and sorts them by the layer's order value.
 */
public class AnnotationGroup implements Comparable<Object> {
  private PresentationState2 layer = null;
  private ArrayList<AnnotationSet> annotations = new ArrayList<AnnotationSet>();

  /**
   * Creates a group with no layer and an empty list. compareTo throws until setLayer is called.
   */
  public AnnotationGroup() {
  }

  public AnnotationGroup(PresentationState2 layer, List<AnnotationSet> annotationList) {
    if (annotationList == null) {
      throw new IllegalArgumentException("Annotation-List must not be null");
    }
    this.layer = layer;
    // The list must be an ArrayList, or this cast throws ClassCastException. The list is kept, not
    // copied.
    annotations = (ArrayList<AnnotationSet>)annotationList;
  }

  /**
   * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is less than, equal to,
   * or greater than the specified object.<p>
   * <p>
   * The group is sorted by the order value of it's layer.
   *
   * @param other - the object to be compared.
   * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
   * @throws ClassCastException   if the specified object is null or not an AnnotationGroup, or this group has no layer.
   */
  public int compareTo(Object other) {
    if (this == other) {
      return 0;
    }
    if (other == null || layer == null || !(other instanceof AnnotationGroup)) {
      throw new ClassCastException();
    }
    AnnotationGroup otherImageGroup = (AnnotationGroup) other;
    // Lower layer order sorts first. Example: orders 2 and 5 give -3.
    return layer.getOrder() - otherImageGroup.layer.getOrder();
  }

  public AnnotationSet getFirstAnnotation() {
    if (!annotations.isEmpty()) {
      return annotations.get(0);
    }
    return null;
  }

  public PresentationState2 getLayer() {
    return layer;
  }

  public void setLayer(PresentationState2 layer) {
    this.layer = layer;
  }

  /**
   * Returns the live list. AnnotationGroupBuilder appends to it directly.
   */
  public List<AnnotationSet> getAnnotations() {
    return annotations;
  }

  /**
   * @return List of AnnotationSet hidden property is false
   */
  public List<AnnotationSet> getUnhiddenAnnotations() {
    return annotations.stream().filter(a -> !a.isHidden()).collect(Collectors.toList());
  }

  public void setAnnotations(List<AnnotationSet> annotations) {
    // Same ArrayList requirement as the constructor.
    this.annotations = (ArrayList<AnnotationSet>)annotations;
  }

  public String toString() {
    if (layer == null) {
      return "NO LAYER";
    }
    return layer.getName();
  }
}
