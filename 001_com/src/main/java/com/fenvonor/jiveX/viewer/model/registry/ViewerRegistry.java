/*
 * Keeps, per series key, a volume render state, a series name and an image collection descriptor,
 * plus a name-to-key reverse map, behind one lazily created shared instance. register fills the
 * model, name and reverse maps, while putDescriptor fills the descriptor map on its own, so a key
 * can have a model but no descriptor. Lookups by key, name or model return null when nothing
 * matches, and descriptor getters return a new ImageCollection built from the stored one. Removal
 * releases the render state's view and volume rendering buffer memory before the map entries are
 * dropped.
 */
package com.fenvonor.jiveX.viewer.model.registry;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingBufferCache;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public class ViewerRegistry {
	/**
	 * Created on the first getInstance call.
	 */
	private static ViewerRegistry instance = null;

	private HashMap<String, VolumeRenderState> models = new HashMap<>();
	private HashMap<String, String> names = new HashMap<>();
	/**
	 * The reverse of names; if one name is registered under two keys, it maps to the later key.
	 */
	private HashMap<String, String> keysByName = new HashMap<>();
	private HashMap<String, ImageCollection> descriptors = new HashMap<>();

	private ViewerRegistry() {
	}

	public static ViewerRegistry getInstance() {
		if (ViewerRegistry.instance == null) {
			ViewerRegistry.instance = new ViewerRegistry();
		}
		return ViewerRegistry.instance;
	}

	/**
	 * Overwrites any earlier model and name stored under the same key.
	 */
	public void register(final String seriesKey, final String seriesName, final VolumeRenderState model3) {
		models.put(seriesKey, model3);
		names.put(seriesKey, seriesName);
		keysByName.put(seriesName, seriesKey);
	}

	public void putDescriptor(final String seriesKey, final ImageCollection descriptor) {
		descriptors.put(seriesKey, descriptor);
	}

	public ImageCollection getDescriptor(final String seriesKey) {
		if (descriptors.containsKey(seriesKey)) {
			return new ImageCollection(descriptors.get(seriesKey));
		}
		return null;
	}

	public ImageCollection getDescriptorByName(final String seriesName) {
		if (keysByName.containsKey(seriesName)) {
			final String seriesKey = keysByName.get(seriesName);
			if (descriptors.containsKey(seriesKey)) {
				return new ImageCollection(descriptors.get(seriesKey));
			}
		}
		return null;
	}

	/**
	 * contains uses equals, but the loop matches by identity and returns the first such key in map
	 * iteration order. If that key has no descriptor, the result is null.
	 */
	public ImageCollection getDescriptorByModel(final VolumeRenderState model) {
		if (models.values().contains(model)) {
			for (final String seriesKey : models.keySet()) {
				if (models.get(seriesKey) == model) {
					return descriptors.containsKey(seriesKey) ? new ImageCollection(descriptors.get(seriesKey)) : null;
				}
			}
		}
		return null;
	}

	public boolean hasDescriptor(final String seriesKey) {
		return descriptors.containsKey(seriesKey);
	}

	public boolean hasDescriptorForName(final String name) {
		return getDescriptorByName(name) != null;
	}

	public VolumeRenderState getModel3(final String seriesKey) {
		if (models.containsKey(seriesKey)) {
			return models.get(seriesKey);
		}
		return null;
	}

	/**
	 * Returns the registry's own map, so changes made by the caller change the registry.
	 */
	public HashMap getModels() {
		return models;
	}

	public String getKeyForName(final String name) {
		if (keysByName.containsKey(name)) {
			return keysByName.get(name);
		}
		return null;
	}

	public VolumeRenderState getModelByName(final String name) {
		if (keysByName.containsKey(name)) {
			final String seriesKey = keysByName.get(name);
			if (models.containsKey(seriesKey)) {
				return models.get(seriesKey);
			}
		}
		return null;
	}

	public String getName(final String seriesKey) {
		if (names.containsKey(seriesKey)) {
			return names.get(seriesKey);
		}
		return null;
	}

	public void remove(final String seriesKey) {
		// Acts only when the key has a model, a name and a descriptor, so a key registered without
		// putDescriptor is left untouched.
		if (models.containsKey(seriesKey) && names.containsKey(seriesKey) && descriptors.containsKey(seriesKey)) {
			final int serieUid = names.get(seriesKey).hashCode();
			// The buffer key comes from the name's hash and the model's voxel scale, so it must be
			// computed before the maps are emptied.
			final int key = VolumeRenderingBufferCache.getInstance().computeBufferKey(serieUid, models.get(seriesKey).getVoxelScale());
			VolumeRenderingBufferCache.getInstance().releaseBuffer(key);
			getModel3(seriesKey).deleteView();
			models.remove(seriesKey);
			// The two-argument remove drops the name only if it still maps to this key.
			keysByName.remove(names.get(seriesKey), seriesKey);
			names.remove(seriesKey);
			descriptors.remove(seriesKey);
		}
	}

	public void removeByName(final String seriesName) {
		if (keysByName.containsKey(seriesName)) {
			final String seriesKey = keysByName.get(seriesName);
			// Computed from the given name's hash before any entry is removed; unlike remove, no
			// descriptor is required.
			final int key = VolumeRenderingBufferCache.getInstance().computeBufferKey(seriesName.hashCode(), models.get(seriesKey).getVoxelScale());
			keysByName.remove(seriesName);
			VolumeRenderingBufferCache.getInstance().releaseBuffer(key);
			getModel3(seriesKey).deleteView();
			models.remove(seriesKey);
			names.remove(seriesKey);
			descriptors.remove(seriesKey);
		}
	}

	public void removeModel(final VolumeRenderState model3) {
		if (models.values().contains(model3)) {
			// iterate over a copy, remove() modifies the map
			for (final String seriesKey : new ArrayList<>(models.keySet())) {
				if (models.get(seriesKey) == model3) {
					remove(seriesKey);
				}
			}
		}
	}

	public void clear() {
		for (final VolumeRenderState model3 : models.values()) {
			model3.deleteView();
		}

		if (VolumeRenderingBufferCache.isInitialized()) {
			// When a memory reset is pending, the reset runs on a new thread after the configured
			// wait and then clears the pending flag. An interrupt only shortens the wait.
			if (VolumeRenderingBufferCache.getMemoryResetPending()) {
				final Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(VolumeRenderingBufferCache.getMemoryResetWaitingTime());
						} catch (final InterruptedException ignored) {
						}
						VolumeRenderingBufferCache.getInstance().resetNativeContainer();
						VolumeRenderingBufferCache.setMemoryResetPending(false);
					}
				};
				new Thread(r).start();
			} else {
				VolumeRenderingBufferCache.getInstance().resetNativeContainer();
			}
		}

		// The maps are emptied at once, without waiting for a deferred reset.
		models.clear();
		names.clear();
		keysByName.clear();
		descriptors.clear();

	}

	/**
	 * Walks every series of the study of the viewport's first image. The matching series has the
	 * viewport renderer's model registered under that series UID, named by the UID of the series'
	 * first image; no descriptor is stored.
	 */
	public void registerDescriptors(final ImageViewportModel viewport) {
		final Enumeration serieEnumeration = viewport.getViewingSection().getImageCollection().first().series.getStudy().getAllSeries().elements();
		final ImageCollection collection = viewport.getViewingSection().getImageCollection();
		while (serieEnumeration.hasMoreElements()) {
			final Series serie = (Series) serieEnumeration.nextElement();
			if (serie.getSeriesInstanceUID().equals(collection.first().seriesUID)) {
				register(collection.first().seriesUID, serie.getImage(0).getUid(), viewport.getVolumeRenderer().getModel());
			}
		}
	}
}
