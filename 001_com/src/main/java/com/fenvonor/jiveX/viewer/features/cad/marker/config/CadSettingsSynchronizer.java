/*
 * Copies the selected CAD configuration of a CadConfigModel into the dialog's commands, shared
 * widget models and optional panels. refresh first sets the checked state of each mode command
 * from the configuration's modes. It then reads those commands back to show or hide each panel,
 * and loads the threshold, pattern text, colour, green and red limits, and symbol.
 * model.getSelectedConfig() must not return null while refresh runs.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.features.sr.list.CadSymbol;
import com.fenvonor.jiveX.viewer.features.sr.list.SrVisibilityMode;
import com.fenvonor.jiveX.viewer.features.cad.marker.SymbolItem;

import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class CadSettingsSynchronizer {

  private final CadConfigModel model;
  private final CadConfigCommandRegistrar actions;
  /**
   * The panels are only shown or hidden here, and their contents are never changed.
   */
  private final JPanel graphicConditionalPanel;
  private final JPanel textAlwaysPanel;
  private final JPanel colorFixedPanel;
  private final JPanel colorDynamicPanel;

  CadSettingsSynchronizer(CadConfigModel model,
      CadConfigCommandRegistrar actions,
      JPanel graphicConditionalPanel,
      JPanel textAlwaysPanel,
      JPanel colorFixedPanel,
      JPanel colorDynamicPanel) {
    super();
    this.model = model;
    this.actions = actions;
    this.graphicConditionalPanel = graphicConditionalPanel;
    this.textAlwaysPanel = textAlwaysPanel;
    this.colorFixedPanel = colorFixedPanel;
    this.colorDynamicPanel = colorDynamicPanel;
  }

  void refresh() {
    // Each mode checks at most one command of its group. Colour maps ALWAYS to fixed and
    // CONDITIONAL to dynamic, and a mode matching none leaves the whole group unchecked.
    final SrVisibilityMode graphicMode = model.getSelectedConfig().getVisibility().getVisibilityMode();
    setCommandChecked("CMD_CADCFG_GRAPHIC_NEVER", SrVisibilityMode.NEVER.equals(graphicMode));
    setCommandChecked("CMD_CADCFG_GRAPHIC_ALWAYS", SrVisibilityMode.ALWAYS.equals(graphicMode));
    setCommandChecked("CMD_CADCFG_GRAPHIC_CONDITIONAL", SrVisibilityMode.CONDITIONAL.equals(graphicMode));
    final SrVisibilityMode textMode = model.getSelectedConfig().getText().getMode();
    setCommandChecked("CMD_CADCFG_TEXT_NEVER", SrVisibilityMode.NEVER.equals(textMode));
    setCommandChecked("CMD_CADCFG_TEXT_ALWAYS", SrVisibilityMode.ALWAYS.equals(textMode));
    final SrVisibilityMode colorMode = model.getSelectedConfig().getColor().getMode();
    setCommandChecked("CMD_CADCFG_COLOR_FIXED", SrVisibilityMode.ALWAYS.equals(colorMode));
    setCommandChecked("CMD_CADCFG_COLOR_DYNAMIC", SrVisibilityMode.CONDITIONAL.equals(colorMode));

    // update content panel
    final boolean doPanelContent = isCommandChecked("CMD_CADCFG_GRAPHIC_CONDITIONAL");
    // Visibility is read back from the command, not from the mode, so a missing command hides the
    // panel.
    graphicConditionalPanel.setVisible(doPanelContent);

    // visibility range
    model.getVisibilityRangeModel().setValue(model.getSelectedConfig().getVisibility().getThreshold());

    // update text panel
    final boolean doTextContent = isCommandChecked("CMD_CADCFG_TEXT_ALWAYS");
    textAlwaysPanel.setVisible(doTextContent);
    // The text pattern document is replaced only when its content differs.
    setDocumentText(model.getTextPatternModel(), model.getSelectedConfig().getText().getText());

    // update fixed color panel
    final boolean doColorFixedContent = isCommandChecked("CMD_CADCFG_COLOR_FIXED");
    colorFixedPanel.setVisible(doColorFixedContent);
    model.getColorSelectionModel().setSelectedColor(model.getSelectedConfig().getColor().getColor());

    // update color panel
    final boolean doColorContent = isCommandChecked("CMD_CADCFG_COLOR_DYNAMIC");
    colorDynamicPanel.setVisible(doColorContent);
    model.getThresholds().setThresholds(model.getSelectedConfig().getColor()
        .getGreenLimit(), model.getSelectedConfig().getColor().getRedLimit());

    // symbol
    final CadSymbol code = model.getSelectedConfig().getGeometry().getShape();
    // Selects the first item whose symbol equals the configured geometry's shape. If no item matches, the
    // previous selection stays.
    for(int i = 0; i < model.getSymbolModel().getSize(); i++){
      final SymbolItem item = model.getSymbolModel().getElementAt(i);
      if(item.getSymbol().equals(code)){
        model.getSymbolModel().setSelectedItem(item);
        break;
      }
    }
    
  }

  /** Synchronizes the checked state of a command. */
  private void setCommandChecked(String command, boolean checked) {
    final BaseAction action = actions.getCommand(command);
    // The state is written only when it differs, which avoids redundant change notifications.
    // Unknown commands are ignored.
    if (action != null && action.isSelected3() != checked) {
      action.setSelected3(checked);
    }
  }

  private boolean isCommandChecked(String command) {
    final BaseAction action = actions.getCommand(command);
    if (action != null)
      return action.isSelected3();
    else
      return false;
  }

  private void setDocumentText(PlainDocument document, String text) {
    try {
      int length = document.getLength();
      // The whole content is read and, if it differs, replaced in a single call. A null text
      // throws NullPointerException from equals.
      String current = document.getText(0, length);
      try {
        if (!text.equals(current))
          document.replace(0, length, text, null);
      } catch (BadLocationException e) {
        // A failed replace is rethrown to the outer catch and then ignored, which leaves the
        // document unchanged.
        throw wrap(e);
      }
    } catch (BadLocationException e) {
    }
  }

  private static BadLocationException wrap(BadLocationException e) {
    return e;
  }

}
