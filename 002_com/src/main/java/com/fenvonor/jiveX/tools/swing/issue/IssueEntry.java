/*
 * Builds one row panel for a single issue. On the left is a 24-pixel coloured square whose tooltip
 * gives the creation time and ID; on the right is a bold title above a multi-line description.
 * Title and description text are looked up as resource keys when the issue label says it holds
 * only keys, then formatted through a LabelModel with the label's message objects. Issues that are
 * not type 1 and can be skipped also get a checkbox whose state is bound, inverted, to the issue's
 * show-at-start flag, so ticking it changes the issue object itself.
 */
package com.fenvonor.jiveX.tools.swing.issue;

import com.fenvonor.jiveX.tools.issue.issues.StartIssues;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.VisusStateAction;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;
import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.issues.Issue;
import com.fenvonor.tools.issues.IssueLabel;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A single issue-component
 */
public class IssueEntry extends JPanel {
	private static final String CB_DONT_SHOW_AGAIN = "CB_DONT_SHOW_AGAIN";

	private ModelViewAccess modelViewAccess;
	private Issue issue;
	
	public IssueEntry(Issue issue) {
		this.issue = issue;
		modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.START_ISSUE_DIALOG); 
		setLayout(new CezanneBorderLayout(8,0));
		setOpaque(true);
		setBorder(CezanneBorderFactory.createEmptyBorder(4, 6, 4, 6));
		
		// The bullet border later takes its colour from getForeground, so these colours must be
		// set before createBulletIcon runs.
		setBackground(UIManager.getColor("TextArea.background"));
		setForeground(UIManager.getColor("TextArea.foreground"));
		
		// getSince is read as epoch milliseconds and formatted in the default locale's date-time
		// style; it is used only in the tooltip.
		String date = DateFormat.getDateTimeInstance().format(new Date(issue.getSince()));

		JPanel bulletIcon = createBulletIcon(issue);
		bulletIcon.setToolTipText("(" + date + "   " + issue.getID() + ")");
		add(bulletIcon, BorderLayout.WEST);

		JPanel contentPanel = new JPanel(new CezanneBorderLayout());
		contentPanel.setOpaque(false);
		
		// createMultiLineLabel adds the bold headline to the NORTH of contentPanel itself and
		// returns only the description label for CENTER.
		MultiLineLabel label = createMultiLineLabel(issue, contentPanel);
		contentPanel.add(label, BorderLayout.CENTER);
		
		JPanel jp = new JPanel(new CezanneBorderLayout());
		jp.setOpaque(false);
		// alarms and issues that can't be skipped get no "don't show again" box
		if(!(issue.getType() == 1 || issue.getCantSkip())) {
			// Overriding setSelected writes the inverted value through to the issue, so ticking
			// the box sets showAtStart to false, which the startup filtering in IssuesComponent
			// reads.
			VisusStateAction action = new VisusStateAction(CB_DONT_SHOW_AGAIN) {

				@Override
				public void setSelected(boolean newValue) {
					super.setSelected(newValue);
					IssueEntry.this.issue.setShowAtStart(!newValue);
				}
			};
			// The initial state mirrors the issue, so an issue already hidden at start shows a
			// ticked box; this call also runs the override, which writes the same value back.
			action.setSelected(!issue.getShowAtStart());
			modelViewAccess.addAction(action);

			JCheckBox jcb = modelViewAccess.createCheckBox(CB_DONT_SHOW_AGAIN);
			jcb.setOpaque(false);
			jp.add(jcb, BorderLayout.WEST);
			contentPanel.add(jp, BorderLayout.SOUTH);
		}
		add(contentPanel, BorderLayout.CENTER);
	}

	private JPanel createBulletIcon(Issue issue) {
	
		JPanel bulletIcon = new JPanel();
		bulletIcon.setBorder(CezanneBorderFactory.createLineBorder(getForeground()));
		bulletIcon.setPreferredSize(new Dimension(24, 24));
		
		// colour by issue type: alarm, error, warning, info
		switch(issue.getType()) {
		// Types outside 1 to 4 keep the panel's default background, with only the border drawn.
		case 1: 
			bulletIcon.setBackground(VisusUIConstants.getDimmedColor(Color.RED));
			break;
		case 2: 
			bulletIcon.setBackground(VisusUIConstants.getDimmedColor(Color.ORANGE));
			break;
		case 3: 
			bulletIcon.setBackground(VisusUIConstants.getDimmedColor(Color.YELLOW));
			break;
		case 4: 
			bulletIcon.setBackground(VisusUIConstants.getDimmedColor(Color.WHITE));
			break;
		}
		return bulletIcon;
	}
	
	

	protected MultiLineLabel createMultiLineLabel(Issue issue, JPanel contentPanel) {
		
		IssueLabel title = issue.getTitle();
		String titleText = title.getText();
		// When the label is flagged as holding only resource keys, the text is replaced by its
		// lookup in the start-issues resources; otherwise it is used verbatim.
		if(title.isContainsOnlyResourceKeys()) {
			Resources resources = StartIssues.getStartIssues().getResources();
			titleText = resources.getResourceString(titleText); 
		}
		LabelModel lm = new LabelModel(title.getModelKey(), titleText);
		lm.setMessageObjects(title.getMsgObjects());

		// The headline takes the formatted text once as a plain JLabel, while the description
		// below is built from its LabelModel by MultiLineLabel.
		JLabel headline = new JLabel(lm.getText());
		VisusLafControl.get().overrideFontStyle(headline, Font.BOLD);
		contentPanel.add(headline, BorderLayout.NORTH);
		

		IssueLabel description = issue.getDescription();
		String descriptionText = description.getText();
		if(description.isContainsOnlyResourceKeys()) {
			Resources resources = StartIssues.getStartIssues().getResources();
			descriptionText = resources.getResourceString(descriptionText); 
		}
		LabelModel labelModel = new LabelModel(description.getModelKey(), descriptionText);
		labelModel.setMessageObjects(description.getMsgObjects());

		return new MultiLineLabel(labelModel);
	}

	public Issue getIssue() {
		return issue;
	}
}
