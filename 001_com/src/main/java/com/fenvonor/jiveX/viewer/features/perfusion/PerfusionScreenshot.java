/*
 * Generates the MPR orientation series through the superclass. Then, when PerfusionHelper returns
 * a perfusion curve image, it builds one more DICOM object for it, sets its identifiers and series
 * data, fills it with the image and renders it. Any exception in the screenshot step is logged and
 * not rethrown, so the series from super.generate still stands.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesOutputOptions;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.derived.MprOrientationSeries;

import java.awt.image.BufferedImage;
import java.util.Optional;

public class PerfusionScreenshot extends MprOrientationSeries {

  public PerfusionScreenshot(ImageViewportModel model, SeriesOutputOptions options) {
    super(model, options);
  }

  @Override
  public void generate() throws InvalidDataException {
    super.generate();
    generateScreenshot();
  }

  private void generateScreenshot() {
    try {
      Optional<BufferedImage> imageOptional = PerfusionHelper.getPerfusionImage();

      if (imageOptional.isPresent()) {
        DicomObject obj = createDicomObject();
        setSopIdentifiers(obj);
        fillSeriesModule(obj);
        // The number passed is one past the size of getModel2(), for example 11 when it holds 10
        // entries.
        fillImageData(obj, imageOptional.get(), getModel2().size() + 1);
        renderSnapshot(obj);
      }

    } catch (Exception e) {
      logger.error("Could not generate screenshot of perfusion curve dialog.", e);
    }

  }

}
