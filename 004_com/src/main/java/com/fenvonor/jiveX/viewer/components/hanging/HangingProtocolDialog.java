/*
 * Builds and runs the hanging protocol editor: a vertical split pane with the protocol table on
 * top and a tabbed set of option pages below, plus three command buttons. The constructor creates
 * a HangingContext controller first and hands it to every sub-panel and widget, so user edits
 * reach the controller through its item, action, document and property listeners. Widgets the
 * controller later reads are reached either through the many getters or by resource key through
 * componentsByName and radioButtonsByKey, which the sub-panels fill while building. Selecting a
 * row in the matrix series list makes refreshSelectedSeries copy that section's values back into
 * the matrix widgets. Window size and location are written to DialogSettings by a component
 * listener and reused when the dialog is shown.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.ck.resourcecache.IconEntry;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaGuiFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.FrameSelector;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.VisusSplitPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.sort.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.hanging.combo.ValueComboModel;
import com.fenvonor.jiveX.viewer.components.hanging.comparator.AliasComparator;
import com.fenvonor.jiveX.viewer.components.hanging.comparator.PriorityComparator;
import com.fenvonor.jiveX.viewer.components.hanging.dragdrop.HangingSeriesPanel;
import com.fenvonor.jiveX.viewer.components.hanging.filter.AutoUseFilter;
import com.fenvonor.jiveX.viewer.components.hanging.filter.WildcardFilter;
import com.fenvonor.jiveX.viewer.components.hanging.waveform.WaveformLeadHPConfig;
import com.fenvonor.jiveX.viewer.components.hanging.waveform.WaveformSettingsPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.DefaultMatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.AbstractMatrixPanel;
import com.fenvonor.jiveX.viewer.components.matrixselection.view.ImageMatrixPanel;
import com.fenvonor.jiveX.viewer.components.util.ParameterFlowLayout;
import com.fenvonor.jiveX.viewer.components.volumerendering.PresetParser;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HangingProtocolDialog extends ScalingDialog {

  /**
   * Read once when the class loads. Only a system property value of "true", in any letter case,
   * hides the cine image-selection combo; an unset property counts as "false".
   */
  private static final boolean multiCineDisabled = "true".equalsIgnoreCase(System.getProperty("jx.multicine.disabled", "false"));

  static final Logger logger = LoggerFactory.getInstance("jx.vb.hanging");

  private static final String nameSuffix = ".NAME";
  private static final String iconSuffix = ".ICON";

  protected final DialogSettings settings;
  
  HangingContext controller;
    
  private VisusJTable matrixTable;
  
  private JButton cancelButton;
  /**
   * Registry of sub-panel widgets by resource key. The put override gives any still-unnamed
   * Component the key as its Swing name, so a combo stored under "CMD_HP_SS_ROW_BY_ROW" also gets
   * that name; components that already have a name keep it.
   */
  private Hashtable componentsByName = new Hashtable() {
    @Override
    public Object put(Object key, Object value) {
        if (key instanceof String && value instanceof Component) {
            Component component = (Component) value;
            if (component.getName() == null) {
                component.setName((String) key);
            }
        }
        return super.put(key, value);
    }
  };

  /**
   * Radio buttons stored under command key plus choice text, e.g. "CMD_HP_MAMMOALIGN" + "enabled";
   * the same map is also handed to HangingPanelFactory and HangingSeriesPanel in the constructor.
   */
  private Hashtable radioButtonsByKey = new Hashtable();
  private JTabbedPane tabbedPane;

  private JPanel generalPanel;
  private JPanel fullscreenPanel;
  private JPanel treePanel;
  private JPanel fixedAnnotsPanel;
  private JPanel toolbarPanel;
  private JPanel cinePanel;
  private HangingSeriesPanel seriesView;
  private JPanel mammoPanel;
  private JPanel prelimPanel;
  
  private HangingProtocolToolbar toolbarChooser;

  private JButton chainedHpButton;
  private JComboBox applyModeCombo;
  
  private JComboBox filterCombo;
  private JComboBox filter2Combo;
  private JComboBox activeTabCombo;
  
  private JTextField sharpenRadiusField;
  private JTextField sharpenAmountField;
  private JTextField claheClipField;
  private JTextField shortcutField;
  private JComboBox mammoAcqOrderCombo;
  private JComboBox mammoBalanceCombo;
  private JComboBox defaultColorCombo;
  private JComboBox outerToInnerCombo;
  private JComboBox rowByRowCombo;
  private JComboBox toolbarIconCombo;
  /**
   * Package-visible because ComboTooltipListener reads it directly when the selection changes.
   */
  JComboBox nextHangingCombo;
  private JComboBox cineSelectionCombo;
  private JCheckBox skipPriorCheck;
  private JTextField priorSuffixField;
  private JLabel priorSuffixLabel;
  private JCheckBox skipTomoCheck;
  private JCheckBox skipNoMatchingTomoCheck;
  private AbstractMatrixPanel fullscreenMatrix;
  private JTextField cineFrameRateField;
  private JComboBox cadResolutionCombo;
  private JComboBox cadPositionCombo;

  private MatrixPanel matrixPanel;

  private HangingProtocolPanel2 layoutBuilder;
  private HangingCriteriaPanel cineBuilder;
  
  private WaveformSettingsPanel waveformPanel;
  
  /**
   * Copy of the saved preferred width; used for the protocol table panel and returned by
   * getPreferredWidth.
   */
  private int preferredWidth;
  private PreliminaryQueryPanel prelimBuilder;
  private HangingPanelFactory widgetFactory;
  private ResourceActionRegistry resources;
  private int preferredHeight;
  private VisusSplitPane splitPane;

  /**
   * All sub-panels take the controller, so it is created before any panel is built. Several later
   * steps depend on the order of earlier ones, as noted at each step. Any exception from the
   * controller or the panel builders leaves the constructor unchanged.
   */
  public HangingProtocolDialog(HangingProtocolList hangingManager, ModelAccessor accessor) throws Exception {
    // The dialog's owner is whatever frame FrameSelector reports as active at construction time.
    super(FrameSelector.getInstance().getActiveFrame());
    
    setCursor(CursorFactory.getDialogCursor());

    // Settings must be loaded before addGeometryListener, because that listener writes size and
    // location back into this object on every resize or move.
    settings = DialogSettings.load();

    addGeometryListener();

    resources = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);
    
    // Closing from the title bar runs the same Cancel action as the button, with a null event.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        resources.getAction("CMD_HP_CANCEL").actionPerformed(null);
      }
    });

    // DO_NOTHING_ON_CLOSE leaves hiding or disposing entirely to the Cancel action run by the
    // window listener above; the default HIDE_ON_CLOSE would hide the dialog whatever that action
    // does.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    ComponentNamer.setWindowName(this, "HangingProtocol");
    
    
    setDpiScaled(true);
    // The size that saveBounds stored (settings width and height) becomes the minimum size, while
    // the preferred size comes from the separate preferred-size settings.
    setMinimumSize(new Dimension(settings.getWidth(), settings.getHeight()));
    setPreferredSize(new Dimension(settings.getPreferredWidth(), settings.getPreferredHeight()));
    preferredWidth = settings.getPreferredWidth();
    preferredHeight = settings.getPreferredHeight();
    
    positionWindow();

    // The selection flag is queried from the viewer with false as the fallback argument; the model
    // accessor is set right after creation, before any panel asks the controller for data.
    controller = createController(hangingManager, EventUtils.queryBoolean(ViewerQueryEvent.ViewerQuery.ISHPSELECTIONENABLED, false));
    controller.setModelAccessor(accessor);
    widgetFactory = new HangingPanelFactory(controller, radioButtonsByKey);
    // setDialogTitle later puts a prefix in front of this same title text.
    setTitle(resources.getString("HP_EDITOR"));

    setResizable(true);

    // Read once: with a maximized viewer the preliminary enquiry tab is left out further down.
    boolean maximized = accessor.isMaximized();

    Container contentPane = getContentPane();
    contentPane.setLayout(new CezanneGridBagLayout());

    layoutBuilder = new HangingProtocolPanel2(controller);
    layoutBuilder.setWidth(preferredWidth);
    // createPanel registers the layout panel's widgets in componentsByName; the table and New
    // button fetched next are needed for the custom Tab handling.
    JPanel layoutPanel = layoutBuilder.createPanel(componentsByName);

    matrixTable = layoutBuilder.getTable();
    JButton newButton = layoutBuilder.getNewButton();
    // Replaces Tab traversal inside the table: Tab jumps to the New button and Shift+Tab to
    // Cancel, and consuming the event keeps the table's own key bindings from moving between
    // cells. cancelButton is still null here; it is only read when a key is pressed, after
    // createButtonPanel has set it.
    matrixTable.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_TAB && e.isShiftDown()) {
          e.consume();
          cancelButton.requestFocus();
        }
        else if (keyCode == KeyEvent.VK_TAB) {
          e.consume();
          newButton.requestFocus();
        }
      }
    });
    // The height of 200 is only a starting hint; the split pane divider set below decides the real
    // height of the top part.
    layoutPanel.setPreferredSize(new Dimension(preferredWidth, 200));

    GridBagConstraints leftPanelConstraints = new GridBagConstraints();
    leftPanelConstraints.fill = GridBagConstraints.BOTH;
    leftPanelConstraints.weightx = 1.0;
    leftPanelConstraints.weighty = 1.0;
    leftPanelConstraints.gridx = 0;
    leftPanelConstraints.gridy = 0;
     
    JPanel rightPanel = new JPanel();
    rightPanel.setLayout(new CezanneGridBagLayout());
    
    //Vertical SplitPane
    splitPane = new VisusSplitPane();
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    // Top third for the protocol table: with a saved preferred height of 900 the divider starts at
    // 300. setVisible sets it again the same way from the dialog's preferred size.
    splitPane.setDividerLocation(preferredHeight / 3);
    splitPane.setResizeEnabled(true);
    // Weight 0.5 shares any gained or lost height equally between the table and the tabs when the
    // dialog is resized.
    splitPane.setResizeWeight(0.5);
    
    splitPane.setOneTouchExpandable(true);
    splitPane.setTopComponent(layoutPanel);
    splitPane.setBottomComponent(rightPanel);
    // Zero minimum sizes let the divider, including its one-touch arrows, collapse either side
    // completely.
    rightPanel.setMinimumSize(new Dimension(0, 0));
    layoutPanel.setMinimumSize(new Dimension(0, 0));
    contentPane.add(splitPane,
            leftPanelConstraints);

    // Needs widgetFactory and controller from above. It also creates filterCombo and filter2Combo,
    // which getFilterCombo and getFilter2Combo return.
    generalPanel = createGeneralPanel();
    JScrollPane generalScrollPane = new JScrollPane(generalPanel);
    generalScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    generalScrollPane.setBorder(CezanneBorderFactory.createEmptyBorder());

    fullscreenPanel = createFullscreenPanel();
    fixedAnnotsPanel = createFixedAnnotsPanel();
    // The matrix panel is installed through the overridable setter first, because
    // createMatrixPanel, addSeriesSelectionListener and the property listener at the end all reach
    // it through getMatrixPanel.
    setMatrixPanel(new MatrixPanel(controller));
    JPanel matrixPanel = createMatrixPanel();
    addSeriesSelectionListener();

    // cineBuilder must exist before createCriteriaPanel, which only delegates to it; seriesView,
    // waveformPanel and prelimBuilder below follow the same pattern.
    cineBuilder = new HangingCriteriaPanel(controller);
    JPanel criteriaPanel = createCriteriaPanel();
    cinePanel = createCinePanel();
    toolbarPanel = createToolbarPanel();

    // Shares widgetFactory and the radio button map with this dialog.
    seriesView = new HangingSeriesPanel(controller, widgetFactory, radioButtonsByKey);
    mammoPanel = createMammoPanel();
    waveformPanel = new WaveformSettingsPanel(controller, widgetFactory);
    // Registers the waveform widgets in componentsByName even when the "ecg" tab is never added.
    JPanel waveformPanel1 = waveformPanel.createPanel(componentsByName);

    prelimBuilder = new PreliminaryQueryPanel(controller);
    prelimPanel = createPrelimPanel();

    JScrollPane scrollPane = new JScrollPane(createSeriesPanel());
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    JScrollPane scrollPane3 = new JScrollPane(cinePanel);
    scrollPane3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    JScrollPane scrollPane7 = new JScrollPane(fixedAnnotsPanel);
    scrollPane7.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    JScrollPane scrollPane8 = new JScrollPane(fullscreenPanel);
    scrollPane8.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    treePanel = createTreePanel();
    JScrollPane scrollPane10 = new JScrollPane(treePanel);
    scrollPane10.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    
    // Tab indexes are fixed for the first eight tabs: criteria 0, general 1, matrix 2, series 3,
    // cine 4, fixed annotations 5, fullscreen 6, tree 7. The mammo, ECG, toolbar and preliminary
    // tabs follow, and their indexes shift with licence and window state, which matters to callers
    // of selectTab and getSelectedTabIndex.
    tabbedPane = new JTabbedPane();
    tabbedPane.addTab(resources.getString("criteriaTitle"), criteriaPanel);
    tabbedPane.addTab(resources.getString("general"), generalScrollPane);
    tabbedPane.addTab(resources.getString("matrix"), matrixPanel);
    tabbedPane.addTab(resources.getString("series"), scrollPane);
    tabbedPane.addTab(resources.getString("cine"), scrollPane3);
    tabbedPane.addTab(resources.getString("fixedAnnots"), scrollPane7);
    tabbedPane.addTab(resources.getString("fullscreen"), scrollPane8);
    tabbedPane.addTab(resources.getString("tntree"), scrollPane10);
    
    // Mammo tab only with a mammo or tomo licence; mammoPanel has been built in either case.
    if (LicenseManager.getInstance().isMammoOrTomo()) {
      JScrollPane scrollPane4 = new JScrollPane(mammoPanel);
      scrollPane4.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane4.setBorder(CezanneBorderFactory.createEmptyBorder());
      tabbedPane.addTab(resources.getString("mammo"), scrollPane4);
    }

    // The "ecg" tab appears only when isProduct111Enabled is true; the waveform panel itself is
    // always created.
    if (LicenseManager.getInstance().isProduct111Enabled()) {
      JScrollPane scrollPane5 = new JScrollPane(waveformPanel1);
      scrollPane5.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane5.setBorder(CezanneBorderFactory.createEmptyBorder());
      tabbedPane.addTab(resources.getString("ecg"), scrollPane5);
    }

    // A failure while adding the last tabs is passed on unchanged, because asException returns its
    // argument as is.
    final JScrollPane scrollPane6 = new JScrollPane(toolbarPanel);

    try {
      scrollPane6.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane6.setBorder(CezanneBorderFactory.createEmptyBorder());
      tabbedPane.addTab(resources.getString("toolbarbuttontab"), scrollPane6);
      
      // With a non-maximized viewer the preliminary enquiry tab comes last. With a maximized
      // viewer it is never added, though prelimBuilder and its list still exist.
      if (!maximized) {
        tabbedPane.addTab(resources.getString("prelimenquiry"), prelimPanel);
      }
    } catch (Exception e) {
      throw asException(e);
    }

    // Opens on the general tab (index 1), not on the criteria tab.
    tabbedPane.setSelectedIndex(1);

    GridBagConstraints labelConstraints = new GridBagConstraints();
    labelConstraints.fill = GridBagConstraints.BOTH;
    labelConstraints.insets = new Insets(4, 4, 4, 4);
    labelConstraints.weighty = 1.0;
    labelConstraints.weightx = 1.0;
    labelConstraints.gridx = 0;
    // Only one row is used inside rightPanel, so gridy 1 behaves like row 0 and the tabs take all
    // of the space.
    labelConstraints.gridy = 1;
    rightPanel.add(tabbedPane, labelConstraints);

    GridBagConstraints glueButtonsConstraints = new GridBagConstraints();
    glueButtonsConstraints.fill = GridBagConstraints.HORIZONTAL;
    glueButtonsConstraints.weightx = 1.0;
    glueButtonsConstraints.gridx = 0;
    glueButtonsConstraints.gridy = 1;

    JPanel buttonPanel = createButtonPanel();
    GridBagConstraints buttonGridConstraints = new GridBagConstraints();
    buttonGridConstraints.fill = GridBagConstraints.HORIZONTAL;
    buttonGridConstraints.weightx = 1.0;
    buttonGridConstraints.gridx = 0;
    buttonGridConstraints.gridy = 2;
    // Row 2 of the content pane, below the split pane at row 0. It fills horizontally only, so the
    // buttons keep their height while the split pane takes all extra height.
    contentPane.add(buttonPanel, buttonGridConstraints);

    // Escape runs Cancel wherever focus is under the tabs, the buttons or the protocol table,
    // which together make up the dialog content.
    rightPanel.registerKeyboardAction(resources.getAction("CMD_HP_CANCEL"),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    buttonPanel.registerKeyboardAction(resources.getAction("CMD_HP_CANCEL"),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    layoutPanel.registerKeyboardAction(resources.getAction("CMD_HP_CANCEL"),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Both builders report property changes to the controller; they are registered only after
    // every panel exists.
    getCineBuilder().addPropertyChangeListener(controller);
    getMatrixPanel().addPropertyChangeListener(controller);

    // Order matters here. populateMatrixState fills the protocol table and selects a protocol,
    // refreshState then brings the widgets in line with that selection, and setChanged(false)
    // comes last.
    populateMatrixState();
    controller.refreshState();
    // Clears the changed flag set during construction. For example, defaultColorCombo's
    // setSelectedItem runs after its ProtocolChangeListener was attached, and without this a
    // freshly opened dialog would count as edited.
    controller.setChanged(false);
 }

  private JPanel createTreePanel() {
    ThumbnailTreeConfigPanel panel = new ThumbnailTreeConfigPanel(resources);
    return panel.buildPanel();
  }

  private void positionWindow() {
    // A stored location is reused as is; otherwise the dialog is centered on the monitor under the
    // mouse pointer. If pointer info, pointer location or monitor is missing, or an exception
    // occurs, only a warning is logged and the location stays unchanged.
    if (settings.getSavedLocation() != null) {
      setLocation((int) settings.getLocation().getX(), (int) settings.getLocation().getY());
    } else {                  
      try{
        if(MouseInfo.getPointerInfo() != null){
          Point pointerLocation = MouseInfo.getPointerInfo().getLocation();
          if(pointerLocation != null){
            Monitor mon = ScreenProperties.getMonitorAtScreenPosition((int)pointerLocation.getX(), (int)pointerLocation.getY());
            if(mon != null){
              // Centering example: a monitor at x 1920 with width 1920 and a dialog 800 wide give
              // 1920 + 960 - 400 = 2480; the same formula applies vertically. It uses the dialog's
              // width and height as they are at this point.
              int positionX = (mon.getX() + mon.getWidth()/2 - this.getWidth()/2);
              int positionY = (mon.getY() + mon.getHeight()/2 - this.getHeight()/2);
              this.setLocation(positionX, positionY);
            }else{
              logger.warn("Could not set location of HP dialog: Current monitor could not be determined.");
            }
          }else{
            logger.warn("Could not set location of HP dialog: Mouse position could not be determined.");
          }
        }else{
          logger.warn("Could not set location of HP dialog: Pointer Info is not available.");
        }
      }catch(Exception e){
        logger.warn("Could not set location of HP dialog:" + e.getMessage());
      }
    }
  }

  protected JPanel createButtonPanel() {
    // Constraint strings use MigLayout syntax: right-aligned with 3 px insets. "sg button" puts OK
    // and Cancel into one size group so they get equal size, and Update joins a vertical size
    // group.
    JPanel panel = new JPanel(new CezanneMigLayout("align trailing, ins 3"));
    
    panel.add(resources.createButton("CMD_HP_UPDATE"), "sgy button");

    panel.add(new JSeparator(JSeparator.HORIZONTAL), "gapx 8, gapy 1");
    panel.add(resources.createButton("CMD_HP_OK"), "sg button");
    // Kept in a field so the table's Shift+Tab handler can move focus here.
    this.cancelButton = resources.createButton("CMD_HP_CANCEL");
    panel.add(cancelButton, "sg button");
    
    return panel;
  }

  protected JPanel createSeriesPanel() {
    return seriesView.createPanel(componentsByName);
  }

  protected JPanel createPrelimPanel() {
    return prelimBuilder.createPanel(componentsByName);
  }

  protected JPanel createCriteriaPanel() {
    return cineBuilder.createPanel(componentsByName);
  }
    
  protected void addSeriesSelectionListener() {
    // The listener defers its work to a later event; see SeriesSelectionListener.
    getMatrixPanel().getMatrixSeriesList().addListSelectionListener(new SeriesSelectionListener());
  }

  protected JPanel createMatrixPanel() {
    return getMatrixPanel().createPanel(componentsByName);
  }

  /**
   * Factory hook that a subclass can override to supply its own HangingContext. It is called once
   * from the constructor, before any panel is built.
   */
  protected HangingContext createController(final HangingProtocolList hangingManager, final boolean shouldSelect) throws Exception {
    return new HangingContext(this, hangingManager, shouldSelect);
  }

  @Override
  public void setVisible(boolean b) {
    // Shows or hides the dialog using the stored location and size from DialogSettings. On every
    // call, hiding included, it then resets the divider to a third of the preferred height.
    super.setVisibleOptions(b, settings.getLocation(), settings.getSize(), true);
    
    splitPane.setDividerLocation(getPreferredSize().height / 3);
  }

  protected JPanel createGeneralPanel() {
    // The option columns are built first because they create filterCombo and filter2Combo, to
    // which the optional items below are appended.
    JPanel generalPanel1 = createGeneralOptionsPanel();
    JPanel displayPanel = createDisplayPanel();

    // Optional items are appended after the standard choices, so the base choices keep indexes 0
    // and 1.
    if (ViewerConstants.SHOW_LANCZOS) {
      filterCombo.addItem(resources.getString("CHOICE_LANCZOS"));
    }
    if (LicenseManager.getInstance().isMammoOrTomo()) {
      filter2Combo.addItem(resources.getString("CHOICE_CLAHE"));
    }
    
    // North holds the CMD_HP_USEHP row with 6 px of top and left spacing; the center holds the
    // general options and display columns side by side.
    JPanel useHpPanel = new JPanel(new CezanneBorderLayout(0, 5));
    {
      JPanel hpPanel = new JPanel();
      hpPanel.setLayout(new CezanneBoxLayout(hpPanel, BoxLayout.X_AXIS));
      hpPanel.add(Box.createHorizontalStrut(6));
      hpPanel.add(widgetFactory.createLabeledPanel("CMD_HP_USEHP"));

      JPanel hpPanelGlue = new JPanel();
      hpPanelGlue.setLayout(new CezanneBoxLayout(hpPanelGlue, BoxLayout.Y_AXIS));
      hpPanelGlue.add(Box.createVerticalStrut(6));
      hpPanelGlue.add(hpPanel);

      useHpPanel.add(hpPanelGlue, BorderLayout.NORTH);            
    }
    
    {
      JPanel panel = new JPanel();
      panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(Box.createHorizontalStrut(6));
      panel.add(generalPanel1);
      panel.add(displayPanel);
      useHpPanel.add(panel, BorderLayout.CENTER);
    }

    return useHpPanel;
  }

  private JPanel createGeneralOptionsPanel() {
    JPanel generalPanel = new JPanel();
    generalPanel.setLayout(new CezanneBoxLayout(generalPanel, BoxLayout.Y_AXIS));

    //AUTOMATIC SORTING
    generalPanel.add(widgetFactory.createLabeledPanel("CMD_HP_AUTOMATICSORTING"));
      
    // Autoaxis
    generalPanel.add(widgetFactory.createLabeledPanel("CMD_HP_AUTOIMAGEORIENTATION"));

    generalPanel.add(widgetFactory.createEnabledPanel("CMD_SYNCSCROLLIMGPLANES"));

    generalPanel.add(widgetFactory.createEnabledPanel("CMD_SYNCPANZOOMIMGPLANES"));

    generalPanel.add(widgetFactory.createEnabledPanel("CMD_HP_SYNCSCROLLIMGPOS"));
    generalPanel.add(widgetFactory.createEnabledPanel("CMD_HP_SYNCLINKEDWINDOWING"));

    generalPanel.add(widgetFactory.createVisibilityPanel("CMD_HP_CUTLINES"));

    generalPanel.add(widgetFactory.createLabeledPanel("CMD_HP_DONTSHOWSCOUTS"));
    if (LicenseManager.getInstance().isImageRegistrationAllowed()) {
      generalPanel.add(widgetFactory.createEnabledPanel("CMD_HP_APPLYIMAGEREGISTRATION"));
    }

    //DEFAULT ANNOTATION COLOR
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    // Gray levels 255, 170, 85 and 0, in steps of 85. The next value, -85, ends the loop, so
    // exactly four grays come before the five fixed colors, nine entries in all.
    int i = 255;
    while (i >= 0) {
      model.addElement(new Color(i, i, i));
      i -= 85;
    }

    model.addElement(Color.red);
    model.addElement(Color.green);
    model.addElement(Color.blue);
    model.addElement(Color.yellow);
    model.addElement(Palette.ORANGE_LIGHT);

    final JPanel annotColorHolder = widgetFactory.createLabeledPanel("CMD_HP_DEFAULTANNOTCOLOR");
    defaultColorCombo = new JComboBox(model);
    ComponentNamer.setComboBoxName(defaultColorCombo, "Color");
    // Attached before the default selection below, so that selection already marks the controller
    // as changed; the constructor clears the flag at its end.
    defaultColorCombo.addItemListener(new ProtocolChangeListener(this));
    ColorComboRenderer renderer = new ColorComboRenderer(defaultColorCombo);
    defaultColorCombo.setRenderer(renderer);
    // The same ColorComboRenderer serves as both list renderer and editor. The combo is then made
    // editable, so its closed display is drawn by that editor.
    defaultColorCombo.setEditor(renderer);
    defaultColorCombo.setSelectedItem(Palette.ORANGE_LIGHT);
    defaultColorCombo.setEditable(true);
    annotColorHolder.add(defaultColorCombo);

    generalPanel.add(annotColorHolder);

    filterCombo = new JComboBox();
    filter2Combo = new JComboBox();
    
    // Each combo is filled from the listed resource keys with index 0 preselected;
    // createGeneralPanel then appends the licence-dependent filter choices.
    generalPanel.add(widgetFactory.createComboPanel("CMD_HP_FILTER", filterCombo, new String[]{"CHOICE_INTERPOLATION", "CHOICE_UNFILTERED"}, 0));
    generalPanel.add(widgetFactory.createComboPanel("CMD_HP_FILTER2", filter2Combo, new String[]{"CHOICE_NONE", "CHOICE_SHARPEN"}, 0));
    generalPanel.add(createSharpenPanel());
    if (LicenseManager.getInstance().isMammoOrTomo()) {
      generalPanel.add(createClahePanel());
    }

    // Wraps the column in a leading flow layout with a 6 px horizontal gap, so the column keeps
    // its preferred width.
    JPanel generalPanelx = new JPanel();
    generalPanelx.setLayout(new CezanneFlowLayout(FlowLayout.LEADING, 6, 0));
    generalPanelx.add(generalPanel);
    return generalPanelx;
  }
  
  private JPanel createDisplayPanel() {
    JPanel displayPanel = new JPanel();
    displayPanel.setLayout(new CezanneBoxLayout(displayPanel, BoxLayout.Y_AXIS));
    
    displayPanel.add(widgetFactory.createLabeledPanel("CMD_HP_SUMMARIZE"));
    
    applyModeCombo = new JComboBox();
    // Apply mode offers series (index 0, preselected) and image.
    displayPanel.add(widgetFactory.createComboPanel("CMD_HP_APPLYMODE", applyModeCombo, new String[]{"CHOICE_SERIES", "CHOICE_IMAGE"}, 0));
    displayPanel.add(widgetFactory.createEnabledPanel("CMD_HP_ADJUSTRULER"));

    displayPanel.add(widgetFactory.createVisibilityPanel("CMD_HP_FUNCPANELSTATE"));
    displayPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FUNCPANELFIXED"));
    displayPanel.add(createActiveTabPanel());

    displayPanel.add(widgetFactory.createVisibilityPanel("CMD_HP_SHOWNAVIGATIONBARS"));
    displayPanel.add(widgetFactory.createLabeledPanel("CMD_HP_CONTEXTMENUHPFILTER"));
    displayPanel.add(createNextProtocolPanel());

    displayPanel.add(createSkipPanel());
    JPanel tmp = new JPanel();
    tmp.setLayout(new CezanneFlowLayout(FlowLayout.LEADING, 6, 0));
    tmp.add(displayPanel);
    return displayPanel;
  }
  
  private JPanel createSharpenPanel() {
    JPanel paramsPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    
    // Label texts come from the key plus ".NAME", tooltips from the key plus ".TOOLTIP".
    String radiusLabel = resources.getString("CMD_HP_SHARPEN_RADIUS" + nameSuffix);
    String radiusToolTip = resources.getString("CMD_HP_SHARPEN_RADIUS.TOOLTIP");
    paramsPanel.add(new JLabel(radiusLabel));
    sharpenRadiusField = new JTextField(3);
    sharpenRadiusField.setToolTipText(radiusToolTip);
    // The document is replaced before the controller's listener is attached. Attaching first would
    // leave the listener on the discarded default document, and edits would never reach the
    // controller.
    sharpenRadiusField.setDocument(new FilteredDocument("0123456789-.,", 4));
    sharpenRadiusField.getDocument().addDocumentListener(controller.getDocumentListener());
    paramsPanel.add(sharpenRadiusField);
    
    String amountLabel = resources.getString("CMD_HP_SHARPEN_AMOUNT" + nameSuffix);
    String amountToolTip = resources.getString("CMD_HP_SHARPEN_AMOUNT.TOOLTIP");
    paramsPanel.add(new JLabel(amountLabel));
    sharpenAmountField = new JTextField(3);
    sharpenAmountField.setToolTipText(amountToolTip);
    sharpenAmountField.setDocument(new FilteredDocument("0123456789-.,", 4));
    sharpenAmountField.getDocument().addDocumentListener(controller.getDocumentListener());
    paramsPanel.add(sharpenAmountField);
    
    JPanel panel = new JPanel(new ParameterFlowLayout(FlowLayout.LEFT, 5, 0));
    panel.add(resources.getLabel("CMD_HP_SHARPEN_PARAMETERS"));
    panel.add(paramsPanel);

    // Given explicit names because these fields are not stored in componentsByName, whose put
    // would otherwise name them.
    sharpenRadiusField.setName("sharpenRadiusTextField");
    sharpenAmountField.setName("sharpenAmountTextField");

    return panel;
  }

  private JPanel createClahePanel() {
    JPanel panel = new JPanel(new ParameterFlowLayout(FlowLayout.LEFT, 5, 0));
    panel.add(resources.getLabel("CMD_HP_CLAHE_PARAMETERS"));

    JPanel paramsPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    String clipLimLabel = resources.getString("CMD_HP_CLAHE_CLIPLIMIT" + nameSuffix);
    paramsPanel.add(new JLabel(clipLimLabel));
    String clipToolTip = resources.getString("CMD_HP_CLAHE_CLIPLIMIT.TOOLTIP");
    claheClipField = new JTextField(3);
    claheClipField.setToolTipText(clipToolTip);
    claheClipField.setDocument(new FilteredDocument("0123456789-.,", 3));
    claheClipField.getDocument().addDocumentListener(controller.getDocumentListener());
    paramsPanel.add(claheClipField);
    
    panel.add(paramsPanel);
    return panel;
  }

  //ACTIVE TAB
  @SuppressWarnings("unchecked")
  private JPanel createActiveTabPanel() {
    JPanel divPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 10, 0));

    activeTabCombo = new JComboBox();
    final JPanel activeTabLabel = widgetFactory.createLabeledPanel("CMD_HP_ACTIVETAB");
    activeTabLabel.add(activeTabCombo);
    activeTabCombo.setEditable(false);
    activeTabCombo.setMaximumRowCount(10);
    activeTabCombo.setLightWeightPopupEnabled(false);

    // Tab names come from the currently selected definition's protocol set, so a selection with a
    // definition must exist when the dialog is built. One item is added per map value, in the
    // map's value order.
    for (String tabName : controller.getSelection().getDefinition().getProtocolSet().getTabNames().values()) {
      activeTabCombo.addItem(tabName);
    }
    
    // A trailing invalid-tab entry is always added, so the list is never empty and index 0 can
    // always be selected.
    activeTabCombo.addItem(resources.getString("FUNCTION_PANEL_INVALID_TAB"));
    if (activeTabCombo.getItemCount() != 0) {
      activeTabCombo.setSelectedIndex(0);
    }

    // Added after the initial fill and selection, so those steps do not notify the controller.
    activeTabCombo.addItemListener(controller.getItemListener());
    
    divPanel.add(activeTabLabel);
    return divPanel;
  }

  //SKIP OPTIONS
  private JPanel createSkipPanel() {
    JPanel skipPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    // Both tomo check boxes are created in every case, so their getters never return null; they
    // are only placed on screen with a tomo licence.
    skipTomoCheck = resources.getLabel("CMD_HP_SKIPHPIFNOTOMOAVAILABLE");
    skipNoMatchingTomoCheck = resources.getLabel("CMD_HP_SKIPHPIFNOMATCHINGTOMOAVAILABLE");

    JPanel gridPanel = new JPanel();
    gridPanel.setLayout(new CezanneGridLayout(2, 1));
    gridPanel.add(createSkipPriorPanel());

    if (LicenseManager.getInstance().isTomo()) {
      JPanel tomoPanel = new JPanel();
      tomoPanel.setLayout(new CezanneGridLayout(2, 1));

      JPanel tomoRow = new JPanel();
      tomoRow.setLayout(new CezanneBoxLayout(tomoRow, BoxLayout.X_AXIS));
      tomoRow.add(Box.createHorizontalStrut(8));
      tomoRow.add(skipTomoCheck);

      JPanel matchingTomoRow = new JPanel();
      matchingTomoRow.setLayout(new CezanneBoxLayout(matchingTomoRow, BoxLayout.X_AXIS));
      matchingTomoRow.add(Box.createHorizontalStrut(8));
      matchingTomoRow.add(skipNoMatchingTomoCheck);

      tomoPanel.add(tomoRow);
      tomoPanel.add(matchingTomoRow);
      gridPanel.add(tomoPanel);
    }

    skipPanel.add(gridPanel);
    return skipPanel;
  }

  private JPanel createSkipPriorPanel() {
    JPanel priorPanel = new JPanel();
    // Two rows: the check box, then the suffix field indented 21 px beneath it. The 180 px strut
    // pads the right side of that second row.
    priorPanel.setLayout(new CezanneGridLayout(2, 1, 0, 0));

    skipPriorCheck = resources.getLabel("CMD_HP_SKIPHPIFNOPRIOR");
    String suffixText = resources.getString("CMD_HP_SKIPHPIFNOPRIOR_SUFFIX");
    priorSuffixLabel = new JLabel(suffixText);
    priorSuffixField = new JTextField(2);
    priorSuffixField.setDocument(new FilteredDocument("0123456789-.,", 3));
    priorSuffixField.getDocument().addDocumentListener(controller.getDocumentListener());

    JPanel checkRow = new JPanel();
    checkRow.setLayout(new CezanneBoxLayout(checkRow, BoxLayout.X_AXIS));
    checkRow.add(Box.createHorizontalStrut(8));
    checkRow.add(skipPriorCheck);

    JPanel fieldRow = new JPanel();
    fieldRow.setLayout(new CezanneBoxLayout(fieldRow, BoxLayout.X_AXIS));
    fieldRow.add(Box.createHorizontalStrut(21));
    fieldRow.add(priorSuffixField);
    fieldRow.add(priorSuffixLabel);
    fieldRow.add(Box.createHorizontalStrut(180));

    priorPanel.add(checkRow);
    priorPanel.add(fieldRow);
    return priorPanel;
  }
  
  //NEXT PROTOCOL 
  private JPanel createNextProtocolPanel() {
    JPanel divPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    divPanel.add(resources.getLabel("CMD_HP_NEXTHANGINGPROT"));
    // The combo uses the controller's own model, so its items are exactly the controller's
    // next-protocol entries.
    nextHangingCombo = new JComboBox(controller.getNextHangingModel());
    nextHangingCombo.setMaximumRowCount(8);
    // The tooltip listener and the controller's listener added below both observe the same
    // selection changes.
    nextHangingCombo.addItemListener(new ComboTooltipListener(this));
    
    chainedHpButton = resources.createButton("CMD_GOTO_CHAINED_HP");
    ComponentNamer.setButtonName(chainedHpButton, "GotoChainedHP");
    
    
    divPanel.add(nextHangingCombo);
    divPanel.add(chainedHpButton);
    nextHangingCombo.addItemListener(controller.getNextHangingListener());
    return divPanel;
  }
  
  // FULLSCREEN PANEL
  private JPanel createFullscreenPanel() {
    // Fullscreen matrix actions come from their own resource registry, separate from resources.
    ResourceActionRegistry fullscreenResources = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL_FULLSCREEN);
    
    JPanel panel = new JPanel(new CezanneMigLayout());
          
    panel.add(resources.getLabel("CMD_HP_FULLSCREENMATRIX"), "top");
    fullscreenMatrix = new ImageMatrixPanel(new DefaultMatrixSelectionModel(1, 1, 16, 16), fullscreenResources);
    
    // Choices made in the fullscreen matrix are passed to the controller through its matrix
    // listener.
    fullscreenMatrix.getModel().addListener(controller.getMatrixListener());
    panel.add(fullscreenMatrix, "top");
    JPanel directionPanel = new JPanel(new CezanneGridLayout(2,1,0,0));
    // These two radio buttons come from the registry and are not put into radioButtonsByKey here.
    final JRadioButton radioButton1 = resources.createRadioButton("CMD_HP_FSMATRIXFORMONITOR");
    final JRadioButton radioButton2 = resources.createRadioButton("CMD_HP_FSMATRIXFORSERIES");
    directionPanel.add(radioButton1);
    directionPanel.add(radioButton2);
    panel.add(directionPanel, "top");
    
    
    JPanel c = new JPanel();
    c.setLayout(new CezanneBoxLayout(c, BoxLayout.Y_AXIS));
    JPanel d = new JPanel();
    d.setLayout(new CezanneBoxLayout(d, BoxLayout.Y_AXIS));
    d.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
    //New 1x1
    d.add(widgetFactory.createLabeledPanel("CMD_HP_FULLSCREENIS1X1SERIESMATRIX"));
    d.add(panel);

    //AutoPlay
    d.add(widgetFactory.createLabeledPanel("CMD_HP_FULLSCREENSTARTCINE"));
    
    d.add(widgetFactory.createLabeledPanel("CMD_HP_ZOOMTOORIGINALSIZEINFULLSCREEN"));
    d.add(widgetFactory.createLabeledPanel("CMD_HP_FUNCSINFULLSCREEN"));

    d.add(widgetFactory.createLabeledPanel("CMD_HP_SUPPRESSFSCOMPAREMODE"));
    d.add(widgetFactory.createLabeledPanel("CMD_HP_PLAYMPGAVIINFULLSCREEN"));
    
    JPanel panel5 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
    panel5.add(d);
    c.add(panel5);

    return c;
  }

