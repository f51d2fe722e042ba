/*
 * Panel that re-applies an overlay configuration to its OverlayButtons when the first button's
 * model reports a CHANGED_OVERLAYCONFIGURATION property change. Each button then gets its
 * visibility, icon size and position updated.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.model.overlay.BoxOverlay;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

public class OverlayButtonPanel extends JComponent implements PropertyChangeListener {

    private List<JComponent> overlayButtons;

    public OverlayButtonPanel(List<JComponent> overlayButtons) {
        super();
        this.overlayButtons = overlayButtons;
        setLayout(new CezanneGridBagLayout());
        ((OverlayButton) overlayButtons.get(0)).getModel().getChangeSupport().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The property name match ignores case, and the new value must be a PropertyStore.
      if (evt.getPropertyName().equalsIgnoreCase("CHANGED_OVERLAYCONFIGURATION")) {
          PropertyStore overlayProperties = (PropertyStore) evt.getNewValue();
          for (int i = 0; i < overlayButtons.size(); i++) {
              // Entries that are not OverlayButtons are skipped.
              if (this.overlayButtons.get(i) instanceof OverlayButton) {
                  OverlayButton button = (OverlayButton) this.overlayButtons.get(i);
                  BoxOverlay model = button.getModel();
                  model.applyConfiguration(overlayProperties);
                  button.setVisible(model.isSet());
                  int iconSize = OverlayBase.getIconSize(this);
                  model.setIconSize(iconSize);
                  // Position tracks the icon size, and the button is invalidated only when the two
                  // differ; for example, an icon size change from 16 to 24 moves the position to
                  // 24.
                  if (model.getPosition() != model.getIconSize()) {
                      model.setPosition(model.getIconSize());
                      button.invalidate();
                  }
              }
          }
      }
    }
}
