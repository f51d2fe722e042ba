/*
 * Turns the dialog's commands into edits of the SrDefinitionSet that a CadConfigModel holds as
 * selected. onFindingTypeSelected must run first, because it loads the configuration for the
 * chosen code, and every other method writes through getSelectedConfig(). Mode setters write an
 * SrVisibilityMode and then notify model listeners. The remaining methods copy the current value
 * of one Swing model into the configuration.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jiveX.viewer.features.sr.list.CadSymbol;
import com.fenvonor.jiveX.viewer.features.sr.list.SrVisibilityMode;
import com.fenvonor.jiveX.viewer.features.cad.marker.CodeItem;
import com.fenvonor.jiveX.viewer.features.cad.marker.SymbolItem;

import java.awt.Color;

/**
 * Controller for the CAD configuration dialog.
 */
class ConfigController {

  /**
   * Holds no other state; all reads and writes go through this CadConfigModel.
   */
  private final CadConfigModel presenter;

  ConfigController(CadConfigModel presenter) {
    this.presenter = presenter;
  }

  /**
   * Selects the current SR definition.
   */
  void onFindingTypeSelected() {
    CodeItem item = (CodeItem) presenter.getFindingTypeModel().getSelectedItem();
    if (item != null) {
      DicomCode code = item.getCode();
      presenter.selectCode(code);
    }

    // Fires even when no item is selected, so listeners still get an event in that case.
    presenter.firePropertyChanged();
  }

  void setGraphicNever() {
    presenter.getSelectedConfig().getVisibility().setVisibilityMode(SrVisibilityMode.NEVER);
    presenter.firePropertyChanged();
  }

  void setGraphicAlways() {
    presenter.getSelectedConfig().getVisibility().setVisibilityMode(SrVisibilityMode.ALWAYS);
    presenter.firePropertyChanged();
  }

  void setGraphicConditional() {
    presenter.getSelectedConfig().getVisibility().setVisibilityMode(SrVisibilityMode.CONDITIONAL);
    presenter.firePropertyChanged();
  }

  void setTextNever() {
    presenter.getSelectedConfig().getText().setMode(SrVisibilityMode.NEVER);
    presenter.firePropertyChanged();
  }

  void setTextAlways() {
    presenter.getSelectedConfig().getText().setMode(SrVisibilityMode.ALWAYS);
    presenter.firePropertyChanged();
  }

  void setColorAlways() {
    presenter.getSelectedConfig().getColor().setMode(SrVisibilityMode.ALWAYS);
    presenter.firePropertyChanged();
  }

  void setColorConditional() {
    presenter.getSelectedConfig().getColor().setMode(SrVisibilityMode.CONDITIONAL);
    presenter.firePropertyChanged();
  }

  /**
   * This method and the value-copying methods below do not call firePropertyChanged themselves.
   */
  void selectAnnotationType() {
    SymbolItem selected = (SymbolItem) presenter.getSymbolModel().getSelectedItem();
    // The symbol combo box must have a selection; otherwise selected is null here.
    CadSymbol symbol = selected.getSymbol();

    presenter.getSelectedConfig().getGeometry().setShape(symbol);
  }

  void applyVisibilityThreshold() {
    int val = presenter.getVisibilityRangeModel().getValue();
    presenter.getSelectedConfig().getVisibility().setThreshold(val);
  }

  void applyTextPattern() {
    String pattern = presenter.getTextPatternModel().getContents();
    presenter.getSelectedConfig().getText().setText(pattern);
  }

  void chooseFixedColor() {
    Color color = presenter.getColorSelectionModel().getSelectedColor();
    presenter.getSelectedConfig().getColor().setColor(color);
  }

  void applyColorThresholds() {
    int low = presenter.getThresholds().getLowThresholdPercent();
    int high = presenter.getThresholds().getHighThresholdPercent();
    // The low percent becomes the green limit and the high percent the red limit. With
    // ThresholdModel's defaults of 0.33 and 0.67 these are 33 and 67, and the int casts drop any
    // fraction.
    presenter.getSelectedConfig().getColor().setGreenLimit(low);
    presenter.getSelectedConfig().getColor().setRedLimit(high);
  }
}
