/*
 * Event of the VB_SeriesSelectionPanel group that carries the arguments for series-selection
 * actions: enabling compare mode, aborting image loaders, loading image files and setting a
 * presentation state. Each setter stores its value in the inherited property map under a fixed
 * string key, and the matching getter reads it back under the same key. The constructor calls
 * sendImmediately itself, before the caller can run any setter.
 */
package com.fenvonor.jiveX.viewer.components.seriesselectionpanel;

import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class SeriesSelectionEvent extends RVEvent<SeriesSelectionEvent.SeriesSelectionEventType>
{
	// Event definitions
	public enum SeriesSelectionEventType implements RVEventType
	{
		/**
		 * Each constant names one action; the properties that belong to each action are grouped
		 * under the section comments below.
		 */
		ENABLE_COMPARE_MODE, ABORT_IMAGE_LOADER, LOAD_IMAGES, SET_PRESENTATION_STATE, ABORT_ALL_IMAGELOADERS
	}

	/**
	 * A setter and its getter share one key constant, so the key string only has to be consistent
	 * between those two methods.
	 */
	private static final String COMPARE_MODE_ENABLED_KEY = "COMPAREMODEENABLED";
	private static final String IMAGE_LOADER_KEY = "IMAGELOADER";
	private static final String LOAD_IMAGES_FILE_NAMES_KEY = "LOADIMAGESFILENAMES";
	private static final String LOAD_IMAGES_RECURSE_KEY = "LOADIMAGESRECURSE";
	private static final String LOAD_IMAGES_SEND_TO_IV_KEY = "LOADIMAGESSENDTOIV";
	private static final String LOAD_IMAGES_BLOCK_UNTIL_DONE_KEY = "LOADIMAGESBLOCKUNITILDONE";
	private static final String PRESENTATION_STATE_KEY = "PRESENTATIONSTATE";

	public SeriesSelectionEvent(SeriesSelectionEventType eventType)
	{
		super(RVEventGroup.VB_SeriesSelectionPanel, eventType);
		
		sendImmediately();
	}

	// Properties

	// Enable Compare Mode Properties

	public void setCompareModeEnabled(boolean enabled)
	{
		putProperty(COMPARE_MODE_ENABLED_KEY, enabled);
	}

	public boolean getCompareModeEnabled()
	{
		// An event on which the flag was never set reads as FALSE, the same as an explicit false.
		return getValue(COMPARE_MODE_ENABLED_KEY, Boolean.class, Boolean.FALSE);
	}

	// Abort Image Loader Properties

	public void setImageLoader(int idx)
	{
		putProperty(IMAGE_LOADER_KEY, idx);
	}

	public int getImageLoader()
	{
		// The fallback of 0 cannot be told apart from an explicitly stored index 0.
		return getValue(IMAGE_LOADER_KEY, Integer.class, 0);
	}

	// Load Images Properties

	public void setLoadImagesFileNames(String[] imagesFileNames)
	{
		putProperty(LOAD_IMAGES_FILE_NAMES_KEY, imagesFileNames);
	}

	public String[] getLoadImagesFileNames()
	{
		// No fallback is passed here, unlike the boolean and int getters, which supply one.
		return getValue(LOAD_IMAGES_FILE_NAMES_KEY, String[].class);
	}

	public void setLoadImagesRecurse(boolean recursive)
	{
		putProperty(LOAD_IMAGES_RECURSE_KEY, recursive);
	}

	public boolean getLoadImagesRecurse()
	{
		return getValue(LOAD_IMAGES_RECURSE_KEY, Boolean.class, Boolean.FALSE);
	}

	public void setLoadImagesSendToIv(int num)
	{
		putProperty(LOAD_IMAGES_SEND_TO_IV_KEY, num);
	}

	public int getLoadImagesSendToIv()
	{
		return getValue(LOAD_IMAGES_SEND_TO_IV_KEY, Integer.class, 0);
	}

	public void setLoadImagesBlockUntilDone(boolean b)
	{
		putProperty(LOAD_IMAGES_BLOCK_UNTIL_DONE_KEY, b);
	}

	public boolean getLoadImagesBlockUntilDone()
	{
		return getValue(LOAD_IMAGES_BLOCK_UNTIL_DONE_KEY, Boolean.class, Boolean.FALSE);
	}

	// Auxiliary accessors

	public void setPresentationState(PresentationStateInfo presentationState)
	{
		putProperty(PRESENTATION_STATE_KEY, presentationState);
	}

	public PresentationStateInfo getPresentationState()
	{
		return getValue(PRESENTATION_STATE_KEY, PresentationStateInfo.class);
	}
}
