package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.ResetManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds the slider models for sharpen amount, CLAHE amount and CLAHE clip, plus the filter mode (0
 * none, 1 sharpen, 2 CLAHE). Changes are pushed to the command target.
 */
public class GeneralPanelSubPanelModel {
   private FunctionHost2 functionPanel;
   private int filterMode;
   private DefaultBoundedRangeModel sharpenModel;
   private DefaultBoundedRangeModel claheModel;
   private DefaultBoundedRangeModel claheClipModel;
   protected static final Logger log = LoggerFactory.getInstance("jx.vb.function.generalpaneltab.generalpanelsubpanelmodel");

   public GeneralPanelSubPanelModel(FunctionHost2 functionController) {
      this.functionPanel = functionController;
      // The slider runs from 1 to MAX_SHARPEN_RADIUS and starts at 50. The amount is the value
      // times 0.01, so 50 gives 0.5.
      this.sharpenModel = new DefaultBoundedRangeModel(50, 0, 1, ViewerConstants.MAX_SHARPEN_RADIUS);
      this.sharpenModel.addChangeListener(new ChangeListener() {
         // Starts at 0, below the slider minimum of 1, so the first change event always pushes an
         // amount.
         private int lastValue = 0;

         @Override
         public void stateChanged(ChangeEvent event) {
            int value = GeneralPanelSubPanelModel.this.sharpenModel.getValue();
            if (this.lastValue != value) {
               this.lastValue = value;
               // setSharpenAmount writes the same integer back to the model. An unchanged value
               // fires no event, so this listener does not recurse.
               GeneralPanelSubPanelModel.this.setSharpenAmount((double)value * 0.01D);
            }

            // Any change event switches the filter to sharpen if it is not already, even when the
            // value stayed the same.
            if (GeneralPanelSubPanelModel.this.filterMode != 1) {
               GeneralPanelSubPanelModel.this.setFilterMode(1, true);
            }

         }
      });
      // The slider runs from 10 to 90 and starts at 80, so the CLAHE amount spans 0.10 to 0.90 and
      // starts at 0.8.
      this.claheModel = new DefaultBoundedRangeModel(80, 0, 10, 90);
      this.claheModel.addChangeListener(new ChangeListener() {
         private int lastValue = 0;

         @Override
         public void stateChanged(ChangeEvent event) {
            int value = GeneralPanelSubPanelModel.this.claheModel.getValue();
            if (this.lastValue != value) {
               this.lastValue = value;
               GeneralPanelSubPanelModel.this.setClaheAmount((double)value * 0.01D);
            }

            if (GeneralPanelSubPanelModel.this.filterMode != 1) {
               GeneralPanelSubPanelModel.this.setFilterMode(1, true);
            }

         }
      });
      // The clip is the value times 0.1. The minimum of 11 gives a clip of 1.1, and the start
      // value of 20 gives 2.0.
      this.claheClipModel = new DefaultBoundedRangeModel(20, 0, 11, ViewerConstants.MAX_CLAHE_CLIP_LIMIT);
      this.claheClipModel.addChangeListener(new ChangeListener() {
         private int lastValue = 0;

         @Override
         public void stateChanged(ChangeEvent event) {
            int value = GeneralPanelSubPanelModel.this.claheClipModel.getValue();
            if (this.lastValue != value) {
               this.lastValue = value;
               GeneralPanelSubPanelModel.this.setClaheClip(0.1F * (float)value);
            }

            // Any change event on the clip slider switches the filter to CLAHE.
            if (GeneralPanelSubPanelModel.this.filterMode != 2) {
               GeneralPanelSubPanelModel.this.setFilterMode(2, true);
            }

         }
      });
   }

   public ResetManager getFunctionView() {
      return this.functionPanel.getPanelView();
   }

   public DefaultBoundedRangeModel getSharpenModel() {
      return this.sharpenModel;
   }

   public DefaultBoundedRangeModel getClaheModel() {
      return this.claheModel;
   }

   /**
    * setValue clamps to the slider's range, but the command target receives the amount as passed.
    * For example, 0.0 moves the slider to 1 yet sends 0.0.
    */
   public void setSharpenAmount(double amount) {
      this.sharpenModel.setValue((int)Math.round(amount / 0.01D));
      this.functionPanel.getCommandTarget().setAmounts(amount, this.getClaheAmount());
   }

