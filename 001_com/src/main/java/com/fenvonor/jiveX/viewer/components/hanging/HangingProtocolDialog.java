/*
 * Builds and runs the modal editor for hanging protocols: a table of protocols above a tab pane of
 * settings forms, with OK, Cancel and Update buttons below. The constructor builds the panels,
 * leaving most of them to helper builders, and wires each widget to listeners supplied by the
 * HangingProtocolEditor controller. Widgets are also stored in the namedComponents and
 * radioButtons maps under command keys, so the controller and those builders can look them up by
 * key. Selecting a matrix slot copies that section's settings into the matrix tab while the
 * controller's updates are suppressed. setReadOnly switches between editing one protocol and
 * showing a multiple selection, and the dialog size and location are kept in the shared
 * HangingProtocolDialogState.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.imageio.processing.InterpolationModes;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.resources2.IconEntry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.FrameSelector;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.tools.swing.split.ScalingSplitPane;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;
import com.fenvonor.jiveX.tools.swing.views.TristateCheckBox;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.ImageInterpolationUtilities;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.hanging.combo.AliasComboModel;
import com.fenvonor.jiveX.viewer.components.hanging.filter.AutoUseFilter;
import com.fenvonor.jiveX.viewer.components.hanging.filter.PatternFilter;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui.HangingProtocolPanel;
import com.fenvonor.jiveX.viewer.components.hanging.sorting.AliasComparator;
import com.fenvonor.jiveX.viewer.components.hanging.sorting.PriorityComparator;
import com.fenvonor.jiveX.viewer.components.hanging.leads.WaveformLeadHPConfig;
import com.fenvonor.jiveX.viewer.components.hanging.leads.WaveformSettingsPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.BoundedMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixSelectionPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.ImageMatrixSelectionPanel;
import com.fenvonor.jiveX.viewer.components.util.KeyCaptureListener;
import com.fenvonor.jiveX.viewer.components.util.SpacedFlowLayout;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumePresets;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;
import com.fenvonor.jiveX.viewer.shortcuts.ShortcutEntry;
import com.fenvonor.jiveX.viewer.shortcuts.ShortcutManager;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * A ScalingDialog whose many getters hand the controller direct access to the combos, fields and
 * lists of every tab, so the controller reads and writes widget state through this class rather
 * than through a separate model.
 */
public class HangingProtocolDialog extends ScalingDialog {

    /**
     * Hides the cine image selection when set.
     */
    private static final boolean multicineDisabled = "true".equalsIgnoreCase(System.getProperty("jx.multicine.disabled",
            "false"));

    /**
     * Logger of the element.
     */
    private static final Logger logger = LoggerFactory.getInstance("jx.vb.hanging");

    /**
     * Appended to a command key to fetch the label text of that command, for example
     * CMD_HP_SHARPEN_RADIUS plus this suffix gives the key of the radius label.
     */
    private static final String NAME_SUFFIX = ".NAME";

    /**
     * addIconsWithPrefix accepts only resource keys ending in this suffix and strips it to get the
     * icon name, so a key hp_a.ICON yields the name hp_a.
     */
    private static final String ICON_SUFFIX = ".ICON";

    /**
     * Shared singleton from HangingProtocolDialogState.getInstance, so size and location written
     * by one dialog are what the next dialog starts with; the constructor, centerWindow and
     * setVisible read it, and the resize listener writes it.
     */
    protected transient HangingProtocolDialogState dialogSettings;

    /**
     * Created in the constructor through createController and used by nearly every panel builder
     * below, so it must exist before any build method runs.
     */
    private transient HangingProtocolEditor controller;

    /**
     * The viewer handed to the constructor; it also supplies the shortcut registry and, on hiding
     * the dialog, the accessor that synchronizes the hanging protocols.
     */
    private transient ModelAccessor viewer;

    /**
     * Taken from the list panel once it is built; its model is a SortedTableModel, which
     * initializeTable sorts, selects in and gives its filters.
     */
    private VisusJTable matrixTable;

    /**
     * Assigned in buildButtonBar, which runs after the table key listener is installed; the
     * listener reads the field only when a key is pressed, by which time the button exists.
     */
    private JButton cancelButton;

    /**
     * Components looked up by their command key. Components without a name get the key as name.
     */
    private HashMap namedComponents = new HashMap() {
        // Sets the key as the component name only when the component has none yet, so names given
        // earlier through ComponentNames survive, and a component stored again under a second key
        // keeps its first name. Keys that are not strings and values that are not components are
        // stored unchanged.
        @Override
        public Object put(Object key, Object value) {
            if (key instanceof String && value instanceof Component) {
                Component component = (Component) value;
                if (component.getName() == null) {
                    component.setName((String) key);
                }
            }
            // Returns whatever HashMap.put returns, the value previously stored under the key or
            // null.
            return super.put(key, value);
        }
    };

    /**
     * Maps a command key joined with a choice suffix, such as CMD_HP_MAMMOALIGN plus enabled, to
     * its radio button. The same map is passed to ProtocolFormFactory and HangingProtocolPanel, so
     * buttons they create land here too, and setReadOnly clears the group of every button in it.
     */
    private HashMap radioButtons = new HashMap();

    /**
     * Which index a tab gets depends on licences and on the collapsed state, so code that must
     * find a tab other than the first eight looks it up by its title text.
     */
    private JTabbedPane tabbedPane;
    private JPanel generalPanel;
    private JPanel fullscreenPanel;
    private JPanel treePanel;
    private JPanel fixedAnnotsPanel;
    private JPanel toolbarPanel;
    private JPanel cinePanel;
    private HangingProtocolPanel protocolPanel;
    private JPanel mammoPanel;
    private JPanel prelimEnquiryPanel;
    private HangingProtocolToolbar toolbarConfigPanel;
    private JButton gotoChainedButton;
    private JComboBox applyModeBox;
    private JComboBox filterBox;
    private JComboBox interpolationBox;
    private JComboBox sharpenFilterBox;
    private JComboBox activeTabBox;
    private JTextField sharpenRadiusField;
    private JTextField sharpenAmountField;
    private JTextField claheClipLimitField;
    private JComboBox mammoAcqOrderBox;
    private JComboBox mammoBalanceBox;
    private JComboBox defaultColorBox;
    private JComboBox toolbarIconBox;
    private JComboBox nextProtocolBox;
    private JComboBox cineSelectionBox;
    private JCheckBox skipIfNoPriorCheckBox;
    private JTextField skipIfNoPriorField;
    private JLabel skipIfNoPriorSuffixLabel;
    private JCheckBox skipIfNoTomoCheckBox;
    /**
     * Shows the fullscreen matrix size; its model reports changes to the controller's matrix
     * listener.
     */
    private transient AbstractMatrixSelectionPanel fullscreenMatrixSelection;
    private JTextField cineFrameRateField;

    private JComboBox cadResolutionBox;
    /**
     * Set through setListController before buildMatrixPanel, which reads it through
     * getListController; nearly all matrix tab logic goes through it.
     */
    private HangingMatrixPanel listController;
    private HangingProtocolListPanel matrixTablePanel;
    private HangingCriteriaPanel criteriaPanelBuilder;
    private WaveformSettingsPanel ecgPanelBuilder;
    /**
     * Width taken from the stored settings when the dialog is built; it sizes the protocol table
     * panel and is what getDialogWidth returns, and resizing later does not change it.
     */
    private int preferredWidth;
    private PrelimQueryPanel seriesPanelBuilder;
    /**
     * Creates the checkbox rows used on most tabs; built with the controller and the radioButtons
     * map so that radio choices it makes are registered where setReadOnly and getRadioButton find
     * them.
     */
    private transient ProtocolFormFactory controlFactory;
    private transient ResourceActionRegistry resourceBundle;
    /**
     * Stored height at construction; the split divider starts at a third of it.
     */
    private int preferredHeight;
    private ScalingSplitPane splitPane;
    /**
     * Tristate checkbox used only as an indicator in the button bar; setReadOnly makes it visible
     * only while a multiple selection is shown.
     */
    private TristateCheckBox multiSelectionLabel;
    /**
     * Update manager of the controller; its updateState call refreshes the enabled state of the
     * form after initialization and after each matrix slot change.
     */
    private transient HangingProtocolGUIStateUpdater refreshHandler;
    /**
     * Shortcut registry from the viewer settings, read by the shortcut text field every time it
     * paints, to warn about keystrokes already in use.
     */
    private transient ShortcutManager shortcutRegistry;

    /**
     * The order of steps here matters: the controller and control factory come first because every
     * builder uses them, the list controller is set before the matrix panel is built, and
     * protocolPanel must exist before the tree and series panels, which read it. The method ends
     * by marking the controller suspended and then calling setReadOnly(false), so the guard in
     * setReadOnly sees a change and runs the full setup for editing a single protocol.
     */
    public HangingProtocolDialog(HangingProtocolList protocols, ModelAccessor viewer) {
        // The active frame becomes the owner of the dialog, which is modal: its action compares the protocols after it
        // closes.
        super(FrameSelector.getInstance().getActiveFrame(), DEFAULT_MODALITY_TYPE);
        setCursor(CursorFactory.getDefaultCursor());
        // The returned object is shared, so minimum size, preferred size and start location all
        // come from values stored by earlier dialogs.
        dialogSettings = HangingProtocolDialogState.getInstance();
        this.viewer = viewer;
        // Kept in a field so the anonymous shortcut field can reach the registry from its paint
        // method.
        shortcutRegistry = viewer.getSettingsAccessor();
        // Installed before the window is sized and shown so that each later resize and move is
        // written back to the shared settings.
        this.addResizeListener();
        resourceBundle = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);

