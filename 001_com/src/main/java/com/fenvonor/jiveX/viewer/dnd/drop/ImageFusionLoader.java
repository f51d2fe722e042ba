/*
 * Fuses the images shown in two viewing sections by firing image-fusion actions looked up by name
 * in the fusion resource registry. It takes the first viewport image of the first section and the
 * focused image of the second. For a tomosynthesis series it adds one shifted layer to the second
 * section. Otherwise it creates a fusion in the first section with a base layer and a shifted
 * overlay layer. Validation failures arrive as ImageFusionDataInvalidException, which fuseSeries
 * turns into a message and a switch-back of one-time fusion mode.
 */
package com.fenvonor.jiveX.viewer.dnd.drop;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.annotation.ImageEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionSettings;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionValidator;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionDataInvalidException;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.LutMode;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.AddLayerEvent;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.CreateLayerEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

class ImageFusionLoader
{
	/** The Constant LOGGER for ImageFusionLoader. */
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.ImageFusion");

	/**
	 * Loaded once for the class and used to look up every fusion command by name.
	 */
	private static ResourceActionRegistry fusionResources = ResourceManager.getRegistry(ResourcePath.VB_FUSION);
	private ComponentMessenger owner;

	ImageFusionLoader(ComponentMessenger owner)
	{
		this.owner = owner;
	}

	/**
	 * Evaluates the image references of both panels and fuses them.
	 */
	void fuseSeries(ViewingSectionModel primarySeries, ViewingSectionModel secondarySeries)
	{
		// The finally block always refocuses viewport 0 of the first section and clears its viewer
		// event, on success or failure. Exceptions other than ImageFusionDataInvalidException
		// propagate after it.
		try
		{
			doFusion(primarySeries, secondarySeries);
		}
		catch (ImageFusionDataInvalidException exception)
		{
			LOGGER.error(exception);
			owner.showMessage(exception.getLocalizedMessage());
			createSwitchBackAction().run();
		}
		finally
		{
			primarySeries.focusViewport(0);
			primarySeries.getViewerModel().getViewport().setEvent((ImageEvent) null);
		}
	}

	private void doFusion(ViewingSectionModel primarySeries, ViewingSectionModel secondarySeries) throws ImageFusionDataInvalidException
	{
		// secondaryImage comes from the first section's first viewport that has an image, and
		// primaryImage from the second section's focused viewport. Either lookup throws if no such
		// image exists.
		DicomImage secondaryImage = getSecondaryImage(primarySeries);
		Series secondarySerie = secondaryImage.getSeries();
		DicomImage primaryImage = getPrimaryImage(secondarySeries);

		// The series of the first section's image selects the path.
		if (secondarySerie.getImageCollection().isTomosynthesis())
		{
			addSingleLayer(secondarySeries, secondaryImage, primaryImage);
		}
		else
		{
			createFusionLayers(primarySeries, secondarySeries, secondaryImage, primaryImage);
		}
	}

	private void addSingleLayer(ViewingSectionModel secondarySeries, DicomImage secondaryImage, DicomImage primaryImage) throws ImageFusionDataInvalidException
	{
		Series baseSerie = secondaryImage.getSeries();
		Series secondarySerie = primaryImage.getSeries();
		FusionValidator.validateSeriesPair(baseSerie, secondarySerie);

		// The shift is the other image's index minus the base image's index. For example, base
		// index 4 and other index 10 give a shift of 6.
		int baseIndex = baseSerie.getIndexOf(secondaryImage.getImageStateModel().getDicomInformation());
		ImageLayerConfig newLayer = ImageLayerConfig.ofSeriesWithShift(secondarySerie, secondarySerie.getIndexOf(primaryImage.getImageStateModel().getDicomInformation()) - baseIndex);
		AddLayerEvent event = new AddLayerEvent(secondarySeries, baseSerie, newLayer, createSwitchBackAction());
		fusionResources.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(event);
	}

