/*
 * Adds no behavior to LayoutDecorator beyond reporting TYPE_NAME as its type name.
 */
package com.fenvonor.jiveX.viewer.model.layouts;

public class MprLayoutDecorator extends LayoutDecorator {

	static final String TYPE_NAME = "LayoutDecoratorMPR";

	public MprLayoutDecorator(AbstractLayout inner) {
		super(inner);
	}

	@Override
	public Object getTypeName() {
		return MprLayoutDecorator.TYPE_NAME;
	}

}
