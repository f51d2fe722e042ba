/*
 * Builds a derived DICOM series from an MPR viewport: it renders each image and fills series and
 * per-image attributes according to which output options class drives the generation. renderImage
 * prefers the viewport's own MPR renderer. Otherwise it builds a RenderContext for the current
 * slice and frame and paints the image plus overlays with a ScreenshotPainter, while forcing the
 * view's render settings to synchronous. fillSeriesModule chooses image type values per options
 * class and adds a derivation item, coded when the volume uses a MIP, MinIP or MPR kernel. It then
 * references the series by the text from getDescription. Screenshot frames also get Patient
 * Orientation from the viewport model's image plane. The protected methods let subclasses swap the
 * painter, derivation macro, description and base attributes.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.derived;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.macro.DerivationImageMacro;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.rotation.RotationParameters;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotPainter;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.settings.DefaultViewSettings;
import com.fenvonor.rendering.settings.RenderSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.vecmath.Vector3d;

public class MprRenderSeries extends ViewportSnapshot
{
  public MprRenderSeries(ImageViewportModel imageViewport, SeriesOutputOptions generator)
  {
    super(imageViewport, generator);
  }

  /**
   * Any exception while rendering is logged and null is returned, so callers must cope with a
   * missing image. OutOfMemoryError is an Error, not an Exception, so the catch below does not
   * stop it.
   */
  @Override
  public BufferedImage renderImage(Dimension renderSize) throws OutOfMemoryError
  {
    BufferedImage image = null;

    try
    {
      // With a dedicated MPR renderer the image is rendered at renderSize directly, and none of
      // the render-settings changes below apply.
      if (viewport.getMprRenderer() != null)
        image = viewport.getMprRenderer().renderImage(renderSize);
      else
      {
        ImageState imageState = viewport.getImageState();

        // initialize rendercontext
        RenderContext renderContext = new RenderContext(imageState, new DefaultViewSettings(), renderSize, false, Color.BLACK, viewport);

        // fetch current settings and shutdown async state
        RenderSettings settings = viewport.getViewingSection().getRenderingSettings();
        // Rendering runs synchronously so renderPreview returns a finished image; async mode is
        // switched back on once overlays are painted or rendering fails.
        settings.setAsynchronous(false);

        // keep track of current frame
        int currentFrame = viewport.getIndex();

        //keep track of current slot
        int slot = viewport.getViewingSection().getViewingSectionIndex();

        // set volume state
        renderContext.component = viewport.getViewingSection().getViewerModel().getImageSlice(0, slot, currentFrame);

        // initialize renderer
        ImageStatePainter renderer = createRenderer2();

        // The finally block re-enables async mode even when painting throws; the outer catch then
        // only logs the error.
        try
        {
          // paint image
          image = renderer.renderPreview(renderContext);

          // render overlays
          renderer.paint(image.createGraphics(), generator.getKeepOrientation(), settings, renderContext);
        }
        finally
        {
          // restore async state
          settings.setAsynchronous(true);
        }
      }
    }
    catch (Exception e)
    {
      logger.error(e, e);
    }

    return image;
  }

  @Override
  public void fillSeriesModule(DicomObject dicomobj)
  {
    // By default this only runs the superclass's series filling. It is a separate hook so
    // subclasses can change the base attributes before the values below are added.
    applyBaseAttributes(dicomobj);

    try
    {
      // Only screenshot, rotation and MPR-parameter output set this, so other generators never
      // get a derivation code, even with a volume render state.
      boolean hasImageType = false;

      // Check if the user wants plain screenshots
      if (generator instanceof ScreenshotOptions)
      {
        dicomobj.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[]{"DERIVED",
          "SECONDARY", "SCREEN_CAPTURE", "ACMECMPRSERIES"}));

        hasImageType = true;
      }
      else
      // Check if the user wants rotation parameters
      if (generator instanceof RotationParameters)
      {
        dicomobj.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[]{"DERIVED",
          "SECONDARY", "ACMEMPRROTATION", "ACMECMPRSERIES"}));
        // add cine rate info for rotation series
        dicomobj.insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_cineRate, ((RotationParameters) generator)
          .getFramesPerSecond()));

        hasImageType = true;
      }
      else
      // Check if the user wants MPR parameters
      if (generator instanceof com.fenvonor.jiveX.viewer.components.seriesgenerator.orthogonal.SeriesParameters)
      {
        dicomobj.getSeriesModule().insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_imageType, new String[]{"DERIVED",
          "SECONDARY", "ACMEMPRSERIES", "ACMECMPRSERIES"}));

        hasImageType = true;
      }
      else
      {
        // For other generator types, just use the image type of the original viewport source
        DicomElement imageTypeElement = sourceObject.getSeriesModule().getDicomElement(BaseDicomTagNames.TAG_imageType);
        // The source series' image type element is copied unchanged. Because hasImageType stays
        // false on this path, these series never get a derivation code.
        dicomobj.getSeriesModule().insertDicomElement(imageTypeElement);
      }

      // When this is null, the derivation item is still added below but without a code.
      Volume3dRendererState volumeRenderState = MPRUtilities.getVolumeRenderState(viewport.getDicomInformation());

      DerivationImageMacro derivationSequence = createDerivationBuilder();

      // Every derivation item gets this description, whatever the kernel or generator.
      derivationSequence.setDerivationDescription("planar reformatted image");

      derivationSequence.getSourceImageSequence();

      // Kernels are tested in the order MIP, MinIP, MPR, and the first match sets the code. For
      // example, a rotation series over a MIP volume gets 113078, while a state matching no kernel
      // leaves the item uncoded.
      if (hasImageType && volumeRenderState != null)
        if (volumeRenderState.isMipKernel())
          derivationSequence.setDerivationCode(new DicomCode("113078", "Maximum intensity projection", "DCM"));
        else
        if (volumeRenderState.isMinKernel())
          derivationSequence.setDerivationCode(new DicomCode("113079", "Minimum intensity projection", "DCM"));
        else
        if (volumeRenderState.isMprKernel())
          derivationSequence.setDerivationCode(new DicomCode("113072", "Multiplanar reformatting", "DCM"));

      dicomobj.getSeriesModule().getDerivationImageSequence().insertItem(derivationSequence);
      addReferencedSeries(dicomobj, getDescription());
    }
    catch (InvalidDataException e)
    {
      logger.error(e, e);
    }
  }

  @Override
  public void fillImageData(DicomObject dicomobj, BufferedImage image, int i)
  {
    // Only screenshot output gets Patient Orientation from the image plane; other generators get
    // just the superclass's image data.
    if (generator instanceof ScreenshotOptions)
      addOrientationAttributes(dicomobj, image, i);
    else
      super.fillImageData(dicomobj, image, i);
  }

  private void addOrientationAttributes(DicomObject dicomobj, BufferedImage image, int i)
  {
    super.fillImageData(dicomobj, image, i);

    try
    {
      // collect base geometry information (row and col orientation)
      double[] orientationArray = new double[6];
      orientationArray[0] = viewportModel.getImagePlane().getRowOrient()[0];
      orientationArray[1] = viewportModel.getImagePlane().getRowOrient()[1];
      orientationArray[2] = viewportModel.getImagePlane().getRowOrient()[2];
      orientationArray[3] = viewportModel.getImagePlane().getColOrient()[0];
      orientationArray[4] = viewportModel.getImagePlane().getColOrient()[1];
      orientationArray[5] = viewportModel.getImagePlane().getColOrient()[2];

      // compute orientation
      String[] ret = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation(new Vector3d(viewportModel.getImagePlane().getRowOrient()), new Vector3d(
        viewportModel.getImagePlane().getColOrient()));

      // insert patient orientation
      dicomobj.insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientOrientation, new String[]{ret[1], ret[2]}));
    }
    catch (InvalidDataException e)
    {
      logger.error(e, e);
    }
  }

  /**
   * Used only on the fallback path of renderImage, when the viewport has no MPR renderer of its
   * own.
   */
  protected ScreenshotPainter createRenderer2()
  {
    return new ScreenshotPainter(ImageStatePainter.BufferType.BUFFER);
  }

  /**
   * A new macro is created on each fillSeriesModule call, so items are not shared between series.
   */
  protected DerivationImageMacro createDerivationBuilder()
  {
    return new DerivationImageMacro();
  }

  protected String getDescription()
  {
    String description;
    // A curved MPR model under non-screenshot options uses the model's own series description.
    // Screenshots, and any other model, use the viewport's DICOM information description.
    if (generator instanceof ScreenshotOptions || !(viewportModel instanceof CurvedMprModel))
      description = viewport.getDicomInformation().seriesDescription;
    else
      description = viewportModel.seriesDescription;

    return description;
  }

  protected void applyBaseAttributes(DicomObject dicomobj)
  {
    super.fillSeriesModule(dicomobj);
  }
}
