/*
 * Series-level node holding ImageNode children and a series number kept in the node's inherited
 * key-value storage.
 */
package com.fenvonor.dicomTk.informationmodel;

public class SeriesNode extends AbstractNode {

  private static final long serialVersionUID = 5531764474621825025L;

  private static final String SERIES_NUMBER_KEY = "SERIES_NUMBER_KEY";

  public SeriesNode(String UID, String source) {
    super(Level.SERIES, UID, source);
  }

  public SeriesNode() {
    this(null, null);
  }

  public Object clone() throws CloneNotSupportedException {
    AbstractNode node = new SeriesNode(getUID(), getSource());
    return cloneCopyAbstractNode(node);
  }

  public void addImageNode(ImageNode node) throws DICOMSourceTreeException {
    addChild(node);
  }

  public void removeImageNode(ImageNode node) throws DICOMSourceTreeException {
    removeChild(node);
  }

  public void union(SeriesNode node) throws DICOMSourceTreeException {
    super.union(node);
  }

  /**
   * Children created by UID are images with no source and a byte size of 0.
   */
  protected AbstractNode createChildNode(String imageUID) throws DICOMSourceTreeException {
    return new ImageNode(imageUID, null, 0);
  }

  /**
   * Stored under SERIES_NUMBER_KEY through the inherited long-value storage rather than in a
   * field.
   */
  public void setSeriesNumber(long sn) {
    setLongValue(SERIES_NUMBER_KEY, sn);
  }

  /**
   * Passes 0 as the default, so an unset number reads as 0.
   */
  public long getSeriesNumber() {
    return getLongValue(SERIES_NUMBER_KEY, 0);
  }

}
