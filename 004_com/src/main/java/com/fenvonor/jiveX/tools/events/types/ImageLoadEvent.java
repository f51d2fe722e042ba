/*
 * Event in the StudyManager_ViewerBean group that asks for image loading to be aborted; its
 * constructor does not call sendImmediately, so it is not marked for immediate dispatch here.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class ImageLoadEvent extends RVEvent {
	
	  public enum ImageLoadEventType implements RVEventType {
	    ABORT_IMAGE_LOADING;

		
	  }
	  
	  public ImageLoadEvent(ImageLoadEventType eventType) {
	    super(RVEventGroup.StudyManager_ViewerBean, eventType);
	   
	  }
	  
}
