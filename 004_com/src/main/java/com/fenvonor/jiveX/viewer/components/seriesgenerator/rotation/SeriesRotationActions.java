/*
 * Builds one rotation series controller for a viewer and registers a set of Swing actions with the
 * series generator's resource registry, each built with its own command string. When an action
 * fires, it calls one controller method: start a 180 or 360 degree rotation, load options, record,
 * preview, abort, save, clear or reload settings, or close. The actions are inner classes, so they
 * all share the outer controller and registry. The delete action is the only one with its own
 * logic: it asks for confirmation, and only when stored settings exist.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesGeneratorSettings;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class SeriesRotationActions {
	/**
	 * Every inner action reads this field when it fires, not when it is built, so all of them
	 * drive the same controller.
	 */
	RotationSeriesController controller;

    /**
     * The registry does two jobs: it holds the registered actions, and it supplies the localized
     * strings for the delete confirmation dialog.
     */
    ResourceActionRegistry messages = ResourceManager.getRegistry(ResourceKey.VB_SERIES_GENERATOR);
    
	public SeriesRotationActions(ModelAccessor viewer) {
		// The controller is created before the actions are registered, so no action can fire while
		// the field is still null.
		controller = new RotationSeriesController(viewer);
        registerActions();
	}

	private void registerActions() {
		messages.register(new CloseReconstructionAction("CMD_CLOSERECONSTRUCTIONDIALOG"));

		
    	// Each action gets a distinct command string; the registry receives the action object
    	// itself.
    	messages.register(new FullRotationAction("CMD_FULLROTATION"));
    	messages.register(new HalfRotationAction("CMD_HALFROTATION"));
    	// The horizontal and vertical actions both call loadRotationOptions; nothing in this class
    	// tells them apart except their command strings.
    	messages.register(new HorizontalRotationAction("CMD_HORIZONTALROTATION"));
    	messages.register(new VerticalRotationAction("CMD_VERTICALROTATION"));

		messages.register(new RotationRecordAction("CMD_ROTATIONRECORD"));
		messages.register(new RotationShowPreviewAction("CMD_ROTATIONSHOWPREVIEW"));
		messages.register(new RotationAbortAction("CMD_ROTATIONABORT"));
    	messages.register(new RotationNewSettingsAction("CMD_ROTATIONNEWSETTINGS"));
    	messages.register(new DeleteSettingsAction("CMD_ROTATIONDELETESETTINGS"));
    	messages.register(new SetDefaultValuesAction("CMD_ROTATIONSETDEFAULTVALUES"));
	}

	public RotationSeriesController getController() {
		return controller;
	}

	/**
	 * Closing is handed entirely to the controller; this class keeps no dialog state of its own.
	 */
	class CloseReconstructionAction extends ActionBase {
		CloseReconstructionAction(String actionCommand) {
			super(actionCommand);
		}

		public void actionPerformed(ActionEvent e) {
			controller.close();
		}
	}

    class HalfRotationAction extends ActionBase {
        HalfRotationAction(String actionCommand) {
            super(actionCommand);
        }

        public void actionPerformed(ActionEvent e) {
            controller.start180Rotation();
        }
    }

    class FullRotationAction extends ActionBase {
        FullRotationAction(String actionCommand) {
            super(actionCommand);
        }

        public void actionPerformed(ActionEvent e) {
            controller.start360Rotation();
        }
    }

    class VerticalRotationAction extends ActionBase {
        VerticalRotationAction(String actionCommand) {
            super(actionCommand);
        }

        public void actionPerformed(ActionEvent e) {
        	controller.loadRotationOptions();
        }
    }

    class HorizontalRotationAction extends ActionBase {
        HorizontalRotationAction(String actionCommand) {
            super(actionCommand);
        }

        public void actionPerformed(ActionEvent e) {
        	controller.loadRotationOptions();
        }
    }

	class RotationRecordAction extends ActionBase {
        RotationRecordAction(String actionCommand) {
            super(actionCommand);
        }

		public void actionPerformed(ActionEvent e) {
        	controller.startRecording();
	    }
	}

	class RotationShowPreviewAction extends ActionBase {
        RotationShowPreviewAction(String actionCommand) {
            super(actionCommand);
        }

		public void actionPerformed(ActionEvent e) {
        	controller.startPreview();
	    }
	}

	class RotationAbortAction extends ActionBase {
        RotationAbortAction(String actionCommand) {
            super(actionCommand);
        }

		public void actionPerformed(ActionEvent e) {
        	controller.stopRotation();
	    }
	}

	class RotationNewSettingsAction extends ActionBase {
		RotationNewSettingsAction(String actionCommand) {
			super(actionCommand);
		}

		public void actionPerformed(ActionEvent e) {
			controller.saveRotationSetting();
		}
	}

	class DeleteSettingsAction extends ActionBase {
		DeleteSettingsAction(String actionCommand) {
			super(actionCommand);
		}

		public void actionPerformed(ActionEvent e) {
			// The prompt text is looked up before the emptiness check, so the lookup happens even
			// when nothing will be deleted.
			String msg_are_you_sure = messages.getString("ARE_YOU_SURE_MSG");

			// With no stored settings entries the action does nothing at all: no dialog appears
			// and the controller is not called.
			boolean bNotEmpty = !SeriesGeneratorSettings.getEntries().isEmpty();

			if (bNotEmpty) {
				// Only an explicit YES_OPTION clears the settings; a "no" answer or closing the
				// dialog leaves them unchanged.
				if (VisusOptionPane.showConfirmDialog((Component) null, (Object) msg_are_you_sure,
						messages.getString("DELETE_MSG_TITLE"), true) == JOptionPane.YES_OPTION) {
					controller.clearRotationSettings();
				}
			}
		}
	}

	class SetDefaultValuesAction extends ActionBase {
		 SetDefaultValuesAction(String actionCommand) {
            super(actionCommand);
        }

        public void actionPerformed(ActionEvent e) {
        	// Restoring defaults works by asking the controller to reload its rotation state; this
        	// class keeps no default values itself.
        	controller.reloadRotationState();
        }
    }
}
