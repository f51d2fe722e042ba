/*
 * Builds the series section of the hanging protocol editor as a Swing panel: five tabs
 * (presentation, series ordering, overlay, merged series, miscellaneous) shown beside a series
 * selection panel produced by MergedSeriesPanel. Window, topogram and zoom controls are registered
 * under string keys in the map passed to buildPanel. The sort radio buttons go into the controlMap
 * given at construction, and ProtocolFormFactory builds the generic option rows. The merge tab
 * holds a tree table of merged series whose root is replaced by setMergedSeries or clearMergeTree;
 * loading merged series also adds each merged name to the series list and removes the series it
 * absorbs. buildPanel must run before any method that touches panelBuilder, the combos or the
 * merge tree, because they are created there.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SpringUtilities;
import com.fenvonor.jiveX.tools.swing.tree.AutoscrollTree;
import com.fenvonor.jiveX.tools.swing.treetable.ListTreeTable;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableUtils;
import com.fenvonor.jiveX.viewer.components.hanging.FilteredDocument;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolEditor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolGUIStateUpdater;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSlot;
import com.fenvonor.jiveX.viewer.components.hanging.ProtocolFormFactory;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;
import com.fenvonor.jiveX.viewer.components.hanging.tree.commands.ProtocolTreeActions;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.HangingTreeModel;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeries;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model.MergedSeriesMenu;
import com.fenvonor.jiveX.viewer.components.util.SpacedFlowLayout;
import com.fenvonor.jiveX.viewer.model.TagMatcher;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Extends the base panel of the same simple name in the parent package; the resources and viewer
 * fields used throughout are inherited from it.
 */
public class HangingProtocolPanel extends com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolPanel {
    private JComboBox windowPresetCombo;
    private JComboBox voiCombo;
    private JComboBox pseudoColorCombo;
    private JComboBox windowMethodCombo;
    private JComboBox windowShapeCombo;
    private JComboBox separateSeriesCombo;
    private JComboBox imageAlignmentCombo;
    private JList<HangingProtocolSlot> seriesList;
    private JList<HangingProtocolSlot> secondSeriesList;
    private transient ProtocolFormFactory controlFactory;
    /**
     * Shared with the caller; createSeriesPanel stores the two sort radio buttons in it under the
     * command key joined with the choice key, such as CMD_HP_SORTENABLEDCHOICE_ASCENDING.
     */
    private transient Map controlMap;
    private TreeTable3 mergeTreeTable;
    private JTextField seriesNameField;
    /**
     * Built with this panel as its argument; startDrag and stopDrag delegate to its move and
     * remove operations on the selected series.
     */
    transient ProtocolTreeActions dragController = new ProtocolTreeActions(this);
    private HangingTreeModel mergeTreeModel;
    /**
     * Must exist before createMergeTree runs, because that method installs it on the tree table;
     * buildPanel therefore creates it first.
     */
    ProtocolTransferHandler transferHandler;
    /**
     * Created lazily on the first press in the edit column and reused afterwards; each press
     * rebinds it to the pressed node.
     */
    private transient MergedSeriesEditor mergedSeriesPopup;
    private JTabbedPane tabbedPane;
    private transient HangingProtocolGUIStateUpdater buttonStateController;
    protected final static Logger LOGGER = LoggerFactory.getInstance("jx.vb.hanging");
    private transient JPanel contentPanel;
    /**
     * Set in buildPanel; setPresetNames, removeSeriesFromList, getSeriesDescriptionText and
     * getComboBoxes read its combos and hit a null reference if called earlier.
     */
    private transient MergedSeriesPanel panelBuilder;

    /*
     * The matrix combos the editor dialog hands out (getMatrixFilterBox ... getMatrixGroupBox); no tab of this
     * panel builds them, so they stay unset.
     */
    private JComboBox matrixFilterBox;
    private JComboBox matrixBalanceBox;
    private JComboBox matrixAcqBox;
    private JComboBox matrixNextBox;
    private JComboBox matrixSortBox;
    private JComboBox matrixLayoutBox;
    private JComboBox matrixGroupBox;

    /**
     * The update manager is stored before buildPanel can run, because createMergePanel calls
     * setMergeButtonsEnabled, which uses it.
     */
    public HangingProtocolPanel(HangingProtocolEditor controller, ProtocolFormFactory controlFactory,
                                Map controlMap) {
        super(controller);
        this.controlFactory = controlFactory;
        this.controlMap = controlMap;
        this.buttonStateController = controller.getUpdateManager();

        // Both lists are built over the same object returned by the controller's getSeriesList;
        // addSeriesToList and removeSeriesFromList cast the first list's model to
        // DefaultListModel.
        setSeriesList(new JList<HangingProtocolSlot>(getController().getSeriesList()));
        setSecondSeriesList(new JList<HangingProtocolSlot>(getController().getSeriesList()));
    }

