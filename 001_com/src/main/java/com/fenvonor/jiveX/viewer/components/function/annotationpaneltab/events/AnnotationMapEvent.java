/*
 * Event carrying annotation sets grouped by ImageViewport. The constructor copies the given
 * entries into the event's own HashMap, so later changes to the caller's map do not show, while
 * the lists themselves stay shared.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationMapEvent extends EventObject
{
   private transient Map<ImageViewport, List<AnnotationSet>> annotations = new HashMap<>();

   public AnnotationMapEvent(Object source, Map<ImageViewport, List<AnnotationSet>> annotations)
   {
      super(source);
      this.annotations.putAll(annotations);
   }

   public Map<ImageViewport, List<AnnotationSet>> getAnnotations()
   {
      return annotations;
   }

}
