/*
 * Builds an always-on-top dialog of MPR and volume rendering settings: three mutually exclusive
 * MPR resolutions, an apply-to-all toggle, a downsampling slider and a downsampling-allowed
 * toggle, all created from action registries. The constructor stores the panel manager, loads both
 * registries and the localized strings, then builds the layout, in that order because building
 * already localizes texts. Moving the slider passes its value to VolumeRenderingUtils as the
 * maximum memory, and each show or hide re-checks whether apply-to-all is allowed.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This dialog contains all configurations for mpr views: quality settings for downsampling, apply to all...
 */
public class MprConfigDialog extends ScalingDialog
{
   private static final String FILL_CONSTRAINTS = "push, grow";

   private ResourceActionRegistry mprResources;
   private ResourceActionRegistry vrtResources;
   private FunctionPanelManager settings;
   private JSlider downsamplingSlider;
   private IconResourceManager resourceStrings;

   public MprConfigDialog(Frame parent, FunctionPanelManager settings)
   {
      super(parent);
      // The slider listener reads these settings through getSettings each time the value changes.
      this.setSettings(settings);
      loadResources();
   }

   /**
    * loads the resources for MPR and VRT and builds the content
    */
   protected void loadResources()
   {
      setMprResources(ResourceManager.getActionRegistry(ResourceKey.VB_MPR));
      setVrtResources(ResourceManager.getActionRegistry(ResourceKey.VB_VRT));

      // Must be set before buildContent, since every panel title goes through localize.
      resourceStrings = getMprResources().getResourceManager();

      setDpiScaled(true);
      buildContent();
   }

   /**
    * build the content of the dialog
    */
   public void buildContent()
   {
      setLayout(new CezanneMigLayout("wrap"));
      setAlwaysOnTop(true);
      setTitle(localize("CMD_MPR_CONFIG_DIALOG.TOOLTIP"));

      add(createResolutionPanel(), FILL_CONSTRAINTS);
      add(createApplyAllPanel(), FILL_CONSTRAINTS);
      add(createDownsamplingSliderPanel(), FILL_CONSTRAINTS);
      add(createDownsamplingCheckPanel(), FILL_CONSTRAINTS);
      pack();
   }

   protected String localize(final String key)
   {
      return resourceStrings.getResourceString(key);
   }

   @Override
   public void setVisible(boolean b)
   {
      // Only when a visible dialog is being hidden is the size from computeScaledSize stored as
      // its preferred size.
      if (isVisible() && !b)
         setPreferredSize(computeScaledSize());

      // Runs on every show and hide, so the apply-to-all action follows the current curved MPR
      // state.
      updateApplyAllEnabled();

      super.setVisible(b);
   }

   private void updateApplyAllEnabled()
   {
      getMprResources().getAction("CMD_APPLYTOALLMPRS").setEnabled(!isApplyDisabled());
   }

   protected boolean isApplyDisabled()
   {
      // Apply-to-all stays disabled while a curved MPR is in use.
      return CurvedMprStateChecker.getInstance().isCurvedMprInUse();
   }

