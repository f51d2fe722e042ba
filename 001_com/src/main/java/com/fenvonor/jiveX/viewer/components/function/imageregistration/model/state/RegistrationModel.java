package com.fenvonor.jiveX.viewer.components.function.imageregistration.model.state;

/**
 * The state of an image registration shown by a registration presenter: the viewing section model
 * it registers and its target section model (none while only the source is chosen).
 */
public class RegistrationModel {

	private Object viewingSection;

	private Object target;

	/**
	 * @return the viewing section model the registration is made from
	 */
	public Object getViewingSection() {
		return viewingSection;
	}

	/**
	 * @return the viewing section model the registration aims at, or null
	 */
	public Object getTarget() {
		return target;
	}
}
