package com.fenvonor.jiveX.viewer.components.seriesgenerator.panels;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

/**
 * The factory of the {@code JPanel} containing all UI components used in the Rotation tab of the
 * SeriesGenerator.
 */
public class RotationTabFactory {

    /**
     * The action manager.
     */
    private ResourceActionRegistry resources;

    /**
     * The series generator dialog passed on to every builder.
     */
    private SeriesGeneratorDialog controller;

    /**
     * Creates a new instance of {@code RotationTabFactory} based on the given controller and action
     * manager.
     *
     * @param controller the series generator dialog
     * @param resources the action manager creating the components
     */
    public RotationTabFactory(SeriesGeneratorDialog controller, ResourceActionRegistry resources) {
        // Only stores the references; every builder created here shares them.
        this.controller = controller;
        this.resources = resources;
    }

    /**
     * create and return a new instance of {@code RotationTabBuilder}.
     *
     * @return the new builder instance
     */
    public RotationTabBuilder createRotationBuilder() {
        // Each call returns a new builder with its own components. Only the frames-per-second
        // value is shared between builders, through SeriesSettingsRegistry.
        return new RotationTabBuilder(controller, resources);
    }

}