    /**
     * Creates the transfer handler first so the merge tree can install it, then the tabs, then the
     * MergedSeriesPanel builder. The returned panel holds only the tabs and the series selection
     * panel; the merged panel built here is kept in contentPanel and reached through
     * getContentPanel.
     */
    @Override
    public JPanel buildPanel(Map map) {
        transferHandler = new ProtocolTransferHandler(this);
        tabbedPane = createTabs(map);

        panelBuilder = new MergedSeriesPanel(this, resources);

        JPanel selectSeries = panelBuilder.createSeriesPanel();
        contentPanel = panelBuilder.createMergedPanel();

        // With MigLayout's fill and each child added with grow, both the tabs and the selection
        // panel take up the free space.
        final JPanel mainPanel = new JPanel(new CezanneMigLayout("center, fill"));
        mainPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        mainPanel.add(getTabbedPane(), "grow");
        mainPanel.add(selectSeries, "grow");
        return mainPanel;
    }

    /**
     * Each tab's content sits in a left-aligned flow panel, which keeps it at its preferred size.
     * The merge tab instead uses a filling MigLayout, so the tree table grows with the tab. Tab
     * titles are resource lookups.
     */
    private JTabbedPane createTabs(Map map) {
        final JPanel view = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        view.add(createWindowPanel(map));

        final JPanel series = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        series.add(createSeriesPanel());
        final JPanel canvas = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        canvas.add(createTopogramPanel(map));
        final JPanel misc = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        misc.add(createMousePanel());

        final JPanel mergeSeries = new JPanel(new CezanneMigLayout("left, fill"));
        mergeSeries.add(createMergePanel(), "grow");

        final JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(resources.getString("seriespresentation"), null, view);
        tabs.addTab(resources.getString("seriesseries"), null, series);
        tabs.addTab(resources.getString("seriesoverlay"), null, canvas);
        tabs.addTab(resources.getString("seriesmergeseries"), null, mergeSeries);
        tabs.addTab(resources.getString("seriesmisc"), null, misc);
        return tabs;
    }

    public JPanel getContentPanel () {
        return contentPanel;
    }

    /**
     * Replaces every entry of the MergedSeriesPanel combo model with the given names, in order; an
     * empty array leaves the combo empty. The model must be a DefaultComboBoxModel or the cast
     * throws, and buildPanel must already have run.
     */
    public void setPresetNames(String[] names) {
        final DefaultComboBoxModel model = (DefaultComboBoxModel) panelBuilder.getComboModel();
        model.removeAllElements();
        for (final String name : names) {
            model.addElement(name);
        }
    }

