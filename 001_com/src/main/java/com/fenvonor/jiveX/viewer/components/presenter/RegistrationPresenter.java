package com.fenvonor.jiveX.viewer.components.presenter;

/**
 * The presenter of the image registration. Its layout follows the viewing section it shows.
 */
public interface RegistrationPresenter extends Presenter {

	/**
	 * Updates the presenter's layout after the section has shown its images.
	 */
	public void updateLayout();

	/**
	 * @return the registration this presenter shows
	 */
	public com.fenvonor.jiveX.viewer.components.function.imageregistration.model.state.RegistrationModel getModel();
}
