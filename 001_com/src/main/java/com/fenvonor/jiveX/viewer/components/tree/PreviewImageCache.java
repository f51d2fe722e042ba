/*
 * Decodes JPEG byte arrays into images on a cached thread pool and keeps them by key. Each
 * addPreview call stores a fresh token in pending, and the worker stores its image only if that
 * same token is still there. A later add for the key, removePreview or clearPreviews replaces or
 * drops the token, so an older decode that finishes afterwards is thrown away. hasPreview and
 * getPreview read only finished images, so they see nothing while a decode is still running.
 */
package com.fenvonor.jiveX.viewer.components.tree;

import com.fenvonor.imageio.jpeg2.JpegDecoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewImageCache {

  ExecutorService executor = Executors.newCachedThreadPool();
  Logger logger = LoggerFactory.getInstance("jx.vb.previewImageCache");

  private ConcurrentHashMap<String, BufferedImage> images = new ConcurrentHashMap<>();

  private final ConcurrentHashMap<String, Object> pending = new ConcurrentHashMap<>();

  public void addPreview(final String key, final byte[] data) {
    final Object token = new Object();
    pending.put(key, token);
    executor.execute(() -> {
		BufferedImage image = JpegDecoder.decode(data);
		synchronized (pending) {
			// The two-argument remove succeeds only for this call's token. Holding the pending
			// lock makes this check and the put atomic with respect to the locked blocks in
			// removePreview and clearPreviews, so a removed key cannot reappear.
			if (pending.remove(key, token)) {
				images.put(key, image);
			}
		}
	});
	logger.debug("added preview cache entry for seriesUID: " + key);
  }

  public boolean hasPreview(final String key) {
		return images.containsKey(key);
  }

  public BufferedImage getPreview(final String key) {
		return images.get(key);
	}

  public void removePreview(final String key) {
    logger.debug("removing preview cache entry: " + key);
		if (key != null) {
		synchronized (pending) {
			pending.remove(key);
			images.remove(key);
		}
		}
	}

  public void clearPreviews() {
    logger.debug("clearing preview cache with " + images.size() + "entries");
	  synchronized (pending) {
		  pending.clear();
		  images.clear();
	  }
  }

}
