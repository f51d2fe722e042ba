package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * <code>ImageStateTable</code> keeps the state of a collection of
 * dicom image model objects.
 */
public class ImageStateTable {

	/**
	 * the internal hashtable that is used to keep the image states and the
	 * state association with the specified dicom object
	 */
	protected Hashtable<DicomImage, ImageState> states = new java.util.Hashtable<DicomImage, ImageState>();

	/**
	 * the hashmap that will map the image series uid to the actual object
	 */
	protected HashMap<String, DicomImage> seriesByUid = new HashMap<String, DicomImage>();

	/**
	 * Instantiates a new empty <CODE>ImageStateTable</CODE>
	 */
	public ImageStateTable() {
		super();
	}

	/**
	 * Instantiates a new <CODE>ImageStateTable</CODE> object from the specified
	 * collection
	 *
	 * @param images the <CODE>ImageCollection</CODE> to copy states from
	 */
	public ImageStateTable(ImageCollection images) {
		super();
		populate(images);
	}

	/**
	 * Associates the image state of the specified series with the series
	 *
	 * @param key the dicom series
	 */
	public void put(DicomImage key) {
		put(key, key.getImageState());
	}

	/**
	 * Associates the specified image model with the specified key in this map.
	 * This series state is treated as a template for all the images currently in
	 * the series.
	 *
	 * @param key   the dicom series
	 * @param state the state of the image series
	 */
	public void put(final DicomImage key, ImageState state) {
		// This changes the caller's state, which then points to the key series.
		if (state.getSeries() != key) {
			/*
			 * this needs to be the same as the dicom image that is
			 * the key of this object
			 */
			state.setSeries(key);
		}
		/*
		 * a copy of the image state is stored
		 */
		ImageState s = new ImageState(state);
		// Subclasses receive the stored copy before it is put into the map.
		onPut(key, s);
		states.put(key, s);
		// A later series with the same uid replaces this one in the uid lookup, while both keep
		// entries in the state map.
		seriesByUid.put(key.getSeriesUid(), key);
	}

	/**
	 * Internal notification for underlying subclass implementation of put
	 *
	 * @param key   the series object to associate the image state with
	 * @param state the state that was stored
	 */
	protected void onPut(DicomImage key, ImageState state) {
	}

	/**
	 * Gets the template image model for the series
	 *
	 * @param dicomSeries the series to get the image model for
	 * @return the model to render with the series
	 */
	public synchronized ImageState getState(DicomImage dicomSeries) {
		return states.get(dicomSeries);
	}

	/**
	 * Get the state for the specified uid
	 *
	 * @param uid the series uid for the state
	 * @return the state for the series
	 */
	public synchronized ImageState getStateByUid(String uid) {
		DicomImage dicomSeries = getSeriesByUid(uid);
		if (dicomSeries == null) {
			return null;
		}
		return states.get(dicomSeries);
	}

	/**
	 * Gets the series based on a uid.
	 *
	 * @param uid the series unique identifier 
	 * @return the series associated with the provided uid
	 */
	public synchronized DicomImage getSeriesByUid(String uid) {
		return seriesByUid.get(uid);
	}

	/**
	 * Copies the default images states from the specified collection
	 *
	 * @param images the models to copy states from
	 */
	public void populate(ImageCollection images) {
		for (int i = 0, n = images.size(); i < n; i++) {
			DicomImage dicomSeries = images.getImage(i);
			ImageState state = dicomSeries.getImageState();
			this.put(dicomSeries, state);
		}

	}


	/**
	 * Copy the this image state table into a new instance. This would perform a copy
	 * constructor on the <CODE>ImageState</CODE> models and store them in the new
	 * table instance
	 * @return the new instance of this image table
	 */
	public ImageStateTable copy() {
		ImageStateTable newTable = new ImageStateTable();
		for (Enumeration e = states.keys(); e.hasMoreElements();) {
			DicomImage series = (DicomImage) e.nextElement();
			ImageState m = getState(series);
			// put copies again, so each stored state in the new table is a copy of a copy and
			// shares nothing held directly by this table's states.
			ImageState copy = new ImageState(m);
			newTable.put(series, copy);
		}
		return newTable;
	}
	
	/**
	 * clear the current state of the state table
	 */
	public void clear(){
		states.clear();
		seriesByUid.clear();
	}

	/**
	 * Applies the stored states to their series and to the original series
	 * of each, if there is one.
	 */
	public void refreshSeriesStates() {
		for (Enumeration<DicomImage> e = states.keys(); e.hasMoreElements();) {
			DicomImage series = e.nextElement();
			ImageState state = getState(series);
			// The series and its original both receive the same state object, not separate copies.
			series.setImageState(state);
			DicomImage originalSeries = (DicomImage) series.properties.get("ORIGINAL_DI");
			if (originalSeries != null) {
				originalSeries.setImageState(state);
			}
		}
	}
	
	public void resetStates() {
		// The keys are gathered first so that the map is only written after the enumeration has
		// finished.
		List<DicomImage> seriesList = new ArrayList<DicomImage>();
		for (Enumeration<DicomImage> e = states.keys(); e.hasMoreElements();) {
			seriesList.add(e.nextElement());
		}
		for (int i = 0; i < seriesList.size(); i++) {
			DicomImage series = seriesList.get(i);
			// Each stored state is replaced by a fresh copy of the series' current state. onPut is
			// not called, and the uid map is left as it is.
			ImageState model = new ImageState(series.getImageState());
			states.put(series, model);
		}
		
	}
	
	public Hashtable<DicomImage, ImageState> getStates() {
		// This is the live map, so changes made through it bypass put and the uid map.
		return states;
	}

}
