/*
 * Wraps a PropertyStore holding one viewport's overlay configuration and gives overlays typed
 * access to its entries under fixed string keys, such as the DICOM information, the viewport
 * status map and the paint properties. Subclasses read everything through getOverlayModel, so
 * swapping the store with replaceOverlayModel changes what every getter returns. The registered
 * property change listeners move along to the new store. It also derives a font size from the
 * viewport size, bounded by an adjustable maximum and fixed limits, and an icon size scaled by the
 * look-and-feel.
 */
package com.fenvonor.rendering.overlays.annotations;

import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;

public class OverlayBase {

  private PropertyStore overlayModel;//holds the current overlay configuration
  private static final int MAX_SIZE = 72;//maximal font size
  private static final int MIN_SIZE = 16;//minimal font size
  private static final int ICON_BASE_SIZE = 32;
  /**
   * Recomputed on every getSize call, so the initial 24 is only a starting value.
   */
  private int size = 24;//actual font size
  /**
   * Caller-set cap applied before the fixed MIN_SIZE and MAX_SIZE bounds; a value below MIN_SIZE
   * is overridden by MIN_SIZE.
   */
  private int maxSize = MAX_SIZE;

  public OverlayBase(PropertyStore overlayModel) {
    setOverlayModel(overlayModel);
  }

  public Dimension getViewportSize() {
    return getOverlayModel().getDimension("VIEWPORTSIZE");
  }

  public boolean isDicomTagged() {
    return getDicomInformation().isTagged();
  }

  public boolean isFlippedHorizontal() {
    return getDicomInformation().flippedHorizontal;
  }

  public boolean isFlippedVertical() {
    return getDicomInformation().flippedVertical;
  }

  public boolean is3DRenderer() {
    // Without series paint properties the renderer cannot be read, so the answer is false.
    if (getSeriesPaintProperties() == null) {
      return false;
    }
    return RendererType.CSI_3D_RENDERER == getSeriesPaintProperties().getRenderer();
  }

  public boolean isInverted() {
    return getDicomInformation().isInverted();
  }

  public boolean isRescaled() {
    return getDicomInformation().isRescaled();
  }

  public Boolean isLocked() {
    // The Boolean getters return null when the key is absent. isSelected instead returns false
    // when the ISSELECTED entry is absent.
    return (Boolean) getOverlayModel().getBooleanMap("VIEWPORTSTATUS").get("ISLOCKED");
  }

  public boolean isSelected() {
    return Boolean.TRUE.equals(getOverlayModel().getBooleanMap("VIEWPORTSTATUS").get("ISSELECTED"));
  }

  public Boolean isLinked() {
    return (Boolean) getOverlayModel().getBooleanMap("VIEWPORTSTATUS").get("ISLINKED");
  }

  public Boolean isKeyImage() {
    return (Boolean) getOverlayModel().getBooleanMap("VIEWPORTSTATUS").get("ISKEYIMAGE");
  }

  public DicomImage getDicomInformation() {
    return getOverlayModel().getImage("DICOMINFORMATION");
  }

  public VisibleImageState getDicomImage() {
    return getOverlayModel().getImageViewport("DICOMIMAGE");
  }

  public ImageState getImageStateModel() {
    return getOverlayModel().getImageState("IMAGESTATEMODEL");
  }

  public RendererSettings getSeriesPaintProperties() {
    return getOverlayModel().getSeriesPaint("SERIESPAINTPROPERTIES");
  }

  public ViewSettings getGlobalPaintProperties() {
    return getOverlayModel().getPaintProperties("GLOBAL_PAINT_PROPERTIES");
  }

  /**
   * gibt das aktuelle Overlay Konfigurationsobjekt zurück
   *
   * @return the overlayModel
   */
  public PropertyStore getOverlayModel() {
    return overlayModel;
  }

  /**
   * @param overlayModel the overlayModel to set
   */
  public void setOverlayModel(PropertyStore overlayModel) {
    replaceOverlayModel(overlayModel, false);
  }

  /**
   * @param newOverlayModel the overlayModel to set
   * @param possiblyrefresh whether a configuration change event is fired afterwards
   */
  public void replaceOverlayModel(PropertyStore newOverlayModel, boolean possiblyrefresh) {
    // No listeners are moved when there is no previous store, as during construction, or when the
    // new one is null; with a null replacement they stay on the old store.
    if (this.overlayModel != null) {
      //ensure, that the propertylistener remain bound to the same objects
      PropertyChangeListener[] listener = overlayModel.getPropertyChangeListeners();
      if (newOverlayModel != null) {
        for (PropertyChangeListener currentlistener : listener) {
          newOverlayModel.addPropertyChangeListener(currentlistener);
          overlayModel.removePropertyChangeListener(currentlistener);
        }
      }
    }
    this.overlayModel = newOverlayModel;
    // The event is fired on the new store with a null old value, so a true possiblyrefresh needs a
    // non-null replacement.
    if (possiblyrefresh) {
      this.overlayModel.firePropertyChange("CHANGED_OVERLAYCONFIGURATION", null, overlayModel);
    }
  }

  public Alignment getOverlayAlignment() {
    return (Alignment) getOverlayModel().getProperty("OVERLAY ALIGNMENT");
  }

  /**
   * @return the size
   */
  public int getSize() {
    updateSize();
    return size;
  }

  public ScoutView getScoutView() {
    return overlayModel.getVesselResult("SCOUTVIEW");
  }

  /**
   * @return the useRenderingHints
   */
  public boolean isUseRenderingHints() {
    return overlayModel.getBoolean("USERENDERINGHINTS");
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    overlayModel.addPropertyChangeListener(listener);
  }

  /**
   * berechnet die aktuelle Font-Size aus der Viewport-Größe, begrenzt durch maxSize und die festen Grenzen
   */
  private void updateSize() {
    // Example: a FontSizer value of 11 gives 24. A value of 40 gives 82, which maxSize (72 by
    // default) and MAX_SIZE cut to 72. A value of 5 gives 12, raised to MIN_SIZE 16.
    this.size = FontSizer.getFontSize(getViewportSize()) * 2 + 2;

    if (size > maxSize) {
      size = maxSize;
    }
    if (size > MAX_SIZE) {
      size = MAX_SIZE;
    } else if (size < MIN_SIZE) {
      size = MIN_SIZE;
    }
  }

  public void refresh() {
    // Removes every listener from the current store, including those carried over by
    // replaceOverlayModel.
    overlayModel.clearPropertyChangeListeners();
  }

  public int getMaxSize() {
    return maxSize;
  }

  public void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }

  public static int getIconSize(JComponent reference) {    
      // The scaled size is truncated, e.g. a cumulated scale of 1.5 gives 48 and 1.25 gives 40.
      return (int) (ICON_BASE_SIZE * VisusLafControl.get().getCumulatedScale(reference, 0));
  }
}
