package com.fenvonor.jiveX.viewer.components.annotation.template.editing;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.viewer.components.annotation.core.AnnotationComponents;
import com.fenvonor.jiveX.viewer.components.annotation.template.view.TemplateStyleView;
import com.fenvonor.jiveX.viewer.components.template.TemplateManager;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.function.ColorComboRenderer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationModel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Dialog for configuring a text annotation: text color, justification, anchor point, display
 * relation, the enter key behaviour, the history and the templates.
 */
public class TextAnnotationConfigurationDialog extends JDialog {

  private final static String LOG_PREFIX = "TextAnnotationConfigurationDialog: ";

  transient Logger logger;
  transient TextAnnotationConfig annotationSettings;
  transient ResourceActionRegistry resources;
  transient TemplateManager historyManager;
  private transient TemplateStyleView annotationEditor;

  /** The enter key to which the annotation editor is listening to */
  KeyStroke currentEnterKey;

  private transient Style justificationStyle;

  private PopupSafeComboBox colorComboBox;
  private Map<Integer, JToggleButton> justificationButtons;
  JToggleButton anchorButton;
  JToggleButton relativeButton;
  transient TemplateEditingDialog templateEditorDialog;
  JToggleButton moreOptionsButton;
  JPopupMenu moreOptionsMenu;
  JButton templateEditingButton;
  JButton templateCopyingButton;


  public TextAnnotationConfigurationDialog(TextAnnotationConfig annotationSettings, TemplateManager historyManager,
      TemplateEditingDialog templateEditorDialog, JDialog owner) {
    super(owner);
    this.annotationSettings = annotationSettings;
    // The logger is named after the settings' type id, and the prefix marks which dialog wrote the
    // entry.
    this.logger = LoggerFactory.getInstance(annotationSettings.getTypeId());
    this.resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
    this.historyManager = historyManager; 
    
    this.templateEditorDialog = templateEditorDialog;
    
    // This must be set before initLayout, because the enter key menu items compare it against the
    // two configured keys to pick their initial selection.
    currentEnterKey = annotationSettings.getKeyStroke();
    initLayout();
  }

  /**
   * Sets the annotations editor for the annotations configuration dialog. The annotation editor has
   * to be set before the dialog is opened!
   * 
   * @param annotationEditor the annotation editor which should be controlled with this dialog
   */
  public void setAnnotationEditor(TemplateStyleView annotationEditor) {
    // Until this is called, color changes, the anchor option and saved templates are not passed on
    // to an editor.
    this.annotationEditor = annotationEditor;
  }

  /**
   * Initialize the dialog layout.
   */
  private void initLayout() {
    // NONE keeps the look and feel from drawing its own title bar and border on the root pane.
    getRootPane().setWindowDecorationStyle(JRootPane.NONE);
    ComponentNames.nameComponent((Component) this, "DialogWindow");
    // With "wrap 3" the add order defines the grid. The first row is the color box (spanning 2
    // cells) and the more options button. The second row is the three justification buttons. The
    // third row is relative, anchor and template editing. Template copying wraps to a fourth row.
    JPanel contentPanel = new JPanel(new CezanneMigLayout("fill, insets 0 0 0 0, wrap 3, gap 1px 1px"));
    ComponentNames.nameComponent(contentPanel, "ContentPanel");
    contentPanel.setOpaque(false);
    // color combo box
    contentPanel.add(createColorComboBox(), "span 2, grow");
    // more options button
    contentPanel.add(createMoreOptionsButton());
    // justification button group
    createJustificationButtons().values().forEach(x -> contentPanel.add(x));
    // display or image relative toggle button
    contentPanel.add(createRelativeButton());
    // anchor toggle button
    contentPanel.add(createAnchorButton());
    // template editing and copying buttons
    contentPanel.add(createTemplateEditingButton());
    contentPanel.add(createTemplateCopyingButton());

    // This must run after the template editing and copying buttons exist, because both update
    // methods dereference them without a null check.
    updateButtonStates();

    add(contentPanel);
  }

