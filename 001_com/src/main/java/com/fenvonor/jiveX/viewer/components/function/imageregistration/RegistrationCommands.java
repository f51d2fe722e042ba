/*
 * Builds the image registration commands and stores them in the action registry that
 * ResourceManager returns for the registration resource path. The constructor first creates the
 * manual registration manager and the automatic registration, handing both that same registry, and
 * then registers the command groups. The actions never keep references to one another. Each one
 * looks up its partners by command key when it fires, so the check states of related actions are
 * kept in step through the shared registry. The getters expose the two workers and the registry to
 * the anonymous actions and to other callers.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.AutomaticImageRegistrationModel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class RegistrationCommands {
	private ImageRegistrationManager registrationPanel;
	private AutomaticImageRegistration autoRegistration;
	/**
	 * A field initializer runs before the constructor body, so the registry is already set when it
	 * is passed to both managers.
	 */
	private ResourceActionRegistry commandSet = ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION);

	public RegistrationCommands(ModelAccessor modelAccessor) {
		registrationPanel = new ImageRegistrationManager(modelAccessor, commandSet);
		autoRegistration = new AutomaticImageRegistration(modelAccessor, commandSet);
		registerManualCommands();
		registerAutoRegistrationCommand();
		registerEditCommands();
		registerFilterCommands();
		registerConfigCommands();
	}

	void registerEditCommands() {

		// Any action already stored under this key is removed first, so a later lookup finds this
		// new action, which starts selected.
		commandSet.removeAction(RegistrationConstants.COMMAND_IMAGE_REGISTRATION_OBLIQUE);
		CheckAction obliqueAction = new CheckAction(RegistrationConstants.COMMAND_IMAGE_REGISTRATION_OBLIQUE);
		// Starting selected matches the default of true that RegistrationConfigElement keeps for
		// CreateOblique.
		obliqueAction.setSelected3(true);
		commandSet.addAction(obliqueAction);

		// This action overrides setSelected3 instead of actionPerformed, so the panel's visibility
		// follows every change of the check state, whether it comes from a click or from code.
		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_EDIT_REGISTRATION) {
			private static final long serialVersionUID = 1L;

			@Override
			public void setSelected3(boolean newValue) {
				super.setSelected3(newValue);
				getRegistrationPanel().setPanelVisible(isSelected3());
			}
		});
		
		commandSet.addAction(new BaseAction(RegistrationConstants.COMMAND_REGISTRATION_EDIT_CLOSE) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				getRegistrationPanel().setPanelVisible(false);
			}
		});
	}

	void registerConfigCommands() {
		// Shows or hides the config view from the check state that holds at the moment the event
		// fires.
		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_REGISTRATION_CONFIG) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				getRegistrationPanel().setViewVisible(isSelected3());
			}
		});
		
		commandSet.addAction(new BaseAction(RegistrationConstants.COMMAND_REGISTRATION_CONFIG_CLOSE) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				getRegistrationPanel().setViewVisible(false);
			}
		});

		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_GEOMETRY) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Geometry and moments form a pair. Checking geometry switches the model to
				// geometry mode and unchecks moments. Unchecking geometry while moments is also
				// unchecked checks moments again, so the pair never ends with both cleared. That
				// second branch changes only the check state and does not call the model.
				if (isSelected3()) {
					AutomaticImageRegistrationModel.getInstance().useGeometryMode();
					commandSet.getAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_MOMENTS).setSelected3(false);
				} else if (!commandSet.getAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_MOMENTS).isSelected3()) {
					commandSet.getAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_MOMENTS).setSelected3(true);
				}
				
				
			}
		});

		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_MOMENTS) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// This mirrors the geometry action with the roles swapped. Checking moments
				// switches the model to moments mode and clears geometry.
				if (isSelected3()) {
					AutomaticImageRegistrationModel.getInstance().useMomentsMode();
					commandSet.getAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_GEOMETRY).setSelected3(false);
				} else if (!commandSet.getAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_GEOMETRY).isSelected3()) {
					commandSet.getAction(RegistrationConstants.COMMAND_TRAFO_INIT_TYPE_GEOMETRY).setSelected3(true);
				}
			}
		});
	}


	void registerFilterCommands() {

		// Own, other and all behave like radio buttons. "Own" checks itself and clears the other
		// two, so clicking it while it is already checked leaves it checked. "All" instead checks
		// all three, so the all state reads as both own and other being selected.
		CheckAction showOwnAction = new CheckAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OWN) {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				this.setSelected3(true);
				commandSet.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OTHER).setSelected3(false);
				commandSet.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_ALL).setSelected3(false);
				registrationPanel.showMyRegistrations();
			}
		};
		
		// All three filters start checked, which is the "all" state. This agrees with the true
		// defaults for own and other in RegistrationConfigElement.
		showOwnAction.setSelected3(true);
		showOwnAction.setEnabled(true);
		commandSet.addAction(showOwnAction);

		CheckAction showOtherAction = new CheckAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OTHER) {

			@Override
			public void actionPerformed(ActionEvent e) {
				this.setSelected3(true);
				commandSet.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OWN).setSelected3(false);
				commandSet.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_ALL).setSelected3(false);
				registrationPanel.showOtherRegistrations();
			}
		};
		showOtherAction.setSelected3(true);
		showOtherAction.setEnabled(true);
		commandSet.addAction(showOtherAction);

		CheckAction showAllAction = new CheckAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_ALL) {

			@Override
			public void actionPerformed(ActionEvent e) {
				this.setSelected3(true);
				commandSet.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OWN).setSelected3(true);
				commandSet.getAction(RegistrationConstants.COMMAND_REGISTRATION_FILTER_SHOW_OTHER).setSelected3(true);
				registrationPanel.showAllRegistrations();
			}
		};
		showAllAction.setSelected3(true);
		showAllAction.setEnabled(true);
		commandSet.addAction(showAllAction);

		commandSet.addAction(new com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleGroupAction(
				RegistrationConstants.COMMAND_FILTER_REGISTRATION));
		commandSet.addAction(new com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleGroupAction(
				RegistrationConstants.COMMAND_FILTER_REGISTRATION_ADMIN));

		commandSet.addAction(new BaseAction(RegistrationConstants.COMMAND_DELETE_REGISTRATION) {
			@Override
			public void actionPerformed(ActionEvent e) {
				getRegistrationPanel().saveState();
			}
		});
	}

	void registerAutoRegistrationCommand() {
		
		// Checking this action first unchecks the manual action and runs its handler, which then
		// takes its deactivate branch. Passing a null event is fine because that handler never
		// reads the event. The registration then runs on a worker thread.
		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_START_AUTO_REG) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AutomaticImageRegistration autoReg = getAutoRegistration();
				
				if (isSelected3()) {
					commandSet.getAction(RegistrationConstants.COMMAND_START_MANUAL_REG).setSelected3(false);
					commandSet.getAction(RegistrationConstants.COMMAND_START_MANUAL_REG).actionPerformed(null);

					// Runs the registration off the EDT and unselects this action afterwards on the EDT.
					Thread autoregThread = new Thread(() -> {
						// If a semi-automatic run is already flagged, the worker returns without
						// starting a second run.
						if (autoReg.isSemiAutoActive()) {
							return;
						}

						autoReg.setSemiAutoActive(true);
						autoReg.runRegistration(false);
						SwingTool.runLaterOnEdt(() -> {
							// A lambda does not rebind this, so this still refers to the anonymous
							// auto-registration action. Unchecking it is posted to the EDT because
							// it is a Swing change made from the worker.
							this.setSelected3(false);
						});
					}, "automaticRegistrationWorker");
					autoregThread.start();
				} else {
					// Unchecking the action by hand only clears the semi-automatic flag; it does
					// not start or stop anything here.
					getAutoRegistration().setSemiAutoActive(false);
				}
			}
		});
	}

	void registerManualCommands() {
		// The old action is removed first for the same reason as the oblique action, so lookups by
		// this key reach the handler defined below.
		commandSet.removeAction(RegistrationConstants.COMMAND_START_MANUAL_REG);
		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_START_MANUAL_REG) {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (isSelected3()) {
					getRegistrationPanel().activate();
				} else {
					getRegistrationPanel().deactivate();
				}
			}
		});

		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_JUMPTO_LANDMARK_POSITION) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the checked state triggers the jump. Unchecking changes nothing here,
				// though RegistrationConfigElement still reads and stores the flag.
				if (isSelected3()) {
					registrationPanel.jumpToLandmarkPositions();
				}
			}
		});

		commandSet.addAction(new CheckAction(RegistrationConstants.COMMAND_SHOW_LANDMARK_POSITION) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking shows the landmark positions, and unchecking aligns the series instead.
				if (this.isSelected3()) {
					registrationPanel.showLandmarkPositions();
				} else {
					registrationPanel.alignSeries();
				}
			}
		});
	}

	public ImageRegistrationManager getRegistrationPanel() {
		return registrationPanel;
	}

	public AutomaticImageRegistration getAutoRegistration() {
		return autoRegistration;
	}

	public ResourceActionRegistry getCommandSet() {
		return commandSet;
	}
}
