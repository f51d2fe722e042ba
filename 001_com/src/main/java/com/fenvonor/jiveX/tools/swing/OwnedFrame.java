package com.fenvonor.jiveX.tools.swing;

/**
 * Sub-class for frames owned by a specific dialog.
 */
public class OwnedFrame
	extends VisusJFrame {

	private ScalingDialog owner = null;

	public OwnedFrame( ScalingDialog owner ) {
		this( "", owner );
	}

	public OwnedFrame( String title, ScalingDialog owner ) {
		super( title );

		// The dialog is only recorded here; super receives the title alone.
		this.owner = owner;
	}

	/**
	 * @return Returns the owning dialog.
	 */
	public ScalingDialog getOwnerDialog() {
		return owner;
	}
}