    /**
     * Builds the presentation tab top to bottom: window preset combo, center and width fields, the
     * VOI combo and field, then the pseudo color, shape and method combos, option rows, invert,
     * zoom, image alignment and the shutter option. Text fields and their labels are put into map
     * under TF_ and LABEL_ keys so the caller can reach them later.
     */
    private JPanel createWindowPanel(Map map) {
        final JPanel winPanel = new JPanel();

        final BoxLayout box = new CezanneBoxLayout(winPanel, BoxLayout.Y_AXIS);
        winPanel.setLayout(box);

        final JPanel winzoomPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        final JLabel labZoom = resources.createLabel("CMD_HP_ZOOM");
        winzoomPanel.add(labZoom);
        final JLabel labZoomValue = resources.createLabel("LABEL_HP_ZOOMVALUE");
        winzoomPanel.add(labZoomValue);

        final JTextField zoomTextField = new JTextField(5);
        winzoomPanel.add(zoomTextField);
        map.put("TF_ZOOM", zoomTextField);
        // The zoom document is a FilteredDocument over digits, minus, dot and comma with 6 as its
        // second argument, while the window and VOI fields use 8. Every field here also reports
        // edits through the viewer's shared text change listener.
        zoomTextField.setDocument(new FilteredDocument("0123456789-.,", 6));
        zoomTextField.getDocument().addDocumentListener(viewer.getTextChangeListener());

        final JPanel winsizePanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        final JLabel labelSpace0 = new JLabel("   ");
        winsizePanel.add(labelSpace0);
        final JLabel labelCenter = new JLabel(resources.getString("LABEL_HP_WINCENTER.NAME"));
        winsizePanel.add(labelCenter);
        map.put("LABEL_HP_WINCENTER", labelCenter);
        final JTextField textFieldCenter = new JTextField(4);
        winsizePanel.add(textFieldCenter);
        map.put("TF_WINCENTER", textFieldCenter);
        textFieldCenter.setDocument(new FilteredDocument("0123456789-.,", 8));
        textFieldCenter.getDocument().addDocumentListener(viewer.getTextChangeListener());

        // Both histogram percent labels come from the same resource key, so the map tells them
        // apart with the suffixes 1 and 2.
        final JLabel labelHisto1 = resources.createLabel("LABEL_HP_HISTOPERCENT");
        winsizePanel.add(labelHisto1);
        map.put("LABEL_HP_HISTOPERCENT1", labelHisto1);

        winsizePanel.add(new JLabel("  "));
        final JLabel labelWidth = new JLabel(resources.getString("LABEL_HP_WINWIDTH.NAME"));
        winsizePanel.add(labelWidth);
        map.put("LABEL_HP_WINWIDTH", labelWidth);
        final JTextField textFieldWidth = new JTextField(4);
        winsizePanel.add(textFieldWidth);
        map.put("TF_WINWIDTH", textFieldWidth);
        textFieldWidth.setDocument(new FilteredDocument("0123456789-.,", 8));
        textFieldWidth.getDocument().addDocumentListener(viewer.getTextChangeListener());
        final JLabel labelHisto2 = resources.createLabel("LABEL_HP_HISTOPERCENT");
        winsizePanel.add(labelHisto2);
        map.put("LABEL_HP_HISTOPERCENT2", labelHisto2);

        String[] presets =
                new String[]{"CMD_HP_WINDOW.NAME", "CMD_HP_WINDOWOFFSET.NAME", "CMD_HP_WINUSEPIXRANGE.NAME",
                        "CMD_HP_WINUSEOPTIMIZEDWINDOW.NAME",
                        "CMD_HP_HISTO.NAME", "CMD_HP_BYWINDOWINDEX.NAME", "CMD_HP_BYWINDOWNAME.NAME",
                        "CMD_HP_GLOBAL_HISTO.NAME"};

        windowPresetCombo = new JComboBox();

        // The factory receives the still-empty combo together with the key array; the field keeps
        // the combo so getWindowPresetCombo can return it.
        winPanel.add(controlFactory.createComboPanel("CMD_HP_WINDOW", windowPresetCombo, presets, 0));
        winPanel.add(winsizePanel);

        final JPanel voiPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        final JLabel labelSpace2 = new JLabel("   ");
        voiPanel.add(labelSpace2);
        final JLabel labelVoi = new JLabel(resources.getString("LABEL_HP_VOI.NAME"));
        voiPanel.add(labelVoi);
        map.put("LABEL_HP_VOI", labelVoi);
        final JTextField textFieldVoi = new JTextField(4);
        voiPanel.add(textFieldVoi);
        map.put("TF_VOI", textFieldVoi);
        textFieldVoi.setDocument(new FilteredDocument("0123456789-.,", 8));
        textFieldVoi.getDocument().addDocumentListener(viewer.getTextChangeListener());

        String[] voipresets = new String[]{"CMD_HP_BYVOILUTINDEX.NAME", "CMD_HP_BYVOILUTNAME.NAME"};

        voiCombo = new JComboBox();
        winPanel.add(controlFactory.createComboPanel("CMD_HP_VOI", voiCombo, voipresets, 0));

        winPanel.add(voiPanel);

        // One entry per palette known to PseudoColorLUT. Three palettes give "pseudocolor0" to
        // "pseudocolor2", and zero palettes give an empty list.
        final int paletteSize = PseudoColorLUT.getPaletteCount();
        final String palettes[] = new String[paletteSize];
        for (int i = 0; i < paletteSize; i++) {
            palettes[i] = "pseudocolor" + i;
        }

        pseudoColorCombo = new JComboBox();

        winPanel.add(controlFactory.createComboPanel("CMD_HP_PSEUDOCOLORPALETTE", pseudoColorCombo, palettes, 0));



        // The shape and method combos are filled the same way, from plain key arrays of four and
        // three entries.
        windowShapeCombo = new JComboBox();
        String[] shapes = new String[]{"linear", "sigmoid", "logarithmic", "inverselogarithmic"};
        winPanel.add(controlFactory.createComboPanel("CMD_HP_WINDOWSHAPE", windowShapeCombo, shapes, 0));

        windowMethodCombo = new JComboBox();
        String[] boundaries = new String[]{"absoluteWindow", "relOffsetWindow", "percentalWindow"};
        winPanel.add(controlFactory.createComboPanel("CMD_HP_WINDOWMETHOD", windowMethodCombo, boundaries, 0));



        winPanel.add(controlFactory.createPanel("CMD_HP_IGNOREPLUT"));
        winPanel.add(controlFactory.createPanel("CMD_HP_IGNOREPIXELPADDINGVALUE"));
        winPanel.add(controlFactory.createPanel("CMD_HP_IGNOREPALETTECOLORLUT"));

        winPanel.add(controlFactory.createEnabledPanel("CMD_HP_INVERT"));
        winPanel.add(winzoomPanel);

        // The alignment row uses a 30 pixel horizontal gap, while the rows above use 5; its array
        // gives nine positions.
        JPanel imgLocatorAlignPanel = new JPanel (new CezanneFlowLayout(FlowLayout.LEFT, 30, 0));
        imageAlignmentCombo = new JComboBox();
        imgLocatorAlignPanel.add(controlFactory.createComboPanel("CMD_HP_CUSTOM_IMAGE_ALIGNMENT", imageAlignmentCombo, new String[] {
                "centered",
                "left",
                "right",
                "top",
                "bottom",
                "topleft",
                "topright",
                "bottomleft",
                "bottomright"}, 0));
        winPanel.add(imgLocatorAlignPanel);
        winPanel.add(controlFactory.createPanel("CMD_HP_IGNORESHUTTER"));
        return winPanel;
    }

