/*
 * Binds the CAD configuration dialog's command keys to a ConfigController. registerCommands puts
 * one BaseAction for each CadConfigCommands key into a shared ResourceActionRegistry, and each
 * action forwards actionPerformed to a single controller method. unregisterCommands takes those
 * keys out again. The registry is the state shared with the rest of the viewer, so other code
 * reaches the controller only by looking up a key. registerCommands must run before getCommand or
 * triggerFindingTypeSelection are used.
 */
package com.fenvonor.jiveX.viewer.features.cad.marker.config;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Registration helper for handling the <em>CAD Annotation Configuration Dialog.</em>
 * <p>
 * This utility class
 * <ul>
 * <li>Registers viewer commands at an {@link ResourceActionRegistry}.
 * <li>Deregisters viewer commands at an {@link ResourceActionRegistry}.
 * </ul>
 */
class CadConfigCommandRegistrar {

  /**
   * Registry shared with other viewer code; this class adds and removes only the keys defined in
   * CadConfigCommands.
   */
  private final ResourceActionRegistry commands;
  /**
   * Receives every call from the registered actions, so all actions made by one registrar share
   * this one controller and therefore one CadConfigModel.
   */
  private final ConfigController controller;

  /**
   * Creates a new action registrator.
   *
   * @param commands
   *          An {@link ResourceActionRegistry} to register commands at.
   * @param model
   *          The model the registered commands act on.
   */
  CadConfigCommandRegistrar(ResourceActionRegistry commands, CadConfigModel model) {
    this.commands = commands;
    // Builds its own controller around the model, so the actions edit that model's selected
    // configuration.
    this.controller = new ConfigController(model);
  }

  /**
   * Uses a controller supplied by the caller instead of creating one, so the registered actions
   * call into that given instance.
   */
  CadConfigCommandRegistrar(ResourceActionRegistry commands, ConfigController controller) {
    this.commands = commands;
    this.controller = controller;
  }

