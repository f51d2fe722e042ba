package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

import javax.swing.JComponent;

/**
 * OverlayComponentFactory that creates the four variant overlay components
 */
public abstract class OverlayComponentFactory {

    /**
     * Create DefaultOverlay
     */
    public JComponent createDefault(PropertyStore store) {
      // Variant numbers are 0 for the default and 1 to 3 for the others; subclasses overriding
      // these methods reach createComponent through super.
      return createComponent(store,0);
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     */
    public JComponent createVariant1(PropertyStore store) {
      return createComponent(store,1);
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     */
    public JComponent createVariant2(PropertyStore store) {
      return createComponent(store,2);
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     */
    public JComponent createVariant3(PropertyStore store) {
      return createComponent(store,3);
    }

    /**
     * this method must be implemented to define the type of the overlay component
     * @param store the properties for the overlay as a PropertyStore
     * @param variant the variant
     * @return a JComponent as default overlay component
     */
    protected abstract JComponent createComponent(PropertyStore store, int variant);

}
