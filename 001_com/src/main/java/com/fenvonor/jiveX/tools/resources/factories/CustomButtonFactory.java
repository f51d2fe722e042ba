/*
 * Builds the specialized multi-function and split buttons, choosing the class by command key.
 * Split buttons for the same key are registered with one ButtonActionSync per key. Each sync is
 * created lazily on first use and kept for the factory's lifetime, so every button made for that
 * key shares the same object. createPopupButton pushes the command key on NameStack before naming
 * anything. It pops the key once the main button is named, or immediately for unknown keys.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.util.List;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.resources.core.ButtonActionSync;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ImageMatrixEventButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.SeriesMatrixButton;
import com.fenvonor.jiveX.tools.swing.custom.splitbutton.FirstActionSplitButton;
import com.fenvonor.jiveX.tools.swing.custom.splitbutton.SecondActionSplitButton;
import com.fenvonor.jiveX.tools.swing.custom.splitbutton.ThirdActionSplitButton;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

public class CustomButtonFactory {
	/**
	 * One shared sync per split-button group; each is null until its getter first runs.
	 */
	ButtonActionSync annotationsContext;
	ButtonActionSync measurementsContext;
	ButtonActionSync auxiliaryContext;

	public AbstractButton createMultiFunctionButton(BaseAction action, List<String> tooltipParamsKeys, ActionManager resources, MultiFunctionButton.DisplayMode displayMode) {
		String actionKey = action.getActionCommandKey();
		    // Keys are matched exactly; any key other than the two matrix keys gets a plain
		    // MultiFunctionButton with the same arguments.
		    if(actionKey.equals("CMD_MULTIFUNCTION_IMAGE_MATRIX")) {
			    return new ImageMatrixEventButton(action, tooltipParamsKeys, resources, displayMode);
		    }
		    else if (actionKey.equals("CMD_MULTIFUNCTION_LAYOUT_MATRIX"))
		    	return new SeriesMatrixButton(action, tooltipParamsKeys, resources, displayMode);
			else
		    	return new MultiFunctionButton(action, tooltipParamsKeys, resources, displayMode);
	}

	public AbstractButton createPopupButton(String commandKey, BaseAction action, List<String> tooltipParamsKeys, ActionManager resources) {
		// The key is pushed so the popup menu and main button are named under it. Each branch must
		// pop exactly once, either through nameComponent or in the default case.
		NameStack.push(commandKey);
		AbstractButton result = null;
		switch (commandKey) {
		
		case "CMD_MEASUREMENTS":
			{
				ThirdActionSplitButton button = new ThirdActionSplitButton(resources, tooltipParamsKeys, action);
				// Adding the button and giving it the same sync object ties it to every other
				// measurements button this factory has built.
				getMeasurementsContext().addButton(button);
				button.setActionSync(getMeasurementsContext());
				// The popup menu is named while the key is still on the name stack.
				ComponentNames.nameComponent(button.getPopupMenu(), commandKey);

				nameComponent(button);

				result = button;
			}
			break;
		case "CMD_MEASUREMENTS_AUXILIARY":
			{
				SecondActionSplitButton button = new SecondActionSplitButton(resources,tooltipParamsKeys, action);
				getAuxiliaryContext().addButton(button);
				button.setActionSync(getAuxiliaryContext());
				ComponentNames.nameComponent(button.getPopupMenu(), commandKey);

				nameComponent(button);

				result = button;
			}
			break;
		case "CMD_ANNOTATIONS":
			{
				FirstActionSplitButton button = new FirstActionSplitButton(resources, tooltipParamsKeys, action);
				getAnnotationsContext().addButton(button);
				button.setActionSync(getAnnotationsContext());
				ComponentNames.nameComponent(button.getPopupMenu(), commandKey);

				nameComponent(button);

				result = button;
			}
			break;
		// Unknown keys pop at once and return null, since no button was built to name.
		default:
			NameStack.pop();
			break;
		}
        return result;
	}

	/**
	 * Names the button "Main" under the pushed key, then pops that key. It must run after
	 * everything that should be named under the key.
	 */
	private void nameComponent(AbstractButton button) {
		ComponentNames.nameButton(button, "Main");
		NameStack.pop();
	}

	/**
	 * The first call creates the sync, and later calls return that same instance.
	 */
	private ButtonActionSync getAnnotationsContext() {
		if (annotationsContext == null) {
			annotationsContext = new ButtonActionSync();
		}
		return annotationsContext;
	}
	private ButtonActionSync getMeasurementsContext() {
		if (measurementsContext == null) {
			measurementsContext = new ButtonActionSync();
		}
		return measurementsContext;
	}
	private ButtonActionSync getAuxiliaryContext() {
		if (auxiliaryContext == null) {
			auxiliaryContext = new ButtonActionSync();
		}
		return auxiliaryContext;
	}
}
