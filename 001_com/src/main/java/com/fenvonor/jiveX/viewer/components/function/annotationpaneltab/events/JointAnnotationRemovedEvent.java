package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.events;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.List;
import java.util.Optional;

/**
 * Annotation event: joint annotations were removed from a view. It carries the ids of the removed
 * joint annotations and the image that had the focus; the sender dispatches it to the
 * VB_Annotation listeners.
 */
public class JointAnnotationRemovedEvent extends RVEvent<JointAnnotationRemovedEvent.JointAnnotationEventType>
{
   public enum JointAnnotationEventType implements RVEventType
   {
      JOINT_ANNOTATION_REMOVED
   }

   private final List<String> removedJointAnnotationIDs;

   /**
    * Transient, so a deserialized event has no focused image.
    */
   private final transient DicomImage focusedDicomInfo;

   public JointAnnotationRemovedEvent(Object source, List<String> removedJointAnnotationIDs, DicomImage focusedDicomInfo)
   {
      super(RVEventGroup.VB_Annotation, JointAnnotationEventType.JOINT_ANNOTATION_REMOVED);
      setSource(source);
      this.removedJointAnnotationIDs = removedJointAnnotationIDs;
      this.focusedDicomInfo = focusedDicomInfo;
   }

   public List<String> getRemovedJointAnnotationIDs()
   {
      return removedJointAnnotationIDs;
   }

   public Optional<DicomImage> getFocusedDicomInfo()
   {
      return Optional.ofNullable(focusedDicomInfo);
   }

}
