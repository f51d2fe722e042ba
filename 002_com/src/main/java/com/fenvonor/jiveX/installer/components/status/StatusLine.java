/*
 * Shows a throbber on the left and a grey status text, on behalf of one VisusWizardPanel. When
 * that panel reports a silent install, both setters leave the widgets unchanged. Otherwise they
 * update the widget directly on the event thread, or queue the update when called from another
 * thread, so worker threads can use them.
 */
package com.fenvonor.jiveX.installer.components.status;

import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.tools.swing.throbber.VisusThrobberPanel;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusLine extends JPanel {
	private JLabel statusTextLabel;
	private VisusThrobberPanel visusThrobberPanel;
	private VisusWizardPanel visusWizardPanel;

	public StatusLine(final VisusWizardPanel visusWizardPanel) {
		super(new CezanneBorderLayout(12, 0));

		setBorder(CezanneBorderFactory.createEmptyBorder(0, 24, 0, 24));

		this.visusWizardPanel = visusWizardPanel;
		statusTextLabel = new JLabel();
		statusTextLabel.setForeground(Color.GRAY);

		visusThrobberPanel = new VisusThrobberPanel();
		add(visusThrobberPanel, "West");
		add(statusTextLabel, "Center");
	}

	public void setProcessing(final boolean processing)
	{
		// In silent install mode the throbber is not touched at all.
		if(!visusWizardPanel.isSilentInstall())
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				visusThrobberPanel.showThrobber(processing);
			}
			else
			{
				// From a worker thread, the change is queued for the event thread rather than
				// applied in place.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						visusThrobberPanel.showThrobber(processing);
					}
				});
			}
		}
	}
	
	public void setStatusText(final String text)
	{
		// The text goes to the panel's debug output before the silent check, so it is recorded
		// even in silent installs.
		visusWizardPanel.debug("setStatusText:'"+text+"'");
		
		// In silent install mode only the debug output above happens, and the label keeps its old
		// text.
		if(!visusWizardPanel.isSilentInstall())
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				statusTextLabel.setText(text);
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						statusTextLabel.setText(text);
					}
				});
			}
		}
	}
}
