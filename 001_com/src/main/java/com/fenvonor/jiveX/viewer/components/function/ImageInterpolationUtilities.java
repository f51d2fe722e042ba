/*
 * Wraps a FunctionHandler for the interpolation controls and offers static helpers around
 * InterpolationMode. Instance methods delegate to the owner for the focused viewport and image
 * state and for applying a mode. The static helpers turn modes into command names, localize them
 * through the VB_GENERALPANEL_SUB registry and map a localized name back to a mode. Two debugging
 * helpers print viewer-wide interpolation state and toggle the zoom mode of the focused viewport,
 * writing to a shared static stream that setOutput can swap.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers for querying, naming and debugging image interpolation modes.
 */
public class ImageInterpolationUtilities {
    /**
     * Defined logger for the <code>ImageInterpolationActionUtilities</code> class.
     */
    public final static Logger LOGGER = LoggerFactory.getInstance("jx.vb.thread.Interpolation");
    
    //System.out.
    private static PrintStream out = System.out;

    /**
     * Every instance method goes through this owner; it is not null-checked.
     */
    private FunctionHandler owner;

    public ImageInterpolationUtilities(FunctionHandler owner)
    {
    	this.owner = owner;
	}

    /**
     * Determines whether mode 10 is set.
     * 
     * @param vm Viewport that checks.
     * @return Returns true when mode 10 is set for the viewport vm, false if not.
     */
    boolean isMode10(ImageViewportModel vm)
    {
    	return owner.getViewMode(vm) == 10;
    }
    
    /**
     * Returns the secondary processing, which the dump labels lastSelected, not the applied
     * processing that isInterpolationOn reads; with no focused image it reports PIXEL_REPLICATION.
     */
    InterpolationMode getCurrentInterpolation()
    {
    	ImageState ism = owner.getFocusedImageState();
    	if (ism != null)
        {
    		return ism.getFilterState().getSecondaryProcessing();
        }
        else
        {
            return InterpolationMode.PIXEL_REPLICATION;
        }
    }
    
    /**
     * Goes straight to the owner; setInterpolation takes the same path.
     */
    void applyInterpolation(InterpolationMode mode, boolean all)
    {
    	owner.applyInterpolation(mode, all);
    }
    
    /**
     * Whether the image shown in the viewport is interpolated: its applied processing is no pixel
     * replication.
     */
    boolean isInterpolationOn(ImageViewportModel vm)
    {
    	return vm != null && vm.hasImageState()
    			&& !vm.getImageState().getFilterState().getProcessing().usesPixelReplication();
    }

    /**
     * Applies the interpolation mode to the focused image, or to all images of its series.
     */
    void setInterpolation(InterpolationMode mode, boolean all)
    {
    	applyInterpolation(mode, all);
    }

    ImageViewportModel getFocusedViewport()
    {
    	return owner.getFocusedViewport();
    }
    
    InterpolationMode[] getInterpolationModes()
    {
		return InterpolationModes.getInstance().getModes();
    }

    ImageState getFocusedImage()
    {
    	return owner.getFocusedImageState();
    }
    
    InterpolationMode getDefaultInterpolation()
    {
    	// The default comes from FunctionHandler.interpolationOf with a null argument.
    	return FunctionHandler.interpolationOf(null);
    }
    
    public static String[] toNames(InterpolationMode[] modes)
    {
        // names is sized for all modes and trimmed to the named entries; for example, five modes
        // including PIXEL_REPLICATION give four names.
        String[] names = new String[modes.length];
        
        int in = 0;
        for(int im = 0, modesLen = modes.length; im < modesLen; im++) {
            InterpolationMode mode = modes[im];
            // Modes keep their order; PIXEL_REPLICATION and UNDEFINED never get a name.
            if ((mode == InterpolationMode.PIXEL_REPLICATION) || (mode == InterpolationMode.UNDEFINED))
            {
                continue;
            }

            names[in++] = mode.getCmdName();
        }
        
        return Arrays.copyOf(names, in);
    }
    
    public static String[] localizeNames(InterpolationMode[] modes, ResourceActionRegistry am)
    {
        String[] names = toNames(modes);
        ArrayList<String> lnames = new ArrayList<>();
        // One getText lookup per name, in order, so the result has the same length as toNames.
        Arrays.asList(names).stream().forEach(s -> { lnames.add(am.getText(s)); });
        String[] result = lnames.toArray(new String[lnames.size()]);

        return result;
    }
    
    public static String[] toLocalizedNames(InterpolationMode[] modes)
    {
        ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
        
        return localizeNames(modes, am);
    }
    
