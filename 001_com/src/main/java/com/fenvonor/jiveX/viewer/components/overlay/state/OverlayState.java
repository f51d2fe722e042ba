package com.fenvonor.jiveX.viewer.components.overlay.state;

/**
 * Note that all states are false by default, with active = true (implying above no-state).
 */
public class OverlayState {

	/** Associated number. */
	private int number=0;

	/** Highlighted by tool. */
	private boolean highlighted=false;

	/** Shows the number. */
	private boolean numbered=false;

	/** false renders the cell as inactive. */
	private boolean active=true;

	/**
	 * Constructor.
	 */
	public OverlayState(int number) {
		// Only the number is set here, so a new state starts unhighlighted, unnumbered and active,
		// which paints the active border with no label.
		this.number=number;
	}

	/**
	 * Getter.
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * Setter.
	 */
	public void setNumber(int number) {
		this.number=number;
	}

	/**
	 * Getter.
	 */
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Setter.
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted=highlighted;
	}

	/**
	 * Setter.
	 */
	public void setNumbered(boolean numbered) {
		this.numbered=numbered;
	}

	/**
	 * Getter.
	 */
	public boolean isNumbered() {
		return numbered;
	}

	/**
	 * Setter.
	 */
	public void setActive(boolean active) {
		this.active=active;
	}

	/**
	 * Getter.
	 */
	public boolean isActive() {
		return active;
	}

}
