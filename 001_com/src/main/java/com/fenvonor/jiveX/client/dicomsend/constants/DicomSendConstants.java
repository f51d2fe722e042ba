/*
 * Holds the logger name and the string keys used by dicom send: compression levels and send
 * setting names, grouped in nested classes.
 */
package com.fenvonor.jiveX.client.dicomsend.constants;

public class DicomSendConstants {
	
	public static final String LOGGER_NAME = "jx.dicomsend";

	/**
	 * Uppercase, whereas Compression.WITHOUT is lowercase, so any comparison must match case.
	 */
	public static final String NO_COMPRESSION = "WITHOUT";

	private DicomSendConstants() {}
	
	/**
	 * Holds only compile-time constants, so its fields can be read without an outer instance.
	 */
	public class Compression {
		
		public static final String TYPE = "DicomSendCompression";
		
		public static final String HIGH_LOSSY = "highlossy";

		public static final String LOSSY = "lossy";

		public static final String LOSSLESS = "lossless";

		public static final String WITHOUT = "without";

		private Compression() {}
	}

	public class SendSettings {
		
		public static final String TYPE = "SendConfiguration";

		public static final String SET_SELECTED_TO_FIRST = "setSelectedToFirst";

		public static final String LOCK_SEND_NODE = "LockSendNode";

		private SendSettings() {}
	}
}
