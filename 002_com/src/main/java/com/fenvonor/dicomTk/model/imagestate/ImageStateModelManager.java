/*
 * Keeps a working image state model for each DicomInformation, apart from the model each
 * DicomInformation holds as current, plus a lookup from SOP instance UID to DicomInformation.
 * Adding wraps the current model in a new one and stores it. saveImageStateModels writes the
 * working models back as current. reloadImageStateModels replaces the working models with new ones
 * built from the current ones.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ImageStateModelManager {
	protected Hashtable<DicomInformation, ImageStateModel> map;
	protected HashMap<String, DicomInformation>            sopInstanceUIDs;

	public ImageStateModelManager() {
		map = new Hashtable<DicomInformation, ImageStateModel>();
		sopInstanceUIDs = new HashMap<String, DicomInformation>();
	}

	public ImageStateModelManager(ImageCollection imageCollection) {
		this();
		add(imageCollection);
	}

	public void add(DicomInformation dicomInformation) {
		this.add(dicomInformation, dicomInformation.getCurrentImageStateModel());
	}

	public void add(DicomInformation dicomInformation, ImageStateModel imageStateModel) {
		// Rebinds the given model to this DicomInformation before wrapping it, so the passed-in
		// model itself changes when it pointed elsewhere.
		if (imageStateModel.getDicomInformation() != dicomInformation) {
			imageStateModel.setDicomInformation(dicomInformation);
		}
		// The map stores a new model built from the argument, and subclasses see that new model
		// through handleAdd before it is stored.
		ImageStateModel visibleISM = new ImageStateModel(imageStateModel);
		handleAdd(dicomInformation, visibleISM);
		map.put(dicomInformation, visibleISM);
		// A later entry with the same SOP instance UID replaces the earlier lookup, while the
		// earlier DicomInformation stays in map.
		sopInstanceUIDs.put(dicomInformation.getSopInstanceUID(), dicomInformation);
	}

	/**
	 * Hook that does nothing here and is called by add before the model is put in map.
	 */
	protected void handleAdd(DicomInformation dicomInformation, ImageStateModel visibleISM) {
	}

	public synchronized ImageStateModel get(DicomInformation dicomInformation) {
		return map.get(dicomInformation);
	}

	/**
	 * Returns null when the UID is unknown, without touching map.
	 */
	public synchronized ImageStateModel get(String sopInstanceUID) {
		DicomInformation dicomInformation = getDicomInformation(sopInstanceUID);
		if (dicomInformation == null) {
			return null;
		}
		return map.get(dicomInformation);
	}

	public synchronized DicomInformation getDicomInformation(String sopInstanceUID) {
		return sopInstanceUIDs.get(sopInstanceUID);
	}

	public void add(ImageCollection imageCollection) {
		int size = imageCollection.getNumberOfImages();
		for (int i = 0; i < size; i++) {
			DicomInformation dicomInformation = imageCollection.getElement(i);
			this.add(dicomInformation, dicomInformation.getCurrentImageStateModel());
		}
	}

	public ImageStateModelManager createCopy() {
		ImageStateModelManager returnValue = new ImageStateModelManager();
		Enumeration<DicomInformation> e = map.keys();
		while (e.hasMoreElements()) {
			DicomInformation dicomInformation = e.nextElement();
			// The copy receives a model built from this manager's model, and its add wraps it
			// again, so neither manager stores the other's model object.
			returnValue.add(dicomInformation, new ImageStateModel(get(dicomInformation)));
		}
		return returnValue;
	}

	public void clear() {
		map.clear();
		sopInstanceUIDs.clear();
	}

	public void saveImageStateModels() {
		Enumeration<DicomInformation> e = map.keys();
		while (e.hasMoreElements()) {
			DicomInformation dicomInformation = e.nextElement();
			ImageStateModel visibleImageStateModel = get(dicomInformation);
			dicomInformation.setCurrentImageStateModel(visibleImageStateModel);
			// An entry under ORIGINAL_DI, when present, gets the same working model as its current
			// model, so both share one object.
			DicomInformation origDinfo = (DicomInformation)dicomInformation.properties.get("ORIGINAL_DI");
			if (origDinfo != null) {
				origDinfo.setCurrentImageStateModel(get(dicomInformation));
			}
		}
	}

	public void reloadImageStateModels() {
		// Keys are gathered first so that map is only written after the enumeration over it has
		// finished.
		List<DicomInformation> keys = new ArrayList<DicomInformation>();
		Enumeration<DicomInformation> e = map.keys();
		while (e.hasMoreElements()) {
			DicomInformation dicomInformation = e.nextElement();
			keys.add(dicomInformation);
		}
		for (int i=0; i<keys.size(); i++){
			DicomInformation dicomInformation = keys.get(i);
			ImageStateModel visibleImageStateModel = new ImageStateModel(dicomInformation.getCurrentImageStateModel());
			map.put(dicomInformation, visibleImageStateModel);
		}
	}
	/**
	 * Returns the live table, so changes made through it affect this manager.
	 */
	public Hashtable<DicomInformation, ImageStateModel> getMap() {
		return map;
	}

}
