/*
 * Reacts to property change events that are AnnotationEvents of type DESELECT_ALL by deselecting
 * every action in the group given at construction; other events and types are ignored. The group
 * must be non-null, so construction fails at once on null.
 */
package com.fenvonor.jiveX.tools.resources.components.annotation;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;

import java.beans.PropertyChangeEvent;
import java.util.Objects;

public class AnnotationEventListener implements NamedPropertyListener {

	private ActionGroup annotations;
	public AnnotationEventListener(ActionGroup annotations) {
		this.annotations = Objects.requireNonNull(annotations);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) { 
		if(evt instanceof AnnotationEvent) {
			AnnotationEvent event = (AnnotationEvent) evt;
			if(event.getType() == AnnotationEvent.EventType.DESELECT_ALL) {
				annotations.deselectAll();
			}
		}
	}

	@Override
	public String getName() {
		return "AnnotationsEventListener";  
	} 

}
