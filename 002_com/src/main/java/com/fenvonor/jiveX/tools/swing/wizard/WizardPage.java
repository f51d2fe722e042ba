/*
 * Base panel for one wizard step, holding a back-link to the owning dialog and the filled-out
 * state it last reported. fireDataChangedEvent compares the current isFilledOut answer with that
 * state and asks the dialog to refresh its buttons only when it changes. The shared document
 * listener calls it on every text edit unless its initialize flag is set.
 */
package com.fenvonor.jiveX.tools.swing.wizard;

import com.fenvonor.jiveX.tools.swing.VisusJPanel;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class WizardPage extends VisusJPanel implements WizardPageInterface
{
	private static final long serialVersionUID = 1L;

	private static final Color backgroundMandatory = new Color (255, 255, 140);

	private WizardDialog wizard;
	private boolean filledOut;
	private DataChangedDocumentListener listener;

	public WizardPage ()
	{
		super ();
	}

	final void setWizard (WizardDialog wizard)
	{
		this.wizard = wizard;
	}

	/**
	 * Needs setWizard to have run, which addPage does.
	 */
	protected final void fireDataChangedEvent ()
	{
		boolean ret = isFilledOut ();
		if (ret != filledOut)
		{
			filledOut = ret;
			wizard.updateButtons ();
		}
	}

	/**
	 * Null components, null text and text made only of whitespace all count as empty, so "  " is
	 * empty.
	 */
	protected final boolean checkTextEmpty (JTextComponent component)
	{
		if (component == null || component.getText() == null || component.getText().trim().length() <= 0)
			return true;

		return false;
	}

	protected final DataChangedDocumentListener getDataChangeListener ()
	{
		if (listener == null)
		{
			listener = new DataChangedDocumentListener ();
		}

		return listener;
	}

	protected final Color getBackgroundMandatory ()
	{
		return backgroundMandatory;
	}

	void dispose ()
	{
		// default does nothing
	}


	protected class DataChangedDocumentListener implements DocumentListener
	{
		/**
		 * While true, document edits do not call fireDataChangedEvent.
		 */
		public boolean initialize = false;

		public DataChangedDocumentListener ()
		{
		}

		public void changedUpdate (DocumentEvent e)
		{
			if (!initialize)
			{
				fireDataChangedEvent ();
			}
		}

		public void insertUpdate (DocumentEvent e)
		{
			if (!initialize)
			{
				fireDataChangedEvent ();
			}
		}

		public void removeUpdate (DocumentEvent e)
		{
			if (!initialize)
			{
				fireDataChangedEvent ();
			}
		}
	}
}
