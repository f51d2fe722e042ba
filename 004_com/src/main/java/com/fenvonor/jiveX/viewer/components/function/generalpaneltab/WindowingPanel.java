/*
 * Drives intensity windowing for the focused viewport and for the image states the function
 * handler targets. It applies absolute or relative windows, VOI LUTs, pseudocolor tables, window
 * shape and window method, and cycles through candidate windows, VOI LUTs and volume rendering
 * presets. Most window changes go through the five-argument applyDicomWindow, which updates the
 * focused viewport's 3D, scout and curved MPR views and applies the window to every target state;
 * it then either hands the change to WindowApplier for time-series tracked images or spreads it as
 * an offset to the other focused viewing sections. Each changed image state is broadcast as a
 * WINDOW ViewerEvent carrying a DicomWindowToSend. The currentWindow field carries the focused
 * owner's window from the apply step to the spreading step, so those two steps must run in that
 * order.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.dicomTk.imaging.lut.WindowLutBuilder;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.dicomTk.util.WindowSettingsList;
import com.fenvonor.jiveX.general.data.conference.objects.DicomWindowToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.apply.WindowApplier;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.function.suv.SuvDialog;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.PresetParser;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent.GeneralPanelEventType;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Panel logic for intensity windowing, lookup tables (VOI LUT, pseudocolor)
 * and sending windows to conference clients.
 */
public class WindowingPanel
{
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.windowingPanel");
	/**
	 * Controller taken once from the ActionList at construction; it supplies the target image
	 * state lists and decides whether a window change may refresh other viewports.
	 */
	private FunctionHandler functionPanel;

	private ModelAccessor viewerPanel;
	/**
	 * Also the source of user window presets: when windows are cycled, its actions are cast to
	 * WindowPreset.
	 */
	private ActionList generalPanel;
	/**
	 * Window of the focused owner, recorded by applyWindowToList or applyWindowOffsets and read
	 * back by applyDicomWindow when spreading to other sections; it starts as an empty
	 * DicomWindow, so getCurrentWindow never returns null.
	 */
	private DicomWindow currentWindow;

	/**
	 * Handles only GeneralPanelEvent instances of type DICOM_WINDOW_CHANGED and ignores every
	 * other event in the group; the window is applied as relative (absolute false) to the focused
	 * viewport's owner.
	 */
	final private NamedPropertyListener actionHandler = new NamedPropertyListener()
	{
		@Override
		public String getName()
		{
			return "WindowingPanelActionHandler";
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (evt instanceof GeneralPanelEvent)
			{
				GeneralPanelEvent gpe = (GeneralPanelEvent) evt;
				if (gpe.getType().equals(GeneralPanelEvent.GeneralPanelEventType.DICOM_WINDOW_CHANGED))
				{
					applyDicomWindow(gpe.getDicomWindow());
				}
			}
		}
	};

	/**
	 * Registers the action handler straight away, so panel events can apply windows as soon as the
	 * object exists.
	 */
	public WindowingPanel(ModelAccessor viewerPanel, ActionList genaralPanel)
	{
		super();
		this.viewerPanel = viewerPanel;
		this.generalPanel = genaralPanel;
		this.functionPanel = genaralPanel.getController();
		this.currentWindow = new DicomWindow();

		EventRegistry.register(RVEventGroup.VB_GeneralPanel, actionHandler);
	}

	/**
	 * Sets or clears the pseudocolor table for the selected series: interpolation 0 removes it,
	 * and any other value builds a PseudoColorLUT from that number. Nothing happens unless the
	 * selected section's focused viewport is its selected viewport. Series type 9 changes only the
	 * focused image state, and only if it shows an unlocked image; type 10 changes every image of
	 * the section's collection and every unlocked viewport that shows an image; other types change
	 * nothing but still reach the refresh and modified-flag steps below.
	 */
	public void setInterpolation(int interpolation)
	{	
		WorkspaceModel workspace = getViewerPanel().getWorkspaceModel();
		ImageViewportModel fivm = workspace.getFocusedImageViewport();
		ViewingSectionModel vsm = workspace.getSelectedViewingSection();
		
		if (!vsm.isFocusedViewportSelected() || !vsm.hasSelectedViewport())
			return;				
			  
        Series vs = vsm.getSelectedViewport().getDicomInformation().series;
		int type = vs.getType();        
        ImageCollection ic = vsm.getImageCollection();
	    if (type==9 && fivm.hasDisplayedImage() && !fivm.isLocked())
	    	setInterpolation(fivm.getImageStateModel(), interpolation);
	    else if (type==10)
	    {
	    	// alle Bilder der series bekommen interpolation!
	    	for(int i=0;i<ic.size();i++)
	    	{
	    		ImageState imageState = vsm.getImageStateModelManager().getImageState(ic.getImage(i));
	    		setInterpolation(imageState, interpolation);
	    	}

	    	// nur diese Viewports haben Interpolation!
	    	int ivCount = vsm.getViewportCount();    	
	    	for(int i=0;i<ivCount;i++)
	    	{
	    		ImageViewportModel ivm = vsm.getViewportModel(i);
	    		if (ivm.hasDisplayedImage() && !ivm.isLocked())
	    			setInterpolation(ivm.getImageStateModel(), interpolation);
	    	}	    	
	    }
       
	    // refresh every viewing section that shows this series
	    ImageViewerModel iv = workspace.getImageViewer();
	    // Only sections whose focused viewport is selected and whose collection matches the series
	    // are refreshed here.
	    for(int i=0;i<iv.getViewingSectionCount();i++)
	    {
	    	ViewingSectionModel vsmTemp = iv.getViewingSection(i);  
	    	if (vsmTemp.isFocusedViewportSelected() && vsmTemp.getImageCollection().matchesSeries(vs))
	    		vsmTemp.refreshViewports();
	    }

	    // The workspace is flagged modified unless the focused image's source equals the
	    // filesystem marker string exactly; a null source also counts as modified.
	    String source = fivm.getDicomInformation().getSource();

		// fromExtern ausnahme!
		if(source==null || ! source.equals("$FROMFILESYSTEM#"))			
			getViewerPanel().getWorkspaceCache().setModified(true);
	}
	
