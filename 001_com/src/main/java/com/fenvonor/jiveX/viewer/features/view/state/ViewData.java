/*
 * Carries the data for one view: a DICOM object, an image collection, a label and a
 * ViewModel.Mode, all set through the constructor, plus memory flags that are created only when
 * first requested.
 */
package com.fenvonor.jiveX.viewer.features.view.state;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.model.ImageCollection;

public class ViewData {

  private DicomObject dicomObject;
  /**
   * Not set by the constructor; stays null until getOptions first builds it.
   */
  private MemoryFlags options;  
  private ImageCollection imageCollection;
  private String label;
  private ViewModel.Mode mode;

  public ViewData( final DicomObject object,
                   final ImageCollection imageCollection,
                   final String label,
                   final ViewModel.Mode mode) {
    // Fields are filled through initialize and the setters, so a subclass that overrides them also
    // changes what construction does.
    initialize(object, imageCollection, label, mode);
  }

  protected void initialize(  final DicomObject object,
                           final ImageCollection imageCollection,
                           final String label,
                           final ViewModel.Mode mode) {
    setDicomObject(object);    
    setImageCollection(imageCollection);
    setLabel(label);
    setMode(mode);
  }

  public ImageCollection getImageCollection() {
    return imageCollection;
  }

  public void setImageCollection(final ImageCollection imageCollection) {
    this.imageCollection = imageCollection;
  }

  public DicomObject getDicomObject() {
    return dicomObject;
  }

  public void setDicomObject(final DicomObject dicomObject) {
    this.dicomObject = dicomObject;
  }

  /**
   * Created on first access with caching and swapping off. Later calls return the same instance,
   * so changes made to it persist.
   */
  public MemoryFlags getOptions() {
    if (options == null) {
      options = new MemoryFlags();      
      options.setCacheEnabled(false);
      options.setSwapEnabled(false);
    }

    return options;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(final String label) {
    this.label = label;
  }

  public ViewModel.Mode getMode() {
    return mode;
  }

  public void setMode(final ViewModel.Mode mode) {
    this.mode = mode;
  }
}
