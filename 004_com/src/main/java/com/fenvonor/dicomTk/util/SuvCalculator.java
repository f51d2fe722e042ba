package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.modules.ModuleAccessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Libary Class which provides methods to calculate the stadard uptake value.
 * 
 */
public class SuvCalculator {

  private static Logger logger = LoggerFactory.getInstance("jx.suv");

  /**
   * This method computes the standard uptake value for the given pixel value
   * and for a given image. Depending on the image's SUV method the method must
   * decide which kind of formula it must apply.
   * 
   * @param aPixelValue to be calculated.
   * @param anImage image objekt containing patient information.
   * 
   * @return the standard uptake value.
   */
  public static final double computeSuv(int aPixelValue, ImageState anImage) {
    // An unknown or null method leaves suv at the raw pixel value.
    String modality = anImage.getDicomImage().getSuvMethod();
    double suv = aPixelValue;
    if ("SUVBW".equals(modality)) {
      try {
        // Any failure in a formula is only logged, and the raw pixel value is returned in its
        // place.
        suv = suvByBodyWeight(aPixelValue, anImage);
      } catch (Exception e) {
        logger.error("Values for calculating SUV with body weight method are wrong formatted or invalid.", e);
      }
    } else if ("SUVBSA".equals(modality)) {
      try {
        suv = suvByBodySurfaceArea(aPixelValue, anImage);
      } catch (Exception e) {
        logger.error("Values for calculating SUV with body surface area method are wrong formatted or invalid.", e);
      }
    } else if ("SUVLBM".equals(modality)) {
      try {
        suv = suvByLeanBodyMass(aPixelValue, anImage);
      } catch (Exception e) {
        logger.error("Values for calculating SUV with lean body mass method are wrong formatted or invalid.", e);
      }
    } else if ("SUVPHILIPS".equals(modality)) {
      // This method yields 0, not the raw pixel value.
      suv = philipsSuv();
    }
    return suv;
  }

  /**
   * Calculates SUV related to the body weight.
   * <pre>
   *                          tissue concentration
   * SUV bw = ----------------------------------------------------------------------
   *             reconstructed dose in center of gantry / patient body weight.
   * </pre>
   * 
   * @param aPixelValue current pixel value on which suv should be calculated.
   * @param anImage Contains the required information eg. weight.
   * 
   * @return the standard uptake value related to the body weight.
   * 
   * @throws NumberFormatException Number conversion throws.
   * @throws InvalidDataException data in module missing.
   */
  private static double suvByBodyWeight(int aPixelValue, ImageState anImage) throws NumberFormatException,
      InvalidDataException {
    ModuleAccessor accessor = new ModuleAccessor(anImage.getImage().dataSet);
    // Weight is converted from kg to g: 70 kg becomes 70000.
    double patientWeight = Double.parseDouble(accessor.getEquipmentModule().getPatientWeight()) * 1000;
    // If the dose cannot be read, the raw pixel value is returned.
    double reconstructedDose = 1;
    try {
      reconstructedDose = accessor.getRadiopharmaceuticalModule().getTotalDose();
    } catch (NoValidValueIndexException e) {
      logger.error("Reading of radiopharmaceutical total dose failed: ", e);
      return aPixelValue;
    }

    if (logger.debugIsEnabled()) {
      logger.debug("Pixel Value: " + aPixelValue + ", Weight (kg): " + (patientWeight / 1000) + ", Dose (MBq): "
          + (reconstructedDose / 1000000) + ", Result: "
          + ((aPixelValue * patientWeight) / reconstructedDose));
    }

    // The debug output divides the dose by 1e6 to show MBq, so the dose is taken as Bq. Pixel
    // 5000, 70 kg and 370000000 Bq give 5000 × 70000 / 3.7e8 ≈ 0.946.
    return (aPixelValue * patientWeight) / reconstructedDose;
  }