        // Closing from the title bar runs the same cancel action as the cancel button and the
        // Escape key; together with DO_NOTHING_ON_CLOSE below, that action alone decides whether
        // and how the dialog closes.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent arg0) {
                resourceBundle.getAction("CMD_HP_CANCEL").actionPerformed(null);
            }
        });

        // Without this the window would close on its own, without going through the cancel action.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        ComponentNames.nameWindow(this, "HangingProtocol");
        setDpiScaled(true);
        // Minimum size comes from the default dimensions and preferred size from the last stored
        // dimensions, so the dialog never shrinks below its default size.
        setMinimumSize(new Dimension(dialogSettings.getDefaultWidth(), dialogSettings.getDefaultHeight()));
        setPreferredSize(new Dimension(dialogSettings.getWidth(), dialogSettings.getHeight()));
        preferredWidth = dialogSettings.getWidth();
        preferredHeight = dialogSettings.getHeight();
        // Runs before pack, using the stored location if there is one, otherwise the monitor under
        // the mouse.
        centerWindow();
        // The result is handed to the controller, which is built right after; false is passed as
        // the second argument of the request.
        boolean hpSelectionEnabled = RequestSender.requestBoolean(ViewerEvent.ViewerEventType.ISHPSELECTIONENABLED,
                false);
        controller = createController(protocols, hpSelectionEnabled);
        refreshHandler = controller.getUpdateManager();
        // The factory shares the radioButtons map, so every radio button it creates is registered
        // under its command key here as well.
        controlFactory = new ProtocolFormFactory(controller, radioButtons);

        setTitle(resourceBundle.getText("HP_EDITOR"));
        setResizable(true);

        // Read once here; when the viewer is collapsed, the preliminary enquiry tab is left out of
        // the tab pane.
        boolean collapsed = viewer.isCollapsed();

        Container contentPane = getContentPane();
        contentPane.setLayout(new CezanneGridBagLayout());

        matrixTablePanel = new HangingProtocolListPanel(controller);
        matrixTablePanel.setWidth(preferredWidth);
        // buildPanel stores the table panel's widgets in namedComponents, among them the study
        // description field that initializeTable sets to the wildcard.
        JPanel upperPanel = matrixTablePanel.buildPanel(namedComponents);
        matrixTable = matrixTablePanel.getProtocolTable();

        final JButton newButton = matrixTablePanel.getNewButton();

        // Tab moves focus to the New button and Shift+Tab to the cancel button; consuming the
        // event stops JTable's own Tab handling, which would otherwise move between cells.
        matrixTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_TAB && e.isShiftDown()) {
                    e.consume();
                    cancelButton.requestFocus();
                } else if (keyCode == KeyEvent.VK_TAB) {
                    e.consume();
                    newButton.requestFocus();
                }
            }
        });
        // Gives the table area a preferred height of 200 before the split pane places it.
        upperPanel.setPreferredSize(new Dimension(preferredWidth, 200));

        GridBagConstraints topGbc = new GridBagConstraints();
        topGbc.fill = GridBagConstraints.BOTH;
        topGbc.weightx = 1.0;
        topGbc.weighty = 1.0;
        topGbc.gridx = 0;
        topGbc.gridy = 0;

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new CezanneGridBagLayout());

        splitPane = new ScalingSplitPane();

        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The divider starts at a third of the stored height, for example 300 for a height of 900;
        // setVisible sets it again each time the dialog is shown or hidden.
        splitPane.setDividerLocation(preferredHeight / 3);
        splitPane.setLayoutEnabled(true);
        // A weight of 0.5 shares any extra or lost height equally between the table and the tabs.
        splitPane.setResizeWeight(0.5);
        splitPane.setOneTouchExpandable(true);
        splitPane.setTopComponent(upperPanel);
        splitPane.setBottomComponent(leftPanel);

        // Zero minimum sizes on both halves let the divider move all the way to either edge, which
        // the one touch expand buttons need.
        leftPanel.setMinimumSize(new Dimension(0, 0));
        upperPanel.setMinimumSize(new Dimension(0, 0));
        contentPane.add(splitPane, topGbc);

        // Built before the matrix panel; buildGeneralPanel also creates the filter combos, the
        // colour combo and the next protocol combo that the getters return.
        generalPanel = buildGeneralPanel();
        final JScrollPane generalPanelScrollPane = new JScrollPane(generalPanel);
        generalPanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        generalPanelScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());
        fullscreenPanel = buildFullscreenPanel();

        fixedAnnotsPanel = buildFixedAnnotPanel();

        // Must come before buildMatrixPanel and addMatrixSelectionListener, which both go through
        // getListController.
        setListController(new HangingMatrixPanel(controller));

        // Change tracking is off while the matrix panel fills its widgets with start values, so
        // those values are not counted as edits; it is switched on again once the selection
        // listener is in place.
        controller.getDocumentChangeListener().setTrackingEnabled(false);
        JPanel matrixPanel = buildMatrixPanel();
        addMatrixSelectionListener();

        // From here on, document changes in tracked fields count as edits again.
        controller.getDocumentChangeListener().setTrackingEnabled(true);

        criteriaPanelBuilder = new HangingCriteriaPanel(controller);
        JPanel tabbedPanel = buildCriteriaPanel();

        cinePanel = buildCinePanel();

        toolbarPanel = buildToolbarPanel();

        // Created after the cine and toolbar panels but before the tree and series panels, which
        // both read it.
        protocolPanel = new HangingProtocolPanel(controller, controlFactory, radioButtons);

        mammoPanel = buildMammoPanel();

        ecgPanelBuilder = new WaveformSettingsPanel(controller, controlFactory);
        JPanel ecgPanel = ecgPanelBuilder.buildPanel(namedComponents);

        seriesPanelBuilder = new PrelimQueryPanel(controller);

        // The preliminary enquiry panel is always built, even when the viewer is collapsed and the
        // tab is not added, so its getters work in both cases.
        prelimEnquiryPanel = buildPrelimEnquiryPanel();

        JPanel seriesPanel = buildSeriesPanel();
        JScrollPane seriesScrollPane = new JScrollPane(seriesPanel);
        seriesScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        JScrollPane cineScrollPane = new JScrollPane(cinePanel);
        cineScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        JScrollPane fixedAnnotsPanelScroll = new JScrollPane(fixedAnnotsPanel);
        fixedAnnotsPanelScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        JScrollPane fullscreenPanelScroll = new JScrollPane(fullscreenPanel);
        fullscreenPanelScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        treePanel = buildTreePanel();
        JScrollPane treeScrollPane = new JScrollPane(treePanel);
        treeScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // The first eight tabs always sit at indexes 0 to 7 in this order: criteria, general,
        // matrix, series, cine, fixed annotations, fullscreen and thumbnail tree. Later tabs
        // depend on licences and on the collapsed flag.
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(resourceBundle.getText("criteriaTitle"), tabbedPanel);
        tabbedPane.addTab(resourceBundle.getText("general"), generalPanelScrollPane);
        tabbedPane.addTab(resourceBundle.getText("matrix"), matrixPanel);
        tabbedPane.addTab(resourceBundle.getText("series"), seriesScrollPane);
        tabbedPane.addTab(resourceBundle.getText("cine"), cineScrollPane);
        tabbedPane.addTab(resourceBundle.getText("fixedAnnots"), fixedAnnotsPanelScroll);
        tabbedPane.addTab(resourceBundle.getText("fullscreen"), fullscreenPanelScroll);
        tabbedPane.addTab(resourceBundle.getText("tntree"), treeScrollPane);

        // The mammography tab is added only with a mammography or tomosynthesis licence; without
        // one, the built panel stays out of the tab pane.
        if (LicenseManager.getInstance().isMammoOrTomo()) {
            final JScrollPane mammoPanelScrollPane = new JScrollPane(mammoPanel);
            mammoPanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            mammoPanelScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());
            tabbedPane.addTab(resourceBundle.getText("mammo"), mammoPanelScrollPane);
        }

        // The waveform tab needs this licence; without it, indexOfTab in setReadOnly returns -1
        // for its title and the tab is skipped.
        if (LicenseManager.getInstance().isProduct95OrFullAllowed()) {
            JScrollPane ecgPanelScrollPane = new JScrollPane(ecgPanel);
            ecgPanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            ecgPanelScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());
            tabbedPane.addTab(resourceBundle.getText("ecg"), ecgPanelScrollPane);
        }

        JScrollPane toolbarPanelScrollPane = new JScrollPane(toolbarPanel);
        toolbarPanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        toolbarPanelScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());
        tabbedPane.addTab(resourceBundle.getText("toolbarbuttontab"), toolbarPanelScrollPane);

        // Added last and only when the viewer is not collapsed.
        if (!collapsed) {
            tabbedPane.addTab(resourceBundle.getText("prelimenquiry"), prelimEnquiryPanel);
        }
        // Index 1 is always the general tab, since the criteria tab is always at 0.
        tabbedPane.setSelectedIndex(1);

        GridBagConstraints bottomGbc = new GridBagConstraints();
        bottomGbc.fill = GridBagConstraints.BOTH;
        bottomGbc.insets = new Insets(4, 4, 4, 4);
        bottomGbc.weighty = 1.0;
        bottomGbc.weightx = 1.0;
        bottomGbc.gridx = 0;
        bottomGbc.gridy = 1;
        // The tab pane fills the lower half of the split pane, with a 4 pixel inset on every side.
        leftPanel.add(tabbedPane, bottomGbc);

        GridBagConstraints bottomGbc2 = new GridBagConstraints();
        bottomGbc2.fill = GridBagConstraints.HORIZONTAL;
        bottomGbc2.weightx = 1.0;
        bottomGbc2.gridx = 0;
        bottomGbc2.gridy = 1;

        JPanel buttonPanel = buildButtonBar();

        GridBagConstraints bottomGbc3 = new GridBagConstraints();
        bottomGbc3.fill = GridBagConstraints.HORIZONTAL;
        bottomGbc3.weightx = 1.0;
        bottomGbc3.gridx = 0;
        bottomGbc3.gridy = 2;
        // The button bar sits in row 2 with no vertical weight, so it keeps its preferred height
        // while the split pane in row 0 takes all extra height.
        contentPane.add(buttonPanel, bottomGbc3);

        // Escape is bound on the lower half, the button bar and the upper half, each for when
        // focus is inside it, so Escape anywhere in the dialog runs the cancel action.
        leftPanel.registerKeyboardAction(resourceBundle.getAction("CMD_HP_CANCEL"), KeyStroke
                .getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        buttonPanel.registerKeyboardAction(resourceBundle.getAction("CMD_HP_CANCEL"), KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        upperPanel.registerKeyboardAction(resourceBundle.getAction("CMD_HP_CANCEL"), KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // The controller listens for property changes from the criteria panel and the matrix
        // panel, which are both built by now.
        getCriteriaPanelBuilder().addPropertyChangeListener(controller);
        getListController().addPropertyChangeListener(controller);
        // Sorts and fills the protocol table and applies the protocol to select; this fills the
        // form and may mark it modified.
        initializeTable();

        // Refreshes enabled states once everything is built and the first protocol is applied.
        refreshHandler.updateState();

        // Clears the modified flag set while the form was filled during construction, for example
        // by selecting the default annotation colour.
        controller.setModified(false);

        // Forces the suspended state to true so that setReadOnly(false) finds a difference and
        // does not return early.
        controller.setSuspended(true);
        setReadOnly(false);

    }

    /**
     * Wraps the content panel of the protocol panel, so protocolPanel must already exist when this
     * runs.
     */
    private JPanel buildTreePanel() {
        return new ThumbnailTreePanelBuilder(resourceBundle).buildHangingPanel(protocolPanel.getContentPanel());
    }

    /**
     * Switches the dialog between editing a single protocol and a multiple selection.
     *
     * @param readOnly true for a multiple selection
     */
    public void setReadOnly(boolean readOnly) {
        if (readOnly == controller.isSuspended()) {
            return;
        }
        controller.setSuspended(readOnly);
        // Every tristate action switches to three states in read-only mode and is reset to
        // undefined, so checkboxes show mixed until changed; going back to edit mode turns
        // tristate off but leaves the state as it is.
        this.resourceBundle.getActionNames().forEach(s -> {
            BaseAction action = this.resourceBundle.getAction(s);
            if (action instanceof TristateAction) {
                TristateAction tristateAction = (TristateAction) action;
                tristateAction.setUseTristate(readOnly);
                if (readOnly) {
                    tristateAction.setSelectionState(SelectionState.UNDEFINED);
                }
            }
        });

        // Moving protocol priority up or down is possible only while a single protocol is edited.
        var updatePriorityEnabled = Arrays.asList("HP_PRIORITY_UP", "HP_PRIORITY_DOWN");
        updatePriorityEnabled.forEach(s -> this.resourceBundle.getAction(s).setEnabled(!readOnly));

        // Indexes are found by the localized titles of the tabs to disable; a tab that was not
        // added gives -1, which the loop below skips.
        var tabs = Arrays.asList(
                "criteriaTitle",
                "toolbarbuttontab",
                "ecg",
                "prelimenquiry").stream().map(
                s -> resourceBundle.getText(s)).map(
                s -> tabbedPane.indexOfTab(s)).collect(Collectors.toList());

        if (readOnly) {
            // Clears every registered radio group so no choice shows as selected across the
            // multiple selection; each registered button must have a DefaultButtonModel that
            // belongs to a ButtonGroup.
            radioButtons.keySet().forEach(o -> {
                JRadioButton radioButton = getRadioButton((String) o);
                DefaultButtonModel model = (DefaultButtonModel) radioButton.getModel();
                ButtonGroup group = model.getGroup();
                group.clearSelection();
            });
            // When the current tab is about to be disabled, the general tab at index 1 is selected
            // instead.
            if (tabs.contains(tabbedPane.getSelectedIndex())) {
                tabbedPane.setSelectedIndex(1);
            }
            // The fourth tab of the protocol panel is disabled in read-only mode below, so its
            // first tab is selected if it was showing.
            if (getProtocolPanel().getTabbedPane().getSelectedIndex() == 3) {
                getProtocolPanel().getTabbedPane().setSelectedIndex(0);
            }
            // An index of -1 leaves the thumbnail panel with no series shown.
            listController.getThumbnailPanel().setSeriesIndex(-1);
        }

        // Passes the read-only flag on to the matrix panel, which changes all sections at once.
        listController.setAllSectionsEnabled(readOnly);
        // The preset names are replaced with tracking off, so the change is not counted as an
        // edit.
        controller.getDocumentChangeListener().setTrackingEnabled(false);
        updateFilterNames(readOnly);
        controller.getDocumentChangeListener().setTrackingEnabled(true);
        // Index 3 is the same protocol panel tab that was left above.
        protocolPanel.getTabbedPane().setEnabledAt(3, !readOnly);

        // Tabs not present in the pane have index -1 and are skipped, since setEnabledAt would
        // reject that index.
        tabs.forEach(index -> {
            if (index != -1) {
                this.tabbedPane.setEnabledAt(index, !readOnly);
            }
        });
        // The multiple selection hint is shown exactly while the dialog is read-only.
        this.multiSelectionLabel.setVisible(readOnly);
    }

    /**
     * Updates the names offered by the protocol panel.
     *
     * @param multiSelection true to offer the wildcard instead of the series descriptions
     */
    private void updateFilterNames(boolean multiSelection) {
        ArrayList names = new ArrayList();

        // The controller's series list is read once per index; an empty list leaves only the
        // descriptions.
        for (int i = 0; i < controller.getSeriesList().size(); i++) {
            names.add(controller.getSeriesList().get(i).getName());
        }

        // A multiple selection offers only the wildcard, so no single protocol's series
        // descriptions are shown for many protocols.
        String[] descriptions = multiSelection ? new String[] {"*"} : controller.getSeriesDescriptions();

        // contains keeps each name once and keeps its first position.
        for (int i = 0; i < descriptions.length; i++) {
            if (!names.contains(descriptions[i])) {
                names.add(descriptions[i]);
            }
        }

        // Passing an empty array to toArray makes it return a correctly sized String array.
        String[] nameArray = (String[]) names.toArray(new String[0]);

        // Replaces the names shown by the protocol panel.
        protocolPanel.setPresetNames(nameArray);
    }

    /**
     * Places the dialog at the stored location or centers it on the monitor under the mouse.
     */
    private void centerWindow() {
        // Stored bounds exist once the dialog has been moved or sized in an earlier session of the
        // shared settings.
        if (dialogSettings.getBounds() != null) {
            setLocation(dialogSettings.getLocation().x, dialogSettings.getLocation().y);
        } else {
            // The catch below covers anything thrown by MouseInfo or the screen lookup, such as a
            // HeadlessException, so a failed placement never stops the dialog from being built.
            try {
                if (MouseInfo.getPointerInfo() != null) {
                    Point mouse = MouseInfo.getPointerInfo().getLocation();
                    if (mouse != null) {
                        Monitor currentMonitor = ScreenProperties.getMonitorAtScreenPosition(mouse.x, mouse.y);
                        if (currentMonitor != null) {
                            // Centres on the monitor: x = monitor x + monitor width / 2 - dialog
                            // width / 2. For a monitor at x 1920, 1920 wide, and a dialog 800
                            // wide, x = 1920 + 960 - 400 = 2480; y works the same way with
                            // heights.
                            setLocation((currentMonitor.getX() + (currentMonitor.getWidth() / 2)) - (getWidth() / 2),
                                    (currentMonitor.getY() + (currentMonitor.getHeight() / 2)) - (getHeight() / 2)
                            );
                        } else {
                            logger.warn("Could not set location of HP dialog: "
                                    + "Current monitor could not be determined.");
                        }
                    } else {
                        logger.warn("Could not set location of HP dialog: Mouse position could not be "
                                + "determined.");
                    }
                } else {
                    logger.warn("Could not set location of HP dialog: Pointer Info is not available.");
                }
            } catch (Exception e) {
                logger.warn("Could not set location of HP dialog:" + e.getMessage());
            }
        }
    }

    /**
     * Builds the bar with the multi selection hint and the dialog buttons.
     *
     * @return the button bar
     */
    protected JPanel buildButtonBar() {
        JPanel checkPanel;
        JPanel panel = new JPanel(new CezanneMigLayout("align trailing, ins 3, fill"));
        checkPanel = new JPanel(new CezanneMigLayout("ins 3"));

        // Clicking the box resets it to undefined, so the user cannot toggle it and it stays a
        // mixed state hint.
        multiSelectionLabel = new TristateCheckBox(resourceBundle.getText("multiselectionexplanation")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                setSelectionState(SelectionState.UNDEFINED);
            }
        };
        // Starts undefined, matching the mixed look it keeps after any click.
        multiSelectionLabel.setSelectionState(SelectionState.UNDEFINED);
        checkPanel.add(multiSelectionLabel);
        panel.add(checkPanel, "gapx 10, gapbottom 5, dock west");

        // Kept in a field so the table's Shift+Tab handler can focus it.
        cancelButton = resourceBundle.createButton("CMD_HP_CANCEL");

        // sg button puts Cancel and OK in one size group so they share width and height.
        panel.add(cancelButton, "gapx 3, gapbottom 5, gapright 5, sg button, dock east");
        panel.add(resourceBundle.createButton("CMD_HP_OK"), "gapx 3, gapbottom 5, sg button, dock east");

        // The separator keeps Update apart from the OK and Cancel pair.
        panel.add(new JSeparator(SwingConstants.HORIZONTAL), "gapx 25, gapbottom 5, dock east");

        JButton updateButton = resourceBundle.createButton("CMD_HP_UPDATE");

        // sgy button gives Update the same height as the other buttons but lets its width follow
        // its own text.
        panel.add(updateButton, "gapx 3, gapbottom 5, sgy button, dock east");

        return panel;
    }

    /**
     * Returns a small trailing aligned panel with a tristate checkbox carrying a fixed text.
     */
    protected JPanel buildHelpPanel() {
        JPanel panel = new JPanel(new CezanneMigLayout("align trailing, ins 3"));
        panel.add(new TristateCheckBox("Hilfstext"));

        return panel;
    }

    /**
     * Protected hook; the protocol panel registers its widgets in namedComponents while building.
     */
    protected JPanel buildSeriesPanel() {
        return protocolPanel.buildPanel(namedComponents);
    }

    /**
     * Protected hook; builds the preliminary enquiry panel and registers its widgets by key.
     */
    protected JPanel buildPrelimEnquiryPanel() {
        return seriesPanelBuilder.buildPanel(namedComponents);
    }

    /**
     * Protected hook; the criteria panel registers its widgets by key while building.
     */
    protected JPanel buildCriteriaPanel() {
        return criteriaPanelBuilder.buildPanel(namedComponents);
    }

    /**
     * Each selection event fired by the matrix list calls onMatrixSelectionChanged, which fills
     * the matrix tab from the newly selected slot.
     */
    protected void addMatrixSelectionListener() {
        getListController().getSeriesList().addListSelectionListener(e -> onMatrixSelectionChanged());

    }

    /**
     * Protected hook building the matrix tab through the list controller, which must be set
     * beforehand.
     */
    protected JPanel buildMatrixPanel() {
        return getListController().buildPanel(namedComponents);
    }

    /**
     * Protected so a subclass can supply another editor; it receives this dialog, the protocol
     * list and the selection flag.
     */
    protected HangingProtocolEditor createController(HangingProtocolList protocols, boolean hpSelectionEnabled) {
        return new HangingProtocolEditor(this, protocols, hpSelectionEnabled);
    }

    public ModelAccessor getViewer() {
        return viewer;
    }

    /**
     * Overrides setVisible. An additional update is done.
     *
     * @param p_visibility Schalter fuer Visibility.
     */
    @Override
    public void setVisible(boolean p_visibility) {
        super.setVisibleOptions(p_visibility, dialogSettings.getLocation(), dialogSettings.getSize(), true);
        splitPane.setDividerLocation(this.getPreferredSize().height / 3);
        if (!p_visibility) {
            viewer.getSettingsAccessor().syncHangingProtocols();
        }
    }

    /**
     * Builds the general tab: the use protocol row on top, display options and summary settings
     * side by side below. The display options are built first because they create
     * sharpenFilterBox, to which the CLAHE choice is appended here as the third item, after none
     * and sharpen.
     */
    protected JPanel buildGeneralPanel() {
        JPanel upperPanel = buildDisplayOptionsPanel();
        JPanel rightPanel = buildSummarizePanel();

        if (ViewerConstants.SHOW_LANCZOS) {
            HangingProtocolDialog.logger.warn("HangingProtocolDialog: Property \"jx.vb.showLanczos\" is obsolete, but "
                    + "the Lanczos filter will be applied correctly.");
        }
        // Only a mammography or tomosynthesis licence adds the CLAHE choice, so that index exists
        // only then.
        if (LicenseManager.getInstance().isMammoOrTomo()) {
            sharpenFilterBox.addItem(resourceBundle.getText("CHOICE_CLAHE"));
        }

        // A border layout with a 5 pixel vertical gap between the top row and the option columns.
        JPanel generalPanel = new JPanel(new CezanneBorderLayout(0, 5));

        JPanel hangingProtocol = new JPanel();

        hangingProtocol.setLayout(new CezanneBoxLayout(hangingProtocol, BoxLayout.X_AXIS));
        hangingProtocol.add(Box.createHorizontalStrut(6));
        hangingProtocol.add(controlFactory.createPanel("CMD_HP_USEHP"));

        JPanel hangingPlaceholder = new JPanel();
        hangingPlaceholder.setLayout(new CezanneBoxLayout(hangingPlaceholder, BoxLayout.Y_AXIS));
        hangingPlaceholder.add(Box.createVerticalStrut(6));
        hangingPlaceholder.add(hangingProtocol);

        // The top row gets a 6 pixel strut above and before it, matching the indent of the columns
        // below.
        generalPanel.add(hangingPlaceholder, BorderLayout.NORTH);

        JPanel displayContainer = new JPanel();
        displayContainer.setLayout(new CezanneBoxLayout(displayContainer, BoxLayout.X_AXIS));
        displayContainer.add(Box.createHorizontalStrut(6));
        displayContainer.add(upperPanel);
        displayContainer.add(rightPanel);

        // Both option columns share the centre, with the display options left and the summary
        // settings right.
        generalPanel.add(displayContainer, BorderLayout.CENTER);

        return generalPanel;
    }

    /**
     * Stacks the display option rows; the two image registration rows appear only with that
     * licence. The default annotation colour combo comes after them, then the filter controls, and
     * the column is wrapped in a leading flow panel with a 6 pixel gap.
     */
    private JPanel buildDisplayOptionsPanel() {
        JPanel upperPanel = new JPanel();
        upperPanel.setLayout(new CezanneBoxLayout(upperPanel, BoxLayout.Y_AXIS));

        upperPanel.add(controlFactory.createPanel("CMD_HP_AUTOMATICSORTING"));
        upperPanel.add(controlFactory.createPanel("CMD_HP_AUTOIMAGEORIENTATION"));
        upperPanel.add(controlFactory.createEnabledPanel("CMD_SYNCSCROLLIMGPLANES"));
        upperPanel.add(controlFactory.createEnabledPanel("CMD_SYNCPANZOOMIMGPLANES"));
        upperPanel.add(controlFactory.createEnabledPanel("CMD_HP_SYNCSCROLLIMGPOS"));
        upperPanel.add(controlFactory.createEnabledPanel("CMD_HP_SYNCLINKEDWINDOWING"));
        upperPanel.add(controlFactory.createVisibilityPanel("CMD_HP_CUTLINES"));
        upperPanel.add(controlFactory.createPanel("CMD_HP_DONTSHOWSCOUTS"));

        // Without the licence these two commands get no row on this tab.
        if (LicenseManager.getInstance().isImageRegistrationAllowed()) {
            upperPanel.add(controlFactory.createEnabledPanel("CMD_HP_APPLYIMAGEREGISTRATION"));
            upperPanel.add(controlFactory.createEnabledPanel("CMD_HP_CREATEIMAGEREGISTRATION"));
        }

        DefaultComboBoxModel colorModel = new DefaultComboBoxModel();

        // Steps down by 85 from 255, giving the grey levels 255, 170, 85 and 0, that is white, two
        // greys and black, before the five pure colours are appended: nine entries in all.
        for (int i = 255; i >= 0; i = i - 85) {
            colorModel.addElement(new Color(i, i, i));
        }

        // The entries are Color objects, so selection works by Color.equals and a colour with the
        // same components as an entry matches it.
        colorModel.addElement(Color.red);
        colorModel.addElement(Color.green);
        colorModel.addElement(Color.blue);
        colorModel.addElement(Color.yellow);
        colorModel.addElement(Palette.ORANGE_LIGHT);

        JPanel containerPlaceholder = controlFactory.createPanel("CMD_HP_DEFAULTANNOTCOLOR");
        defaultColorBox = new JComboBox(colorModel);
        ComponentNames.nameComboBox(defaultColorBox, "Color");
        // Registered before the default is selected, so selecting orange below marks the
        // controller modified; the constructor clears that flag at its end.
        defaultColorBox.addItemListener(e -> controller.setModified(true));
        ColorComboRenderer ccr = new ColorComboRenderer(defaultColorBox);

        defaultColorBox.setRenderer(ccr);
        defaultColorBox.setEditor(ccr);
        // The model first selected white, its first element, so this selection changes the item
        // and fires item events.
        defaultColorBox.setSelectedItem(Palette.ORANGE_LIGHT);
        // Made editable with the colour renderer also acting as editor, so the chosen colour is
        // drawn in the closed combo.
        defaultColorBox.setEditable(true);
        containerPlaceholder.add(defaultColorBox);

        upperPanel.add(containerPlaceholder);
        // Filter controls go below the colour row, in the same column.
        buildFilterControls(upperPanel);
        JPanel upperPlaceholder = new JPanel();
        upperPlaceholder.setLayout(new CezanneFlowLayout(FlowLayout.LEADING, 6, 0));
        upperPlaceholder.add(upperPanel);
        return upperPlaceholder;
    }

    /**
     * Adds the filter choice combo, the optional interpolation combo, the sharpen filter combo and
     * the sharpen parameter row, plus the CLAHE row for mammography or tomosynthesis licences.
     */
    private void buildFilterControls(JPanel upperPanel) {
        filterBox = new JComboBox();
        JPanel filterContainer = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));

        // The filter combo gets two choices and starts at the first, index 0.
        filterContainer.add(controlFactory.createComboPanel("CMD_HP_FILTER",
                filterBox,
                new String[] {"CHOICE_INTERPOLATION", "CHOICE_UNFILTERED"},
                0
        ));
        // A plain empty combo is created first, so getInterpolationBox never returns null, but
        // this one is placed on the panel only if it is replaced below.
        interpolationBox = new JComboBox();
        // Without non-basic interpolation modes, no interpolation combo is shown.
        if (InterpolationModes.getInstance().hasNonBasicModes()) {
            String[] optionalModes = ImageInterpolationUtilities.toNames(InterpolationModes.getInstance()
                    .getModes()
            );

            ResourceActionRegistry windowing = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
            String[] localizedModes = new String[optionalModes.length];
            for (int i = 0; i < optionalModes.length; i++) {
                localizedModes[i] = windowing.getText(optionalModes[i]);
            }

            // Localized names keep the order of getModes, so a combo index matches the position of
            // the mode in that list.
            Vector vector = new Vector(Arrays.asList(localizedModes));

            // Replaces the placeholder combo with one built by the resource registry from the
            // localized names.
            interpolationBox = resourceBundle.createComboBoxFromVector("CMD_HP_INTERPOLATION_OPTIONAL", vector);
            filterContainer.add(interpolationBox);
        }

        upperPanel.add(filterContainer);

        // Starts with none and sharpen; buildGeneralPanel may append CLAHE later.
        sharpenFilterBox = new JComboBox();
        upperPanel.add(controlFactory.createComboPanel("CMD_HP_FILTER2",
                sharpenFilterBox,
                new String[] {"CHOICE_NONE", "CHOICE_SHARPEN"},
                0
        ));

        upperPanel.add(buildSharpenPanel());

        // The CLAHE parameter row exists only with a mammography or tomosynthesis licence; without
        // it claheClipLimitField stays null.
        if (LicenseManager.getInstance().isMammoOrTomo()) {
            upperPanel.add(buildClahePanel());
        }
    }

    /**
     * Stacks the summary settings: summarize, apply mode, ruler, function panel, active tab,
     * navigation bars, context menu filter, the skip conditions and protocol chaining, wrapped in
     * a leading flow panel with a 6 pixel gap.
     */
    private JPanel buildSummarizePanel() {
        JPanel rightPlaceholder;

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new CezanneBoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.add(controlFactory.createPanel("CMD_HP_SUMMARIZE"));

        applyModeBox = new JComboBox();
        // The apply mode offers a series and an image choice and starts at index 0.
        rightPanel.add(controlFactory.createComboPanel(
                "CMD_HP_APPLYMODE",
                applyModeBox,
                new String[] {"CHOICE_SERIES", "CHOICE_IMAGE"},
                0
        ));
        rightPanel.add(controlFactory.createEnabledPanel("CMD_HP_ADJUSTRULER"));
        rightPanel.add(controlFactory.createVisibilityPanel("CMD_HP_FUNCPANELSTATE"));
        rightPanel.add(controlFactory.createEnabledPanel("CMD_HP_FUNCPANELFIXED"));
        rightPanel.add(buildActiveTabPanel());
        rightPanel.add(controlFactory.createVisibilityPanel("CMD_HP_SHOWNAVIGATIONBARS"));
        rightPanel.add(controlFactory.createPanel("CMD_HP_CONTEXTMENUHPFILTER"));
        // The skip rows and the chaining row each add their own 10 pixel top border to set them
        // apart.
        rightPanel.add(buildSkipPanel());
        rightPanel.add(buildNextProtocolPanel());
        rightPlaceholder = new JPanel();
        rightPlaceholder.setLayout(new CezanneFlowLayout(FlowLayout.LEADING, 6, 0));
        rightPlaceholder.add(rightPanel);
        return rightPlaceholder;
    }

    /**
     * Builds a checkbox followed by labelled radius and amount fields, with label text and
     * tooltips from the resource bundle.
     */
    private JPanel buildSharpenPanel() {
        JPanel sharpenPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        String name = resourceBundle.getText("CMD_HP_SHARPEN_RADIUS" + NAME_SUFFIX);
        String description = resourceBundle.getText("CMD_HP_SHARPEN_RADIUS.TOOLTIP");

        sharpenPanel.add(new JLabel(name));

        sharpenRadiusField = new JTextField(3);
        sharpenRadiusField.setToolTipText(description);
        // The document is replaced before the listener is added; a listener on the old document
        // would not hear typing in the new one.
        sharpenRadiusField.setDocument(new FilteredDocument("0123456789-.,", 4));
        // Every edit in the field reaches the controller's text change listener.
        sharpenRadiusField.getDocument().addDocumentListener(controller.getTextChangeListener());
        sharpenPanel.add(sharpenRadiusField);

        name = resourceBundle.getText("CMD_HP_SHARPEN_AMOUNT" + NAME_SUFFIX);
        description = resourceBundle.getText("CMD_HP_SHARPEN_AMOUNT.TOOLTIP");

        sharpenPanel.add(new JLabel(name));

        sharpenAmountField = new JTextField(3);
        sharpenAmountField.setToolTipText(description);
        sharpenAmountField.setDocument(new FilteredDocument("0123456789-.,", 4));
        sharpenAmountField.getDocument().addDocumentListener(controller.getTextChangeListener());
        sharpenPanel.add(sharpenAmountField);

        JPanel panel1 = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));

        panel1.add(resourceBundle.createCheckBoxView("CMD_HP_SHARPEN_PARAMETERS"));
        panel1.add(sharpenPanel);
        // The names are set after the fields are placed, so they can be found by these names.
        sharpenRadiusField.setName("sharpenRadiusTextField");
        sharpenAmountField.setName("sharpenAmountTextField");
        return panel1;

    }

    /**
     * Builds the CLAHE parameter checkbox with a labelled clip limit field, using the same
     * document and listener pattern as the sharpen fields.
     */
    private JPanel buildClahePanel() {
        JPanel clahePanel = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
        clahePanel.add(resourceBundle.createCheckBoxView("CMD_HP_CLAHE_PARAMETERS"));
        JPanel panel1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        String name = resourceBundle.getText("CMD_HP_CLAHE_CLIPLIMIT" + NAME_SUFFIX);

        panel1.add(new JLabel(name));
        String description = resourceBundle.getText("CMD_HP_CLAHE_CLIPLIMIT.TOOLTIP");

        claheClipLimitField = new JTextField(3);
        claheClipLimitField.setToolTipText(description);
        // Same order as for the sharpen fields: the document is set first, then its listener is
        // added.
        claheClipLimitField.setDocument(new FilteredDocument("0123456789-.,", 3));
        claheClipLimitField.getDocument().addDocumentListener(controller.getTextChangeListener());
        panel1.add(claheClipLimitField);
        clahePanel.add(panel1);
        return clahePanel;
    }

    /**
     * Fills the active tab combo with the sidebar names of the image workspace and an entry for an
     * invalid tab, and places it in the active tab command row.
     */
    private JPanel buildActiveTabPanel() {
        JPanel panel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 10, 0));

        activeTabBox = new JComboBox();

        JPanel container1 = controlFactory.createPanel("CMD_HP_ACTIVETAB");

        container1.add(activeTabBox);

        activeTabBox.setEditable(false);
        activeTabBox.setMaximumRowCount(10);
        activeTabBox.setLightWeightPopupEnabled(false);
        // Names come in the iteration order of the sidebar property keys.
        for (String tabName : controller.getViewerContext()
                .getMainAccessor()
                .getImageWorkspace()
                .getSidebarProperties()
                .keySet()) {
            activeTabBox.addItem(tabName);
        }

        // The invalid tab entry is always appended last, so it exists even when the workspace has
        // no sidebars.
        activeTabBox.addItem(resourceBundle.getText("FUNCTION_PANEL_INVALID_TAB"));
        // The item count is at least one after the append, so index 0 is selected: the first
        // sidebar, or the invalid tab entry when there is none.
        if (activeTabBox.getItemCount() != 0) {
            activeTabBox.setSelectedIndex(0);
        }
        // Added after the first selection, so that selection is not reported to the controller.
        activeTabBox.addItemListener(controller.getStateListener());
        panel.add(container1);
        return panel;
    }

    /**
     * The no-tomosynthesis skip checkbox is always created so its getter never returns null, but
     * it is placed only with a tomosynthesis licence.
     */
    private JPanel buildSkipPanel() {
        JPanel skipPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        // Created before the licence check, so the controller can read and set it in every case.
        skipIfNoTomoCheckBox = resourceBundle.createCheckBoxView("CMD_HP_SKIPHPIFNOTOMOAVAILABLE");

        JPanel skipPanelOneLane = new JPanel();
        skipPanelOneLane.setLayout(new CezanneBoxLayout(skipPanelOneLane, BoxLayout.Y_AXIS));
        skipPanelOneLane.add(buildSkipNoPriorPanel());

        // Without a tomosynthesis licence only the no-prior row is shown.
        if (LicenseManager.getInstance().isTomo()) {
            JPanel priorPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));

            priorPanel.add(skipIfNoTomoCheckBox);
            skipPanelOneLane.add(priorPanel);
        }

        skipPanel.add(skipPanelOneLane);

        return skipPanel;
    }

    /**
     * Lays out the no-prior skip as two grid rows: the checkbox, then the count field with its
     * suffix label, indented by 24 pixels and padded by 180 on the right.
     */
    private JPanel buildSkipNoPriorPanel() {
        JPanel skipPanel = new JPanel();
        // Two rows and one column, so both parts get the same height.
        skipPanel.setLayout(new CezanneGridLayout(2, 1, 0, 0));

        skipIfNoPriorCheckBox = resourceBundle.createCheckBoxView("CMD_HP_SKIPHPIFNOPRIOR");

        String temp = resourceBundle.getText("CMD_HP_SKIPHPIFNOPRIOR_SUFFIX");
        skipIfNoPriorSuffixLabel = new JLabel(temp);

        skipIfNoPriorField = new JTextField(2);
        // Document set before the listener, as with the other filtered fields.
        skipIfNoPriorField.setDocument(new FilteredDocument("0123456789-.,", 3));
        skipIfNoPriorField.getDocument().addDocumentListener(controller.getTextChangeListener());
        JPanel placholder1 = new JPanel();
        placholder1.setLayout(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
        placholder1.add(skipIfNoPriorCheckBox);
        JPanel placeholder2 = new JPanel();
        placeholder2.setLayout(new CezanneBoxLayout(placeholder2, BoxLayout.X_AXIS));
        // The 24 pixel strut indents the field under the checkbox text.
        placeholder2.add(Box.createHorizontalStrut(24));
        placeholder2.add(skipIfNoPriorField);
        placeholder2.add(skipIfNoPriorSuffixLabel);
        placeholder2.add(Box.createHorizontalStrut(180));
        skipPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        skipPanel.add(placholder1);
        skipPanel.add(placeholder2);

        return skipPanel;
    }

    /**
     * Offers a checkbox, a combo of protocol aliases and a button that goes to the chained
     * protocol. The combo uses the controller's alias model, so it shows whatever entries that
     * model holds.
     */
    private JPanel buildNextProtocolPanel() {
        JPanel chainingPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        chainingPanel.add(resourceBundle.createCheckBoxView("CMD_HP_NEXTHANGINGPROT"));
        nextProtocolBox = new JComboBox(controller.getAliasModel());
        nextProtocolBox.setMaximumRowCount(8);

        // show the selected protocol as tooltip
        nextProtocolBox.addItemListener(e -> {
            // An index of -1 means nothing is selected, and the tooltip is cleared then.
            if (nextProtocolBox.getSelectedIndex() >= 0) {
                nextProtocolBox.setToolTipText(nextProtocolBox.getSelectedItem().toString());
            } else {
                nextProtocolBox.setToolTipText(null);
            }
        });

        gotoChainedButton = resourceBundle.createButton("CMD_GOTO_CHAINED_HP");
        ComponentNames.nameButton(gotoChainedButton, "GotoChainedHP");

        chainingPanel.add(nextProtocolBox);
        chainingPanel.add(gotoChainedButton);
        // Added after the tooltip listener, so each selection change updates the tooltip and is
        // then reported to the controller.
        nextProtocolBox.addItemListener(controller.getStateListener());

        chainingPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        return chainingPanel;
    }

    /**
     * Builds the fullscreen tab: the matrix checkbox with its matrix selection panel and two radio
     * choices, between the other fullscreen command rows. The matrix panel takes its texts from
     * the separate fullscreen registry.
     */
    private JPanel buildFullscreenPanel() {
        ResourceActionRegistry fullscreenBundle = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL_FULLSCREEN);

        JPanel container1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 10));
        container1.add(resourceBundle.createCheckBoxView("CMD_HP_FULLSCREENMATRIX"), "aligny top");

        // The selection model is built with the bounds 1, 1, 16 and 16.
        fullscreenMatrixSelection = new ImageMatrixSelectionPanel(new BoundedMatrixSelectionModel(1, 1, 16, 16),
                fullscreenBundle
        );
        // Each change of the fullscreen matrix is reported through the controller's matrix
        // listener.
        fullscreenMatrixSelection.getModel().addListener(controller.getMatrixListener());
        container1.add(fullscreenMatrixSelection, "bottom");

        JPanel radioPanel = new JPanel(new CezanneGridLayout(2, 1, 0, 0));
        // The two radio buttons come from the resource registry and stack in a 2 by 1 grid.
        JRadioButton monitorButton = resourceBundle.createRadioButton("CMD_HP_FSMATRIXFORMONITOR");
        JRadioButton imagesButton = resourceBundle.createRadioButton("CMD_HP_FSMATRIXFORSERIES");
        radioPanel.add(monitorButton);
        radioPanel.add(imagesButton);
        container1.add(radioPanel, "top");

        JPanel upperPlaceholder = new JPanel();
        upperPlaceholder.setLayout(new CezanneBoxLayout(upperPlaceholder, BoxLayout.Y_AXIS));

        JPanel whitespace = new JPanel();
        whitespace.setLayout(new CezanneBoxLayout(whitespace, BoxLayout.Y_AXIS));
        whitespace.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

        whitespace.add(controlFactory.createPanel("CMD_HP_FULLSCREENIS1X1SERIESMATRIX"));
        whitespace.add(container1);
        whitespace.add(controlFactory.createPanel("CMD_HP_FULLSCREENSTARTCINE"));
        whitespace.add(controlFactory.createPanel("CMD_HP_ZOOMTOORIGINALSIZEINFULLSCREEN"));
        whitespace.add(controlFactory.createPanel("CMD_HP_FUNCSINFULLSCREEN"));
        whitespace.add(controlFactory.createPanel("CMD_HP_SUPPRESSFSCOMPAREMODE"));
        whitespace.add(controlFactory.createPanel("CMD_HP_PLAYMPGAVIINFULLSCREEN"));
        JPanel placeholder = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        placeholder.add(whitespace);
        upperPlaceholder.add(placeholder);
        return upperPlaceholder;
    }

    /**
     * Builds the fixed annotation tab as two columns: annotation toggles on the left and CAD
     * marker settings on the right. The tomosynthesis slab annotation row is added only with that
     * licence.
     */
    private JPanel buildFixedAnnotPanel() {
        JPanel allAnnotPlaceholder1 = new JPanel();
        allAnnotPlaceholder1.setLayout(new CezanneBoxLayout(allAnnotPlaceholder1, BoxLayout.X_AXIS));

        JPanel fixedAnnotPanel1 = new JPanel();
        fixedAnnotPanel1.setLayout(new CezanneBoxLayout(fixedAnnotPanel1, BoxLayout.Y_AXIS));

        fixedAnnotPanel1.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_PATINFO"));
        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_RULER"));
        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_ORIENTATION"));
        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_USERDEF"));
        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_WLZ"));

        // With the licence, the slab row sits between the user defined and image number rows.
        if (LicenseManager.getInstance().isTomo()) {
            fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB"));
        }
        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_IMAGENO"));

        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_SHOWFOCUSFRAME"));
        fixedAnnotPanel1.add(controlFactory.createEnabledPanel("CMD_HP_SHOWECG"));

        JPanel placeholder2 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        placeholder2.add(fixedAnnotPanel1);

        JPanel cadPanel = new JPanel();

        cadPanel.setLayout(new CezanneBoxLayout(cadPanel, BoxLayout.Y_AXIS));
        cadPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        // The CAD marker column holds a show toggle and a resolution combo.
        cadPanel.add(controlFactory.createEnabledPanel("CMD_HP_SHOW_CADMARKER"));

        // Offers a high and a low choice and starts at index 0.
        cadResolutionBox = new JComboBox();
        cadPanel.add(controlFactory.createComboPanel("CMD_HP_CADMARKER_RESOLUTION",
                cadResolutionBox,
                new String[] {"CHOICE_CAD_HIGH", "CHOICE_CAD_LOW"},
                0));

        JPanel padPlaceholder2 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));

        padPlaceholder2.add(cadPanel);

        allAnnotPlaceholder1.add(placeholder2);
        allAnnotPlaceholder1.add(padPlaceholder2);

        final JPanel whole = allAnnotPlaceholder1;

        return whole;
    }

    /**
     * Builds the cine tab: multiframe and autoplay settings, a frame rate checkbox with its field,
     * and the cine image selection combo, which is shown only while the system property has not
     * disabled it.
     */
    private JPanel buildCinePanel() {
        JPanel cineTopPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        cineTopPanel.add(resourceBundle.createCheckBoxView("CMD_HP_CINEFRAMERATE"));
        cineFrameRateField = new JTextField(3);

        String description = resourceBundle.getText("CMD_HP_CINEFRAMERATE" + ".TOOLTIP");
        cineFrameRateField.setToolTipText(description);
        // Document set before the listener so frame rate edits reach the controller.
        cineFrameRateField.setDocument(new FilteredDocument("0123456789-.,", 4));
        cineFrameRateField.getDocument().addDocumentListener(controller.getTextChangeListener());
        cineTopPanel.add(cineFrameRateField);
        final JPanel ultimateCinePlaceholder = new JPanel();
        ultimateCinePlaceholder.setLayout(new CezanneFlowLayout(FlowLayout.LEFT));

        JPanel cinePanel1 = new JPanel();
        cinePanel1.setLayout(new CezanneBoxLayout(cinePanel1, BoxLayout.Y_AXIS));

        cinePanel1.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        cinePanel1.add(controlFactory.createPanel("CMD_HP_SEPARATEMULTIFRAMESERIES"));
        cinePanel1.add(controlFactory.createPanel("CMD_HP_SPLITMULTIFRAMES"));
        cinePanel1.add(controlFactory.createPanel("CMD_HP_CINEAUTOPLAY"));

        cinePanel1.add(controlFactory.createEnabledPanel("CMD_HP_MULTIFRAMEAUTOPLAY"));
        cinePanel1.add(controlFactory.createEnabledPanel("CMD_HP_MULTIFRAMECYCLING"));
        cinePanel1.add(controlFactory.createEnabledPanel("CMD_HP_SAMESPEED"));
        cinePanel1.add(cineTopPanel);
        // Created and filled with three choices in every case, so getCineSelectionBox never
        // returns null even when the combo is hidden.
        cineSelectionBox = new JComboBox();
        final JPanel multiCinePanel = controlFactory.createComboPanel("CMD_HP_CINEIMAGESELECTION",
                cineSelectionBox,
                new String[] {"cine_selection", "cine_linked", "cine_visibles"},
                0
        );

        // Reads the flag fixed when the class loaded.
        if (!multicineDisabled) {

            cinePanel1.add(multiCinePanel);

        }
        ultimateCinePlaceholder.add(cinePanel1);
        return ultimateCinePlaceholder;
    }

    /**
     * Copies the settings of the selected matrix slot into the matrix tab. Updates are suppressed
     * from the start of the copy to its end, and the document change listener is called with null
     * both before and after. Settings that apply only to one section (linking, MPR, alignment,
     * volume rendering, time series and custom action) are copied only when one slot is selected,
     * and the enabled state is refreshed in every case.
     */
    private void onMatrixSelectionChanged() {
        final int selSlot = getListController().getSeriesList().getSelectedIndex();

        // -1 means no slot is selected, so there is nothing to show.
        if (selSlot == -1) {
            return;
        }
        HangingViewingSection activeSection = controller.getSlot(selSlot);

        // section not active
        if (activeSection.getSectionIndex() == -1) {
            return;
        }

        // The thumbnail panel follows the selected slot.
        getListController().getThumbnailPanel().setSeriesIndex(selSlot);
        getListController().getImageSeriesPanel().getModel().setDim(activeSection.getMatrixDim());
        // Suppression keeps the controller from reacting to each widget set below; it is lifted at
        // the end of the method.
        controller.setSuppressUpdates(true);

        // Called with null because no real document event exists here; the call is repeated at the
        // end.
        controller.getDocumentChangeListener().changedUpdate(null);

        // A null value clears the field and deselects the combo; otherwise the value is written
        // and the combo set to its first entry.
        setLabelText(activeSection.getModality(), "LABEL_HP_MATRIX_MODALITY");
        setLabelText(activeSection.getStudyDescription(), "LABEL_HP_MATRIX_STUDY_DESCRIPTION");
        setLabelText(activeSection.getSeriesDescription(), "LABEL_HP_MATRIX_SERIES_DESCRIPTION");
        final int studyIdx = activeSection.getStudyIndex();

        // Studies are found by alias: the study index is turned to text and looked up in the alias
        // model, so an index of 2 selects the entry with alias 2.
        getListController().getStudyIndexCombo().setSelectedIndex(((AliasComboModel) getListController()
                .getStudyIndexCombo()
                .getModel()).indexOfAlias(String.valueOf(studyIdx)));

        // The study index command is selected only when the section has a study index, that is
        // when it is not -1.
        controller.setCommandSelected("CMD_HP_MATRIX_STUDY_INDEX", (studyIdx != -1));
        final int seriesIdx = activeSection.getSeriesIndex();

        getListController().getSeriesIndexCombo().setSelectedIndex(((AliasComboModel) getListController()
                .getSeriesIndexCombo()
                .getModel()).indexOfAlias(String.valueOf(seriesIdx)));

        getListController().getSeriesIndexCheckBox().setSelected(seriesIdx != -1);
        controller.setCommandSelected("CMD_HP_MATRIX_SERIES_INDEX", (seriesIdx != -1));

        // The layout index of the section chooses the entry of the study combo, looked up by alias
        // like the study index.
        final int imageIdx = activeSection.getLayoutIndex();

        getListController().getStudyCombo().setEnabled(true);
        getListController().getStudyLabel().setEnabled(true);

        // Criteria are copied into the criteria panel before the study combo is set.
        applyCriteria(activeSection);
        getListController().getStudyCombo().setSelectedIndex(((AliasComboModel) getListController()
                .getStudyCombo()
                .getModel()).indexOfAlias(String.valueOf(imageIdx)));

        applyImageIndex(activeSection);

        // An exception inside this block is logged, and the closing change call and the end of
        // suppression below still run.
        try {
            // With several slots selected, only the fields shared by all are set, and these single
            // section settings are left alone.
            if (!listController.isMultipleSelected()) {
                resourceBundle.getAction("CMD_HP_LINKED").setSelected3(activeSection.isLinked());
                applyMprSettings(activeSection);
                // The align combo is refilled with the labels of all slots in slot order, so the
                // stored align index points at a slot.
                getListController().getAlignSeriesCombo().removeAllItems();

                HangingViewingSection[] sections = controller.getSlots();

                for (int i = 0; i < sections.length; i++) {
                    getListController().getAlignSeriesCombo().addItem(sections[i].getLabel());
                }
                resourceBundle.getAction("CMD_HP_ALIGNSERIES").setSelected3(activeSection.isAlignOblique());
                // The stored index is applied after the refill; it refers to the new item order.
                getListController().getAlignSeriesCombo().setSelectedIndex(activeSection.getAlignObliqueIndex());

                // Without the volume rendering licence the create VR action and preset combo are
                // left unchanged.
                if (LicenseManager.getInstance().isVolumeRenderingAllowed()) {
                    resourceBundle.getAction("CMD_HP_CREATEVR").setSelected3(activeSection.isCreateVr());
                    String str = activeSection.getVrPreset();

                    if (str != null) {
                        getListController().getVrPresetCombo().setSelectedItem(str);
                    }
                }
                // Sets the time series settings of the same slot, chosen by its index.
                applySeriesSettings(selSlot);
                applyCustomAction(activeSection);

            }
            // Refreshes enabled states after the copy, for single and multiple selections alike.
            refreshHandler.updateState();
        } catch (Exception e) {
            // The warning message and the exception go to the logger; the dialog stays open.
            HangingProtocolDialog.logger.warn("MatrixList not updated! ", e);
        }

        // Second change notice, now with all widgets set, followed by the end of suppression.
        controller.getDocumentChangeListener().changedUpdate(null);
        controller.setSuppressUpdates(false);

    }

    /**
     * NaN marks an unset slab thickness or distance: a value such as 2.5 checks its action and
     * writes 2.5 into the field, while NaN unchecks the action and leaves the field text as it
     * was.
     */
    private void applyMprSettings(HangingViewingSection currentSection) {
        resourceBundle.getAction("CMD_HP_CREATEMPR").setSelected3(currentSection.isCreateMpr());
        getListController().getMprTypeCombo().setSelectedIndex(currentSection.getMprType());
        getListController().getMprOrientationCombo().setSelectedIndex(currentSection.getMprOrientation());

        BaseAction actionThickness = resourceBundle.getAction("CMD_HP_MPRSLABTHICKNESS");

        // NaN never equals itself, so the check uses Double.isNaN instead of comparing values.
        if (!Double.isNaN(currentSection.getMprSlabThickness())) {
            actionThickness.setSelected3(true);
            getTextField("CMD_HP_MPRSLABTHICKNESS").setText("" + currentSection.getMprSlabThickness());
        } else {
            actionThickness.setSelected3(false);
        }

        BaseAction actionDistance = resourceBundle.getAction("CMD_HP_MPRSLABDISTANCE");

        if (!Double.isNaN(currentSection.getMprSlabDistance())) {
            actionDistance.setSelected3(true);
            getTextField("CMD_HP_MPRSLABDISTANCE").setText("" + currentSection.getMprSlabDistance());
        } else {
            actionDistance.setSelected3(false);
        }
    }

    /**
     * Label fields are pairs of a combo and a text field under one key; the text field may be the
     * combo's editor, as getTextField allows. getComboBox and getTextField must both find a
     * component under the key.
     */
    private void setLabelText(String value, String command) {

        if (value != null) {
            getComboBox(command).setSelectedIndex(0);
            getTextField(command).setText(value);
        } else {
            getTextField(command).setText("");
            getComboBox(command).setSelectedIndex(-1);
        }
    }

    /**
     * Shows the image index of a section in the image index combo, only when one slot is selected.
     * -1 shows the wildcard with the action unchecked, -50 the middle image entry, -100 the last
     * image entry, and any other number that number with the action checked.
     */
    private void applyImageIndex(HangingViewingSection currentSection) {

        final int indexSeries = currentSection.getImageIndex();

        BaseAction indexChange = resourceBundle.getAction("CMD_HP_MATRIX_IMAGE_INDEX");

        // With several slots selected the image index is left as it is.
        if (!listController.isMultipleSelected()) {

            // -1 is the wildcard: the action is unchecked and the editor shows an asterisk.
            if (indexSeries == -1) {
                indexChange.setSelected3(false);
                getImageIndexCombo().setSelectedItem(HangingMatrixPanel.wildcardEntry);
                ((JTextField) getImageIndexCombo().getEditor().getEditorComponent()).setText("*");
            } else {
                indexChange.setSelected3(true);
                // Comparing text here gives the same result as comparing the numbers -50 and -100.
                if (String.valueOf(indexSeries).equals("-50")) {
                    getImageIndexCombo().setSelectedItem(HangingMatrixPanel.middleImageEntry);
                } else if (String.valueOf(indexSeries).equals("-100")) {
                    getImageIndexCombo().setSelectedItem(HangingMatrixPanel.lastImageEntry);
                } else {
                    ((JTextField) getImageIndexCombo().getEditor().getEditorComponent()).setText(Integer.toString(
                            indexSeries));
                    // The wildcard entry is relabelled with the number, for example 7, so the
                    // combo shows 7 once the entry is selected.
                    HangingMatrixPanel.wildcardEntry.setLabel(Integer.toString(indexSeries));
                    getImageIndexCombo().setSelectedItem(HangingMatrixPanel.wildcardEntry);
                    // The label returns to the asterisk on a later event queue turn, after the
                    // combo has shown the number.
                    SwingUtilities.invokeLater(() -> HangingMatrixPanel.wildcardEntry.setLabel("*"));
                }
            }
        }
    }

    /**
     * Copies each criterion resolver of the section before handing the list to the criteria panel,
     * so edits in the panel do not change the section's own resolvers. A null list stays null.
     */
    private void applyCriteria(HangingViewingSection currentSection) {
        final List resolvers = currentSection.getCriteria();
        List newCptList = null;

        // Only a non-null list is copied; null is passed through unchanged.
        if (resolvers != null) {
            newCptList = new ArrayList();

            for (CriterionResolver resolver : (List<CriterionResolver>) resolvers) {
                newCptList.add(resolver.copy());
            }
        }
        // The panel receives either the new copy or null.
        getListController().getCriteriaPanel().setSelectedResolvers(newCptList);
    }

    /**
     * Sets the create custom action state, then selects the first combo item equal to the stored
     * action text. A null action, a missing combo or no match leaves the combo selection
     * unchanged.
     */
    private void applyCustomAction(HangingViewingSection currentSection) {
        resourceBundle.getAction("CMD_HP_CREATECUSTOMACTION").setSelected3(currentSection.isCreateCustomAction());

        String action = currentSection.getCustomAction();
        // The combo may not exist, so both cases end here without a selection.
        if (action == null || getListController().getCustomActionCombo() == null) {
            return;
        }

        // Only string items are compared, and the loop stops at the first match.
        for (int i = 0; i < getListController().getCustomActionCombo().getItemCount(); i++) {
            Object compare = getListController().getCustomActionCombo().getItemAt(i);

            if (compare instanceof String && action.equals(compare)) {
                getListController().getCustomActionCombo().setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Applies the time series settings of the given slot.
     *
     * @param selSlot index of the slot
     */
    protected void applySeriesSettings(int selSlot) {

        // The time series and point in time actions follow the flags of the slot with index
        // selSlot.
        resourceBundle.getAction("CMD_HP_CREATETIMESERIES").setSelected3(controller.getSlot(selSlot).isCreateTimeSeries());

        resourceBundle.getAction("CMD_HP_SET_POINTINTIME_INDEX")
                .setSelected3(controller.getSlot(selSlot).isPointInTimeEnabled());

        // A null UUID leaves the time series criterion combo unchanged.
        UUID activeSectionStudyInstaceUID = controller.getSlot(selSlot).getTimeSeriesUuid();

        if (activeSectionStudyInstaceUID != null) {
            Criterion selectedProtocol = getCriteriaDataList().getByUID(activeSectionStudyInstaceUID);

            getListController().getTimeSeriesCriteriaCombo().setSelectedItem(selectedProtocol);

        }

        // The point in time combo has an editor, and its editability depends on the stored text.
        JComboBox imageIndexCombo = getListController().getPointInTimeCombo();
        String imageIndexText = controller.getSlot(selSlot).getPointInTime();
        JTextField editorField = (JTextField) imageIndexCombo.getEditor().getEditorComponent();

        // Null text leaves the combo and its editor as they were.
        if (imageIndexText != null) {
            // Text that is not an integer is taken as the name of a TimeSeriesManager.Position2
            // constant, whose label is selected and whose editor is locked; a name matching no
            // constant makes valueOf throw IllegalArgumentException.
            if (!StringTool.isInteger(imageIndexText)) {
                editorField.setEditable(false);

                imageIndexCombo.setSelectedItem(TimeSeriesManager.Position2.valueOf(imageIndexText)
                        .getLabel());
            } else {
                // For an integer such as 3, the first item is selected, the editor unlocked and 3
                // written into it.
                imageIndexCombo.setSelectedIndex(0);
                editorField.setEditable(true);

                editorField.setText(imageIndexText);
            }
        }
    }

    /**
     * Protected so a subclass can supply another data list; by default it comes from the session
     * singleton.
     */
    protected CriteriaDataList getCriteriaDataList() {
        return CriteriaSession.getInstance().getDataList();
    }

    /**
     * Builds the mammography tab in two columns. The left column holds flipping, sort order,
     * acquisition order, balance and the earlier views choice; the right holds shutter, alignment,
     * line and distance choices, sector sampling and zoom, plus the slab field for tomosynthesis.
     * Each enabled or disabled pair is a ButtonGroup whose first button starts selected,
     * registered in radioButtons under the command key plus the choice name.
     */
    private JPanel buildMammoPanel() {
        JPanel container1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        container1.add(resourceBundle.createCheckBoxView("CMD_HP_MAMMOSORTORDER"));
        container1.add(new JLabel("   "));
        // Each pair shares the controller's action listener, so any choice change reaches the
        // controller.
        ButtonGroup bg1 = new ButtonGroup();
        JRadioButton ml1 = new JRadioButton();
        ml1.addActionListener(controller.getActionListener());

        ml1.setText(resourceBundle.getText("CHOICE_RLRL"));
        ml1.setSelected(true);
        // The key is the command joined with the choice name, which is how getRadioButton and the
        // controller find this button.
        radioButtons.put("CMD_HP_MAMMOSORTORDERCHOICE_RLRL", ml1);
        bg1.add(ml1);
        container1.add(ml1);
        JRadioButton ml2 = new JRadioButton();
        ml2.addActionListener(controller.getActionListener());

        ml2.setText(resourceBundle.getText("CHOICE_RRLL"));
        radioButtons.put("CMD_HP_MAMMOSORTORDERCHOICE_RRLL", ml2);
        bg1.add(ml2);
        container1.add(ml2);

        // acquisition order combo box
        String[] acqOrder = new String[] {"CHOICE_CCMLO",
                "CHOICE_MLOCC",
                "CHOICE_CCMLOML",
                "CHOICE_MLOCCML",
                "CHOICE_CCMLMLO",
                "CHOICE_MLCCMLO",
                "CHOICE_MLOMLCC",
                "CHOICE_MLMLOCC"};

        mammoAcqOrderBox = new JComboBox();
        // Eight acquisition orders, starting at the first.
        JPanel ultimateAcqPlaceholder = controlFactory.createComboPanel("CMD_HP_MAMMOACQORDER",
                mammoAcqOrderBox,
                acqOrder,
                0
        );

        String ml = resourceBundle.getText("mammoleftright");
        // Three fixed entries and a localized fourth one; the combo starts at index 1.
        String[] balance = {"CC", "CC, MLO", "CC, MLO, ML", ml};

        mammoBalanceBox = new JComboBox();
        // Index 1 is the second balance entry.
        JPanel ultimateMergePlaceholder = controlFactory.createComboPanel("CMD_HP_BALANCEMAMMOMATRIX",
                mammoBalanceBox,
                balance,
                1
        );

        JPanel p1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p1.add(resourceBundle.createCheckBoxView("CMD_HP_MAMMOALIGN"));
        ButtonGroup bg2 = new ButtonGroup();
        JRadioButton ml3 = new JRadioButton();
        ml3.addActionListener(controller.getActionListener());
        ml3.setSelected(true);
        ml3.setText(resourceBundle.getText("enabled"));
        radioButtons.put("CMD_HP_MAMMOALIGNenabled", ml3);
        bg2.add(ml3);
        p1.add(ml3);
        JRadioButton ml4 = new JRadioButton();
        ml4.addActionListener(controller.getActionListener());

        ml4.setText(resourceBundle.getText("disabled"));
        radioButtons.put("CMD_HP_MAMMOALIGNdisabled", ml4);
        bg2.add(ml4);
        p1.add(ml4);

        JPanel p2 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p2.add(resourceBundle.createCheckBoxView("CMD_HP_MAMMOSHUTTERSHOWOUTLINE"));

        ButtonGroup bg3 = new ButtonGroup();
        JRadioButton ml5 = new JRadioButton();
        ml5.addActionListener(controller.getActionListener());
        ml5.setSelected(true);
        ml5.setText(resourceBundle.getText("enabled"));
        radioButtons.put("CMD_HP_MAMMOSHUTTERSHOWOUTLINEenabled", ml5);
        bg3.add(ml5);
        p2.add(ml5);
        JRadioButton ml6 = new JRadioButton();
        ml6.addActionListener(controller.getActionListener());

        ml6.setText(resourceBundle.getText("disabled"));
        radioButtons.put("CMD_HP_MAMMOSHUTTERSHOWOUTLINEdisabled", ml6);
        bg3.add(ml6);
        p2.add(ml6);

        JPanel p3 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p3.add(resourceBundle.createCheckBoxView("CMD_HP_MAMMOPROJECTIONLINE"));
        ButtonGroup bg4 = new ButtonGroup();
        JRadioButton ml7 = new JRadioButton();
        ml7.addActionListener(controller.getActionListener());

        ml7.setSelected(true);
        ml7.setText(resourceBundle.getText("enabled"));
        radioButtons.put("CMD_HP_MAMMOPROJECTIONLINEenabled", ml7);
        bg4.add(ml7);
        p3.add(ml7);
        JRadioButton ml8 = new JRadioButton();
        ml8.addActionListener(controller.getActionListener());

        ml8.setText(resourceBundle.getText("disabled"));
        radioButtons.put("CMD_HP_MAMMOPROJECTIONLINEdisabled", ml8);
        bg4.add(ml8);
        p3.add(ml8);

        JPanel p4 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p4.add(resourceBundle.createCheckBoxView("CMD_HP_MAMMOMAMILADISTANCE"));
        ButtonGroup bg5 = new ButtonGroup();
        JRadioButton ml9 = new JRadioButton();
        ml9.addActionListener(controller.getActionListener());
        ml9.setSelected(true);
        ml9.setText(resourceBundle.getText("enabled"));
        radioButtons.put("CMD_HP_MAMMOMAMILADISTANCEenabled", ml9);
        bg5.add(ml9);
        p4.add(ml9);
        JRadioButton ml10 = new JRadioButton();
        ml10.addActionListener(controller.getActionListener());
        ml10.setText(resourceBundle.getText("disabled"));
        radioButtons.put("CMD_HP_MAMMOMAMILADISTANCEdisabled", ml10);

        bg5.add(ml10);
        p4.add(ml10);

        JPanel p5 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p5.add(resourceBundle.createCheckBoxView("CMD_HP_MAMMO_MAMILA_POSITION"));
        ButtonGroup bg6 = new ButtonGroup();
        JRadioButton ml11 = new JRadioButton();
        ml11.addActionListener(controller.getActionListener());
        ml11.setSelected(true);
        ml11.setText(resourceBundle.getText("enabled"));
        radioButtons.put("CMD_HP_MAMMO_MAMILA_POSITIONenabled", ml11);
        bg6.add(ml11);
        p5.add(ml11);
        JRadioButton ml12 = new JRadioButton();
        ml12.addActionListener(controller.getActionListener());
        ml12.setText(resourceBundle.getText("disabled"));
        radioButtons.put("CMD_HP_MAMMO_MAMILA_POSITIONdisabled", ml12);

        bg6.add(ml12);
        p5.add(ml12);

        JPanel p6 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p6.add(resourceBundle.createCheckBoxView("CMD_HP_REMOVEEARLIERVIEWS"));
        ButtonGroup bg7 = new ButtonGroup();
        JRadioButton ml13 = new JRadioButton();
        ml13.addActionListener(controller.getActionListener());
        ml13.setSelected(true);
        ml13.setText(resourceBundle.getText("currentacq"));
        radioButtons.put("CMD_HP_REMOVEEARLIERVIEWScurrentacq", ml13);
        bg7.add(ml13);
        // The two earlier views choices sit in rows of their own, each indented by a three space
        // label.
        JPanel p8 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p8.add(new JLabel("   "));
        p8.add(ml13);

        JRadioButton ml14 = new JRadioButton();
        ml14.addActionListener(controller.getActionListener());
        ml14.setText(resourceBundle.getText("firstacq"));
        radioButtons.put("CMD_HP_REMOVEEARLIERVIEWSfirstacq", ml14);
        bg7.add(ml14);
        JPanel p9 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p9.add(new JLabel("   "));
        p9.add(ml14);

        JPanel p10 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        p10.add(resourceBundle.createCheckBoxView("CMD_HP_STARTSECTORSAMPLING"));

        JPanel p11 = new JPanel(new SpacedFlowLayout(FlowLayout.LEFT, 5, 0));
        p11.add(resourceBundle.createCheckBoxView("CMD_HP_SECTORSAMPLING_ORDER"));

        // Panel for the sector sampling order
        JPanel contRowCol = new JPanel(new CezanneGridLayout(2, 1));

        contRowCol.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));

        // combo box for the type of order
        final JComboBox sortRowCol1 = new JComboBox();
        contRowCol.add(sortRowCol1);

        final JComboBox sortRowCol2 = new JComboBox();
        contRowCol.add(sortRowCol2);

        p11.add(contRowCol);

        // The sector sampling combos are registered under these keys so getComboBox can find them,
        // and the map's put also gives each combo the key as its name.
        namedComponents.put("CMD_HP_SS_OUTER_TO_INNER", sortRowCol1);
        namedComponents.put("CMD_HP_SS_ROW_BY_ROW", sortRowCol2);

        // combo box for the type of order
        sortRowCol1.setEditable(false);
        sortRowCol1.setMaximumRowCount(10);
        sortRowCol1.setLightWeightPopupEnabled(false);

        // combo box for the type of order
        sortRowCol2.setEditable(false);
        sortRowCol2.setMaximumRowCount(10);
        sortRowCol2.setLightWeightPopupEnabled(false);

        String inner2outer = resourceBundle.getText("CMD_HP_SS_INNER_TO_OUTER" + ".NAME");
        String outer2inner = resourceBundle.getText("CMD_HP_SS_OUTER_TO_INNER" + ".NAME");
        String colbycol = resourceBundle.getText("CMD_HP_SS_COL_BY_COL" + ".NAME");
        String rowbyrow = resourceBundle.getText("CMD_HP_SS_ROW_BY_ROW" + ".NAME");

        sortRowCol1.addItem(inner2outer);
        sortRowCol1.addItem(outer2inner);
        sortRowCol2.addItem(colbycol);
        sortRowCol2.addItem(rowbyrow);
        // Initial selections are made before the state listener is added, so they are not reported
        // to the controller.
        sortRowCol1.setSelectedItem(inner2outer);
        sortRowCol1.addItemListener(controller.getStateListener());
        sortRowCol2.setSelectedItem(colbycol);
        sortRowCol2.addItemListener(controller.getStateListener());

        // Panel for Zoomlevel
        JPanel ssZoomPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        ssZoomPanel.add(resourceBundle.createCheckBoxView("CMD_HP_SS_ZOOM"));

        JTextField ssZoom = new JTextField(5);

        // The zoom field gets a document built from the digits, minus, dot and comma characters
        // with the number 6, and is registered under TF_SS_ZOOM.
        ssZoom.setDocument(new FilteredDocument("0123456789-.,", 6));
        ssZoom.getDocument().addDocumentListener(controller.getTextChangeListener());

        ssZoomPanel.add(ssZoom);
        namedComponents.put("TF_SS_ZOOM", ssZoom);

        // slab value tf
        JPanel tomoSlabPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        tomoSlabPanel.add(resourceBundle.createCheckBoxView("CMD_HP_TOMO_SLAB"));

        JTextField tomoSlab = new JTextField(2);
        // The slab field gets a document built from the digits alone with the number 2.
        tomoSlab.setDocument(new FilteredDocument("0123456789", 2));
        tomoSlab.getDocument().addDocumentListener(controller.getTextChangeListener());
        tomoSlabPanel.add(tomoSlab);
        namedComponents.put("TF_TOMO_SLAB", tomoSlab);

        JPanel allMammoPanel = new JPanel();
        allMammoPanel.setLayout(new CezanneBoxLayout(allMammoPanel, BoxLayout.X_AXIS));

        // Left column of the tab with a 10 pixel top and 6 pixel left margin.
        JPanel mammoPanel1 = new JPanel();
        mammoPanel1.setLayout(new CezanneBoxLayout(mammoPanel1, BoxLayout.Y_AXIS));

        mammoPanel1.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        mammoPanel1.add(controlFactory.createPanel("CMD_HP_MIRRORLEFTMAMMOS"));
        mammoPanel1.add(controlFactory.createIndentedPanel("CMD_HP_MAMMOFLIPMAINSTUDYLEFT"));
        mammoPanel1.add(controlFactory.createIndentedPanel("CMD_HP_MAMMOFLIPMAINSTUDYRIGHT"));
        mammoPanel1.add(controlFactory.createIndentedPanel("CMD_HP_MAMMOFLIPPRIORSTUDYLEFT"));
        mammoPanel1.add(controlFactory.createIndentedPanel("CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT"));

        // The tomosynthesis flip rows are added only with that licence.
        if (LicenseManager.getInstance().isTomo()) {
            mammoPanel1.add(controlFactory.createIndentedPanel("CMD_HP_MAMMOFLIPTOMOSTUDYLEFT"));
            mammoPanel1.add(controlFactory.createIndentedPanel("CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT"));
        }

        mammoPanel1.add(controlFactory.createPanel("CMD_HP_AUTOIMAGEALIGNMENT"));

        // order of left/ right matrix ( R L R L or R R L L )
        mammoPanel1.add(container1);
        mammoPanel1.add(ultimateAcqPlaceholder);
        mammoPanel1.add(controlFactory.createIndentedPanel("CMD_HP_MAMMO_ML_EQUALS_MLO"));
        mammoPanel1.add(ultimateMergePlaceholder);

        // Current vs First Acquisition -> Remove Earlier Views
        mammoPanel1.add(p6);
        mammoPanel1.add(p8);
        mammoPanel1.add(p9);

        mammoPanel1.add(controlFactory.createPanel("CMD_HP_MAMMO_IGNORE_PROCESSING"));
        mammoPanel1.add(controlFactory.createPanel("CMD_HP_MAMMO_MERGE_RECALL"));

        // Right column, with the same margins as the left.
        JPanel mammoPanel2 = new JPanel();
        mammoPanel2.setLayout(new CezanneBoxLayout(mammoPanel2, BoxLayout.Y_AXIS));
        mammoPanel2.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

        mammoPanel2.add(controlFactory.createEnabledPanel("CMD_HP_MAMMOAUTOSHUTTER"));
        mammoPanel2.add(p1);
        mammoPanel2.add(p2);
        mammoPanel2.add(p3);
        mammoPanel2.add(p4);
        mammoPanel2.add(p5);

        // Panel for definition of the ordering of columns / rows in SingleSeries
        mammoPanel2.add(p10);
        mammoPanel2.add(p11);

        // Panel for defintion of the zoomlevel for SingleSeries
        mammoPanel2.add(ssZoomPanel);

        // slab value for tomo
        if (LicenseManager.getInstance().isTomo()) {
            mammoPanel2.add(tomoSlabPanel);
        }

        JPanel mammoPanel1Holder = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        mammoPanel1Holder.add(mammoPanel1);
        JPanel mammoPanel2Holder = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
        mammoPanel2Holder.add(mammoPanel2);
        allMammoPanel.add(mammoPanel1Holder);
        allMammoPanel.add(mammoPanel2Holder);

        return allMammoPanel;
    }

    /**
     * Builds the toolbar tab: show as button, icon choice, keyboard shortcut, optional second
     * toolbar, button order controls and a hint text. The icon combo lists the client icons whose
     * keys start with mammo_, hp_ and tomo_, in that order, followed by the toolbar icons of the
     * protocol source.
     */
    protected JPanel buildToolbarPanel() {
        JPanel showButtonPanel = new JPanel();
        showButtonPanel.setLayout(new CezanneBoxLayout(showButtonPanel, BoxLayout.X_AXIS));
        showButtonPanel.add(resourceBundle.createCheckBoxView("CMD_HP_SHOWASTOOLBARBUTTON"));

        JPanel showSubButtonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        showSubButtonPanel.add(new JLabel("      "));
        JPanel xIconPanel = new JPanel();
        xIconPanel.setLayout(new CezanneBoxLayout(xIconPanel, BoxLayout.Y_AXIS));

        JPanel useIconPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        useIconPanel.add(resourceBundle.createCheckBoxView("CMD_HP_USEICON"));
        toolbarIconBox = new JComboBox();

        useIconPanel.add(toolbarIconBox);
        toolbarIconBox.setEditable(false);
        toolbarIconBox.setMaximumRowCount(8);
        toolbarIconBox.setLightWeightPopupEnabled(false);
        toolbarIconBox.setRenderer(new ImageItemRenderer());

        // Icon names are taken from the client resource bundle.
        IconResourceManager iconResources = ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT);

        // Each call walks all keys of the bundle, so icons are grouped by prefix in call order.
        addIconsWithPrefix(iconResources, "mammo_");
        addIconsWithPrefix(iconResources, "hp_");
        addIconsWithPrefix(iconResources, "tomo_");

        // A null list adds nothing beyond the bundle icons.
        List iconEntries = controller.getProtocolSource().getToolbarIcons();

        if (iconEntries != null) {
            for (IconEntry it : (List<IconEntry>) iconEntries) {
                toolbarIconBox.addItem(it);
            }
        }

        // An empty combo keeps no selection.
        if (toolbarIconBox.getItemCount() != 0) {
            toolbarIconBox.setSelectedIndex(0);
        }
        // Registered after the first selection, so that selection is not reported.
        toolbarIconBox.addItemListener(controller.getStateListener());

        JPanel usePlaceholder = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));

        usePlaceholder.add(resourceBundle.createCheckBoxView("CMD_HP_USESHORTCUT"));

        // shows a warning icon and tooltip if the shortcut is already in use
        JTextField shortcut = new JTextField(15) {

            // Loaded on the first paint and reused after that.
            private ImageIcon warningIcon;

            transient IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

            // Checks the field text on each paint. KeyStroke.getKeyStroke returns null for text it
            // cannot parse, which shows no warning; a keystroke the registry already uses draws
            // the warning icon near the right edge and sets a tooltip naming the entry, with a
            // separate message for locked entries.
            @Override
            protected void paintComponent(Graphics g) {
                // Loading only once avoids a resource lookup on every repaint.
                if (warningIcon == null) {
                    warningIcon = resources.getSmallIcon("SCDLG_TABLE_WARNING");
                }
                super.paintComponent(g);

                // check if shortcut is already in use
                KeyStroke keyStroke = KeyStroke.getKeyStroke(getText());
                // Both the in use check and the entry lookup go to the same registry.
                if (keyStroke != null && shortcutRegistry.isKeyStrokeInUse(keyStroke)) {
                    ShortcutEntry entry = shortcutRegistry.findByKeyStroke(keyStroke);
                    Rectangle r = getBounds();
                    // Centres the icon vertically: a 24 pixel high field with a 16 pixel icon
                    // gives y = (24 - 16) / 2 = 4; x leaves 5 pixels to the right edge.
                    int y = (r.height - warningIcon.getIconHeight()) / 2;
                    g.drawImage(warningIcon.getImage(), r.width - warningIcon.getIconWidth() - 5, y, null);
                    // Locked entries get their own message text.
                    String key =
                            entry.isLocked() ? "SCDLG_SHORTCUT_ALREADY_USED_LOCKED" : "SCDLG_SHORTCUT_ALREADY_USED";
                    setToolTipText(resources.getResourceString(key) + " \"" + shortcutRegistry.getDisplayText(entry)
                            + "\"");
                } else {
                    setToolTipText(null);
                }
            }
        };

        usePlaceholder.add(shortcut);
        shortcut.getDocument().addDocumentListener(controller.getTextChangeListener());
        // KeyCaptureListener handles the keys typed into the shortcut field.
        shortcut.addKeyListener(new KeyCaptureListener());

        // Registered so getTextField can find the field under the shortcut command key.
        namedComponents.put("CMD_HP_USESHORTCUT", shortcut);

        JPanel useSubToolbarPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));

        useSubToolbarPanel.add(resourceBundle.createCheckBoxView("CMD_HP_USEINSECONDSYMBOLBAR"));
        JPanel usePlaceholder2 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));

        usePlaceholder2.add(new JLabel(resourceBundle.getText("LABEL_HP_TOOLBARBUTTONHINT" + NAME_SUFFIX)));

        JPanel usePlaceholder3 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

        usePlaceholder3.add(new JLabel(resourceBundle.getText("LABEL_HP_ORDER" + NAME_SUFFIX)));
        JButton leftButton = resourceBundle.createButton("CMD_MOVE_TOOLBAR_BUTTON_LEFT");

        usePlaceholder3.add(leftButton);

        ComponentNames.nameButton(leftButton, "ToTheLeft");

        // The move left and move right actions both start disabled.
        resourceBundle.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(false);
        JButton rightButton = resourceBundle.createButton("CMD_MOVE_TOOLBAR_BUTTON_RIGHT");

        usePlaceholder3.add(rightButton);

        ComponentNames.nameButton(rightButton, "ToTheRight");

        resourceBundle.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(false);

        // Built with the controller; it is placed in the icon column below the order buttons.
        toolbarConfigPanel = new HangingProtocolToolbar(controller);

        showSubButtonPanel.add(xIconPanel);
        xIconPanel.add(useIconPanel);
        xIconPanel.add(usePlaceholder);

        // The second toolbar option is shown only with a tomosynthesis licence.
        if (LicenseManager.getInstance().isTomo()) {
            xIconPanel.add(useSubToolbarPanel);
        }
        xIconPanel.add(new JLabel(" "));
        xIconPanel.add(usePlaceholder3);
        xIconPanel.add(toolbarConfigPanel);
        xIconPanel.add(new JLabel(" "));
        xIconPanel.add(new JSeparator());
        xIconPanel.add(new JLabel(" "));
        xIconPanel.add(usePlaceholder2);

        JPanel showButtonPlaceholder = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
        showButtonPlaceholder.add(showButtonPanel);

        JPanel showSubButtonPlaceholder = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
        showSubButtonPlaceholder.add(showSubButtonPanel);

        JPanel toolbarPlaceholder = new JPanel();
        toolbarPlaceholder.setLayout(new CezanneBorderLayout());
        toolbarPlaceholder.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
        toolbarPlaceholder.add(showButtonPlaceholder, BorderLayout.NORTH);
        toolbarPlaceholder.add(showSubButtonPlaceholder, BorderLayout.CENTER);

        return toolbarPlaceholder;
    }

    /**
     * Adds an IconEntry for every key with the given prefix and the icon suffix; for example
     * hp_a.ICON gives the name hp_a, whose icon is fetched and must be an ImageIcon.
     */
    private void addIconsWithPrefix(IconResourceManager iconResources, String prefix) {
        Enumeration iconKeys = iconResources.getKeys();
        while (iconKeys.hasMoreElements()) {
            String key = (String) iconKeys.nextElement();
            // Both conditions are needed: the prefix picks the group and the suffix picks icon
            // keys only.
            if (key.startsWith(prefix) && key.endsWith(ICON_SUFFIX)) {
                // Cuts the suffix off the end, leaving the icon name.
                String name = key.substring(0, key.length() - ICON_SUFFIX.length());
                ImageIcon icon = (ImageIcon) iconResources.getIcon(name);
                IconEntry iconEntry = new IconEntry(icon, name);

                toolbarIconBox.addItem(iconEntry);
            }

        }
    }

    public JTable getMatrixTable() {
        return matrixTable;
    }

    public JList getMatrixList() {
        return getListController().getSeriesList();
    }

    public JList<HangingProtocolSlot> getProtocolList() {
        return protocolPanel.getSeriesList();
    }

    public HangingProtocolToolbar getToolbarConfigPanel() {
        return toolbarConfigPanel;
    }

    public JList getSeriesList() {
        return seriesPanelBuilder.getProtocolList();
    }

    public JComboBox getApplyModeBox() {
        return applyModeBox;
    }

    public JComboBox getMatrixFilterBox() {
        return protocolPanel.getMatrixFilterBox();
    }

    public JComboBox getMatrixBalanceBox() {
        return protocolPanel.getMatrixBalanceBox();
    }

    public JComboBox getMatrixAcqBox() {
        return protocolPanel.getMatrixAcqBox();
    }

    public JComboBox getDefaultColorBox() {
        return defaultColorBox;
    }

    public JComboBox getMatrixNextBox() {
        return protocolPanel.getMatrixNextBox();
    }

    public JComboBox getMatrixSortBox() {
        return protocolPanel.getMatrixSortBox();
    }

    public JComboBox getMatrixLayoutBox() {
        return protocolPanel.getMatrixLayoutBox();
    }

    public JComboBox getMatrixGroupBox() {
        return protocolPanel.getMatrixGroupBox();
    }

    public JComboBox getToolbarIconBox() {
        return toolbarIconBox;
    }

    public JComboBox getFilterBox() {
        return filterBox;
    }

    public JComboBox getInterpolationBox() {
        return interpolationBox;
    }

    public JComboBox getSharpenFilterBox() {
        return sharpenFilterBox;
    }

    public JComboBox getMammoAcqOrderBox() {
        return mammoAcqOrderBox;
    }

    public JComboBox getMammoBalanceBox() {
        return mammoBalanceBox;
    }

    public JComboBox getActiveTabBox() {
        return activeTabBox;
    }

    public JComboBox getCadResolutionBox() {
        return cadResolutionBox;
    }

    public JTextField getSharpenRadiusField() {
        return sharpenRadiusField;
    }

    public JTextField getSharpenAmountField() {
        return sharpenAmountField;
    }

    public JTextField getClaheClipLimitField() {
        return claheClipLimitField;
    }

    public JTextField getCineFrameRateField() {
        return cineFrameRateField;
    }

    public JComboBox getNextProtocolBox() {
        return nextProtocolBox;
    }

    public JButton getGotoChainedButton() {
        return gotoChainedButton;
    }

    public JCheckBox getSkipIfNoPriorCheckBox() {
        return skipIfNoPriorCheckBox;
    }

    public JTextField getSkipIfNoPriorField() {
        return skipIfNoPriorField;
    }

    public JLabel getSkipIfNoPriorSuffixLabel() {
        return skipIfNoPriorSuffixLabel;
    }

    public JCheckBox getSkipIfNoTomoCheckBox() {
        return skipIfNoTomoCheckBox;
    }

    /**
     * Returns the period combo of the preliminary enquiry panel, the same combo as
     * getDateRangeCombo.
     */
    public JComboBox getPrelimQueryBox() {
        return seriesPanelBuilder.getPeriodComboBox();
    }

    public JComboBox getCineSelectionBox() {
        return cineSelectionBox;
    }

    public JComboBox getMprOrientationBox() {
        return getListController().getMprOrientationCombo();
    }

    public JComboBox getMprTypeBox() {
        return getListController().getMprTypeCombo();
    }

    public JComboBox getAlignSeriesBox() {
        return getListController().getAlignSeriesCombo();
    }

    public JComboBox getVrPresetBox() {
        return getListController().getVrPresetCombo();
    }

    public JComboBox getCustomActionCombo() {
        return getListController().getCustomActionCombo();
    }

    public JComboBox getTimeSeriesCriteriaCombo() {
        return getListController().getTimeSeriesCriteriaCombo();
    }

    public JComboBox getPointInTimeCombo() {
        return getListController().getPointInTimeCombo();
    }

    public JComboBox getEcgLeadBox() {
        return ecgPanelBuilder.getSignalTypeCombo();
    }

    public JComboBox getEcgLeadLayoutBox() {
        return ecgPanelBuilder.getLeadLayoutCombo();
    }

    public JComboBox getEcgXScalingBox() {
        return ecgPanelBuilder.getXScalingCombo();
    }

    public JComboBox getEcgGainBox() {
        return ecgPanelBuilder.getGainCombo();
    }

    public JComboBox getEcgYSpacingBox() {
        return ecgPanelBuilder.getYSpacingCombo();
    }

    public JComboBox getEcgAnchorLeadBox() {
        return ecgPanelBuilder.getAnchorLeadCombo();
    }

    public JComboBox getEcgOverlayBox() {
        return ecgPanelBuilder.getOverlayCombo();
    }

    /**
     * Finds a text field by key: the stored field itself, or the editor component of a stored
     * combo, which must be a JTextField. Returns null for a missing key or any other component
     * type.
     */
    protected JTextField getTextField(String key) {
        if (namedComponents.get(key) instanceof JTextField) {
            return (JTextField) namedComponents.get(key);
        }
        // An editable combo exposes its text through its editor, so both kinds of widget can be
        // read and written the same way.
        if (namedComponents.get(key) instanceof JComboBox) {
            JComboBox combo = (JComboBox) namedComponents.get(key);

            return (JTextField) combo.getEditor().getEditorComponent();
        }
        // Callers that write text must have a field or combo stored under the key, or they receive
        // null.
        return null;
    }

    /**
     * Returns null for a missing key or a component that is not a label.
     */
    JLabel getLabel(String key) {
        if (namedComponents.get(key) instanceof JLabel) {
            return (JLabel) namedComponents.get(key);
        }
        return null;
    }

    /**
     * Looks in radioButtons, which holds buttons added by this class, the control factory and the
     * protocol panel.
     */
    public JRadioButton getRadioButton(String key) {
        return (JRadioButton) radioButtons.get(key);
    }

    /**
     * The key must map to a combo or to nothing; any other component fails the cast.
     */
    JComboBox getComboBox(String key) {
        return (JComboBox) namedComponents.get(key);
    }

    public AbstractMatrixSelectionPanel getFullscreenMatrixSelection() {
        return fullscreenMatrixSelection;
    }

    /**
     * Sets all filters to the wildcard, sorts the protocols, fills the table and selects the
     * viewer's current primary protocol. In temporary mode it sorts by priority with header column
     * 4, otherwise by alias with header column 1. With no current protocol, or no match, the first
     * row is selected; table filters are added only after the selection.
     */
    protected void initializeTable() {
        // Requires the table panel to have registered the study description field.
        getTextField("TF_STUDYDESC").setText("*");
        applyDefaultFilters();
        SortedTableModel protocolTableModel = (SortedTableModel) matrixTable.getModel();

        // The header sort marks the table column, while Collections.sort orders the controller's
        // list itself.
        if (controller.isTemporaryMode()) {
            matrixTable.setHeaderSort(4, false);
            Collections.sort(controller.getAllProtocols(), new PriorityComparator(false));
        } else {
            matrixTable.setHeaderSort(1, true);
            Collections.sort(controller.getAllProtocols(), new AliasComparator(true));
        }
        // The table model is filled from the list just sorted.
        controller.getProtocolTableModel().setElements(controller.getAllProtocols());

        int n = controller.getAllProtocols().size();

        // With no protocols nothing is selected.
        if (!controller.getAllProtocols().isEmpty()) {
            HangingProtocol currentHp = controller.getViewerContext()
                    .getMainAccessor()
                    .getHangingProtocol()
                    .getPrimaryProtocol();
            // No current protocol in the viewer means the first entry is applied.
            if (currentHp == null) {

                // no protocol selected: select the first entry
                matrixTable.changeSelection(0, 0, false, false);
                controller.setSelectedRow(0);
                controller.getProtocolSelector().apply(controller.getAllProtocols().get(0));
            } else {
                boolean selected = false;

                // The loop does not stop at a match, so if several protocols are equal, the last
                // one ends up selected.
                for (int i = 0; i < n; i++) {
                    HangingProtocol hp = controller.getAllProtocols().get(i);

                    if (hp.equals(currentHp)) {
                        // Turns the list position into a table row through the sorted model before
                        // selecting it.
                        int idx = ((SortedTableModel) matrixTable.getModel()).getOriginalRowNumber(i);

                        matrixTable.changeSelection(idx, 0, false, false);
                        controller.getProtocolSelector().apply(hp);
                        controller.setSelectedRow(i);
                        selected = true;
                    }
                }

                // No protocol equals the current one, so the top row is selected and the first
                // protocol applied.
                if (!selected) { // no match -> select top/first row
                    matrixTable.changeSelection(0, 0, false, false);

                    if (!controller.getAllProtocols().isEmpty()) {
                        controller.getProtocolSelector()
                                .apply(controller.getAllProtocols().get(0));
                        controller.setSelectedRow(0);
                    }
                }
            }
        }

        // Filters are added after the selection, so the first selection is made on the unfiltered
        // list.
        protocolTableModel.addFilter(new PatternFilter(getMatrixTablePanel()));
        protocolTableModel.addFilter(new AutoUseFilter(getMatrixTablePanel()));
    }

    /**
     * Writes the wildcard into the editor of every protocol panel combo, so each filter starts by
     * matching everything.
     */
    protected void applyDefaultFilters() {
        for (JComboBox comboBox : getProtocolPanel().getComboBoxes()) {
            JTextField textField = (JTextField) comboBox.getEditor().getEditorComponent();

            textField.setText("*");
        }
    }

    /**
     * Stores size and location of the dialog when it is resized or moved.
     */
    private void addResizeListener() {
        // Resizes store the scaled size; moves store the screen location, but only while the
        // dialog is showing, because getLocationOnScreen throws IllegalComponentStateException
        // otherwise.
        this.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent ce) {
                if (HangingProtocolDialog.logger.debugIsEnabled()) {
                    HangingProtocolDialog.logger.debug("componentResized:" + getSize());
                }
                // getSize returns a new Dimension, so it is never null here.
                if (getSize() != null) {
                    saveDialogSize();
                }
            }

            @Override
            public void componentMoved(ComponentEvent ce) {
                if (HangingProtocolDialog.logger.debugIsEnabled() && isShowing()) {
                    HangingProtocolDialog.logger.debug("componentMoved:" + getLocationOnScreen());
                }
                // Skips moves made while hidden, such as placement before the first show.
                if (isShowing()) {
                    dialogSettings.setLocation(getLocationOnScreen());
                }
            }
        });
    }

    /**
     * Shows the dialog at the given position.
     *
     * @param position location of the dialog
     * @param size     size of the dialog
     * @return the dialog result
     */
    @Override
    public int showDialogAt(Point position, Dimension size) {
        // Boolean.getBoolean is true only when the system property jx.awtedt.check holds true, and
        // only then is the event dispatch thread check run.
        if (Boolean.getBoolean("jx.awtedt.check")) {
            EventDispatchChecker.checkEventDispatchThread();
        }
        // Layout and pack run before showing, so the dialog's preferred sizes are computed first.
        doLayout();
        pack();
        setVisibleAtSized(true, position, size);

        // Returns the result field inherited from the dialog base class.
        return result;
    }

    /**
     * Stores the current dialog size.
     */
    private void saveDialogSize() {
        // A null scaled size stores nothing, leaving the last stored width and height.
        Dimension dimension = computeScaledSize();

        // Width and height are saved together.
        if (dimension != null) {

            dialogSettings.setWidth(dimension.width);
            dialogSettings.setHeight(dimension.height);
        }
    }

    /**
     * The text field registered under the given command key (the editor of a registered combo), as
     * {@link #getTextField(String)}.
     */
    public JTextField getComponent(String key) {
        return getTextField(key);
    }

    /**
     * The window preset combo of the series tab (the window type of the series: none, by value, by
     * histogram, by index, by name).
     */
    public JComboBox getWindowTypeCombo() {
        return protocolPanel.getWindowPresetCombo();
    }

    public JComboBox getVoiTypeCombo() {
        return protocolPanel.getVoiCombo();
    }

    public JComboBox getPseudoColorCombo() {
        return protocolPanel.getPseudoColorCombo();
    }

    public JComboBox getWindowMethodCombo() {
        return protocolPanel.getWindowMethodCombo();
    }

    public JComboBox getWindowShapeCombo() {
        return protocolPanel.getWindowShapeCombo();
    }

    public JComboBox getImageAlignmentCombo() {
        return protocolPanel.getImageAlignmentCombo();
    }

    public JComboBox getSeriesSeparationCombo() {
        return protocolPanel.getSeparateSeriesCombo();
    }

    /**
     * The period combo of the preliminary enquiry tab (the date range of the prior studies).
     */
    public JComboBox getDateRangeCombo() {
        return seriesPanelBuilder.getPeriodComboBox();
    }

    /**
     * The list of the preliminary enquiry entries (modality and study description of the prior
     * studies to load).
     */
    public JList getPrelimStudyList() {
        return seriesPanelBuilder.getProtocolList();
    }

    public JCheckBox getStudyIndexCheckBox() {
        return getListController().getStudyIndexCheckBox();
    }

    public JComboBox getStudyIndexCombo() {
        return getListController().getStudyIndexCombo();
    }

    /**
     * The study index combo of the matrix tab (the matching study of a viewing section).
     */
    public JComboBox getStudyCombo() {
        return getListController().getStudyIndexCombo();
    }

    /**
     * The modality combo of the matrix tab.
     */
    public JComboBox getModalityCombo() {
        return getComboBox("LABEL_HP_MATRIX_MODALITY");
    }

    /**
     * The image index combo of the matrix tab.
     */
    public JComboBox getImageCombo() {
        return getImageIndexCombo();
    }

    /**
     * The study combo of the matrix tab (all, current or prior exams of a viewing section).
     */
    public JComboBox getLayoutCombo() {
        return getListController().getStudyCombo();
    }

    /**
     * The MPR orientation combo of the matrix tab.
     */
    public JComboBox getTopCombo() {
        return getListController().getMprOrientationCombo();
    }

    /**
     * The MPR type combo of the matrix tab.
     */
    public JComboBox getWindowCombo() {
        return getListController().getMprTypeCombo();
    }

    public JComboBox getAlignCombo() {
        return getListController().getAlignSeriesCombo();
    }

    /**
     * The volume rendering preset combo of the matrix tab (null without the volume rendering licence).
     */
    public JComboBox getSortCombo() {
        return getListController().getVrPresetCombo();
    }

    /**
     * The point in time combo of the matrix tab.
     */
    public JComboBox getLeftCombo() {
        return getListController().getPointInTimeCombo();
    }

    /**
     * The time series criterion combo of the matrix tab.
     */
    public JComboBox getRightCombo() {
        return getListController().getTimeSeriesCriteriaCombo();
    }

    /**
     * The custom action combo of the matrix tab (null when no custom action exists).
     */
    public JComboBox getSeriesSourceCombo() {
        return getListController().getCustomActionCombo();
    }

    /**
     * The period combo of the preliminary enquiry tab.
     */
    public JComboBox getPriorSourceCombo() {
        return getDateRangeCombo();
    }

    /**
     * The choices of the series node and preview icon state of the thumbnail tree tab.
     */
    public JRadioButton getSourceRadio1() {
        return getRadioButton("CMD_HP_SERIES_NODE_EXPANDED");
    }

    public JRadioButton getSourceRadio2() {
        return getRadioButton("CMD_HP_SERIES_NODE_COLLAPSED");
    }

    public JRadioButton getSourceRadio3() {
        return getRadioButton("CMD_HP_SERIES_NODE_SHOW_ALL");
    }

    public JRadioButton getSourceRadio4() {
        return getRadioButton("CMD_HP_SERIES_NODE_SHOW_ONE");
    }

    public JComboBox getAnchorLeadCombo() {
        return ecgPanelBuilder.getAnchorLeadCombo();
    }

    public JComboBox getGainCombo() {
        return ecgPanelBuilder.getGainCombo();
    }

    public JComboBox getLeadLayoutCombo() {
        return ecgPanelBuilder.getLeadLayoutCombo();
    }

    public JComboBox getOverlayCombo() {
        return ecgPanelBuilder.getOverlayCombo();
    }

    public JComboBox getSignalTypeCombo() {
        return ecgPanelBuilder.getSignalTypeCombo();
    }

    public JComboBox getXScalingCombo() {
        return ecgPanelBuilder.getXScalingCombo();
    }

    public JComboBox getYSpacingCombo() {
        return ecgPanelBuilder.getYSpacingCombo();
    }

    /**
     * Passes on the action still pending in the controller.
     */
    public int getPendingAction() {
        return controller.getPendingAction();
    }

    public JComboBox getTreeCombo() {
        return getListController().getStudyCombo();
    }

    public JLabel getTreeLabel() {
        return getListController().getStudyLabel();
    }

    public JComboBox getSeriesCombo() {
        return getListController().getSeriesIndexCombo();
    }

    public JComboBox getSeriesListCombo() {
        return getListController().getStudyIndexCombo();
    }

    public JCheckBox getSeriesCheckBox() {
        return getListController().getStudyIndexCheckBox();
    }

    public JCheckBox getMatrixCheckBox() {
        return getListController().getSeriesIndexCheckBox();
    }

    public JComboBox getImageIndexCombo() {
        return getListController().getImageIndexCombo();
    }

    public CriterionSelectionPanel getCriteriaPanel() {
        return getListController().getCriteriaPanel();
    }

    public int getDialogWidth() {
        return preferredWidth;
    }

    public HangingProtocolListPanel getMatrixTablePanel() {
        return matrixTablePanel;
    }

    public HangingCriteriaPanel getCriteriaPanelBuilder() {
        return criteriaPanelBuilder;
    }

    public HangingMatrixPanel getListController() {
        return listController;
    }

    public PrelimQueryPanel getSeriesPanelBuilder() {
        return seriesPanelBuilder;
    }

    public HangingProtocolPanel getProtocolPanel() {
        return protocolPanel;
    }

    /**
     * Builds the title from the given name, a dash and the editor title text from the resource
     * bundle.
     */
    public void setDialogTitle(String name) {
        setTitle(name + " - " + resourceBundle.getText("HP_EDITOR"));
    }

    public HangingProtocolEditor getController() {
        return controller;
    }

    public WaveformLeadHPConfig getEcgPanelSettings() {
        return ecgPanelBuilder.getWaveformConfig();
    }

    public Color getDefaultLeadColor() {
        return ecgPanelBuilder.getDefaultLeadColorValue();
    }

    public void setEcgPanelSettings(WaveformLeadHPConfig settings) {
        ecgPanelBuilder.setWaveformConfig(settings);
    }

    /**
     * Enables the default colour grid only if the choose default lead colour action is selected,
     * then sets the colour.
     */
    public void setDefaultLeadColor(Color defaultColor) {
        boolean overwriteSelection = resourceBundle.getAction("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR")
                .isSelected3();

        ecgPanelBuilder.setGridEnabled(overwriteSelection, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR");
        ecgPanelBuilder.setDefaultLeadColor(defaultColor);
    }

    public void setEcgEnabled(boolean enabled) {
        ecgPanelBuilder.onCabreraToggled(enabled);
    }

    public void resetEcgPanel() {
        ecgPanelBuilder.applyCompactView();
    }

    public void refreshEcgPanel() {
        ecgPanelBuilder.applyDefaultColorToAll();
    }

    /**
     * Sets the grid colour for the action first, then enables it only when that action is
     * selected.
     */
    public void setLeadColor(Color actionColor, String action) {

        ecgPanelBuilder.setGridColor(actionColor, action);
        boolean overwriteSelection = resourceBundle.getAction(action).isSelected3();

        ecgPanelBuilder.setGridEnabled(overwriteSelection, action);
    }

    public Color getLeadColor(String action) {
        return ecgPanelBuilder.getGridColor(action);
    }

    public void setLeadEnabled(boolean enabled, String action) {

        ecgPanelBuilder.setGridEnabled(enabled, action);
    }

    public void applyEcgPanel() {
        ecgPanelBuilder.stripLayoutSuffix();
    }

    /**
     * Renders IconEntry items with their icon and path. A fresh label is built on each call; it
     * copies foreground and background from the default renderer so that selection highlighting
     * still shows.
     */
    private static class ImageItemRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // Called only to get the colours of the current selection state; its component is not
            // returned.
            Component listCellRendererComponent = super.getListCellRendererComponent(list,
                    value,
                    index,
                    isSelected,
                    cellHasFocus
            );
            // opaque is set below so the copied background is painted.
            JLabel result = new JLabel();
            IconEntry entry = (IconEntry) value;

            result.setOpaque(true);
            result.setForeground(listCellRendererComponent.getForeground());
            result.setBackground(listCellRendererComponent.getBackground());
            // A null value, as in an empty combo, shows no icon and no text.
            if (entry != null) {
                result.setIcon(entry.icon);
                result.setText(entry.path);

            } else {
                result.setIcon(null);
                result.setText("");
            }
            return result;
        }
    }

    protected ResourceActionRegistry getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Must be called before buildMatrixPanel and any getter that goes through getListController.
     */
    protected void setListController(HangingMatrixPanel listController) {
        this.listController = listController;
    }

    /**
     * Returns the index of the selected tab.
     *
     * @return the selected tab index
     */
    public int getSelectedTabIndex() {
        // Tabs after the eighth shift with licences and the collapsed flag, so an index may stand
        // for different tabs in different setups.
        return tabbedPane.getSelectedIndex();
    }

}
