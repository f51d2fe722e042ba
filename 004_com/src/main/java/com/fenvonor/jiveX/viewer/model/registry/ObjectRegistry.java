package com.fenvonor.jiveX.viewer.model.registry;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.NativeBufferPool;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps renderings, their labels and image collections keyed by one rendering key, plus a reverse
 * map from label to key. A key passed to register and addObject ties a rendering to its image
 * collection. Not synchronized.
 */
public class ObjectRegistry {
    // container of renderings with a key for every rendering
    private HashMap<String, VolumeRenderingModel> renderings;
    // container of rendering labels with a key for every rendering label
    private HashMap<String, String> labels;
    // inverse container of rendering keys with a key for every rendering label
    private HashMap<String, String> keysByLabel;
    // container of Objects with a key for every Object
    private HashMap<String, ImageCollection> objects;
    // singleton
    private static ObjectRegistry instance = null;

    /**
     * Creates a new instance of ObjectRegistry
     */
    private ObjectRegistry() {
        renderings = new HashMap<String, VolumeRenderingModel>();
        labels = new HashMap<String, String>();
        keysByLabel = new HashMap<String, String>();
        objects = new HashMap<String, ImageCollection>();
    }

    /**
     * returns a reference of singleton
     */
    public static ObjectRegistry getInstance() {
        if (instance == null) {
            // Created on the first call. There is no locking, so calls are expected from one
            // thread.
            instance = new ObjectRegistry();
        }
        return instance;
    }

    /**
     * register a rendering with a label and a key value
     * @param renderingKey key of rendering
     * @param label label of rendering
     * @param rendering rendering
     */
    public void register(String renderingKey, String label, VolumeRenderingModel rendering) {
        // A second register with the same key replaces the rendering and label for it. A repeated
        // label points the reverse map at the newest key.
        this.renderings.put(renderingKey, rendering);
        this.labels.put(renderingKey, label);
        this.keysByLabel.put(label, renderingKey);
    }

    /**
     * add an object
     * @param key key of Object
     * @param object object
     */
    public void addObject(String key, ImageCollection object) {
        // Stored under the same key space as renderings, so removeObject only acts when both were
        // registered under one key.
        this.objects.put(key, object);
    }

    /**
     * returns a reference of an object by the key
     * @param key key of ImageCollection
     * @return ImageCollection reference
     */
    public ImageCollection getObject(String key) {
        if (this.objects.containsKey(key)) {
            // Returns a new ImageCollection built from the stored one, not the stored instance
            // itself.
            ImageCollection object = new ImageCollection(this.objects.get(key));
            return object;
        }
        return null;
    }

    /**
     * returns a reference of an object by the label of rendering
     * @param label label of ImageCollection
     * @return ImageCollection reference
     */
    public ImageCollection getObjectByLabel(String label) {
        if (this.keysByLabel.containsKey(label)) {
            String key = this.keysByLabel.get(label);
            // A label can resolve to a key with no image collection, which gives null here as
            // well.
            if (this.objects.containsKey(key)) {
                ImageCollection object = new ImageCollection(this.objects.get(key));
                return object;
            }
            return null;
        }
        return null;
    }