	 /**
	  * Null image states are skipped; the image helper is refreshed after each change so that the
	  * new table is rendered.
	  */
	 private void setInterpolation(ImageState imageState, int interpolation)
	 {
		if (imageState==null)
			return;
		
		if (interpolation==0)
		    imageState.getDicomImage().setPseudoColor(null);
		else
			imageState.getDicomImage().setPseudoColor(new PseudoColorLUT(interpolation));
	   
		imageState.getImageHelper().refresh();
	 }
	
	/**
	 * Each popup request only dispatches a GeneralPanelEvent whose source is the triggering
	 * component; showing the popup is left to the listener that handles that type.
	 */
	public void showPseudocolorPopup(ActionEvent evt)
	{
		GeneralPanelEvent gpe = new GeneralPanelEvent(GeneralPanelEventType.SHOW_PSEUDOCOLOR_POPUP);
		gpe.setSource(evt.getSource());
		EventRegistry.dispatch(gpe);		
	}

	public void showVoiLutPopup(ActionEvent evt)
	{
		GeneralPanelEvent gpe = new GeneralPanelEvent(GeneralPanelEventType.SHOW_VOILUT_POPUP);
		gpe.setSource(evt.getSource());
		EventRegistry.dispatch(gpe);		
	}

	public void showWindowSliderPopup(ActionEvent evt)
	{
		GeneralPanelEvent gpe = new GeneralPanelEvent(GeneralPanelEventType.SHOW_WINDOW_SLIDER_POPUP);
		gpe.setSource(evt.getSource());
		EventRegistry.dispatch(gpe);		
	}



	/**
	 * Asks listeners to update the VOI text first. It then gives each target state its own VOI LUT
	 * with the same description as the requested one, falling back to that image's first LUT;
	 * targets that have neither keep their current LUT. The requested object is used only for its
	 * description.
	 */
	public void applyVoiLut(VoiLut voiLut)
	{
		if (logger.debugIsEnabled())
			logger.debug("cmd_voilut(" + voiLut + ")");
		
		GeneralPanelEvent gpe = new GeneralPanelEvent(GeneralPanelEventType.SET_VOI_TEXT);
		EventRegistry.dispatch(gpe);

		Vector targetImageStates = getFunctionPanel().getTargetStates();
		DicomImage	dicomImage 	= null;		
		VoiLut 		ownVoiLut 	= null;
		ImageState 	ms 			= null;				
		
		for (int i = 0; i < targetImageStates.size(); i++)
		{
			ms = (ImageState) targetImageStates.elementAt(i);

			ownVoiLut = ms.getImage().findVoiLut(voiLut.description);
			if(ownVoiLut == null)
				ownVoiLut = ms.getImage().getVoiLut(0);	  	

			if(ownVoiLut != null)
			{
				logger.debug("ownVOI:" + ownVoiLut.hashCode() + ":"
						+ ownVoiLut.description);
				dicomImage = ms.getDicomImage();
				dicomImage.setVoiLut(ownVoiLut);
			}
		}
	}

	/**
	 * Unlike the other per-target setters here, this reads getAllTargetStates rather than
	 * getTargetStates.
	 */
	public void setWindowMethod(int method)
	{
		if (logger.debugIsEnabled())
			logger.debug("cmd_windowMethod(" + method + ")");

		Vector imageStates = getFunctionPanel().getAllTargetStates();
		DicomImage dicomImage = null;
      for(int i=0; i<imageStates.size(); i++)
		{
        ImageState ms = (ImageState)imageStates.elementAt(i);
        dicomImage = ms.getDicomImage();
        dicomImage.setMethod(method);
			
		}
	}
	
