/*
 * Registers the general-panel commands as named actions in the VB_GENERALPANEL_SUB resource
 * registry and forwards each one to a GeneralPanelSubPanel. Sharpen and CLAHE are check actions
 * that map their selected state to filter mode 1 or 2, and mode 0 when cleared. The two CLAHE
 * actions report themselves licensed only for mammography or tomosynthesis licenses. The four
 * orientation actions pass codes 1 to 4 to rotateOrFlip.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedAction;
import com.fenvonor.jiveX.tools.swing.actions.LicensedResourceAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class GeneralPanelSubPanelActions
	{

	private GeneralPanelSubPanel subPanel;

	public GeneralPanelSubPanelActions(GeneralPanelSubPanelModel model, ModelAccessor panel)
		{
		// The sub panel is created before the actions are registered. Its constructor also
		// subscribes it to general-panel events, so invert is reachable both by action and by
		// event.
		subPanel = new GeneralPanelSubPanel(panel, model);

		registerActions();
		}

	@SuppressWarnings("serial")
	public void registerActions()
		{

		ResourceActionRegistry bundle = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);

		// The local reset runs first; the RESET ViewerBeanEvent is dispatched only after it
		// returns.
		bundle.addAction(new BaseAction("CMD_RESET") // reset
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.reset();
					EventRegistry.dispatch(new ViewerBeanEvent(ViewerBeanEvent.EventType.RESET));
					}
			});

		bundle.addAction(new BaseAction("CMD_RESET_POPUP") // reset_popup
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.resetPopup(evt);
					}
			});

		bundle.addAction(new BaseAction("CMD_INVERT") // invert
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.invert();
					}
			});

		// The check state decides the mode: selected sets 1 (sharpen), cleared sets 0. The model's
		// setFilterMode then clears the CLAHE toggle so that at most one filter stays checked.
		bundle.addAction(new CheckAction("CMD_SHARPEN") // sharpen
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					if (isSelected())
						subPanel.setFilterMode(1);
					else
						subPanel.setFilterMode(0);
					}
			});

		bundle.addAction(new BaseAction("CMD_SHARPEN_POPUP") // sharpen_popup
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.showSharpenPopup(evt);
					}
			});

		// Same pattern as sharpen but with mode 2; setting it clears the sharpen toggle in the
		// model.
		bundle.addAction(new LicensedResourceAction("CMD_CLAHE") // clahe
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					if (isSelected())
						subPanel.setFilterMode(2);
					else
						subPanel.setFilterMode(0);
					}

				@Override
				public boolean isLicensed()
					{
					return LicenseManager.getInstance().isMammoOrTomo();
					}
			});

		bundle.addAction(new LicensedAction("CMD_CLAHE_POPUP") // clahe_popup
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.showClahePopup(evt);
					}

				@Override
				public boolean isLicensed()
					{
					return LicenseManager.getInstance().isMammoOrTomo();
					}
			});

		// Left passes 1 (counter-clockwise) and right passes 2 (clockwise).
		bundle.addAction(new BaseAction("CMD_LEFT") // left
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.rotateOrFlip(1);
					}
			});

		bundle.addAction(new BaseAction("CMD_RIGHT") // right
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.rotateOrFlip(2);
					}

			});

		// Vertical flip passes 3 (flip plus 180-degree rotation) and horizontal flip passes 4
		// (plain flip).
		bundle.addAction(new BaseAction("CMD_FLIPVERT") // flipvert
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.rotateOrFlip(3);
					}
			});

		bundle.addAction(new BaseAction("CMD_FLIPHORZ") // fliphorz
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					subPanel.rotateOrFlip(4);
					}
			});

		// These two keys are registered without an actionPerformed override, so they have only
		// BaseAction's own behaviour.
		bundle.addAction(new BaseAction("CMD_MULTIFUNCTION_ROTATE"));
		bundle.addAction(new BaseAction("CMD_MULTIFUNCTION_FLIP"));
		}
	}