  /**
   * Registers the CAD configuration commands at the {@link ResourceActionRegistry}.
   */
  void registerCommands() {
    // Each key is added only when absent. Calling registerCommands twice leaves the first actions
    // in place, and an action already held under a key from elsewhere is kept, so that action
    // handles the command instead of this registrar's controller.
    if (!commands.hasAction(CadConfigCommands.SELECT_FINDING_TYPE)) {
      // The anonymous BaseAction subclasses never read the ActionEvent, which is why
      // triggerFindingTypeSelection can pass null.
      commands.addAction(new BaseAction(CadConfigCommands.SELECT_FINDING_TYPE) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.onFindingTypeSelected();
        }
      });
    }

    // The three graphic commands each set one SrVisibilityMode on the selected configuration's
    // visibility and differ only in the mode passed.
    if (!commands.hasAction(CadConfigCommands.GRAPHIC_NEVER)) {
      commands.addAction(new BaseAction(CadConfigCommands.GRAPHIC_NEVER) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.setGraphicNever();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.GRAPHIC_ALWAYS)) {
      commands.addAction(new BaseAction(CadConfigCommands.GRAPHIC_ALWAYS) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.setGraphicAlways();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.GRAPHIC_CONDITIONAL)) {
      commands.addAction(new BaseAction(CadConfigCommands.GRAPHIC_CONDITIONAL) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.setGraphicConditional();
        }
      });
    }

    // Text gets only NEVER and ALWAYS commands; no conditional text command is registered here.
    if (!commands.hasAction(CadConfigCommands.TEXT_NEVER)) {
      commands.addAction(new BaseAction(CadConfigCommands.TEXT_NEVER) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.setTextNever();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.TEXT_ALWAYS)) {
      commands.addAction(new BaseAction(CadConfigCommands.TEXT_ALWAYS) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.setTextAlways();
        }
      });
    }

    // COLOR_FIXED maps to setColorAlways and COLOR_DYNAMIC maps to setColorConditional, so the key
    // names and the controller method names do not match one to one.
    if (!commands.hasAction(CadConfigCommands.COLOR_FIXED)) {
      commands.addAction(new BaseAction(CadConfigCommands.COLOR_FIXED) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.setColorAlways();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.COLOR_DYNAMIC)) {
      commands.addAction(new BaseAction(CadConfigCommands.COLOR_DYNAMIC) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.setColorConditional();
        }
      });
    }

    // From here on, each command copies the current value of a Swing model held by CadConfigModel
    // into the selected configuration, rather than setting a fixed mode.
    if (!commands.hasAction(CadConfigCommands.SELECT_ANNOTATION_TYPE)) {
      commands.addAction(new BaseAction(CadConfigCommands.SELECT_ANNOTATION_TYPE) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.selectAnnotationType();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.VISIBILITY_THRESHOLD)) {
      commands.addAction(new BaseAction(CadConfigCommands.VISIBILITY_THRESHOLD) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.applyVisibilityThreshold();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.TEXT_PATTERN)) {
      commands.addAction(new BaseAction(CadConfigCommands.TEXT_PATTERN) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.applyTextPattern();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.FIXED_COLOR_SELECTION)) {
      commands.addAction(new BaseAction(CadConfigCommands.FIXED_COLOR_SELECTION) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.chooseFixedColor();
        }
      });
    }

    if (!commands.hasAction(CadConfigCommands.DYNAMIC_COLOR_ADAPTATION)) {
      commands.addAction(new BaseAction(CadConfigCommands.DYNAMIC_COLOR_ADAPTATION) {
        @Override
        public void actionPerformed(ActionEvent e) {
          controller.applyColorThresholds();
        }
      });
    }
  }

  /**
   * Deregisters the CAD configuration commands in the {@link ResourceActionRegistry}.
   */
  void unregisterCommands() {
    // Each removal is guarded by hasAction, so keys that were never registered or were already
    // removed are skipped. Whatever action holds the key is removed, whether or not this registrar
    // created it.
    if (commands.hasAction(CadConfigCommands.SELECT_FINDING_TYPE)) {
      commands.removeAction(CadConfigCommands.SELECT_FINDING_TYPE);
    }
    if (commands.hasAction(CadConfigCommands.GRAPHIC_NEVER)) {
      commands.removeAction(CadConfigCommands.GRAPHIC_NEVER);
    }
    if (commands.hasAction(CadConfigCommands.GRAPHIC_ALWAYS)) {
      commands.removeAction(CadConfigCommands.GRAPHIC_ALWAYS);
    }
    if (commands.hasAction(CadConfigCommands.GRAPHIC_CONDITIONAL)) {
      commands.removeAction(CadConfigCommands.GRAPHIC_CONDITIONAL);
    }
    if (commands.hasAction(CadConfigCommands.TEXT_NEVER)) {
      commands.removeAction(CadConfigCommands.TEXT_NEVER);
    }
    if (commands.hasAction(CadConfigCommands.TEXT_ALWAYS)) {
      commands.removeAction(CadConfigCommands.TEXT_ALWAYS);
    }
    if (commands.hasAction(CadConfigCommands.COLOR_FIXED)) {
      commands.removeAction(CadConfigCommands.COLOR_FIXED);
    }
    if (commands.hasAction(CadConfigCommands.COLOR_DYNAMIC)) {
      commands.removeAction(CadConfigCommands.COLOR_DYNAMIC);
    }
    if (commands.hasAction(CadConfigCommands.SELECT_ANNOTATION_TYPE)) {
      commands.removeAction(CadConfigCommands.SELECT_ANNOTATION_TYPE);
    }
    if (commands.hasAction(CadConfigCommands.VISIBILITY_THRESHOLD)) {
      commands.removeAction(CadConfigCommands.VISIBILITY_THRESHOLD);
    }
    if (commands.hasAction(CadConfigCommands.TEXT_PATTERN)) {
      commands.removeAction(CadConfigCommands.TEXT_PATTERN);
    }
    if (commands.hasAction(CadConfigCommands.FIXED_COLOR_SELECTION)) {
      commands.removeAction(CadConfigCommands.FIXED_COLOR_SELECTION);
    }
    if (commands.hasAction(CadConfigCommands.DYNAMIC_COLOR_ADAPTATION)) {
      commands.removeAction(CadConfigCommands.DYNAMIC_COLOR_ADAPTATION);
    }
  }

  /**
   * Returns the action the registry currently holds for the key, which need not be one created by
   * this registrar.
   */
  BaseAction getCommand(String key) {
    return commands.getAction(key);
  }

  /**
   * Runs the finding type action directly, as if its control had fired. This loads the
   * configuration for the combo box's selected code and notifies model listeners, and it relies on
   * registerCommands having run first.
   */
  void triggerFindingTypeSelection() {
    getCommand(CadConfigCommands.SELECT_FINDING_TYPE).actionPerformed(null);
  }

}
