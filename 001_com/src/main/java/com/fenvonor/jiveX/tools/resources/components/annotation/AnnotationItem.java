package com.fenvonor.jiveX.tools.resources.components.annotation;

import com.fenvonor.jiveX.tools.resources.core.ModifierAwareAction;
import com.fenvonor.jiveX.tools.resources.core.RadioActionGroup;

public abstract class AnnotationItem extends ModifierAwareAction {

	public AnnotationItem(String name, RadioActionGroup annotations) {
		super(name);
		// A null group is allowed; the item is then created without joining any group.
		if(annotations!=null) {
			annotations.addAction(this);
		}
	}
	
	@Override
	public boolean isLicensed(){ 
		return true;
	}

}
