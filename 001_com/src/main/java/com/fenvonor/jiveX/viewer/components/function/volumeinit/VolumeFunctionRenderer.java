package com.fenvonor.jiveX.viewer.components.function.volumeinit;

/**
 * The rendering side of a {@link ViewFunction}, as its callers switch it: disabling it stops the
 * volume renderings the function is still setting up, so that none of them takes over a viewport
 * afterwards (e.g. while a saved view is being shown).
 */
public class VolumeFunctionRenderer
{
    private final ViewFunction function;

    VolumeFunctionRenderer(ViewFunction function)
    {
        this.function = function;
    }

    /**
     * Cancels the volume renderings that are being initialised and forgets their volume models
     * and the saved section state (ViewFunction.clearVolumeModels); renderers already shown stay.
     */
    public void disable()
    {
        function.clearVolumeModels();
    }
}