	/**
	 * Moves the focused image to the VOI LUT after the active one in the image's list, or to the
	 * first LUT when none is active. When the active LUT is the last one or is not in the list,
	 * the scan leaves index equal to the list length and no LUT is chosen. An absolute window is
	 * applied instead: the image's first window preset if it has any, otherwise its window
	 * defaults.
	 */
	public void selectNextVoiLut()
	{
		ImageViewportModel mivm = getViewerPanel().getWorkspaceModel().getFocusedImageViewport();
		if(mivm == null)
		{
			logger.warn("cmd_nextVoilut(): FocusedImageViewportModel is null!");
			return;
		}

		VoiLut voiLut;
		DicomImage actDicomImage = null;
		VoiLut activeVoiLut = null;
		DicomInformation image = mivm.getDicomInformation();

		if (mivm.hasDisplayedImage())
			actDicomImage = mivm.getImageStateModel().getDicomImage();

		if ((actDicomImage == null) || (image == null) || (image.voiLuts == null))
			return;
	
		activeVoiLut = actDicomImage.getVoiLut();	
		boolean	hasFoundCurrentLut = false;
	
		// The scan leaves index one past the match. Example: with three LUTs and the second one
		// active, the loop checks position 0, matches at 1 and leaves index at 2, so the third LUT
		// is picked.
		int index = 0;
		if(activeVoiLut != null)
		{
			while(((index < image.voiLuts.length) && (hasFoundCurrentLut == false)))
			{
				hasFoundCurrentLut = image.voiLuts[index].equals(activeVoiLut);
				index++;
			}
		}

		if ((index >= 0) && (index < image.voiLuts.length))
			voiLut = image.getVoiLut(index);

		else
			voiLut = null;

		if(voiLut != null)	
			applyVoiLut(voiLut);
		else
		{			
			DicomWindow newWindow	= null;
			if (image.getWindowPresets().length > 0)
			{
				newWindow = image.getWindowPreset(0);
			}
			else			
				newWindow = actDicomImage.getWindowDefaults().getWindow();
				
			// With absolute true, the chosen window replaces each target's window after being
			// resolved per image, rather than being added as an offset.
			applyDicomWindow(newWindow, true);			
		}
	}

	
	/**
	 * Cycles the focused viewport to the next volume rendering preset, if a
	 * volume renderer is present, and to the next DICOM window.
	 */
	public void selectNextDicomWindow()
	{
		// Returns early when there is no focused viewport or when it shows no image.
		ImageViewportModel mivm = getViewerPanel().getWorkspaceModel().getFocusedImageViewport();

		if ((mivm == null) || !mivm.hasDisplayedImage())
			return;

		//
		// Switches the preset of an active volume renderer.
		//
		VolumeRenderer renderer = mivm.getVolumeRenderer();
		// Preset cycling uses the same scan as selectNextVoiLut: it takes the preset after the
		// current one and wraps to the first when the current one is last, missing or null. After
		// the switch, the cache is refreshed and the viewport is registered again, and control
		// then continues into the window cycling below instead of returning.
		if (renderer != null)
		{
			// Do nothing if this viewport is locked.
			if (mivm.isLocked())
				return;

			String newPresetName = null;
			String currentPresetName = renderer.getModel().getPresetName();
			String presets = renderer.getModel().getPresetNames();
			ArrayList<String> presetList = new ArrayList<String>();
			String[] presetArray = PresetParser.parse(presets);
			for (int index = 0; index < presetArray.length; index++)
			{
				presetList.add(presetArray[index]);
			}

			int index = 0;
			boolean hasFoundCurrentItem = false;
			if (currentPresetName != null)
			{
				while ((index < presetList.size()) && (hasFoundCurrentItem == false))
				{
					hasFoundCurrentItem = presetList.get(index).equals(currentPresetName);
					index++;
				}
			}

			if ((index >= 0) && (index < presetList.size()))
				newPresetName = presetList.get(index);

			if (newPresetName == null)
			{
				newPresetName = presetList.get(0);
			}

			renderer.getModel().setPresetName(newPresetName);
			getViewerPanel().getMainAccessor().getWorkspace().getContext().getCache().refresh();
			ObjectRegistry.getInstance().registerFromPanel(mivm);
		}

		DicomImage actDicomImage = mivm.getImageStateModel().getDicomImage();
		DicomInformation image = mivm.getDicomInformation();
		DicomWindow newWindow = null;

		if ((image == null) || (actDicomImage == null))
			return;

		//
		// This LinkedSet is used to have a set of windows without duplicates. 
		// Whenever they are displayed the order is no longer changed.
		// The current window from the DicomImage is resolved to an exisiting window
		// by verifiying that the active window is contained in the window set.
		//
		LinkedHashSet<DicomWindow> itemList = new LinkedHashSet<DicomWindow>();

		//
		// Adding the default window;
		//
		if (image.defaultWindowEnabled)
		{
			// Center 128 and width 256, in the same constructor order as applyScaledWindow uses.
			// It is flagged as a user preset so that resolveFirstPreset will not swap it for the
			// image's first preset.
			DicomWindow defaultWindow = new DicomWindow(128d, 256d);
			defaultWindow.setUserPreset(true);				
			itemList.add(defaultWindow);
		}

		// Nuclear medicine modalities get no range or optimal candidates.
		if (!ModalityType.isNucModality(image.modality))
		{
			// Range
			DicomWindow rangeWindow = actDicomImage.getRangeWindow();
			itemList.add(rangeWindow);
	
			// Optimal
			DicomWindow optimalWindow = actDicomImage.getOptimalWindow();
			// Both differences are absolute. The optimal window is only added when each is at least
			// 0.001, and a rejected duplicate is logged.
			double diffCenter = Math.abs(rangeWindow.getCenter() - optimalWindow.getCenter());
			double diffWidth = Math.abs(rangeWindow.getWidth() - optimalWindow.getWidth());
	
			// the optimal window is only added if its center and width both differ from the range window's
			if (!(diffCenter < 0.001) && !(diffWidth < 0.001) && !itemList.add(optimalWindow))
			{
				logger.warn("Could not add " + optimalWindow + " to DicomWindowList. No duplicate windows allowed.");
			}
		}

		// Images window presets
		if (image.hasWindowPresets())
		{
			// Image presets come after the default, range and optimal windows, and the set keeps
			// that insertion order for the cycle.
			for (int index = 0; index < image.getWindowPresetCount(); index++)
			{
				itemList.add(image.getWindowPreset(index));
			}
		}

		// User presets
		if (getViewerPanel().getMainAccessor().getActiveContext() != null
		    && generalPanel.getActions() != null
		    && !generalPanel.getActions().isEmpty())
		{
			// Every action is cast to WindowPreset; only those that match the image's modality
			// join the cycle, after the image presets.
			Vector vec = generalPanel.getActions();
			for (int index = 0; index < vec.size(); index++)
			{
				WindowPreset windowPreset = (WindowPreset)vec.get(index);
				if (windowPreset.matchesModality(image.modality))
					itemList.add(windowPreset.getWindow());
			}
		}


		if (logger.debugIsEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append("DICOM Window List:\n");
			int count = 0;
			for (DicomWindow aWindow : itemList)
			{
				sb.append(count + "=" + aWindow + "\n");
				count++;
			}
			logger.debug(sb.toString());
		}

		//
		// Set window when list is not empty
		//
		if (!itemList.isEmpty())
		{
			// The active window is looked up in the set by equals; if it is not among the
			// candidates, getNextWindow starts again from the first one.
			DicomWindow activeWindow = actDicomImage.getActiveWindow();

			if (logger.debugIsEnabled())
				logger.debug("activeWindow=" + activeWindow);

			newWindow = getNextWindow(itemList, activeWindow);

			if (logger.debugIsEnabled())
				logger.debug("nextWindow=" + newWindow);
			
			// For an OrientedRotatable curvilinear renderer, the cycle runs over the renderer's
			// own WindowSettingsList instead. The selected index advances by one and wraps to 0 at
			// the end or when it is negative, and the method returns without applying newWindow.
			// Example: with three settings and index 2 selected, the selection moves to 0.
			ViewportSource curvilinearRenderer = mivm.getCurvilinearRenderer();						
			if(curvilinearRenderer != null && curvilinearRenderer instanceof OrientedRotatable)
			{				
				WindowSettingsList defaultWindow = curvilinearRenderer.getDicomRegion();
				int newIndex 					 = defaultWindow.getSelectedIndex();
				
				if( newIndex + 1 < defaultWindow.getSettings().size() && newIndex >= 0 )
					newIndex 					 = newIndex + 1;
				else
					newIndex 					 = 0;
				
				defaultWindow.setSelectedIndex(newIndex);				

				return;								
			}			
			
			//apply to plane
			applyDicomWindow(newWindow, true);
			
			//clear windowList
			itemList.clear();
		}
		newWindow = null;
	}

