/*
 * Builds the series page of the hanging protocol editor: a tabbed set of option panels next to a
 * titled series list, with a merge-series tree table on one tab. Most combo boxes, text fields and
 * labels are registered by key in the map passed to createPanel; the two sort radio buttons go
 * into the map given to the constructor. createPanel must run before anything else, because it
 * creates the shared drag-and-drop handler and every widget field that the getters and the list
 * and tree methods use. setSeriesData, addSeries and removeSeries keep the series list and the
 * merge tree consistent, so a name that sits inside a merged series is taken out of the list.
 * Selections in the list and the tree reach the hanging context and the command states through the
 * listener classes of this package.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.swing.SpringGridUtil;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableUtil;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolPanel;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.hanging.HangingPanelFactory;
import com.fenvonor.jiveX.viewer.components.hanging.HangingContext;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.merge.editor.ProtocolMergePanel;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeriesTreeModel;
import com.fenvonor.jiveX.viewer.components.util.AlignedFlowLayout;
import com.fenvonor.jiveX.viewer.model.SeriesTagFilter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel that contains all GUI elements needed for displaying series map of a hanging protocol.
 */
public class HangingSeriesPanel extends HangingProtocolPanel {
    
    /**
     * Options.
     */
    private JComboBox windowCombo;
    private JComboBox voiLutCombo;
    private JComboBox pseudocolorCombo;
    private JComboBox windowMethodCombo;
    private JComboBox windowShapeCombo;
    private JComboBox sortCombo;
    private JComboBox alignmentCombo;
    
    /**
     * Package-visible so the selection, double-click and merge listeners can read it. addSeries
     * and removeSeries cast its model to DefaultListModel, so the hanging context must supply a
     * model of that type or those calls throw ClassCastException.
     */
    JList seriesList;
    /**
     * createPanel assigns this field twice: first in buildTopogramPanel through buildTabs, then in
     * buildSeriesCombo. Afterwards it refers to the series-list combo, and that is the editor
     * whose text removeSeries rewrites.
     */
    private JComboBox seriesDescriptionCombo;
    
    /** The panel factory. */
    private HangingPanelFactory panelFactory;
    
    /** Map of components, that register themselves at the hanging protocol commands. */
    private Hashtable components;
    
    /**
     * Table responsible for layouting and displaying merged series.
     */
    TreeTable3 mergeTable;
    
    /** Text field for merge series name. */
    JTextField mergeTitleField;
    
    /** Panel controller. */
    ProtocolMergePanel controller = new ProtocolMergePanel(this);
    
    /** Tree's model. */
    private MergedSeriesTreeModel treeModel;
    
    /** Drag'n'drop support. */
    private LeadTransferHandler transferHandler;
    
    /** Popup menu for editing merged series. */
    MergedSeriesEditor contextMenuHandler;
    
    /** Logger for the hanging protocol components. */
    protected static final Logger logger = LoggerFactory.getInstance("jx.vb.hanging");
    
    
    /**
     * Constructor.
     *
     * @param viewerContext   hanging context containing viewer controlling object
     * @param panelFactory    the panel factory
     * @param components      components for hanging protocol editor
     */
    public HangingSeriesPanel(HangingContext viewerContext, HangingPanelFactory panelFactory, Hashtable components) {
        // Field initializers run after super returns but before the two assignments below, so the
        // ProtocolMergePanel controller receives this while panelFactory and components are still
        // null. No widgets exist until createPanel is called.
        super(viewerContext);
        
        this.panelFactory = panelFactory;
        // Used only by buildSortPanel, which registers the sort radio buttons here and not in the
        // map handed to createPanel.
        this.components = components;
    }
    
    /**
     * Creates the panel for hanging protocol configuration.
     *
     * @param componentMap   map of component keys and components
     * @return panel for hanging protocol configuration
     */
    @Override
    public JPanel createPanel(Hashtable componentMap) {
        
        // Must be created first: createMergeTable (reached through buildTabs) and
        // buildSeriesListPanel both install this handler. Built any later, they would receive null
        // and drag and drop would not work.
        transferHandler = new LeadTransferHandler(this);
        
        // The tabs are built before the series list. This order decides which combo the
        // seriesDescriptionCombo field finally holds.
        JTabbedPane tabs = buildTabs(componentMap);
        JPanel seriesPanel = buildSeriesListPanel(componentMap);
        
        // Two children in a filling MigLayout, both with grow, so the tabs and the series list
        // share the space that is left once the empty border is applied.
        JPanel panel = new JPanel(new CezanneMigLayout("center, fill"));
        panel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        
        panel.add(tabs, "grow");
        panel.add(seriesPanel, "grow");
        
        return panel;
    }
    
