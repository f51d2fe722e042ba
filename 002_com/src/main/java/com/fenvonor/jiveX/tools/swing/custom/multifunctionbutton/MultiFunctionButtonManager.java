package com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager class to get actual {@link VisusMultiFunctionButton} instances.
 */
public class MultiFunctionButtonManager
{
	/**
	 * Each group holds the registered button and the copies made of it. The first three groups
	 * also remember the action that was selected before the last toolbar deletion.
	 */
	private static VisusMultiFunctionButton measurementButton = null;
	private static List<VisusMultiFunctionButton> measurementButtonCopies = new ArrayList<VisusMultiFunctionButton>();
	private static String lastMeasurementButtonAction = null;

	private static VisusMultiFunctionButton measurementAuxiliaryButton = null;
	private static List<VisusMultiFunctionButton> measurementAuxiliaryButtonCopies = new ArrayList<VisusMultiFunctionButton>();
	private static String lastMeasurementAuxiliaryButtonAction = null;

	private static VisusMultiFunctionButton annotationButton = null;
	private static List<VisusMultiFunctionButton> annotationButtonCopies = new ArrayList<VisusMultiFunctionButton>();
	private static String lastAnnotationsButtonAction = null;

	private static VisusMultiFunctionButton imageMatrixButton = null;
	private static List<VisusMultiFunctionButton> imageMatrixButtonCopies = new ArrayList<VisusMultiFunctionButton>();
	/**
	 * The matrix buttons keep no last action, so their selection is never saved or restored.
	 */
	private static VisusMultiFunctionButton layoutMatrixButton = null;
	private static List<VisusMultiFunctionButton> layoutMatrixButtonCopies = new ArrayList<VisusMultiFunctionButton>();

	/**
	 * Default constructor.
	 */
	private MultiFunctionButtonManager()
	{
		// no instances
	}

	/**
	 * Create an respective copy of the multifunction button instance and returns
	 * it.
	 * 
	 * @param button
	 * @return the copy of the button or null if button is null
	 */
	public static VisusMultiFunctionButton createCopyOfMultiFunctionButton(
			VisusMultiFunctionButton button)
	{
		if (button == null)
		{
			return null;
		}

		// A new copy is always returned, even when the original is not a registered button. It is
		// tracked only if a matching group exists.
		VisusMultiFunctionButton multiFunctionButton = new VisusMultiFunctionButton(button);

		List<VisusMultiFunctionButton> buttonCopies = getButtonCopies(button);
		if (buttonCopies != null)
		{
			buttonCopies.add(multiFunctionButton);
		}

		return multiFunctionButton;
	}

	/**
	 * @param button
	 * @return the <code>List<VisusMultiFunctionButton></code> corresponding to
	 *         the specified button or null if no button of that type is known
	 */
	private static List<VisusMultiFunctionButton> getButtonCopies(
			VisusMultiFunctionButton button)
	{
		// A button is matched to its group by action command, so a copy of a copy lands in the
		// same list as the original's copies. A button without an action command is never tracked.
		String actionCommandKey = button.getActionCommand();
		if (actionCommandKey == null)
		{
			return null;
		}
		// The groups are checked in this order; if two registered buttons share an action command,
		// the earlier group wins.
		if (measurementButton != null
				&& actionCommandKey.equals(measurementButton.getActionCommand()))
		{
			return measurementButtonCopies;
		}
		else if (measurementAuxiliaryButton != null
				&& actionCommandKey.equals(measurementAuxiliaryButton.getActionCommand()))
		{
			return measurementAuxiliaryButtonCopies;
		}
		else if (annotationButton != null
				&& actionCommandKey.equals(annotationButton.getActionCommand()))
		{
			return annotationButtonCopies;
		}
		else if (imageMatrixButton != null
				&& actionCommandKey.equals(imageMatrixButton.getActionCommand()))
		{
			return imageMatrixButtonCopies;
		}
		else if (layoutMatrixButton != null
				&& actionCommandKey.equals(layoutMatrixButton.getActionCommand()))
		{
			return layoutMatrixButtonCopies;
		}
		return null;
	}

	/**
	 * Saves the current button actions and releases all toolbar buttons and
	 * their copies.
	 */
	public static void deleteToolbarButtons()
	{
		// Must run before the fields are cleared, because it reads the current action from the
		// registered buttons.
		saveMultiFunctionButtonStatus();

		measurementButton = null;
		// Copy lists are released together with their buttons and replaced by new empty lists.
		measurementButtonCopies = new ArrayList<VisusMultiFunctionButton>();

		measurementAuxiliaryButton = null;
		measurementAuxiliaryButtonCopies = new ArrayList<VisusMultiFunctionButton>();

		annotationButton = null;
		annotationButtonCopies = new ArrayList<VisusMultiFunctionButton>();

		imageMatrixButton = null;
		imageMatrixButtonCopies = new ArrayList<VisusMultiFunctionButton>();

		layoutMatrixButton = null;
		layoutMatrixButtonCopies = new ArrayList<VisusMultiFunctionButton>();
	}

