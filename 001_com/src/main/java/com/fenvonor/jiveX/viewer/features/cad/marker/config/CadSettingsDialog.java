/*
 * Edits the CAD display settings of the finding type chosen in a combo box: graphic visibility
 * with a certainty threshold, a text pattern, fixed or certainty-dependent colour, and the symbol.
 * Each widget is bound to a shared model held by CadConfigModel and named after a command that
 * CadConfigCommandRegistrar registers. Listeners turn model and document changes into those
 * commands. Each property change from the model runs CadSettingsSynchronizer, which pushes the
 * selected configuration into commands, models and panels, and then the window is resized to fit.
 * Confirming saves the configurations, and hiding the dialog unregisters the commands.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.FrameSelector;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCloseDialog;
import com.fenvonor.jiveX.tools.swing.repaint.ActionCommandChangeListener;
import com.fenvonor.jiveX.tools.swing.repaint.ActionCommandDocumentListener;
import com.fenvonor.jiveX.viewer.features.cad.marker.SymbolItem;
import com.fenvonor.tools.lang.CollectionUtil;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.text.Document;

/**
 * Configuration of CAD display settings
 * 
 */
public class CadSettingsDialog extends OkCloseDialog implements PropertyChangeListener {

  private final transient ResourceActionRegistry resources;
  private final transient CadConfigModel model;
  private final transient CadConfigCommandRegistrar controller;

  /**
   * These four sub-panels are assigned while the content is built. The synchronizer shows or hides
   * them according to the selected modes.
   */
  private JPanel certaintyPanel = null;
  private JPanel patternPanel = null;
  private JPanel colorSelectionPanel = null;
  private JPanel colorCertaintyPanel = null;

  CadSettingsDialog(ResourceActionRegistry resources, CadConfigModel model) {
    super(FrameSelector.getInstance().getActiveFrame(), true);
    this.resources = resources;
    this.model = model;
    // The dialog listens to the model before the commands are registered and the layout is built.
    // The finding-type selection is triggered last, after pack(), so the content already exists
    // when a configuration is pushed into it.
    this.model.addPropertyChangeListener(this);
    controller = new CadConfigCommandRegistrar(resources, model);
    controller.registerCommands();

    setTitle(resources.getText("CAD_DIALOG_TITLE"));
    initLayout();
    pack();
    setAlwaysOnTop(true);
    controller.triggerFindingTypeSelection();
  }

  public CadConfigModel getModel() {
    return model;
  }

  @Override
  public void setVisible(boolean b) {
    // Each showing triggers the finding-type selection again. Hiding unregisters the commands that
    // the constructor registered.
    if (b)
      controller.triggerFindingTypeSelection();
    else
      controller.unregisterCommands();
    super.setVisible(b);
  }

  /** Synchronizes the GUI state with the selected configuration. */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    // With no configuration selected there is nothing to copy, so the panels and the size are left
    // as they are.
    if (model.getSelectedConfig() == null)
      return;

    // A new synchronizer is built for each event and holds no state between events.
    CadSettingsSynchronizer synchronizer = new CadSettingsSynchronizer(model, controller, certaintyPanel, patternPanel,
        colorSelectionPanel, colorCertaintyPanel);
    synchronizer.refresh();

    // adjust the dialog size
    this.resizeToPreferred();

