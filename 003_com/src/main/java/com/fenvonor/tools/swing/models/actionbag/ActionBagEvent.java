/*
 * Describes one action added to or removed from an ActionBag: the bag is the event source, and the
 * event also carries the action and the key it was registered under. The constructor rejects a
 * null for any of the three with IllegalArgumentException.
 */
package com.fenvonor.tools.swing.models.actionbag;

import com.fenvonor.tools.swing.models.VisusAction;

import java.util.EventObject;

public class ActionBagEvent extends EventObject{
	VisusAction action;
	String action_id;

	public ActionBagEvent(ActionBag source,String action_id, VisusAction action) {
		super(source);
		if (source==null){
			throw new IllegalArgumentException("source=null");
		}
		if (action==null){
			throw new IllegalArgumentException("action=null");
		}
		if (action_id==null){
			throw new IllegalArgumentException("action_id=null");
		}
		this.action=action;
		this.action_id=action_id;
	}

	public VisusAction getAction(){
		return action;
	}

	public ActionBag getActionBag(){
		return (ActionBag)getSource();
	}

	public String getActionID(){
		return action_id;
	}
}
