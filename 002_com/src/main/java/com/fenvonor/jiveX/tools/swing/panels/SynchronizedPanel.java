package com.fenvonor.jiveX.tools.swing.panels;

import javax.swing.JPanel;

/**
 * Panel with a mate wich location is synchronized
 */
public class SynchronizedPanel extends JPanel {
	private JPanel mate = null;

	/**
	 * Construct a SynchronizedPanel
	 * 
	 * @param mate
	 *          the mate panel
	 */
	public SynchronizedPanel(JPanel mate) {
		super();
		setMate(mate);
	};

	/** Construct a SynchronizedPanel */
	public SynchronizedPanel() {
		super();
	};

	/**
	 * Set the location of this component if mate is set use the x location from mate panel
	 * 
	 * @see java.awt.Component#setLocation(int, int)
	 */
	@Override
	public void setLocation(int x, int y) {
		// With a mate set, the x argument is ignored and the mate's current x is used, keeping
		// both panels horizontally aligned. y always comes from the caller.
		if (getMate() != null) {
			super.setLocation(getMate().getLocation().x, y);
		}
		else {
			super.setLocation(x, y);
		}
	};

	/** mate of the panel */
	public JPanel getMate() {
		return mate;
	}

	/** set mate panel to the SynchronizedPanel */
	public void setMate(JPanel mate) {
		this.mate = mate;
	}
};