    /**
     * Creates a tabbed window for series configuration.
     *
     * @param componentMap   map for registering components
     * @return a tabbed window for series configuration
     */
    private JTabbedPane buildTabs(Hashtable componentMap) {
        // Each tab's content sits in a left-aligned flow panel, so it keeps its preferred size and
        // does not stretch. The merge tab uses a filling MigLayout instead, so its tree table can
        // grow.
        JPanel presentationPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        presentationPanel.add(buildWindowPanel(componentMap));
        
        JPanel seriesPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        seriesPanel.add(buildSortPanel());

        JPanel topogramPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        topogramPanel.add(buildTopogramPanel(componentMap));
        
        JPanel drawPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        drawPanel.add(buildScrollPanel());
        
        JPanel mergePanel = new JPanel(new CezanneMigLayout("left, fill"));
        mergePanel.add(buildMergePanel(), "grow");
        
        // The tabs are added in a different order from the build order above: the misc tab is
        // built fourth but added last.
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(resources.getString("seriespresentation"), null, presentationPanel);
        tabs.addTab(resources.getString("seriesseries"), null, seriesPanel);
        tabs.addTab(resources.getString("seriesoverlay"), null, topogramPanel);
        tabs.addTab(resources.getString("seriesmergeseries"), null, mergePanel);
        tabs.addTab(resources.getString("seriesmisc"), null, drawPanel);

        return tabs;
    }