    /**
     * returns a reference of an Object by an Rendering
     *
     * @param rendering
     *            Rendering
     * @return Object reference
     */
    public ImageCollection getObjectByRendering(VolumeRenderingModel rendering) {
        if (this.renderings.values().contains(rendering)) {
            Iterator<String> iter = this.renderings.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                VolumeRenderingModel existingRendering = this.renderings.get(key);
                // Matches by identity, so an equal but distinct model is not found here.
                if (existingRendering == rendering) {
                    ImageCollection object = new ImageCollection(this.objects.get(key));
                    return object;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * check the presence of an object by the key
     * @param key key
     * @return true or false
     */
    public boolean containsObject(String key) {
        return this.objects.containsKey(key);
    }

    /**
     * check the presence of an object by the label
     * @param label label
     * @return true or false
     */
    public boolean hasObjectByLabel(String label) {
        // Builds a new ImageCollection only to test for presence.
        return getObjectByLabel(label) != null;
    }

    /**
     * returns a reference of an Rendering by the key
     * @param renderingKey key
     * @return VolumeModel reference
     */
    public VolumeRenderingModel getRendering(String renderingKey) {
        if (this.renderings.containsKey(renderingKey)) {
            VolumeRenderingModel rendering = this.renderings.get(renderingKey);
            return rendering;
        }
        return null;
    }

    /**
     * returns a reference of an Rendering by the label
     * @param label label
     * @return VolumeModel reference
     */
    public VolumeRenderingModel getRenderingByLabel(String label) {
        if (this.keysByLabel.containsKey(label)) {
            String key = this.keysByLabel.get(label);
            if (this.renderings.containsKey(key)) {
                VolumeRenderingModel rendering = this.renderings.get(key);
                return rendering;
            }
            return null;
        }
        return null;
    }

    /**
     * returns a key of an Rendering by the label
     * @param label label
     * @return key of rendering
     */
    public String getKeyForLabel(String label) {
        if (this.keysByLabel.containsKey(label)) {
            String key = this.keysByLabel.get(label);
            return key;
        }
        return null;
    }

    /**
     * returns a label of an Rendering by the key
     * @param renderingKey key
     * @return label of key
     */
    public String getLabel(String renderingKey) {
        if (this.labels.containsKey(renderingKey)) {
            String label = this.labels.get(renderingKey);
            return label;
        }
        return null;
    }

    /**
     * remove a rendering by the key
     * @param renderingKey key
     */
    public void removeObject(String renderingKey) {
        if (this.renderings.containsKey(renderingKey) && this.labels.containsKey(renderingKey)
                && this.objects.containsKey(renderingKey)) {
            // The buffer key is derived from the label's hash and the voxel scale. This runs
            // before the maps are cleared because it reads both the label and the rendering.
            int keyId = this.labels.get(renderingKey).hashCode();
            int bufferId = NativeBufferPool.getInstance().computeBufferKey(keyId, this.renderings.get(renderingKey).getVoxelScale());
            NativeBufferPool.getInstance().releaseBuffer(bufferId);
            // The view is deleted after its native buffer is released.
            VolumeRenderingModel rendering = this.getRendering(renderingKey);
            rendering.deleteView();
            // Nothing is removed unless the key is present in all three maps.
            this.renderings.remove(renderingKey);
            String label = this.labels.remove(renderingKey);
            if (renderingKey.equals(this.keysByLabel.get(label))) {
                this.keysByLabel.remove(label);
            }
            this.objects.remove(renderingKey);
        }
    }

    /** remove a rendering by the label
     * @param label label
     */
    public void removeObjectByLabel(String label) {
        if (this.keysByLabel.containsKey(label)) {
            String key = this.keysByLabel.get(label);
            // Uses the label directly, which gives the same hash as the label stored for this key
            // by register.
            int keyId = label.hashCode();
            int bufferId = NativeBufferPool.getInstance().computeBufferKey(keyId, this.renderings.get(key).getVoxelScale());
            NativeBufferPool.getInstance().releaseBuffer(bufferId);
            VolumeRenderingModel rendering = this.getRendering(key);
            rendering.deleteView();
            this.renderings.remove(key);
            this.labels.remove(key);
            this.keysByLabel.remove(label);
            this.objects.remove(key);
        }
    }

    /**
     * returns a reference of a map with renderings
     * @return HashMap reference
     */
    public HashMap getRenderings() {
        // Returns the live map, so changes made through it change the registry.
        return this.renderings;
    }

    /**
     * remove a rendering by the rendering
     * @param rendering rendering 
     */
    public void removeRendering(VolumeRenderingModel rendering) {
        if (this.renderings.values().contains(rendering)) {
            // iterate over a copy of the keys because matching entries are removed from the map
            Iterator<String> iter = new ArrayList<String>(this.renderings.keySet()).iterator();
            while (iter.hasNext()) {
                String renderingKey = iter.next();
                VolumeRenderingModel existingRendering = this.renderings.get(renderingKey);
                // Every key holding this same instance is removed, not only the first one.
                if (existingRendering == rendering) {
                    removeObject(renderingKey);
                }
            }
        }
    }

    /**
     * clears all elements of Renderings hashes
     */
    public void clearAll() {
        // Views are deleted before the maps are cleared, while the renderings are still reachable.
        Iterator iter = this.renderings.values().iterator();
        while (iter.hasNext()) {
            VolumeRenderingModel rendering = (VolumeRenderingModel) iter.next();
            rendering.deleteView();
        }

        if (NativeBufferPool.isNativeContainerCreated()) {
            // When the buffer-reset flag is set, the container reset is left to a background task
            // that waits first. Otherwise it is reset at once.
            if (NativeBufferPool.isBufferReset()) {
                RegistryCleanupTask task = new RegistryCleanupTask(this);
                new Thread(task).start();
            } else {
                NativeBufferPool.getInstance().resetNativeContainer();
            }
        }
        // The maps are cleared at once even when the container reset runs later on another thread.
        this.renderings.clear();
        this.labels.clear();
        this.keysByLabel.clear();
        this.objects.clear();
    }

    /**
     * register the rendering of the given viewport for the series matching its image collection
     */
    public void registerFromPanel(ImageViewportModel image) {

        Enumeration enumeration = image.getViewingSection().getDataModel().getPatient().getStudy().getSeriesElements();
        ImageCollection imgCol = image.getViewingSection().getImageCollection();

        while (enumeration.hasMoreElements()) {
            Series series = (Series) enumeration.nextElement();

            // Matches on the UID of the first image in the viewport's collection. That UID also
            // becomes the rendering key.
            if (series.getSeriesInstanceUID().equals(imgCol.getImage(0).uid)) {
                // If several series match, each call replaces the previous registration under the
                // same key.
                this.register(imgCol.getImage(0).uid, series.getInfo().getName(), image.getVolumeRenderer().getModel());
            }
        }
    }
}
