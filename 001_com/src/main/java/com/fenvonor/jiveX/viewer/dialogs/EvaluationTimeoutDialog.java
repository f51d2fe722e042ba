/*
 * Shows an evaluation-period notice in a dialog built once in the constructor. showEvaluation
 * picks an HTML template from resources by the number of days left. It fills the template with
 * localized texts, optional and global properties, and the displayed day count. It then shows the
 * dialog, or does nothing when the day count is still outside the warning window. Links in the
 * text open in the system browser.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.views.widgets.FixedHtmlEditorKit;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.browser.BrowserLauncher;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.property.PropertySource;
import com.fenvonor.tools.util.propertyexpansion.PropertyExpander;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.UrlContents;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class EvaluationTimeoutDialog extends DirtyAwarePanel implements HyperlinkListener {
	private static Logger logger = LoggerFactory.getInstance("jx.client.gui.timeoutbox");

	public static final int UNSET_DAYS = -1;

	private JEditorPane htmlPane;
	ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.JIVEX_DV);

	private ScalingDialog dialog;

	private JButton okButton = new JButton("  OK  ");
	private JPanel buttonPanel = new JPanel();
	/**
	 * Warning window in days, never negative; a notice is shown only when daysLeft is at most this
	 * value.
	 */
	private int evaluationDays;

	/**
	 * Template placeholders that are replaced by the localized text found under the same resource
	 * key.
	 */
	private static final String[] EVALUATION_KEYS = new String[] { "version", "evaluation_period_exceeds_in_days",
			"evaluation_period_exceeded", "evaluation_period_exceeds_today", "download" };

	public EvaluationTimeoutDialog(Frame frame) {
		super();

		setLayout(new CezanneBorderLayout(10, 10));
		setBackground(Color.white);

		htmlPane = new JEditorPane();
		htmlPane.setBackground(Color.white);
		htmlPane.setContentType("text/html");
		htmlPane.setEditorKit(new FixedHtmlEditorKit());

		htmlPane.setEditable(false);
		htmlPane.addHyperlinkListener(this);

		// Only hides the dialog, so the same dialog and panel can be shown again later.
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);

			}

		});

		buttonPanel.add(okButton);
		buttonPanel.setBackground(Color.white);

		// The dialog owns this panel in its centre and the OK button row below it.
		dialog = new ScalingDialog(frame, resources.getText("warning"), false);
		ComponentNames.nameWindow(dialog, "LicTimedOut");
		dialog.getContentPane().setLayout(new CezanneBorderLayout());
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Default window: with seven, a notice appears from seven days left onward.
		evaluationDays = 7;
	}

	/**
	 * Stores the absolute value, so -5 and 5 both give a five-day window.
	 */
	public void setEvaluationDays(int days) {
		if (days < 0) {
			days *= -1;
		}
		evaluationDays = days;
	}

	public int getEvaluationDays() {
		return evaluationDays;
	}

	/**
	 * Same as showEvaluation with no extra properties, so only the global configuration expands
	 * placeholders.
	 */
	public void showDaysLeft(int daysLeft) {
		showEvaluation(daysLeft, null);
	}

	/**
	 * Template choice: a positive count within the window uses evaltimeleft, zero uses
	 * evaltimetoday, and a negative count uses evaltimeout.
	 */
	public void showEvaluation(int daysLeft, PropertySource props) {

		try {
			// Returning here also skips the sizing and setVisible calls after the catch, so no
			// dialog appears. For example, 10 days left with a 7-day window shows nothing.
			if (daysLeft > evaluationDays) {
				return;
			}

			String htmlText = "";

			IconResourceManager mgr = resources.getResourceManager();

			if (daysLeft > 0 && daysLeft <= evaluationDays) {
				htmlText = UrlContents.readText(mgr.getResourceURL("evaltimeleft"));
			} else if (daysLeft == 0 && daysLeft <= evaluationDays) {
				htmlText = UrlContents.readText(mgr.getResourceURL("evaltimetoday"));
			} else if (daysLeft < 0) {
				htmlText = UrlContents.readText(mgr.getResourceURL("evaltimeout"));
			}

			// First pass: swap the fixed resource keys for localized texts, before any property
			// expansion runs.
			Hashtable replacementMap = new Hashtable();
			for (String key : EVALUATION_KEYS) {
				String loc = resources.getText(key);
				replacementMap.put(key, loc);
			}
			htmlText = TextTemplates.substituteKeys(htmlText, replacementMap, false);

			replacementMap = new Hashtable();
			// The value shown is one more than daysLeft: 0 days left displays 1, and 6 displays 7.
			replacementMap.put("EVAL_DAYS_LEFT", Integer.toString(daysLeft + 1));

			// Caller properties are expanded before the global ConfigStore ones, and the day count
			// is filled in last.
			if (props != null) {
				htmlText = PropertyExpander.expand(htmlText, props, false);
			}

			htmlText = TextTemplates.substitute(PropertyExpander.expand(htmlText, ConfigStore.instance(), false),
					replacementMap);

			// The editor kit renders the filled template as HTML.
			htmlPane.setText("<html>" + htmlText);

			if (htmlPane.getScrollableTracksViewportWidth() == true) {

				// Keeps the panel from shrinking below the HTML pane's preferred viewport size
				// when the pane tracks the viewport width.
				this.setMinimumSize(htmlPane.getPreferredScrollableViewportSize());
			}

			JPanel pnl = new JPanel(new CezanneBorderLayout());
			pnl.setBackground(Color.WHITE);
			pnl.add(new JLabel(mgr.getPrimaryIcon("visus")), BorderLayout.NORTH);
			this.add(pnl, BorderLayout.NORTH);

			this.add(new JLabel("   "), BorderLayout.WEST);
			this.add(htmlPane, BorderLayout.CENTER);

		} catch (Exception e) {
			// Any failure while loading or filling the template is logged and shown as a label.
			// The dialog is still displayed below.
			logger.error("failed:" + e, e);
			this.add(BorderLayout.CENTER, new JLabel("error in Time-Outbox:" + e));
		}
		// The dialog is fixed at 600 by 400, placed at a set screen position, and cannot be
		// resized.
		dialog.setPreferredSize(new Dimension(600, 400));
		dialog.setMaximumSize(new Dimension(600, 400));
		dialog.setLocation(170, 50);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setVisible(true);

	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Reacts only to clicks; hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			BrowserLauncher.openUrl(e.getURL().toExternalForm(), null);

		}
	}

}