// FIXED ANNOTS PANEL
  private JPanel createFixedAnnotsPanel() {
    JPanel fixedAnnotsPanel1 = new JPanel();
    fixedAnnotsPanel1.setLayout(new CezanneBoxLayout(fixedAnnotsPanel1, BoxLayout.X_AXIS));

    JPanel annotsPanel = new JPanel();
    annotsPanel.setLayout(new CezanneBoxLayout(annotsPanel, BoxLayout.Y_AXIS));
    annotsPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_PATINFO"));
    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_RULER"));
    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_ORIENTATION"));
    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_USERDEF"));
    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_WLZ"));

    if (LicenseManager.getInstance().isTomo()) {
      annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_TOMOSYNTHESIS_SLAB"));
    }

    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_FIXEDANNOT_IMAGENO"));
    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_SHOWFOCUSFRAME"));
    annotsPanel.add(widgetFactory.createEnabledPanel("CMD_HP_SHOWECG"));

    JPanel annotsPanel1 = new JPanel();
    annotsPanel1.setLayout(new CezanneFlowLayout(FlowLayout.LEFT));
    annotsPanel1.add(annotsPanel);

    JPanel detPanel = new JPanel();
    detPanel.setLayout(new CezanneBoxLayout(detPanel, BoxLayout.Y_AXIS));
    detPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

    detPanel.add(widgetFactory.createEnabledPanel("CMD_HP_SHOW_CADMARKER"));
    detPanel.add(widgetFactory.createEnabledPanel("CMD_HP_SHOW_CAD_SUMMARY"));

    // CAD summary position offers top, middle and bottom; marker resolution offers high and low.
    // Index 0 is preselected in both.
    cadPositionCombo = new JComboBox();
    detPanel.add(widgetFactory.createComboPanel("CMD_HP_CAD_SUMMARY_POSITION", cadPositionCombo, 
                                          new String[]{"CHOICE_TOP", "CHOICE_MIDDLE", "CHOICE_BOTTOM"}, 0));

    cadResolutionCombo = new JComboBox();
    detPanel.add(widgetFactory.createComboPanel("CMD_HP_CADMARKER_RESOLUTION", cadResolutionCombo, new String[]{"CHOICE_CAD_HIGH", "CHOICE_CAD_LOW"}, 0));

    JPanel detPanel1 = new JPanel();
    detPanel1.setLayout(new CezanneFlowLayout(FlowLayout.LEFT));
    detPanel1.add(detPanel);

    fixedAnnotsPanel1.add(annotsPanel1);
    fixedAnnotsPanel1.add(detPanel1);
    return fixedAnnotsPanel1;
  }

  //CINE PANEL
  private JPanel createCinePanel() {
    JPanel rateHolder = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    rateHolder.add(resources.getLabel("CMD_HP_CINEFRAMERATE"));
    cineFrameRateField = new JTextField(3);
    String frameRateTooltip = resources.getString("CMD_HP_CINEFRAMERATE.TOOLTIP");
    cineFrameRateField.setToolTipText(frameRateTooltip);
    // Same pattern as the sharpen fields: the document is set first, then the controller's
    // listener is attached to it.
    cineFrameRateField.setDocument(new FilteredDocument("0123456789-.,", 4));
    cineFrameRateField.getDocument().addDocumentListener(controller.getDocumentListener());
    rateHolder.add(cineFrameRateField);

    JPanel cinePanel1 = new JPanel();
    cinePanel1.setLayout(new CezanneFlowLayout(FlowLayout.LEFT));

    JPanel detPanel = new JPanel();
    detPanel.setLayout(new CezanneBoxLayout(detPanel, BoxLayout.Y_AXIS));
    detPanel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

    detPanel.add(widgetFactory.createLabeledPanel("CMD_HP_SEPARATEMULTIFRAMESERIES"));
    detPanel.add(widgetFactory.createLabeledPanel("CMD_HP_SPLITMULTIFRAMES"));
    detPanel.add(widgetFactory.createLabeledPanel("CMD_HP_CINEAUTOPLAY"));
    detPanel.add(widgetFactory.createEnabledPanel("CMD_HP_MULTIFRAMEAUTOPLAY"));

    detPanel.add(widgetFactory.createEnabledPanel("CMD_HP_MULTIFRAMECYCLING"));

    detPanel.add(widgetFactory.createEnabledPanel("CMD_HP_SAMESPEED"));

    detPanel.add(rateHolder);

    cineSelectionCombo = new JComboBox();
    final JPanel selectionHolder = widgetFactory.createComboPanel("CMD_HP_CINEIMAGESELECTION", cineSelectionCombo, new String[]{"cine_selection", "cine_linked", "cine_visibles"}, 0);
    // The combo is always created and filled, so getCineSelectionCombo works either way; it is
    // shown only when multi-cine is not disabled.
    if (!multiCineDisabled) {
      detPanel.add(selectionHolder);
    }
    
    cinePanel1.add(detPanel);

    return cinePanel1;
  }
  
  /**
   * Turns the shortcut field into a key recorder. Typing never edits the text directly; each key
   * press replaces the whole text with a description of the key, and releasing a lone modifier
   * clears it.
   */
  private final class KeyDisplayListener implements KeyListener {
    /**
     * Key code of the last press, kept so that keyReleased knows whether that press was only a
     * modifier.
     */
    int lastKeyCode = 0;
    
    /**
     * Consumed so the field's own key handling ignores the key; setText then fires the document
     * listener, which informs the controller.
     */
    public void keyPressed(KeyEvent e) {
      e.consume();
      JTextField field = (JTextField) e.getSource();
      field.setText(describeKey(e));
    }
    
    /**
     * Pressing and releasing only Shift, Ctrl, Alt or AltGr empties the field. After a full
     * combination such as Ctrl+K the text stays, because lastKeyCode then holds K.
     */
    public void keyReleased(KeyEvent e) {
      e.consume();
      JTextField field = (JTextField) e.getSource();
      
      switch(lastKeyCode) {
        case KeyEvent.VK_SHIFT:
        case KeyEvent.VK_CONTROL:
        case KeyEvent.VK_ALT:
        case KeyEvent.VK_ALT_GRAPH:
          field.setText("");
          break;

        default:
      }
    }
    
    /**
     * Consuming typed characters keeps them out of the document, so only the text set by
     * keyPressed remains.
     */
    public void keyTyped(KeyEvent e) {
      e.consume();
    }
    
    /**
     * Builds modifier words followed by the key name. Ctrl+Shift+K gives "shift ctrl K" and Alt+F5
     * gives "alt F5" in an English locale; Ctrl+Space gives "ctrl ..." because space lies outside
     * every accepted range.
     */
    private String describeKey(KeyEvent e) {
      String ret = "";
      lastKeyCode = e.getKeyCode();
      int modifiers = e.getModifiers();
      if ((modifiers & KeyEvent.SHIFT_MASK) != 0) ret += "shift ";
      if ((modifiers & KeyEvent.CTRL_MASK) != 0) ret += "ctrl ";
      if ((modifiers & KeyEvent.ALT_MASK) != 0) ret += "alt ";
      // don't display a name if it is only shift, ctrl or alt
      boolean isValid = false;
      // VK_SHIFT to VK_ALT covers just three keys: Shift, Ctrl and Alt.
      if (lastKeyCode >= KeyEvent.VK_SHIFT &&  lastKeyCode <= KeyEvent.VK_ALT)
        return ret + "...";
      // Digit keys plus the punctuation codes up to VK_SEMICOLON.
      if (lastKeyCode >= KeyEvent.VK_0 &&  lastKeyCode <= KeyEvent.VK_SEMICOLON) 
        isValid = true;
      // character 'a' has virtual key code 'A' ...
      if (lastKeyCode >= KeyEvent.VK_A && lastKeyCode <= KeyEvent.VK_Z)
        isValid = true;
      if (lastKeyCode >= KeyEvent.VK_F1 && lastKeyCode <= KeyEvent.VK_F12)
        isValid = true;
      if (isValid)
        return ret + KeyEvent.getKeyText(lastKeyCode);
      else
        return ret + "...";
    }
  }
  

  /**
   * Each selection event, including intermediate ones fired while the user is still adjusting,
   * queues one refresh that runs after the current event has been handled.
   */
  private class SeriesSelectionListener implements ListSelectionListener {

    public void valueChanged(ListSelectionEvent e) {
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          refreshSelectedSeries();
        }
      });
    }
  }

  /**
   * Copies the section at the selected list row into the matrix tab's widgets: descriptions, study
   * and series index, view filter, criteria, image index, MPR, alignment, VR, time series and
   * custom action. Sections are looked up by the same index in the controller, so list row i must
   * match controller section i.
   */
  private void refreshSelectedSeries() {
    try {
      int index = getMatrixPanel().getMatrixSeriesList().getSelectedIndex();

      // -1 means no row is selected, e.g. after the list was cleared; nothing is reloaded.
      if (index == -1) {
        return;
      }

      getMatrixPanel().getMatrixPreview().selectRow(index);
      getMatrixPanel().getMatrixSelectionView().setSeriesFilter(controller.getSection(index).getSeriesFilter());
      // The updating flag stays true while the widgets are set in code, and is switched off only
      // after the last changedUpdate below.
      controller.setUpdating(true);
      // changedUpdate with a null event notifies the controller's document handler once before the
      // reload and once after it.
      controller.getDocumentHandler().changedUpdate(null);

      ((JTextField) getTextField("LABEL_HP_MATRIX_SERIES_DESCRIPTION")).setText(controller.getSection(index).getSeriesDescription());
      ((JTextField) getTextField("LABEL_HP_MATRIX_STUDY_DESCRIPTION")).setText(controller.getSection(index).getStudyDescription());
      ((JTextField) getTextField("LABEL_HP_MATRIX_MODALITY")).setText(controller.getSection(index).getModality());

      int iptStudyIndex = controller.getSection(index).getStudyIndex();
      // Combo entries are found by their value as text, so a study index of 2 looks up "2". The
      // check box is ticked for any index except -1, which marks an unset index.
      int selectValue = ((ValueComboModel) getMatrixPanel().getStudyIndexCombo().getModel()).findIndexOfValue(String.valueOf(iptStudyIndex));

      try {
        getMatrixPanel().getStudyIndexCombo().setSelectedIndex(selectValue);
        getMatrixPanel().getStudyIndexBox().setSelected(iptStudyIndex != -1);
      } catch (Exception e) {
        throw asException(e);
      }

      int iptSeriesIndex = controller.getSection(index).getSeriesIndex();

      selectValue = ((ValueComboModel) getMatrixPanel().getSeriesIndexCombo().getModel()).findIndexOfValue(String.valueOf(iptSeriesIndex));

      try {
        // Same value lookup and check-box rule for the series index.
        getMatrixPanel().getSeriesIndexCombo().setSelectedIndex(selectValue);
        getMatrixPanel().getSeriesIndexBox().setSelected(iptSeriesIndex != -1);
      } catch (Exception e) {
        throw asException(e);
      }

      int filterValue = controller.getSection(index).getFilter();

      // Study combo and label are re-enabled on every refresh, whatever state they were in before.
      getMatrixPanel().getStudyCombo().setEnabled(true);
      getMatrixPanel().getStudyLabel().setEnabled(true);

      // The criteria panel receives copies made by copy() instead of the section's own resolver
      // objects; a null list stays null.
      java.util.List filterResolvers = controller.getSection(index).getCriteria();

      java.util.List copiedResolvers = null;
      if (filterResolvers != null) {
        copiedResolvers = new ArrayList();

        for (Object filterResolver1 : filterResolvers) {
          CriterionResolver filterResolver = (CriterionResolver) filterResolver1;
          copiedResolvers.add(filterResolver.copy());
        }
      }

      getMatrixPanel().getCriteriaPanel().setCriteria(copiedResolvers);

      // The section's filter number selects the study combo entry through the same value lookup.
      selectValue = ((ValueComboModel) getMatrixPanel().getStudyCombo().getModel()).findIndexOfValue(String.valueOf(filterValue));
      getMatrixPanel().getStudyCombo().setSelectedIndex(selectValue);

      int imageIndex = controller.getSection(index).getImageIndex();
      BaseAction action = resources.getAction("CMD_HP_MATRIX_IMAGE_INDEX");

      // Image index codes: -1 means no image index (action off, wildcard "*" shown), -50 the
      // middle image, -100 the last image, and any other value an explicit image number.
      if (imageIndex == -1) {
        action.setSelected(false);
        getMatrixImageIndexCombo().setSelectedItem(MatrixPanel.anyImageOption);
        ((JTextField) getMatrixImageIndexCombo().getEditor().getEditorComponent()).setText("*");
      } else {
        try {
          action.setSelected(true);

          if (String.valueOf(imageIndex).equals("-50")) {
            //Middle Image
            getMatrixImageIndexCombo().setSelectedItem(MatrixPanel.middleImageOption);
          } else {

            try {
              if (String.valueOf(imageIndex).equals("-100")) {
                //Last Image
                getMatrixImageIndexCombo().setSelectedItem(MatrixPanel.lastImageOption);
              } else {
                ((JTextField) getMatrixImageIndexCombo().getEditor().getEditorComponent()).setText(Integer.toString(imageIndex));
                // An explicit index such as 12 is shown by typing "12" into the editor and briefly
                // giving the shared anyImageOption the value "12" while it is selected.
                MatrixPanel.anyImageOption.setValue(Integer.toString(imageIndex));
                getMatrixImageIndexCombo().setSelectedItem(MatrixPanel.anyImageOption);
                // The shared option goes back to "*" on a later event-queue turn, after the
                // selection has been displayed, so its next use sees the wildcard again.
                SwingUtilities.invokeLater(new ResetWildcardTask(this));
              }
            } catch (Exception e) {
              throw asException(e);
            }

          }

        } catch (Exception e) {
          throw asException(e);
        }
      }

      // Exceptions in this block are only logged as a warning; the final changedUpdate and the
      // reset of the updating flag still run.
      try {
        action = resources.getAction("CMD_HP_LINKED");
        action.setSelected(controller.getSection(index).isLinked());

        action = resources.getAction("CMD_HP_CREATEMPR");
        action.setSelected(controller.getSection(index).isCreateMpr());
        // MPR type and orientation are stored as combo positions and applied directly as indexes.
        getMatrixPanel().getMprTypeCombo().setSelectedIndex(controller.getSection(index).getMprType());

        getMatrixPanel().getMprOrientationCombo().setSelectedIndex(controller.getSection(index).getMprOrientation());

        action = resources.getAction("CMD_HP_MPRSLABTHICKNESS");

        boolean mprSlabThickNess = false;
        try {
          // NaN marks an unset slab thickness. Any other value ticks the action and shows the
          // number, so 2.5 becomes "2.5".
          mprSlabThickNess = !Double.isNaN(controller.getSection(index).getMprSlabThickness());
        } catch (Exception e) {
          throw asException(e);
        }

        try {
          if (mprSlabThickNess) {
            action.setSelected(true);
            ((JTextField) getTextField("CMD_HP_MPRSLABTHICKNESS")).setText(controller.getSection(index).getMprSlabThickness() + "");
          } else {
            action.setSelected(false);
          }
        } catch (Exception e) {
          throw asException(e);
        }

        //Combo containing involved series for alignment
        getMatrixPanel().getAlignSeriesCombo().removeAllItems();
        // The alignment combo is rebuilt from every section's name on each refresh, so combo
        // position i names section i.
        HangingContext.SectionItem[] sections = controller.getSections();

        try {
          for (int i = 0; i < sections.length; i++) {
            getMatrixPanel().getAlignSeriesCombo().addItem(sections[i].getName());
          }
        } catch (Exception e) {
          throw asException(e);
        }

        //action for enabling/disabling "Align Series"
        action = resources.getAction("CMD_HP_ALIGNSERIES");
        action.setSelected(controller.getSection(index).isAlignSeries());
        // The stored alignment index is used directly as a combo position.
        getMatrixPanel().getAlignSeriesCombo().setSelectedIndex(controller.getSection(index).getAlignSeriesIndex());

        // VR settings load only with a volume rendering licence; a null preset string leaves the
        // preset combo unchanged.
        if (LicenseManager.getInstance().isVolumeRenderingAllowed()) {
          action = resources.getAction("CMD_HP_CREATEVR");
          action.setSelected(controller.getSection(index).isCreateVr());

          String vrPreset = controller.getSection(index).getVrPreset();
          Object preset;

          try {
            if (vrPreset != null) {
              preset = PresetParser.parsePreset(vrPreset);
              getMatrixPanel().getVrPresetCombo().setSelectedItem(preset);
            }
          } catch (Exception e) {
            throw asException(e);
          }
        }

        // Time-series and point-in-time settings live in a protected, overridable method.
        applyRowSettings(index);

        action = resources.getAction("CMD_HP_CREATECUSTOMACTION");
        action.setSelected(controller.getSection(index).isCreateCustomAction());

        String customAction = controller.getSection(index).getCustomAction();
        Object j;

        try {

          // Searches the custom action combo for a String equal to the stored action name and
          // selects the first match. No match, or a missing combo, leaves the selection as it was.
          if (customAction != null) {
            if (getMatrixPanel().getCustomActionCombo() != null) {
              for (int i = 0; i < getMatrixPanel().getCustomActionCombo().getItemCount(); i++) {
                j = getMatrixPanel().getCustomActionCombo().getItemAt(i);

                if (j instanceof String) {
                  if (customAction.equals(j)) {
                    getMatrixPanel().getCustomActionCombo().setSelectedIndex(i);
                    break;
                  }
                }
              }
            }
          }
        } catch (Exception e) {
          throw asException(e);
        }


        // Runs only if every step above succeeded; an exception skips it and lands in the warning
        // below.
        controller.refreshState();
      } catch (Exception e) {
        logger.warn("MatrixList not updated!");
      }

      controller.getDocumentHandler().changedUpdate(null);


      // update panel
      controller.setUpdating(false);
    } catch (Throwable t) {
      // Any other Throwable is rethrown as is, without wrapping, through rethrowUnchecked.
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Sets the time-series and point-in-time actions from the section at the given index, selects
   * the stored criterion by UUID when one is set, and shows the point-in-time label.
   */
  protected void applyRowSettings(int index) {
    BaseAction action = resources.getAction("CMD_HP_CREATETIMESERIES"); 
    action.setSelected(controller.getSection(index).isTimeSeries());

    action = resources.getAction("CMD_HP_SET_POINTINTIME_INDEX"); 
    action.setSelected(controller.getSection(index).isPointInTime());

    UUID pitUID = controller.getSection(index).getPointInTimeUuid();

    if (pitUID != null) {
      Criterion c = getCriteriaDataList().getByUID(pitUID);
      getMatrixPanel().getTimeSeriesCriteriaCombo().setSelectedItem(c);
    }

    JComboBox combo = getMatrixPanel().getPointInTimeCombo();

    String pit = controller.getSection(index).getPointInTimeLabel();

    // A numeric label such as "3" goes into the combo's editor as text. Any other label must be
    // the name of a TimePointPosition constant, whose display label is then selected; otherwise
    // Enum.valueOf throws IllegalArgumentException, which refreshSelectedSeries catches and logs.
    if (!StringTool.isInteger(pit)) {
      combo.setSelectedItem(TimeSeriesManager.TimePointPosition.valueOf(pit).getLabel());
    } else {
      ((JTextField) combo.getEditor().getEditorComponent()).setText(pit);
    }
  }

  protected CriteriaDataList getCriteriaDataList() {
    return CriteriaDataHolder.getInstance().getDataList();
  }

  //MAMMO PANEL
  
  private JPanel createMammoPanel() {
    // Builds the mammo tab as two columns. The left holds mirroring, alignment, sorting,
    // acquisition order, balance and view removal; the right holds display toggles, sector
    // sampling, zoom and the tomo slab.
    JPanel mammoPanel1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    mammoPanel1.add(resources.getLabel("CMD_HP_MAMMOSORTORDER"));
    mammoPanel1.add(new JLabel("   "));

    ButtonGroup sortButtons = new ButtonGroup();

    final JRadioButton rlrlRadioButton = new JRadioButton();
    rlrlRadioButton.addActionListener(controller.getActionListener());
    rlrlRadioButton.setText(resources.getString("CHOICE_RLRL"));
    rlrlRadioButton.setSelected(true);
    // Each pair of radio buttons sits in its own ButtonGroup, so exactly one of the pair is
    // selected, and the first choice starts selected. Each button is registered as command key
    // plus choice text, e.g. "CMD_HP_MAMMOSORTORDERCHOICE_RLRL".
    radioButtonsByKey.put("CMD_HP_MAMMOSORTORDERCHOICE_RLRL", rlrlRadioButton);
    sortButtons.add(rlrlRadioButton);

    mammoPanel1.add(rlrlRadioButton);

    JRadioButton rrllRadioButton = new JRadioButton();
    rrllRadioButton.addActionListener(controller.getActionListener());
    rrllRadioButton.setText(resources.getString("CHOICE_RRLL"));
    radioButtonsByKey.put("CMD_HP_MAMMOSORTORDERCHOICE_RRLL", rrllRadioButton);
    sortButtons.add(rrllRadioButton);
    mammoPanel1.add(rrllRadioButton);

    //Acquisition order combo
    String[] acqOrders
            = new String[]{"CHOICE_CCMLO", "CHOICE_MLOCC", "CHOICE_CCMLOML", "CHOICE_MLOCCML", "CHOICE_CCMLMLO", "CHOICE_MLCCMLO", "CHOICE_MLOMLCC", "CHOICE_MLMLOCC"};
    mammoAcqOrderCombo = new JComboBox();
    // Eight acquisition orders from resource keys, with the first one preselected.
    JPanel mammoAcqOrderPanel = widgetFactory.createComboPanel("CMD_HP_MAMMOACQORDER", mammoAcqOrderCombo, acqOrders, 0);

    //MAMMO BALANCE

    String mammoLeftRight = resources.getString("mammoleftright");

    // Three fixed view sets plus a localized left/right entry; index 1 ("CC, MLO") is preselected.
    String[] viewNames = new String[]{"CC", "CC, MLO", "CC, MLO, ML", mammoLeftRight};
    mammoBalanceCombo = new JComboBox();
    JPanel mammoBalancePanel = widgetFactory.createComboPanel("CMD_HP_BALANCEMAMMOMATRIX", mammoBalanceCombo, viewNames, 1);

    //MAMMO ALIGN PANEL
    JPanel mammoAlignPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    mammoAlignPanel.add(resources.getLabel("CMD_HP_MAMMOALIGN"));

    ButtonGroup alignButtonGroup = new ButtonGroup();

    JRadioButton alignEnabled = new JRadioButton();
    alignEnabled.addActionListener(controller.getActionListener());
    alignEnabled.setSelected(true);
    alignEnabled.setText(resources.getString("enabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOALIGNenabled", alignEnabled);
    alignButtonGroup.add(alignEnabled);

    mammoAlignPanel.add(alignEnabled);

    JRadioButton alignDisabled = new JRadioButton();
    alignDisabled.addActionListener(controller.getActionListener());
    alignDisabled.setText(resources.getString("disabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOALIGNdisabled", alignDisabled);
    alignButtonGroup.add(alignDisabled);

    mammoAlignPanel.add(alignDisabled);

    //MAMMO SHUTTER PANEL
    JPanel shutterPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    shutterPanel.add(resources.getLabel("CMD_HP_MAMMOSHUTTERSHOWOUTLINE"));

    ButtonGroup shutterButtonGroup = new ButtonGroup();

    JRadioButton shutterEnabled = new JRadioButton();
    shutterEnabled.addActionListener(controller.getActionListener());
    shutterEnabled.setSelected(true);
    shutterEnabled.setText(resources.getString("enabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOSHUTTERSHOWOUTLINEenabled", shutterEnabled);
    shutterButtonGroup.add(shutterEnabled);

    shutterPanel.add(shutterEnabled);

    JRadioButton shutterDisabled = new JRadioButton();
    shutterDisabled.addActionListener(controller.getActionListener());
    shutterDisabled.setText(resources.getString("disabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOSHUTTERSHOWOUTLINEdisabled", shutterDisabled);
    shutterButtonGroup.add(shutterDisabled);

    shutterPanel.add(shutterDisabled);

    //PROJECTION LINE PANEL
    JPanel projectionLinePanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    projectionLinePanel.add(resources.getLabel("CMD_HP_MAMMOPROJECTIONLINE"));

    ButtonGroup projectionButtonGroup = new ButtonGroup();

    JRadioButton projectionLineEnabled = new JRadioButton();
    projectionLineEnabled.addActionListener(controller.getActionListener());
    projectionLineEnabled.setSelected(true);
    projectionLineEnabled.setText(resources.getString("enabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOPROJECTIONLINEenabled", projectionLineEnabled);
    projectionButtonGroup.add(projectionLineEnabled);

    projectionLinePanel.add(projectionLineEnabled);

    JRadioButton projectionLineDisabled = new JRadioButton();
    projectionLineDisabled.addActionListener(controller.getActionListener());
    projectionLineDisabled.setText(resources.getString("disabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOPROJECTIONLINEdisabled", projectionLineDisabled);
    projectionButtonGroup.add(projectionLineDisabled);
    projectionLinePanel.add(projectionLineDisabled);

    //MAMILA DISTANCE PANEL
    JPanel mamilaDistancePanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    mamilaDistancePanel.add(resources.getLabel("CMD_HP_MAMMOMAMILADISTANCE"));

    ButtonGroup mamilaDistanceButtonGroup = new ButtonGroup();

    JRadioButton mamilaDistanceEnabled = new JRadioButton();
    mamilaDistanceEnabled.addActionListener(controller.getActionListener());
    mamilaDistanceEnabled.setSelected(true);
    mamilaDistanceEnabled.setText(resources.getString("enabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOMAMILADISTANCEenabled", mamilaDistanceEnabled);
    mamilaDistanceButtonGroup.add(mamilaDistanceEnabled);

    mamilaDistancePanel.add(mamilaDistanceEnabled);

    JRadioButton mamilaDistanceDisabled = new JRadioButton();
    mamilaDistanceDisabled.addActionListener(controller.getActionListener());
    mamilaDistanceDisabled.setText(resources.getString("disabled"));
    radioButtonsByKey.put("CMD_HP_MAMMOMAMILADISTANCEdisabled", mamilaDistanceDisabled);
    mamilaDistanceButtonGroup.add(mamilaDistanceDisabled);

    mamilaDistancePanel.add(mamilaDistanceDisabled);

    //MAMILA POSITION PANEL
    JPanel mamilaPositionPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    mamilaPositionPanel.add(resources.getLabel("CMD_HP_MAMMO_MAMILA_POSITION"));

    ButtonGroup mamilaPositionButtonGroup = new ButtonGroup();

    JRadioButton mamilaPositionEnabled = new JRadioButton();
    mamilaPositionEnabled.addActionListener(controller.getActionListener());
    mamilaPositionEnabled.setSelected(true);
    mamilaPositionEnabled.setText(resources.getString("enabled"));
    radioButtonsByKey.put("CMD_HP_MAMMO_MAMILA_POSITIONenabled", mamilaPositionEnabled);
    mamilaPositionButtonGroup.add(mamilaPositionEnabled);

    mamilaPositionPanel.add(mamilaPositionEnabled);

    JRadioButton mamilaPositionDisabled = new JRadioButton();
    mamilaPositionDisabled.addActionListener(controller.getActionListener());
    mamilaPositionDisabled.setText(resources.getString("disabled"));
    radioButtonsByKey.put("CMD_HP_MAMMO_MAMILA_POSITIONdisabled", mamilaPositionDisabled);
    mamilaPositionButtonGroup.add(mamilaPositionDisabled);

    mamilaPositionPanel.add(mamilaPositionDisabled);

    //Remove earlier views
    JPanel removePanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    removePanel.add(resources.getLabel("CMD_HP_REMOVEEARLIERVIEWS"));

    ButtonGroup radioButtonGroup = new ButtonGroup();

    JRadioButton radioButton4 = new JRadioButton();
    radioButton4.addActionListener(controller.getActionListener());
    radioButton4.setSelected(true);
    radioButton4.setText(resources.getString("currentacq"));
    radioButtonsByKey.put("CMD_HP_REMOVEEARLIERVIEWScurrentacq", radioButton4);
    radioButtonGroup.add(radioButton4);

    // The two removal choices sit on their own rows, indented by a three-space label.
    JPanel liftView = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    liftView.add(new JLabel("   "));
    liftView.add(radioButton4);

    JRadioButton radioButton5 = new JRadioButton();
    radioButton5.addActionListener(controller.getActionListener());
    radioButton5.setText(resources.getString("firstacq"));
    radioButtonsByKey.put("CMD_HP_REMOVEEARLIERVIEWSfirstacq", radioButton5);
    radioButtonGroup.add(radioButton5);
    JPanel liftView1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    liftView1.add(new JLabel("   "));
    liftView1.add(radioButton5);

    //Sector sampling
    JPanel sectorPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    sectorPanel.add(resources.getLabel("CMD_HP_STARTSECTORSAMPLING"));

    JPanel orderPanel = new JPanel(new ParameterFlowLayout(FlowLayout.LEFT, 5, 0));
    orderPanel.add(resources.getLabel("CMD_HP_SECTORSAMPLING_ORDER"));

    JPanel combos = new JPanel(new CezanneGridLayout(2, 1));
    combos.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));

    outerToInnerCombo = new JComboBox();
    combos.add(outerToInnerCombo);
    rowByRowCombo = new JComboBox();
    combos.add(rowByRowCombo);

    orderPanel.add(combos);

    // Stored by key so they can be fetched through getComboBox; the map's put also names them
    // after their keys.
    componentsByName.put("CMD_HP_SS_OUTER_TO_INNER", outerToInnerCombo);
    componentsByName.put("CMD_HP_SS_ROW_BY_ROW", rowByRowCombo);

    outerToInnerCombo.setEditable(false);
    outerToInnerCombo.setMaximumRowCount(10);
    outerToInnerCombo.setLightWeightPopupEnabled(false);

    rowByRowCombo.setEditable(false);
    rowByRowCombo.setMaximumRowCount(10);
    rowByRowCombo.setLightWeightPopupEnabled(false);

    // Item 0 of the first combo shows the INNER_TO_OUTER text and item 1 the OUTER_TO_INNER text;
    // the second combo shows COL_BY_COL first and ROW_BY_ROW second.
    String outerInnerLabel = resources.getString("CMD_HP_SS_INNER_TO_OUTER" + nameSuffix);
    String innerOuterLabel = resources.getString("CMD_HP_SS_OUTER_TO_INNER" + nameSuffix);
    String rowColLabel = resources.getString("CMD_HP_SS_COL_BY_COL" + nameSuffix);
    String colRowLabel = resources.getString("CMD_HP_SS_ROW_BY_ROW" + nameSuffix);
    outerToInnerCombo.addItem(outerInnerLabel);
    outerToInnerCombo.addItem(innerOuterLabel);
    rowByRowCombo.addItem(rowColLabel);
    rowByRowCombo.addItem(colRowLabel);

    outerToInnerCombo.setSelectedItem(outerInnerLabel);
    // Listeners are attached after the default selections, so the defaults do not notify the
    // controller.
    outerToInnerCombo.addItemListener(controller.getItemListener());

    rowByRowCombo.setSelectedItem(rowColLabel);
    rowByRowCombo.addItemListener(controller.getItemListener());

    //ZOOM
    JPanel zoomPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    zoomPanel.add(resources.getLabel("CMD_HP_SS_ZOOM"));
    JTextField sectorSamplingTF = new JTextField(5);
    // Starts read-only, and nothing in this class makes it editable; it is reachable under the key
    // "TF_SS_ZOOM".
    sectorSamplingTF.setEditable(false);
    sectorSamplingTF.setDocument(new FilteredDocument("0123456789-.,", 6));
    sectorSamplingTF.getDocument().addDocumentListener(controller.getDocumentListener());
    zoomPanel.add(sectorSamplingTF);
    componentsByName.put("TF_SS_ZOOM", sectorSamplingTF);

    //TOMO SLAB
    JPanel slabPanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    slabPanel.add(resources.getLabel("CMD_HP_TOMO_SLAB"));
    JTextField tomoSlabTF = new JTextField(2);
    tomoSlabTF.setEditable(false);
    // Digits only here, unlike the other numeric fields, whose documents also list minus, dot and
    // comma.
    tomoSlabTF.setDocument(new FilteredDocument("0123456789", 2));
    tomoSlabTF.getDocument().addDocumentListener(controller.getDocumentListener());
    slabPanel.add(tomoSlabTF);
    componentsByName.put("TF_TOMO_SLAB", tomoSlabTF);

    JPanel mirrorPanel = new JPanel();
    mirrorPanel.setLayout(new CezanneBoxLayout(mirrorPanel, BoxLayout.X_AXIS));

    JPanel sub1Panel = new JPanel();
    sub1Panel.setLayout(new CezanneBoxLayout(sub1Panel, BoxLayout.Y_AXIS));
    sub1Panel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

    sub1Panel.add(widgetFactory.createLabeledPanel("CMD_HP_MIRRORLEFTMAMMOS"));
    sub1Panel.add(widgetFactory.createIndentedPanel("CMD_HP_MAMMOFLIPMAINSTUDYLEFT"));
    sub1Panel.add(widgetFactory.createIndentedPanel("CMD_HP_MAMMOFLIPMAINSTUDYRIGHT"));
    sub1Panel.add(widgetFactory.createIndentedPanel("CMD_HP_MAMMOFLIPPRIORSTUDYLEFT"));
    sub1Panel.add(widgetFactory.createIndentedPanel("CMD_HP_MAMMOFLIPPRIORSTUDYRIGHT"));
    // Tomo flip rows appear only with a tomo licence, as does the slab row in the right column.
    if (LicenseManager.getInstance().isTomo()) {
      sub1Panel.add(widgetFactory.createIndentedPanel("CMD_HP_MAMMOFLIPTOMOSTUDYLEFT"));
      sub1Panel.add(widgetFactory.createIndentedPanel("CMD_HP_MAMMOFLIPTOMOSTUDYRIGHT"));
    }
    sub1Panel.add(widgetFactory.createLabeledPanel("CMD_HP_AUTOIMAGEALIGNMENT"));

    sub1Panel.add(mammoPanel1);
    sub1Panel.add(mammoAcqOrderPanel);
    sub1Panel.add(widgetFactory.createIndentedPanel("CMD_HP_MAMMO_ML_EQUALS_MLO"));
    sub1Panel.add(mammoBalancePanel);
    sub1Panel.add(removePanel);
    sub1Panel.add(liftView);
    sub1Panel.add(liftView1);
    sub1Panel.add(widgetFactory.createLabeledPanel("CMD_HP_MAMMO_IGNORE_PROCESSING"));
    sub1Panel.add(widgetFactory.createLabeledPanel("CMD_HP_MAMMO_MERGE_RECALL"));

    JPanel sub2Panel = new JPanel();
    sub2Panel.setLayout(new CezanneBoxLayout(sub2Panel, BoxLayout.Y_AXIS));
    sub2Panel.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));

    sub2Panel.add(widgetFactory.createEnabledPanel("CMD_HP_MAMMOAUTOSHUTTER"));
    sub2Panel.add(mammoAlignPanel);
    sub2Panel.add(shutterPanel);
    sub2Panel.add(projectionLinePanel);
    sub2Panel.add(mamilaDistancePanel);
    sub2Panel.add(mamilaPositionPanel);
    sub2Panel.add(sectorPanel);
    sub2Panel.add(orderPanel);
    sub2Panel.add(zoomPanel);
    if (LicenseManager.getInstance().isTomo()) {
      sub2Panel.add(slabPanel);
    }

    JPanel sub1Panel1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
    sub1Panel1.add(sub1Panel);
    JPanel sub2Panel1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
    sub2Panel1.add(sub2Panel);

    mirrorPanel.add(sub1Panel1);
    mirrorPanel.add(sub2Panel1);
    return mirrorPanel;
  }

//TOOLBAR PANEL
  
  protected JPanel createToolbarPanel() {
    // Builds the toolbar tab under a header label: icon choice, shortcut recorder, an optional
    // second-symbol-bar row, button order controls and a hint text.
    JPanel toolbarPanel = new JPanel();
    toolbarPanel.setLayout(new CezanneBoxLayout(toolbarPanel, BoxLayout.X_AXIS));

    toolbarPanel.add(resources.getLabel("CMD_HP_SHOWASTOOLBARBUTTON"));

    JPanel toolbarPanel3 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));

    toolbarPanel3.add(new JLabel("      "));

    JPanel sub2Panel = new JPanel();
    sub2Panel.setLayout(new CezanneBoxLayout(sub2Panel, BoxLayout.Y_AXIS));


    //USEICON?
    JPanel usePanel = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    usePanel.add(resources.getLabel("CMD_HP_USEICON"));
    
    toolbarIconCombo = new JComboBox();
    usePanel.add(toolbarIconCombo);
    toolbarIconCombo.setEditable(false);
    toolbarIconCombo.setMaximumRowCount(8);
    toolbarIconCombo.setLightWeightPopupEnabled(false);
    // Every item must be an IconEntry, because the renderer casts each value to that type.
    toolbarIconCombo.setRenderer(new IconItemRenderer());
    IconResourceManager nameStrings = ResourceRegistry.getBundle(ResourceKey.JIVEX_CLIENT);
    // Icons come from the client bundle keys starting with "mammo_", "hp_" and "tomo_", in that
    // prefix order, followed by the icons stored with the protocol data.
    addIconsWithPrefix(nameStrings, "mammo_");
    addIconsWithPrefix(nameStrings, "hp_");
   
    addIconsWithPrefix(nameStrings, "tomo_");
    
    List<IconEntry> icons = controller.getProtocolData().getIcons();

    if(icons != null){
      for (IconEntry icon : icons) {
        toolbarIconCombo.addItem(icon);
      }
    }

    // The first icon is preselected when there is any; the listener is attached afterwards so the
    // preselection does not notify the controller.
    if (toolbarIconCombo.getItemCount() != 0) {
      toolbarIconCombo.setSelectedIndex(0);
    }

    toolbarIconCombo.addItemListener(controller.getItemListener());

    //HOTKEY
    JPanel toolbarPanel8 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));
    toolbarPanel8.add(resources.getLabel("CMD_HP_USESHORTCUT"));
    
    shortcutField = new JTextField(15);
    toolbarPanel8.add(shortcutField);
    shortcutField.getDocument().addDocumentListener(controller.getDocumentListener());
    // Text is set only by the key recorder, and the document listener above passes every recorded
    // shortcut on to the controller.
    shortcutField.addKeyListener(new KeyDisplayListener());
    componentsByName.put("CMD_HP_USESHORTCUT", shortcutField);
    
    JPanel shortcutSecondSymbol = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));
    shortcutSecondSymbol.add(resources.getLabel("CMD_HP_USEINSECONDSYMBOLBAR"));
    
    JPanel toolbarPanel9 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 5));
    JLabel toolbarLabel = new JLabel(resources.getString("LABEL_HP_TOOLBARBUTTONHINT" + nameSuffix));
    toolbarPanel9.add(toolbarLabel);

    JPanel toolbarPanel5 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    String current_order = resources.getString("LABEL_HP_ORDER" + nameSuffix);
    toolbarPanel5.add(new JLabel(current_order));
    
    JButton leftButton = resources.createButton("CMD_MOVE_TOOLBAR_BUTTON_LEFT");
    toolbarPanel5.add(leftButton);
    ComponentNamer.setButtonName(leftButton, "ToTheLeft");
    // Move left and move right start disabled, and nothing in this class enables them.
    resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_LEFT").setEnabled(false);

    JButton rightButton = resources.createButton("CMD_MOVE_TOOLBAR_BUTTON_RIGHT");
    toolbarPanel5.add(rightButton);
    ComponentNamer.setButtonName(rightButton, "ToTheRight");
    resources.getAction("CMD_MOVE_TOOLBAR_BUTTON_RIGHT").setEnabled(false);

    toolbarChooser = new HangingProtocolToolbar(controller);

    toolbarPanel3.add(sub2Panel);

    sub2Panel.add(usePanel);
    sub2Panel.add(toolbarPanel8);
    // The second-symbol-bar row appears only with a tomo licence.
    if (LicenseManager.getInstance().isTomo()) {
     sub2Panel.add(shortcutSecondSymbol);
    }
    sub2Panel.add(new JLabel(" "));
    sub2Panel.add(toolbarPanel5);
    sub2Panel.add(toolbarChooser);
    sub2Panel.add(new JLabel(" "));
    sub2Panel.add(new JSeparator(SwingConstants.HORIZONTAL));
    sub2Panel.add(new JLabel(" "));
    sub2Panel.add(toolbarPanel9);

    JPanel tmpPanel1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 5, 0));
    tmpPanel1.add(toolbarPanel);

    JPanel tmpPanel2 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT, 0, 0));
    tmpPanel2.add(toolbarPanel3);

    JPanel toolbarTab = new JPanel();
    toolbarTab.setLayout(new CezanneBorderLayout());
    toolbarTab.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
    toolbarTab.add(tmpPanel1, BorderLayout.NORTH);
    toolbarTab.add(tmpPanel2, BorderLayout.CENTER);
    return toolbarTab;
  }
  
  /**
   * Scans all bundle keys for PREFIX plus the ".ICON" suffix. A key "hp_grid.ICON" becomes
   * "hp_grid", which is used both to fetch the icon and as the entry's shown path; keys with the
   * prefix but another suffix are skipped.
   */
  private void addIconsWithPrefix(IconResourceManager nameStrings, final String PREFIX) {
    Enumeration s = nameStrings.getKeys();

    while (s.hasMoreElements()) {
      String key = (String) s.nextElement();
      if (key.startsWith(PREFIX)) {
        if (key.endsWith(iconSuffix)) {
          key = key.substring(0, key.length() - iconSuffix.length());
          // The bundle must return an ImageIcon for such keys, otherwise the cast fails.
          ImageIcon icon = (ImageIcon) nameStrings.getIcon(key);
          IconEntry iconEntry = new IconEntry(icon, key);
          toolbarIconCombo.addItem(iconEntry);
        }
      }
    }
  }
  
  public JTable getMatrixTable() {
    return matrixTable;
  }

  public JList getSeriesList() {
    return getMatrixPanel().getMatrixSeriesList();
  }

  public JList getCineList() {
    return seriesView.getSeriesList();
  }

  public HangingProtocolToolbar getToolbarChooser() {
    return toolbarChooser;
  }

  public JList getPrelimList() {
    return prelimBuilder.getStudyList();
  }

  public JComboBox getApplyModeCombo() {
    return applyModeCombo;
  }

  public JComboBox getCineCombo1() {
    return seriesView.getWindowCombo();
  }

  public JComboBox getCineCombo2() {
    return seriesView.getVoiLutCombo();
  }

  public JComboBox getCineCombo3() {
    return seriesView.getSortCombo();
  }
  public JComboBox getDefaultColorCombo() {
    return defaultColorCombo;
  }
  public JComboBox getCineCombo4() {
    return seriesView.getPseudocolorCombo();
  }

  public JComboBox getCineCombo5() {
    return seriesView.getWindowMethodCombo();
  }

  public JComboBox getCineCombo6() {
    return seriesView.getAlignmentCombo();
  }

  public JComboBox getCineCombo7() {
    return seriesView.getWindowShapeCombo();
  }

  public JComboBox getToolbarIconCombo() {
    return toolbarIconCombo;
  }
  
  public JComboBox getFilterCombo() {
    return filterCombo;
  }
  public JComboBox getFilter2Combo() {
    return filter2Combo;
  }

  public JComboBox getMammoAcqCombo() {
    return mammoAcqOrderCombo;
  }

  public JComboBox getMammoBalanceCombo() {
    return mammoBalanceCombo;
  }
  
  public JComboBox getActiveTabCombo() {
    return activeTabCombo;
  }
  
  public JComboBox getCadResolutionCombo() {
    return cadResolutionCombo;
  }

  public JComboBox getCadPositionCombo() {
    return cadPositionCombo;
  }
    
  public JTextField getSharpenRadiusField() {
    return sharpenRadiusField;
  }
  public JTextField getSharpenAmountField() {
    return sharpenAmountField;
  }
  public JTextField getClaheClipField() {
    return claheClipField;
  }
  
  public JTextField getCineFrameRateField() {
    return cineFrameRateField;
  }

  public JComboBox getNextProtocolCombo() {
    return nextHangingCombo;
  }

  public JButton getChainedHpButton() {
    return chainedHpButton;
  }

  public JCheckBox getSkipPriorCheck() {
    return skipPriorCheck;
  }

  public JTextField getPriorSuffixField() {
    return priorSuffixField;
  }

  public JLabel getPriorSuffixLabel() {
    return priorSuffixLabel;
  }

  public JCheckBox getSkipTomoCheck() {
    return skipTomoCheck;
  }

  public JCheckBox getSkipNoMatchingTomoCheck() {
    return skipNoMatchingTomoCheck;
  }

  public JComboBox getPrelimCombo() {
    return prelimBuilder.getTimeUnitCombo();
  }

  public JComboBox getCineSelectionCombo() {
    return cineSelectionCombo;
  }

  public JComboBox getMatrixAlignCombo() {
    return getMatrixPanel().getMprOrientationCombo();
  }

  public JComboBox getMatrixLinkedCombo() {
    return getMatrixPanel().getMprTypeCombo();
  }

  public JComboBox getMatrixSeriesCombo() {
    return getMatrixPanel().getAlignSeriesCombo();
  }

  public JComboBox getMatrixMprCombo() {
    return getMatrixPanel().getVrPresetCombo();
  }

  public JComboBox getMatrixCustomActionCombo() {
    return getMatrixPanel().getCustomActionCombo();
  }

  public JComboBox getMatrixSeriesDescCombo() {
    return getMatrixPanel().getTimeSeriesCriteriaCombo();
  }

  public JComboBox getMatrixFilterCombo() {
    return getMatrixPanel().getPointInTimeCombo();
  }

  public JComboBox getEcgCombo1() {
    return waveformPanel.getSignalTypeBox();
  }

  public JComboBox getEcgCombo2() {
    return waveformPanel.getLeadLayoutBox();
  }

  public JComboBox getEcgCombo3() {
    return waveformPanel.getXScaleBox();
  }

  public JComboBox getEcgCombo4() {
    return waveformPanel.getGainBox();
  }

  public JComboBox getEcgCombo5() {
    return waveformPanel.getYSpacingBox();
  }

  public JComboBox getEcgCombo6() {
    return waveformPanel.getAnchorLeadBox();
  }

  public JComboBox getEcgCombo7() {
    return waveformPanel.getOverlayBox();
  }

  public AbstractMatrixPanel getFullscreenMatrix() {
    return fullscreenMatrix;
  }

  /**
   * Prepares the protocol table. It refills the modality-dependency combo, resets two description
   * fields to "*", sorts the controller's protocol list and loads it into the table model. It then
   * selects the protocol of the current study and installs the row filters.
   */
  protected void populateMatrixState() {
    //Update ModalityDependency Combo
    if (getComboBox("LABEL_HP_MODALITYDEPENDENCY") != null) {
      controller.getProtocolData().getNames();
      
      DefaultComboBoxModel model = (DefaultComboBoxModel) getComboBox("LABEL_HP_MODALITYDEPENDENCY").getModel();
      
      Vector newNamesObjVector = controller.getProtocolData().getNames();
      
      // Refilled from scratch: an empty first entry, then each name's toString in list order.
      model.removeAllElements();
      
      model.addElement("");
      
      for (int i = 0; i < newNamesObjVector.size(); i++) {
        model.addElement(newNamesObjVector.get(i).toString());
      }
    }

    ((JTextField) getTextField("TF_STUDYDESC")).setText("*");
    ((JTextField) getTextField("LABEL_HP_SERIES_SERIES_DESCRIPTION")).setText("*");
    
    // Counted before sorting, which reorders the list but does not change its size.
    int protocolCount = controller.getProtocols().size();

    SortedTableModel tableModel = (SortedTableModel) matrixTable.getModel();
    // The sort follows the controller. By priority, the header marks column 4 with false;
    // otherwise it marks column 1 with true. The list itself is sorted with the matching
    // comparator, so the model order agrees with the header mark.
    if (controller.isSortByPriority()) {
      matrixTable.setHeaderSort(4, false);
      Collections.sort(controller.getProtocols(), new PriorityComparator(false));
    } else {
      matrixTable.setHeaderSort(1, true);
      Collections.sort(controller.getProtocols(), new AliasComparator(true));
    }
    // The table model gets the sorted list, so model index i is protocol i of the controller's
    // list.
    controller.getListModel().setItems(controller.getProtocols());
    
    //SELECT THE NEEDED PROTOCOL
    if (protocolCount != 0 && controller.getSelection() != null && controller.getSelection().getDefinition() != null) {
      // Runs only when protocols exist and a definition is selected; the current study's protocol
      // decides which row starts selected.
      HangingProtocol protocol = controller.getSelection().getDefinition().getStudy().getProtocol();

      // When the study has no protocol, the first table row and the first protocol in the list are
      // selected.
      if (protocol == null) {
        matrixTable.changeSelection(0, 0, false, false);
        controller.selectIndex(0);
        controller.selectProtocol((HangingProtocol) controller.getProtocols().get(0));
      } else {
        boolean protocolSet = false;
        // Protocols are matched with equals, and the loop does not stop at a match, so among equal
        // entries the last one ends up selected. getViewRow turns the list index into the
        // displayed row, which can differ once filters or sorting apply.
        for (int i = 0; i < protocolCount; i++) {
          HangingProtocol currentProtocol = (HangingProtocol) controller.getProtocols().get(i);

          if (currentProtocol.equals(protocol)) {
            int selectedRow = ((SortedTableModel) matrixTable.getModel()).getViewRow(i);
            matrixTable.changeSelection(selectedRow, 0, false, false);
            controller.selectProtocol(currentProtocol);
            controller.selectIndex(i);
            protocolSet = true;
          }
        }

        // If the study's protocol is not in the list, the first row and the first protocol are
        // selected instead.
        if (!protocolSet) {
          matrixTable.changeSelection(0, 0, false, false);
          if (controller.getProtocols().size() > 0) {
            controller.selectProtocol((HangingProtocol) controller.getProtocols().get(0));
            controller.selectIndex(0);
          }
        }
      }
    }
    
    // Row filters are installed after the selection has been made.
    tableModel.setRowFilter(new AutoUseFilter(getLayoutBuilder()));
    tableModel.setRowFilter(new WildcardFilter(getLayoutBuilder()));
  }

  /**
   * Returns its argument unchanged; callers use it inside throw statements.
   */
  private static Exception asException(Exception e) {
    return e;
  }

  /**
   * Rethrows any Throwable, checked ones included, without wrapping: the cast to the type
   * parameter is erased at run time, so the original object is thrown. The declared
   * RuntimeException is never returned; callers write throw rethrowUnchecked(t) to satisfy the
   * compiler.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
    throw (T) e;
  }

  private void addGeometryListener(){
    addComponentListener(new WindowGeometryListener(this));
  }
  
  
  
  /**
   * With the system property jx.awtedt.check set to true, warns when called off the event dispatch
   * thread. It then lays out, packs and shows the dialog at the given place and size, and returns
   * the inherited result.
   */
  @Override
    public int showDialogAt(Point location, Dimension size) {
    if(Boolean.getBoolean("jx.awtedt.check")){
      EventDispatchChecker.checkEventDispatchThreadWarn();
    }

    doLayout();
    pack();
    setVisibleAtSized(true, location, size);
    return result;
  }

  /**
   * Called on each resize. A null scaled size leaves the stored width and height untouched; the
   * stored values become the minimum size the next time the dialog is built.
   */
  final void saveBounds(){

    final Dimension scaledSize = computeScaledSize();
    if (scaledSize != null) {
      settings.setWidth(scaledSize.width);
      settings.setHeight(scaledSize.height);
    }
  }

  public int getProtocolCount() {
    return controller.getProtocolCount();
  }

  public JComboBox getMatrixViewCombo() {
    return getMatrixPanel().getStudyCombo();
  }

  public JLabel getMatrixLabel() {
    return getMatrixPanel().getStudyLabel();
  }

  public JComboBox getMatrixSortCombo() {
    return getMatrixPanel().getSeriesIndexCombo();
  }

  public JComboBox getMatrixCombo() {
    return getMatrixPanel().getStudyIndexCombo();
  }

  public JCheckBox getMatrixPreCheck() {
    return getMatrixPanel().getStudyIndexBox();
  }

  public JCheckBox getMatrixPostCheck() {
    return getMatrixPanel().getSeriesIndexBox();
  }

  public JComboBox getMatrixImageIndexCombo() {
    return getMatrixPanel().getImageIndexCombo();
  }

  public CriteriaGuiFactory getCriteriaEditor() {
    return getMatrixPanel().getCriteriaPanel();
  }

  public int getPreferredWidth() {
    return preferredWidth;
  }

  /**
   * Draws each IconEntry as its icon plus path text, taking foreground and background from the
   * default renderer so that selection colors still show. A null value gives an empty label.
   */
  private static class IconItemRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
      Component dlcr = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      JLabel label = new JLabel();
      IconEntry iconEntry = (IconEntry) value;
      label.setOpaque(true);

      label.setForeground(dlcr.getForeground());
      label.setBackground(dlcr.getBackground());
      if (iconEntry != null) {
        label.setIcon(iconEntry.icon);
        label.setText(iconEntry.path);
      } else {
        label.setIcon(null);
        label.setText("");
      }
      return label;
    }
  }
  
  public HangingProtocolPanel2 getLayoutBuilder() {
    return layoutBuilder;
  }

  public HangingCriteriaPanel getCineBuilder() {
    return cineBuilder;
  }

  public MatrixPanel getMatrixPanel() {
    return matrixPanel;
  }

  public PreliminaryQueryPanel getPrelimBuilder() {
    return prelimBuilder;
  }

  public HangingSeriesPanel getSeriesView() {
    return seriesView;
  }

  public HangingContext getController() {
    return controller;
  }

  public WaveformLeadHPConfig getWaveformConfig() {
    return waveformPanel.getLeadSelection();
  }

  public Color getDefaultLeadColor() {
    return waveformPanel.getDefaultColor();
  }

  public void resetWaveform() {
    waveformPanel.updateLeadSelection();
  }

  public void redrawWaveform() {
    waveformPanel.applyDefaultColor();
  }

  public void refreshWaveform() {
    waveformPanel.trimLeadLayout();
  }

  protected ResourceActionRegistry getResources() {
      return resources;
  }

  public int getSelectedTabIndex() {
    return tabbedPane.getSelectedIndex();
  }

  /**
   * With the suffix "Chest", the title becomes "Chest - " followed by the localized editor title.
   */
  public void setDialogTitle(String titleSuffix) {
    setTitle(titleSuffix + " - " + resources.getString("HP_EDITOR"));
  }

  /**
   * The default lead's enabled state follows the selection of the action with the same key before
   * the color is applied.
   */
  public void setDefaultLeadColor(Color color) {
    boolean enabled = getResources().getAction("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR").isSelected();
    waveformPanel.setLeadEnabled(enabled, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_LEAD_COLOR");
    waveformPanel.setDefaultColor(color);
  }

  /**
   * The color is set first, then the lead's enabled state is synced with the action registered
   * under the same name.
   */
  public void setLeadColor(final Color leadColor, final String name) {
    waveformPanel.setLeadColor(leadColor, name);
    boolean enabled = getResources().getAction(name).isSelected();
    waveformPanel.setLeadEnabled(enabled, name);
  }
  
  public void setWaveformEnabled(boolean isEnabled) {
    waveformPanel.refreshLeadView(isEnabled);
  }

  public void setWaveformConfig(WaveformLeadHPConfig leadLayout) {
    waveformPanel.setLeadSelection(leadLayout);
  }

  public void setWaveformOption(boolean selected, String key) {
    waveformPanel.setLeadEnabled(selected, key);
  }

  public Color getLeadColor(String key) {
    return waveformPanel.getLeadColor(key);
  }

  /**
   * Resolves a key to a text field. A stored JTextField is returned directly, and a stored combo
   * through its editor component, which must be a JTextField; any other or missing entry gives
   * null.
   */
  JTextField getTextField(String key) {
    if (componentsByName.get(key) instanceof JTextField) {
      return (JTextField) componentsByName.get(key);
    }
    if (componentsByName.get(key) instanceof JComboBox) {
      return (JTextField) ((JComboBox) componentsByName.get(key)).getEditor().getEditorComponent();
    }
    return null;
  }

  JLabel getLabel(String key) {
    if (componentsByName.get(key) instanceof JLabel) {
      return (JLabel) componentsByName.get(key);
    }
    return null;
  }
  
  /**
   * Returns null for keys that were never registered.
   */
  public JRadioButton getRadioButton(String key) {
    return (JRadioButton)radioButtonsByKey.get(key);
  }

  /**
   * Returns null for an unknown key. The stored component must be a JComboBox, otherwise the cast
   * throws ClassCastException.
   */
  JComboBox getComboBox(String key) {
    return (JComboBox) componentsByName.get(key);
  }

  /**
   * @param matrixPanel the matrixPanel to set
   */
  protected void setMatrixPanel(MatrixPanel matrixPanel) {
    this.matrixPanel = matrixPanel;
  }

  /**
   * Indexes above 7 depend on licence and maximized state; see the tab order built in the
   * constructor.
   */
  public void selectTab(int tabIndex) {
    tabbedPane.setSelectedIndex(tabIndex);
  }
}
