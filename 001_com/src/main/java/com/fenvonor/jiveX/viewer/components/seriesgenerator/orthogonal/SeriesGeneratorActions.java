/*
 * Binds named commands of the series generator resource registry to methods of one
 * OrthogonalSeriesController, which the constructor creates before registering. Every action calls
 * into that same controller, and the anonymous actions reach it and the registry through the
 * enclosing instance. getGenerator hands out the controller, so other code works on the state
 * these actions change.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.settings.SeriesSettingsRegistry;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class SeriesGeneratorActions {

	private OrthogonalSeriesController generator;
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_SERIES_GENERATOR);

	public SeriesGeneratorActions(ModelAccessor accessor) {
		generator = new OrthogonalSeriesController(accessor);
		registerCommands();
	}

	private void registerCommands() {
		resources.addAction(new BaseAction("CMD_ORTHOABORT") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.reset();
			}
		});

		resources.addAction(new BaseAction("CMD_ORTHONEWSETTINGS") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.applySetting();
			}
		});

		resources.addAction(new BaseAction("CMD_ORTHODELETESETTINGS") {
			@Override
			public void actionPerformed(ActionEvent e) {
				String msg = resources.getText("ARE_YOU_SURE_MSG");
				// Nothing happens when no orthogonal settings are stored; otherwise the user is
				// asked to confirm with the registry's texts, and only a return value of 0 from
				// the yes/no dialog goes on to call open on the controller.
				if (!SeriesSettingsRegistry.getOrthogonalSettingsMap().isEmpty()) {
					if (VisusOptionPane.showYesNoDialog(null, msg, resources.getText("DELETE_MSG_TITLE"), true) == 0) {
						generator.open();
					}
				}
			}
		});

		resources.addAction(new BaseAction("CMD_ORTHORECORD") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.record();
			}
		});

		resources.addAction(new BaseAction("CMD_ORTHOSHOWPREVIEW") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.preview();
			}
		});
		resources.addAction(new BaseAction("CMD_ORTHOSETIMAGESPACING") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.updateSpacing();
			}
		});
		resources.addAction(new BaseAction("CMD_ORTHOSETORIENTATION") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.addKeyImage();
			}
		});
		resources.addAction(new BaseAction("CMD_ORTHOINVERTRUNNINGDIRECTION") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.updateKeyImage();
			}
		});
		resources.addAction(new BaseAction("CMD_ORTHOSETSLABWIDTH") {
			@Override
			public void actionPerformed(ActionEvent e) {
				generator.updateUpperBound();
			}
		});

		// Registered without overriding actionPerformed, so triggering this command runs whatever
		// BaseAction does by default.
		resources.addAction(new BaseAction("CMD_ORTHOSAVESCOUT") {
		});
	}

	/**
	 * Returns the controller that the registered actions call, so callers and actions act on the
	 * same state.
	 */
	public OrthogonalSeriesController getGenerator() {
		return generator;
	}
}
