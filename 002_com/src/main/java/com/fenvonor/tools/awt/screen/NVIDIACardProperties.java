package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.lang.StringTool;

/**
 * Provides methods for retrieving information about the NVIDIA graphic cards.
 * <p>
 * The following graphics card lines produced by NVIDIA are distinguished:
 * <ul>
 * <li>GeForce graphics adaptors</li>
 * <li>Quadro graphics adaptors</li>
 * <li>NVS graphics adaptors</li> 
 * </ul>
 * <p>
 * <i>GeForce</i> is the brand name of NVIDIA's consumer line while <i>Quadro</i> is the brand name of
 * NVIDIA's workstation line.
 * </p>
 */
public class NVIDIACardProperties extends GraphicCardProperties {

  // ---------------------------------------------------------
  // static fields
  // ---------------------------------------------------------

  /** One of the <code>NVIDIACardProperties</code> singleton. */
  private static NVIDIACardProperties instance;

  // ---------------------------------------------------------
  // static methods
  // ---------------------------------------------------------

  /**
   * Returns the unique instance of <code>NVIDIACardProperties</code>.
   * 
   * @return the unique instance of <code>NVIDIACardProperties</code>
   */
  public static NVIDIACardProperties getInstance() {
    if (instance == null) {
      instance = new NVIDIACardProperties();
    }
    return instance;
  }

  // ---------------------------------------------------------
  // constructors
  // ---------------------------------------------------------

  /**
   * Use {@link #getInstance()} to obtain the instance.
   */
  protected NVIDIACardProperties() {
    // empty protected constructor
  }

  // ---------------------------------------------------------
  // methods
  // ---------------------------------------------------------

  /**
   * Checks whether the installed NVIDIA driver meets the recommended driver version for the graphics card used.
   * 
   * @return the results of checking whether a deprecated driver is installed on this machine for the graphics card used
   * @see com.fenvonor.tools.awt.screen.GraphicCardProperties.DriverVersionCheckResults
   */
  public DriverVersionCheckResults checkDriver() {
    // No native library or no NVIDIA card counts as OK, not as NOT_DETECTED.
    if (!isLibraryLoaded() || !isNVIDIACardUsed()) {
      return DriverVersionCheckResults.OK;
    }

    String detectedVersion = getUsedGraphicCardDriverVersion();

    // An undefined version string is reported before any comparison is attempted.
    if (!StringTool.isDefined(detectedVersion)) {
      return DriverVersionCheckResults.NOT_DETECTED;
    }

    // The required version depends on the card line, see getRecommendedDriverVersion.
    return doesVersionStringMeetRequirements(detectedVersion, getRecommendedDriverVersion()) ? DriverVersionCheckResults.OK
        : DriverVersionCheckResults.DEPRECATED;
  }

  /**
   * Returns whether both <i>GeForce</i> and <i>Quadro</i> graphics cards are detected or not.
   * 
   * @return <code>true</code> if at least one <i>GeForce</i> and one <i>Quadro</i> card is detected
   */
  public boolean areMixedNVIDIACardsUsed() {
    if (!isLibraryLoaded() || !isNVIDIACardUsed()) {
      return false;
    }

    int numberOfGeForce = 0;
    int numberOfQuadro = 0;

    for (DetectedGraphicsCard detectedGraphicCard : getDetectedGraphicCards().values()) {

      // Uses else-if, so a description naming both lines counts as GeForce only. Cards matching
      // neither line are ignored.
      if (isGeForceCard(detectedGraphicCard.getDescription())) {
        numberOfGeForce++;
      } else if (isQuadroCard(detectedGraphicCard.getDescription())) {
        numberOfQuadro++;
      }
    }

    return numberOfGeForce != 0 && numberOfQuadro != 0;
  }

  /**
   * Returns the recommended driver version dependent on the type of NVIDIA graphics used.
   * <p>
   * When <i>GeForce</i> graphics are used (consumer graphics) the consumer driver version is returned, otherwise the
   * workstation driver version.
   * </p>
   * 
   * @return the recommended driver version dependent on the type of NVIDIA graphics used
   */
  public String getRecommendedDriverVersion() {
    // Quadro, NVS and unrecognised cards all get the workstation version; only GeForce gets the
    // consumer version.
    String recommendedVersion = GraphicCardConstants.RECOMMENDED_NVIDIA_WORKSTATION_DRIVER_VERSION;
    if (isGeForceCard(getUsedGraphicCardDescription())) {
      recommendedVersion = GraphicCardConstants.RECOMMENDED_NVIDIA_CONSUMER_DRIVER_VERSION;
    }
    return recommendedVersion;
  }

  /**
   * Returns whether the used graphics card is a NVS card or not.
   * 
   * @return <code>true</code> when the used graphics card is a NVS card
   */
  public boolean isNVSCardUsed() {
    return isNVSCard(getUsedGraphicCardDescription());
  }

  /**
   * Returns whether the given description implies a <i>GeForce</i> device or not.
   * 
   * @param description the description to test
   * @return <code>true</code> if the description contains the <i>GeForce</i> graphics card string
   */
  private boolean isGeForceCard(String description) {
    // Case-insensitive substring match. The description must not be null, or toUpperCase throws.
    return description.toUpperCase().contains("GEFORCE");
  }

  /**
   * Returns whether the given description implies a <i>Quadro</i> device or not.
   * 
   * @param description the description to test
   * @return <code>true</code> when the description indicates that the rendering device is a <i>Quadro</i> graphics card
   */
  private boolean isQuadroCard(String description) {
    return description.toUpperCase().contains("QUADRO");
  }

  /**
   * Returns whether the given description is NVS card or not.
   * 
   * @param description the description to test
   * @return <code>true</code> if the given description indicates a NVS card
   */
  private boolean isNVSCard(String description) {
    // Matches "NVS" anywhere in the description, case-insensitively.
    return description.toUpperCase().contains("NVS");
  }

  protected static void setInstance(NVIDIACardProperties instance) {
    // Later getInstance calls return the given object; null makes the next call create a new one.
    NVIDIACardProperties.instance = instance;
  }
}
