package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;

/**
 * A UID triple plus labels and render flags, so that a captured image can be rebuilt later through
 * toDicomImage.
 */
public class ImageReference extends UIDTriple
{
   public String imageLabel = null;

   public String seriesLabel = null;

   public int viewMode = 9;

   public int frameIndex = -1;

   private boolean hasPresentation = false;

   /**
    * True if the image contains volume rendered data.
    */
   private boolean volumeRendered = false;

   /**
    * True if the image is a curved MPR image.
    */
   private boolean featureImage = false;

   /**
    * Stores the Mode used to render the volume rendered image.
    */
   private int renderMode = -1;

   private int slabThickness = -1;

   /**
    * Title of the rendered volume.
    */
   private String volumeTitle = null;

   /**
    * True if the image has a flag associated with it.
    */
   private boolean hasFlag = false;

   /**
    * True if the image has extra data associated with it.
    */
   private boolean hasExtra = false;

   /**
    * Creates a new {@link ImageReference} with the server it originates from.
    */
   public ImageReference(String studyInstanceUid, String seriesInstanceUid, String sopInstanceUid, String originJiveXServer)
   {
      // Unlike the other constructors, this one leaves imageLabel and seriesLabel null.
      super(studyInstanceUid, seriesInstanceUid, sopInstanceUid);

      this.originJiveXServer = originJiveXServer;
   }

   /**
    * Creates a new {@link ImageReference} whose labels are the series and SOP Instance UIDs.
    */
   public ImageReference(String studyInstanceUID, String seriesInstanceUID, String sopInstanceUID)
   {
      super(studyInstanceUID, seriesInstanceUID, sopInstanceUID);
      imageLabel = sopInstanceUID;
      seriesLabel = seriesInstanceUID;
   }

   /**
    * Creates a new {@link ImageReference} for a series reference.
    * @param studyInstanceUID
    * @param seriesInstanceUID the series Instance UID.
    */
   public ImageReference(String studyInstanceUID, String seriesInstanceUID)
   {
      super(studyInstanceUID, seriesInstanceUID);
      seriesLabel = seriesInstanceUID;
   }

   /**
    * Create a reference for a {@link DicomImage}.
    *
    * @param image
    *           the {@link DicomImage} for which a reference should be returned.
    * @param referSop
    *           should the reference point to the SOP Instance UID of that
    *           object.
    */
   public ImageReference(DicomImage image, boolean referSop)
   {
      // The SOP Instance UID stays unset unless referSop is true, so the default is a series-level
      // reference. image.series must not be null here.
      this(image.studyInstanceUid, image.seriesInstanceUid);
      originJiveXServer = image.getImageStateModel().getDicomInformation().originJiveXServer;
      seriesLabel = image.seriesDescription;
      viewMode = image.getImageStateModel().getDicomInformation().series.getApplyFunctionsTo();

      // Only the first matching kind is recorded: volume rendering wins over presentation, curved
      // MPR and flag. hasExtra is recorded independently of these.
      if (image.getImageStateModel().getDicomInformation().isVRT())
      {
         volumeRendered = true;
         Volume3dRendererState state = MPRUtilities.getVolumeRenderState(image);
         volumeTitle = state.getVolume().getSeriesId();
         renderMode = state.getRenderKernelType();
         slabThickness = state.getInitialOrientation();
      }
      else if (image.getImageStateModel().getDicomInformation().hasPresentationState())
      {
         hasPresentation = true;
      }
      else if (image instanceof CurvedMprModel)
      {
         // Save Curved MPR images
         featureImage = true;
      }
      else if (image.isHasFlag())
      {
         hasFlag = true;
      }
      if (image.isHasExtra())
      {
         hasExtra = true;
      }

      if (referSop)
      {
         sopInstanceUID = image.getSopInstanceUid();
         imageLabel = image.getImageLabel();
      }
   }

