/*
 * Shows an IconsOverlay's icons as a single column of CompressionIcon children and turns their
 * click events into actions. refreshIcons pushes a configuration into the model and rebuilds the
 * children when the model reports changed icons. The panel listens to each child, opening a popup
 * menu on a single click and dispatching an image reload request on a double click.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.model.events.StudyRequestEvent;
import com.fenvonor.jiveX.viewer.model.overlay.BoxContext;
import com.fenvonor.jiveX.viewer.model.overlay.IconsOverlay;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.components.IconCaption;

import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class CompressionIconPanel extends JComponent implements PropertyChangeListener {

  private IconsOverlay model;

  public CompressionIconPanel(IconsOverlay model) {
    this.model = model;
    SwingComponentUtils.registerToolTip(this);
  }

  public IconsOverlay getModel() {
    return model;
  }

  @Override
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  @Override
  public Dimension getMinimumSize() {
    // The row count is the number of icons, or 0 when the model or its icon list is null.
    int size = 0;
    if (model == null || model.getIcons() == null) 
        size = 0;
    else 
        size = model.getIcons().size();
          
    if (model == null)
        return new Dimension(0, 0);

    // Sizing updates the model's maximum line height from the scaled base size before reading the
    // line height, so each size request follows the current scale.
    model.setMaxLineHeight(OverlayBase.getScaledBaseSize(this));

    int iconSize = model.getLineHeight();
    // There is one square cell per icon, stacked vertically: 3 icons at a line height of 16 give
    // 16 wide by 48 high.
    int height = size * iconSize;
    int width = iconSize;

    return new Dimension(width, height);
  }


  public void refreshIcons(OverlayProperties configuration) {
    model.setOverlayModelSilently(configuration);
    model.refreshIcons();

    // Children are rebuilt only when updateIcons returns true; otherwise the existing icons stay
    // in place.
    if (model.updateIcons()) {
      List<IconCaption> icons = model.getIcons();
      removeAll();
      setLayout(new CezanneGridLayout(icons.size(), 1));

      for (IconCaption icon : icons) {
          ImageIcon in = (ImageIcon) icon.getIcon();
          CompressionIcon comp = new CompressionIcon(in, model.getLineHeight(), icon.getName());
        comp.addPropertyChangeListener(this);
        comp.setToolTipText(icon.getCaption());
        add(comp);
      }
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("SINGLE_CLICKED_COMPRESSION_ICON".equals(evt.getPropertyName())) {
        BoxContext newContext = new BoxContext(getModel().getDicomInformation(), getModel().canLoadAdditionalImages(), this, getModel().getActionBagGuiFactory());
      // The event's new value is the click point used to place the menu.
      new CompressedIconPopUp(newContext).showContextMenu((Point) evt.getNewValue());
    } else if ("DOUBLE_CLICKED_COMPRESSION_ICON".equals(evt.getPropertyName())) {
        Map uids = new HashMap<>();
      // The request maps the DICOM information's UID to its instanceUids.
      uids.put(getModel().getDicomInformation().getUid(), getModel().getDicomInformation().instanceUids);
      StudyRequestEvent event = new StudyRequestEvent(StudyRequestEvent.StudyRequestType.RELOAD_IMAGES);
      event.setInstanceUids(uids);
      EventRegistry.dispatch(event);
    }

  }
}
