package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.swing.VisusJPanel;

import java.awt.LayoutManager;

/**
 * An abstract JPanel which can decide whether the entered data is valid or not.
 */
public abstract class ModelViewDialogPanel extends VisusJPanel {

	/**
	 * Subclasses report incomplete input from isFilledOut by throwing TranslatableException, and
	 * returning normally means the data is accepted. ModelViewDialog calls dispose on this panel
	 * when it is disposed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the panel.
	 */
	public ModelViewDialogPanel() {
		super();
	}

	/**
	 * Creates the panel.
	 */
	public ModelViewDialogPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Creates the panel.
	 */
	public ModelViewDialogPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Creates the panel.
	 */
	public ModelViewDialogPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * Look at the content and decides if all information are entered.
	 * 
	 * @throws TranslatableException
	 *             if the check failed
	 */
	public abstract void isFilledOut() throws TranslatableException;

	/**
	 * Disposes the panel. The implementation can be used to remove listeners
	 * from models which are registered.
	 */
	public void dispose() {
		// nothing to do
	}

}