	private void createFusionLayers(ViewingSectionModel primarySeries, ViewingSectionModel secondarySeries, DicomImage secondaryImage, DicomImage primaryImage)
			throws ImageFusionDataInvalidException
	{
		Series basePanelSeries = secondaryImage.getSeries();
		Series fusionBaseSeries = primaryImage.getSeries();
		// All three checks run before CMD_IMAGEFUSION_CREATE fires, so a validation failure leaves
		// no fusion created. The second call checks the base series against itself.
		FusionValidator.validateSeries(basePanelSeries);
		FusionValidator.validateSeriesPair(basePanelSeries, basePanelSeries);
		FusionValidator.validateSeriesPair(basePanelSeries, fusionBaseSeries);

		// The create event carries the index of the displayed base image within its series.
		CreateLayerEvent event = new CreateLayerEvent(primarySeries, basePanelSeries, basePanelSeries.getIndexOf(secondaryImage.getImageStateModel().getDicomInformation()));
		fusionResources.getAction("CMD_IMAGEFUSION_CREATE").actionPerformed(event);

		// add the base layers first
		ImageLayerConfig newLayer = ImageLayerConfig.ofSeries(basePanelSeries);
		// When both images come from the very same Series object, alignment is turned off for the
		// layer.
		disableIfSame(basePanelSeries, fusionBaseSeries, newLayer);
		AddLayerEvent baseEvent = new AddLayerEvent(primarySeries, newLayer, createSwitchBackAction());
		fusionResources.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(baseEvent);

		// then add the overlay layer, shifted relative to the base image index
		int baseIndex = basePanelSeries.getIndexOf(secondaryImage.getImageStateModel().getDicomInformation());
		// Same shift rule as addSingleLayer. With the same series and the same image, the shift is
		// 0.
		newLayer = ImageLayerConfig.ofSeriesWithShift(fusionBaseSeries, fusionBaseSeries.getIndexOf(primaryImage.getImageStateModel().getDicomInformation()) - baseIndex);
		disableIfSame(basePanelSeries, fusionBaseSeries, newLayer);
		// The overlay event targets primarySeries, like the create and base-layer events.
		AddLayerEvent fusionEvent = new AddLayerEvent(primarySeries, newLayer, createSwitchBackAction());
		fusionResources.getAction("CMD_IMAGEFUSION_ADD_LAYER").actionPerformed(fusionEvent);

	}

	private void disableIfSame(Series basePanelSeries, Series fusionBaseSeries, ImageLayerConfig newLayer)
	{
		// Compares by identity, not equals(), so two equal but distinct Series objects still keep
		// alignment.
		if (basePanelSeries == fusionBaseSeries)
		{
			newLayer.setAlign(false);
		}
	}

	/**
	 * Throws when the section has no focused viewport or that viewport shows no image.
	 */
	private DicomImage getPrimaryImage(ViewingSectionModel targetPanel) throws ImageFusionDataInvalidException
	{
		ImageViewportModel targetViewport = targetPanel.getFocusedViewportModel();
		if (targetViewport == null || targetViewport.getDicomInformation() == null)
		{
			throw FusionValidator.createNoImageException();
		}
		return targetViewport.getDicomInformation();
	}

	private DicomImage getSecondaryImage(ViewingSectionModel primarySeriesSource) throws ImageFusionDataInvalidException
	{
		ImageViewportModel sourceViewport = primarySeriesSource.getFirstViewportModelWithImage();
		if (sourceViewport == null || sourceViewport.getDicomInformation() == null)
		{
			throw FusionValidator.createNoImageException();
		}
		return sourceViewport.getDicomInformation();
	}

	/**
	 * Each call returns a new Runnable. It is passed to add-layer events and also run directly on
	 * failure. It acts only in ONETIME LUT mode, where it deselects the fusion switch action and
	 * sets the mode to OFF; in any other mode it does nothing.
	 */
	private Runnable createSwitchBackAction()
	{
		return () -> {
			// switch a one-time fusion mode back off
			if ((LutMode.ONETIME).equals(FusionSettings.getLutMode()))
			{
				fusionResources.getAction("CMD_IMAGEFUSION_SWITCH").setSelected(false);
				FusionSettings.setLutMode(LutMode.OFF);
			}
		};
	}

}