	/**
	 * Returns the element after currentWindow in the set's iteration order, wrapping from the last
	 * to the first. indexOf returns -1 for a window that is not in the set, so that case also
	 * yields the first element. Example: [A, B, C] with C gives index 2, which is reset to -1 and
	 * then raised to 0, so A is returned. The set must not be empty; the caller checks this first.
	 */
	protected DicomWindow getNextWindow(Set<DicomWindow> list, DicomWindow currentWindow)
	{
		ArrayList<DicomWindow> tempArrayList = new ArrayList<DicomWindow>(list);
		int index = tempArrayList.indexOf(currentWindow);
		if (index == tempArrayList.size() - 1)
		{
			index = -1;
		}
		index++;
		return tempArrayList.get(index);
	}


	/**
	 * The shorter overloads default to no reset and use the focused viewport's owner as the
	 * reference; the three-argument form passes its last flag on as delegateAbsolute, not as
	 * resetWindow.
	 */
	public void applyDicomWindow(DicomWindow window)
	{
	      applyDicomWindow(window, false, false, getFocusedViewportOwner());
	}
	
	private ImageState getFocusedViewportOwner() 
	{
		// Assumes that a focused viewport exists; its image state becomes the reference for both
		// relative and absolute windows.
		return getViewerPanel().getWorkspaceModel().getFocusedImageViewport().getImageStateModel();
	}

	public void applyDicomWindow(DicomWindow window, boolean absolute)
	{
      applyDicomWindow(window, absolute, false, getFocusedViewportOwner());
	}

	public void applyDicomWindow(DicomWindow window, boolean absolute, boolean offset)
	{
      applyDicomWindow(window, absolute, false, getFocusedViewportOwner(), offset);
	}
	
	/**
	 * @param window
	 * @param absolute true if the window is absolute ( eg. a WindowPresets ), false if it is relative.
	 * @param resetWindow reset the target imagestate before applying the absolute window on it
	 * @param imageState the ImageState that is used as the center of absolute/relative references
	 */
	public void applyDicomWindow(DicomWindow window, boolean absolute, boolean resetWindow, ImageState imageState)
   {
      applyDicomWindow(window, absolute, resetWindow, imageState, false);
   }

   /**
    * @param window
    * @param absolute         true if the window is absolute (eg. a WindowPresets), false if it is relative.
    * @param resetWindow      reset the target imagestate before applying the absolute window on it
    * @param imageState       the ImageState that is used as the center of absolute/relative references
    * @param delegateAbsolute passed on as the absolute flag when the windowing is delegated.
    */
   public void applyDicomWindow(DicomWindow window, boolean absolute, boolean resetWindow, ImageState imageState, boolean delegateAbsolute)
   {

		logger.debug("cmd_dicomWindow(" + window + ")");
		WorkspaceModel wModel = getViewerPanel().getWorkspaceModel();
		ImageViewportModel mivm = wModel.getFocusedImageViewport();

		//do nothing if we can get no dicom window at the moment
		if (!mivm.hasDisplayedImage())
			return;

		// beginWindowChange is reached only when the focused viewport shows an image.
		getFunctionPanel().beginWindowChange();

		applyWindowToViewer3d(window, mivm);

		// A null imageState falls back to the focused viewport's owner. That owner's window mode
		// later decides whether mode 3 blocks delegation and spreading.
		ImageState ownerModel = (imageState != null) ? imageState: getFocusedViewportOwner();

		// Must run before the spreading step at the end, because it sets currentWindow, which
		// applyWindowToOthers then receives.
		applyWindowToAll(window, absolute, resetWindow, ownerModel);
		
		markDirty(mivm);

		//if scout is displayed, scout window has to changed too.
		saveWindowToStore(window, mivm);

		//curved MPR window control
		updateVolumeWindow(mivm, window);
		
		// window settings are not changeable in window mode 3
		boolean windowSettingsChangeable = ownerModel.getDicomImage().getWindowMode() != 3;

		// true if the windowing was delegated; then nothing else needs to be triggered.
		if (tryDelegateWindow(window, delegateAbsolute, mivm, windowSettingsChangeable))
			return;
		
		// Spreading to other viewing sections needs the controller's consent, more than one
		// viewport in the workspace, and an owner that is not in window mode 3. It passes
		// currentWindow, as set by applyWindowToAll above, and not the incoming window.
		if(getFunctionPanel().shouldRefreshViewport(mivm) && wModel.isMultiViewport() && windowSettingsChangeable)
			applyWindowToOthers(mivm, getCurrentWindow());
	}

