/*
 * Holds a SCSI address as bus, target and LUN, built either from three ints or by parsing text,
 * with ATAPI stored as -9 in all three fields. toString turns it back into comma-separated text or
 * "ATAPI", and equals and hashCode let it serve as a map key.
 */
package com.fenvonor.jiveX.general.data.archiving;

import java.io.Serializable;

public class SCSIID implements Serializable {
	private static final long serialVersionUID = 98665401120L;

	private int scsibus, target, lun;

	public SCSIID(final int scsibus, final int target, final int lun) {
		this.scsibus = scsibus;
		this.target = target;
		this.lun = lun;
	}

	/**
	 * Splitting on dots, commas and spaces means "0,1,0" and "0.1.0" both give bus 0, target 1,
	 * LUN 0, and extra tokens are ignored. Fewer than three tokens throws NoSuchElementException,
	 * and a non-number throws NumberFormatException.
	 */
	public SCSIID(String scsiID) {
		if (scsiID.equalsIgnoreCase("ATAPI")) {
			this.scsibus = -9;
			this.target = -9;
			this.lun = -9;
		} else {
			java.util.StringTokenizer stok = new java.util.StringTokenizer(scsiID, "., ");
			this.scsibus = Integer.parseInt(stok.nextToken());
			this.target = Integer.parseInt(stok.nextToken());
			this.lun = Integer.parseInt(stok.nextToken());
		}
	}

	/**
	 * @return the scsibus
	 */
	public int getScsibus() {
		return scsibus;
	}

	/**
	 * @param scsibus the scsibus to set
	 */
	public void setScsibus(int scsibus) {
		this.scsibus = scsibus;
	}

	/**
	 * @return the target
	 */
	public int getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(int target) {
		this.target = target;
	}

	/**
	 * @return the lun
	 */
	public int getLun() {
		return lun;
	}

	/**
	 * @param lun the lun to set
	 */
	public void setLun(int lun) {
		this.lun = lun;
	}

	@Override
	public String toString() {
		// Only the bus field is tested, so any ID whose bus is -9 prints as ATAPI.
		if (this.scsibus == -9)
			return "ATAPI";
		else 
			return String.valueOf(scsibus) + "," + String.valueOf(target) + "," + String.valueOf(lun);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SCSIID))
			return false;

		SCSIID oid = (SCSIID) obj;
		return (oid.lun == this.lun && oid.scsibus == this.scsibus && oid.target == this.target);
	}

	@Override
	public int hashCode() {
		// Equal fields give equal text, so equal IDs always get equal hash codes.
		return toString().hashCode();
	}

}
