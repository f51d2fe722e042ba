/*
 * Collects start-up issues about the client machine and its setup through the inherited addIssue,
 * and decides whether the start should block. checkAllRequirements is the entry point: it counts
 * the issues in the global Issues registry and runs the checks that the CheckState flags select.
 * It hands graphics checks to the GraphicsIssueCheck singleton, then marks the state blocking if
 * the count grew. Finally it registers the client issue checker and runs every registered startup
 * checker, while runOnDemandChecks runs the on-demand checkers later.
 */
package com.fenvonor.jiveX.client.tools.systemcheck;

import java.math.BigInteger;

import com.fenvonor.jiveX.client.issuechecker.NmpClientIssueChecker;
import com.fenvonor.jiveX.client.tools.logitech.keyboard.LCDConnector;
import com.fenvonor.jiveX.tools.issue.issues.IssueChecker;
import com.fenvonor.jiveX.tools.issue.issues.StartIssues;
import com.fenvonor.jiveX.tools.swing.issue.IssueDialog;
import com.fenvonor.tools.bytesize.TimeSpan;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.CitrixAdapter;
import com.fenvonor.tools.system.JavaVersion;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;

public class ClientRequirementCheck extends StartIssues {

	protected static final Logger log = LoggerFactory.getInstance("jx.util.issue");

	/** Allow 32bit JVM for advanced client. */
	@SuppressWarnings("boxing")
	private static final boolean allow32Bit = Boolean.getBoolean("jx.advclient.allow32Bit");

	/**
	 * Filled lazily by getInstance. GraphicsIssueCheck keeps its own separate singleton, so the
	 * two are different objects.
	 */
	private static ClientRequirementCheck instance = null;

	public ClientRequirementCheck() {
		super();
	}

	public static ClientRequirementCheck getInstance() {
		if (instance == null) {
			instance = new ClientRequirementCheck();
		}
		return instance;
	}

	/**
	 * Adds one issue when the DLL at LCDConnector.getServerBinaryPath() exists but its file
	 * version is below 1.3. A missing DLL adds no issue.
	 */
	public void checkLogitechDriver() {
		// Runs only on Windows unless StartIssues.isDemoModus is set, which also forces the issue below
		// whatever the detected version.
		if (!OSVersion.isWindows() && !isDemoModus) {
			return;
		}
		String minDriverVersion = "1.3";
		String dllName = LCDConnector.getServerBinaryPath();
		if (FileAccess.fileExists(dllName)) {
			String detectedDriverVersion = SystemProperties.winOS_getDLLVersion(dllName);
			// Versions are compared part by part, numeric parts as numbers: "1.25" and "1.10" count
			// above "1.3", "1.2" does not.
			if ((compareVersions(detectedDriverVersion, minDriverVersion) < 0) || isDemoModus) {
				// The minimum version is appended to the issue key only, so the key changes with
				// the minimum while the message key stays fixed.
				addIssue("LOGITECH_API_DLL_VERSION" + minDriverVersion,
									   "LOGITECH_API_DLL_VERSION", 3, new Object[] { detectedDriverVersion, minDriverVersion, dllName }, false,
									   false);
			}
		}
	}

