/*
 * Builds one row of the issue list: a colored square for the severity on the left, and on the
 * right a bold header line, the message body and, for issues that allow it, a checkbox that turns
 * off showing the issue at start. The header and body texts come from the issue's summary and data
 * details, and are looked up as resource keys when marked collapsed. The checkbox writes straight
 * back to the issue through an action registered in the start-issue-dialog resource registry.
 */
package com.fenvonor.jiveX.tools.swing.issue;

import com.fenvonor.jiveX.tools.issue.issues.IssueCatalog;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundTextArea;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.issue.Issue;
import com.fenvonor.tools.issue.IssueDetails;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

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
 * Panel for displaying an Issue.
 */
public class IssuePanel extends JPanel
{

  private static final String DONT_SHOW_AGAIN_KEY = "CB_DONT_SHOW_AGAIN";
  private ResourceActionRegistry resources;
  private Issue  issue;

  /**
   * Create a new IssuePanel for the given issue
   *
   * @param issue issue to display
   */
  public IssuePanel(Issue issue)
  {
    this.issue = issue;
    this.resources = com.fenvonor.jiveX.tools.resources.ResourceManager.getRegistry(ResourcePath.START_ISSUE_DIALOG);


    setLayout(new CezanneBorderLayout(8,0));
    setOpaque(true);
    setBorder(CezanneBorderFactory.createEmptyBorder(4,6,4,6));
    setBackground(UIManager.getColor("TextArea.background"));
    // Background and foreground must be set before the indicator is built, because its border
    // takes its color from getForeground.
    setForeground(UIManager.getColor("TextArea.foreground"));

    DateFormat df = DateFormat.getDateTimeInstance();

    // getSince is read as milliseconds since the epoch and formatted in the default locale's date
    // and time style; it appears only in the indicator's tooltip.
    String since = df.format(new Date(issue.getSince()));

    JPanel indicator = createSeverityIndicator(issue);
    indicator.setToolTipText("(" + since + "   " + issue.getName() + ")");
    add(indicator, "West");


    // compose message Panel
    JPanel issuePanel = new JPanel(new CezanneBorderLayout());
    issuePanel.setOpaque(false);

    // Adds the bold header to the north side of issuePanel itself and returns only the body, which
    // is placed here in the center.
    BoundTextArea messageView = createMessageView(issue, issuePanel);

    issuePanel.add(messageView, "Center");

    JPanel cbPanel = new JPanel(new CezanneBorderLayout());
    cbPanel.setOpaque(false);
    // Level 1 issues and issues marked important get no checkbox, so they cannot be hidden from
    // this panel.
    if ( issue.getLevel() != 1 && !issue.isImportant())
    {
      // add dont show again checkbox
      CheckAction nta = new CheckAction(DONT_SHOW_AGAIN_KEY)
      {
              @Override
              public void setChecked(boolean dontShowAgain)
            {
          super.setChecked(dontShowAgain);
          // The checkbox means don't show again, the inverse of showAtStart, so checking it sets
          // showAtStart to false.
          issue.setShowAtStart(!dontShowAgain);
        }
      };

      // Sets the initial state before the action is registered and the checkbox is created. For an
      // issue with showAtStart true, this calls setChecked(false), which writes showAtStart true
      // again and leaves the issue unchanged.
      nta.setChecked(!issue.isShowAtStart());
      resources.addAction(nta);
      JCheckBox checkbox = resources.createCheckBox(DONT_SHOW_AGAIN_KEY);
      checkbox.setOpaque(false);
      cbPanel.add(checkbox, "West");

      issuePanel.add(cbPanel, "South");
    }

    add(issuePanel, "Center");

  }

  /**
   * Create a colored box indicating issue severity.
   *
   * @param issue issue to display
   *
   * @return indicator box
   */
  private JPanel createSeverityIndicator(Issue issue)
  {
    JPanel indicator = new JPanel();
    indicator.setBorder(CezanneBorderFactory.createLineBorder(getForeground()));
    indicator.setPreferredSize(new Dimension(24,24));

    // Levels 1 to 4 map to red, orange, yellow and white after Palette.applyBrightness; any other
    // level keeps the panel's default background.
    switch (issue.getLevel())
    {
      case 1:
        indicator.setBackground(Palette.applyBrightness(Color.RED));
        break;
      case 2:
        indicator.setBackground(Palette.applyBrightness(Color.ORANGE));
        break;
      case 3:
        indicator.setBackground(Palette.applyBrightness(Color.YELLOW));
        break;
      case 4:
        indicator.setBackground(Palette.applyBrightness(Color.WHITE));
        break;
      default:
        break;
    }

    return indicator;
  }

  /**
   * Create a text area for the message details.
   *
   * @param issue issue to display
   * @param issuePanel panel that receives the header label
   * @return text area showing the message body
   */
  protected BoundTextArea createMessageView(Issue issue, JPanel issuePanel)
  {
    IssueDetails head = issue.getSummaryDetails();
    String headerText = head.getDescription();

    // A collapsed description is a key into the issue catalog's resources and is replaced by the
    // text it names; otherwise it is used as given.
    if (head.isCollapsed())
    {
      headerText = IssueCatalog.getInstance().getResources().getResourceString(headerText);
    }
    LabelModel headerLabel = new LabelModel(head.getTitle(), headerText);
    headerLabel.setMessageObjects(head.getValues());

    // The header text is taken once from the model, so the label does not follow later changes to
    // that model.
    JLabel headerView = new JLabel(headerLabel.getText());
    VisusLafControl.get().overrideFontStyle(headerView, Font.BOLD);
    issuePanel.add(headerView, "North");

    IssueDetails body = issue.getDataDetails();
    String bodyText = body.getDescription();

    if (body.isCollapsed())
    {
      bodyText = IssueCatalog.getInstance().getResources().getResourceString(bodyText);
    }

    LabelModel bodyLabel = new LabelModel(body.getTitle(), bodyText);
    bodyLabel.setMessageObjects(body.getValues());

    // The body text area is built from the model itself rather than from a copied string.
    BoundTextArea messageView = new BoundTextArea(bodyLabel);

    return messageView;
  }

  /**
   * Get the issue displayed
   *
   * @return issue
   */
  public Issue getIssue()
  {
    return issue;
  }

}