	/**
	 * Saves the current used actions for the multifunction buttons.
	 */
	private static void saveMultiFunctionButtonStatus()
	{
		// Only the three buttons with a remembered action are saved. A missing button leaves its
		// previous last action unchanged.
		if (getMeasurementButton() != null)
		{
			setLastMeasurementButtonAction(getMeasurementButton().getActionButtonAction());
		}
		if (getMeasurementAuxiliaryButton() != null)
		{
			setLastMeasurementAuxiliaryButtonAction(getMeasurementAuxiliaryButton()
					.getActionButtonAction());
		}
		if (getAnnotationsButton() != null)
		{
			setLastAnnotationsButtonAction(getAnnotationsButton().getActionButtonAction());
		}
	}

	/**
	 * @return the annotationButton, null if not any
	 */
	public static VisusMultiFunctionButton getAnnotationsButton()
	{
		return annotationButton;
	}

	/**
	 * @param annotationButton
	 *            the annotationButton to set
	 */
	public static void setAnnotationsButton(VisusMultiFunctionButton annotationButton)
	{
		// The button must not be null. The last saved action is reapplied at once; it is null if
		// nothing has been saved yet.
		MultiFunctionButtonManager.annotationButton = annotationButton;

		// always restore the last action
		annotationButton.updateListSelection(getLastAnnotationsButtonAction());

	}

	/**
	 * @return the measurementAuxiliaryButton, null if not any
	 */
	public static VisusMultiFunctionButton getMeasurementAuxiliaryButton()
	{
		return measurementAuxiliaryButton;
	}

	/**
	 * @param measurementAuxiliaryButton
	 *            the measurementAuxiliaryButton to set
	 */
	public static void setMeasurementAuxiliaryButton(VisusMultiFunctionButton measurementAuxiliaryButton)
	{
		// Same rule as for the annotation button: the argument must not be null, and the saved
		// action is restored immediately.
		MultiFunctionButtonManager.measurementAuxiliaryButton = measurementAuxiliaryButton;

		// always restore the last action
		measurementAuxiliaryButton.updateListSelection(getLastMeasurementAuxiliaryButtonAction());

	}

	/**
	 * @return the measurementButton, null if not any
	 */
	public static VisusMultiFunctionButton getMeasurementButton()
	{
		return measurementButton;
	}

	/**
	 * @param measurementButton
	 *            the measurementButton to set
	 */
	public static void setMeasurementButton(VisusMultiFunctionButton measurementButton)
	{
		// Same rule: the argument must not be null, and the saved action is restored immediately.
		MultiFunctionButtonManager.measurementButton = measurementButton;

		// always restore the last action
		measurementButton.updateListSelection(getLastMeasurementButtonAction());
	}

	/**
	 * @param button
	 */
	public static void setImageMatrixButton(VisusMultiFunctionButton button)
	{
		// Unlike the other setters, this one restores no selection.
		imageMatrixButton = button;
	}

	/**
	 * @param button
	 */
	public static void setLayoutMatrixButton(VisusMultiFunctionButton button)
	{
		layoutMatrixButton = button;
	}

	/**
	 * @return the imageMatrixButton
	 */
	public static VisusMultiFunctionButton getImageMatrixButton()
	{
		return imageMatrixButton;
	}

	/**
	 * @return the layoutMatrixButton
	 */
	public static VisusMultiFunctionButton getLayoutMatrixButton()
	{
		return layoutMatrixButton;
	}

	/**
	 * Returns last selected multi function button action.
	 * 
	 * @return the action
	 */
	public static String getLastMeasurementButtonAction()
	{
		return lastMeasurementButtonAction;
	}

	/**
	 * @param lastAction
	 *            the action to set
	 */
	public static void setLastMeasurementButtonAction(String lastAction)
	{
		MultiFunctionButtonManager.lastMeasurementButtonAction = lastAction;
	}

	/**
	 * Returns last selected multi function button action.
	 * 
	 * @return the action
	 */
	public static String getLastMeasurementAuxiliaryButtonAction()
	{
		return lastMeasurementAuxiliaryButtonAction;
	}

	/**
	 * @param lastAction
	 *            the action to set
	 */
	public static void setLastMeasurementAuxiliaryButtonAction(String lastAction)
	{
		MultiFunctionButtonManager.lastMeasurementAuxiliaryButtonAction = lastAction;
	}

	/**
	 * Returns last selected multi function button action.
	 * 
	 * @return the action
	 */
	public static String getLastAnnotationsButtonAction()
	{
		return lastAnnotationsButtonAction;
	}

	/**
	 * @param lastAction
	 *            the action to set
	 */
	public static void setLastAnnotationsButtonAction(String lastAction)
	{
		MultiFunctionButtonManager.lastAnnotationsButtonAction = lastAction;
	}

}
