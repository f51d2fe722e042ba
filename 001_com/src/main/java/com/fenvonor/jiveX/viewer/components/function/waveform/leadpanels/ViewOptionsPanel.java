package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ProcessingSettings;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ListComboBoxModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.WaveformCommands;
import com.fenvonor.jiveX.viewer.components.function.waveform.renderers.WaveformResourceLabelProvider;
import com.fenvonor.jiveX.viewer.components.function.waveform.renderers.WaveformTypeLabelProvider;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 *
 *  @DisplayName This class handles the view preferences.
 *  @Responsibility Container for settings of view options.
 */
public class ViewOptionsPanel extends DirtyAwarePanel implements
                       WaveformResourceKeys, WaveformCommands,
                       WaveformDisplayConstants
{

  /** Logger. */
  private final Logger logger;
  /** The panel. */
  private JPanel panel;
  /** Lead layout combo.*/
  private PopupWidthComboBox layoutCombo;
  /** Signal type combo. */
  private PopupWidthComboBox signalTypeCombo;
  /** combo model. */
  private ListComboBoxModel layoutModel;
  /** combo model. */
  private ListComboBoxModel signalTypeModel;
  /** Indicates if the signal type combo is hidden. */
  private boolean signalTypeHidden = false;
  /** Compact-button.*/
  private JToggleButton compactButton;
  /** Cabrera-button.*/
  private JToggleButton cabreraButton;
  /** Resource manager. */
  private ResourceActionRegistry resources;

  /**
   * Class constructor.
   *
   * @param signalTypeHidden
   *            Indicates if the signal type should be hide.
   *
   */
  public ViewOptionsPanel(boolean signalTypeHidden)
  {
    super();
    logger = LoggerFactory.getInstance("jx.gui.waveform");
    this.signalTypeHidden = signalTypeHidden;
    resources = ResourceManager.getRegistry(ResourcePath.WAVEFORM);
    // Must be assigned before buildPanel, because the lazy getters it calls create their controls
    // from these resources.
    buildPanel();
  }

  /**
   * Builds the panel.
   */
  private void buildPanel()
  {
    if (panel == null)
    {
      panel = new JPanel(new CezanneMigLayout(
          "center, insets 0, hidemode 1, gapx 12, gapy 3"));
      // When hidden, the signal type combo is never created and stays null; every later use is
      // guarded by signalTypeHidden.
      if (!signalTypeHidden)
      {
        panel.add(getSignalTypeCombo(), "gap 0, pad 0, growx, spanx, wrap");
      }
      panel.add(getLayoutCombo(), "gap 0, pad 0, growx, spanx, wrap");
      // "split" puts the compact and Cabrera buttons side by side on the last row.
      panel.add(getCompactButton(), "split, growx, gapx 1, gapy 0");
      panel.add(getCabreraButton(), "growx, gapx 1, gapy 0");
    }
  }

  /**
   * Returns the signal type combo-box.
   *
   * @return The combo-box.
   */
  public PopupWidthComboBox getSignalTypeCombo()
  {
    // buildPanel calls these getters, so after construction updateView and setEnabled can use the
    // fields directly. The signal type combo is the exception when it is hidden.
    if (signalTypeCombo == null)
    {
      signalTypeCombo = resources.createComboBox(
          "CMD_SIGNAL_TYPE",
          new WaveformResourceLabelProvider(),
          true);
      // The prototype value, not the items, sets the width the combo measures.
      signalTypeCombo.setPrototypeDisplayValue("xxxxxxx");
    }
    return signalTypeCombo;
  }

  /**
   * Returns the lead layout combo.
   * @return The combo.
   */
  public PopupWidthComboBox getLayoutCombo()
  {
    if (layoutCombo == null)
    {
      layoutCombo = resources.createComboBox(
          "CMD_LAYOUT",
          new WaveformTypeLabelProvider(),
          true);
      layoutCombo.setPrototypeDisplayValue("xxxxxxx");
    }
    return layoutCombo;
  }

  /**
   * Returns the compact button.
   * @return The button.
   */
  public JToggleButton getCompactButton()
  {
    if (compactButton == null)
    {
      compactButton = resources.createCheckToggle("CMD_COMPACT_VIEW");
      compactButton.setEnabled(true);
    }
    return compactButton;

  }

  /**
   * Returns the cabrera button.
   * @return The button.
   */
  public JToggleButton getCabreraButton()
  {
    if (cabreraButton == null)
    {
      cabreraButton = resources.createCheckToggle("CMD_CABRERA_VIEW");
      cabreraButton.setEnabled(true);
    }
    return cabreraButton;
  }

  /**
   * Returns the panel.
   *
   * @return The panel.
   */
  public JPanel getPanel()
  {
    return panel;
  }

  /**
   * Sets the given view settings.
   *
   * @param processingSettings Processing settings.
   * @param channelSettingsModel Settings of a channel.
   * @param channelState Channel state
   * @param ams
   *            Signal types.
   * @param acs
   *            Layouts.
   * @param enabled
   *            Indicates if the panel is enabled.
   */
  public void updateView(ProcessingSettings processingSettings,
                     ChannelSettingsModel channelSettingsModel,
                     ChannelState channelState,
                     MeasurementKey[] ams, GridLayout2[] acs,
                     boolean enabled)
  {
    // When disabled, only the two buttons are switched off; the combo items and selections stay as
    // they were.
    if (enabled)
    {
      MeasurementKey signalType = processingSettings.getDefaultSignalType();
      if (signalType == null)
      {
        // Returning early also skips the enable updates at the end, so every control keeps its
        // previous state.
        logger.error("Signal type is null.");
        return;
      }
      GridLayout2 gLayout = channelState.getSettings();
      if (gLayout == null)
      {
        logger.error("Lead layout is null.");
        return;
      }

      if (!signalTypeHidden)
      {
        setSignalTypeModel((ListComboBoxModel) signalTypeCombo.getModel());
        signalTypeModel.setItems(ams, true);
        // Matched by name, ignoring case. If no name matches, null is passed to selectItem.
        signalTypeModel.selectItem(findMatchingSignalType(ams, signalType));
      }

      layoutModel = (ListComboBoxModel) layoutCombo.getModel();
      layoutModel.setItems(acs, true);
      layoutModel.selectItem(gLayout);

      // Compact is disabled for median signal types and single-column layouts; its selection
      // is then left unchanged.
      if ((signalType.isMedian()) || (gLayout.getColumns() == 1))
      {
        compactButton.setEnabled(false);
      }
      else
      {
        compactButton.setEnabled(true);
        compactButton.setSelected(channelState.isCompactView());
      }

      cabreraButton.setSelected(channelState.isCabreraView());
      // enabled is always true in this branch.
      cabreraButton.setEnabled(enabled);

    }
    else
    {

      compactButton.setEnabled(enabled);
      cabreraButton.setEnabled(enabled);
    }
    if (!signalTypeHidden)
    {
      signalTypeCombo.setEnabled(enabled);
    }
    // Does not depend on enabled; only layout codes 8, 12 and 15 allow a layout change.
    layoutCombo.setEnabled(isLayoutEnabled(channelState));
  }

  /**
   * Checks if it is possible to change the layout.
   *
   * This depends on the layout code.
   * @param channelState The current channel state.
   * @return true if the layout can be changed.
   */
  private boolean isLayoutEnabled(ChannelState channelState)
  {
    // For example, code 12 gives true and code 10 gives false.
    int layoutCode = channelState.getLayoutType();

    return (layoutCode == 8 ||
             layoutCode == 12) || layoutCode == 15;
  }

  /**
   * Returns the leadLayout.
   * @return The combo.
   */
  public PopupWidthComboBox getCurrentLayoutCombo()
  {
    return layoutCombo;
  }

  /**
   * Returns the signalTypeCombo.
   * @return The signalTypeCombo.
   */
  public PopupWidthComboBox getCurrentSignalTypeCombo()
  {
    return signalTypeCombo;
  }

  /**
   * Returns the compactButton.
   * @return The compactButton.
   */
  public JToggleButton getCurrentCompactButton()
  {
    return compactButton;
  }

  /**
   * Returns the cabreraBtn.
   * @return The cabreraBtn.
   */
  public JToggleButton getCurrentCabreraButton()
  {
    return cabreraButton;
  }

  /**
   * Gets the signal type model.
   *
   * @return The model.
   */
  public ListComboBoxModel getSignalTypeModel()
  {
    return signalTypeModel;
  }

  /**
   * Sets the signal type model.
   *
   * @param signalTypeModel The model.
   */
  public void setSignalTypeModel(ListComboBoxModel signalTypeModel)
  {
    this.signalTypeModel = signalTypeModel;
  }

  /**
   * Finds the signal type with the same name as the given one.
   * @param ams All signal types.
   * @param signalTypeVar The current signal type.
   * @return The matching signal type.
   */
  private MeasurementKey findMatchingSignalType(MeasurementKey[] ams,
                                              MeasurementKey signalTypeVar)
  {
    // Be sure that the correct signal type is selected
    MeasurementKey signalType = null;

    // If several names match, the last one wins. An empty array or no match returns null.
    // signalTypeVar must have a non-null name.
    int acLength = ams.length;
    if (acLength > 0)
    {
      for (int i = 0; i < acLength; i++)
      {
        if (signalTypeVar.getLabel().equalsIgnoreCase(
            ams[i].getLabel()))
        {
          signalType = ams[i];
        }
      }
    }

    return signalType;
  }

  /**
   * Disables the combos and buttons.
   *
   * @param enabled
   *            If false the combos and buttons are disabled.
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    // Enabling only re-enables controls that are already enabled, while disabling always applies.
    // A control that updateView disabled, such as compact for a multi-lead type, therefore stays
    // disabled.
    if (cabreraButton.isEnabled() || !enabled)
    {
      cabreraButton.setEnabled(enabled);
    }

    if (compactButton.isEnabled() || !enabled)
    {
      compactButton.setEnabled(enabled);
    }

    if (layoutCombo.isEnabled() || !enabled)
    {
      layoutCombo.setEnabled(enabled);
    }

    if (!signalTypeHidden)
    {
      if (signalTypeCombo.isEnabled() || !enabled)
      {
        signalTypeCombo.setEnabled(enabled);
      }
    }
    super.setEnabled(enabled);
  }

}
