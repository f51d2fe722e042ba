package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.jiveX.viewer.components.overlays.waveform.OrientationCubeUI;
import com.fenvonor.jiveX.viewer.model.overlay.OrientationCube;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Panel that draws an orientation cube through OrientationCubeUI. Its size comes entirely from the
 * model.
 */
public class OrientationCubePanel extends JComponent {

    private OrientationCube model;

    /**
     * Constructs a new instance of this <code>OrientationCubePanel</code> based
     * on the provided <code>OrientationCube</code> model. Additionally, we
     * assign a proper UI object that does the actual drawing.
     * 
     * @param model the model of the orientation cube
     */
    public OrientationCubePanel(OrientationCube model) {
        super();
        this.model = model;
        // create new UI object
        this.ui = new OrientationCubeUI();
        // name component
        ComponentNames.nameComponent((Component) this, "OrientationCube");
    }

    /**
     * Returns the minimum size for the OrientationCube.
     * 
     * @see javax.swing.JComponent#getMinimumSize()
     */
    @Override
    public Dimension getMinimumSize() {
        // The dimension is recomputed from the model on every call, so size changes in the model
        // reach layout directly.
        return model.computeCubeDimension();
    }

    /**
     * Returns the preferred size for the OrientationCube.
     * 
     * @see javax.swing.JComponent#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        // Preferred equals minimum, so layouts keep the cube at its computed size.
        return getMinimumSize();
    }

    /**
     * @return the model
     */
    public OrientationCube getModel() {
        return model;
    }

}
