package com.fenvonor.jiveX.viewer.components.diagram;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;

import java.awt.Window;

/**
 * Abstract ScalingDialog to put a diagram onto a parent window as a popUp.
 * Must implement {@link #initContent()}
 */
public abstract class AbstractDiagramDialog extends ScalingDialog {

	protected DiagramPanel panel;

	/**
	 * Initializes the dialog on {@code parent} and calls {@link #initContent()}.
	 * @param panel the diagram panel shown in this dialog.
	 * @param parent the parent window.
	 */
	public AbstractDiagramDialog(DiagramPanel panel, Window parent) {
		super(parent);
		this.panel = panel;
		// panel is assigned before initContent runs. Subclass field initializers have not run yet,
		// so implementations cannot rely on them.
		initContent();
	}

	
	/**
	 * Implement to put the content onto this dialog.
	 */
	public abstract void initContent();

}
