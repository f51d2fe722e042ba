package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.components.overlays.factories.ModelItemOverlayFactory;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.StandardOverlayPanel;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;

import javax.swing.JComponent;

/**
 * Overlay panel whose corner components come from the model item overlay factory
 */
public class CompactOverlayPanel extends StandardOverlayPanel {

    /**
     * Constructs this panel to the given context
     *
     * @param context the overlay context
     */
    public CompactOverlayPanel(OverlayBase context) {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    protected JComponent[] createComponents() {
        OverlayComponentFactory mFactory = new ModelItemOverlayFactory();
        // The array is filled only on the first call. Later calls return it unchanged, so the
        // entries keep the model state read on that call.
        if (componentList == null) {
            componentList = new JComponent[4];
            // Index 0 holds the default component, and indexes 1 to 3 hold the matching variants.
            componentList[0] = mFactory.createDefault(getContext().getOverlayModel());
            componentList[1] = mFactory.createVariant1(getContext().getOverlayModel());
            componentList[2] = mFactory.createVariant2(getContext().getOverlayModel());
            componentList[3] = mFactory.createVariant3(getContext().getOverlayModel());
        }
        return componentList;
    }
}