    /**
     * Builds the series tab: the separation combo first, then the sort direction row and two sort
     * option rows from the factory.
     */
    protected JPanel createSeriesPanel() {

        final JPanel seriesPanel = new JPanel();
        final BoxLayout box = new CezanneBoxLayout(seriesPanel, BoxLayout.Y_AXIS);
        seriesPanel.setLayout(box);

        final JPanel sortPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        JLabel lab = resources.createLabel("CMD_HP_SORTENABLED");
        sortPanel.add(lab);

        final ButtonGroup sabuttonGroup = new ButtonGroup();

        JRadioButton ascendingRadioButton = new JRadioButton();
        ascendingRadioButton.addActionListener(viewer.getActionListener());
        ascendingRadioButton.setText(resources.getString("CHOICE_ASCENDING"));
        // Ascending starts selected. The ButtonGroup keeps the two directions exclusive, and both
        // buttons fire the viewer's shared action listener.
        ascendingRadioButton.setSelected(true);
        controlMap.put("CMD_HP_SORTENABLEDCHOICE_ASCENDING", ascendingRadioButton);
        sabuttonGroup.add(ascendingRadioButton);
        sortPanel.add(ascendingRadioButton);

        JRadioButton descendingRadioButton = new JRadioButton();
        descendingRadioButton.addActionListener(viewer.getActionListener());
        descendingRadioButton.setText(resources.getString("CHOICE_DESCENDING"));
        controlMap.put("CMD_HP_SORTENABLEDCHOICE_DESCENDING", descendingRadioButton);
        sabuttonGroup.add(descendingRadioButton);
        sortPanel.add(descendingRadioButton);

        separateSeriesCombo = new JComboBox();
        String[] separationCriteria = new String[]{"CHOICE_ACQTECHN", "CHOICE_TIMESEQ"};

        seriesPanel.add(controlFactory.createComboPanel("CMD_HP_SEPARATEMRSERIES",separateSeriesCombo, separationCriteria,0));

        // Names of the viewer context's entries are appended after whatever the factory put into
        // the combo; each entry is cast to TagMatcher. A null or empty list adds nothing, and two
        // matchers named A and B add A then B.
        final List tagMatchers = viewer.getViewerContext().getEntries();
        if (tagMatchers != null && !tagMatchers.isEmpty()) {
            for (int a = 0; a < tagMatchers.size(); a++) {
                TagMatcher tagMatcher = (TagMatcher) tagMatchers.get(a);
                separateSeriesCombo.addItem(tagMatcher.getName());
            }
        }
        seriesPanel.add(sortPanel);
        seriesPanel.add(controlFactory.createPanel("CMD_HP_SORTIMGLOC"));
        seriesPanel.add(controlFactory.createPanel("CMD_HP_SORTNOACQNO"));
        return seriesPanel;
    }

    /**
     * Exposes the inherited resource lookup to other classes by key.
     */
    public String translate(String key) {
        return resources.getString(key);
    }