  /**
   * creates a combo box which contains a list of predefined text colors.
   * 
   * @return a combo box which contains a list of predefined text colors
   */
  private PopupSafeComboBox createColorComboBox() {
    DefaultComboBoxModel colorModel = AnnotationModel.createColorModel();
    colorComboBox = new PopupSafeComboBox(colorModel);
    ColorComboRenderer colorRenderer = new ColorComboRenderer(colorComboBox);
    colorComboBox.setRenderer(colorRenderer);
    colorComboBox.setEditor(colorRenderer);
    colorComboBox.setEditable(true);
    // Only SELECTED events apply a color. setTextColor also fires this listener when the selection
    // changes, so programmatic changes reach the editor too. Reselecting the current color fires
    // nothing.
    colorComboBox.addItemListener((e) -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        applyTextColor((Color) colorComboBox.getSelectedItem());
      }
    });
    ComponentNames.nameComponent(colorComboBox, "ColorComboBox");
    return colorComboBox;
  }


  /**
   * Applies the text color to a given annotation text.
   * 
   * @param color to set as text color
   */
  private void applyTextColor(Color color) {
    // Without an editor the chosen color stays in the combo box but is not applied to the text.
    if (annotationEditor != null) {
      annotationEditor.setColor(color);
    } else {
      logger.error(LOG_PREFIX + "An error occurred. New text color will not be shown until annota"
          + "tionis finished");
    }
  }


  /**
   * Creates three toggle button (left-justified, centered and right-justified), initially selects
   * left-justified text and returns a {@code Map<Integer, JToggleButton>} containing the buttons
   * with ascending key values (0,1,2 from left to right).
   * 
   * @return Returns a map of toggle buttons controlling the text justification
   */
  private Map<Integer, JToggleButton> createJustificationButtons() {
    // A private StyleContext gives a default style that only this dialog writes to. Its alignment
    // is the value getJustification reports.
    StyleContext styleContext = new StyleContext();
    this.justificationStyle = styleContext.getStyle(StyleContext.DEFAULT_STYLE);
    // The buttons are laid out in this map's iteration order. Left, center, right therefore
    // depends on the keys ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT being iterated in ascending
    // order.
    justificationButtons = new HashMap<>();
    // justification
    ButtonGroup justificationButtonGroup = new ButtonGroup();
    // left justification
    JToggleButton leftJustificationButton =
        new JToggleButton(resources.getActionTexts().getName("TEXT_ANNOTATION_TEXT_JUSTIFICATION_LEFT"));
    leftJustificationButton.setToolTipText(resources.getActionTexts().getTooltip("TEXT_ANNOTATION_TEXT_JUSTIFICATION_LEFT"));
    ComponentNames.nameComponent(leftJustificationButton, "LeftJustificationButton");
    // Left is preselected without a click, so the style keeps its default alignment until a button
    // fires.
    leftJustificationButton.setSelected(true);
    justificationButtonGroup.add(leftJustificationButton);
    justificationButtons.put(StyleConstants.ALIGN_LEFT, leftJustificationButton);
    leftJustificationButton.addActionListener(event -> {
      StyleConstants.setAlignment(justificationStyle, StyleConstants.ALIGN_LEFT);
    });
    // center justification
    JToggleButton centerJustificationButton =
        new JToggleButton(resources.getActionTexts().getName("TEXT_ANNOTATION_TEXT_JUSTIFICATION_CENTER"));
    centerJustificationButton.setToolTipText(resources.getActionTexts().getTooltip("TEXT_ANNOTATION_TEXT_JUSTIFICATION_CENTER"));
    ComponentNames.nameComponent(centerJustificationButton, "CenteredJustificationButton");
    justificationButtonGroup.add(centerJustificationButton);
    justificationButtons.put(StyleConstants.ALIGN_CENTER, centerJustificationButton);
    centerJustificationButton.addActionListener((ActionEvent e) -> {
      StyleConstants.setAlignment(justificationStyle, StyleConstants.ALIGN_CENTER);
    });
    // right justification
    JToggleButton rightJustificationButton =
        new JToggleButton(resources.getActionTexts().getName("TEXT_ANNOTATION_TEXT_JUSTIFICATION_RIGHT"));
    rightJustificationButton.setToolTipText(resources.getActionTexts().getTooltip("TEXT_ANNOTATION_TEXT_JUSTIFICATION_RIGHT"));
    ComponentNames.nameComponent(rightJustificationButton, "RightJustificationButton");
    justificationButtonGroup.add(rightJustificationButton);
    justificationButtons.put(StyleConstants.ALIGN_RIGHT, rightJustificationButton);
    rightJustificationButton.addActionListener((ActionEvent e) -> {
      StyleConstants.setAlignment(justificationStyle, StyleConstants.ALIGN_RIGHT);
    });
    return justificationButtons;
  }

  /**
   * Creates a toggle button to make the user able to choose the annotation anchor point.
   * 
   * @return toggle button controlling the annotations anchor property
   */
  private JToggleButton createAnchorButton() {
    anchorButton = new JToggleButton(resources.getActionTexts().getName("TEXT_ANNOTATION_EDITING_ANCHOR"));
    anchorButton.setToolTipText(resources.getActionTexts().getTooltip("TEXT_ANNOTATION_EDITING_ANCHOR"));
    anchorButton.setSelected(false);
    // Selecting the anchor option hides the editor. Deselecting it does not show the editor again.
    anchorButton.addItemListener((e) -> {
      if (e.getStateChange() == ItemEvent.SELECTED && annotationEditor != null) {
        annotationEditor.hide();
      }
    });
    ComponentNames.nameComponent(anchorButton, "AnchorPointButton");
    return anchorButton;
  }

  /**
   * Creates a toggle button to recognise whether the annotations display position should be
   * relative to the whole frame or with relation to the image.
   * 
   * @return toggle button recognising whether the annotations display position should be relative
   *         to the whole frame or the image
   */
  private JToggleButton createRelativeButton() {
    relativeButton = new JToggleButton(resources.getActionTexts().getName("TEXT_ANNOTATION_DISLAY_RELATIVE"));
    relativeButton.setToolTipText(resources.getActionTexts().getTooltip("TEXT_ANNOTATION_DISLAY_RELATIVE"));
    ComponentNames.nameComponent(relativeButton, "DisplayOrImageRelativeToggleButton");
    return relativeButton;
  }

  /**
   * Creates a button which opens an additional menu.
   */
  private Component createMoreOptionsButton() {
    moreOptionsButton = new JToggleButton(resources.getActionTexts().getName("MORE_OPTIONS"));
    moreOptionsButton.setToolTipText(resources.getActionTexts().getTooltip("MORE_OPTIONS"));
    ComponentNames.nameComponent(moreOptionsButton, "MoreOptionsButton");
    // more options pop up menu
    moreOptionsMenu = new JPopupMenu();
    ComponentNames.nameComponent(moreOptionsMenu, "MoreOptionsPopUpMenu");
    moreOptionsMenu.add(createHistoryMenuItem());
    moreOptionsMenu.addSeparator();
    createEnterKeyMenuItems().forEach(moreOptionsMenu::add);
    // more options button action
    moreOptionsButton.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        // The menu opens at the button's bottom-right corner, because x = width and y = height are
        // in button coordinates.
        moreOptionsMenu.show(moreOptionsButton, moreOptionsButton.getWidth(),
            moreOptionsButton.getHeight());
      }
    });
    // handles what happens when the pop up menu becomes invisible, if the popupmenu becomes
    // invisible without the mouse being on top of the more options button the button should be
    // deselected
    moreOptionsMenu.addPopupMenuListener(new PopupMenuListener() {

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // When the popup closes because the button itself was clicked, the mouse is over the
        // button, so the button stays selected and that click toggles it off. Deselecting here too
        // would let the same click select it again and reopen the menu.
        if (!isMouseOverButton()) {
          moreOptionsButton.setSelected(false);
        }
      }

      private boolean isMouseOverButton() {
        // getMousePosition returns null when the pointer is outside the button, or over another
        // component that covers it.
        return (moreOptionsButton.getMousePosition() != null);
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {}
    });
    return moreOptionsButton;
  }

  /**
   * Creates the menu items for setting the "enter submits text annotation" property of the
   * {@link TextAnnotationConfig}.
   * 
   * @return list containing menu items controlling the "enter submits text annotation" property
   */
  private ArrayList<JMenuItem> createEnterKeyMenuItems() {
    ArrayList<JMenuItem> enterKeyItems = new ArrayList<>();
    // ---------- title ----------
    JMenuItem enterKeyCaption = new JMenuItem(resources.getText("TEXT_ANNOTATION_ENTER_FUNCTION_HEADER"));
    enterKeyCaption.setEnabled(false);
    enterKeyItems.add(enterKeyCaption);
    // ----------key options----------
    ButtonGroup enterKeyButtonGroup = new ButtonGroup();
    // ---------- enter key press submits the text annotation----------
    KeyStroke enterKey = annotationSettings.getEnterKey();
    JRadioButtonMenuItem enterKeySubmitsTextRadioButtonItem =
        new JRadioButtonMenuItem(resources.getText("TEXT_ANNOTATION_ENTER_SUBMITS_TEXT"),
            enterKey.equals(currentEnterKey));
    // Only the settings are written here. currentEnterKey keeps the value read at construction.
    enterKeySubmitsTextRadioButtonItem.addActionListener(x -> annotationSettings.setKeyStroke(enterKey));
    enterKeyButtonGroup.add(enterKeySubmitsTextRadioButtonItem);
    enterKeyItems.add(enterKeySubmitsTextRadioButtonItem);
    ComponentNames.nameComponent(enterKeySubmitsTextRadioButtonItem, "EnterSubmitsTextButton");
    // ---------- enter key press creates a new line----------
    KeyStroke shiftEnterKey = annotationSettings.getShiftEnterKey();
    JRadioButtonMenuItem enterKeyCreatesNewLineRadioButtonItem =
        new JRadioButtonMenuItem(resources.getText("TEXT_ANNOTATION_ENTER_CREATES_NEW_LINE"),
            shiftEnterKey.equals(currentEnterKey));
    enterKeyCreatesNewLineRadioButtonItem.addActionListener(x -> annotationSettings.setKeyStroke(shiftEnterKey));
    enterKeyButtonGroup.add(enterKeyCreatesNewLineRadioButtonItem);
    enterKeyItems.add(enterKeyCreatesNewLineRadioButtonItem);
    ComponentNames.nameComponent(enterKeyCreatesNewLineRadioButtonItem, "EnterCreatesNewLineButton");
    // ----------
    return enterKeyItems;
  }

  /**
   * Creates a menu item for setting whether the annotation history should be enabled or not
   * 
   * @return menu item for setting whether the annotation history should be enabled or not
   */
  private JMenuItem createHistoryMenuItem() {
    JCheckBoxMenuItem history =
        new JCheckBoxMenuItem(resources.getActionTexts().getName("TEXT_ANNOTATION_HISTORY"));
    history.setToolTipText(resources.getActionTexts().getTooltip("TEXT_ANNOTATION_HISTORY"));
    history.setSelected(annotationSettings.isHistoryEnabled());
    history.addItemListener(event -> {
      // Turning history off also clears the stored history. Turning it back on does not restore
      // anything.
      annotationSettings.setHistoryEnabled(event.getStateChange() == ItemEvent.SELECTED);
      if (event.getStateChange() == ItemEvent.DESELECTED) {
        historyManager.clearHistory();
      }
    });
    ComponentNames.nameComponent(history, "HistoryCheckBox");

    return history;
  }

  /**
   * Creates the template editing button.
   * 
   * @return the template editing button.
   */
  private Component createTemplateEditingButton() {
    templateEditingButton = new JButton(resources.getActionTexts().getName("TEXT_ANNOTATION_TEMPLATE_EDITING_BUTTON"));
    templateEditingButton.setToolTipText(resources.getActionTexts().getTooltip("TEXT_ANNOTATION_TEMPLATE_EDITING_BUTTON"));
    // Adds the action for this button.
    templateEditingButton.addActionListener(event -> openTemplateEditor());
    ComponentNames.nameComponent(templateEditingButton, "TemplateEditingButton");
    return templateEditingButton;
  }
  
  /**
   * Create the button for opening the template copying dialog.
   * 
   * @return the created button
   */
  private Component createTemplateCopyingButton() {
    templateCopyingButton = new JButton(resources.getActionTexts().getName("TEXT_ANNOTATION_TEMPLATE_COPYING"));
    // Adds the action for this button.
    templateCopyingButton.addActionListener(event -> showDialog(AnnotationComponents.getInstance().createTemplateDialog()));
    ComponentNames.nameComponent(templateCopyingButton, "TemplateMigrationDialogButton");
    return templateCopyingButton;
  }
  
  /**
   * Show the given template copy dialog on top of this dialog.
   * 
   * @param templateCopyingDialog  the dialog to show
   */
  void showDialog(TemplateCopyingDialog templateCopyingDialog) {
    // pack runs before positioning so the dialog's size is known when it is placed relative to
    // this dialog.
    templateCopyingDialog.pack();
    templateCopyingDialog.setLocationRelativeTo(this);

    templateCopyingDialog.setVisible(true);
  }

  /**
   * Open the template editor dialog, show the created or modified annotation if the user clicks ok
   * button.
   */
  void openTemplateEditor() {
    templateEditorDialog.pack();
    // Packing on every opening recomputes the size before the dialog is placed relative to this
    // one.
    templateEditorDialog.setLocationRelativeTo(this);
    
    // isSaved is read right after setVisible(true). It only reflects the user's choice if the
    // dialog blocks until it is closed.
    templateEditorDialog.setVisible(true);
    
    if(templateEditorDialog.isSaved() && annotationEditor != null) {
      annotationEditor.show();
    }
    
    // The same dialog instance is reused on every opening and is only disposed together with this
    // dialog.
    templateEditorDialog.setVisible(false);
  }

  /**
   * Update the template editing and copying buttons, depending on the settings of the annotation
   * config.
   */
  void updateButtonStates() {
    updateTemplateEditingButton();
    updateTemplateCopyingButton();
  }

  /**
   * Update the template editing button, depending on the settings of the annotation config.
   */
  private void updateTemplateEditingButton() {
    // Without a server the button is hidden and disabled. Nothing in this class makes it visible
    // again.
    if (!annotationSettings.isServerEnabled()) {
      templateEditingButton.setEnabled(false);
      templateEditingButton.setVisible(false);
    } else {
      // With a server, the button is enabled only when templates can be edited. When they cannot,
      // the settings supply a tooltip that replaces the normal one.
      boolean isConnectionValid = annotationSettings.canEditTemplates();
      templateEditingButton.setEnabled(isConnectionValid);

      String tooltip =
          isConnectionValid ? resources.getActionTexts().getTooltip("TEXT_ANNOTATION_TEMPLATE_EDITING_BUTTON")
              : annotationSettings.getEditingButtonTooltip();
      templateEditingButton.setToolTipText(tooltip);
    }
  }
  
  /**
   * Update the template copying button, depending on the settings of the annotation config.
   */
  private void updateTemplateCopyingButton() {
    // The copying button is shown only with a server and permission to delete templates. Its
    // enabled state depends on the server version. Once hidden it is never made visible again
    // here.
    if (annotationSettings.isServerEnabled() && annotationSettings.canDeleteTemplates()) {
      templateCopyingButton.setEnabled(annotationSettings.isServerVersionSupported());
      templateCopyingButton.setToolTipText(annotationSettings.getCopyingTooltip());
    } else {
      // User may not delete templates or server does not provide this feature.
      templateCopyingButton.setVisible(false);
    }
  }

  @Override
  public void dispose() {
    // The popup is a separate window, so it is hidden first to keep it from staying on screen
    // after this dialog is gone.
    if (moreOptionsMenu != null && moreOptionsMenu.isVisible()) {
      moreOptionsMenu.setVisible(false);
    }

    // This dialog disposes the template editor dialog it was given, so the caller must not reuse
    // that dialog afterwards.
    if (templateEditorDialog != null) {
      templateEditorDialog.dispose();
    }

    super.dispose();
  }

  /**
   * Returns whether or not the anchor option has been chosen.
   * 
   * @return returns {@code true} if the anchor button has been selected, otherwise {@code false} is
   *         returned
   */
  public boolean isAnchorSelected() {
    return anchorButton.isSelected();
  }

  /**
   * Sets the anchor button to the value given.
   * 
   * @param anchor to set to
   */
  public void setAnchorSelected(boolean anchor) {
    anchorButton.setSelected(anchor);
  }

  /**
   * Returns whether or not the display absolute button has been selected.
   * <p>
   * The display absolute button is an indicator for whether the annotations display position should
   * be relative to the whole frame or with relation to the image, if the flag is unset the relative
   * position will be applied.
   * 
   * @return return true if the display is absolute, otherwise false is returned.
   */
  public boolean isDisplayAbsolute() {
    // The relative button is inverted: selected means relative, so absolute is reported when it is
    // not selected.
    return !relativeButton.isSelected();
  }

  /**
   * Sets the display or image relative flag to the value given, by inverting the parameter value.
   * 
   * @param absolute true if the display is absolute, otherwise false.
   */
  public void setDisplayAbsolute(boolean absolute) {
    // Passing true deselects the relative button.
    relativeButton.setSelected(!absolute);
  }

  /**
   * Sets the annotation text justification according to the parameter given. The parameter has to
   * be one of the following three values; {@link StyleConstants#ALIGN_LEFT},
   * {@link StyleConstants#ALIGN_CENTER}, {@link StyleConstants#ALIGN_RIGHT}. In case the justification
   * value doesn't match one of the three values only a warning is logged.
   * 
   * @param alignment the justification to set
   */
  public void setJustification(int alignment) {
    switch (alignment) {
      case StyleConstants.ALIGN_LEFT:
      case StyleConstants.ALIGN_CENTER:
      case StyleConstants.ALIGN_RIGHT:
        // doClick runs the button's action listener, which writes the alignment into
        // justificationStyle. It also selects the button in its group, so the display and the
        // stored value change together.
        justificationButtons.get(alignment).doClick();
        break;
      default:
        logger.warn(LOG_PREFIX + "text justification could not be set, because justification "
              + "value is not supported");
        break;
    }
  }

  /**
   * Returns the current justification value. This value may be one of the following three values;
   * {@link StyleConstants#ALIGN_LEFT}, {@link StyleConstants#ALIGN_CENTER},
   * {@link StyleConstants#ALIGN_RIGHT}.
   * 
   * @return the current justification value
   */
  public int getJustification() {
    // An unset alignment attribute reads as ALIGN_LEFT. This matches the left button being
    // preselected before any button is clicked.
    return StyleConstants.getAlignment(justificationStyle);
  }

  /**
   * Returns which color the user has chosen according to the color combo box. In case the color
   * combo box has no item, or the selected item is {@code null}, the default text color
   * {@link Palette#ORANGE_LIGHT} is returned.
   * 
   * @return which color the user has chosen according to the color combo box or the default text
   *         color value
   */
  public Color getTextColor() {
    Color color = (Color) colorComboBox.getSelectedItem();
    // A null selection, for example with an empty model, falls back to Palette.ORANGE_LIGHT.
    return color != null ? color : Palette.ORANGE_LIGHT;
  }

  /**
   * Sets the text color to the value given. If the color box model does not contain the given
   * color, the color is added and selected.
   * 
   * @param color the color to select
   */
  public void setTextColor(Color color) {
    DefaultComboBoxModel colorBoxModel = (DefaultComboBoxModel) colorComboBox.getModel();
    // getIndexOf compares with equals, so a Color with the same RGBA as an existing entry is not
    // added twice.
    if (-1 == colorBoxModel.getIndexOf(color)) {
      colorComboBox.addItem(color);
    }
    // If this changes the selection, it fires the item listener, which applies the color to the
    // editor.
    colorComboBox.setSelectedItem(color);
  }

  /**
   * Checks if the {@link #moreOptionsButton} is selected.
   * 
   * @return the selected state of the {@code moreOptionsButton}
   */
  public boolean isMoreOptionsSelected() {
    return moreOptionsButton.isSelected();
  }

  /**
   * Deselects the {@link #moreOptionsButton}.
   */
  public void deselectMoreOptions() {
    moreOptionsButton.setSelected(false);
  }

  /**
   * Sets the text of the {@link #templateEditorDialog}, to where the given template name will be
   * set.
   * 
   * @param text to set in the template saving dialog
   */
  public void setTemplateName(String text) {
    // templateEditorDialog must not be null here. The constructor stores it without a check.
    templateEditorDialog.setInitialText(text);
  }

}
