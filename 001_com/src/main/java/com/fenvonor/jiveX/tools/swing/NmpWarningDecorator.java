package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Decorator adding a non medicine product warning panel to the south area of the main frame.
 * The warning may be switched off, if the current user is mentioned in an XML
 * resource file.
 */
public class NmpWarningDecorator implements FrameDecorator, Runnable
{
	/** the logger for operation decoration */
	private static final Logger logger = LoggerFactory.getInstance("jx.client.decorator");
	
	/** resource key for the NMP warning */
	private static final String WARNING_KEY = "CMD_NMP_WARNING";

	/**
	 * Set by decorate before run executes on the event dispatch thread.
	 */
	private EventAwareFrame frame;

	/**
	 * Adds a warning panel (into the south area)
	 * @param _frame the main frame to enhance
	 */
	public void decorate(EventAwareFrame _frame)
	{
		// The exclusion check runs on the calling thread and may read the XML file there.
		if (isEnabled())
		{
			logger.debug("Creating main frame non medicine product warning panel...");

			this.frame = _frame;
			// The panel is built later on the event dispatch thread, so the frame is only changed
			// there.
			install(this);
		}
		else
		{
			logger.warn("Main frame trial warning panel has been deactivated.");
		}
	}

	/**
	 * Adds the warning panel to the main frame later on the event dispatch thread.
	 * @param thePanel the NmpWarningDecorator to use for enhancing the application's main frame
	 */
	void install(NmpWarningDecorator thePanel)
	{
		SwingTool.runLaterOnEdt(thePanel);
	}

	/**
	 * Indicates, if the warning band can be displayed.
	 * @return <i>true</i> if the warning band is visible, <i>false</i> otherwise
	 */
	boolean isEnabled()
	{
		return DecoratorExclusions.getInstance().isBannerActive();
	}

	/**
	 * Creates the warning panel and adds it to the frame.
	 */
	public void run()
	{
		final ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.JIVEX_CLIENT);
		final JPanel        theTrialPanel = new JPanel(new CezanneMigLayout("insets 0"));
		final JLabel        theTrialLabel = actionManager.createLabel(WARNING_KEY);
		final Font          theFont       = theTrialLabel.getFont();
		final int           theSize       = theFont.getSize();
		final TrialBanner   theTrialBanner  = new TrialBanner(this.frame, theTrialLabel, theSize);

		// Registered so that scaling change events rescale the label.
		EventRegistry.register(RVEventGroup.General, theTrialBanner);
		
		// The label is enlarged by half, e.g. 12pt becomes 18pt bold; TrialBanner keeps the
		// unscaled size 12 as its base.
		theTrialLabel.setFont(new Font(theFont.getFontName(), Font.BOLD, (int)(theSize * 1.5)));
		// Takes the preferred size of the still empty panel; "grow, push" lets the layout stretch
		// the label.
		theTrialLabel.setPreferredSize(theTrialPanel.getPreferredSize());
		theTrialLabel.setHorizontalAlignment(SwingConstants.CENTER);
		theTrialLabel.setForeground(Color.BLACK);
		theTrialPanel.setBackground(Palette.HIGHLIGHT_YELLOW);
		theTrialPanel.add(theTrialLabel, "grow, push, center");
		this.frame.add(theTrialPanel, BorderLayout.SOUTH);
	}
}
