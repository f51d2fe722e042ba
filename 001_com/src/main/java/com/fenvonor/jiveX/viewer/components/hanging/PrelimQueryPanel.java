/*
 * Builds the form for configuring a hanging protocol's preliminary study query: option checkboxes
 * from the hanging protocol resources, number and date fields, a period chooser, a modality and
 * description filter, and a list over the editor's history model with add, new and remove buttons.
 * buildPanel is the entry point. buildQueryPanel records each text field in the caller's keyMap
 * under the resource key of its checkbox or label, so the caller can find the fields later. The
 * fields and the period chooser report edits through listeners obtained from the viewer. In
 * temporary mode a criteria row is added on top, and setStudyCount keeps its study count text and
 * enabled state current.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.util.SpacedFlowLayout;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.text.PreformatDateDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class PrelimQueryPanel extends HangingProtocolPanel
{

    /**
     * Kept so that getPeriodComboBox can expose the chosen days, weeks or months entry.
     */
    private JComboBox periodComboBox;

    /**
     * Shows the viewer's history model with single selection.
     */
    private JList protocolList;

    /**
     * Starts at 0, so the criteria text uses the plural resources until setStudyCount changes it.
     */
    private int studyCount = 0;

    /**
     * Created only by createCriteriaPanel and updated by setStudyCount, like the checkbox below.
     */
    private JLabel criteriaLabel;

    private JCheckBox criteriaCheckBox;
    /**
     * Source of every checkbox, label, button and text built in this panel.
     */
    private ResourceActionRegistry resources3 = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);

    public PrelimQueryPanel(HangingProtocolEditor viewer)
    {
        super(viewer);
    }

    /**
     * Build the panel the contains the definitions for the
     * preliminary study search.
     */
    @Override
    public JPanel buildPanel(Map keyMap)
    {
        JPanel queryPanel = buildQueryPanel(keyMap);

        // embed in a box layout
        JPanel embedder = new JPanel();
        embedder.setLayout(new CezanneBoxLayout(embedder, BoxLayout.Y_AXIS));
        embedder.add(queryPanel);

        return embedder;
    }

    public JPanel buildQueryPanel(Map keyMap)
    {
        JPanel queryPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        // Temporary mode uses a different checkbox key for the main option; the same flag later
        // decides whether the criteria row is added.
        if (this.viewer.isTemporaryMode() == true)
        {
            queryPanel.add(resources3.createCheckBox("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES_HPSELECTION"));
        }
        else
        {
            queryPanel.add(resources3.createCheckBox("CMD_HP_PRELIMENQU_LOADPRELIMSTUDIES"));
        }

        // indent spacer
        JPanel indentQuerySpace = new JPanel(new SpacedFlowLayout(0, 0, 0));
        indentQuerySpace.add(new JLabel("      "));

        JPanel queryPanel2 = new JPanel();
        queryPanel2.setLayout(new CezanneBoxLayout(queryPanel2, BoxLayout.Y_AXIS));

        // define max num of studies
        JPanel numOfStudiesPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        numOfStudiesPanel.add(resources3.createCheckBox("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES"));
        JTextField numOfStudies;
        numOfStudiesPanel.add(numOfStudies = new JTextField(4));
        // Registered under its checkbox's key, the same pattern used for the date, range, modality
        // and description fields.
        keyMap.put("CMD_HP_PRELIMENQU_MAXNUMOFSTUDIES", numOfStudies);
        // The date range field below is built with the same filter arguments.
        numOfStudies.setDocument(new FilteredDocument("0123456789", false, 4));
        // The listener is added after setDocument, because setDocument swaps in a new document and
        // a listener on the old one would no longer hear edits.
        numOfStudies.getDocument().addDocumentListener(this.viewer.getTextChangeListener());

        // from date

        JPanel dpanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        dpanel.add(resources3.createCheckBox("CMD_HP_PRELIMENQU_FROMDATE"));

        JTextField d1;

        dpanel.add(d1 = new JTextField(10));
        keyMap.put("CMD_HP_PRELIMENQU_FROMDATE", d1);
        // The date document is given the field itself and the viewer's date format.
        d1.setDocument(new PreformatDateDocument(d1, this.viewer.getViewerContext().getDateFormat()));
        d1.getDocument().addDocumentListener(this.viewer.getTextChangeListener());

        // date range
        JPanel dorangepanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        dorangepanel.add(resources3.createCheckBox("CMD_HP_PRELIMENQU_DATERANGE"));

        JTextField d2;
        dorangepanel.add(d2 = new JTextField(3));
        keyMap.put("CMD_HP_PRELIMENQU_DATERANGE", d2);
        d2.setDocument(new FilteredDocument("0123456789", false, 4));
        d2.getDocument().addDocumentListener(this.viewer.getTextChangeListener());

        this.periodComboBox = new JComboBox();
        dorangepanel.add(this.periodComboBox);
        this.periodComboBox.setEditable(false);
        // Three rows match the three period entries, so the popup shows them all without
        // scrolling.
        this.periodComboBox.setMaximumRowCount(3);
        this.periodComboBox.setLightWeightPopupEnabled(false);
        String days = resources3.getText("CHOICE_DAYS");
        String weeks = resources3.getText("CHOICE_WEEKS");
        String months = resources3.getText("CHOICE_MONTHS");
        this.periodComboBox.addItem(days);
        this.periodComboBox.addItem(weeks);
        this.periodComboBox.addItem(months);
        this.periodComboBox.setSelectedItem(days);
        // Added last, so the selection changes caused by addItem and setSelectedItem are not
        // reported to the viewer.
        this.periodComboBox.addItemListener(this.viewer.getStateListener());

        JPanel loading = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 5));
        loading.add(resources3.createCheckBox("CMD_HP_PRELIMENQU_LOADSTUDIES"));

        JPanel oldestStudyPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));
        JCheckBox oldestStudy = resources3.createCheckBox("CMD_HP_PRELIMENQU_OLDESTSTUDY");
        oldestStudyPanel.add(oldestStudy);

        // Stacked top to bottom: oldest study, study count, from date, date range, then the load
        // studies row.
        queryPanel2.add(oldestStudyPanel);
        queryPanel2.add(numOfStudiesPanel);
        queryPanel2.add(dpanel);
        queryPanel2.add(dorangepanel);
        queryPanel2.add(loading);

        JPanel studyAliasPanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 5));

        JPanel leftStudyAliasPanel = new JPanel(new CezanneBorderLayout(5, 0));
        JPanel leftStudyAliasPanel2 = new JPanel();
        leftStudyAliasPanel2.setLayout(new CezanneBoxLayout(leftStudyAliasPanel2, BoxLayout.Y_AXIS));

        JPanel modalityPanel = new JPanel(new CezanneGridLayout(2, 2, 0, 0));
        modalityPanel.setBorder(CezanneBorderFactory.createTitledBorder("")); //$NON-NLS-1$

        modalityPanel.add(resources3.createLabel("LABEL_HP_PRELIMENQU_MODALITY"));

        JTextField modality;
        modalityPanel.add(modality = new JTextField(5));
        keyMap.put("LABEL_HP_PRELIMENQU_MODALITY", modality);
        // Modality takes upper-case letters and the asterisk, with different filter arguments from
        // the number fields.
        modality.setDocument(new FilteredDocument("ABCDEFGHIJKLMNOPQRSTUVWXYZ*", true, 8));
        modality.getDocument().addDocumentListener(this.viewer.getTextChangeListener());

        modalityPanel.add(resources3.createLabel("LABEL_HP_PRELIMENQU_STUDYDESCR"));

        JTextField descr;
        modalityPanel.add(descr = new JTextField());
        keyMap.put("LABEL_HP_PRELIMENQU_STUDYDESCR", descr);
        // default is asterisk as wildcard
        descr.setText("*");
        // Without the CharsetBypass bypass, any text is accepted under LengthLimitDocument; with
        // it, the description is restricted to the listed characters.
        if (!CharsetBypass.isBypass())
        {
            descr.setDocument(new LengthLimitDocument(64));
        }
        else
        {
            descr.setDocument(new FilteredDocument("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?",
                              false,
                              64));
        }
        descr.getDocument().addDocumentListener(this.viewer.getTextChangeListener());

        leftStudyAliasPanel2.add(modalityPanel);
        // spacer
        JPanel pSpace = new JPanel();
        pSpace.setPreferredSize(new Dimension(20, 10));
        pSpace.setMinimumSize(new Dimension(20, 10));
        pSpace.setMaximumSize(new Dimension(20, 10));
        leftStudyAliasPanel2.add(pSpace);

        // The list shares the viewer's history model, so its entries follow changes to that model.
        this.protocolList = new JList(this.viewer.getHistoryModel());
        this.protocolList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        JScrollPane scrollPane = new JScrollPane(this.protocolList);
        leftStudyAliasPanel2.add(scrollPane);

        // Minimum, maximum and preferred sizes are all 200 by 80, so the box layout neither
        // stretches nor shrinks the list.
        Dimension dim = new Dimension(200, 80);
        scrollPane.setMinimumSize(dim);
        scrollPane.setMaximumSize(dim);
        scrollPane.setPreferredSize(dim);

        JPanel buttons = new JPanel();
        buttons.setLayout(new CezanneBoxLayout(buttons, BoxLayout.Y_AXIS));

        JPanel addButtonPanel = new JPanel(new CezanneGridLayout(1, 1, 0, 5));
        JButton add = resources3.createButton("CMD_HP_PRELIMENQU_ADD");
        addButtonPanel.add(add);
        buttons.add(addButtonPanel);

        // Fixed 34-pixel-high gap that separates the add button from the new and remove buttons.
        JPanel pSpace1 = new JPanel();
        pSpace1.setPreferredSize(new Dimension(20, 34));
        pSpace1.setMaximumSize(new Dimension(20, 34));
        pSpace1.setMinimumSize(new Dimension(20, 34));
        buttons.add(pSpace1);

        JPanel moveUpButtonPanel = new JPanel(new CezanneGridLayout(1, 1, 0, 5));
        JButton moveUp = resources3.createButton("CMD_HP_PRELIMENQU_NEW");
        moveUpButtonPanel.add(moveUp);
        buttons.add(moveUpButtonPanel);

        JPanel removeButtonPanel = new JPanel(new CezanneGridLayout(1, 1, 0, 5));
        JButton remove = resources3.createButton("CMD_HP_PRELIMENQU_REMOVE");
        removeButtonPanel.add(remove);
        buttons.add(removeButtonPanel);

        JPanel pSpace2 = new JPanel();
        // Only the preferred size is set, so this spacer can grow inside the vertical box.
        pSpace2.setPreferredSize(new Dimension(20, 80));
        buttons.add(pSpace2);

        leftStudyAliasPanel.add(leftStudyAliasPanel2, BorderLayout.CENTER);

        studyAliasPanel.add(leftStudyAliasPanel);

        studyAliasPanel.add(buttons);

        // The alias section follows the load studies checkbox inside that row's flow panel rather
        // than forming a row of its own.
        loading.add(studyAliasPanel);

        queryPanel.add(queryPanel2);

        JPanel bigSpacePanel = new JPanel();
        bigSpacePanel.setLayout(new CezanneBoxLayout(bigSpacePanel, BoxLayout.Y_AXIS));
        bigSpacePanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

        // The criteria row is placed above the main option.
        if (this.viewer.isTemporaryMode() == true)
        {
            bigSpacePanel.add(createCriteriaPanel());
        }

        bigSpacePanel.add(queryPanel);
        bigSpacePanel.add(indentQuerySpace);

        JPanel bigSpacePanel2 = new JPanel();
        // Bottom filler whose preferred size of 120 by 300 reserves space below the form.
        bigSpacePanel2.setPreferredSize(new Dimension(120, 300));
        bigSpacePanel.add(bigSpacePanel2);

        return bigSpacePanel;
    }

    /**
     * Creates a panel with all the components modifying the use of the study criterias, and the
     * display of their size.
     *
     */
    public JPanel createCriteriaPanel()
    {
        // Each call replaces the checkbox and label fields, so setStudyCount updates only the row
        // built most recently.
        this.criteriaCheckBox = resources3.createCheckBox("CMD_HP_PRELIMENQU_LOADPRELIMCRITERIASTUDIES");
        this.criteriaLabel = new JLabel();
        String label = new String();
        // The singular texts are used only for exactly one study; zero uses the plural ones. For 3
        // the text is an opening parenthesis, STRING_STUDIES_PRE_MULTI, 3, a space,
        // STRING_STUDIES_MULTI and a closing parenthesis, with no space inserted between the
        // prefix text and the number.
        if (getStudyCount() == 1)
        {
            label = "(" + resources3.getText("STRING_STUDIES_PRE_SINGLE");
            label += getStudyCount() + " " + resources3.getText("STRING_STUDIES_SINGLE") + ")";
        }
        else
        {
            label = "(" + resources3.getText("STRING_STUDIES_PRE_MULTI");
            label += getStudyCount() + " " + resources3.getText("STRING_STUDIES_MULTI") + ")";
        }
        // The enabled state is left as created; only setStudyCount disables the row when there are
        // no studies.
        this.criteriaLabel.setText(label);
        JPanel panel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        panel.add(this.criteriaCheckBox);
        panel.add(this.criteriaLabel);
        return panel;

    }

    public JComboBox getPeriodComboBox()
    {
        return periodComboBox;
    }

    public JList getProtocolList()
    {
        return protocolList;
    }

    public int getStudyCount()
    {
        return studyCount;
    }

    /**
     * Writes to criteriaLabel and criteriaCheckBox, so createCriteriaPanel has to run first, which
     * buildQueryPanel does only in temporary mode.
     */
    public void setStudyCount(int studyCount)
    {
        this.studyCount = studyCount;

        String label = new String();
        // Same text rule as createCriteriaPanel, applied to the new count.
        if (getStudyCount() == 1)
        {
            label = "(" + resources3.getText("STRING_STUDIES_PRE_SINGLE");
            label += getStudyCount() + " " + resources3.getText("STRING_STUDIES_SINGLE") + ")";
        }
        else
        {
            label = "(" + resources3.getText("STRING_STUDIES_PRE_MULTI");
            label += getStudyCount() + " " + resources3.getText("STRING_STUDIES_MULTI") + ")";
        }
        this.criteriaLabel.setText(label);
        // disable checkbox and label when there are no studies
        this.criteriaCheckBox.setEnabled(studyCount != 0);
        this.criteriaLabel.setEnabled(studyCount != 0);
    }
}
