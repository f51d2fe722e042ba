/*
 * Carries a disc's reported state: type, blank and writable flags, free and used space, and the
 * write speeds as one string. The full constructor sets everything except the recorder ID, which
 * only its setter fills. The no-argument form leaves the defaults: zero space, false flags and
 * null strings.
 */
package com.fenvonor.jiveX.general.data.archiving;

import java.io.Serializable;

public class SerializableDiscInfo implements Serializable {

	private static final long serialVersionUID = 7771817277L;
	private long freeSpace = 0, usedSpace = 0;
	private String type = null;
	private boolean blank = false, writable = false;
	private String writeSpeeds = null;
	private String recorderUniqueID = null;

	public SerializableDiscInfo() {
		
	}
	
	public SerializableDiscInfo(String type, boolean blank, boolean writable, long freeSpace, long usedSpace, String writeSpeeds) {
		
		// The field initializers run during this(), and then each argument overwrites its default.
		this();
		this.type = type;
		this.blank = blank;
		this.writable = writable;
		this.freeSpace = freeSpace;
		this.usedSpace = usedSpace;
		this.writeSpeeds = writeSpeeds;
	}

	/**
	 * @return the freespace
	 */
	public long getFreeSpace() {
		return freeSpace;
	}

	/**
	 * @return the usedSpace
	 */
	public long getUsedSpace() {
		return usedSpace;
	}

	/**
	 * @return the discType
	 */
	public String getDiscType() {
		return type;
	}

	/**
	 * @return the blank
	 */
	public boolean isBlank() {
		return blank;
	}

	/**
	 * @return the writable
	 */
	public boolean isWritable() {
		return writable;
	}

	/**
	 * @return the write speeds
	 */
	public String getWriteSpeeds() {
		return writeSpeeds;
	}
	
	/**
	 * This is the only mutable field, so the recorder ID can be attached after the disc state is
	 * built.
	 */
	public void setRecorderUniqueID(final String recorderUniqueID) {
		this.recorderUniqueID = recorderUniqueID;
	}
	
	public String getRecorderUniqueID() {
		return recorderUniqueID;
	}

	/**
	 * To string method for this class.
	 */
	@Override
	public String toString() {
		// Every field is included, so unset strings such as the recorder ID print as "null".
		return "SerializableDiscInfo [freeSpace=" + freeSpace + ", usedSpace=" + usedSpace + ", type=" + type + ", blank=" + blank + ", writable=" + writable + ", writeSpeeds=" + writeSpeeds + ", recorderUniqueID=" + recorderUniqueID + "]";
	}
}