	/**
	 * Same filesystem-marker exception as in setInterpolation: any other source, or a null one,
	 * flags the workspace cache as modified.
	 */
	private void markDirty(ImageViewportModel mivm) 
   {
		// fromExtern ausnahme!
	   if(mivm.getDicomInformation().getSource()==null || ! mivm.getDicomInformation().getSource().equals("$FROMFILESYSTEM#"))
			getViewerPanel().getWorkspaceCache().setModified(true);
   }

	/**
	 * Relative windows become offsets or per-mode scaled windows, while absolute windows are
	 * resolved separately for each target; in both cases every target is broadcast to clients.
	 */
	protected void applyWindowToAll(DicomWindow window, boolean absolute, boolean resetWindow, ImageState focusedOwner)
   {
	   Vector targetImageStates = getFunctionPanel().getTargetStates();

		//relative window format
		if (!absolute)
			applyWindowOffsets(window, resetWindow, focusedOwner, targetImageStates);
		else
			//absolute window format
			applyWindowToList(window, focusedOwner, targetImageStates);
   }
	
	/**
	 * @return true if the window was delegted to the windowapplier
	 */
	private boolean tryDelegateWindow(DicomWindow window, boolean absolute, ImageViewportModel mivm, boolean windowSettingsChangeable) 
   {
	   // When delegation happens, WindowApplier receives the delegateAbsolute flag and the caller
	   // skips the spreading step entirely.
	   if (canDelegateWindowing(mivm) && windowSettingsChangeable)
		  {
			   new WindowApplier(this, mivm).applyWindow(window, absolute);
			   return true;
		  }
		
		  return false;
   }
	
	protected boolean canDelegateWindowing(ImageViewportModel mivm)
	{
		// Delegation applies only to images that the TimeSeriesManager singleton tracks.
		return TimeSeriesManager.getInstance().isTracked(mivm.getDicomInformation());
	}

	protected void saveWindowToStore(DicomWindow window, ImageViewportModel mivm) 
   {
	   // When scouts are shown and the scout series belongs to the focused image's collection, the
	   // scout's pixel status takes the window and the scout is set again with that status.
	   if (mivm.getViewingSectionModel().isShowScoutsFlag())
		   {
		      ScoutView scoutReferenceView = mivm.getViewingSectionModel().getScout();
			   if(scoutReferenceView.scoutSeries.belongsToCollection(mivm.getDicomInformation()))
			   {
					scoutReferenceView.pixelStatus.setWindow(window);
					scoutReferenceView.setScout(scoutReferenceView.scoutSeries, scoutReferenceView.pixelStatus);						   	
			   }
		   }
   }

	/**
	 * Each target gets its own resolved window, so a preset matched by explanation in one series
	 * maps to the preset with the same explanation in another. Only the focused owner's resolved
	 * window is kept in currentWindow, and the owner is found by reference comparison.
	 */
	protected void applyWindowToList(DicomWindow window, ImageState focusedOwner, List<ImageState> targetImageStates)
   {
		DicomImage dicomImage;
		DicomWindow ownWindow;
		for (ImageState imageState : targetImageStates)
		{
			ownWindow = resolveWindow(window, imageState);

			// store actual Window for RV to calculate offset window
			if (imageState == focusedOwner)
			{
				currentWindow = ownWindow;
			}

			logger.debug("ownWindow" + ownWindow.hashCode() + ":" + ownWindow.getExplanation());
			dicomImage = imageState.getDicomImage();
			dicomImage.applyWindow(ownWindow);
			sendWindowToClients(imageState);
		}
   }
	
	protected void applyWindowOffsets(DicomWindow window, boolean resetWindow, ImageState focusedOwner, List<ImageState> imageStates)
   {
		// currentWindow here is the focused owner's active window as read before any target
		// changes.
		currentWindow = focusedOwner.getDicomImage().getActiveWindow();
		
		DicomWindow focusedOwnerRange = focusedOwner.getDicomImage().getRangeWindow();

		// The incoming window's bounds are expressed as fractions of the focused owner's range, so
		// that mode-3 targets can take the same fractions of their own range. Example: with a
		// range lower bound of 0, a range width of 4096 and window bounds of 1024 and 2047,
		// relStart is 1024 / 4096 = 0.25 and relEnd is 2048 / 4096 = 0.5.
		double focusedOwnerLower = WindowLutBuilder.lowerBound(window.getCenter(), window.getWidth());
		double focusedOwnerUpper = WindowLutBuilder.upperBound(window.getCenter(), window.getWidth());
		double focusedOwnerRangeLower = WindowLutBuilder.lowerBound(focusedOwnerRange.getCenter(), focusedOwnerRange.getWidth());
		double relStart = (focusedOwnerLower - focusedOwnerRangeLower) / focusedOwnerRange.getWidth();
		// The +1.0 on the upper bound is undone by the -1.0 in applyScaledWindow, so the same
		// range maps back to the same bounds.
		double relEnd = (focusedOwnerUpper + 1.0 - focusedOwnerRangeLower) / focusedOwnerRange.getWidth();
		
		DicomImage dicomImage;
		ImageState toApply;
		for (int i = 0; i < imageStates.size(); i++)
		{
			toApply = (imageStates.get(i));
			dicomImage = toApply.getDicomImage();
			// Branch order matters. Mode 3 always scales; otherwise mode 0, or any window not
			// flagged as an offset, is set directly; mode 1 with an offset window adds the offset
			// to non-focused targets. Targets in any other mode that receive an offset window stay
			// unchanged but are still broadcast.
			if (dicomImage.getWindowMode() == 3)
			{
				applyScaledWindow(window, focusedOwner, relStart, relEnd, toApply);
			}
			else if (dicomImage.getWindowMode() == 0 || !window.isOffsetWindow())
			{
				setWindow(window, toApply);
			}
			
			else if (dicomImage.getWindowMode() == 1)
			{
				applyWindowToViewport(window, resetWindow, focusedOwner, toApply);
			}
			
			sendWindowToClients(toApply);
		}
   }