   protected JPanel createResolutionPanel()
   {
      JPanel panel = createWrapPanel();

      // The group makes the three resolution toggles mutually exclusive.
      ButtonGroup selectGroup = new ButtonGroup();

      JToggleButton highRes = getMprResources().createSelectableToggle("CMD_MPR_RESOLUTION_HIGH");
      selectGroup.add(highRes);
      panel.add(highRes, FILL_CONSTRAINTS);

      JToggleButton normalRes = getMprResources().createSelectableToggle("CMD_MPR_RESOLUTION_MEDIUM");
      selectGroup.add(normalRes);
      panel.add(normalRes, FILL_CONSTRAINTS);

      JToggleButton lowRes = getMprResources().createSelectableToggle("CMD_MPR_RESOLUTION_LOW");
      selectGroup.add(lowRes);
      panel.add(lowRes, FILL_CONSTRAINTS);

      panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("interactionCaption")));

      return panel;
   }

   protected JPanel createWrapPanel()
   {
      return new JPanel(new CezanneMigLayout("wrap"));
   }

   protected JPanel createDownsamplingCheckPanel()
   {
      JPanel panel = createDefaultPanel();
      // Unlike the other toggles, this one comes from the VRT registry.
      panel.add(getVrtResources().createSelectableToggle("CMD_VRT_DOWNSAMPLINGALLOWED"), FILL_CONSTRAINTS);
      panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("vrdownsamplingallowedcheckbox")));
      return panel;
   }

   /**
    * Creates a {@link JPanel} with a border that contains the downsampling {@link JSlider}.
    *
    * @return {@code JPanel} that contains the downsampling {@link JSlider}
    */
   protected JPanel createDownsamplingSliderPanel()
   {
      JPanel panel = createDefaultPanel();
      panel.add(createDownsamplingSlider(), "push, grow, spanx, wrap");
      panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("vrdownsamplingslider")));
      return panel;
   }

   protected JSlider createDownsamplingSlider()
   {
      BoundedRangeModel rangeModel = createRangeModel();
      // Range 1..21: the label table marks 1 as low and 21 as high resolution. Raising the minimum
      // also lifts the default value 0 to 1.
      rangeModel.setMinimum(1);
      rangeModel.setMaximum(21);
      // Added after the range is set, so those two calls never reach applyQuality.
      rangeModel.addChangeListener(new DownsamplingChangeListener(rangeModel));
      downsamplingSlider = createSlider(rangeModel);
      downsamplingSlider.setFocusable(true);

      JLabel highLabel = new JLabel(localize("CMD_MPR_RESOLUTION_HIGH.NAME"));
      JLabel lowLabel = new JLabel(localize("CMD_MPR_RESOLUTION_LOW.NAME"));

      Hashtable table = createLabelTable();
      table.put(1, lowLabel);
      table.put(21, highLabel);

      downsamplingSlider.setLabelTable(table);
      downsamplingSlider.setPaintLabels(true);
      return downsamplingSlider;
   }

   protected Hashtable createLabelTable()
   {
      return new Hashtable();
   }

   protected JSlider createSlider(BoundedRangeModel rangeModel)
   {
      return new JSlider(rangeModel);
   }

   protected DefaultBoundedRangeModel createRangeModel()
   {
      return new DefaultBoundedRangeModel();
   }

   /**
    * Creates a {@link JPanel} that has a {@link CezanneMigLayout} and a border and contains a toggle button.
    *
    * @return {@code JPanel} that contains to toggle button
    */
   protected JPanel createApplyAllPanel()
   {
      final JPanel panel = createDefaultPanel();
      // Backed by the same action that updateApplyAllEnabled enables or disables.
      final JToggleButton toggle = getMprResources().createSelectableToggle("CMD_APPLYTOALLMPRS");
      panel.add(toggle, FILL_CONSTRAINTS);
      panel.setBorder(CezanneBorderFactory.createTitledBorder(localize("CMD_COLLAPSE_DISPLAYPROPERTY_PANEL.NAME")));
      return panel;
   }

   protected JPanel createDefaultPanel()
   {
      return new JPanel(new CezanneMigLayout());
   }

   /**
    * Toggle quality settings for downsampling.
    */
   public void setDownsamplingEnabled(boolean downsamplingEnabled)
   {
      // Without a volume rendering license the slider keeps its state; buildContent must have
      // created the slider first.
      if (LicenseManager.getInstance().isVolumeRenderingAllowed())
         downsamplingSlider.setEnabled(downsamplingEnabled);
   }

   protected ResourceActionRegistry getMprResources()
   {
      return mprResources;
   }

   protected void setMprResources(ResourceActionRegistry mprResources)
   {
      this.mprResources = mprResources;
   }

   protected ResourceActionRegistry getVrtResources()
   {
      return vrtResources;
   }

   protected void setVrtResources(ResourceActionRegistry vrtResources)
   {
      this.vrtResources = vrtResources;
   }

   protected FunctionPanelManager getSettings()
   {
      return settings;
   }

   protected void setSettings(FunctionPanelManager settings)
   {
      this.settings = settings;
   }

   protected class DownsamplingChangeListener implements ChangeListener
   {
      private final BoundedRangeModel model;

      protected DownsamplingChangeListener(BoundedRangeModel model)
      {
         this.model = model;
      }

      @Override
      public void stateChanged(ChangeEvent e)
      {
         // For each function host with a viewport the model is set to its own value; a
         // DefaultBoundedRangeModel fires no event for an unchanged value, so the listener is not
         // called again.
         for (Iterator<FunctionHost> i = iterateStates(); i.hasNext(); )
            if (i.next().getViewport() != null)
               getModel().setValue(getModel().getValue());

         // The value passes through unchanged: a slider at 8 calls setMaxMemoryGb(8). This runs on
         // every change, also while dragging.
         applyQuality(getModel().getValue());
      }

      protected Iterator<FunctionHost> iterateStates()
      {
         return getSettings().getFunctions().iterator();
      }

      protected void applyQuality(final int quality)
      {
         VolumeRenderingUtils.setMaxMemoryGb(quality);
      }

      public BoundedRangeModel getModel()
      {
         return model;
      }
   }
}
