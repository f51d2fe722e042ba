/*
 * Checks the graphics hardware, the driver setup and the JVM heap size, and adds an issue and logs
 * a warning for each problem found. runGraphicChecks runs all the checks in a fixed order,
 * starting with the inherited architecture check. It is reached through
 * ClientRequirementCheck.applyCheckState on the getGraphicsInstance singleton. The card property
 * sources are static fields that start as their libraries' singletons and can be swapped by
 * configure, so every instance shares them.
 */
package com.fenvonor.jiveX.client.tools.systemcheck;

import com.fenvonor.tools.awt.screen.BarcoCardProperties;
import com.fenvonor.tools.awt.screen.EIZOCardProperties;
import com.fenvonor.tools.awt.screen.GraphicCardConstants;
import com.fenvonor.tools.awt.screen.GraphicCardProperties;
import com.fenvonor.tools.awt.screen.GraphicCardProperties.MixedDeviceCheckResults;
import com.fenvonor.tools.awt.screen.GraphicCardProperties.DriverVersionCheckResults;
import com.fenvonor.tools.awt.screen.GraphicCardProperties.MinimumDeviceMemoryCheckResults;
import com.fenvonor.tools.awt.screen.NVIDIACardProperties;
import com.fenvonor.tools.awt.screen.AMDCardProperties;
import com.fenvonor.tools.system.SystemProperties;

/**
 * This class tests all conditions for graphic card based descriptions or warnings.
 */
public class GraphicsIssueCheck extends ClientRequirementCheck {
	protected static final String xmxValueKey = "XMX_VALUE_IS_TOO_HIGH";
	/**
	 * A percentage of main memory, compared with >=, so a heap of exactly 76 percent already adds
	 * the issue.
	 */
	protected static final double xmxThresholdPercent = 76;

	/**
	 * These static sources are read on every check, so replacing them through configure affects
	 * later runs on every instance.
	 */
	private static AMDCardProperties primaryGraphicDriver = AMDCardProperties.getInstance();
	private static BarcoCardProperties secondaryGraphicDriver = BarcoCardProperties.getInstance();
	private static EIZOCardProperties tertiaryGraphicDriver = EIZOCardProperties.getInstance();
	private static GraphicCardProperties graphicCard = GraphicCardProperties.getInstance();
	private static NVIDIACardProperties nvidiaCardInfo = NVIDIACardProperties.getInstance();
	/**
	 * This singleton is separate from the ClientRequirementCheck singleton. Issues added here with
	 * addIssue go through this instance, while the inherited architecture checks report through
	 * ClientRequirementCheck.getInstance().
	 */
	private static GraphicsIssueCheck graphicsInstance = null;

	public static GraphicsIssueCheck getGraphicsInstance() {
		if (graphicsInstance == null) {
			graphicsInstance = new GraphicsIssueCheck();
		}
		return graphicsInstance;
	}

	/**
	 * @param version
	 * @param name
	 */
	private void reportDeprecatedDriver(final String version, final String name) {
		// The recommended version is appended to the issue key, so each distinct version gives its
		// own key while the message key stays the same.
		addIssue("DEPRECATED_GRAPHIC_DRIVER " + version, "DEPRECATED_GRAPHIC_DRIVER", 2, new Object[] { (name), version }, false, false);
		log.warn("!!!WARNING!!! Graphic driver version "+name+" older than recommended version "+version+"!");
	}

	private void reportDriverError() {
		addIssue("GRAPHIC_DRIVER_ERROR", "GRAPHIC_DRIVER_ERROR", 4, null, false, false);
		log.warn("!!!WARNING!!! Graphic driver version could not be detected and might be deprecated!");
	}

	/**
	 * @param version
	 * @param name
	 */
	private void reportNotSupportedDriver(final String version, final String name) {
		addIssue("NOT_SUPPORTED_GRAPHIC_DRIVER " + version, "NOT_SUPPORTED_GRAPHIC_DRIVER", 2, new Object[] { (name), version }, false, false);
		log.warn("!!!WARNING!!! Graphic driver version "+name+" older than minimum version "+version+"!");
	}

	/**
	 * Maps the driver result to at most one issue. NOT_DETECTED reports a driver that could not be
	 * detected, DEPRECATED cites the recommended version, and NOT_SUPPORTED cites the minimum
	 * version. The installed version shown comes from the shared card properties, not from the
	 * vendor source.
	 */
	protected void checkPrimaryDriver() {
		GraphicCardProperties.DriverVersionCheckResults primaryStatus = primaryGraphicDriver.checkDriver();
		String primaryName = graphicCard.getUsedGraphicCardDriverVersion();
		if (primaryStatus.equals(DriverVersionCheckResults.NOT_DETECTED)) {
			reportDriverError();
		}
		else if (primaryStatus.equals(DriverVersionCheckResults.DEPRECATED)) {
			reportDeprecatedDriver(primaryGraphicDriver.getRecommendedDriverVersion(), primaryName);
		}
		else if (primaryStatus.equals(DriverVersionCheckResults.NOT_SUPPORTED)) {
			reportNotSupportedDriver(primaryGraphicDriver.getMinimumDriverVersion(), primaryName);
		}
	}

