/*
 * Keeps annotation sets per image viewport and relays update() calls from the interactive tool
 * base to an optional repeat listener; reset() fires the base class's default event.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.repeat;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class AnnotationCache extends RepeatHandlerBase {

    private Optional<RepeatListener> repeatCallback = Optional.empty();
    private Map<ImageViewport, List<AnnotationSet>> cachedAnnotations = new HashMap<>();

    public AnnotationCache(CursorChangeListener listener) {
        super(listener);
    }

    public void setRepeatCallback(RepeatListener repeatCallback) {
        // Passing null clears the callback, after which update() does nothing.
        this.repeatCallback = Optional.ofNullable(repeatCallback);
    }

    public void reset() {
        fireDefaultEvent();
    }

    @Override
    public void update() {
        repeatCallback.ifPresent(RepeatListener::onRepeat);
    }

    public void addAnnotations(Map<ImageViewport, List<AnnotationSet>> map) {
        // Lists for viewports already in the map are replaced, not merged.
        cachedAnnotations.putAll(map);
    }

    public Map<ImageViewport, List<AnnotationSet>> getAnnotations() {
        // Returns the live map, so changes made by callers affect the cache.
        return cachedAnnotations;
    }

    public void clearAnnotations() {
        cachedAnnotations.clear();
    }

    /**
     * Drops the annotation sets cached for one viewport.
     */
    public void removeAnnotations(ImageViewport viewport) {
        cachedAnnotations.remove(viewport);
    }

}
