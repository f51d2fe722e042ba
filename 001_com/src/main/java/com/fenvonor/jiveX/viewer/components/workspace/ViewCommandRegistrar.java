/*
 * Registers the workspace view commands in the VB_WORKSPACE_ACTIONS registry, each as an anonymous
 * action whose handler forwards to the WorkspaceModel given at construction. Nothing is registered
 * until registerActions is called, and a static flag lets it run only once per class, so the
 * actions stay bound to the model of the first instance that calls it. Each handler catches any
 * exception and logs it with its command key instead of letting it reach the caller.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.features.ah.aa.tagselection.ShowStudyTagDialogAction;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class ViewCommandRegistrar implements WorkspaceCommands {
  /**
   * Shared by all instances: once set, registerActions on any instance returns at once.
   */
  private static boolean initialized = false;

  private static Logger logger = LoggerFactory.getInstance("jx.vb.workspace.model");

  private WorkspaceModel model;
  
  /**
   * Fetched when the instance is created, before registerActions uses it.
   */
  protected ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS);


  public ViewCommandRegistrar(WorkspaceModel model) {
    this.model = model;
  }

  public void registerActions() {
    if (initialized) {
      return;
    }
    initialized = true;

    actions.addAction(new BaseAction("CMD_VIEW") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        
      }
      });

    actions.addAction(new BaseAction("CMD_VIEW_FUNCTIONPANEL") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        
      }
      });

    // The check state is set first, then the model is told, then the west and east fixate actions
    // of the function panel registry are brought to the same state; each is skipped when absent
    // and touched only when its state differs.
    actions.addAction(new CheckAction("CMD_VIEW_FUNCTIONPANEL_FIXED") {
      @Override
      public void setSelected(boolean b) {
        try {
          super.setSelected(b);

          model.applyFunctionPanelFixed(b);
          ResourceActionRegistry fpActions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
          if (fpActions.getAction("CMD_FIXATE_SIDEBAR_WEST") != null) {
            if (fpActions.getAction("CMD_FIXATE_SIDEBAR_WEST").isSelected3() != b) {
              fpActions.getAction("CMD_FIXATE_SIDEBAR_WEST").setSelected3(b);
            }
          }
          if (fpActions.getAction("CMD_FIXATE_SIDEBAR_EAST") != null) {
            if (fpActions.getAction("CMD_FIXATE_SIDEBAR_EAST").isSelected3() != b) {
              fpActions.getAction("CMD_FIXATE_SIDEBAR_EAST").setSelected3(b);
            }
          }
        } catch (Exception e) {
          logger.error(getActionCommandKey() + " failed:" + e, e);
        }
      }
    });


    actions.addAction(new BaseAction("CMD_VIEW_FUNCTIONPANEL_LEFT") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        try {
          model.setFunctionPanelPosition(PositionType.LEFT);
        } catch (Exception e) {
          logger.error(getActionCommandKey() + " failed:" + e, e);
        }
      }
    });

    actions.addAction(new BaseAction("CMD_VIEW_FUNCTIONPANEL_RIGHT") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        try {
          model.setFunctionPanelPosition(PositionType.RIGHT);
        } catch (Exception e) {
          logger.error(getActionCommandKey() + " failed:" + e, e);
        }
      }
    });

    actions.addAction(new CheckAction("CMD_VIEW_FUNCTIONPANEL_VISIBLE") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        try {
          // Visibility follows the action's own check state rather than any argument, so whatever
          // selected state the action holds when performed is applied.
          model.setFunctionPanelVisible(isSelected3());
        } catch (Exception e) {
          logger.error(getActionCommandKey() + " failed:" + e, e);
        }
      }
    });

    actions.addAction(new CheckAction("CMD_FONT_SMOOTHING_ENABLED") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        try {
          // The current check state is written back through super.setSelected before the model is
          // told to match it.
          super.setSelected(isSelected3());
          model.setFontSmoothingEnabled(isSelected3());
        } catch (Exception e) {
          logger.error(getActionCommandKey() + " failed:" + e, e);
        }
      }
    });

    // MULTILAYOUT and NORMALLAYOUT drive the same model setter, with true and false.
    actions.addAction(new BaseAction("CMD_VIEW_MULTILAYOUT") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        try {
          model.setMultiLayout(true);
        } catch (Exception e) {
          logger.error(getActionCommandKey() + " failed:" + e, e);
        }
      }
    });

    actions.addAction(new BaseAction("CMD_VIEW_NORMALLAYOUT") {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        try {
          model.setMultiLayout(false);
        } catch (Exception e) {
          logger.error(getActionCommandKey() + " failed:" + e, e);
        }
      }
    });

    // Bound to the viewer the model returns at registration time.
    actions.addAction(new ShowStudyTagDialogAction(model.getViewer()));
  }

}
