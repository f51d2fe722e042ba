package com.fenvonor.jiveX.general.message;

/**
 * Serializable reply to a test-pattern info request. It carries a date string, an optional rerun
 * time and a version.
 */
public class TestPatternInfoRespMessage implements JiveMessage{
	private static final long serialVersionUID = -2394512051186489917L;
	@Deprecated
	private String host;
	private String date, rerunTime;
	private int version;

	public TestPatternInfoRespMessage() {
		// Sets version to 0 explicitly. This matches the int default that the other constructors
		// rely on.
		version = 0;
	}

	/**
	 * Leaves rerunTime null. It is set separately through setRerunTime.
	 */
	public TestPatternInfoRespMessage(String date) {
		this.date = date;
	}

	@Deprecated
	public TestPatternInfoRespMessage(final String host, final String date) {
		this.host = host;
		this.date = date;
	}

	@Deprecated
	public String getHost() {
		return host;
	}

	public String getDate() {
		return date;
	}

	public final void setDate(final String date) {
		this.date = date;
	}

	public final String getRerunTime() {
		return rerunTime;
	}

	public final void setRerunTime(final String rerunTime) {
		this.rerunTime = rerunTime;
	}

	public final int getVersion() {
		return version;
	}

	public final void setVersion(int version) {
		this.version = version;
	}
}
