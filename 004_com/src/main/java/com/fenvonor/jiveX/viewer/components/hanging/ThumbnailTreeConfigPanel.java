/*
 * Builds the Swing settings panel for the thumbnail tree as three titled sections laid side by
 * side, holding five option groups in all. Each option group is a label above two check boxes that
 * a button group makes mutually exclusive. The labels, check boxes and section titles all come
 * from the ResourceActionRegistry by key, so this class keeps no setting values of its own.
 * buildPanel is the entry point and calls the three section builders in order.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.NonDeselectingButtonGroup;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ThumbnailTreeConfigPanel {

    private ResourceActionRegistry resources;

    public ThumbnailTreeConfigPanel(ResourceActionRegistry resources) {
        this.resources = resources;
    }

    /**
     * Each section gets "top, grow, push", so the three sit top-aligned in one row and share the
     * extra space.
     */
    public JPanel buildPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new CezanneMigLayout("fill"));

      panel.add(buildGeneralPanel(), "top, grow, push");
      panel.add(buildPatientStudyPanel(), "top, grow, push");
      panel.add(buildSeriesPanel(), "top, grow, push");

      return panel;
    }

    protected JPanel buildGeneralPanel(){
      JPanel generalPanel = new JPanel();

      generalPanel.setLayout(new CezanneMigLayout());
      generalPanel.setBorder(CezanneBorderFactory.createTitledBorder(translate("generalPanelTitle")));

      generalPanel.add(buildLabeledOptionPanel("CMD_HP_THUMBTREESTATE", "CMD_HP_THUMBTREE_VISIBLE", "CMD_HP_THUMBTREE_INVISIBLE"), "top");

      return generalPanel;
    }

    protected JPanel buildPatientStudyPanel(){
      JPanel patientStudyNodePanel = new JPanel();

      // One column and two rows, with the options placed by explicit cell in column 0, rows 0 and
      // 1, so they stack vertically.
      patientStudyNodePanel.setLayout(new CezanneMigLayout("", "[]", "[][]"));
      patientStudyNodePanel.setBorder(CezanneBorderFactory.createTitledBorder(translate("patientStudyNodePanelTitle")));

      patientStudyNodePanel.add(buildLabeledOptionPanel("CMD_HP_PATIENT_NODE_STATE", "CMD_HP_PATIENT_NODE_COLLAPSED", "CMD_HP_PATIENT_NODE_EXPANDED"), "cell 0 0");
      patientStudyNodePanel.add(buildLabeledOptionPanel("CMD_HP_STUDY_NODE_STATE", "CMD_HP_STUDY_NODE_COLLAPSED", "CMD_HP_STUDY_NODE_EXPANDED"), "cell 0 1");

      return patientStudyNodePanel;
    }

    protected JPanel buildSeriesPanel(){
      JPanel seriesNodePanel = new JPanel();

      seriesNodePanel.setLayout(new CezanneMigLayout("", "[]", "[][]"));
      seriesNodePanel.setBorder(CezanneBorderFactory.createTitledBorder(translate("seriesNodePanelTitle")));

      seriesNodePanel.add(buildLabeledOptionPanel("CMD_HP_SERIES_NODE_STATE", "CMD_HP_SERIES_NODE_COLLAPSED", "CMD_HP_SERIES_NODE_EXPANDED"), "cell 0 0");
      seriesNodePanel.add(buildLabeledOptionPanel("CMD_HP_THUMBTREEICON", "CMD_HP_SERIES_NODE_SHOW_ONE", "CMD_HP_SERIES_NODE_SHOW_ALL"), "cell 0 1");

      return seriesNodePanel;
    }

    /**
     * The keys go straight to the registry; "wrap" puts the label above the check boxes, with cmd1
     * as the upper box and cmd2 as the lower one.
     */
    private JPanel buildLabeledOptionPanel(String labelKey, String cmd1, String cmd2){
      JPanel optionPanel = new JPanel();
      optionPanel.setLayout(new CezanneMigLayout("insets 0, wrap"));

      optionPanel.add(createLabel(labelKey));
      optionPanel.add(buildCheckBoxGroup(cmd1, cmd2));

      return optionPanel;
    }

    private JPanel buildCheckBoxGroup(String cmdHPNode1, String cmdHPNode2){
      JPanel checkBoxGroupPanel = new JPanel();

      checkBoxGroupPanel.setLayout(new CezanneMigLayout("insets 0 n n n, wrap"));
      JCheckBox checkBoxNode1 = resources.createCheckBox(cmdHPNode1);
      JCheckBox checkBoxNode2 = resources.createCheckBox(cmdHPNode2);

      checkBoxGroupPanel.add(checkBoxNode1);
      checkBoxGroupPanel.add(checkBoxNode2);

      // Adding both boxes to one ButtonGroup makes selecting one clear the other. The group is not
      // stored here, because Swing's ButtonGroup.add registers it on each button's model.
      ButtonGroup checkBoxNodeGroup = new NonDeselectingButtonGroup();

      checkBoxNodeGroup.add(checkBoxNode1);
      checkBoxNodeGroup.add(checkBoxNode2);

      return checkBoxGroupPanel;
    }

    private JLabel createLabel(String cmd) {
        return resources.createLabel(cmd);
    }

    /**
     * Looks up a display string by key; used here for the section titles.
     */
    protected String translate(String key) {
        return resources.getString(key);
    }
}
