/*
 * Holds the sharpen amount, sharpen radius and CLAHE clip limit as integer slider models:
 * hundredths for sharpen and tenths for the clip limit. It converts between those integers and the
 * real values passed to the FunctionHandler. Any slider change pushes the new value to the handler
 * and switches the active filter to the one that slider belongs to. setFilterMode keeps the
 * CMD_SHARPEN and CMD_CLAHE check actions consistent with the current mode and forwards mode
 * changes to the handler.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.ResetManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeneralPanelSubPanelModel
	{
	/**
	 * Function host that supplies both the FunctionHandler and the ResetManager; handler lookups
	 * go through it on each call.
	 */
	private FunctionHost2 actions;
	private DefaultBoundedRangeModel sharpenAmountModel;
	private DefaultBoundedRangeModel sharpenRadiusModel;
	private DefaultBoundedRangeModel claheClipLimitModel;

	protected static final Logger logger = LoggerFactory.getInstance("jx.vb.function.generalpaneltab.generalpanelsubpanelmodel");

	public GeneralPanelSubPanelModel(FunctionHost2 actions)
		{

		this.actions = actions;
		// The arguments are value, extent, min and max. The constructor throws
		// IllegalArgumentException unless min <= value and value + extent <= max.
		// The slider runs from 10 to 90, giving an amount between 0.10 and 0.90, the range the
		// unsharp mask accepts. The initial 80 gives 0.80.
		sharpenAmountModel = new DefaultBoundedRangeModel(80, 0, 10, 90);
		sharpenAmountModel.addChangeListener(new ChangeListener()
			{
				// Starts at 0, which is below the slider's minimum of 10, so the first real change
				// always pushes a value.
				private int lastValue = 0;

				@Override
				public void stateChanged(ChangeEvent ev)
					{
					int newValue = sharpenAmountModel.getValue();
					if (lastValue != newValue)
						{
						lastValue = newValue;

						//Update Sharpness. Model holds values in percentage. Need to be converted.
						setSharpenAmount((double)(newValue) * 0.01);
						}

					// Moving this slider turns sharpening on even if CLAHE or no filter was
					// active.
					if (filterMode != 1)
						{
						setFilterMode(1, true);
						}
					}
			});

		// Initial 50 gives a radius of 0.50; the minimum of 1 gives 0.01.
		sharpenRadiusModel = new DefaultBoundedRangeModel(50, 0, 1, ViewerConstants.MAX_SHARPEN_RADIUS);
		sharpenRadiusModel.addChangeListener(new ChangeListener()
			{
				private int lastValue = 0;

				@Override
				public void stateChanged(ChangeEvent ev)
					{
					int newValue = sharpenRadiusModel.getValue();
					if (lastValue != newValue)
						{
						lastValue = newValue;

						//Update Sharpness. Model holds values in percentage. Need to be converted.
						setSharpenRadius((double)(newValue) * 0.01);
						}

					if (filterMode != 1)
						{
						setFilterMode(1, true);
						}
					}
			});

		// Initial 20 gives a clip limit of 2.0; the minimum of 11 gives 1.1.
		claheClipLimitModel = new DefaultBoundedRangeModel(20, 0, 11, ViewerConstants.MAX_CLAHE_CLIP_LIMIT);
		claheClipLimitModel.addChangeListener(new ChangeListener()
			{
				private int lastValue = 0;

				@Override
				public void stateChanged(ChangeEvent ev)
					{
					int newValue = claheClipLimitModel.getValue();
					if (lastValue != newValue)
						{
						lastValue = newValue;

						//Update the clip limit. Model holds values in tenths. Need to be converted.
						setClaheClipLimit((float)(newValue) * 0.1f);
						}

					// Moving the clip-limit slider switches to CLAHE, mode 2.
					if (filterMode != 2)
						{
						setFilterMode(2, true);
						}

					}
			});
		}


	public ResetManager getPanelState()
		{
		return actions.getResetManager();
		}

	public DefaultBoundedRangeModel getSharpenAmountModel()
		{
		return sharpenAmountModel;
		}

	public DefaultBoundedRangeModel getSharpenRadiusModel()
		{
		return sharpenRadiusModel;
		}

	public void setSharpenAmount(double amount)
		{
		// Rounding keeps floating error from dropping a step: 0.29 / 0.01 is 28.999999999999996,
		// which rounds to 29 where a cast would give 28. setValue also clamps to the range, so
		// 0.05 leaves the slider at 10, while the handler gets 0.05 as passed.
		sharpenAmountModel.setValue((int) Math.round(amount / 0.01));
		actions.getFunctionHandler().setSharpenParameters(amount, getSharpenRadius());
		}

	public double getSharpenAmount()
		{
		return ((double) sharpenAmountModel.getValue()) * 0.01;
		}

	public void setSharpenRadius(double radius)
		{
		// Same conversion as the amount, e.g. 0.5 becomes 50. The handler gets the radius as
		// passed, together with the amount read back from its slider.
		sharpenRadiusModel.setValue((int) Math.round(radius / 0.01));

		//Update Sharpness.
		actions.getFunctionHandler().setSharpenParameters(getSharpenAmount(), radius);
		}

	public double getSharpenRadius()
		{
		return ((double) sharpenRadiusModel.getValue()) * 0.01;
		}

	public float getClaheClipLimit()
		{
		return ((float) claheClipLimitModel.getValue()) * 0.1f;
		}

	public void setClaheClipLimit(float limit)
		{
		// Math.round on a float returns an int, e.g. 2.0f / 0.1f is 20.
		claheClipLimitModel.setValue(Math.round(limit / 0.1f));

		//Update the clip limit.
		actions.getFunctionHandler().setClaheClipLimit(limit);
		}

	public DefaultBoundedRangeModel getClaheClipLimitModel()
		{
		return claheClipLimitModel;
		}

	/**
	 * Checks CMD_SHARPEN only for mode 1 and CMD_CLAHE only for mode 2, so mode 0 clears both. A
	 * missing action or an exception is only logged, and the filter state below is still updated.
	 */
	public void setFilterMode(int mode, boolean changeSelected)
		{
		try
			{
			BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).getAction("CMD_SHARPEN");
			if (action != null)
				{
				if (mode == 1)
					action.setSelected3(true);
				else
					action.setSelected3(false);
				}
			else
				{
				logger.error("action CMD_SHARPEN is null!");
				}

			action = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).getAction("CMD_CLAHE");
			if (action != null)
				{
				if (mode == 2)
					action.setSelected3(true);
				else
					action.setSelected3(false);
				}
			else
				{
				logger.error("action CMD_CLAHE is null!");
				}

			}
		catch (Exception e)
			{
			logger.error("setImageFilterMode() failed:" + e, e);
			}

		// The handler is told about the mode only when it changes. filterMode starts at 0, so a
		// first call with 0 forwards nothing.
		if (mode != filterMode)
			actions.getFunctionHandler().setFilterMode(mode, changeSelected);


		filterMode = mode;

		// The current parameters are pushed again on every call with mode 1 or 2, even when the
		// mode is unchanged.
		if (mode == 2)
			actions.getFunctionHandler().setClaheClipLimit(getClaheClipLimit());

		if (mode == 1)
			actions.getFunctionHandler().setSharpenParameters(getSharpenAmount(), getSharpenRadius());
		}

	public void setSharpenValues(double sradius, double samount)
		{
		// Setting a model to a new value fires its listener, which forwards the converted value to
		// the handler and switches the filter to sharpen.
		sharpenRadiusModel.setValue((int) Math.round(sradius / 0.01)); //values in slider are in percentage
		sharpenAmountModel.setValue((int) Math.round(samount / 0.01)); //values in slider are in percentage
		}


	public int getFilterMode()
		{
		return filterMode;
		}

	public void resetRanges()
		{
		// Restores the constructor's ranges and initial values for both sharpen sliders. A change
		// fires the listeners as usual; the clip-limit model is left as it is.
		sharpenAmountModel.setRangeProperties(80, 0, 10, 90, true);
		sharpenRadiusModel.setRangeProperties(50, 0, 1, ViewerConstants.MAX_SHARPEN_RADIUS, true);
		}

	/**
	 * Current filter code (0 none, 1 sharpen, 2 CLAHE); Java's default makes it 0 until
	 * setFilterMode is called.
	 */
	private int filterMode;

	public FunctionHandler getFunction()
		{
		return actions.getFunctionHandler();
		}

	/**
	 * Toggles ten of the registered actions; CMD_RESET_POPUP and the two multifunction actions are
	 * left as they are.
	 */
	public void setActionsEnabled(boolean enabled)
		{
		ResourceActionRegistry bundle = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
		bundle.getAction("CMD_RESET").setEnabled(enabled);
		bundle.getAction("CMD_INVERT").setEnabled(enabled);
		bundle.getAction("CMD_SHARPEN").setEnabled(enabled);
		bundle.getAction("CMD_SHARPEN_POPUP").setEnabled(enabled);
		bundle.getAction("CMD_CLAHE_POPUP").setEnabled(enabled);
		bundle.getAction("CMD_CLAHE").setEnabled(enabled);
		bundle.getAction("CMD_LEFT").setEnabled(enabled);
		bundle.getAction("CMD_RIGHT").setEnabled(enabled);
		bundle.getAction("CMD_FLIPVERT").setEnabled(enabled);
		bundle.getAction("CMD_FLIPHORZ").setEnabled(enabled);
		}
	}
