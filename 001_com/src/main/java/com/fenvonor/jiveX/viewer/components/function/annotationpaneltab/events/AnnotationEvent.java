/*
 * Event object that carries an ImageViewport, exposed as the annotation, next to the source
 * inherited from EventObject.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events;

import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.util.EventObject;

public class AnnotationEvent extends EventObject
{
   private ImageViewport annotation;

   public AnnotationEvent(Object source, ImageViewport annotation)
   {
      super(source);
      this.annotation = annotation;
   }

   public ImageViewport getAnnotation()
   {
      return annotation;
   }

}
