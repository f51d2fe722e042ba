/*
 * Keeps two `Hashtable`s: one mapping imaging `DicomImage` keys to stored `ImageState` objects,
 * the other mapping each image's UID back to the image. `putState` stores a new `ImageState` built
 * by the copy constructor, so the stored object is separate from the caller's but shares what that
 * constructor shares. Subclasses can adjust each copy in `onStatePut` before it is stored.
 * `syncStates` pushes the stored states back onto their images, and `resetStates` rebuilds each
 * one from the image's base state.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ImageStateStore {

	protected Hashtable statesByImage = new Hashtable();

	protected Hashtable imagesByUid = new Hashtable();

	public ImageStateStore() {
	}

	public ImageStateStore(ImageCollection images) {
		putImages(images);
	}

	public void putImage(DicomImage image) {
		putState(image, image.getBaseState());
	}

	public void putState(DicomImage key, ImageState state) {
		// The state's series is pointed at the key before the copy is made, so the copy carries
		// the same link.
		if (state.getSeries() != key) {
			state.setSeries(key);
		}
		ImageState localState = new ImageState(state);
		// The hook runs on the copy that is about to be stored, before either table changes.
		onStatePut(key, localState);
		statesByImage.put(key, localState);
		// An image with a UID already present replaces the older image in this table, while both
		// images keep their own entries in `statesByImage`.
		imagesByUid.put(key.getUid(), key);
	}

	/**
	 * Stub method to allow filtering for subclasses of ImageState put-in-store
	 * action
	 * 
	 * @param key
	 *            DicomImage key
	 * @param state
	 *            its associated ImageState
	 */
	protected void onStatePut(DicomImage key, ImageState state) {

	}

	public synchronized ImageState getState(DicomImage image) {
		return (ImageState) statesByImage.get(image);
	}

	public final synchronized ImageState getStateByUid(String uid) {
		DicomImage image = getImageByUid(uid);
		if (image == null) {
			return null;
		}
		return (ImageState) statesByImage.get(image);
	}

	public synchronized DicomImage getImageByUid(String uid) {
		return (DicomImage) imagesByUid.get(uid);

	}

	public void putImages(ImageCollection images) {
		for (int i = 0, ni = images.size(); i < ni; i++) {
			DicomImage image = images.getImage(i);
			putState(image, image.getBaseState());
		}
	}

	public ImageStateStore copy() {
		ImageStateStore ret = new ImageStateStore();
		for (Enumeration e = statesByImage.keys(); e.hasMoreElements();) {
			DicomImage image = (DicomImage) e.nextElement();
			// A copy is passed in here, and `putState` copies it again, so each state is copied
			// twice.
			ret.putState(image, new ImageState(getState(image)));
		}
		return ret;
	}

	public void clear() {
		statesByImage.clear();
		imagesByUid.clear();
	}
	
	public void syncStates() {
		for (Enumeration e = statesByImage.keys(); e.hasMoreElements();) {
			DicomImage image = (DicomImage) e.nextElement();
			// The image and any image stored under "ORIGINAL_DI" receive the same stored instance,
			// so both share one state.
			image.setImageState(getState(image));
			
			DicomImage dicomImage = (DicomImage) image.properties.get("ORIGINAL_DI");
			if (dicomImage != null) {
				dicomImage.setImageState(getState(image));
			}

		}
	}

	public void resetStates() {
		Vector temp = new Vector();
		for (Enumeration e = statesByImage.keys(); e.hasMoreElements();) {
			// The keys are gathered first, so the values are replaced after the enumeration ends.
			temp.add( (DicomImage) e.nextElement() );
		}

		for (int i = 0; i < temp.size(); i++) {
			DicomImage image =  (DicomImage) temp.get(i);
			// This bypasses `putState`: no series link is set, `onStatePut` is not called, and the
			// UID table stays the same.
			statesByImage.put(image, new ImageState( image.getBaseState()));
		}
	}

	public Hashtable getStatesByImage() {
		// Returns the live table, so changes made by callers affect the store directly.
		return statesByImage;
	}
}
