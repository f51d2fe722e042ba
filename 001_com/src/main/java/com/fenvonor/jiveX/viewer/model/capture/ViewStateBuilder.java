package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModelRegistry;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills the image fusion information of a {@link ViewState} and its {@link ImageState}s.
 */
class ViewStateBuilder
{
   
   private ViewStateBuilder()
   {
   }

   /**
    * Populate the fusion information for the given image collection if its first image has a flag or extra data.
    */
   static void populateState(ImageFusionModelRegistry registry, ImageCollection imageCollection, ViewState viewState, ImageState imageState)
   {
      // Without the basic feature licence, no fusion information is written.
      if (!LicenseManager.getInstance().isBasicViewerAllowed())
      {
         return;
      }
      
      // Only the first image decides. A flag takes precedence over extra data.
      DicomImage image = imageCollection.getImage(0);
      boolean hasFlag = image.isHasFlag();
      boolean hasExtra = image.isHasExtra();
      if (hasFlag)
      {
         // Display flags as fusion images presets:
         populateFusionState(viewState, imageState, registry.getModel(imageCollection.getSeriesInstanceUID()));
      }
      else if (hasExtra)
      {
         // Display extras as fusion images presets:
         String seriesUid = image.getSeriesUid();
         // Volume-rendered series are keyed in the registry by their volume series label instead
         // of the series label.
         if (image.getImageStateModel().getDicomInformation().isVRT())
         {
            // Special treatment for volume rendered series:
            seriesUid = MPRUtilities.getVolumeRenderState(image).getVolume().getSeriesId();
         }
         populateFusionState(viewState, imageState, registry.getModel(seriesUid));
      }
   }

   /**
    * Populate the information about the {@link FusionLayer fusion layers}.
    */
   private static void populateFusionState(ViewState viewState, ImageState imageState, ImageFusionModel imageFusionModel)
   {
      // The pane itself is hidden; it only carries the fusion source series, target image and
      // settings.
      imageState.setHidden(true);
      imageState.setSource(imageFusionModel.getSeries().getSeriesInstanceUID());
      imageState.setTarget(imageFusionModel.getSeries().getImage(0).getSopInstanceUid());
      imageState.setFusionSettings(imageFusionModel.getSelection());

      List<LayerModel> layers = imageFusionModel.getUnmodifiableLayers();
      ArrayList<List<FusionLayer>> layerGroups = new ArrayList<>(layers.size());
      layers.forEach(layer ->
      {
         ImageReference imageReference = new ImageReference(layer.getConfig().getSeries().getImage(0), false);
         // Each layer's series is added to the selected images at most once, matched by series
         // UID. Because referSop is false, these are series-level references.
         if (isNewSeries(viewState.getSelectedImages(), layer.getConfig()))
         {
            viewState.getSelectedImages().add(imageReference);
         }
         
         // One group per layer, kept in layer order.
         layerGroups.add(collapseSameItems(layer.getLayers()));
      });
      
      imageState.setFusionLayers(imageFusionModel.getLayerConfigs());
      imageState.setLayerGroups(layerGroups);
   }

   private static boolean isNewSeries(List<ImageReference> currentImages, ImageLayerConfig config)
   {
      return currentImages.stream().noneMatch(image -> image.seriesInstanceUID.equals(config.getSeriesUid()));
   }
   
   /**
    * If all given {@link FusionLayer fusion layers} are the same as the first one,
    * the list is reduced to only keep the first item.
    */
   private static List<FusionLayer> collapseSameItems(List<FusionLayer> fusionLayers)
   {
      // An empty list is returned as is. A collapsed list comes from Arrays.asList and has a fixed
      // size.
      if (!fusionLayers.isEmpty())
      {
         FusionLayer first = fusionLayers.get(0);
         if (fusionLayers.stream().allMatch(fusionLayer -> fusionLayer.isSameAs(first)))
         {
            return Arrays.asList(first);
         }
      }
      
      return fusionLayers;
   }
}
