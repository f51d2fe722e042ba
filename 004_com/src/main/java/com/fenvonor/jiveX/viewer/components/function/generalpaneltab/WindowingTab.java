/*
 * Builds the actions of the windowing tab. The constructor creates a WindowingPanel controller and
 * gets the VB_WINDOWING registry. It then registers the fixed command actions and one action for
 * each entry of three static code-to-resource-key maps. Each call to getVoiActions builds the
 * ordered list of action ids for the active viewport's window menu. The list holds default,
 * current and optimized windows, then DICOM presets, VOI LUTs and user presets that match the
 * modality. Each action is registered before its id is returned. The small action classes in this
 * package call back into the controller field.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.LutImage;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class WindowingTab {
    /**
     * Used only to log failures in getVoiActions.
     */
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.windowpanel");

    /**
     * Package-private so the action classes in this package can reach it through tab.controller.
     */
    WindowingPanel controller;
    private ResourceActionRegistry resources;
    private ModelAccessor viewer;
    /**
     * Shared with the controller. Its WindowPreset entries are appended in getVoiActions when
     * their modality matches.
     */
    private ActionList voiManager;
    private IconResourceManager resourceStrings;
    /**
     * Maps integer codes to resource keys. Each entry becomes a ViewerModeAction. The keys are 0,
     * 1 and 3, with no entry for 2. These static maps are shared by all instances.
     */
    private static HashMap<Integer,String> windowMethodNames=new HashMap<Integer,String>();
    private static HashMap<Integer,String> lutShapeNames=new HashMap<Integer,String>();
    private static HashMap<Integer,String> pseudoColorNames=new HashMap<Integer,String>();
    static {
        windowMethodNames.put(0,"absoluteWindow");
        windowMethodNames.put(1,"relOffsetWindow");
        windowMethodNames.put(3,"percentalWindow");
        // Each lut shape entry becomes a ViewerIndexAction with its code and key.
        lutShapeNames.put(0,"linear");
        lutShapeNames.put(1,"sigmoid");
        lutShapeNames.put(2,"logarithmic");
        lutShapeNames.put(3,"inverselogarithmic");
        // Codes 0 to 18 each become a WindowModeAction. Code 1001 is added only under the
        // condition below.
        pseudoColorNames.put(0,"pseudocolor0");
        pseudoColorNames.put(1,"pseudocolor1");
        pseudoColorNames.put(2,"pseudocolor2");
        pseudoColorNames.put(3,"pseudocolor3");
        pseudoColorNames.put(4,"pseudocolor4");
        pseudoColorNames.put(5,"pseudocolor5");
        pseudoColorNames.put(6,"pseudocolor6");
        pseudoColorNames.put(7,"pseudocolor7");
        pseudoColorNames.put(8,"pseudocolor8");
        pseudoColorNames.put(9,"pseudocolor9");
        pseudoColorNames.put(10,"pseudocolor10");
        pseudoColorNames.put(11,"pseudocolor11");
        pseudoColorNames.put(12,"pseudocolor12");
        pseudoColorNames.put(13,"pseudocolor13");
        pseudoColorNames.put(14,"pseudocolor14");
        pseudoColorNames.put(15,"pseudocolor15");
        pseudoColorNames.put(16,"pseudocolor16");
        pseudoColorNames.put(17,"pseudocolor17");
        pseudoColorNames.put(18,"pseudocolor18");
        // Checked once, when the class is initialized. Enabling the custom palette later does not
        // add the 1001 entry.
        if (PseudoColorLUT.isCustomPaletteEnabled()) {
            pseudoColorNames.put(1001,"custompseudocolor");
        }
    }
    
    /**
     * The controller and registry must exist before registerActions runs, because the actions
     * created there receive the controller and are registered in the registry.
     */
    public WindowingTab(ModelAccessor viewer, ActionList voiManager) {
        this.viewer=viewer;
        this.voiManager=voiManager;
        controller=new WindowingPanel(viewer,voiManager);
        resources= ResourceManager.getRegistry(ResourceKey.VB_WINDOWING);
        resourceStrings=resources.getResourceManager();
        
        registerActions();
    }
    
    /**
     * Registers the six command actions, two actions whose ids are localized strings, and one
     * action per entry of each static map. Map entries are read in HashMap order, not insertion
     * order.
     */
    private void registerActions() {

        resources.register(new VoiAction(this,"CMD_WIN_VOI"));
        resources.register(new PseudoColorPaletteAction(this,"CMD_PSEUDO_COLOR_PALETTE"));
        resources.register(new WindowingSliderAction(this,"CMD_WINDOWING_SLIDER"));
        resources.register(new SuvUnitsAction(this,"CMD_WINDOWING_SUV"));
        
        resources.register(new NextVoiLutAction(this, "CMD_NEXT_VOILUT"));
        resources.register(new NextWindowAction(this, "CMD_NEXT_WINDOW"));
        
        // These ids come from the localized "windowmethod" and "windowshape" strings, so they
        // follow the resource language.
        resources.register(new ActionBase(resourceStrings.getResourceString("windowmethod")));
        resources.register(new ActionBase(resourceStrings.getResourceString("windowshape")));
        
        Iterator<Integer> it;
        it = pseudoColorNames.keySet().iterator();
        while(it.hasNext()) {
            int nr = it.next().intValue();
            resources.register(new WindowModeAction(nr,pseudoColorNames.get(nr),controller));
        }
        
        it = windowMethodNames.keySet().iterator();
        while(it.hasNext()) {
            int nr=it.next().intValue();
            resources.register(new ViewerModeAction(controller, nr,windowMethodNames.get(nr)));
        }

        it = lutShapeNames.keySet().iterator();
        while(it.hasNext()) {
            int nr=it.next().intValue();
            resources.register(new ViewerIndexAction(controller,nr,lutShapeNames.get(nr)));    
        }
    }

    public Vector<String> getVoiActions() {
        // Builds title suffixes from the first letter of the lowercased resource strings. For
        // example, "Width" gives " w:". This runs before the try, so any failure here reaches the
        // caller.
        String widthApp= " "+resourceStrings.getResourceString("width").toLowerCase().charAt(0)+":";
        String levelApp= " "+resourceStrings.getResourceString("level").toLowerCase().charAt(0)+":";
        // These calls also run outside the try, so any exception they throw goes to the caller
        // instead of being logged.
        ImageViewportModel imageViewportModel = viewer.getWorkspaceModel().getActiveViewportModel();
        DicomImage currentImage = imageViewportModel.getDicomInformation();
        // Collects action ids in menu order. If the active viewport has no DicomImage, the list is
        // returned empty.
        Vector actions=new Vector();
        
        try {
            if (currentImage!=null) {
                LutImage sourceImage = imageViewportModel.getImageState().getLutImage();
                DicomWindow currWindow = sourceImage.getCurrentWindow();
                // Marks the current window as a range window before it is offered as the pixel
                // range entry.
                currWindow.setWindowRange(true);
                
                // check known window ranges
                if (currentImage.rgb) {
                	
                	// The numbers in this title are literals, not read from defWindow, so keep
                	// them in sync with the window built below. With a comma decimal separator,
                	// the title ends " w:256,0 l:128".
                	String actionTitle=resourceStrings.getResourceString("defaultpixelrangeRGB")+
                      					widthApp+localizeNumber("256.0")+levelApp+localizeNumber("128");
                	DicomWindow defWindow = new DicomWindow(128.0, 256.0);
                	DicomWindowAction action=new DicomWindowAction(controller,defWindow,actionTitle);
                	try {
                		actions.add(action.getActionId());
                		resources.register(action);
                
                		// add the current window only if it differs from the default RGB window
                		if ((currWindow.getCenter()!=defWindow.getCenter())||(currWindow.getWidth()!=defWindow.getWidth())) {
                			String actionTitle2=resourceStrings.getResourceString("pixelrangeRGB")+
                      					widthApp+localizeNumber(currWindow.getWidth()+"")+levelApp+localizeNumber(currWindow.getCenter()+"");
                			DicomWindowAction action2=new DicomWindowAction(controller,currWindow,actionTitle2);
                			actions.add(action2.getActionId());
                			resources.register(action2);
                		}
                
                	} catch (Exception ex) {
                		// wrapException returns the same exception, so this rethrows it to the
                		// outer catch, which logs it and returns the ids collected so far.
                		throw wrapException(ex);
                	}
                	
                } else if (!ModalityType.isNucModality(currentImage.modality)) {
                    String actionTitle=resourceStrings.getResourceString("pixelrange")+
                                       widthApp+localizeNumber(currWindow.getWidth()+"")+levelApp+localizeNumber(currWindow.getCenter()+"");
                    DicomWindowAction action=new DicomWindowAction(controller,currWindow,actionTitle);
                    actions.add(action.getActionId());
                    resources.register(action);
                }
                try {
                    // The optimized window is offered only for non-RGB images with valid pixel
                    // statistics whose modality is not a nuc modality. It is flagged with
                    // setOptimalWindow before use.
                    if (!currentImage.rgb && sourceImage.getPixelStatistics().isValid() && !ModalityType.isNucModality(currentImage.modality)) {
                        DicomWindow optWindow=sourceImage.getOptimalWindow();
                        optWindow.setOptimalWindow(true);
                        String actionTitle=resourceStrings.getResourceString("optimized")+
                                           widthApp+localizeNumber(optWindow.getWidth()+"")+levelApp+localizeNumber(optWindow.getCenter()+"");
                        DicomWindowAction action=new DicomWindowAction(controller,optWindow,actionTitle);
                        actions.add(action.getActionId());
                        resources.register(action);
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
                // One entry per window stored in the image. The title is its explanation, or the
                // "preset" string with a 1-based number. For example, the first window with width
                // 400 and center 40 gives "<preset>1 w:400 l:40".
                for (int loop=0;loop<currentImage.getWindowCount();loop++) {
                    DicomWindow presetWindow = currentImage.getWindow(loop);
                    if (presetWindow.getExplanation() == null) {
                    	String actionTitle=resourceStrings.getResourceString("preset")+(loop+1)+
                                            widthApp+localizeNumber(presetWindow.getWidth()+"")+levelApp+localizeNumber(presetWindow.getCenter()+"");
                    	DicomWindowAction action=new DicomWindowAction(controller,presetWindow,actionTitle);
                    	actions.add(action.getActionId());
                    	resources.register(action);   
                    } else {
                    	String actionTitle= presetWindow.getExplanation()+
                                                 widthApp+localizeNumber(presetWindow.getWidth()+"")+levelApp+localizeNumber(presetWindow.getCenter()+"");
                    	DicomWindowAction action=new DicomWindowAction(controller,presetWindow,actionTitle);
                    	actions.add(action.getActionId());
                    	
                    	resources.register(action);
                    }
                }
                // One separator instance, and so one id, is used for both the VOI LUT group and
                // the user-preset group. It is registered again each time it is added.
                SeparatorAction separator=new SeparatorAction();
                // A non-null but empty voiLuts array still adds the separator, with no entries
                // after it.
                if (currentImage.voiLuts!=null) {
                    actions.add(separator.getActionId());
                    resources.register(separator);
                    for (int loop=0;loop<currentImage.voiLuts.length;loop++) {
                        VoiLutAction action=new VoiLutAction(controller,currentImage.voiLuts[loop],imageViewportModel);
                        actions.add(action.getActionId());
                        resources.register(action);
                    }
                }
                // Ensures a separator is placed once, just before the first matching user preset.
                // If no preset matches, none is added.
                boolean delimiterSet=false;
                Vector presets=voiManager.getActions();
                
                Iterator it=presets.iterator();
                while (it.hasNext()) {
                    WindowPreset currentAction = (WindowPreset)it.next();
                    try {
                        if (currentAction.matchesModality(currentImage.modality)) {
                        	if (!delimiterSet) {
                        		actions.add(separator.getActionId());
                        		resources.register(separator);
                        		delimiterSet=true;
                        	}
                        	// Uses an action already registered under the preset's label. The id
                        	// added is that action's id, not the label.
                        	actions.add(resources.getAction(currentAction.getLabel()).getActionId());
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure after the image check is logged here, and the partial list built so far
            // is returned.
            logger.error("getVOIActions failed:"+ex,ex);
        }
        return actions;
    }
    
    /**
     * Only swaps '.' for the selected locale's decimal separator, with no rounding or grouping.
     * For example, "2048.0" becomes "2048,0" under a comma locale. If the format is not a
     * DecimalFormat, the text is returned unchanged.
     */
    private String localizeNumber(String num) {
    	NumberFormat localizedNumberFormat=NumberFormat.getInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
        if (localizedNumberFormat instanceof DecimalFormat) {
            char decSep=((DecimalFormat)localizedNumberFormat).getDecimalFormatSymbols().getDecimalSeparator();
            num=num.replace('.',decSep);
        }
        return num;
    }
    
    public WindowingPanel getController() {
        return controller;
    }
    
    /**
     * These getters return the live static maps, so changes affect every later registerActions
     * call.
     */
    public static HashMap<Integer,String> getPseudoColorNames() {
        return pseudoColorNames;
    }
    
    public static HashMap<Integer,String> getWindowMethodNames() {
        return windowMethodNames;
    }
    
    public static HashMap<Integer,String> getLutShapeNames() {
        return lutShapeNames;
    }
    
    
	/**
	 * Returns its argument unchanged, so each throw in getVoiActions rethrows the original
	 * exception.
	 */
	private static Exception wrapException(Exception ex) {
			return ex;
	}	

}
