/*
 * Registers the volume-rendering commands in the VB_VRT action registry; all but one forward to a
 * single ViewFunction built from the function host. Licensed actions decide their availability
 * through LicenseManager, and check actions pass their selected state at the moment they fire.
 * Other components look these commands up by name, as AnnotationModel does with the freehand
 * clipping commands.
 */
package com.fenvonor.jiveX.viewer.components.function.volumeinit;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class VrtActions
{
    /**
     * Fetched once, in the field initializer, before the constructor body runs.
     */
    private ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_VRT);

    private ViewFunction vrtController;


    /**
     * Registration happens right away, so the commands exist as soon as this object does.
     */
    public VrtActions(FunctionHost2 functionHost2)
    {
        vrtController = new ViewFunction(functionHost2);
        registerActions();
    }

    public void registerActions()
    {
        // Licensed only when volume rendering is allowed.
        actions.addAction(new LicensedAction("CMD_VRT")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.startVolumeRendering();
            }
            @Override
            public boolean isLicensed()
            {
                return LicenseManager.getInstance().isVolumeRenderingAllowed();
            }
        });

        actions.addAction(new LicensedAction("CMD_SERIES_GENERATOR")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.toggleSeriesGenerator();
            }
            @Override
            public boolean isLicensed()
            {
                final LicenseManager license = LicenseManager.getInstance();
                final boolean result;
                // The series generator is never licensed while isDvLicense() is true. Otherwise it needs
                // either advanced tools or volume rendering.
                result = !license.isDvLicense() &&
                    (license.isProduct95OrFullAllowed() || license.isVolumeRenderingAllowed());
                return result;
            }
        });

        // isSelected3() is read when the action fires, so the controller receives the check state
        // at that moment.
        actions.addAction(new CheckAction("CMD_VRT_SHOWCLIPPINGBOX")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.toggleClippingBox(this.isSelected3());
            }
        });

        // Aborting maps to disableClipping on the controller.
        actions.addAction(new BaseAction("CMD_VRT_ABORTFUNCTION")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.disableClipping();
            }
        });

        // AnnotationModel clears this action's selection before starting an annotation and tests
        // it before removing one.
        actions.addAction(new CheckAction("CMD_VRT_ENABLEFREEHANDCLIPPING")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.toggleFreehandClipping(this.isSelected3());
            }
        });

        // AnnotationModel.removeSelectedAnnotation fires this command while freehand clipping is
        // switched on.
        actions.addAction(new BaseAction("CMD_VRT_FREEHANDCLIP")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.freehandCut();
            }
        });

        // One command serves both undoing a freehand clip and resetting the clipping box, and it
        // forwards to undoFreehandClipping.
        actions.addAction(new BaseAction("CMD_VRT_UNDOFREEHANDCLIPORRESETCLIPPINGBOX")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.undoFreehandClipping();
            }
        });

        actions.addAction(new BaseAction("CMD_VRT_REDOFREEHANDCLIP")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                vrtController.redoFreehandClipping();
            }
        });
        // This one sets the static VolumeRenderingSupport flag instead of calling the controller.
        actions.addAction(new CheckAction("CMD_VRT_DOWNSAMPLINGALLOWED")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                VolumeRenderingSupport.setDownsamplingAllowed(this.isSelected3());
            }

        });
    }

    public ViewFunction getVrtController()
    {
        return vrtController;
    }

    public ResourceActionRegistry getActions()
    {
        return actions;
    }
}
