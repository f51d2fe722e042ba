/*
 * Maps property changes from the viewport's image, display area and models to viewport actions:
 * resetting the image source, repainting, reloading, refocusing, updating cutlines or forwarding
 * overlay changes. For the image and display-area properties it also moves itself as listener from
 * the old object to the new one, so later events from the new object reach it. Every event is
 * ignored while the viewport model has no enhanced image, the listener moves included.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.SortedSet;

/**
 * Handler for incoming property changes
 */
final class PropertyChangeHandler implements PropertyChangeListener {
  /**
   * The viewport that every case below acts on.
   */
  private final ImageViewport viewport;

  PropertyChangeHandler(ImageViewport viewport) {
    this.viewport = viewport;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event)
  {
    if (ImageViewport.logger.debugIsEnabled())
      ImageViewport.logger.debug("received " + event);
    
    // return if no image displayed
    if (!viewport.getModel().hasEnhancedImage())
      return;
        
    // Cases match exact property name strings, so a renamed property falls to the default repaint.
    switch(event.getPropertyName()) {

      case "dicomImagePixelState":
        // Listening moves from the old image to the new one, so events are heard from the current
        // image only.
        if (event.getOldValue() != null)
          ((DicomImage)event.getOldValue()).removeListener(this);
        if (event.getNewValue() != null)
          ((DicomImage)event.getNewValue()).addListener(this);
        break;

      case "keyImagesEnabled":
        // fall through here on purpose
      case "showScouts":
      case "scout":
      case "keyImage":
      case "forceRebuild":
        // These properties change what the image source contains, so it is reset rather than just
        // repainted.
        viewport.resetImageSource();
        break;
        
      case "lockingEnabled":
        viewport.requestPaint();
        break;
        
      case "inverted":
      case "dicomWindow":
      case "windowShape":
      case "voiLUT":
      case "voiLUTIntegrated":
      case "displayArea_Value":
      case "sectorSampling":
      case "focusVisible":
      case "orientation":
        // Display properties only need a repaint, and only when an image is shown.
        viewport.repaintIfImage();
        break;
        
      case "displayArea":
        if (event.getOldValue() != null)
          ((DisplayAreaState)event.getOldValue()).removeListener(this);
        if (event.getNewValue() != null)
          ((DisplayAreaState)event.getNewValue()).addListener(this);
        viewport.repaintIfImage();
        break;
        
      case "calibration":
        viewport.resetImageSource();
        // A calibration change also reloads the image after resetting the source.
        viewport.reloadImage();
        break;

      case "annotationFontSize":
        viewport.resetImageSource();
        break;
        
      case "showKeyImages":  
        viewport.resetImageSource();
        break;

      case "filteMode":
        viewport.resetImageSource();
        break;
        
      case "viewportSelected":
        viewport.repaintIfImage();
        viewport.requestFocus();
        break;
        
      case "UPDATE_CUTLINES":
        // The new value is cast to a raw SortedSet and registered with this viewport and its
        // model.
        CutlineViewportManager.getInstance().registerSection(viewport, 
            viewport.viewportModel, (SortedSet)event.getNewValue());
        break;
        
      case "overlayChanged":
        viewport.overlayHandler.onOverlayChanged((PropertyStore)event.getNewValue());
        break;
        
      case "highlighting":
        // Interactivity follows the highlighting flag, then an unconditional repaint runs instead
        // of repaintIfImage.
        viewport.setInteractive((Boolean)event.getNewValue());
        viewport.repaint();
        break;
        
      default:
        // Any property not listed above repaints if an image is shown.
        viewport.repaintIfImage();
        break;
    }
  }
}
