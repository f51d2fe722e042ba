package com.fenvonor.jiveX.tools.resources.components;

/**
 * VisusLeftClickPopUpListener sets this flag to true once a left press outlasts the popup latency.
 */
public interface PopupContainer {
    /**
     * Returns whether the popup of the PopupContainer is activated.<br>
     * This might allow to decide whether to activate an expiration listener or not.
     * 
     * @return true if the popup is activated
     */
	public boolean isPopupActive();
		
    /**
     * Set the popup activation-state of the PopupContainer.
     * 
     * @param isActivated the new activation-state
     */
	public void setPopupActive(boolean isActivated);
}