   protected void updateVolumeWindow(ImageViewportModel mivm, DicomWindow window)
	{
		// Only curved MPR images forward the width and center to the plane renderer's window
		// control.
		if (mivm.getDicomInformation() instanceof CurvedMprImage)
		{
			mivm.getPlaneRenderer().getWindowControl().setWidthAndCenter(window.getWidth(), window.getCenter());
		}
	}

	/**
	 * Resolves the given window according to given the image state reference
	 */
	private DicomWindow resolveWindow(DicomWindow window, ImageState imageState)
	{
		// Resolution order: a preset with the same explanation, then the image's first preset,
		// then the image's own optimal or range window, and otherwise the given window unchanged.
		// Example: a user preset whose explanation has no match is neither a range nor an optimal
		// window, so it is returned as given.
		DicomWindow tempWindow = resolveExplanationWindow(window, imageState);
		
		if (tempWindow == null)
			tempWindow = resolveFirstPreset(window, imageState);
		
		if ( tempWindow == null )
			tempWindow = resolveOptimalWindow(window, imageState);
		
		if (tempWindow == null)
			tempWindow = resolveRangeWindow(window, imageState);
		
		if (tempWindow == null )
			tempWindow = window;
		
		return tempWindow;
	}

	private DicomWindow resolveRangeWindow(DicomWindow window, ImageState imageState)
	{
		DicomWindow ownWindow = null;
		
		if (window.isWindowRange())
			ownWindow = imageState.getDicomImage().getRangeWindow();
		
		return ownWindow;
	}

	private DicomWindow resolveOptimalWindow(DicomWindow window, ImageState imageState)
	{
		DicomWindow ownWindow = null;
		
		if (window.isOptimalWindow())
			ownWindow = imageState.getDicomImage().getOptimalWindow();
		
		return ownWindow;
	}

	private DicomWindow resolveFirstPreset(DicomWindow window, ImageState imageState)
	{
		DicomWindow ownWindow = null;

		// Applies only to plain windows: range, optimal and user-preset windows skip it, and so do
		// images without presets.
		boolean hasWindowPreset = imageState.getImage() != null && imageState.getImage().getWindowPresets().length > 0;
		if (!window.isWindowRange() && !window.isOptimalWindow() && !window.isUserPreset() && hasWindowPreset)
			ownWindow = imageState.getImage().getWindowPreset(0);
		
		return ownWindow;
	}

	private DicomWindow resolveExplanationWindow(DicomWindow window, ImageState imageState)
	{
		DicomWindow ownWindow = null;

		// Range and optimal windows are never matched by explanation, and a missing image disables
		// the lookup; a null result lets resolveWindow try the next rule.
		boolean useExplanation = window.getExplanation() != null && 
				!window.isWindowRange() && 
				!window.isOptimalWindow() &&
				imageState.getImage() != null;
	   if (useExplanation)
			ownWindow = imageState.getImage().findWindowPreset(window.getExplanation());
	   
	   return ownWindow;
   }

	protected void applyWindowToViewport(DicomWindow relativeWindow, boolean resetWindow, ImageState focused, ImageState imageState)
   {
		// The focused owner is skipped; each other target gets the relative window added on top of
		// its active window, after a reset when resetWindow is set.
		if (focused != imageState)
		{
			if (resetWindow)
				imageState.getDicomImage().resetWindow();

			applyOffsetWindow(relativeWindow, imageState.getDicomImage());
		}
   }

	protected void setWindow(DicomWindow window, ImageState toApply)
   {
	   toApply.getDicomImage().setWindow(window);
   }

	protected void applyScaledWindow(DicomWindow window, ImageState focusedOwner, double relStart, double relEnd, ImageState imageState)
	{
		// The reference image gets the window as it is; every other image gets the window whose
		// bounds sit at relStart and relEnd of its own range. Continuing the applyWindowOffsets
		// example, a range with lower bound 0 and width 1000 gives a lower bound of 250 and an
		// upper bound of 0.5 * 1000 - 1 = 499, and the center and width are rebuilt from those
		// bounds.
		if (focusedOwner != imageState)
		{
			DicomWindow range = imageState.getDicomImage().getRangeWindow();
			double rangeLower = WindowLutBuilder.lowerBound(range.getCenter(), range.getWidth());
			double lower = rangeLower + relStart * range.getWidth();
			double upper = rangeLower + relEnd * range.getWidth() - 1.0;
			DicomWindow actWindow = new DicomWindow(WindowLutBuilder.midValue(lower, upper), WindowLutBuilder.windowWidth(lower, upper));
			imageState.getDicomImage().setWindow(actWindow);
		}
		else
		{
			imageState.getDicomImage().setWindow(window);
		}
	}