    /**
     * Searches the All set, not the current instance set, and returns the first mode whose
     * localized text equals s; a null or unknown s gives UNDEFINED. Unlike toNames, this can
     * return PIXEL_REPLICATION.
     */
    public static InterpolationMode fromLocalizedName(String s)
    {
        InterpolationMode[] modes = InterpolationModes.InterpolationModeSet.All.getModes();
        
        ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
        for(InterpolationMode m : modes)
        {
            String n = am.getText(m.getCmdName());
            if ((n != null) && n.equals(s))
            {
                return m;
            }
        }
        
        return InterpolationMode.UNDEFINED;
    }
    
    public static String getLocalizedName(InterpolationMode mode)
    {
        // No filtering here: any mode, PIXEL_REPLICATION included, is looked up by its command
        // name.
        ResourceActionRegistry am = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
        return am.getText(mode.getCmdName());
    }
    
    public static void dumpCurrentInterpolationSettings(ImageViewerModel imageViewer)
    {
        InterpolationMode[] modes = InterpolationModes.getInstance().getModes();
        
        // The header lists the current modes comma-separated with no trailing comma, for example
        // A, B, C.
        String msg = "Current interpolation set:\n\t";
        for(int im = 0; im < modes.length; im++)
        {
            msg += modes[im].name();
            if (im < modes.length-1)
            {
                msg += ", ";
            }
        }
        msg += "\n" + "Dumping interpolation modes...";
        
        // Every section gets a header line; viewports without image state are skipped, so a
        // section may list no viewports.
        for(int vsi = 0; vsi < imageViewer.getSectionCount(); vsi++)
        {
            ViewingSectionModel vs = imageViewer.getSection(vsi);
                
            msg += "\n\t" + "VS " + vsi + ":";
            for(int vpi = 0; vpi < vs.getViewportCount(); vpi++)
            {
                ImageViewportModel vp = vs.getViewportModel(vpi);
                if (! vp.hasImageState())
                {
                    continue;
                }
                
                ImageState ism = vp.getImageState();
                ImageFilter ivf = ism.getFilterState();
                
                msg += "\n\t\t" + "VP " + vpi + ": " + "selected=" + ivf.getProcessing() +
                        ", lastSelected=" + ivf.getSecondaryProcessing() +
                        ", renderingMode=" + ism.getZoomMode();
            }//End for vp.
        }//End for vs.
        
        out.println("ImageInterpolationActionUtilities.dumpCurrentImageViewerInterpolationSettings()" + "\n" + msg);
    }
    
    public static void switchRenderingModeForFocusedViewport(ImageViewerModel imageViewer)
    {
        // Each missing piece, from viewer to section to viewport to image, logs a warning and
        // stops.
        if (imageViewer == null)
        {
            LOGGER.warn("ImageInterpolationActionUtilities.switchRenderingModeForFocusedViewport(): " + "No ImageViewer found.");
            return;
        }
        
        ViewingSectionModel vs = imageViewer.getActiveSection();
        if (vs == null)
        {
            LOGGER.warn("ImageInterpolationActionUtilities.switchRenderingModeForFocusedViewport(): " + "No focused VS found.");
            return;
        }
        
        ImageViewportModel vp = vs.getFocusedViewportModel();
        if (vp == null)
        {
            LOGGER.warn("ImageInterpolationActionUtilities.switchRenderingModeForFocusedViewport(): " + "No focused VP found.");
            return;
        }
        if (! vp.hasImageState())
        {
            LOGGER.warn("ImageInterpolationActionUtilities.switchRenderingModeForFocusedViewport(): " + "No image in focused VP.");
            return;
        }
        
        // The toggled state is the DicomImage's own image state, checked for null separately from
        // hasImageState; after toggling, the section is refreshed and the section and viewport
        // indices are printed.
        DicomImage image = vp.getDicomInformation();
        ImageState ims = image.getImageState();
        if (ims != null)
        {
            ims.toggleZoomMode();
            vs.refresh();
            
            int vsi = vs.getViewingSectionIndex();
            int vpi = vp.getIndex();
            
            out.println("ImageInterpolationActionUtilities.switchRenderingModeForFocusedViewport()" +
                ": " + "Switched render mode to " + ims.getZoomMode() + " for " + "VS" + vsi + "/" + "VP" + vpi +
                System.lineSeparator());
        }
        else
        {
            LOGGER.warn("ImageInterpolationActionUtilities.switchRenderingModeForFocusedViewport(): " + "Invalid image state model in for focused VP.");
        }
    }
    
    /**
     * Package-private; the new stream applies to every instance and every static call.
     */
    static void setOutput(PrintStream out)
    {
        ImageInterpolationUtilities.out = out;
    }
}
