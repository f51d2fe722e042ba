package com.fenvonor.jiveX.general.data.storagepool;

/**
 * Sub directory types of a storage pool entry and their codes:<br>
 * 0: NONE<br>
 * 1: DAYS<br>
 * 2: HOUR<br>
 * Unknown codes map to NONE.
 */
public enum StoragePoolEntrySubDirectoryType {
	NONE, DAYS, HOUR;

	/**
	 * Any code other than 1 or 2, negatives included, maps to NONE.
	 */
	public static StoragePoolEntrySubDirectoryType getByCode(int code) {
		switch (code) {
		case 1:
			return DAYS;
		case 2:
			return HOUR;
		default:
			return NONE;
		}
	}

	public final int getCode() {
		switch (this) {
		case DAYS:
			return 1;
		case HOUR:
			return 2;
		case NONE:
			return 0;
		}
		// Unreachable for the three constants, but the compiler requires a return after the
		// switch.
		return 0;
	}

}
