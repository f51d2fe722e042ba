/*
 * Wires the general image panel's toolbar commands to a GeneralPanelSubPanel controller built from
 * the given model and accessor. The constructor creates that controller and then registers
 * thirteen actions in the VB_GENERALPANEL_SUB registry. Each nested action keeps a reference to
 * the outer instance and, when fired, forwards to the shared controller. The two toggles turn
 * their selection into a filter mode: 1 for sharpen, 2 for CLAHE, 0 when cleared. Invert and reset
 * also broadcast a ViewerEvent after the controller has acted.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.ToggleAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.ViewerEvent.ViewerEventType;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;

public class GeneralPanelActions {
   /**
    * Built once in the constructor and shared by every nested action through its outer reference.
    * Actions read it only when they fire.
    */
   GeneralPanelSubPanel controller;

   public GeneralPanelActions(GeneralPanelSubPanelModel model, ModelAccessor accessor) {
      // Created before registerCommands runs, so an action fired as soon as it is registered
      // already finds a controller.
      this.controller = new GeneralPanelSubPanel(accessor, model);
      this.registerCommands();
   }

   /**
    * The command strings here must match the ones GeneralPanelSubPanelModel looks up by name in
    * setFilterMode and setControlsEnabled.
    */
   public void registerCommands() {
      ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB);
      registry.register(new GeneralPanelActions.ResetAction(this, "CMD_RESET"));
      registry.register(new GeneralPanelActions.ResetPopupAction(this, "CMD_RESET_POPUP"));
      registry.register(new GeneralPanelActions.InvertAction(this, "CMD_INVERT"));
      registry.register(new GeneralPanelActions.SharpenToggleAction(this, "CMD_SHARPEN"));
      registry.register(new GeneralPanelActions.SharpenSliderAction(this, "CMD_SHARPENSLIDER"));
      registry.register(new GeneralPanelActions.ClaheToggleAction(this, "CMD_CLAHE"));
      registry.register(new GeneralPanelActions.ClaheSliderAction(this, "CMD_CLAHESLIDER"));
      registry.register(new GeneralPanelActions.RotateLeftAction(this, "CMD_LEFT"));
      registry.register(new GeneralPanelActions.RotateRightAction(this, "CMD_RIGHT"));
      registry.register(new GeneralPanelActions.FlipVerticalAction(this, "CMD_FLIPVERT"));
      registry.register(new GeneralPanelActions.FlipHorizontalAction(this, "CMD_FLIPHORZ"));
      // These two are bare ActionBase instances with no handler of their own in this class.
      registry.register(new ActionBase("CMD_MULTIFUNCTION_ROTATE"));
      registry.register(new ActionBase("CMD_MULTIFUNCTION_FLIP"));
   }

   /**
    * Hands the triggering event to the controller's CLAHE popup and does nothing else.
    */
   static class ClaheSliderAction extends CheckAction {
      final GeneralPanelActions outer;

      ClaheSliderAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.showClahePopup(event);
      }

      @Override
      public boolean isAvailable() {
         // The action is available only while the license manager's isMammoOrTomo check holds, and
         // ClaheToggleAction applies the same test.
         return LicenseManager.getInstance().isMammoOrTomo();
      }
   }

   static class ClaheToggleAction extends ToggleAction {
      final GeneralPanelActions outer;

      ClaheToggleAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public boolean isAvailable() {
         return LicenseManager.getInstance().isMammoOrTomo();
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         // Selected maps to mode 2 and deselected to 0. The model's setFilterMode in turn sets
         // CMD_CLAHE's selection to match mode 2.
         if (this.isSelected()) {
            this.outer.controller.setFilterMode(2);
         } else {
            this.outer.controller.setFilterMode(0);
         }

      }
   }

   static class SharpenSliderAction extends ActionBase {
      final GeneralPanelActions outer;

      SharpenSliderAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.showSharpenPopup(event);
      }
   }

   /**
    * Maps selection the same way as ClaheToggleAction but uses mode 1, and it has no availability
    * check of its own.
    */
   static class SharpenToggleAction extends ResourceAction {
      final GeneralPanelActions outer;

      SharpenToggleAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         if (this.isSelected()) {
            this.outer.controller.setFilterMode(1);
         } else {
            this.outer.controller.setFilterMode(0);
         }

      }
   }

   /**
    * Each of the four rotate and flip actions passes a fixed code to rotateOrFlip: 1 for CMD_LEFT,
    * 2 for CMD_RIGHT, 3 for CMD_FLIPVERT and 4 for CMD_FLIPHORZ.
    */
   static class FlipHorizontalAction extends ActionBase {
      final GeneralPanelActions outer;

      FlipHorizontalAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.rotateOrFlip(4);
      }
   }

   static class FlipVerticalAction extends ActionBase {
      final GeneralPanelActions outer;

      FlipVerticalAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.rotateOrFlip(3);
      }
   }

   static class RotateRightAction extends ActionBase {
      final GeneralPanelActions outer;

      RotateRightAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.rotateOrFlip(2);
      }
   }

   static class RotateLeftAction extends ActionBase {
      final GeneralPanelActions outer;

      RotateLeftAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.rotateOrFlip(1);
      }
   }

   static class InvertAction extends ActionBase {
      final GeneralPanelActions outer;

      InvertAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.invert();
         // The INVERT event is dispatched only after the controller call returns, so the event
         // follows the change.
         EventRegistry.dispatch(new ViewerEvent(ViewerEventType.INVERT));
      }
   }

   static class ResetPopupAction extends ActionBase {
      final GeneralPanelActions outer;

      ResetPopupAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         // Hands the triggering event to the controller unchanged.
         this.outer.controller.resetPopup(event);
      }
   }

   static class ResetAction extends ActionBase {
      final GeneralPanelActions outer;

      ResetAction(GeneralPanelActions outer, String name) {
         super(name);
         this.outer = outer;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         this.outer.controller.reset();
         // As with invert, the RESET event goes out only after the controller has reset.
         EventRegistry.dispatch(new ViewerEvent(ViewerEventType.RESET));
      }
   }
}