	/**
	 * Returns a negative, zero or positive result like compareTo. Missing trailing parts count as
	 * "0", so 1.2 equals 1.2.0. Parts made only of digits are compared as BigInteger, so long
	 * numbers cannot overflow; any other part is compared as a string, so 1.2a against 1.10
	 * compares "2a" with "10" by characters and comes out greater.
	 */
	private static int compareVersions(String a, String b) {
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

	/**
	 * Adds the issue each time it is called, without testing anything.
	 */
	public void checkDiagnosticViewer() {
		addIssue("NO_DIAGNOSTIC_VIEWER_DV", "NO_DIAGNOSTIC_VIEWER_DV", 4, null,
							   true, false);
	}

	/**
	 * Adds one issue for each unmet minimum: reported main memory below 15 after integer division
	 * by 1024, fewer than 4 processors, or a 32-bit VM. With memory read as megabytes, as
	 * checkXmxValue reads it, 15359 gives 14 and adds the issue, while 15360 gives 15 and passes.
	 */
	protected void checkSystemRequirements() {
		int mainMemory = SystemProperties.winOS_getMainMemory() / 1024;
		if (mainMemory < 15) {
			ClientRequirementCheck.getInstance()
								  .addIssue("TOMOSYNTHESIS_MAIN_MEMORY_REQUIRED",
										 "TOMOSYNTHESIS_MAIN_MEMORY_REQUIRED", 2, null, false, false);
		}
		int numberOfProcessors = SystemProperties.winOS_getNumberOfProcessors();
		if (numberOfProcessors < 4) {
			ClientRequirementCheck.getInstance()
								  .addIssue("TOMOSYNTHESIS_NUMBER_OF_PROCESSOR_REQUIRED",
										 "TOMOSYNTHESIS_NUMBER_OF_PROCESSOR_REQUIRED", 2, null, false, false);
		}

		if (!is64BitArch()) {
			ClientRequirementCheck.getInstance()
								  .addIssue("TOMOSYNTHESIS_64_BIT_ARCH_REQUIRED",
										 "TOMOSYNTHESIS_64_BIT_ARCH_REQUIRED", 1, null, false, false);
		}

	}

	public boolean check64BitForRegistration() {
		if (!is64BitArch()) {
			ClientRequirementCheck.getInstance()
								  .addIssue("64_BIT_ARCH_REQUIRED_FOR_REG",
										 "64_BIT_ARCH_REQUIRED_FOR_REG", 3, null, false, false);
			return false;
		}
		return true;
	}

	/**
	 * There are three cases. On a 32-bit VM without volume rendering, one issue is added unless
	 * the jx.advclient.allow32Bit system property is true. With volume rendering, the VR check and
	 * the registration check both run, and each adds its own issue on a 32-bit VM. On a 64-bit VM
	 * without volume rendering, nothing is added.
	 */
	public void checkVolumeRenderingArch(final boolean vr) {
		if (!is64BitArch() && !vr) {
			if (!allow32Bit) {
				ClientRequirementCheck.getInstance()
									  .addIssue("64_BIT_ARCH_REQUIRED_FOR_RV_ADVANCED",
											 "64_BIT_ARCH_REQUIRED_FOR_RV_ADVANCED", 1, null, false, false);
			}
		} else if (vr) {
			check64BitForVr();
			check64BitForRegistration();
		}
	}

	protected void checkWindowsXp() {
		if (OSVersion.isWindowsXP()) {
			addIssue("WINDOWS_XP_NOT_SUPPORTED_FOR_ADVANCED", "WINDOWS_XP_NOT_SUPPORTED_FOR_ADVANCED", 2, null, true, false);
			log.warn("!!!WARNING!!! Windows XP detected for use with Advanced Client Features!");
		}
	}

	protected void checkCitrix() {
			if (CitrixAdapter.isClientInCitrixEnvironment()) {
				addIssue("CLIENT_IN_CITRIX_ENVIRONMENT", "CLIENT_IN_CITRIX_ENVIRONMENT", 4, null, false, false);
			}
	}

	/**
	 * The issue count is taken before any check, so only issues added by this call set blocking.
	 * The startup checkers run last, so the freshly registered client checker is among them. A
	 * true jx.util.issue.noStartupDialog property skips blocking from the count, but a startup
	 * checker that reports an issue still sets it.
	 */
	public void checkAllRequirements(CheckState checkState, long fingerprintMaxDays) {
		int before= countIssueCheckers();
		checkCitrix();
		checkClientServerVersion(checkState.getServerVersion(), checkState.getClientVersion());
		checkFingerprintExpiry(checkState.getFingerprintTime(), fingerprintMaxDays);
		// if XP cannot run anything advanced
		if (checkState.isAdvancedClient() || checkState.isTomosynthesis() || checkState.isGraphicsDriver() || checkState.isWindowsXp()) {
			checkWindowsXp();
		}
		if (checkState.isAdvancedClient()) {
			checkVolumeRenderingArch(checkState.isVolumeRendering());
		}
		if (checkState.isTomosynthesis() || checkState.isSystemRequirements()) {
			checkSystemRequirements();
		}
		if (checkState.isGraphicsDriver()) {
			applyCheckState(checkState);
		}
		boolean anyIssuesFound = before != countIssueCheckers();
		if (!isStartupDialogSuppressed() && anyIssuesFound) {
			checkState.setBlocking(true);
		}
		registerClientIssueChecker();
		checkStartupIssues(checkState);
	}

	/**
	 * Registers the client issue checker.
	 */
	protected void registerClientIssueChecker() {
		// Overriding createClientIssueChecker changes which checker gets registered here.
		addIssueChecker(createClientIssueChecker());
	}

	/**
	 * @return a new client issue checker
	 */
	protected NmpClientIssueChecker createClientIssueChecker() {
		return new NmpClientIssueChecker();
	}

	/**
	 * Runs the registered startup checkers and marks the state as blocking if one of them reports an issue.
	 *
	 * @param checkState
	 */
	@SuppressWarnings("boxing")
	protected void checkStartupIssues(CheckState checkState) {
		// Every startup checker runs, even after one has already set blocking. Checkers of other
		// types are skipped here.
		if (!getCheckerList().isEmpty()) {
			for (IssueChecker i : getCheckerList()) {
				if (i instanceof StartupIssueChecker &&
					i.checkForIssue(Issues.getIssues())) {
					checkState.setBlocking(true);
				}
			}
		}
	}

	/**
	 * @return true if the startup dialog is suppressed
	 */
	protected boolean isStartupDialogSuppressed() {
		return Boolean.getBoolean("jx.util.issue.noStartupDialog");
	}

	/**
	 * @return the number of issues known to the issue manager
	 */
	protected int countIssueCheckers() {
		// Counts issues, not checkers: the length of the global issue array is taken before and
		// after checkAllRequirements runs its checks.
		return Issues.getIssues().getIssueArray().length;
	}

	protected void applyCheckState(CheckState checkState) {
		// Runs on the separate GraphicsIssueCheck singleton and passes the volume rendering flag
		// on to its architecture check.
		GraphicsIssueCheck.getGraphicsInstance().runGraphicChecks(checkState.isVolumeRendering());
	}

	/**
	 * called when a user wants to manually run some checks
	 */
	public void runOnDemandChecks() {
		// The results of the on-demand checkers are ignored, and these checkers never touch a
		// CheckState.
		if (!getCheckerList().isEmpty()) {
			for (IssueChecker i : getCheckerList()) {
				if (i instanceof OnDemandIssueChecker ) {
					i.checkForIssue(Issues.getIssues());
				}
			}
		}
	}

	/**
	 * shows the Issue dialog
	 */
	public void showIssueDialog() {
		IssueDialog.showDialog(null);
	}

	/**
	 * @return true if 64bit architecture.
	 */
	protected boolean is64BitArch() {
		return JavaVersion.is64BitVM();
	}

	/**
	 * Check client and server versions for difference in Major or Minor version.
	 *
	 * @param serverVersionObj server version
	 * @param versionObj client version
	 */
	protected void checkClientServerVersion(VisusVersionString serverVersionObj, VisusVersionString versionObj) {
		// Only the major and minor parts are compared, so patch differences never add an issue. A
		// newer server, such as server 5.2 against client 5.1, adds the update issue. A newer
		// client, such as server 5.1 against client 5.2, adds the plain version issue, and an
		// equal major.minor adds nothing. Both messages get the client version first, then the
		// server version.
		int serverMajor = serverVersionObj.getMajorVersion();
		int serverMinor = serverVersionObj.getMinorVersion();
		int clientMajor = versionObj.getMajorVersion();
		int clientMinor = versionObj.getMinorVersion();
		boolean clientBefore = false;
		boolean clientAfter = false;
		if (serverMajor < clientMajor || (serverMajor == clientMajor && serverMinor < clientMinor)) {
			clientBefore = true;
		}
		if (serverMajor > clientMajor || (serverMajor == clientMajor && serverMinor > clientMinor)) {
			clientAfter = true;
		}
		if (clientAfter) {
			addIssue("CLIENT_SERVER_VERSION_CHECK_WITH_UPDATE",
					   "CLIENT_SERVER_VERSION_CHECK_WITH_UPDATE", 2, new Object[] { versionObj.toString(), serverVersionObj.toString() },
					   false, false);
		}
		else if (clientBefore) {
			addIssue("CLIENT_SERVER_VERSION_CHECK",
					   "CLIENT_SERVER_VERSION_CHECK", 2, new Object[] { versionObj.toString(), serverVersionObj.toString() },
					   false, false);
		}
	}

	public boolean check64BitForVr() {
		if (!is64BitArch()) {
			ClientRequirementCheck.getInstance()
								  .addIssue("64_BIT_ARCH_REQUIRED_FOR_VR",
										 "64_BIT_ARCH_REQUIRED_FOR_VR", 3, null, false, false);
			return false;
		}
		return true;
	}

	/**
	 * The remaining time is a 14-day window minus the time elapsed since expiryDate. A stamp 10
	 * days old leaves 4 days, which adds FINGERPRINT_INVALID only if fingerprintMaxDays is at
	 * least 4. A stamp 16 days old gives minus 2 days and adds FINGERPRINT_INVALID_EXPIRED with 2
	 * days. Any other case adds nothing.
	 */
	public void checkFingerprintExpiry(long expiryDate, long fingerprintMaxDays) {
		if (expiryDate > 0) {
			// 14 days in milliseconds is 1,209,600,000, which still fits in an int before the long
			// subtraction.
			long timeUntilExpiredWarning = 14 * 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - expiryDate);
			// fingerprintMaxDays is a long, so this multiplication is done in long arithmetic.
			if (timeUntilExpiredWarning > 0 && timeUntilExpiredWarning <= fingerprintMaxDays * 24 * 60 * 60 * 1000) {
				String[] timeLeft = splitTimeLeft(new TimeSpan(timeUntilExpiredWarning).toString());
				addIssue("FINGERPRINT_INVALID", "FINGERPRINT_INVALID", 2, new Object[] { (timeLeft)[0], (timeLeft)[1] }, true, false);
			}
			else if (timeUntilExpiredWarning <= 0) {
				String[] timeLeft = splitTimeLeft(new TimeSpan(-timeUntilExpiredWarning).toString());
				addIssue("FINGERPRINT_INVALID_EXPIRED", "FINGERPRINT_INVALID_EXPIRED", 2, new Object[] { (timeLeft)[0], (timeLeft)[1] }, true,
						   false);
			}
		}
	}

