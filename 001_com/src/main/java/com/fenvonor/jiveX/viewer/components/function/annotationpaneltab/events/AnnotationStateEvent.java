/*
 * Event carrying an AnnotationGroup as its state; the field is transient, so it is left out when
 * the event is serialized.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;

import java.util.EventObject;

public class AnnotationStateEvent extends EventObject
{
   private transient AnnotationGroup state;

   public AnnotationStateEvent(Object source, AnnotationGroup state)
   {
      super(source);
      this.state = state;
   }

   public AnnotationGroup getState()
   {
      return state;
   }

}
