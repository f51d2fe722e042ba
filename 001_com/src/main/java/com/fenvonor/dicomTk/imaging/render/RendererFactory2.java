/*
 * Hands out one shared ClipLutRenderer per pair of image-state class and compatibility mode. The
 * renderer type is picked from the state's runtime type and built lazily on first request, and
 * each request re-stamps the shared renderer with the caller's compatibility mode.
 */
package com.fenvonor.dicomTk.imaging.render;

import java.util.HashMap;
import java.util.Map;

public class RendererFactory2 {

    private final static Map<String, ClipLutRenderer> cache = new HashMap<String, ClipLutRenderer>();

    private RendererFactory2() {}

    private static String sourceKey(VisibleImageState state) {
        // The key is the class name, an underscore and the mode's toString, so one state class in
        // two modes gets two separate renderers.
        return state.getClass().getName() + "_" + state.getCompatibilityMode().toString();
    }

    public static ClipLutRenderer getRenderer(VisibleImageState imageState) {
        if (imageState == null) {
            return null;
        }
        String key = sourceKey(imageState);
        // If createRenderer returns null, null is stored, so this check runs again on every later
        // call with that key.
        if (cache.get(key) == null) {
            cache.put(key, createRenderer(imageState));
        }
        ClipLutRenderer renderer = cache.get(key);
        if (renderer == null) {
            return null;
        }
        renderer.setOwner(imageState.getCompatibilityMode());
        return renderer;
    }

    private static ClipLutRenderer createRenderer(VisibleImageState imageState) {
        ClipLutRenderer renderer = null;
        if (imageState instanceof VisibleImageStateByte) {
            renderer = new LookupRenderer();
        } else if (imageState instanceof BufferedRenderer) {
            renderer = new RgbRenderer();
        } else if (imageState instanceof ClipAndApplyLut) {
            renderer = new ShortLutRenderer();
        }
        return renderer;
    }
}
