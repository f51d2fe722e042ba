package com.fenvonor.jiveX.tools.swing.dialogs;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * An ok/cancel dialog whose content panel checks the entered data before the
 * dialog is closed with OK.
 * 
 * @param <T>
 *            the content panel type to be used
 * 
 */
public abstract class ModelViewDialog<T extends ModelViewDialogPanel>
		extends
			OkCancelDialog {

	private static final long serialVersionUID = 1L;

	protected final ModelViewAccess mva;

	protected final String titleResourceKey;

	/**
	 * Creates the dialog.
	 */
	public ModelViewDialog(
			Dialog owner,
			boolean modal,
			ModelViewAccess modelViewAccess,
			String titleResourceKey) {
		super(owner, modal);
		this.mva = modelViewAccess;
		this.titleResourceKey = titleResourceKey;
		// The title is set now and then kept current by the locale listener. Both read
		// titleResourceKey from the same resource accessor.
		setTitle(modelViewAccess.getResourceString(titleResourceKey));
		setLocaleSelectorTitle(modelViewAccess, titleResourceKey);
	}

	/**
	 * Creates the dialog.
	 */
	public ModelViewDialog(
			Frame owner,
			boolean modal,
			ModelViewAccess modelViewAccess,
			String titleResourceKey) {
		super(owner, modal);
		this.mva = modelViewAccess;
		this.titleResourceKey = titleResourceKey;
		setTitle(modelViewAccess.getResourceString(titleResourceKey));
		setLocaleSelectorTitle(modelViewAccess, titleResourceKey);
	}

	/**
	 * Creates the dialog.
	 */
	public ModelViewDialog(
			Window owner,
			ModalityType modalityType,
			ModelViewAccess modelViewAccess,
			String titleResourceKey) {
		super(owner, modalityType);
		this.mva = modelViewAccess;
		this.titleResourceKey = titleResourceKey;
		setTitle(modelViewAccess.getResourceString(titleResourceKey));
		setLocaleSelectorTitle(modelViewAccess, titleResourceKey);
	}

	/**
	 * Creates the specific content panel.
	 * 
	 * @return a panel instance
	 */
	protected abstract T createContentArea();

	/**
	 * Gets the content panel.
	 * 
	 * @return a panel instance
	 */
	@SuppressWarnings("unchecked")
	public T getPanelContent() {
		// Null until the content area has been created. The cast relies on createContentArea
		// returning T.
		return (T) panelContent;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void okPressed() {
		// isFilledOut signals failure only by throwing. On failure the dialog stays open and
		// returnCode is unchanged. A warning is shown only when the exception carries a resource
		// key; otherwise OK does nothing visible.
		boolean valid = true;
		try {
			getPanelContent().isFilledOut();
		} catch (TranslatableException e) {
			valid = false;
			final String resourceKey = e.getResourceKey();
			if (resourceKey != null) {
				final String message = mva
						.getResourceString(resourceKey);
				final String title = mva.getResourceString(titleResourceKey);
				JOptionPane.showMessageDialog(
						this,
						message,
						title,
						JOptionPane.WARNING_MESSAGE);
			}
		}
		if (valid) {
			super.okPressed();
		}
	}

	/**
	 * Disposes all internal components. This must be explicitly called if the
	 * instance of the dialog must be destroyed.
	 */
	public void dispose() {
		// The content area must exist by now, or getPanelContent returns null. The panel is
		// disposed before the dialog.
		getPanelContent().dispose();
		super.dispose();
	}
}
