/*
 * A corner panel that builds its four corner components with the toolbar overlay factory, instead
 * of the context-dependent choice made in OverlayCornerPanel. The array is filled on the first
 * call and cached in componentList.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.components.overlays.factories.ToolbarOverlayFactory;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;

import javax.swing.JComponent;

/**
 * Corner panel whose corner components come from the toolbar overlay factory
 */
public class SimpleOverlayCornerPanel extends OverlayCornerPanel {

    public SimpleOverlayCornerPanel(OverlayBase context) {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    protected JComponent[] createComponents() {
        // Built once; the factory is created only on the first call, and later calls return the
        // cached array.
        if (componentList == null) {
            componentList = new JComponent[4];
            OverlayComponentFactory componentFactory = new ToolbarOverlayFactory();
            componentList[0] = componentFactory.createDefault(getContext().getOverlayModel());
            componentList[1] = componentFactory.createVariant1(getContext().getOverlayModel());
            componentList[2] = componentFactory.createVariant2(getContext().getOverlayModel());
            componentList[3] = componentFactory.createVariant3(getContext().getOverlayModel());
        }
        return componentList;
    }
}