	/**
	 * Returns days, then hours, and each defaults to "0" when its unit word is absent. When both
	 * units are present, " days" and " hours" are erased and the first two space-separated tokens
	 * are taken, so a text such as "3 days 5 hours 10 minutes" yields "3" and "5".
	 */
	String[] splitTimeLeft(String timeSpan) {
		String[] combinedTime = new String[2];
		boolean hasHours = timeSpan.contains("hours");
		boolean hasDays = timeSpan.contains("days");
		String days = "0";
		String hours = "0";
		if (!hasHours && hasDays) {
			days = extractDays(timeSpan);
		}
		else if (hasHours && !hasDays) {
			hours = extractHours(timeSpan);
		}
		else if (hasHours) {
			timeSpan = stripDaysAndHours(timeSpan);
			String timeDummy = timeSpan;
			days = StringTool.getStringBeforeFirst(timeDummy, ' ');
			// Erasing the days token together with its trailing space leaves the hours as the next
			// leading token.
			timeDummy = StringTool.eraseString(timeDummy, days + " ");
			hours = StringTool.getStringBeforeFirst(timeDummy, ' ');
		}
		combinedTime[0] = (days);
		combinedTime[1] = (hours);
		return combinedTime;
	}

	/**
	 * @param timeSpan
	 * @return the time span without the day and hour units
	 */
	private String stripDaysAndHours(String timeSpan) {
		String timeDummy = StringTool.eraseString(timeSpan, " days");
		timeDummy = StringTool.eraseString(timeDummy, " hours");
		return timeDummy;
	}

	/**
	 * @param timeSpan
	 * @return the number of hours
	 */
	private String extractHours(String timeSpan) {
		return StringTool.getStringBeforeFirst((StringTool.eraseString(timeSpan, " hours")), ' ');
	}

	/**
	 * @param timeSpan
	 * @return the number of days
	 */
	private String extractDays(String timeSpan) {
		return StringTool.getStringBeforeFirst((StringTool.eraseString(timeSpan, " days")), ' ');
	}

}
