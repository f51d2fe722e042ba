/*
 * Carries the viewport model in an event of group VB_IMAGEVIEWER_FREE_ROTATION, and sends the
 * event as soon as it is constructed.
 */
package com.fenvonor.jiveX.viewer.components.annotation.rotation;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

/**
 * Used to notify the viewer that free rotation is applied
 */
public class FreeRotationEvent extends RVEvent<FreeRotationEvent.Type>{

	/**
	 * Because the field is transient, the model is skipped if the event is serialized and reads as
	 * null on the copy.
	 */
	private transient ImageViewportModel component;

	public static enum Type implements RVEventType{
		FREE_ROTATION_APPLIED
	}
	
	public FreeRotationEvent(Type id, Object source, ImageViewportModel component){
		super(RVEventGroup.VB_IMAGEVIEWER_FREE_ROTATION, id);
		this.component = component;
		// The event goes out inside the constructor, so component and source have to be set before
		// sendImmediately.
		setSource(source);
		sendImmediately();
	}

	public ImageViewportModel getComponent() {
		return component;
	}

}
