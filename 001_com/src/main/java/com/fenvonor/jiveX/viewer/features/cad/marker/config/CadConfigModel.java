/*
 * Holds the state behind the CAD configuration dialog: Swing models for the finding type and
 * symbol combo boxes, the text pattern, the visibility slider, the colour choice and the colour
 * thresholds, plus editable SR definition sets kept per finding code. selectCode loads a working
 * set from the SrDefinitionRegistry on first use and makes it the selected one, which
 * ConfigController then edits. saveConfigs writes back only the sets that report changes.
 * Listeners get a single generic change event through firePropertyChanged.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.jiveX.viewer.features.sr.list.CadSymbol;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDefinitionRegistry;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDefinitionSet;
import com.fenvonor.jiveX.viewer.features.cad.marker.CodeItem;
import com.fenvonor.jiveX.viewer.features.cad.marker.SymbolItem;
import com.fenvonor.tools.text.StringDocument;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

public class CadConfigModel {

  /**
   * The one property name used for every notification; listeners learn only that something
   * changed, not what changed.
   */
  private static final String CHANGED_PROPERTY = "CHANGED";

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private final DefaultComboBoxModel<CodeItem> findingTypeModel;
  /**
   * Lists every CadSymbol constant in declaration order. Each SymbolItem is created without
   * resources, so its label is the enum name.
   */
  private final DefaultComboBoxModel<SymbolItem> symbolModel = new DefaultComboBoxModel<>(new Vector<>(Arrays.stream(CadSymbol.values()).map(SymbolItem::new)
      .collect(Collectors.toList())));
  private final StringDocument textPatternModel = new StringDocument();
  /**
   * Value 0, extent 0, range 0 to 100, matching the percent value ConfigController copies into the
   * visibility threshold.
   */
  private final DefaultBoundedRangeModel visibilityRangeModel = new DefaultBoundedRangeModel(0, 0, 0, 100);
  private final ColorSelectionModel colorSelectionModel = new DefaultColorSelectionModel();
  private final ThresholdModel thresholds = new ThresholdModel();

  /**
   * Working sets keyed by finding code; edits made under one code stay here while other codes are
   * selected, until saveConfigs runs.
   */
  private final Map<DicomCode, SrDefinitionSet> configByCode = new HashMap<>();

  private final SrDefinitionRegistry repository;

  /**
   * Stays null until the first selectCode call. ConfigController's editing methods dereference it,
   * so a finding type must be selected first.
   */
  private SrDefinitionSet selectedConfig = null;

  public CadConfigModel(SrDefinitionRegistry repository) {
    this.repository = repository;
    List<DicomCode> codes = repository.orderedCodes();
    // The finding type list comes from repository.orderedCodes() and is built only here, in the
    // constructor.
    findingTypeModel = new DefaultComboBoxModel<>(new Vector<>(codes.stream().map(CodeItem::new).collect(Collectors.toList())));
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  public void firePropertyChanged() {
    // Because false and true always differ, PropertyChangeSupport delivers the event on every
    // call.
    changeSupport.firePropertyChange(CHANGED_PROPERTY, false, true);
  }

  /**
   * Stores all modified annotation configurations in the repository.
   */
  public void saveConfigs() {
    for (Map.Entry<DicomCode, SrDefinitionSet> entry : configByCode.entrySet()) {
      // Only sets whose hasChanges() is true are written. For example, selecting three codes and
      // editing one leads to a single setDefinitions call.
      if (entry.getValue().hasChanges()) {
        repository.setDefinitions(entry.getKey(), entry.getValue());
      }
    }
  }

  public void selectCode(DicomCode code) {
    // The first selection of a code builds a new SrDefinitionSet from the registry's definitions.
    // Later selections reuse the cached set, so edits survive switching back and forth.
    if (!configByCode.containsKey(code)) {
      SrDefinitionSet sds = repository.definitionsFor(code);
      SrDefinitionSet config = new SrDefinitionSet(sds);
      configByCode.put(code, config);
    }

    selectedConfig = configByCode.get(code);
  }

  public DefaultComboBoxModel<CodeItem> getFindingTypeModel() {
    return findingTypeModel;
  }

  public DefaultComboBoxModel<SymbolItem> getSymbolModel() {
    return symbolModel;
  }

  public DefaultBoundedRangeModel getVisibilityRangeModel() {
    return visibilityRangeModel;
  }

  public StringDocument getTextPatternModel() {
    return textPatternModel;
  }

  public ColorSelectionModel getColorSelectionModel() {
    return colorSelectionModel;
  }

  public ThresholdModel getThresholds() {
    return thresholds;
  }

  public DicomCode getSelectedCode() {
    // Reads the combo box selection rather than selectedConfig, and needs an item to be selected
    // for the cast result to be non-null.
    return ((CodeItem) findingTypeModel.getSelectedItem()).getCode();
  }

  public SrDefinitionSet getSelectedConfig() {
    return selectedConfig;
  }

}
