/*
 * Event marked for immediate sending that carries a named list of strings in a group the caller
 * chooses.
 */
package com.fenvonor.jiveX.tools.events.types;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.List;

public class TextListEvent extends RVEvent<TextListEvent.TextListEventType> {

  public enum TextListEventType implements RVEventType {;}
  
  private String name;
  private List<String> items;
	
	public TextListEvent(RVEventGroup eventGroup, String name, List<String> items) {
			// The event type is null, because TextListEventType has no constants, so receivers
			// tell these events apart by name.
			super(eventGroup, null);
			sendImmediately();
			
			this.name = name;
			this.items = items;
	}
	
	public String getName() {
	  return name;
	}
	
	public List<String> getItems() {
	  return items;
	}
}