  /**
   * Calculates SUV related to the body surface area.
   * 
   * <pre>
   *                            tissue concentration
   * SUV bsa = -------------------------------------------------------------------------------------------------------------
   *             reconstructed dose in center of gantry / (weight^0.425 * size^0.725 * 0.007184)
   * </pre>
   * 
   * @param aPixelValue current pixel value on which suv should be calculated.
   * @param anImage Contains the required information eg. weight.
   * 
   * @return the standard uptake value related to the body surface area.
   * 
   * @throws NumberFormatException Number conversion throws.
   * @throws InvalidDataException data in module missing.
   */
  private static double suvByBodySurfaceArea(int aPixelValue, ImageState anImage) throws NumberFormatException,
      InvalidDataException {
    ModuleAccessor accessor = new ModuleAccessor(anImage.getImage().dataSet);
    double patientWeight = Double.parseDouble(accessor.getEquipmentModule().getPatientWeight());
    double bodyHeight = Double.parseDouble(accessor.getEquipmentModule().getPatientSize());
    // Height is converted from metres to centimetres, and the factor 10000 turns square metres
    // into square centimetres. For 70 kg and 1.75 m: 70^0.425 ≈ 6.08, 175^0.725 ≈ 42.3, area ≈
    // 1.85 m², about 18500 cm².
    double bodySurfaceArea = Math.pow(patientWeight, 0.425) * Math.pow(bodyHeight * 100, 0.725) * 0.007184 * 10000;
    double reconstructedDose = 1;
    try {
      // As in suvByBodyWeight, the raw pixel value is returned when the dose cannot be read.
      reconstructedDose = accessor.getRadiopharmaceuticalModule().getTotalDose();
    } catch (NoValidValueIndexException e) {
      logger.error("Reading of radiopharmaceutical total dose failed: ", e);
      return aPixelValue;
    }

    if (logger.debugIsEnabled()) {
      logger.debug("Pixel Value: " + aPixelValue + ", Weight (kg): " + patientWeight + " Size (m): " + bodyHeight
          + ", Body Surface Area: " + bodySurfaceArea + ", Dose (MBq): " + (reconstructedDose / 1000000)
          + ", Result: " + ((aPixelValue * bodySurfaceArea) / reconstructedDose));
    }

    return (aPixelValue * bodySurfaceArea) / reconstructedDose;
  }

  /**
   * Calculates SUV related to the lean body mass.
   * 
   * <pre>
   *                         tissue concentration
   * SUV lbm = -----------------------------------------------------------------------------------------------------------------------------------------------
   *             reconstructed dose in center of gantry / (1000 * (((1.10 * w) – 128 * ((w / h)^2)) for a male) * (((1.07 * w) – 148 * ((w / h)^2)) for a female)))
   * </pre>
   * 
   * @param aPixelValue current pixel value on which suv should be calculated.
   * @param anImage Contains the required information eg. weight.
   * 
   * @return the standard uptake value related to the lean body mass.
   * 
   * @throws NumberFormatException Number conversion throws.
   * @throws InvalidDataException data in module missing.
   */
  private static double suvByLeanBodyMass(int aPixelValue, ImageState anImage) throws NumberFormatException,
      InvalidDataException {
    ModuleAccessor accessor = new ModuleAccessor(anImage.getImage().dataSet);
    double patientWeight = Double.parseDouble(accessor.getEquipmentModule().getPatientWeight());
    double bodyHeight = Double.parseDouble(accessor.getEquipmentModule().getPatientSize());
    String patientSex = accessor.getPatientModule().getPatientSex();
    double reconstructedDose = 1;
    // Returned unchanged when the sex is neither "M" nor "F", null included.
    double suv = aPixelValue;
    try {
      reconstructedDose = accessor.getRadiopharmaceuticalModule().getTotalDose();
    } catch (NoValidValueIndexException e) {
      logger.error("Reading of radiopharmaceutical total dose failed: ", e);
      return aPixelValue;
    }

    if ("M".equals(patientSex)) {
      // w/h is kg per cm, and the factor 1000 gives grams. For a 70 kg, 1.75 m male: 77 - 128 ×
      // 0.4² = 56.52 kg, so 56520 g.
      suv = (aPixelValue * ((1000 * ((1.10 * patientWeight)
                           - (128 * Math.pow(patientWeight / (bodyHeight * 100), 2)))))) / reconstructedDose;
    } else if ("F".equals(patientSex)) {
      suv = (aPixelValue * ((1000 * ((1.07 * patientWeight)
                           - (148 * Math.pow(patientWeight / (bodyHeight * 100), 2)))))) / reconstructedDose;
    }

    if (logger.debugIsEnabled()) {
      logger.debug("Pixel Value: " + aPixelValue + ", Weight: " + patientWeight + " Size: " + bodyHeight + ", Gender: "
          + patientSex + ", Dose (MBq): " + (reconstructedDose / 1000000) + ", Result: " + suv);
    }

    return suv;
  }

  /**
   * Philips SUV computation; not implemented, always returns 0.
   * 
   * @return 0.0.
   */
  private static double philipsSuv() {
    return 0.0;
  }
}