	/**
	 * Uses the same mapping as the primary check, but both the DEPRECATED issue and the
	 * NOT_SUPPORTED issue cite the fixed recommended constant from GraphicCardConstants.
	 */
	protected void checkSecondaryDriver() {
		GraphicCardProperties.DriverVersionCheckResults secondaryStatus = secondaryGraphicDriver.checkDriver();
		String primaryName = graphicCard.getUsedGraphicCardDriverVersion();
		if (secondaryStatus.equals(DriverVersionCheckResults.NOT_DETECTED)) {
			reportDriverError();
		}
		else if (secondaryStatus.equals(DriverVersionCheckResults.DEPRECATED)) {
			reportDeprecatedDriver(GraphicCardConstants.RECOMMENDED_BARCO_DRIVER_VERSION, primaryName);
		}
		else if (secondaryStatus.equals(DriverVersionCheckResults.NOT_SUPPORTED)) {
			reportNotSupportedDriver(GraphicCardConstants.RECOMMENDED_BARCO_DRIVER_VERSION, primaryName);
		}
	}

	/**
	 * Only NOT_DETECTED and DEPRECATED lead to an issue; any other result adds nothing here.
	 */
	protected void checkTertiaryDriver() {
		DriverVersionCheckResults tertiaryStatus = tertiaryGraphicDriver.checkDriver();
		if (tertiaryStatus.equals(DriverVersionCheckResults.NOT_DETECTED)) {
			reportDriverError();
		}
		else if (tertiaryStatus.equals(DriverVersionCheckResults.DEPRECATED)) {
			reportDeprecatedDriver(tertiaryGraphicDriver.getRecommendedDriverVersion(), graphicCard.getUsedGraphicCardDriverVersion());
		}
	}

	protected void checkMixedCardVendors() {
		// The check yields a single result, so at most one of the three mixed-vendor issues is
		// added per call.
		GraphicCardProperties.MixedDeviceCheckResults conflictType = graphicCard.checkForMixedCards();
		if (conflictType.equals(MixedDeviceCheckResults.NVIDIA_AMD)) {
			addIssue("MIXED_GRAPHIC_CARDS_AMD_NVIDIA", "MIXED_GRAPHIC_CARDS_AMD_NVIDIA", 2, null, false, false);
			log.warn("!!!WARNING!!! NVIDIA and AMD cards detected!!");
		}
		if (conflictType.equals(MixedDeviceCheckResults.NVIDIA_BARCO)) {
			addIssue("MIXED_GRAPHIC_CARDS_BARCO_NVIDIA", "MIXED_GRAPHIC_CARDS_BARCO_NVIDIA", 2, null, false, false);
			log.warn("!!!WARNING!!! NVIDIA and Barco cards detected!!");
		}
		if (conflictType.equals(MixedDeviceCheckResults.NVIDIA_EIZO)) {
			addIssue("MIXED_GRAPHIC_CARDS_EIZO_NVIDIA", "MIXED_GRAPHIC_CARDS_EIZO_NVIDIA", 2, null, false, false);
			log.warn("!!!WARNING!!! NVIDIA and EIZO cards detected!!");
		}
	}

	protected void checkMixedNvidiaCards() {
		if (nvidiaCardInfo.areMixedNVIDIACardsUsed()) {
			addIssue("MIXED_NVIDIA_CARDS", "MIXED_NVIDIA_CARDS", 2, null, false, false);
			log.warn("!!!WARNING!!! NVIDIA Quadro und GeForce cards detected!!");
		}
	}

	protected void checkSoftwareRendering() {
		// If the library failed to load or the card is invalid, this sets the forced software
		// rendering flag on the shared card properties, in addition to adding the issue.
		if (!graphicCard.isLibraryLoaded() || !graphicCard.isGraphicCardValid()) {
			graphicCard.setVRTSoftwareRenderingForcedByHardware(true);
			addIssue("SOFTWARE_RENDERING_IN_USE", "SOFTWARE_RENDERING_IN_USE", 4, null, false, false);
			log.warn("!!!WARNING!!! Used graphic card does not support hardware-accelerated 3D rendering. Software-Rendering has been enabled!");
		}
	}

