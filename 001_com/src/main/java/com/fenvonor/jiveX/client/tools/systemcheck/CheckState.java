/*
 * Carries the inputs and one output of a start-up requirement check. The client and server
 * versions are fixed at construction, the feature and hardware flags are set in groups of three
 * and all start false. ClientRequirementCheck.checkAllRequirements reads these flags to choose
 * which checks run, and it sets blocking when issues appear.
 */
package com.fenvonor.jiveX.client.tools.systemcheck;

import com.fenvonor.tools.control.license.util.VisusVersionString;

public class CheckState {
	private boolean volumeRendering = false;

	private boolean tomosynthesis = false;

	private boolean advancedClient = false;

	private boolean graphicsDriver = false;

	private boolean systemRequirements = false;

	private boolean windowsXp = false;

	/**
	 * Set to true by ClientRequirementCheck when the issue count grows or a startup checker
	 * reports an issue. Nothing there resets it, so a reused state stays blocking.
	 */
	private boolean blocking = false;

	private VisusVersionString clientVersion;

	private VisusVersionString serverVersion;

	/**
	 * A millisecond timestamp that is compared with the current time. The default 0, or any
	 * negative value, makes checkFingerprintExpiry skip the expiry check.
	 */
	private long fingerprintTime;

	/**
	 * Constructor
	 * 
	 * @param clientVersion
	 * @param serverVersion
	 */
	public CheckState(final VisusVersionString clientVersion,
			final VisusVersionString serverVersion) {
		// checkClientServerVersion reads both versions without null checks, so neither may be null
		// when the state reaches checkAllRequirements.
		this.clientVersion = clientVersion;
		this.serverVersion = serverVersion;
	}

	/**
	 * @return the vr
	 */
	public boolean isVolumeRendering() {
		return volumeRendering;
	}

	/**
	 * @return the ts
	 */
	public boolean isTomosynthesis() {
		return tomosynthesis;
	}

	/**
	 * @return ac
	 */
	public boolean isAdvancedClient() {
		return advancedClient;
	}

	/**
	 * @param vr
	 * @param ts
	 * @param ac
	 */
	public void setAdvancedFlags(boolean vr, boolean ts, boolean ac) {
		volumeRendering = vr;
		tomosynthesis = ts;
		advancedClient = ac;
	}

	/**
	 * @param graphicsDriver1
	 * @param systemRequirements1
	 * @param windowsXp1 
	 */
	public void setHardwareFlags(final boolean graphicsDriver1, boolean systemRequirements1, boolean windowsXp1) {
		graphicsDriver = graphicsDriver1;
		systemRequirements = systemRequirements1;
		windowsXp = windowsXp1;
	}

	/**
	 * @param fingerprintTime
	 */
	public void setFingerprintTime(long fingerprintTime) {
		this.fingerprintTime = fingerprintTime;
	}

	/**
	 * @return the fingerprintTime
	 */
	public long getFingerprintTime() {
		return fingerprintTime;
	}

	/**
	 * @return the gd
	 */
	public boolean isGraphicsDriver() {
		return graphicsDriver;
	}

	/**
	 * @return the sr
	 */
	public boolean isSystemRequirements() {
		return systemRequirements;
	}

	/**
	 * @return clientVersion
	 */
	public VisusVersionString getClientVersion() {
		return clientVersion;
	}

	/**
	 * @return serverVersion
	 */
	public VisusVersionString getServerVersion() {
		return serverVersion;
	}

	/**
	 * @return blocking
	 */
	public boolean isBlocking() {
		return blocking;
	}

	/**
	 * @param blocking
	 */
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * @return windowsXp
	 */
	public boolean isWindowsXp() {
		return windowsXp;
	}
}
