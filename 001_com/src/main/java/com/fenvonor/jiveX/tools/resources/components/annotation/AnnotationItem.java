/*
 * Base for repeatable toggle actions that add themselves to the given annotation group when it is
 * non-null and whose license check always passes.
 */
package com.fenvonor.jiveX.tools.resources.components.annotation;

import com.fenvonor.jiveX.tools.resources.actions.RepeatableToggleAction;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;

public abstract class AnnotationItem extends RepeatableToggleAction {

	public AnnotationItem(String name, ActionGroup annotations) {
		super(name);
		if(annotations!=null) {
			annotations.add(this);
		}
	}
	
	@Override
	public boolean isLicenseValid(){ 
		return true;
	}

}