    this.repaint();
  }

  /**
   * designed to accommodate expanding or reducing panel with content
   */
  private void resizeToPreferred() {
    // The width only grows while the height follows the preferred size. For example, current
    // 400x300 with preferred 350x420 gives 400x420, and preferred 450x200 gives 450x200.
    Dimension currentSize = this.getSize();
    // Clearing any fixed preferred size makes getPreferredSize compute it from the current layout,
    // which includes only the panels that are visible now.
    setPreferredSize(null);
    Dimension preferred = this.getPreferredSize();

    int width = preferred.width - currentSize.width;
    Dimension newSize = new Dimension((width < 0 ? currentSize.width : preferred.width), preferred.height);
    if (!newSize.equals(currentSize))
      this.setSize(newSize);
  }

  @Override
  protected void confirm() {
    // The configurations are saved before the base class completes the confirmation.
    model.saveConfigs();
    super.confirm();
  }

  @Override
  protected JPanel createContentPanel() {
    return createContent();
  }

  /** Returns the listing configuration panel for the configuration dialog. */
  private JPanel createContent() {
    // In MigLayout, "hidemode 3" makes invisible components take no space, so hidden sub-panels
    // collapse instead of leaving gaps.
    JPanel contentPanel = new JPanel(new CezanneMigLayout("wrap, hidemode 3"));
    contentPanel.add(createFindingTypePanel(), "growx, pushx");
    contentPanel.add(createSettingsPanel(), "growx, pushx");
    return contentPanel;
  }

  private JPanel createFindingTypePanel() {
    JLabel findingTypeLabel = resources.createLabel("CAD_FINDINGTYPE");
    JPanel panel = new JPanel(new CezanneMigLayout("wrap 2, hidemode 3"));
    panel.add(findingTypeLabel);
    panel.add(createComboBox("CMD_CADCFG_SELECT_FINDING_TYPE", model.getFindingTypeModel()), "growx, pushx");
    return panel;
  }

  private JPanel createSettingsPanel() {
    JPanel tabbed = new JPanel(new CezanneMigLayout("wrap, hidemode 3"));
    tabbed.add(createVisibilityPanel(), "growx, pushx");
    tabbed.add(createTextPanel(), "growx, pushx");
    tabbed.add(createColorPanel(), "growx, pushx");
    tabbed.add(createSymbolicPanel(), "growx, pushx");
    return tabbed;
  }

  private JPanel createVisibilityPanel() {
    JPanel content = resources.createPanel(new CezanneMigLayout("wrap, hidemode 3"));
    JRadioButton never = resources.createRadioButton("CMD_CADCFG_GRAPHIC_NEVER");
    JRadioButton always = resources.createRadioButton("CMD_CADCFG_GRAPHIC_ALWAYS");
    JRadioButton conditional = resources.createRadioButton("CMD_CADCFG_GRAPHIC_CONDITIONAL");
    // The ButtonGroup keeps at most one of the three visibility modes selected.
    ButtonGroup selectionGroup = new ButtonGroup();
    selectionGroup.add(never);
    selectionGroup.add(always);
    selectionGroup.add(conditional);
    content.add(never);
    content.add(always);
    content.add(conditional);
    content.add(createThresholdPanel(), "growx, pushx");
    return resources.createWrappedPanel("CAD_VISIBILITYSETTINGS", content);
  }

  private JPanel createThresholdPanel() {
    JSlider slider = createSlider("CMD_CADCFG_VISIBLITY_THRESHOLD", model.getVisibilityRangeModel());
    // Kept in a field so the synchronizer can show the threshold slider only in conditional mode.
    certaintyPanel = resources.createPanel("CAD_VIEWBYCERTAINTY", new CezanneMigLayout("wrap, hidemode 3"));
    certaintyPanel.add(slider, "growx, pushx");
    return certaintyPanel;
  }

  private JPanel createTextPanel() {
    JPanel mainPanel = resources.createPanel(new CezanneMigLayout("wrap, hidemode 3"));

    JRadioButton textNever = resources.createRadioButton("CMD_CADCFG_TEXT_NEVER");
    JRadioButton textAlways = resources.createRadioButton("CMD_CADCFG_TEXT_ALWAYS");
    ButtonGroup selectionGroup = new ButtonGroup();
    selectionGroup.add(textNever);
    selectionGroup.add(textAlways);
    mainPanel.add(textNever);
    mainPanel.add(textAlways);
    mainPanel.add(createPatternPanel(), "growx, pushx");
    
    return resources.createWrappedPanel("CAD_TEXTSETTINGS", mainPanel);
  }

  private JPanel createPatternPanel() {
    // The area edits the model's text pattern document directly, showing five rows.
    JTextArea descriptionTextArea = createTextArea("CMD_CADCFG_TEXT_PATTERN", 5, model.getTextPatternModel());
    patternPanel = resources.createPanel("CAD_PATTERN", new CezanneMigLayout("wrap, hidemode 3"));
    patternPanel.add(descriptionTextArea, "growx, pushx");
    return patternPanel;
  }

  private JPanel createColorPanel() {
    JPanel colorsPanel = resources.createPanel(new CezanneMigLayout("wrap, hidemode 3"));
    JRadioButton fixed = resources.createRadioButton("CMD_CADCFG_COLOR_FIXED");
    JRadioButton dynamic = resources.createRadioButton("CMD_CADCFG_COLOR_DYNAMIC");
    ButtonGroup selectionGroup = new ButtonGroup();
    selectionGroup.add(fixed);
    selectionGroup.add(dynamic);
    colorsPanel.add(fixed);
    colorsPanel.add(dynamic);
    colorsPanel.add(createFixedColorPanel(), "growx, pushx");
    colorsPanel.add(createDynamicColorPanel(), "growx, pushx");
    return resources.createWrappedPanel("CAD_COLORSETTINGS", colorsPanel);
  }

  private JPanel createFixedColorPanel() {
    // A chooser reduced to colour swatches, editing the model's shared colour selection.
    JColorChooser chooser = createColorChooser("CMD_CADCFG_FIXED_COLOR_SELECTION", model.getColorSelectionModel());
    colorSelectionPanel = resources.createPanel("CAD_COLORSELECTION", new CezanneMigLayout("wrap, hidemode 3"));
    colorSelectionPanel.add(chooser, "growx, pushx");
    return colorSelectionPanel;
  }

  private JPanel createDynamicColorPanel() {
    // The bar edits the model's green and red limits, and its panel is shown only for dynamic
    // colour.
    CertaintyBar colorCertaintyBar = createColorAdaptationBar("CMD_CADCFG_DYNAMIC_COLOR_ADAPTATION",
        model.getThresholds());
    colorCertaintyPanel = resources.createPanel("CAD_COLORBYCERTAINTY", new CezanneMigLayout("wrap, hidemode 3"));
    colorCertaintyPanel.add(colorCertaintyBar, "growx, pushx");
    return colorCertaintyPanel;
  }

  private JPanel createSymbolicPanel() {
    final JPanel mainPanel = resources.createPanel(new CezanneMigLayout("wrap 2, hidemode 3"));
    // Each symbol item receives the resource manager before the combo box displays it.
    for(int i = 0; i < model.getSymbolModel().getSize(); i++){
      model.getSymbolModel().getElementAt(i).setResources(resources.getResourceManager());
    }
    mainPanel.add(resources.createLabel("CMD_CADCFG_SELECT_ANNOTATION_TYPE"));
    mainPanel.add(createComboBox("CMD_CADCFG_SELECT_ANNOTATION_TYPE", model.getSymbolModel()), "growx, pushx");
    return resources.createWrappedPanel("CAD_SYMBOLICVIEW", mainPanel);
  }

  private <T> JComboBox<T> createComboBox(String command, ComboBoxModel<T> model) {
    // The combo box is created empty to get the command wiring, then its model is replaced so it
    // shows and edits the shared model's items and selection.
    JComboBox<T> comboBox = resources.createComboBoxFromVector(command,
        CollectionUtil.<T> toVector());
    comboBox.setModel(model);
    return comboBox;
  }

  private JTextArea createTextArea(String command, int rows, Document document) {
    JTextArea textArea = resources.createTextArea(command);
    textArea.setRows(rows);
    textArea.setDocument(document);
    // Every edit of the document fires the command, whichever component made the change.
    document.addDocumentListener(new ActionCommandDocumentListener(resources, command));
    return textArea;
  }

  private JSlider createSlider(String comamnd, BoundedRangeModel model) {
    final JSlider slider = new JSlider(model);
    slider.setPaintTicks(true);
    // Major ticks fall every 50 and minor ticks every 10. The value label format prints a whole
    // number with a literal percent sign, so 35 shows as "35 %".
    slider.setMajorTickSpacing(50);
    slider.setMinorTickSpacing(10);
    VisusLafControl.get().setStyle(slider, ":visuslaf:ValueLabel");
    VisusLafControl.get().configureSliderValueDisplay(slider, new DecimalFormat("0 '%'"), null);
    // The listener is attached to the range model rather than the slider, so setValue calls from
    // the synchronizer also fire the command.
    model.addChangeListener(new ActionCommandChangeListener(resources, comamnd));
    ComponentNames.nameComponent((Component) slider, comamnd);
    return slider;
  }

  private JColorChooser createColorChooser(String command, ColorSelectionModel model) {
    final JColorChooser colorChooser = new JColorChooser(model);
    // Remove all but the first panel
    try {
      // Index 1 is removed repeatedly until only the first chooser panel remains.
      while (colorChooser.getChooserPanels().length > 1)
        colorChooser.removeChooserPanel(colorChooser.getChooserPanels()[1]);
    } catch (RuntimeException e) {
      throw wrap(e);
    }

    // Remove everything from first panel except the color swatches
    AbstractColorChooserPanel ccp = colorChooser.getChooserPanels()[0];
    try {
      // Reflection reads the private field swatchPanel from the first panel's concrete class.
      // Within the swatch panel's grandparent, every child except the swatch panel's parent is
      // then removed. If the field is missing or anything fails, the exception is swallowed and
      // the first panel stays complete.
      Field f = ccp.getClass().getDeclaredField("swatchPanel");
      f.setAccessible(true);
      JPanel c3 = (JPanel) f.get(ccp);
      if (c3.getParent() != null) {
        Container c2 = c3.getParent();
        if (c2.getParent() != null) {
          Container c1 = c2.getParent();
          for (Component c0 : c1.getComponents()) {
            try {
              if (c0 != c2)
                c1.remove(c0);
            } catch (RuntimeException e) {
              throw wrap(e);
            }
          }
          ccp.revalidate();
          ccp.repaint();
        }
      }
    } catch (Exception e) {
      /* Nothing to clean if the ccp does not have this anymore. */
    }

    model.addChangeListener(new ActionCommandChangeListener(resources, command));
    ComponentNames.nameComponent((Component) colorChooser, command);
    return colorChooser;
  }

  private CertaintyBar createColorAdaptationBar(String command, ThresholdModel model) {
    CertaintyBar bar = new CertaintyBar(model);
    model.addChangeListener(new ActionCommandChangeListener(resources, command));
    ComponentNames.nameComponent((Component) bar, command);
    return bar;
  }

  /**
   * Returns the same exception so callers can rethrow it unchanged.
   */
  private static RuntimeException wrap(RuntimeException e) {
    return e;
  }

}
