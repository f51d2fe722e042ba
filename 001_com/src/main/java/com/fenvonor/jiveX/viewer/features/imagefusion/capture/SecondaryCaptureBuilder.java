/*
 * Builds secondary capture images for image fusion from a context series and then fills them with
 * overlay layers. createFusionSeries runs first: it makes a derived "SC" series holding one copy
 * of each context image, backed by a new LayerStack, and returns an ImageFusionModel that holds
 * the series and those stacks. applyFusion is then called for each overlay layer config: it turns
 * every image of that layer's series into a FusionLayer (opacity, LUT, geometry, display state)
 * and adds the list to the model. Each copied image gets RGB 8-bit DICOM attributes and derivation
 * metadata so that it reads as a derived secondary capture.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.capture;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.macro.DerivationImageMacro;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.jiveX.viewer.features.imagefusion.FusionLayer;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerGeometry;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerStack;
import com.fenvonor.jiveX.viewer.features.imagefusion.resample.ResampledPixelData;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SecondaryCaptureBuilder {

   public ImageFusionModel createFusionSeries(Series context, String fileUID, String sopInstanceUID, int sequenceNumber) {
      return buildFusionSeries(context, fileUID, sopInstanceUID, sequenceNumber);
   }

   /**
    * Clears alignment first, because createFusionImages reads isAlign() when it builds each
    * layer's geometry.
    */
   public void applyFusion(ImageFusionModel fusionModel, ImageStateTable displayParser, ImageLayerConfig layerConfig) {
      clearPendingFlag(fusionModel, layerConfig);
      List<FusionLayer> layers = createFusionImages(displayParser, layerConfig);
      fusionModel.addLayer(layerConfig, layers);
   }

   /**
    * Each loop index gets its own LayerStack, and the same stack goes both to the model's list and
    * into that image's pixel data, so the model list and the images match by index.
    */
   private ImageFusionModel buildFusionSeries(Series context, String sopClassUID, String sopInstanceUID, int sequenceNumber) {
      List<LayerStack> layerList = new ArrayList<>();
      Series fusionSeries = createDerivedSeries(context, sopClassUID);
      fusionSeries.setSequenceNumber(sequenceNumber);
      for (int imageIndex = 0; imageIndex < context.size(); imageIndex++) {
         DicomImage source = context.getImage(imageIndex);
         LayerStack layerStack = new LayerStack();
         layerList.add(layerStack);
         DicomImage fusionImage = createFusionInstance(fusionSeries, source, layerStack, makeSeriesName(sopInstanceUID, imageIndex));
         fusionSeries.insertImage(fusionImage.getImageStateModel().getDicomInformation());
      }
      return new ImageFusionModel(fusionSeries, layerList);
   }

   private void clearPendingFlag(ImageFusionModel fusionModel, ImageLayerConfig layerConfig) {
      // Alignment is turned off for a layer whose series UID the model already holds.
      if (fusionModel.hasSeries(layerConfig.getSeriesUid()))
         layerConfig.setAlign(false);
   }

   /**
    * Creates one FusionLayer per image of the layer's series, each with its own PseudoColorLUT and
    * the shared opacity.
    */
   private List<FusionLayer> createFusionImages(ImageStateTable displayParser, ImageLayerConfig layerConfig) {
      Series series = layerConfig.getSeries();
      List<FusionLayer> result = new ArrayList<>();
      for (int i = 0; i < series.size(); i++) {
         DicomImage dicomImage = series.getImage(i);
         // Geometry uses the image's base pixel view size and image plane, together with the align
         // flag set earlier.
         LayerGeometry geometry = createGeometry(dicomImage, layerConfig.isAlign());
         ImageState src = resolveAttributes(dicomImage, displayParser);
         result.add(new FusionLayer(layerConfig.getOpacity(),
               new PseudoColorLUT(layerConfig.getLutType()), geometry, src));
      }
      return result;
   }

   /**
    * The second argument is passed unchanged to the Series constructor. The derived series keeps
    * the study of the source series and takes its base series UID.
    */
   private Series createDerivedSeries(Series sourceSeries, String isrNr) {
      Series derived = new Series(sourceSeries.getStudy(), isrNr);
      derived.setModality("SC");
      derived.setSeriesUid(sourceSeries.getBaseSeriesUid());
      return derived;
   }

   private String makeSeriesName(String sopInstanceUID, int imageIndex) {
      // Plain concatenation, with no separator: "1.2.3" and index 4 give "1.2.34".
      return sopInstanceUID + imageIndex;
   }

   private DicomImage createFusionInstance(Series fusionSeries, DicomImage source, LayerStack stack,
                                           String seriesDescription) {
      // The duplicate returned by duplicate() gets new pixel data, so the source image's own
      // PixelDataState object is not re-pointed.
      final PixelDataState pixelDataState = source.getBaseState().getPixelDataState().duplicate();
      // The stack holds one entry per view pixel: a 512x512 view gives 262144.
      stack.setSize(pixelDataState.getViewHeight() * pixelDataState.getViewWidth());
      pixelDataState.setPixelData(new ResampledPixelData(stack, short[].class));
      final DicomImage dicomImage = source.copy();
      // Base state and current state both get the same pixel state and the same display values, so
      // whichever state is used later renders the resampled stack.
      dicomImage.getBaseState().setSeries(dicomImage);
      dicomImage.getImageState().setSeries(dicomImage);
      dicomImage.getBaseState().setPixelDataState(pixelDataState);
      dicomImage.getImageState().setPixelDataState(pixelDataState);
      dicomImage.derived = true;
      dicomImage.getImageStateModel().getDicomInformation().setFusion(true);
      dicomImage.seriesDescription = "Image Fusion";
      dicomImage.getImageStateModel().getDicomInformation().series = fusionSeries;
      dicomImage.modality = fusionSeries.getModality();
      dicomImage.seriesInstanceUid = fusionSeries.getSeriesInstanceUID();
      // Secondary Capture Image Storage
      dicomImage.sopClassUid = "1.2.840.10008.5.1.4.1.1.7";
      dicomImage.rgb = true;
      dicomImage.getImageStateModel().getDicomInformation().setDicomWindowPresets(new DicomWindow[0]);

      // Values are fixed to 0–255, with a window of center 128 and width 256, and the modality LUT
      // is cleared; stored pixel values are therefore used directly as display values.
      dicomImage.getBaseState().getDicomImage().setPixelRange(new PixelRange(0, 255));
      dicomImage.getImageState().getDicomImage().setPixelRange(new PixelRange(0, 255));

      dicomImage.getBaseState().getDicomImage().setWindow(new DicomWindow(128d, 256d));
      dicomImage.getImageState().getDicomImage().setWindow(new DicomWindow(128d, 256d));

      dicomImage.getBaseState().getDicomImage().setModalityLut(null);
      dicomImage.getImageState().getDicomImage().setModalityLut(null);
      // This replaces the earlier "Image Fusion" value, so the image keeps the per-image name
      // built by makeSeriesName.
      dicomImage.seriesDescription = seriesDescription;
      dicomImage.instanceNumber = source.instanceNumber;
      dicomImage.getImageStateModel().getDicomInformation().setDicomPreview(null);
      try {
         applyDicomAttributes(dicomImage);
      } catch (InvalidDataException e) {
         // The checked InvalidDataException is rethrown unchecked, so createFusionSeries declares
         // no checked exception.
         throw new IllegalStateException(e);
      }
      return dicomImage;
   }

   private void applyDicomAttributes(DicomImage image) throws InvalidDataException {
      // One timestamp serves the series, content and acquisition date and time, so all of them
      // show the same instant.
      Date curDate = Calendar.getInstance().getTime();
      final DicomObject object = image.getDicomObject();
      final SOPCommonModule sopCommonModule = object.getSOPCommonModule();
      sopCommonModule.setSOPInstanceUID(image.getSopInstanceUid());
      sopCommonModule.setSOPClassUID(image.sopClassUid);
      ImageModule imageModule = object.getImageModule();
      // Describes 3-sample, non-planar RGB with 8 bits allocated and stored, an unsigned
      // representation and a 0–255 range, matching the pixel range set on the image states.
      imageModule.setPlanarConfiguration(false);
      imageModule.setSamplesPerPixel(3);
      imageModule.setPhotometricInterpretation("RGB");
      imageModule.setBitsAllocated(8);
      imageModule.setBitsStored(8);
      imageModule.setHighBit(7);
      imageModule.setPixelRepresentation(false);
      imageModule.setSmallestPixelValue(0);
      imageModule.setLargestPixelValue(255);
      // Source window and rescale tags are removed because they would not fit the RGB values; one
      // 128/255 preset is written in place of the window tags.
      imageModule.removeDicomElement(BaseDicomTagNames.TAG_windowCenter);
      imageModule.removeDicomElement(BaseDicomTagNames.TAG_windowWidth);
      imageModule.setWindowLevelPresets(new DicomWindow(128d, 255d));
      imageModule.removeDicomElement(BaseDicomTagNames.TAG_rescaleIntercept);
      imageModule.removeDicomElement(BaseDicomTagNames.TAG_rescaleSlope);
      imageModule.removeDicomElement(BaseDicomTagNames.TAG_rescaleType);

      SeriesModule seriesModule = object.getSeriesModule();
      seriesModule.setModality(image.modality);
      seriesModule.setSeriesInstanceUID(image.seriesInstanceUid);
      seriesModule.setSeriesNumber(Integer.MAX_VALUE);
      seriesModule.setSeriesDate(curDate);
      seriesModule.setSeriesTime(curDate);
      seriesModule.setSeriesDescription(image.seriesDescription);

      GeneralEquipmentModule equipmentModule = object.getEquipmentModule();
      equipmentModule.setVISUSEquipment();
      equipmentModule.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_conversionType, "WSD"));
      equipmentModule.insertDicomElement(new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceManufacturer, "Acme Imaging Systems AG - Germany"));
      equipmentModule.insertDicomElement(new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceManufacturerModelName, "JiveX Communication Server"));
      equipmentModule.insertDicomElement(new LongString(BaseDicomTagNames.TAG_secondaryCaptureDeviceSoftwareVersions, ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION")));

      // An existing Image Type is changed in place, which needs at least two values. Otherwise a
      // new two-value element is added through the series module.
      if (object.existsDicomElement(BaseDicomTagNames.TAG_imageType)) {
         DicomElement imageType = object.getDicomElement(BaseDicomTagNames.TAG_imageType);
         String[] imageTypes = imageType.getValues();
         imageTypes[0] = "DERIVED";
         imageTypes[1] = "SECONDARY";
         imageType.setElementObjects(imageTypes);
         object.insertDicomElement(imageType);
      } else {
         object.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[]{"DERIVED", "SECONDARY"}));
      }

      DerivationImageMacro derivationImage = new DerivationImageMacro();
      derivationImage.setDerivationCode(new DicomCode("123108", "Multispectral Processing", "DCM"));
      derivationImage.setDerivationDescription("IMAGE FUSION");
      // Adds one derivation item with a coded reason and the text "IMAGE FUSION" to the derivation
      // sequence.
      object.getSeriesModule().getDerivationImageSequence().insertItem(derivationImage);

      object.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, curDate));
      object.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime, curDate));

      object.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_acquisitionDate, curDate));
      object.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_acquisitionTime, curDate));

      // Only the separate acquisition date and time elements set above are kept.
      object.removeDicomElement(BaseDicomTagNames.TAG_acquisitionDateTime);
   }

   /**
    * Picks the display state in this order: the table's entry for the image, then the current
    * state if the image has pixel data, then the base state. A null table goes straight to that
    * fallback.
    */
   private ImageState resolveAttributes(DicomImage dicomImage, ImageStateTable diParser) {
      ImageState imageState = null;
      if (diParser != null)
         imageState = diParser.getState(dicomImage);
      if (imageState == null) {
         if (dicomImage.hasPixelData())
            imageState = dicomImage.getImageState();
         else
            imageState = dicomImage.getBaseState();
      }
      // A new ImageState is built from the chosen state, so each FusionLayer holds its own object.
      return new ImageState(imageState);
   }

   private LayerGeometry createGeometry(DicomImage dicomImage, boolean align) {
      ImagePlane ip = dicomImage.getImagePlane();
      PixelDataState pixelDataState = dicomImage.getBaseState().getPixelDataState();
      return new LayerGeometry(
            new Dimension(pixelDataState.getViewWidth(),
                  pixelDataState.getViewHeight()), ip, align);
   }
}
