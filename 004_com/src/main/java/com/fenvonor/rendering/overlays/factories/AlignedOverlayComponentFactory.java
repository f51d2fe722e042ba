package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * This class overrides the create methods of the OverlayComponentFactory and checks the 'OVERLAY ALIGNMENT'
 * property. Depending on left or right alignment, two neighbouring variants are combined into one panel
 * or an empty spacing component is returned instead.
 */
public abstract class AlignedOverlayComponentFactory extends OverlayComponentFactory {

    /**
     * Create DefaultOverlay
     */
    @Override
    public JComponent createDefault(PropertyStore store) {
         // Calls go to super; the overridden methods would return spacers or merged panels instead
         // of the plain variant.
         JComponent def = super.createDefault(store);
        // A null or other alignment falls through and returns the plain component. A non-Alignment
        // value makes this cast throw.
        Alignment alignment=(Alignment) store.getProperty("OVERLAY ALIGNMENT");

        BorderLayoutPanel panel=new BorderLayoutPanel();
        // Left: the default sits above variant 1 in one panel, so createVariant1 yields only a
        // spacer.
        if (Alignment.LEFT_ALIGNED.equals(alignment)){

            JComponent variant1 = super.createVariant1(store);

            panel.add(def, BorderLayout.NORTH);
            panel.add(variant1,BorderLayout.CENTER);
            return panel;
        }else if (Alignment.RIGHT_ALIGNED.equals(alignment)){
            // Right: variant 1's slot holds the merged panel, so this slot keeps a spacer.
            return new DefaultRightSpacer(this);
        }
        return def;
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     */
    @Override
    public JComponent createVariant1(PropertyStore store) {

        JComponent variant1 = super.createVariant1(store);
        Alignment alignment=(Alignment) store.getProperty("OVERLAY ALIGNMENT");
         BorderLayoutPanel panel=new BorderLayoutPanel();
        if (Alignment.LEFT_ALIGNED.equals(alignment)){

            return new Variant1LeftSpacer(this);
        }else if (Alignment.RIGHT_ALIGNED.equals(alignment)){
            // Same stack as the left case of createDefault, placed in variant 1's slot.
            JComponent def = super.createDefault(store);

            panel.add(def, BorderLayout.NORTH);
            panel.add(variant1,BorderLayout.CENTER);
           return panel;  //no spacer needed here
        }
        return variant1;
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     */
    @Override
    public JComponent createVariant2(PropertyStore store) {
        JComponent variant2 = super.createVariant2(store);
        Alignment alignment=(Alignment) store.getProperty("OVERLAY ALIGNMENT");
        BorderLayoutPanel panel=new BorderLayoutPanel();
        if (Alignment.LEFT_ALIGNED.equals(alignment)){
            // Left: variant 2 (NORTH) stacks above variant 3 (CENTER); createVariant3 then returns
            // a spacer.
            JComponent variant3 = super.createVariant3(store);
            panel.add(variant3,BorderLayout.CENTER);
            panel.add(variant2,BorderLayout.NORTH);
         return panel;
        }else if (Alignment.RIGHT_ALIGNED.equals(alignment)){
            // Right: variant 3's slot holds the merged panel.
            return new Variant2RightSpacer(this);

        }
        return variant2;
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     */
    @Override
    public JComponent createVariant3(PropertyStore store) {
        JComponent variant3 = super.createVariant3(store);
        Alignment alignment=(Alignment) store.getProperty("OVERLAY ALIGNMENT");
        BorderLayoutPanel panel=new BorderLayoutPanel();
        if (Alignment.LEFT_ALIGNED.equals(alignment)){
            return new Variant3LeftSpacer(this);
        }else if (Alignment.RIGHT_ALIGNED.equals(alignment)){
            // Right: same stack as the left case of createVariant2, placed in variant 3's slot.
            JComponent variant2 = super.createVariant2(store);
            panel.add(variant3,BorderLayout.CENTER);
            panel.add(variant2,BorderLayout.NORTH);
            return panel;

        }
        return variant3;
    }
}
