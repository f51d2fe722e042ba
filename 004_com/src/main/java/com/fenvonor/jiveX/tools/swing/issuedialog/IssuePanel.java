/*
 * Builds the row for one issue. The row has a colored severity square with a tooltip giving the
 * issue's time and id, a bold heading from the detail descriptor, and a text area with the
 * descriptor message. Either message is first run through the IssueContext expander when its
 * descriptor is marked expanded. Issues that are not level 1 and not forced also get a "don't show
 * again" checkbox, which writes straight into the issue's show-at-start flag.
 */
package com.fenvonor.jiveX.tools.swing.issuedialog;

import com.fenvonor.jiveX.tools.issue.issues.IssueContext;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.views.labels.LabelTextArea;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.issue.Issue;
import com.fenvonor.tools.issue.IssueDescriptor;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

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

public class IssuePanel extends JPanel {
   /**
    * One key serves both to register the checkbox action and to create the checkbox from it.
    */
   private static final String DONT_SHOW_AGAIN_KEY = "CB_DONT_SHOW_AGAIN";

   private ResourceActionRegistry resources;
   private Issue issue;

   public IssuePanel(Issue issue) {
      this.issue = issue;
      // The same registry key as IssueDialog, so the rows and the dialog share one resource
      // registry.
      resources = ResourceManager.getRegistry(ResourceKey.START_ISSUE_DIALOG);
      setLayout(new CezanneBorderLayout(8,0));

      setOpaque(true);
      setBorder(CezanneBorderFactory.createEmptyBorder(4,6,4,6));
      // Text-area colors make the rows look like one continuous text field inside the scroll pane.
      setBackground(UIManager.getColor("TextArea.background"));
      // This must run before createSeverityPanel, which draws the square's border in this panel's
      // foreground color.
      setForeground(UIManager.getColor("TextArea.foreground"));

      DateFormat locFormat = DateFormat.getDateTimeInstance();
      String issueTime = locFormat.format(new Date(issue.getSince()));

      JPanel panel = createSeverityPanel(issue);
      // The time and id are not shown in the row itself; they appear only as this tooltip.
      panel.setToolTipText("(" + issueTime + "   " + issue.getId() + ")");

      add(panel, BorderLayout.WEST);

      JPanel panel2 = new JPanel(new CezanneBorderLayout());
      panel2.setOpaque(false);

      IssueDescriptor detailDescriptor = issue.getDetailDescriptor();

      String heading = detailDescriptor.getMessage();

      // Only descriptors marked expanded have their message run through the expander; others are
      // shown literally.
      if(detailDescriptor.isExpanded()) {
         heading = IssueContext.getInstance().getExpander().expand(heading);
      }

      LabelModel detailLabelModel = new LabelModel(detailDescriptor.getTitle(), heading);
      detailLabelModel.setDetails(detailDescriptor.getDetails());

      // Bold is applied through the look-and-feel control, not by setting a derived font directly.
      JLabel headingLabel = new JLabel(detailLabelModel.getText());
      VisusLafControl.get().overrideFontStyle(headingLabel, Font.BOLD);

      panel2.add(headingLabel, BorderLayout.NORTH);

      IssueDescriptor descriptor = issue.getDescriptor();
      String desc = descriptor.getMessage();

      if(descriptor.isExpanded()) {
         desc = IssueContext.getInstance().getExpander().expand(desc);
      }

      LabelModel descLabelModel = new LabelModel(descriptor.getTitle(), desc);
      descLabelModel.setDetails(descriptor.getDetails());

      LabelTextArea area = new LabelTextArea(descLabelModel);
      panel2.add(area, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel(new CezanneBorderLayout());
      buttonPanel.setOpaque(false);

      //show check box if not critical and not forced
      if(issue.getLevel() != 1
      && !issue.isForced())
      {
         // Selecting the box sets showAtStart to false. For example, a checked box makes
         // getIssues(true) leave the issue out and stops the active panel from adding it again;
         // close2 then saves the setting.
         ResourceAction action = new ResourceAction(DONT_SHOW_AGAIN_KEY) {
            public void setSelected(boolean selected) {
               super.setSelected(selected);
               IssuePanel.this.issue.setShowAtStart(!selected);
            }
         };

         // Starts the box in the state matching the issue's current flag. The override also writes
         // that same value back to the issue.
         action.setSelected(!issue.isShowAtStart());

         resources.register(action);
         // The checkbox is created right after registration, so it binds to the action just
         // registered for this issue.
         JCheckBox dontShowAgainButton = resources.createCheckBox(DONT_SHOW_AGAIN_KEY);

         dontShowAgainButton.setOpaque(false);
         buttonPanel.add(dontShowAgainButton, BorderLayout.WEST);
         panel2.add(buttonPanel, BorderLayout.SOUTH);
      }

      add(panel2, BorderLayout.CENTER);
   }

   /**
    * Returns a 24×24 square. Levels 1 to 4 are filled red, orange, yellow and white, each adjusted
    * by Palette.applyBrightness; any other level keeps the panel's default background.
    */
   private JPanel createSeverityPanel(Issue issue) {
      JPanel panel = new JPanel();
      panel.setBorder(CezanneBorderFactory.createLineBorder(getForeground()));
      panel.setPreferredSize(new Dimension(24, 24));

      switch(issue.getLevel()) {
      case 1:
         panel.setBackground(
            Palette.applyBrightness(Color.RED));
         break;

      case 2:
         panel.setBackground(
            Palette.applyBrightness(Color.ORANGE));
         break;


      case 3:
         panel.setBackground(
            Palette.applyBrightness(Color.YELLOW));
         break;


      case 4:
         panel.setBackground(
            Palette.applyBrightness(Color.WHITE));
         break;
      }

      return panel;
   }

   /**
    * IssueListPanel.toString uses this to recover the issue behind each row.
    */
   public Issue getIssue() {
      return issue;
   }
}
