package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.annotations.ScoutOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponent;

import javax.swing.JComponent;

/**
 * OverlayCornerComponentFactory that creates the corner components for the scout overlay using the parameters
 * from the overlays' model.
 */
public class OverlayCornerComponentFactory {

    public JComponent create(PropertyStore store) {
        // Each call builds a new ScoutOverlay from the store, so components never share an overlay
        // instance.
        OverlayCornerComponent ocE = new OverlayCornerComponent(new ScoutOverlay(store));
        return ocE;
    }
  }