	protected void applyWindowToViewer3d(DicomWindow window, ImageViewportModel mivm)
   {
	   // When the focused viewport has a curvilinear renderer, the window width and center are
	   // passed to its setPanOffset.
	   if (mivm.getCurvilinearRenderer() != null)
			mivm.getCurvilinearRenderer().setPanOffset(window.getWidth(), window.getCenter());
   }

	protected void sendWindowToClients(ImageState imageState)
   {    
	   // Dispatches one WINDOW event per image state; toWindowMessage reads the instance UID from
	   // the state's image, so that image must be present.
	   DicomWindowToSend windowMessage = toWindowMessage(imageState);
      ViewerEvent we = new ViewerEvent(ViewerEvent.ViewerEventType.WINDOW);
      we.setObjectToSend(windowMessage);
      EventRegistry.dispatch(we);
   }

	protected DicomWindowToSend toWindowMessage(ImageState imageState)
   {
	   return new DicomWindowToSend(imageState.getDicomImage(), imageState.getImage().getInstanceUid());
   }
	
	protected void applyWindowToOthers(ImageViewportModel mivm, DicomWindow window)
	{
		// Spreads a window to each viewing section that reports itself focused, other than the
		// section that holds the focused viewport. If that section's selected viewport is marked
		// selectedForWindowing, it becomes the reference: in window mode 1 it takes the window
		// directly, and the change becomes an offset for the section's other mode-1 targets, while
		// mode-0 targets take the window as it is. A section without such a reference viewport is
		// only refreshed; none of its targets is changed or broadcast.
		ViewingSectionModel focused = mivm.getViewingSectionModel();
		ImageViewerModel imageViewer = focused.getImageViewer();

		int sections = imageViewer.getViewingSectionCount();
		for (int j = 0; j < sections; j++)
		{
			ViewingSectionModel vsm = imageViewer.getViewingSection(j);
			
			ImageState offsetViewportModel = null;
			DicomWindow offsetWindow = new DicomWindow();
			
			// image viewport windows have different values (offset)			
			if (vsm != focused && vsm.isFocused() ) 
			{
				// hat der focusedview ein aktives selectedForWindowing bild? dann erzeuge offsetwindow auf seinen wert
				ImageViewportModel indivm = vsm.getSelectedViewport();
				if (indivm != null && indivm.getDicomInformation().selectedForWindowing)
				{					
					offsetViewportModel = indivm.getImageStateModel();					
					DicomImage dicomImage = offsetViewportModel.getDicomImage();
					int windowMode = dicomImage.getWindowMode();
					if( windowMode == 1 )
					{						
						// The old active window must be read before setWindow, so that
						// computeOffsetWindow can take the difference.
						DicomWindow currentWindow = dicomImage.getActiveWindow();
						dicomImage.setWindow(window);
						computeOffsetWindow(offsetWindow, dicomImage, currentWindow);
					}
				}				
				
				Vector v = getFunctionPanel().getTargetsFor(vsm.getSectionKey());

				for (int k = 0; k < v.size(); k++)
				{
					ImageState targetImageState = (ImageState) v.elementAt(k);
					DicomImage dicomImage = targetImageState.getDicomImage();					
					
					if (offsetViewportModel != null)
					{
						if( dicomImage.getWindowMode() == 1 && 
								targetImageState != offsetViewportModel)
						{							
							applyOffsetWindow(offsetWindow, dicomImage);
						}												
						else if( dicomImage.getWindowMode() == 0)
						{							
							dicomImage.setWindow(window);
						}
						// Every target visited while a reference exists flags the workspace
						// modified and is broadcast, even if its mode matched neither branch.
						getViewerPanel().getWorkspaceCache().setModified(true);
						sendWindowToClients(targetImageState);						
					}
				}
				vsm.refreshViewports();
			}
		}
	}

	/**
	 * Converts the change from actWindow to the now active window into unscaled units by dividing
	 * by the image's scale times its scaling factor (1.0 when there is no scaling), and flags the
	 * result as an offset window. Example: with scale 2, an old center of 100 and width of 200,
	 * and a new center of 140 and width of 260, the offset is center 20 and width 30.
	 */
	private void computeOffsetWindow(DicomWindow offsetWindow, DicomImage dicomImage, DicomWindow actWindow)
	{
		// calculate offsetWindow for other imageViewports
		double imgScale = 1.0;
		if (dicomImage.getScaling() != null)
			imgScale = dicomImage.getScaling().getFactor();

		offsetWindow.setOffsetWindow(true);
		double scale = imgScale * dicomImage.getScale();

		DicomWindow focusdImgActWindow = dicomImage.getActiveWindow();
		offsetWindow.setCenter((double) (focusdImgActWindow.getCenter() - actWindow.getCenter()) / scale);
		offsetWindow.setWidth((double) (focusdImgActWindow.getWidth() - actWindow.getWidth()) / scale);

	}
	
	/**
	 * Reverses computeOffsetWindow: the offset is multiplied by this image's scale and added to
	 * its active window, and the width is held at 1 or more. Example: with scale 1, an active
	 * center of 50 and width of 80, and an offset of 20 and 30, the result is center 70 and width
	 * 110; an offset width of -100 would give max(1, -20) = 1.
	 */
	public void applyOffsetWindow(DicomWindow relative, DicomImage dicomImage)
	{		
		double imgScale = 1.0;
		if (dicomImage.getScaling() != null)
			imgScale = dicomImage.getScaling().getFactor();

		DicomWindow w = new DicomWindow();
		
		double scale = imgScale * dicomImage.getScale();
		w.setCenter(dicomImage.getActiveWindow().getCenter() + relative.getCenter() * scale);
		w.setWidth(Math.max(1.0, dicomImage.getActiveWindow().getWidth() + relative.getWidth() * scale));

		dicomImage.setWindow(w);		
	}