   /**
    * Create a representation of this UIDTriple in form of a {@link DicomImage} object.
    */
   public DicomImage toDicomImage()
   {
      DicomImage image;
      // Curved MPR images are always recreated in the STRETCHED view mode, whatever mode they were
      // captured in.
      if (featureImage)
      {
         // Recreate Curved MPR images as such
         image = new CurvedMprModel(ViewModel.Mode.STRETCHED);
      }
      else
      {
         image = new DicomImage();
      }
      // the empty image gets the DICOM information that the reference's values are written into, and its model
      // hands this image on (the saved view's data models read the image from the information's model)
      new DicomInformation(image.getImageStateModel());
      image.getImageStateModel().setDicomImage(image);
      image.getImageStateModel().getDicomInformation().originJiveXServer = originJiveXServer;
      // the UIDs on the image and on its DICOM information, which the saved view's data models read
      image.studyInstanceUid = image.getImageStateModel().getDicomInformation().studyUID = studyInstanceUID;
      image.seriesInstanceUid = image.getImageStateModel().getDicomInformation().seriesUID = seriesInstanceUID;
      image.getImageStateModel().getDicomInformation().setSopInstanceUID(sopInstanceUID);
      image.sopInstanceUid = sopInstanceUID;
      image.getImageStateModel().getDicomInformation().setHasPresentationState(hasPresentation);
      image.getImageStateModel().getDicomInformation().setVRT(volumeRendered);

      // Modality is not stored in the reference, so the image and its series both get "??".
      image.modality = "??";
      image.seriesDescription = seriesLabel;
      image.setImageLabel(imageLabel);

      // Each call builds a new Study and Series that are not connected to the loaded data model.
      image.getImageStateModel().getDicomInformation().series = new Series(new Study(image.studyInstanceUid), seriesInstanceUID);
      image.getImageStateModel().getDicomInformation().series.setApplyFunctionsTo(viewMode);
      image.getImageStateModel().getDicomInformation().series.setModality("??");

      image.setHasFlag(hasFlag);
      image.setHasExtra(hasExtra);

      return image;
   }
   
   /**
    * Copies only the volume title and the boolean flags. UIDs, labels, renderMode, slabThickness,
    * viewMode and frameIndex are not copied.
    */
   public void copyFrom(ImageReference other)
   {
      setVolumeTitle(other.getVolumeTitle());
      setVolumeRendered(other.isVolumeRendered());
      setFeatureImage(other.isFeatureImage());
      setHasPresentation(other.isHasPresentation());
      setHasFlag(other.isHasFlag());
      setHasExtra(other.isHasExtra());
   }

   /**
    * @return the hasPresentation
    */
   public boolean isHasPresentation()
   {
      return hasPresentation;
   }

   /**
    * @param hasPresentation the hasPresentation to set
    */
   public void setHasPresentation(boolean hasPresentation)
   {
      this.hasPresentation = hasPresentation;
   }

   public boolean isVolumeRendered()
   {
      return volumeRendered;
   }

   public void setVolumeRendered(boolean volumeRendered)
   {
      this.volumeRendered = volumeRendered;
   }

   public boolean isFeatureImage()
   {
      return featureImage;
   }

   public void setFeatureImage(boolean featureImage)
   {
      this.featureImage = featureImage;
   }

   /**
    * @return the renderMode
    */
   public int getRenderMode()
   {
      return renderMode;
   }

   /**
    * @param renderMode the renderMode to set
    */
   public void setRenderMode(int renderMode)
   {
      this.renderMode = renderMode;
   }

   /**
    * @return the slabThickness
    */
   public int getSlabThickness()
   {
      return slabThickness;
   }

   /**
    * @param slabThickness the slabThickness to set
    */
   public void setSlabThickness(int slabThickness)
   {
      this.slabThickness = slabThickness;
   }

   /**
    * @return the volumeTitle
    */
   public String getVolumeTitle()
   {
      return volumeTitle;
   }

   /**
    * @param volumeTitle the volumeTitle to set
    */
   public void setVolumeTitle(String volumeTitle)
   {
      this.volumeTitle = volumeTitle;
   }

   /**
    * Return the current value of the hasFlag flag.
    * @return True if the image has a flag associated with it.
    */
   public boolean isHasFlag()
   {
      return hasFlag;
   }

   public void setHasFlag(boolean hasFlag)
   {
      this.hasFlag = hasFlag;
   }

   /**
    * Return the current value of the hasExtra flag.
    * @return True if the image has extra data associated with it.
    */
   public boolean isHasExtra()
   {
      return hasExtra;
   }

   public void setHasExtra(boolean hasGroundTruth)
   {
      this.hasExtra = hasGroundTruth;
   }
}
