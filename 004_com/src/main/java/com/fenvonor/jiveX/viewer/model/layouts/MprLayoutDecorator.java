/*
 * Decorator that leaves all layout behaviour to the wrapped layout and only supplies a fixed
 * decorator name.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

public class MprLayoutDecorator extends LayoutDecorator {

	final static String decoratorName = "LayoutDecoratorMPR";
	
	public MprLayoutDecorator(AbstractLayout layout) {
		super(layout);
	}

	@Override
	public Object getDecoratorName() {
		return decoratorName;
	}

}//end class MprLayoutDecorator