    /**
     * Builds a series combo box.
     *
     * @param componentMap   map for registering components
     * @return a series combo box
     */
    private JComboBox buildSeriesCombo(Hashtable componentMap) {

        // Series description combo box.
        seriesDescriptionCombo = new JComboBox(viewerContext.getSeriesDescriptions());
        // At most eight rows are shown before the dropdown scrolls. The width is fixed at 240
        // pixels while the preferred height is kept.
        seriesDescriptionCombo.setMaximumRowCount(8);
        seriesDescriptionCombo.setPreferredSize(new Dimension(240, seriesDescriptionCombo.getPreferredSize().height));
        // The combo is editable, so a description can be typed as well as picked. Turning off drag
        // on the editor lets the series list's drag handling work without the text field taking
        // part.
        seriesDescriptionCombo.setEditable(true);
        ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).setDragEnabled(false);
        seriesDescriptionCombo.setToolTipText(resources.getString("asteriskdesc"));
        // The context's item listener and the AcceptOnSelectListener added below both receive
        // every selection change.
        seriesDescriptionCombo.addItemListener(viewerContext.getItemListener());
        // In bypass mode the editor accepts only the characters listed in the FilteredDocument;
        // otherwise a LengthLimitDocument caps the text at 64 characters. The document listener is
        // attached after this swap, because a listener on the editor's earlier document would no
        // longer hear edits.
        if (!CharsetBypass.isBypass()) {
            ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).setDocument(new LengthLimitDocument(64));
        } else {
            ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).setDocument(
                    new FilteredDocument("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?", false, 64));
        }
        ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).getDocument().addDocumentListener(viewerContext.getDocumentListener());
        // Registered under this key so the editor framework can reach the combo.
        componentMap.put("LABEL_HP_SERIES_SERIES_DESCRIPTION", seriesDescriptionCombo);
        
        ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).addKeyListener(new AcceptOnEnterListener(this));        
        // Choosing an entry, or pressing Enter in the editor (key char 10 in the key listener
        // above), fires the CMD_HP_SERIES_ACCEPTSERIES action, the same command the Accept button
        // beside the combo is created from.
        seriesDescriptionCombo.addItemListener(new AcceptOnSelectListener(this));

        return seriesDescriptionCombo;
    }
           
    /**
     * Builds presentation panel.
     *
     * @param componentMap   map for registering components
     * @return presentation panel
     */
    private JPanel buildWindowPanel(Hashtable componentMap) {
        
        // Stacks the option rows vertically, in the order they are added below.
        JPanel panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));

        // zoom
        JPanel zoomFactorPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        // The zoom checkbox comes first, followed by a five-column value field that its
        // FilteredDocument limits to digits, minus, point and comma.
        zoomFactorPanel.add(resources.createCheckBox("CMD_HP_ZOOM"));
        JTextField textfield;
        zoomFactorPanel.add(resources.createLabel("LABEL_HP_ZOOMVALUE"));
        zoomFactorPanel.add(textfield = new JTextField(5));
        componentMap.put("TF_ZOOM", textfield);
        textfield.setDocument(new FilteredDocument("0123456789-.,", 6));
        textfield.getDocument().addDocumentListener(viewerContext.getDocumentListener());

        // center
        JPanel windowPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        // A label made of spaces indents the center and width fields under the window combo that
        // precedes them.
        windowPanel.add(new JLabel("   "));
        JLabel label;
        windowPanel.add(label = new JLabel(resources.getString("LABEL_HP_WINCENTER.NAME")));
        componentMap.put("LABEL_HP_WINCENTER", label);
        windowPanel.add(textfield = new JTextField(4));
        componentMap.put("TF_WINCENTER", textfield);
        textfield.setDocument(new FilteredDocument("0123456789-.,", 8));
        textfield.getDocument().addDocumentListener(viewerContext.getDocumentListener());
        windowPanel.add(label = resources.createLabel("LABEL_HP_HISTOPERCENT"));
        // The HISTOPERCENT label is created twice and registered under two keys, because a Swing
        // component can have only one parent and both the center and the width rows need one.
        componentMap.put("LABEL_HP_HISTOPERCENT1", label);
        windowPanel.add(new JLabel("  "));

        // width
        windowPanel.add(label = new JLabel(resources.getString("LABEL_HP_WINWIDTH.NAME")));
        componentMap.put("LABEL_HP_WINWIDTH", label);
        windowPanel.add(textfield = new JTextField(4));
        componentMap.put("TF_WINWIDTH", textfield);
        textfield.setDocument(new FilteredDocument("0123456789-.,", 8));
        textfield.getDocument().addDocumentListener(viewerContext.getDocumentListener());
        windowPanel.add(label = resources.createLabel("LABEL_HP_HISTOPERCENT"));
        componentMap.put("LABEL_HP_HISTOPERCENT2", label);

        // window panel
        String[] windowValues = {"CMD_HP_WINDOW.NAME", "CMD_HP_WINDOWOFFSET.NAME", "CMD_HP_WINUSEPIXRANGE.NAME", "CMD_HP_WINUSEOPTIMIZEDWINDOW.NAME", "CMD_HP_HISTO.NAME", "CMD_HP_BYWINDOWINDEX.NAME", "CMD_HP_BYWINDOWNAME.NAME"};
        // The combo values are resource keys. The combo is stored in windowCombo as it is passed
        // in, and its panel is added before windowPanel so that the center and width fields appear
        // below it.
        panel.add(panelFactory.createComboPanel("CMD_HP_WINDOW", windowCombo = new JComboBox(), windowValues, 0));
        panel.add(windowPanel);

        // voi panel
        JPanel voiPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        voiPanel.add(new JLabel("   "));
        voiPanel.add(label = new JLabel(resources.getString("LABEL_HP_VOI.NAME")));
        componentMap.put("LABEL_HP_VOI", label);
        voiPanel.add(textfield = new JTextField(4));
        componentMap.put("TF_VOI", textfield);
        textfield.setDocument(new FilteredDocument("0123456789-.,", 8));
        textfield.getDocument().addDocumentListener(viewerContext.getDocumentListener());
        String[] voiLutValues = {"CMD_HP_BYVOILUTINDEX.NAME", "CMD_HP_BYVOILUTNAME.NAME"};
        // Same pattern as the window combo: the VOI choice comes first, then the indented VOI
        // index field.
        panel.add(panelFactory.createComboPanel("CMD_HP_VOI", voiLutCombo = new JComboBox(), voiLutValues, 0));
        panel.add(voiPanel);

        // pseudocolor
        int pseudocolorNum = PseudoColorLUT.getPaletteCount();
        String[] pseudoColorValues = new String[pseudocolorNum];
        for (int i = 0; i < pseudocolorNum; i++) {
            pseudoColorValues[i] = "pseudocolor" + i;
        }
        panel.add(panelFactory.createComboPanel("CMD_HP_PSEUDOCOLORPALETTE", pseudocolorCombo = new JComboBox(), pseudoColorValues, 0));

        // window shape
        panel.add(panelFactory.createComboPanel("CMD_HP_WINDOWSHAPE", windowShapeCombo = new JComboBox(), new String[]{"linear", "sigmoid", "logarithmic", "inverselogarithmic"}, 0));

        // window method
        panel.add(panelFactory.createComboPanel("CMD_HP_WINDOWMETHOD", windowMethodCombo = new JComboBox(), new String[]{"absoluteWindow", "relOffsetWindow", "percentalWindow"}, 0));

        // options
        panel.add(panelFactory.createLabeledPanel("CMD_HP_IGNOREPLUT"));
        panel.add(panelFactory.createLabeledPanel("CMD_HP_IGNOREPIXELPADDINGVALUE"));
        panel.add(panelFactory.createEnabledPanel("CMD_HP_INVERT"));

        panel.add(zoomFactorPanel);

        // alignment combo
        JPanel alignmentPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 30, 0));
        // This row uses a horizontal gap of 30 instead of the 5 used by the other flow rows.
        alignmentPanel.add(panelFactory.createComboPanel("CMD_HP_CUSTOM_IMAGE_ALIGNMENT", this.alignmentCombo = new JComboBox(),
                new String[]{"centered", "left", "right", "top", "bottom", "topleft", "topright", "bottomleft", "bottomright"},
                0));
        panel.add(alignmentPanel);

        // shutter
        panel.add(panelFactory.createLabeledPanel("CMD_HP_IGNORESHUTTER"));

        return panel;
    }

    /**
     * Builds sort panel.
     *
     * @return sort panel
     */
    protected JPanel buildSortPanel() {
        
        // The sort tab stacks, from top to bottom: the separate-series combo, the sort-order row,
        // and two option rows.
        JPanel panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));

        // sort order
        JPanel sortingPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        // The enable checkbox shares a row with the ascending and descending radio buttons.
        sortingPanel.add(resources.createCheckBox("CMD_HP_SORTENABLED"));

        // create buttonGroup for radio buttons
        ButtonGroup buttonGroup = new ButtonGroup();

        // Ascending starts selected, and the ButtonGroup keeps exactly one direction chosen. Both
        // buttons report to the context's action listener.
        JRadioButton radioButton = new JRadioButton();
        radioButton.addActionListener(viewerContext.getActionListener());
        radioButton.setText(resources.getString("CHOICE_ASCENDING"));
        radioButton.setSelected(true);
        components.put("CMD_HP_SORTENABLEDCHOICE_ASCENDING", radioButton);
        buttonGroup.add(radioButton);
        sortingPanel.add(radioButton);
        // The variable is reused for the second button; the first button stays registered under
        // its own key.
        radioButton = new JRadioButton();
        radioButton.addActionListener(viewerContext.getActionListener());
        radioButton.setText(resources.getString("CHOICE_DESCENDING"));
        components.put("CMD_HP_SORTENABLEDCHOICE_DESCENDING", radioButton);
        buttonGroup.add(radioButton);
        sortingPanel.add(radioButton);

        // The two fixed choices come first, so any tag filter names are appended after them. With
        // two filters the combo ends up with four entries, and the filters are at indices 2 and 3.
        panel.add(panelFactory.createComboPanel("CMD_HP_SEPARATEMRSERIES", sortCombo = new JComboBox(), new String[]{"CHOICE_ACQTECHN", "CHOICE_TIMESEQ"}, 0));
        List tagFilterList = viewerContext.getViewerModel().getSeriesTagFilters();

        // A null or empty filter list leaves only the two fixed choices.
        if ((tagFilterList != null) && (!tagFilterList.isEmpty())) {
            for (int i = 0; i < tagFilterList.size(); i++) {
                SeriesTagFilter stf = (SeriesTagFilter) tagFilterList.get(i);
                sortCombo.addItem(stf.getName());
            }
        }
        // Added after the combo panel, so the sort-order row appears below the separate-series
        // choice.
        panel.add(sortingPanel);
        panel.add(panelFactory.createLabeledPanel("CMD_HP_SORTIMGLOC"));
        panel.add(panelFactory.createLabeledPanel("CMD_HP_SORTNOACQNO"));
        

        return panel;
    }

    /**
     * Builds topogram panel.
     *
     * @param componentMap   map for registering components
     * @return topogram panel
     */
    private JPanel buildTopogramPanel(Hashtable componentMap) {

        JPanel panel = new JPanel();
        panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));

        // Used as the preferred height of the topogram description combo.
        int height = 22;

        // label
        JPanel top = new JPanel(new AlignedFlowLayout(FlowLayout.LEFT, 5, 0));
        top.add(resources.createCheckBox("CMD_HP_TOPOGRAMM"));

        // panel for indent between label and the radio buttons
        JPanel p2 = new JPanel(new AlignedFlowLayout(FlowLayout.LEFT, 5, 0));
        // A label made of spaces indents the radio-button block under the topogram checkbox.
        p2.add(new JLabel("   "));

        // create panel for buttons
        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.setLayout(new CezanneBoxLayout(radioButtonPanel, BoxLayout.Y_AXIS));

        // radio buttons
        JPanel pi1 = new JPanel(new AlignedFlowLayout(FlowLayout.LEFT, 0, 0));
        JRadioButton radioButton;
        // There are three topogram sources. Disabled and IHE share the first row; from-series gets
        // a second row, which also holds its description and index fields. The ButtonGroup below
        // allows only one of the three at a time.
        pi1.add(radioButton = resources.createRadioButton("CMD_HP_TOPODISABLED"));
        JRadioButton iheRadioButton;
        pi1.add(iheRadioButton = resources.createRadioButton("CMD_HP_TOPOIHE"));
        JPanel pi2 = new JPanel(new AlignedFlowLayout(FlowLayout.LEFT, 0, 0));
        JRadioButton seriesRadioButton;
        pi2.add(seriesRadioButton = resources.createRadioButton("CMD_HP_TOPOFROMSERIES"));
        // create buttonGroup for radio buttons
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(iheRadioButton);
        buttonGroup.add(seriesRadioButton);
        buttonGroup.add(radioButton);

        // grid for series description and image index
        JPanel grid = new JPanel();
        grid.setLayout(new SpringLayout());

        // series description combo box
        grid.add(resources.createLabel("LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION"));
        // Reassigns the shared seriesDescriptionCombo field, but buildSeriesCombo later replaces
        // it with its own combo. This combo gets the same document setup but no accept listeners,
        // and it is reached through the key registered below.
        seriesDescriptionCombo = new JComboBox(viewerContext.getSeriesDescriptions());
        seriesDescriptionCombo.setMaximumRowCount(8);
        seriesDescriptionCombo.setEditable(true);
        seriesDescriptionCombo.setPreferredSize(new Dimension(180, height));
        grid.add(seriesDescriptionCombo, BorderLayout.CENTER);
        seriesDescriptionCombo.setToolTipText(resources.getString("asteriskdesc"));
        if (!CharsetBypass.isBypass()) {
            ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).setDocument(new LengthLimitDocument(64));
        } else {
            ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).setDocument(
                    new FilteredDocument("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?", false, 64));
        }
        ((JTextField) seriesDescriptionCombo.getEditor().getEditorComponent()).getDocument().addDocumentListener(viewerContext.getDocumentListener());
        componentMap.put("LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION", seriesDescriptionCombo);

        // image index text field
        grid.add(resources.createLabel("LABEL_HP_TOPOGRAMM_IMAGE_INDEX"));
        JTextField indexTextField = new JTextField(4);
        grid.add(indexTextField);
        componentMap.put("LABEL_HP_TOPOGRAMM_IMAGE_INDEX", indexTextField);
        // Only digits are accepted, so the image index can never be negative or fractional.
        indexTextField.setDocument(new FilteredDocument("0123456789", 4));
        indexTextField.getDocument().addDocumentListener(viewerContext.getDocumentListener());

        // lay out the grid
        SpringGridUtil.layoutGrid(grid, 2, 2, 5, 1, 5, 1);

        // The grid is placed in the second radio row, next to the from-series button it belongs
        // to.
        pi2.add(grid);

        // build radio button panel
        radioButtonPanel.add(pi1);
        radioButtonPanel.add(pi2);

        // add to panel
        p2.add(radioButtonPanel);
        panel.add(top);
        panel.add(p2);
        // The image locator visibility option is added as the last row, below the topogram
        // choices.
        panel.add(panelFactory.createVisibilityPanel("CMD_HP_IMAGELOCATOR"));

        return panel;
    }

    /**
     * Builds panel for merge series support.
     *
     * @return panel for merge series support
     */
    private JPanel buildMergePanel() {
        // The merge tab has the tree table and add/delete buttons in a growing column, with the
        // move/remove buttons docked at the east edge.
        JPanel panel = new JPanel(new CezanneMigLayout("center, fill"));
        
        // This local variable shadows the field, but createMergeTable also stores the same table
        // in this.mergeTable.
        TreeTable3 mergeTable = createMergeTable();
        JScrollPane scroll = new JScrollPane(mergeTable);
        
        JButton buttonMoveSeries = resources.createButton("CMD_HP_MERGE_MOVE_SERIES");
        JButton buttonRemoveSeries = resources.createButton("CMD_HP_MERGE_REMOVE_SERIES");
        
        // These buttons are not focusable, so clicking them leaves focus, and with it the tree
        // selection the commands act on, in the table.
        buttonMoveSeries.setFocusable(false);
        buttonRemoveSeries.setFocusable(false);
        
        // buttons
        JPanel buttonMov = new JPanel(new CezanneMigLayout("center, filly"));
        JPanel buttonPan = new JPanel(new CezanneMigLayout("center, wrap 1, gap 1"));
        buttonPan.add(buttonMoveSeries, "");
        buttonPan.add(buttonRemoveSeries, "");
        buttonMov.add(buttonPan);
        
        JPanel TablePan = new JPanel(new CezanneMigLayout("center, wrap 1, fill"));
        TablePan.add(scroll, "grow");
        
        mergeTitleField = new JTextField();
        mergeTitleField.setEditable(true);
        mergeTitleField.setColumns(12);
        // The title field's document listener sends typed names back through this panel;
        // MergeTreeSelectionListener fills the field when a merged series is selected.
        mergeTitleField.getDocument().addDocumentListener(new SeriesNameDocumentListener(this));
        
        // mergeSeriesName
        JPanel serNam = new JPanel(new CezanneFlowLayout(FlowLayout.LEADING, 5, 0));
        serNam.add(mergeTitleField);
        // buttons add/delete a serie
        JPanel serAdDe = new JPanel(new CezanneFlowLayout(FlowLayout.LEADING, 5, 0));
        JButton buttonAddSeries = resources.createButton("CMD_HP_MERGE_SERIES_ADD_SERIES");
        buttonAddSeries.setFocusable(false);
        JButton buttonDeleteSeries = resources.createButton("CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES");
        buttonDeleteSeries.setFocusable(false);
        serAdDe.add(buttonAddSeries);
        serAdDe.add(buttonDeleteSeries);
        TablePan.add(serAdDe, "growx");
        
        // The merge commands stay disabled until a tree selection enables them.
        setMergeButtonsEnabled(false);
        
        panel.add(TablePan, "grow");
        panel.add(buttonMov, "dock east, growx 0");
        return panel;
    }

    /**
     * Builds mouse draw panel.
     *
     * @return mouse draw panel
     */
    private JPanel buildScrollPanel() {
        
        // The misc tab holds a single option: whether the mouse wheel scrolls the document.
        JPanel drawPanel = new JPanel();
        drawPanel.setLayout(new CezanneBoxLayout(drawPanel, BoxLayout.Y_AXIS));

        drawPanel.add(panelFactory.createLabeledPanel("CMD_HP_MOUSEWHEELSCROLLSDOCUMENT"));
        
        return drawPanel;
    }



    /**
     * Builds a boxed series list panel.
     *
     * @param componentMap   map for registering components
     * @return a boxed series list panel
     */
    private JPanel buildSeriesListPanel(Hashtable componentMap) {        

        JPanel seriesListPanel = resources.createTitledPanel("LABEL_HP_SERIES_LIST");
        // panel for lead list
        seriesListPanel.setLayout(new CezanneMigLayout("center, fill"));
        JComboBox seriesCombo = buildSeriesCombo(componentMap);
        JButton AcceptSeries = resources.createButton("CMD_HP_SERIES_ACCEPTSERIES");
        AcceptSeries.setFocusable(false);
        // The combo and the Accept button share row 0. The combo takes the spare width, and the
        // button joins the size group "buttons" with the Remove button in row 1, so both buttons
        // get the same size.
        seriesListPanel.add(seriesCombo, "cell 0 0, growx, gp 100, top, pushx");
        seriesListPanel.add(AcceptSeries, "cell 1 0, sg buttons, gp 0, grow 0 0, top");
        
        // One series is selected at a time. Drags use the shared handler, selection changes go to
        // the hanging context, and a double click adds the selected series to the merge tree.
        seriesList = new JList(viewerContext.getSeriesListModel());
        seriesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        seriesList.setDragEnabled(true);
        seriesList.setTransferHandler(transferHandler);
        seriesList.addListSelectionListener(new SeriesSelectionListener(this));
        seriesList.addMouseListener(new SeriesDoubleClickListener(this));
        
        JScrollPane scroller = new JScrollPane(seriesList);
        scroller.setBorder(CezanneBorderFactory.createEmptyBorder(0, 5, 5, 5));
        JButton RemoveSeries = resources.createButton("CMD_HP_SERIES_REMOVESERIES");
        RemoveSeries.setFocusable(false);
        
        seriesListPanel.add(scroller, "cell 0 1, grow, gp 100, push");
        seriesListPanel.add(RemoveSeries, "cell 1 1, grow 0 0, gp 0, sg buttons, top");
        
        return seriesListPanel;
    }
    
    /**
     * Creates a table with specialized structure for merge series configuration
     * support.
     *
     * @return a table with specialized structure for merge series configuration
     *         support
     */
    private TreeTable3 createMergeTable() {
    	
        // The tree model is kept in a field so setSeriesData and resetTree can swap the root.
        treeModel = new MergedSeriesTreeModel();
        mergeTable = new TreeTable3(treeModel);
        // The root is hidden, so each merged series appears as a top-level row.
        mergeTable.getTree().setRootVisible(false);
        mergeTable.setFillsViewportHeight(true);
        mergeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // no header.
        mergeTable.setTableHeader(null);
        mergeTable.setIntercellSpacing(new Dimension(0, 0));
        
        // Drag also starts from the table, through the same handler the series list uses.
        mergeTable.setDragEnabled(true);
        mergeTable.setTransferHandler(transferHandler);
        
        // Extra column for the edit button.
        int EXT_COL = 2 * ResourceManager.getResources(ResourceKey.VB_HANGING_PROTOCOL).createButton("HP_MERGE_SERIES_EDIT").getIcon().getIconWidth();
        MergedSeriesCellRenderer MSCRend = new MergedSeriesCellRenderer();
        // Column 1 is fixed at twice the width of the edit button's icon; a 16-pixel icon, for
        // example, gives a 32-pixel column. MergedSeriesCellRenderer draws it, and
        // MergeTableMouseListener opens the editor when this column is pressed.
        mergeTable.getColumnModel().getColumn(1).setPreferredWidth(EXT_COL);
        mergeTable.getColumnModel().getColumn(1).setMaxWidth(EXT_COL);
        mergeTable.getColumnModel().getColumn(1).setResizable(false);
        mergeTable.getColumnModel().getColumn(1).setCellRenderer(MSCRend);
        mergeTable.getTree().addTreeSelectionListener(new MergeTreeSelectionListener(this));
        mergeTable.addMouseListener(new MergeTableMouseListener(this));
        
        // The table starts with an empty group node as its root, around MergedSeries(0);
        // setSeriesData and resetTree build the same kind of root.
        MergedSeries rootSeries = new MergedSeries(0);
        MergedSeriesGroupNode emptyRoot = new MergedSeriesGroupNode(rootSeries);
        treeModel.setRoot(emptyRoot);
        
        return mergeTable;
    }



    /**
     * Gives the window options.
     *
     * @return the windowCombo
     */
    public JComboBox getWindowCombo() {
        // Like the other widget getters, this returns null until createPanel has built the tab
        // that creates the widget.
        return windowCombo;
    }

    /**
     * Gives the voi options.
     *
     * @return the voiLutCombo
     */
    public JComboBox getVoiLutCombo() {
        return voiLutCombo;
    }

    /**
     * Gives the color options.
     *
     * @return the pseudocolorCombo
     */
    public JComboBox getPseudocolorCombo() {
        return pseudocolorCombo;
    }

    /**
     * Gives the window method options.
     *
     * @return the windowMethodCombo
     */
    public JComboBox getWindowMethodCombo() {
        return windowMethodCombo;
    }

    /**
     * Gives the window shape options.
     *
     * @return the windowShapeCombo
     */
    public JComboBox getWindowShapeCombo() {
        return windowShapeCombo;
    }


    /**
     * Gives the sorting options.
     *
     * @return the sortCombo
     */
    public JComboBox getSortCombo() {
        return sortCombo;
    }

    /**
     * Gives the series list.
     *
     * @return seriesList
     */
    public JList getSeriesList() {
        return seriesList;
    }

    /**
     * Gives the alignment options.
     *
     * @return the alignmentCombo
     */
    public JComboBox getAlignmentCombo() {
        return this.alignmentCombo;
    }
    
    /**
     * Gives the merge table.
     *
     * @return table of merge series.
     */
    public TreeTable3 getMergeTable() {
        return mergeTable;
    }
    
    /**
     * Gives the title field for merge series name.
     *
     * @return merge series name
     */
    public JTextField getMergeTitleField() {
        return mergeTitleField;
    }
    
    /**
     * Gives merge series structure.
     *
     * @return list of merge series
     */
    public List<MergedSeries> getMergedSeries() {
        // The root is cast to MergedSeriesNode, and its collectMergedSeries gathers the list that
        // describes the whole merge structure.
        MergedSeriesNode outRoot = (MergedSeriesNode) mergeTable.getTree().getRootNode();
        List<MergedSeries> series = outRoot.collectMergedSeries();
        return series;
    }
    
    /**
     * Sets merge series and parse to table.
     *
     * @param mergeSeries   merge series
     */
    public void setSeriesData(List<MergedSeries> mergeSeries) {
        
        // This local variable named mergeTable holds the tree and shadows the field;
        // this.mergeTable is the table. A fresh root is always built, so earlier content is
        // replaced and not merged.
        AutoscrollTree mergeTable = this.mergeTable.getTree();
        MergedSeries rootSeries = new MergedSeries(0);
        MergedSeriesGroupNode emptyRoot = new MergedSeriesGroupNode(rootSeries);
        if ((mergeSeries != null) && (!mergeSeries.isEmpty())){
            for (MergedSeries series : mergeSeries) {
                // For each merged series, its own name goes back into the series list and the
                // names it contains are taken out. For example, a merged series "Combined" holding
                // "A" and "B" adds "Combined" and removes "A" and "B". addSeries skips names
                // already present, and removeSeries ignores names that are missing.
                emptyRoot.addChild(new MergedSeriesGroupNode(series));
                // restore deleted series in LeadList
                addSeries(series.getName());
                // remove contained series from LeadList
                List seriesList = series.getSeriesNames();
                if ( (seriesList != null) && (!seriesList.isEmpty())) {
                    for (String childSeries : (List<String>) seriesList) {
                        removeSeries(childSeries);
                    }
                }
            }
            // The model is reloaded and expanded before selecting, so the first row exists.
            // Selecting the first merged series fires MergeTreeSelectionListener, which fills the
            // title field and enables the merge commands.
            treeModel.setRoot(emptyRoot);
            
            mergeTable.reload();
            mergeTable.expandAll(true);
           
            this.mergeTable.repaint();
            TreeNode actualNode = mergeTable.getRootNode().getChildAt(0);
            TreePath tpath = CriterionNode.getTreePath(actualNode);
            mergeTable.setSelectionPath(tpath);
        }
        else {
            
            // With no data the tree is reset to the empty root and the title field is cleared. The
            // first child is selected only if the root has one.
            treeModel.setRoot(emptyRoot);
            mergeTitleField.setText("");
            
            mergeTable = this.mergeTable.getTree();
            mergeTable.reload();
            mergeTable.expandAll(true);
            if ( (mergeTable.getRootNode().getChildCount()) > 0) {
            	TreeNode actualNode = mergeTable.getRootNode().getChildAt(0);
                
                TreePath tpath = CriterionNode.getTreePath(actualNode);
                mergeTable.setSelectionPath(tpath);
            }
            
        }
    }
    
    /**
     * Removes series from LeadList.
     *
     * @param series   series name
     */
    public void removeSeries(String series){
        
        // removeElement matches through LeadItem's equals, so the new item built from the name
        // stands in for the entry already in the list.
        DefaultListModel leadModel = (DefaultListModel) this.seriesList.getModel();
        HangingContext.LeadItem newItem = new HangingContext.LeadItem();
        newItem.setName(series);
        if (leadModel.contains(newItem)) {
            leadModel.removeElement(newItem);
            // After a removal, the editor shows the name of the last remaining entry, or empty
            // text when the list is now empty. Selecting the last index then fires
            // SeriesSelectionListener whenever an entry is left to select.
            int lastPos = leadModel.getSize() - 1;
            if (lastPos >= 0) {
            	HangingContext.LeadItem leadEntry = (HangingContext.LeadItem) ((DefaultListModel) this.seriesList.getModel()).get(leadModel.getSize() - 1);
                String lastSeriesName = leadEntry.getName();
                ((JTextField) this.seriesDescriptionCombo.getEditor().getEditorComponent()).setText(lastSeriesName);
            } 
            else {
                ((JTextField) this.seriesDescriptionCombo.getEditor().getEditorComponent()).setText("");
            }
            this.seriesList.setSelectedIndex(leadModel.getSize()-1);
            this.seriesList.repaint();
        }
    }
    
    /**
     * Enables or disables merge series buttons.
     *
     * @param enabled - true if commands should be enabled, else false
     */
    public void setMergeButtonsEnabled (boolean enabled) {
        // The three merge commands are switched together here; MergeTreeSelectionListener then
        // disables whichever one does not fit the selected node.
        viewerContext.setCommandEnabled("CMD_HP_MERGE_MOVE_SERIES", enabled);
        viewerContext.setCommandEnabled("CMD_HP_MERGE_REMOVE_SERIES", enabled);
        viewerContext.setCommandEnabled("CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES", enabled);
    }
    
    /**
     * Enables or disables the hanging protocol commands.
     *
     * @param enabled - true if commands should be enabled, else false
     */
    public void setCommandsEnabled (boolean enabled) {
        viewerContext.setAllCommandsEnabled(enabled);
    }
    
    /**
     * Adds currently selected series to edited MergedSeries.
     */
    public void editMergedSeries() {
        // Same controller call as a double click in the series list.
        controller.addSelectedSeries();
    }
    
    /**
     * Removes currently selected series from edited MergedSeries.
     */
    public void refreshMergedSeries() {
        controller.removeSelectedSeries();
    }    
    
    /**
     * Resets merge series configurator's tree.
     */
    public void resetTree() {
        mergeTable.getTree();
        // Discards the whole merge structure by installing a new empty root and reloading the
        // tree.
        MergedSeries rootSeries = new MergedSeries(0);
        MergedSeriesGroupNode emptyRoot = new MergedSeriesGroupNode(rootSeries);
        treeModel.setRoot(emptyRoot);
        mergeTable.getTree().reload();
    }
    /**
     * Selects node in AutoscrollTree.
     *
     * @param tree AutoscrollTree
     * @param node MergedSeriesNode which should be selected
     */
    public void selectAndScroll(AutoscrollTree tree, MergedSeriesNode node) {
        // The tree is reloaded and expanded before the path is computed, so the node has a visible
        // row that can be scrolled to and selected. The selection fires
        // MergeTreeSelectionListener.
        tree.invalidate();
        tree.reload();
        tree.expandAll(true);
        TreePath path = TreeTableUtil.getTreePath(node);
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
    }
    
    /**
     * Adds series to LeadList.
     *
     * @param series   series name
     */
    public void addSeries(String series){
        HangingContext.LeadItem item = new HangingContext.LeadItem();
        item.setName(series);
        DefaultListModel listModel = (DefaultListModel) seriesList.getModel();
        // Duplicates are ignored. A new entry is appended and selected, which fires
        // SeriesSelectionListener and passes the entry to the hanging context.
        if (!listModel.contains(item)) {
            listModel.addElement(item);
            seriesList.setSelectedIndex(listModel.getSize() -1);
            this.seriesList.repaint();
        }
    }
}
