package com.fenvonor.jiveX.archiving.io.dvd.accessor;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Represents the numbers that identify a SCSI or ATAPI device. toString() returns
 * X,Y,Z (X=SCSI bus number, Y=SCSI target number, Z=LUN) or 'ATAPI'.
 */
public class SCSIID implements Serializable {
    
    private static final long serialVersionUID = 98665401120L;

    private int scsibus;
    private int target;
    private int lun;

    public SCSIID(int bus, int target, int lun) {
        this.scsibus = bus;
        this.target = target;
        this.lun = lun;
    }

    /**
     * Instantiates a new scsi id.
     * 
     * @param id either SCSI ID notation X.Y.Z or 'ATAPI'
     */
    public SCSIID(String id) {
        // A null id throws NullPointerException; the ATAPI match ignores case.
        if (id.equalsIgnoreCase("ATAPI")) {
            // -9 marks an ATAPI device
            scsibus = -9;
            target = -9;
            lun = -9;
        } else {
            // Dots, commas and spaces all separate, so "1,0,0" and "1.0.0" both parse. Fewer than
            // three tokens throws NoSuchElementException, a non-number throws
            // NumberFormatException, and extra tokens are ignored.
            StringTokenizer stok = new StringTokenizer(id, "., ");
            scsibus = Integer.parseInt(stok.nextToken());
            target = Integer.parseInt(stok.nextToken());
            lun = Integer.parseInt(stok.nextToken());
        }
    }

    /**
     * Gets the scsibus number.
     * 
     * @return the scsibus
     */
    public int getScsibus() {
        return scsibus;
    }

    /**
     * Sets the scsibus number.
     * 
     * @param scsibus the scsibus to set
     */
    public void setScsibus(int scsibus) {
        this.scsibus = scsibus;
    }

    /**
     * Gets the target number.
     * 
     * @return the target
     */
    public int getTarget() {
        return target;
    }

    /**
     * Sets the target number.
     * 
     * @param target the target to set
     */
    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Gets the lun.
     * 
     * @return the lun
     */
    public int getLun() {
        return lun;
    }

    /**
     * Sets the lun.
     * 
     * @param lun the lun to set
     */
    public void setLun(int lun) {
        this.lun = lun;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Any bus of -9 prints ATAPI whatever the target and lun, which the String constructor
        // reads back as -9 for all three.
        if (scsibus == -9) {
            return "ATAPI";
        }
        return String.valueOf(scsibus) + "," + String.valueOf(target) + "," + String.valueOf(lun);
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SCSIID)) {
            return false;
        }
        SCSIID oid = (SCSIID) obj;
        return ((oid.lun == lun) && (oid.scsibus == scsibus) && (oid.target == target));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Equal ids give equal strings, so this stays consistent with equals.
        return toString().hashCode();
    }
   
}