    /**
     * Builds the overlay tab: a topogram heading, then three exclusive radio buttons. Disabled and
     * IHE share one row; from-series has a second row followed by the series description and image
     * index grid. The image locator visibility row comes last.
     */
    private JPanel createTopogramPanel(Map map) {
        final JPanel canvas = new JPanel();
        final BoxLayout box = new CezanneBoxLayout(canvas, BoxLayout.Y_AXIS);
        canvas.setLayout(box);

        // Only the description combo uses this, giving it a preferred size of 180 by 22 pixels.
        final int panelHeight = 22;

        final JPanel topoPanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
        JLabel lab = resources.createLabel("CMD_HP_TOPOGRAMM");
        topoPanel.add(lab);

        final JPanel topogramSecondRow = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
        JLabel labelEmpty2 = new JLabel("   ");
        topogramSecondRow.add(labelEmpty2);
        JPanel Radiobuttons = new JPanel();
        Radiobuttons.setLayout(new CezanneBoxLayout(Radiobuttons, BoxLayout.Y_AXIS));

        JRadioButton topoIHE = resources.createRadioButton("CMD_HP_TOPOIHE");
        JRadioButton topoFromSeries = resources.createRadioButton("CMD_HP_TOPOFROMSERIES");
        JRadioButton topoFromDisabled = resources.createRadioButton("CMD_HP_TOPODISABLED");

        JPanel topoDis = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 0, 0));
        topoDis.add(topoFromDisabled);
        topoDis.add(topoIHE);

        JPanel topoSer = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 0, 0));
        topoSer.add(topoFromSeries);
        final ButtonGroup sabuttonGroup = new ButtonGroup();
        sabuttonGroup.add(topoIHE);
        sabuttonGroup.add(topoFromSeries);
        sabuttonGroup.add(topoFromDisabled);




        final JPanel toposerie = new JPanel();
        toposerie.setLayout(new SpringLayout());
        JLabel label = resources.createLabel("LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION");
        toposerie.add(label);
        // Editable combo over the viewer's series descriptions, showing up to 8 rows when open, so
        // the user can either pick a description or type one.
        JComboBox combo = new JComboBox(viewer.getSeriesDescriptions());
        combo.setMaximumRowCount(8);
        combo.setEditable(true);
        combo.setPreferredSize(new Dimension(180, panelHeight));
        toposerie.add(combo, BorderLayout.CENTER);
        combo.setToolTipText(resources.getString("asteriskdesc"));
        // Without the charset bypass the editor only gets a LengthLimitDocument of 64. With the
        // bypass it gets a FilteredDocument over the fixed character set below, also capped by the
        // argument 64.
        if (!CharsetBypass.isBypass()) {
            ((JTextField) combo.getEditor().getEditorComponent()).setDocument(new LengthLimitDocument(64));
        } else {
            ((JTextField) combo.getEditor().getEditorComponent()).setDocument(new FilteredDocument(
                    "0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?", false, 64));
        }

        ((JTextField) combo.getEditor().getEditorComponent()).getDocument().
                addDocumentListener(viewer.getTextChangeListener());
        // Callers find the combo under this LABEL_ key, and the image index field under the next
        // one.
        map.put("LABEL_HP_TOPOGRAMM_SERIES_DESCRIPTION", combo);

        final JLabel labelTopoNr = resources.createLabel("LABEL_HP_TOPOGRAMM_IMAGE_INDEX");
        toposerie.add(labelTopoNr);
        final JTextField topoNr = new JTextField(4);
        toposerie.add(topoNr);

        map.put("LABEL_HP_TOPOGRAMM_IMAGE_INDEX", topoNr);

        // The image index document is built from digits only, with 4 as its second argument.
        topoNr.setDocument(new FilteredDocument("0123456789", 4));
        topoNr.getDocument().addDocumentListener(viewer.getTextChangeListener());


        // The four children added to toposerie (label, combo, label, field) fill this grid of two
        // rows by two columns; adding or removing a child means changing the row or column count
        // as well.
        SpringUtilities.makeCompactGrid(toposerie, 2, 2, 5, 1, 5, 1);

        topoSer.add(toposerie);


        Radiobuttons.add(topoDis);
        Radiobuttons.add(topoSer);

        topogramSecondRow.add(Radiobuttons);
        canvas.add(topoPanel);
        canvas.add(topogramSecondRow);

        canvas.add(controlFactory.createVisibilityPanel("CMD_HP_IMAGELOCATOR"));

        return canvas;
    }

    /**
     * Lays out the merge tab: the scrollable tree table with the add and remove-merged buttons
     * below it, and the move and remove buttons docked east. The button resource keys match the
     * action keys that setMergeButtonsEnabled and the tree selection listener switch.
     */
    private JPanel createMergePanel() {
        JPanel panel = new JPanel(new CezanneMigLayout("center, fill"));
        mergeTreeTable = createMergeTree();
        JScrollPane scrollPanel = new JScrollPane(mergeTreeTable);

        JButton add = resources.createButton("CMD_HP_MERGE_MOVE_SERIES");
        JButton remove = resources.createButton("CMD_HP_MERGE_REMOVE_SERIES");
        // Non-focusable buttons leave keyboard focus where it was, for example in the tree table,
        // when clicked.
        add.setFocusable(false);
        remove.setFocusable(false);

        JPanel toolPanel = new JPanel(new CezanneMigLayout("center, filly"));
        JPanel innerPanel = new JPanel (new CezanneMigLayout("center, wrap 1, gap 1"));
        innerPanel.add(add, "");
        innerPanel.add(remove,"");
        toolPanel.add (innerPanel);
        JPanel trailerPanel = new JPanel(new CezanneMigLayout("center, wrap 1, fill"));
        trailerPanel.add(scrollPanel, "grow");
        seriesNameField = new JTextField();
        seriesNameField.setEditable(true);
        seriesNameField.setColumns(12);
        JPanel namePanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEADING, 5, 0));

        // Edits to the name field are passed to a TreeNodeNameListener that holds this panel.
        seriesNameField.getDocument().addDocumentListener(new TreeNodeNameListener(this));
        namePanel.add(seriesNameField);

        JPanel buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEADING, 5, 0));
        JButton addMerge = resources.createButton("CMD_HP_MERGE_SERIES_ADD_SERIES");
        addMerge.setFocusable(false);
        JButton removeMerge = resources.createButton("CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES");
        removeMerge.setFocusable(false);
        buttonPanel.add(addMerge);
        buttonPanel.add(removeMerge);
        trailerPanel.add(buttonPanel, "growx");

        setMergeButtonsEnabled(false); //defaults, adjusted to current selection later
        panel.add(trailerPanel, "grow");
        panel.add(toolPanel, "dock east, growx 0");

        return panel;
    }

    /**
     * Builds the miscellaneous tab from two mouse wheel option rows made by the factory.
     */
    private JPanel createMousePanel() {
        final JPanel mousePanel = new JPanel();
        final BoxLayout box = new CezanneBoxLayout(mousePanel, BoxLayout.Y_AXIS);
        mousePanel.setLayout(box);
        mousePanel.add(controlFactory.createPanel("CMD_HP_MOUSEWHEELSCROLLSDOCUMENT"));
        mousePanel.add(controlFactory.createPanel("CMD_HP_MOUSEWHEELSCROLLSIMAGES"));
        return mousePanel;
    }

    /**
     * Builds the tree table over a fresh HangingTreeModel with a hidden root and no header, then
     * makes column 1 a fixed, narrow edit-button column and wires up selection and mouse handling.
     * The method assigns mergeTreeTable itself as well as returning it, because the listeners read
     * that field.
     */
    private TreeTable3 createMergeTree() {
        mergeTreeModel = new HangingTreeModel();

        mergeTreeTable = new ListTreeTable(mergeTreeModel);
        mergeTreeTable.getTree().setRootVisible(false);
        mergeTreeTable.setFillsViewportHeight(true);
        mergeTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        mergeTreeTable.setTableHeader(null);
        mergeTreeTable.setIntercellSpacing(new Dimension(0, 0));
        mergeTreeTable.setDragEnabled(true);
        mergeTreeTable.setTransferHandler(transferHandler);
        final JButton editButton = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL).createButton("HP_MERGE_SERIES_EDIT");
        final Icon icon = editButton.getIcon();
        final int iconWidth = icon.getIconWidth();
        // The edit column is twice the icon's width; a 16 pixel icon gives a fixed 32 pixel column
        // that cannot be resized. The button is created only to read that icon.
        final int cellWidth = 2 * iconWidth;
        final EditButtonCellRenderer editRenderer = new EditButtonCellRenderer();

        mergeTreeTable.getColumnModel().getColumn(1).setPreferredWidth(cellWidth);
        mergeTreeTable.getColumnModel().getColumn(1).setMaxWidth(cellWidth);
        mergeTreeTable.getColumnModel().getColumn(1).setResizable(false);
        mergeTreeTable.getColumnModel().getColumn(1).setCellRenderer(editRenderer);
        mergeTreeTable.getTree().addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // Series nodes clear the name field, and merged nodes put their label into it. All
                // three actions are enabled, then one is switched off: remove-merged for a plain
                // series, remove-series for a merged node. With no selection, all three are
                // disabled.
                TreePath path = mergeTreeTable.getTree().getSelectionPath();
                if (path != null) {
                    SeriesTreeNode node = (SeriesTreeNode) path.getLastPathComponent();

                    boolean isSeriesNode = node.isSeries();
                    if (isSeriesNode) {
                        seriesNameField.setText("");
                    } else {
                        seriesNameField.setText(node.getLabel());
                    }
                    setMergeButtonsEnabled(true);
                    if (isSeriesNode)
                        buttonStateController.setActionEnabled("CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES", false);
                    else
                        buttonStateController.setActionEnabled("CMD_HP_MERGE_REMOVE_SERIES", false);



                } else {
                    setMergeButtonsEnabled(false);
                }
            }
        });
        mergeTreeTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Only merged nodes get a context menu. A click below the last row gives a null
                // path and returns, and series nodes return too; any other node is cast to
                // MergedSeriesNode to reach its menu.
                if (e.isPopupTrigger()) {
                    int row = mergeTreeTable.rowAtPoint(e.getPoint());
                    TreePath path = mergeTreeTable.getTree().getPathForRow(row);
                    if (path == null)
                        return;
                    SeriesTreeNode node = (SeriesTreeNode) path.getLastPathComponent();
                    if (node.isSeries())
                        return;
                    MergedSeriesMenu menu = ((MergedSeriesNode) node).getMenu();
                    if (menu != null) {
                        try {

                            // The popup is built from a ConfigurationElement. If building it
                            // throws, the error is logged and no popup appears, but the row below
                            // is still selected.
                            final ConfigurationElement data = menu.buildMenuElement();
                            final JPopupMenu popup = menu.createPopupMenu(data);
                            popup.setBorder(CezanneBorderFactory.createTitledBorder(
                                    CezanneBorderFactory.createMatteBorder(0, 0, 0, 0,
                                    popup.getForeground()), resources.getString("HP_MERGE_SERIES_SORTING")));
                            popup.pack();
                            popup.show(e.getComponent(), e.getX(), e.getY());
                        } catch (ConfigurationException e1) {
                            LOGGER.error("Could not open contextMenu on MergedSeriesElement", e1);
                        }
                        // Selects the clicked row in column 0 without toggling or extending the
                        // current selection.
                        mergeTreeTable.changeSelection(row, 0, false, false);
                    }

                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                super.mouseClicked(e);
                // Popup triggers reported on press get the same menu as those on release.
                if (e.isPopupTrigger()) {
                    mouseReleased(e);
                }
                // The column is found from the x coordinate alone, so a press anywhere within the
                // edit column's width counts.
                final int i = mergeTreeTable.getColumnModel().getColumnIndexAtX(e.getX());
                // column 1 holds the edit button that opens the merged series editor
                if (i == 1) {
                    // The row is y divided by the row height, which assumes all rows are equally
                    // tall: with 18 pixel rows, y = 40 gives row 2, the third row. A press below
                    // the last row gives a null path and is ignored.
                    final int row = e.getY() / mergeTreeTable.getRowHeight();
                    final TreePath path = mergeTreeTable.getTree().getPathForRow(row);
                    if (path == null)
                        return;
                    final SeriesTreeNode node = (SeriesTreeNode) path.getLastPathComponent();

                    if (!node.isSeries()) {
                        // The editor is created once. Each press on a merged node rebinds it to
                        // that node and shows it at the press's screen position; presses on series
                        // nodes do nothing.
                        if (mergedSeriesPopup == null) {
                            mergedSeriesPopup = new MergedSeriesEditor(HangingProtocolPanel.this);
                        }
                        mergedSeriesPopup.setNode(node);
                        mergedSeriesPopup.showAt(true, e.getXOnScreen(), e.getYOnScreen());
                    }
                }
            }

        });

        // Starts with an empty root built from MergedSeries(0); setMergedSeries and clearMergeTree
        // replace the root in the same way.
        MergedSeries series = new MergedSeries(0);
        MergedSeriesNode root = new MergedSeriesNode(series);
        mergeTreeModel.setRoot(root);
        return mergeTreeTable;
    }

    public JComboBox getWindowPresetCombo() {
        return windowPresetCombo;
    }

    public JComboBox getVoiCombo() {
        return voiCombo;
    }

    public JComboBox getPseudoColorCombo() {
        return pseudoColorCombo;
    }

    public JComboBox getWindowMethodCombo() {
        return windowMethodCombo;
    }

    public JComboBox getWindowShapeCombo() {
        return windowShapeCombo;
    }

    public JComboBox getSeparateSeriesCombo() {
        return separateSeriesCombo;
    }

    /**
     * Returns whichever of the two lists is currently on screen, testing the first list first;
     * when neither is showing, the first list is returned.
     */
    public JList getActiveSeriesList() {
        if (getSeriesList().isShowing()) {
            return getSeriesList();
        } else if (getSecondSeriesList().isShowing()) {
            return getSecondSeriesList();
        } else {
            return getSeriesList();
        }
    }

    public JComboBox getImageAlignmentCombo() {
        return imageAlignmentCombo;
    }

    public TreeTable3 getMergeTree() {
        return mergeTreeTable;
    }

    public JTextField getSeriesNameField() {
        return seriesNameField;
    }


    /**
     * Reads the merged series from the children of the tree's current root, so the result reflects
     * later edits to the tree, not only the list given to setMergedSeries.
     */
    public List<MergedSeries> getMergedSeries() {
        SeriesTreeNode model = (SeriesTreeNode) mergeTreeTable.getTree().getRootNode();
        return model.getMergedSeriesChildren();
    }

    /**
     * Rebuilds the tree under a fresh root, one node for each merged series, in list order. For
     * each merged series its name is added to the series list and each of its member series is
     * removed from it. For example, merged "A" with members s1 and s2 adds A and removes s1 and
     * s2. The first merged node ends up selected, which runs the selection listener.
     */
    public void setMergedSeries(List<MergedSeries> data) {
        final AutoscrollTree tree = mergeTreeTable.getTree();
        final MergedSeries series = new MergedSeries(0);
        final MergedSeriesNode root = new MergedSeriesNode(series);
        // Null or empty input installs the bare root, clears the name field and reloads and
        // expands the tree; the first child is selected only if the root has one.
        if (null == data || data.isEmpty()) {
            mergeTreeModel.setRoot(root);
            seriesNameField.setText("");
            final AutoscrollTree tree2 = mergeTreeTable.getTree();
            tree2.reloadModel();
            tree2.setAllExpanded(true);
            if (tree2.getRootNode().getChildCount() > 0)
                tree2.setSelectionPath(CriteriaNode.getTreePath(tree2.getRootNode().getChildAt(0)));
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            MergedSeries mergedSeries = data.get(i);
            MergedSeriesNode mergedSeriesNode = new MergedSeriesNode(mergedSeries);
            root.add(mergedSeriesNode);
            this.addSeriesToList(mergedSeries.getName());
            final List<String> seriesNames = mergedSeries.getSeriesNames();
            if (null != seriesNames && !seriesNames.isEmpty()) {
                for (String seriesName : seriesNames) {
                    removeSeriesFromList(seriesName);
                }
            }
        }

        // The root is set only after all nodes are attached, then the tree is reloaded and
        // expanded. Index 0 exists here because data held at least one entry.
        mergeTreeModel.setRoot(root);
        tree.reloadModel();
        tree.setAllExpanded(true);
        mergeTreeTable.repaint();
        tree.setSelectionPath(CriteriaNode.getTreePath(tree.getRootNode().getChildAt(0)));
    }

    /**
     * Looks the name up with a fresh slot carrying only that name, so the match relies on the
     * slot's equals. Unknown names change nothing. After a removal, the last remaining entry is
     * selected and its name is written into every MergedSeriesPanel combo editor; when the list
     * becomes empty, those editors are cleared.
     */
    public void removeSeriesFromList(String seriesName) {
        final DefaultListModel model = (DefaultListModel) getSeriesList().getModel();
        HangingProtocolSlot slot = new HangingProtocolSlot();
        slot.setName(seriesName);
        if (model.contains(slot)) {
            model.removeElement(slot);
            if (model.getSize() > 0) {
                slot = (HangingProtocolSlot) ((DefaultListModel) getSeriesList().getModel())
                        .get(model.getSize() - 1);
                String oldText = slot.getName();

                for (JComboBox combo : panelBuilder.getCombos()) {
                    ((JTextField) combo.getEditor().getEditorComponent()).setText(oldText);
                }
            } else {
                for (JComboBox combo : panelBuilder.getCombos()) {
                    ((JTextField) combo.getEditor().getEditorComponent()).setText("");
                }
            }
            // On an empty list this passes -1.
            getSeriesList().setSelectedIndex(model.getSize() - 1);
            getSeriesList().repaint();
        }
    }


    /**
     * Sets the same flag on the move, remove and remove-merged actions through the editor's update
     * manager; the tree selection listener then switches one of them back off.
     */
    public void setMergeButtonsEnabled(boolean b) {
        buttonStateController.setActionEnabled("CMD_HP_MERGE_MOVE_SERIES", b);
        buttonStateController.setActionEnabled("CMD_HP_MERGE_REMOVE_SERIES", b);
        buttonStateController.setActionEnabled("CMD_HP_MERGE_SERIES_REMOVE_MERGED_SERIES", b);
    }

    /**
     * Forwards the flag to the viewer's modified state.
     */
    public void setPreviewEnabled(boolean b) {
        viewer.setModified(b);
    }

    public void startDrag() {
        dragController.moveSelectedSeries();
    }

    public void stopDrag() {
        dragController.removeSelectedSeries();
    }

    /**
     * Installs a fresh empty root and reloads the tree. Unlike setMergedSeries, it leaves the name
     * field, the series list and the selection state as they are.
     */
    public void clearMergeTree() {
        AutoscrollTree tree = mergeTreeTable.getTree();
        MergedSeries series = new MergedSeries(0);
        MergedSeriesNode root = new MergedSeriesNode(series);
        mergeTreeModel.setRoot(root);
        tree.reloadModel();
    }

    /**
     * Reloads and fully expands the tree before building the node's path, then scrolls to that
     * path and selects it, so the selection applies to the reloaded tree.
     */
    public void selectAndReveal(AutoscrollTree tree, SeriesTreeNode node) {
        tree.invalidate();
        tree.reloadModel();
        tree.setAllExpanded(true);
        TreePath path = TreeTableUtils.getTreePath(node);
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
    }



    /**
     * Adds a slot with the given name unless an equal slot is already in the list; a new entry
     * becomes the selected, last row. Duplicates leave the list and its selection unchanged.
     */
    public void addSeriesToList(String seriesName) {
        HangingProtocolSlot slot = new HangingProtocolSlot();
        slot.setName(seriesName);
        final DefaultListModel model = (DefaultListModel) getSeriesList().getModel();
        if (!model.contains(slot)) {
            model.addElement(slot);
            getSeriesList().setSelectedIndex(model.getSize() - 1);
            getSeriesList().repaint();
        }
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Returns the inherited viewer field, typed as the editor.
     */
    public HangingProtocolEditor getController() {
        return viewer;
    }

    /**
     * Returns the editor text of the first MergedSeriesPanel combo that is on screen, or "*" when
     * none is showing.
     */
    public String getSeriesDescriptionText() {
        for (JComboBox combo : panelBuilder.getCombos()) {
            if (combo.isShowing()) {
                return ((JTextField)combo.getEditor().getEditorComponent()).getText();
            }
        }
        return "*";
    }

    /**
     * Returns the MergedSeriesPanel combos that removeSeriesFromList and getSeriesDescriptionText
     * work on.
     */
    public List<JComboBox<String>> getComboBoxes () {
        return panelBuilder.getCombos();
    }

    public JList<HangingProtocolSlot> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(JList<HangingProtocolSlot> seriesList) {
        this.seriesList = seriesList;
    }

    public JList<HangingProtocolSlot> getSecondSeriesList() {
        return secondSeriesList;
    }

    public void setSecondSeriesList(JList<HangingProtocolSlot> secondSeriesList) {
        this.secondSeriesList = secondSeriesList;
    }
    public JComboBox getMatrixFilterBox() {
        return matrixFilterBox;
    }

    public JComboBox getMatrixBalanceBox() {
        return matrixBalanceBox;
    }

    public JComboBox getMatrixAcqBox() {
        return matrixAcqBox;
    }

    public JComboBox getMatrixNextBox() {
        return matrixNextBox;
    }

    public JComboBox getMatrixSortBox() {
        return matrixSortBox;
    }

    public JComboBox getMatrixLayoutBox() {
        return matrixLayoutBox;
    }

    public JComboBox getMatrixGroupBox() {
        return matrixGroupBox;
    }
}