	protected void checkNvidiaDriver() {
		GraphicCardProperties.DriverVersionCheckResults status = nvidiaCardInfo.checkDriver();
		if (status.equals(DriverVersionCheckResults.NOT_DETECTED)) {
			reportDriverError();
		}
		else if (status.equals(DriverVersionCheckResults.DEPRECATED)) {
			reportDeprecatedDriver(nvidiaCardInfo.getRecommendedDriverVersion(), graphicCard.getUsedGraphicCardDriverVersion());
		}
	}

	/**
	 * The device clean-up runs after all driver and mixed-card checks and before the heap check. A
	 * failure in any step ends the sequence: the remaining checks are skipped and the failure is
	 * logged. ThreadDeath is rethrown so that stop requests still end the thread.
	 */
	protected void runGraphicChecks(boolean vr) {
		try {
			checkVolumeRenderingArch(vr);
			checkSoftwareRendering();
			checkVideoMemory();
			checkPrimaryDriver();
			checkNvidiaDriver();
			checkTertiaryDriver();
			checkSecondaryDriver();
			checkMixedNvidiaCards();
			checkMixedCardVendors();
			graphicCard.winosApplyDeviceCleanUp();
			checkXmxValue();

		}
		catch (Throwable e) {
			if (e instanceof ThreadDeath) {
				throw (ThreadDeath) e;
			}
			log.error("failed to check issues:" + e, e);
		}
	}
	@SuppressWarnings("boxing")
	protected void checkXmxValue() {
		// Main memory is read as megabytes and converted to bytes with long factors, which avoids
		// int overflow. For example, 16384 MB with a 12288 MB heap gives 75 percent and adds no
		// issue, while a 12800 MB heap gives 78.1 percent and adds it. A zero memory reading with
		// a positive heap gives an infinite ratio, which also adds it.
		final long mainMemory = getMainMemoryMb()*1024L*1024L;
		final long xmxValue = getMaxHeap();
		final double ratio = xmxValue/(double)mainMemory;
		if (ratio*100>=xmxThresholdPercent) {
			addIssue(xmxValueKey, xmxValueKey, 2, null, false, false);
			log.warn("Xmx value is too high. Volumerendering can fail, if large datasets are processed!");
		}
	}

	protected void checkVideoMemory() {
		// NO_APPROPRIATE_CARD adds an issue that cites the minimum video memory.
		// APPRORPIATE_CARD_NOT_USED adds a recommendation that also names the suitable card. Any
		// other result adds nothing.
		GraphicCardProperties.MinimumDeviceMemoryCheckResults selection = graphicCard.checkMinimumMemory();
		if (selection.equals(MinimumDeviceMemoryCheckResults.NO_APPROPRIATE_CARD)) {
			addIssue("MINIMUM_VIDEO_MEMORY", "MINIMUM_VIDEO_MEMORY", 4, new Object[] { GraphicCardConstants.MINIMUM_VIDEO_MEMORY_IN_MB }, false, false);
			log.warn("!!!WARNING!!! No appropriate graphic card for volume rendering found!!");
		}
		else if (selection.equals(MinimumDeviceMemoryCheckResults.APPRORPIATE_CARD_NOT_USED)) {
			addIssue("VIDEO_MEMORY_RECOMMENDATION", "VIDEO_MEMORY_RECOMMENDATION", 2,
									   new Object[] { GraphicCardConstants.MINIMUM_VIDEO_MEMORY_IN_MB, graphicCard.getRecommendedGraphicCardDescription() }, false, false);
			log.warn("!!!WARNING!!! Recommended graphic card found but not used!!");
		}
	}

	/**
	 * Replaces the graphic card property sources.
	 *
	 * @param nvidia
	 * @param radeon
	 * @param barco
	 * @param eizo
	 * @param graphicCard1
	 * @return the graphics issue check instance
	 */
	protected static GraphicsIssueCheck configure(NVIDIACardProperties nvidia, AMDCardProperties radeon, BarcoCardProperties barco,
												  EIZOCardProperties eizo, GraphicCardProperties graphicCard1) {
		// Replaces all five static sources at once and returns the singleton. Because the fields
		// are static, the new sources apply to every later check, including checks on instances
		// created earlier.
		nvidiaCardInfo = nvidia;
		primaryGraphicDriver = radeon;
		secondaryGraphicDriver = barco;
		tertiaryGraphicDriver = eizo;
		graphicCard = graphicCard1;
		return getGraphicsInstance();
	}
	/**
	 * @return the maximum heap size
	 */
	protected long getMaxHeap() {
		// This hook and getMainMemoryMb wrap SystemProperties, so a subclass can feed other values
		// into checkXmxValue.
		return SystemProperties.getMaxHeapSize();
	}

	/**
	 * @return the main memory
	 */
	@SuppressWarnings("boxing")
	protected int getMainMemoryMb() {
		return SystemProperties.winOS_getMainMemory();
	}

}