   public double getSharpenAmount() {
      return (double)this.sharpenModel.getValue() * 0.01D;
   }

   public void setClaheAmount(double amount) {
      this.claheModel.setValue((int)Math.round(amount / 0.01D));
      this.functionPanel.getCommandTarget().setAmounts(this.getSharpenAmount(), amount);
   }

   public double getClaheAmount() {
      return (double)this.claheModel.getValue() * 0.01D;
   }

   public float getClaheClip() {
      return 0.1F * (float)this.claheClipModel.getValue();
   }

   public void setClaheClip(float clip) {
      // Math.round on a float yields an int, so a clip of 2.0 becomes 20.
      this.claheClipModel.setValue(Math.round(clip / 0.1F));
      this.functionPanel.getCommandTarget().setClaheClip(clip);
   }

   public DefaultBoundedRangeModel getClaheClipModel() {
      return this.claheClipModel;
   }

   /**
    * Brings both toggle actions' selection in line with mode before applying it. A lookup failure
    * is logged, and the mode is still applied.
    */
   public void setFilterMode(int mode, boolean notify) {
      try {
         ActionBase sharpenAction = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB).getAction("CMD_SHARPEN");
         if (sharpenAction == null) {
            log.error("action CMD_SHARPEN is null!");
         } else if (mode == 1) {
            sharpenAction.setSelected(true);
         } else {
            sharpenAction.setSelected(false);
         }

         ActionBase claheAction = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB).getAction("CMD_CLAHE");
         if (claheAction == null) {
            log.error("action CMD_CLAHE is null!");
         } else if (mode == 2) {
            claheAction.setSelected(true);
         } else {
            claheAction.setSelected(false);
         }
      } catch (Exception e) {
         log.error("setImageFilterMode() failed:" + e, e);
      }

      // The command target is told of the mode only when it changes. The clip or amounts below are
      // re-sent on every call.
      if (mode != this.filterMode) {
         this.functionPanel.getCommandTarget().setFilterMode(mode, notify);
      }

      this.filterMode = mode;
      if (mode == 2) {
         this.functionPanel.getCommandTarget().setClaheClip(this.getClaheClip());
      }

      if (mode == 1) {
         this.functionPanel.getCommandTarget().setAmounts(this.getSharpenAmount(), this.getClaheAmount());
      }

   }

   /**
    * Takes CLAHE first and sharpen second, the reverse of the command target's setAmounts. Each
    * changed value fires its slider listener, which pushes the amounts on and can switch the
    * filter mode.
    */
   public void setAmounts(double claheAmount, double sharpenAmount) {
      this.claheModel.setValue((int)Math.round(claheAmount / 0.01D));
      this.sharpenModel.setValue((int)Math.round(sharpenAmount / 0.01D));
   }

   public int getFilterMode() {
      return this.filterMode;
   }

   /**
    * Restores the sharpen and CLAHE sliders to their starting ranges and values. The clip slider
    * keeps its current value.
    */
   public void resetModels() {
      this.sharpenModel.setRangeProperties(50, 0, 1, ViewerConstants.MAX_SHARPEN_RADIUS, true);
      this.claheModel.setRangeProperties(80, 0, 10, 90, true);
   }

   public FunctionHandler getFilterModel() {
      return this.functionPanel.getCommandTarget();
   }

   /**
    * CMD_RESET_POPUP and the two multifunction actions are left as they are.
    */
   public void setControlsEnabled(boolean enabled) {
      ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB);
      registry.getAction("CMD_RESET").setEnabled(enabled);
      registry.getAction("CMD_INVERT").setEnabled(enabled);
      registry.getAction("CMD_SHARPEN").setEnabled(enabled);
      registry.getAction("CMD_SHARPENSLIDER").setEnabled(enabled);
      registry.getAction("CMD_CLAHESLIDER").setEnabled(enabled);
      registry.getAction("CMD_CLAHE").setEnabled(enabled);
      registry.getAction("CMD_LEFT").setEnabled(enabled);
      registry.getAction("CMD_RIGHT").setEnabled(enabled);
      registry.getAction("CMD_FLIPVERT").setEnabled(enabled);
      registry.getAction("CMD_FLIPHORZ").setEnabled(enabled);
   }
}