	public void setWindowShape(int windowType)
	{
		if (logger.debugIsEnabled())
			logger.debug("cmd_windowShape(" + windowType + ")");

		// The shape is set on each state from getTargetStates.
		Vector imageStates = getFunctionPanel().getTargetStates();
		DicomImage dicomImage = null;		
		ImageState ms 			= null;
		
		for (int i = 0; i < imageStates.size(); i++)
		{								
			ms = (ImageState) imageStates.elementAt(i);
			dicomImage = ms.getDicomImage();
			dicomImage.setShape(windowType);
		}		
	}

   /**
    * Uses the focused viewport, or the selected viewport of the selected section when the focused
    * one shows no image. The window is the image's first preset, or else its range window flagged
    * as a range window. With that flag, resolveWindow skips the explanation and first-preset
    * rules, and each target receives its own range window unless the window is also flagged
    * optimal.
    */
   public void applyDefaultWindow()
   {
		DicomWindow window;
		WorkspaceModel mainWindowPanelModel = getViewerPanel().getWorkspaceModel();
		ImageViewportModel mivm = mainWindowPanelModel.getFocusedImageViewport();

		if (!mivm.hasDisplayedImage())
		   mivm = mainWindowPanelModel.getSelectedViewingSection().getSelectedViewport();

		if (mivm != null)
		   {
		      if(mivm.getImageStateModel().getImage().getWindowPresetCount() > 0)
		         window = mivm.getImageStateModel().getImage().getWindowPreset(0);
               else
		         {
                  window = mivm.getImageStateModel().getDicomImage().getRangeWindow();//setting the windows to the default range window
                  window.setWindowRange(true);		         
		         }
		      applyDicomWindow(window, true);
		   }
   }
   

	/**
	 * Opens an SuvDialog on the frame that contains the main accessor's component and hands it the
	 * main accessor's workspace.
	 */
	public void showSuvPanel()
	{
		// get the parent frame
		JFrame mainFrame = SwingComponentUtils.getParentFrame(getViewerPanel().getMainAccessor().getComponent());
		
		// instantiate a variable of type SuvDialog and hand over a reference
		// to the main accessor's workspace
		SuvDialog suvDialog = new SuvDialog(mainFrame, getViewerPanel().getMainAccessor().getWorkspace());

		// set the visibility of the suvDialog
		suvDialog.setVisible(true);
	}

	/**
	 * This getter and the ones below read the focused image state and return null, 0 or an empty
	 * string when the workspace, state or image is missing.
	 */
	public DicomWindow getActiveWindow()
	{
		WorkspaceModel wModel  = getViewerPanel().getWorkspaceModel();
		if(wModel != null)
		{
			ImageState 	ms = wModel.getFocusedImageState();
		
			if(ms != null)
			{
				DicomImage dicomImage = ms.getDicomImage();
				if( dicomImage != null )
					return dicomImage.getActiveWindow();  
			}
		}
		return null;
	}
	
	public int getWindowMode()
	{
		WorkspaceModel wModel  = getViewerPanel().getWorkspaceModel();
		if(wModel != null)
		{
			ImageState 	ms = wModel.getFocusedImageState();
		
			if(ms != null)
			{
				DicomImage dicomImage = ms.getDicomImage();
				if( dicomImage != null )
					return dicomImage.getWindowMode();  
			}
		}
		
		return 0;
	}
	
	public int getWindowType()
	{
		WorkspaceModel wModel  = getViewerPanel().getWorkspaceModel();
		if(wModel != null)
		{
			ImageState 	ms = wModel.getFocusedImageState();
		
			if(ms != null)
			{
				DicomImage dicomImage = ms.getDicomImage();
				if( dicomImage != null )
					return dicomImage.getWindowType();  
			}
		}
		
		return 0;
	}
	
	/**
	 * Returns the index of the focused image's pseudocolor table, or 0 when none is set, which
	 * matches the value that setInterpolation treats as no table.
	 */
	public int getVoiLutIndex()
	{
		WorkspaceModel wModel  = getViewerPanel().getWorkspaceModel();
		if(wModel != null)
		{
			ImageState 	ms = wModel.getFocusedImageState();
		
			if(ms != null)
			{
				DicomImage dicomImage = ms.getDicomImage();
				if( dicomImage != null )
				{
					PseudoColorLUT pseudo = dicomImage.getPseudoColor();
					return (pseudo == null) ? 0 : pseudo.getIndex();
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Reads the modality from the focused viewport's DICOM information rather than from its image
	 * state.
	 */
	public String getModality()
	{
		String modality = "";			
		WorkspaceModel wModel  = getViewerPanel().getWorkspaceModel();
		
		if(wModel != null)
		{
			ImageViewportModel mivm = wModel.getFocusedImageViewport();
			
			if(mivm != null)
			{	
				DicomInformation dicomImage = mivm.getDicomInformation();
					
				if(dicomImage != null)
					modality = dicomImage.modality;				
			}
		}
		
		return modality;		
	}

	public ModelAccessor getViewerPanel()
   {
	   return viewerPanel;
   }

	public FunctionHandler getFunctionPanel()
   {
	   return functionPanel;
   }
	
	protected DicomWindow getCurrentWindow()
   {
	   return currentWindow;
   }

	protected NamedPropertyListener getActionHandler()
   {
	   return actionHandler;
   }
}
