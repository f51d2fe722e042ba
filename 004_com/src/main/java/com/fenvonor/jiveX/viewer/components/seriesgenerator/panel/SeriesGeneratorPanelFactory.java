/*
 * Holds the dialog, resource registry and action context given at construction and passes all
 * three to a new SeriesGeneratorPanel on each create call; each returned panel has no controls
 * until its createPanel method runs.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.panel;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.multiplanar.OrthoActions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

public class SeriesGeneratorPanelFactory {
    private ReconstructionDialog generator;
    private ResourceActionRegistry resources;
    private OrthoActions context;

    public SeriesGeneratorPanelFactory(ReconstructionDialog generator, ResourceActionRegistry resources, OrthoActions context)
    {
        this.generator = generator;
        this.resources = resources;
        this.context = context;
    }

    /**
     * Every call returns a fresh panel; none are cached or shared.
     */
    public SeriesGeneratorPanel create()
    {
        SeriesGeneratorPanel panel = new SeriesGeneratorPanel( generator, resources, context);
        return panel;
    }

}
