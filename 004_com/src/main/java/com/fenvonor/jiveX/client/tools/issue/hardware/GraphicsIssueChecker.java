/*
 * Gathers startup warnings about the client machine: Citrix, client/server version mismatch,
 * Windows XP, 64-bit architecture, tomosynthesis memory and processors, and a graphics group
 * covering monitors, video memory, drivers, mixed cards and heap size. Each check reports through
 * the inherited addIssue with an issue key, a message key, a level number, optional message
 * arguments and two flags. runChecks picks checks from a CheckState. It compares the
 * IssueManager's issue count before and after to decide whether the dialog should show. The four
 * card-info objects and graphicCardProperties are static and shared by the one instance; each
 * check reads them at call time.
 */
package com.fenvonor.jiveX.client.tools.issue.hardware;

import com.fenvonor.jiveX.client.tools.logitech.keyboard.LCDConnector;
import com.fenvonor.jiveX.tools.issue.issues.IssueChecker;
import com.fenvonor.jiveX.tools.issue.issues.IssueCollector;
import com.fenvonor.jiveX.tools.swing.issuedialog.IssueDialog;
import com.fenvonor.tools.awt.screen.GraphicCardProperties;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.PrimaryCardInfo;
import com.fenvonor.tools.awt.screen.QuaternaryCardInfo;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.screen.ScreenSettings;
import com.fenvonor.tools.awt.screen.SecondaryCardInfo;
import com.fenvonor.tools.awt.screen.TertiaryCardInfo;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.system.CitrixAdapter;
import com.fenvonor.tools.system.JavaRuntimeInfo;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;

import java.math.BigInteger;

public class GraphicsIssueChecker extends IssueCollector {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.util.issue");
    /**
     * Heap size at or above this percentage of physical memory raises XMX_VALUE_IS_TOO_HIGH. With
     * 16 GB physical memory, a 12 GB heap is 75% and passes, while a 13 GB heap is 81.25% and is
     * reported.
     */
    private static final double MAX_HEAP_PERCENT = 76.0;
    /**
     * Read once at class load. Boolean.valueOf gives true only for "true" in any case. It only
     * suppresses the 64_BIT_ARCH_REQUIRED_FOR_RV_ADVANCED issue.
     */
    private static final boolean ALLOW_32_BIT    = Boolean.valueOf(System.getProperty("jx.advclient.allow32Bit", "false"));

    private static GraphicsIssueChecker instance = null;
    /**
     * Fetched at class initialization; configure can swap these.
     */
    private static PrimaryCardInfo    primaryCardInfo    = PrimaryCardInfo.getInstance();
    private static SecondaryCardInfo  secondaryCardInfo  = SecondaryCardInfo.getInstance();
    private static TertiaryCardInfo   tertiaryCardInfo   = TertiaryCardInfo.getInstance();
    private static QuaternaryCardInfo quaternaryCardInfo = QuaternaryCardInfo.getInstance();
    private static GraphicCardProperties graphicCardProperties = GraphicCardProperties.getInstance();

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GraphicsIssueChecker getInstance() {
        if (instance == null) {
            instance = new GraphicsIssueChecker();
        }
        return instance;
    }

    /**
     * Replaces the five static sources that every card check reads when it runs, so checks made
     * after this call use the given objects, then returns the singleton.
     */
    protected static GraphicsIssueChecker configure(PrimaryCardInfo primaryInfo,
                                                          SecondaryCardInfo secondaryInfo,
                                                          TertiaryCardInfo tertiaryInfo,
                                                          QuaternaryCardInfo quaternaryInfo,
                                                          GraphicCardProperties props) {
        primaryCardInfo    = primaryInfo;
        secondaryCardInfo  = secondaryInfo;
        tertiaryCardInfo   = tertiaryInfo;
        quaternaryCardInfo = quaternaryInfo;
        graphicCardProperties = props;
        return getInstance();
    }

