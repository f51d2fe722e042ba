package com.fenvonor.jiveX.tools.swing.panels;

import javax.swing.JPanel;

/***
 * AnchoredPanel extends JPanel, with a new property called 'anchor'. If the anchor property is set, setLocation()
 * only sets location value Y, because it takes the X value from the anchor.
 */

public class AnchoredPanel extends JPanel {

	private JPanel anchor = null;

	public AnchoredPanel() {
		super();
	}

	public AnchoredPanel(JPanel anchor) {
		super();
		setAnchor(anchor);
	}

	/**
	 * Only this method is anchored. setBounds is not overridden, so bounds set through it keep
	 * their own x.
	 */
	@Override
	public void setLocation(int x, int y) {
		if (getAnchor() != null) {
			super.setLocation(getAnchor().getLocation().x, y);
		} else {
			super.setLocation(x, y);
		}
	}

	public JPanel getAnchor() {
		return anchor;
	}

	public void setAnchor(JPanel anchor) {
		this.anchor = anchor;
	}
}
