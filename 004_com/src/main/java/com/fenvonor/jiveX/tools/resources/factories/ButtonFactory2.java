/*
 * Builds Swing buttons for actions, choosing a concrete button class from a command or style
 * string. Multifunction buttons are picked by the action's command key, and MultiFunctionButton2
 * is used for any key not matched. Measurement, auxiliary measurement and annotation keys are each
 * registered with the tracker for their category, and that tracker is also handed to the button.
 * As a result, all buttons of one category made by the same factory instance share one
 * ButtonTracker. Trackers are created on first use by the private getters.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.util.List;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.tracking.ButtonTracker;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.custom.AnnotationKey;
import com.fenvonor.jiveX.tools.swing.custom.AuxiliaryMeasurementKey;
import com.fenvonor.jiveX.tools.swing.custom.MeasurementKey;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton2;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleImageMatrixButtonBase;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.ToggleSeriesMatrixLayoutButton;

public class ButtonFactory2 {


	/**
	 * One tracker per category, null until the matching getter first runs, so read them through
	 * the getters and not directly.
	 */
	ButtonTracker annotationsHelper;
	ButtonTracker measurementsHelper;
	ButtonTracker auxiliaryHelper;


	//
	// Factorys
	//

	/**
	 * Creates a Multifunction Button given the action and resources.
	 *
	 * @param action
	 * @param staticDrawables
	 * @param resources
	 * @param buttonConfig
	 * @return
	 */
	public AbstractButton createMultiFunctionButton(BaseAction action,
													List<String> staticDrawables, ResourceActionRegistry resources,
													MultiFunctionButton2.ButtonConfig buttonConfig) {
		// A null command key throws NullPointerException at the first equals call. The comparisons
		// are exact and case-sensitive.
		String command = action.getActionCommandKey();

        if (command.equals("CMD_MULTIFUNCTION_IMAGE_MATRIX")) {
            return new ToggleImageMatrixButtonBase(action, staticDrawables,
                    resources, buttonConfig);

        } else if (command.equals("CMD_MULTIFUNCTION_LAYOUT_MATRIX")) {
			return new ToggleSeriesMatrixLayoutButton(action, staticDrawables,
				resources, buttonConfig);

        } 
        /* all other cases */
        else {
            return new MultiFunctionButton2(action, staticDrawables,
                resources, buttonConfig);
        }
	}

	/**
	 * Creates a Button given the command and resources.
	 *
	 * @param style
	 * @param action
	 * @param staticDrawables
	 * @param resources
	 * @return the button, or null for an unknown command
	 */
	public AbstractButton createButton(String style,
			BaseAction action,
			List<String> staticDrawables,
			ResourceActionRegistry resources) {
		AbstractButton button = null;
        
		// A switch on a null String throws NullPointerException. Each case registers the new key
		// with its category tracker and then gives the key that same tracker, so each side refers
		// to the other.
		switch (style) {

		case "CMD_MEASUREMENTS": {
                MeasurementKey measurementKey = new MeasurementKey(resources, staticDrawables, action);
                getMeasurementsHelper().addButton(measurementKey);
                measurementKey.setTracker(getMeasurementsHelper());
			return measurementKey;
		}

        case "CMD_MEASUREMENTS_AUXILIARY": {
            AuxiliaryMeasurementKey button2 = new AuxiliaryMeasurementKey(resources, staticDrawables, action);

            getAuxiliaryHelper().addButton(button2);
            button2.setTracker(getAuxiliaryHelper());

			return button2;
        }

		case "CMD_ANNOTATIONS": {
                AnnotationKey annotationKey = new AnnotationKey(resources, staticDrawables, action);
                getAnnotationsHelper().addButton(annotationKey);
                annotationKey.setTracker(getAnnotationsHelper());
			return annotationKey;
		}

		}
			
		// Reached only when no case matched, so an unknown style returns null.
		return button;
}

	/**
	 * Lazy creation: the first call makes the tracker and later calls return the same instance,
	 * which lets every annotation key from this factory share it.
	 */
	private ButtonTracker getAnnotationsHelper()
	{
		if (annotationsHelper == null)
		{
			annotationsHelper = new ButtonTracker();
		}
		return annotationsHelper;
	}

	private ButtonTracker getMeasurementsHelper()
	{
		if (measurementsHelper == null)
		{
			measurementsHelper = new ButtonTracker();
		}
		return measurementsHelper;
	}

    private ButtonTracker getAuxiliaryHelper() {
        if (auxiliaryHelper == null) {
            auxiliaryHelper = new ButtonTracker();
        }
        return auxiliaryHelper;
    }



}