    public void checkLogitechDriver() {
        // testMode is inherited. It lets the check run off Windows, and further down it forces the
        // issue whenever the DLL file exists, whatever its version.
        if (!OSVersion.isWindows() && !testMode) {
            return;
        }
        String expectedVersion = "1.3";
        String dllPath = LCDConnector.getDllPath();
        if (FileAccess.fileExists(dllPath)) {
            String actualVersion = SystemProperties.winOS_getDLLVersion(dllPath);
            // Example: actual "1.2.0" against "1.3" compares 1=1, then 2<3, giving a negative
            // result and the issue. Actual "1.10" compares 10>3 and passes.
            if (compareVersions(actualVersion, expectedVersion) < 0 || testMode) {
                addIssue("LOGITECH_API_DLL_VERSION" + expectedVersion,
                                   "LOGITECH_API_DLL_VERSION",
                        3, new Object[]{actualVersion, expectedVersion, dllPath}, false, false);
            }
        }
    }

    /** Compares part by part, numeric parts as numbers: "1.10" counts above "1.3". */
    private static int compareVersions(String a, String b) {
        // Missing trailing parts count as "0", so "1.3" equals "1.3.0". A pair where either side
        // is not all digits falls back to String.compareTo. BigInteger lets digit runs of any
        // length compare without overflow.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c = (x.matches("\\d+") && y.matches("\\d+"))
                    ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public void checkDiagnosticViewer() {
        addIssue("NO_DIAGNOSTIC_VIEWER_DV", "NO_DIAGNOSTIC_VIEWER_DV", 4, null, true, false);
    }

    protected boolean checkGrayscaleMonitors() {
        Monitor[] monitors = ScreenProperties.getMonitors();
        boolean grayscaleFound = false;
        // The loop does not stop at the first match; the result is the same, because the flag is
        // only ever set to true.
        for (int i = 0; i < monitors.length; i++) {
            if (monitors[i].isPseudoGrayscale() || monitors[i].isStaticGrayscale()) {
                grayscaleFound = true;
            }
        }
        if (ScreenProperties.isGrayscaleMonitor()) {
            grayscaleFound = true;
        }
        // The issue is added through the singleton. detectIssues uses the returned value to skip
        // every other graphics check.
        if (grayscaleFound) {
            getInstance().addIssue("GRAYSCALE_LUT_NO_VRT", "GRAYSCALE_LUT_NO_VRT", 3, null, false, false);
        }
        return grayscaleFound;
    }

    protected void checkXmxValue() {
        // main memory is reported in MB
        long mainMemoryBytes      = SystemProperties.winOS_getMainMemory() * 1024L * 1024L;
        long maxMemoryBytes       = SystemProperties.getMaxHeapSize();
        // Example: 8192 MB gives 8589934592 bytes; a 6 GB heap is 75%, below the limit. A reported
        // main memory of 0 makes the quotient Infinity for a positive heap, which reaches the
        // limit.
        double heapPercentOfPhys  = ((double) maxMemoryBytes / mainMemoryBytes) * 100.0;
        if (heapPercentOfPhys >= MAX_HEAP_PERCENT) {
            addIssue("XMX_VALUE_IS_TOO_HIGH", "XMX_VALUE_IS_TOO_HIGH", 2, null, false, false);
            LOGGER.warn("Xmx value is too high. Volumerendering can fail, if large datasets are processed!");
        }
    }

    protected void checkPrimaryGraphicDriver() {
        // Only NOT_DETECTED and DEPRECATED are handled here; any other status adds nothing. The
        // quaternary check follows the same pattern.
        GraphicCardProperties.DriverStatus status = primaryCardInfo.getDriverStatus();
        if (status.equals(GraphicCardProperties.DriverStatus.NOT_DETECTED)) {
            warnGraphicDriverUnknown();
        } else if (status.equals(GraphicCardProperties.DriverStatus.DEPRECATED)) {
            warnDeprecatedDriver(primaryCardInfo.getRecommendedVersion(), graphicCardProperties.getDriverVersion());
        }
    }

    protected void checkSecondaryGraphicDriver() {
        GraphicCardProperties.DriverStatus status = secondaryCardInfo.getDriverStatus();
        // All four driver checks report the same graphicCardProperties driver version as the
        // actual version; only the status and the reference versions come from the card-specific
        // object.
        String driverVersion = graphicCardProperties.getDriverVersion();
        if (status.equals(GraphicCardProperties.DriverStatus.NOT_DETECTED)) {
            warnGraphicDriverUnknown();
        } else if (status.equals(GraphicCardProperties.DriverStatus.DEPRECATED)) {
            warnDeprecatedDriver(secondaryCardInfo.getRecommendedVersion(), driverVersion);
        } else if (status.equals(GraphicCardProperties.DriverStatus.NOT_SUPPORTED)) {
            warnUnsupportedDriver(secondaryCardInfo.getMinimumVersion(), driverVersion);
        }
    }

    /**
     * Unlike the other cards, both the deprecated and the unsupported warning use
     * ScreenSettings.REQUIRED_DRIVER_VERSION as the reference.
     */
    protected void checkTertiaryGraphicDriver() {
        GraphicCardProperties.DriverStatus status = tertiaryCardInfo.getDriverStatus();
        String driverVersion = graphicCardProperties.getDriverVersion();
        if (status.equals(GraphicCardProperties.DriverStatus.NOT_DETECTED)) {
            warnGraphicDriverUnknown();
        } else if (status.equals(GraphicCardProperties.DriverStatus.DEPRECATED)) {
            warnDeprecatedDriver(ScreenSettings.REQUIRED_DRIVER_VERSION, driverVersion);
        } else if (status.equals(GraphicCardProperties.DriverStatus.NOT_SUPPORTED)) {
            warnUnsupportedDriver(ScreenSettings.REQUIRED_DRIVER_VERSION, driverVersion);
        }
    }

    protected void checkQuaternaryGraphicDriver() {
        GraphicCardProperties.DriverStatus status = quaternaryCardInfo.getDriverStatus();
        if (status.equals(GraphicCardProperties.DriverStatus.NOT_DETECTED)) {
            warnGraphicDriverUnknown();
        } else if (status.equals(GraphicCardProperties.DriverStatus.DEPRECATED)) {
            warnDeprecatedDriver(quaternaryCardInfo.getRecommendedVersion(), graphicCardProperties.getDriverVersion());
        }
    }

    protected void checkMixedNvidiaCards() {
        if (primaryCardInfo.hasMixedCards()) {
            addIssue("MIXED_NVIDIA_CARDS","MIXED_NVIDIA_CARDS", 2, null, false, false);
            LOGGER.warn("!!!WARNING!!! NVIDIA Quadro und GeForce cards detected!!");
        }
    }

    protected void checkMixedGraphicCards() {
        GraphicCardProperties.VendorType vendorType = graphicCardProperties.getVendorType();
        // The three comparisons are separate ifs, but one vendor type value can match at most one
        // of them.
        if (vendorType.equals(GraphicCardProperties.VendorType.NVIDIA_AMD)) {
            addIssue("MIXED_GRAPHIC_CARDS_AMD_NVIDIA","MIXED_GRAPHIC_CARDS_AMD_NVIDIA", 2, null, false, false);
            LOGGER.warn("!!!WARNING!!! NVIDIA and AMD cards detected!!");
        }
        if (vendorType.equals(GraphicCardProperties.VendorType.NVIDIA_BARCO)) {
            addIssue("MIXED_GRAPHIC_CARDS_BARCO_NVIDIA","MIXED_GRAPHIC_CARDS_BARCO_NVIDIA", 2, null, false, false);
            LOGGER.warn("!!!WARNING!!! NVIDIA and Barco cards detected!!");
        }
        if (vendorType.equals(GraphicCardProperties.VendorType.NVIDIA_EIZO)) {
            addIssue("MIXED_GRAPHIC_CARDS_EIZO_NVIDIA","MIXED_GRAPHIC_CARDS_EIZO_NVIDIA", 2, null, false, false);
            LOGGER.warn("!!!WARNING!!! NVIDIA and EIZO cards detected!!");
        }
    }

    protected void checkVideoMemory() {
        GraphicCardProperties.CardSelection selection = graphicCardProperties.getCardSelection();
        // NO_APPROPRIATE_CARD reports level 4 with the minimum video memory.
        // APPRORPIATE_CARD_NOT_USED reports level 2 and also names the device in use. Other
        // selections add nothing.
        if (selection.equals(GraphicCardProperties.CardSelection.NO_APPROPRIATE_CARD)) {
            addIssue("MINIMUM_VIDEO_MEMORY", "MINIMUM_VIDEO_MEMORY", 4,
                                               new Object[]{ScreenSettings.MIN_VIDEO_MEMORY}, false, false);
            LOGGER.warn("!!!WARNING!!! No appropriate graphic card for volume rendering found!!");
        } else if (selection.equals(GraphicCardProperties.CardSelection.APPRORPIATE_CARD_NOT_USED)) {
            addIssue("VIDEO_MEMORY_RECOMMENDATION", "VIDEO_MEMORY_RECOMMENDATION", 2,
                    new Object[]{ScreenSettings.MIN_VIDEO_MEMORY,
                                 graphicCardProperties.getDeviceName()},
                                 false, false);
            LOGGER.warn("!!!WARNING!!! Recommended graphic card found but not used!!");
        }
    }

    protected void checkSoftwareRendering() {
        // The issue is added, and setEnabled(true) is called, only when hasDriverIssue() returns
        // false.
        if (!graphicCardProperties.hasDriverIssue()) {
            graphicCardProperties.setEnabled(true);
            addIssue("SOFTWARE_RENDERING_IN_USE", "SOFTWARE_RENDERING_IN_USE", 4, null, false, false);
            LOGGER.warn("!!!WARNING!!! Used graphic card does not support hardware-accelerated 3D rendering. "
                                + "Software-Rendering has been enabled!");
        }
    }

    private boolean checkTomosynthesisRequirements() {
        // Main memory arrives in MB and integer division rounds down: 15359 MB gives 14 and raises
        // the issue, while 15360 MB gives 15 and passes.
        long mainMemoryGB = SystemProperties.winOS_getMainMemory() / 1024;
        if (mainMemoryGB < 15) {
            getInstance().addIssue("TOMOSYNTHESIS_MAIN_MEMORY_REQUIRED","TOMOSYNTHESIS_MAIN_MEMORY_REQUIRED", 2, null, false, false);
        }
        int processorCount = SystemProperties.winOS_getNumberOfProcessors();
        if (processorCount < 4) {
            getInstance().addIssue("TOMOSYNTHESIS_NUMBER_OF_PROCESSOR_REQUIRED","TOMOSYNTHESIS_NUMBER_OF_PROCESSOR_REQUIRED", 2, null, false, false);
        }
        // Only the architecture result decides the return value; the memory and processor issues
        // leave it true. runChecks discards the return value.
        if (!is64BitArch()) {
            getInstance().addIssue("TOMOSYNTHESIS_64_BIT_ARCH_REQUIRED","TOMOSYNTHESIS_64_BIT_ARCH_REQUIRED", 1, null, false, false);
            return false;
        }
        return true;
    }

    public boolean checkArch64ForRegistration() {
        if (!is64BitArch()) {
            getInstance().addIssue("64_BIT_ARCH_REQUIRED_FOR_REG","64_BIT_ARCH_REQUIRED_FOR_REG", 3, null, false, false);
            return false;
        }
        return true;
    }

    /**
     * Three cases. On 32-bit without consent, RV_ADVANCED is reported unless ALLOW_32_BIT is set.
     * With consent, the VR and registration checks each report their own issue on 32-bit. On
     * 64-bit without consent, nothing happens. runChecks can reach this method directly and again
     * through detectIssues.
     */
    public void checkArchRequirements(boolean volumeRenderingTKConsent) {
        if (!is64BitArch() && !volumeRenderingTKConsent) {
            if (!ALLOW_32_BIT) {
                getInstance().addIssue("64_BIT_ARCH_REQUIRED_FOR_RV_ADVANCED",
                                            "64_BIT_ARCH_REQUIRED_FOR_RV_ADVANCED", 1, null, false, false);
            }
        } else if (volumeRenderingTKConsent) {
            checkArch64ForVolumeRendering();
            checkArch64ForRegistration();
        }
    }

    public boolean checkArch64ForVolumeRendering() {
        if (!is64BitArch()) {
            getInstance().addIssue("64_BIT_ARCH_REQUIRED_FOR_VR",
                                        "64_BIT_ARCH_REQUIRED_FOR_VR", 3, null, false, false);
            return false;
        }
        return true;
    }

    private void checkWindowsXp() {
        if (OSVersion.isWindowsXP()) {
            addIssue("WINDOWS_XP_NOT_SUPPORTED_FOR_ADVANCED",
                               "WINDOWS_XP_NOT_SUPPORTED_FOR_ADVANCED", 2, null, true, false);
            LOGGER.warn("!!!WARNING!!! Windows XP detected for use with Advanced Client Features!");
        }
    }

    private void checkCitrix() {
        if (CitrixAdapter.isCitrixSession()) {
            addIssue("CLIENT_IN_CITRIX_ENVIRONMENT", "CLIENT_IN_CITRIX_ENVIRONMENT", 4, null, false, false);
        }
    }

    /**
     * Runs the startup checks selected by {@code checkState} and all registered
     * {@link StartupIssueChecker}s.  Results are written into {@code checkState}.
     */
    public void runChecks(CheckState checkState) {
        // The dialog decision compares only the issue array lengths before and after the checks
        // below.
        int issueCountBefore = IssueManager.getInstance().getIssueArray().length;

        // The Citrix and client/server version checks run on every call, whatever flags are set.
        checkCitrix();
        checkClientServerVersion(checkState.getServerVersion(), checkState.getClientVersion());
        if (   checkState.isAdvancedClient()
            || checkState.isTomosynthesis()
            || checkState.isGraphicsCheck()
            || checkState.isClientCheck()) {
            checkWindowsXp();
        }
        // The volume rendering flag is passed as the consent argument.
        if (checkState.isAdvancedClient()) { checkArchRequirements(checkState.isVolumeRendering()); }
        if (checkState.isTomosynthesis() || checkState.isTomosynthesisCheck()) {
            checkTomosynthesisRequirements();
        }
        if (checkState.isGraphicsCheck()) {
            checkState.setGraphicsIssue(detectIssues(checkState.isVolumeRendering()));
        }

        int issueCountAfter = IssueManager.getInstance().getIssueArray().length;

        // Determine whether the startup issue dialog should be shown.
        boolean issueDialogEnabled = !Boolean.getBoolean("jx.util.issue.noStartupDialog");
        if (issueDialogEnabled && (issueCountBefore != issueCountAfter)) {
            checkState.setShowDialog(true);
        }

        // Any registered StartupIssueChecker whose checkForIssue() returns true requests the dialog.
        if (!checkers.isEmpty()) {
            // checkers is inherited. There is no break, so every StartupIssueChecker runs even
            // after one has already requested the dialog; other checker types are skipped.
            for (IssueChecker checker : checkers) {
                if (checker instanceof StartupIssueChecker
                        && checker.checkForIssue(IssueManager.getInstance())) {
                    checkState.setShowDialog(true);
                }
            }
        }
    }

    /**
     * Runs all registered {@link LateIssueChecker} instances.
     */
    public void runLateCheckers() {
        if (!checkers.isEmpty()) {
            for (IssueChecker checker : checkers) {
                // Results are ignored here; these checkers only report through the IssueManager
                // they are given.
                if (checker instanceof LateIssueChecker) {
                    checker.checkForIssue(IssueManager.getInstance());
                }
            }
        }
    }

    public void resetSwingState() {
        IssueDialog.showIfNeeded(null);
    }

    // -------------------------------------------------------------------------

    private boolean is64BitArch() { return JavaRuntimeInfo.is64Bit(); }

    private void checkClientServerVersion(VisusVersionString serverVersion,
                                           VisusVersionString clientVersion) {
        // Only major and minor numbers are compared. Server 5.2 with client 5.1 gives the update
        // variant, server 4.9 with client 5.0 gives the plain one, and equal major and minor
        // numbers add nothing.
        int serverMajor = serverVersion.getMajorVersion();
        int serverMinor = serverVersion.getMinorVersion();
        int clientMajor = clientVersion.getMajorVersion();
        int clientMinor = clientVersion.getMinorVersion();
        // the major version decides; the minor version only counts when the majors are equal
        boolean serverBelowClient = serverMajor < clientMajor
                || (serverMajor == clientMajor && serverMinor < clientMinor);
        boolean serverAboveClient = serverMajor > clientMajor
                || (serverMajor == clientMajor && serverMinor > clientMinor);

        if (serverAboveClient) {
            addIssue("CLIENT_SERVER_VERSION_CHECK_WITH_UPDATE", "CLIENT_SERVER_VERSION_CHECK_WITH_UPDATE", 2,
                               new Object[]{clientVersion.toString(), serverVersion.toString()}, false, false);
        } else if (serverBelowClient) {
            addIssue("CLIENT_SERVER_VERSION_CHECK", "CLIENT_SERVER_VERSION_CHECK", 2,
                               new Object[]{clientVersion.toString(), serverVersion.toString()}, false, false);
        }
    }

    /**
     * Returns true only when a grayscale monitor is found; the other checks add issues but leave
     * the result false.
     */
    protected boolean detectIssues(boolean volumeRenderingTKConsent) {
        boolean issueDetected = false;
        try {
            if (checkGrayscaleMonitors()) {
                issueDetected = true;
            } else {
                checkArchRequirements(volumeRenderingTKConsent);
                checkVideoMemory();
                checkSoftwareRendering();
                checkSecondaryGraphicDriver();
                checkPrimaryGraphicDriver();
                checkQuaternaryGraphicDriver();
                checkTertiaryGraphicDriver();
                checkMixedNvidiaCards();
                checkMixedGraphicCards();
                // Runs after the card checks; if any earlier check throws, this step and
                // checkXmxValue are skipped.
                graphicCardProperties.cleanUpDevices();
                checkXmxValue();
            }
        } catch (Throwable ex) {
            // Every other Throwable is logged and swallowed, so a failing check ends the graphics
            // group without escaping runChecks; ThreadDeath is rethrown so that a thread stop
            // still takes effect.
            if (ex instanceof ThreadDeath) {
                throw (ThreadDeath) ex;
            }
            LOGGER.error("failed to check issues:" + ex, ex);
        }
        return issueDetected;
    }

    private void warnGraphicDriverUnknown() {
        addIssue("GRAPHIC_DRIVER_ERROR", "GRAPHIC_DRIVER_ERROR", 4, null, false, false);
        LOGGER.warn("!!!WARNING!!! Graphic driver version could not be detected and might be deprecated!");
    }

    private void warnDeprecatedDriver(String recommendedVersion, String actualVersion) {
        // The issue key includes the reference version, so different recommended versions produce
        // distinct keys while sharing one message key; warnUnsupportedDriver does the same.
        addIssue("DEPRECATED_GRAPHIC_DRIVER " + recommendedVersion,
                           "DEPRECATED_GRAPHIC_DRIVER", 2,
                               new Object[]{actualVersion, recommendedVersion}, false, false);
        LOGGER.warn("!!!WARNING!!! Graphic driver version " + actualVersion
                            + " older than recommended version " + recommendedVersion + "!");
    }

    private void warnUnsupportedDriver(String minimumVersion, String actualVersion) {
        addIssue("NOT_SUPPORTED_GRAPHIC_DRIVER " + minimumVersion,
                           "NOT_SUPPORTED_GRAPHIC_DRIVER", 2,
                               new Object[]{actualVersion, minimumVersion}, false, false);
        LOGGER.warn("!!!WARNING!!! Graphic driver version " + actualVersion
                            + " older than minimum version " + minimumVersion + "!");
    }
}
