package com.fenvonor.jiveX.viewer.components.seriesgenerator.panels;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.SeriesGeneratorActions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

/**
 * The factory of the {@code JPanel} containing all UI components used in the Ortho tab of the
 * SeriesGenerator.
 */
public class OrthoTabFactory {

    /**
     * The controller.
     */
    private SeriesGeneratorDialog controller;

    /**
     * The action manager.
     */
    private ResourceActionRegistry resources;

    /**
     * The controller of the seriesGenerator ortho tab.
     */
    private SeriesGeneratorActions viewController;

    /**
     * Creates a new instance of {@link OrthoTabFactory} based on the given controller, action manager
     * and ortho tab viewControllers.
     *
     * @param controller the series generator dialog
     * @param resources the action manager creating the components
     * @param viewController ui specific controller, which has access to the model
     */
    public OrthoTabFactory(SeriesGeneratorDialog controller, ResourceActionRegistry resources,
            SeriesGeneratorActions viewController) {
        // Only stores the references; every builder created here shares them.
        this.controller = controller;
        this.resources = resources;
        this.viewController = viewController;
    }

    /**
     * create and return a new instance of {@code OrthoTabBuilder}.
     *
     * @return the new builder instance
     */
    public OrthoTabBuilder createOrthoTabBuilder() {
        // Each call returns a new builder with its own set of components. Keep the builder that
        // built a tab to reach that tab's components through its getters.
        return new OrthoTabBuilder(controller, resources, viewController);
    }

}
