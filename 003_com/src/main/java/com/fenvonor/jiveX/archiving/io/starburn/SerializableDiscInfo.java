package com.fenvonor.jiveX.archiving.io.starburn;

import com.rocketdivision.jstarburn.DiscInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class wraps a <code>(com.rocketdivision.jstarburn.)DiscInfo</code> instance. It is intended to be a static representation of
 * what data a DiscInfo object contains, so that it can be serialized.
 * 
 * This wrapper is meant to just contain the readable attributes of the wrapped DiscInfo and is immutable after construction.
 * No additional namings of attributes, for neither the attributes themselves or their values exist, they are
 * all identical to the info object.
 */
public class SerializableDiscInfo implements Serializable{

    /** Default: 7771817277 */
    private static final long serialVersionUID = 7771817277L;

    private long freeSpace = 0;
    private long usedSpace = 0;
    private String type = null;
    private boolean blank = false;
    private boolean writable = false;
    private String writeSpeeds = null;

    public SerializableDiscInfo(DiscInfo discInfo) throws Exception {

    	// A type of 14 (no media) leaves every field at its default: type null, both spaces 0,
    	// both flags false and writeSpeeds null. Exceptions from the DiscInfo getters propagate,
    	// so no half-filled instance is returned.
    	int typeI = discInfo.getType();
    	// 14 = no media
    	if(typeI!=14){
	    	// retrieve static values only once...
	    	this.type = StarBurnUtils.getDiscTypeString(typeI);
	    	this.blank = discInfo.isBlank();
	    	this.writable = discInfo.isWritable();

	    	// Free space and write speeds are read only for writable discs. Otherwise freeSpace
	    	// stays 0 and writeSpeeds stays null, while a writable disc with no listed speeds gets
	    	// an empty string.
	    	if(this.writable){
	    		this.freeSpace = discInfo.getFreeSpace();

	    		StringBuffer sbuf = new StringBuffer();

	    		Vector speeds = discInfo.getWriteSpeeds();
	    		for (int i = 0; i < speeds.size(); i++) {
	    			DiscInfo.RWSpeed speed = (DiscInfo.RWSpeed) speeds.get(i);

	    			if (i > 0)
	    			{
	    			    sbuf.append(", ");
	    			}

	    			// Speeds are joined in list order, so three speeds give "a, b, c", the same
	    			// form getDiscInfoString prints.
	    			sbuf.append(speed.speedX);
	    		}

	    		this.writeSpeeds = sbuf.toString();
	    	}

	    	// Used space is read only for non-blank discs and stays 0 otherwise.
	    	if(!this.blank)
	    		this.usedSpace = discInfo.getUsedSpace();
    	}

    }

	public long getFreeSpace() {
		return this.freeSpace;
	}

	public long getUsedSpace() {
		return this.usedSpace;
	}

	public String getDiscType() {
		return this.type;
	}

	public boolean isBlank() {
		return this.blank;
	}

	public boolean isWritable() {
		return this.writable;
	}

	public String getWriteSpeeds() {
		return this.writeSpeeds;
	}

	@Override
	public String toString(){

		StringBuffer sb = new StringBuffer();
		sb
		 .append("SerializableDiscInfo [")

		 .append("blank=").append(this.blank)
		 .append(", freeSpace=").append(this.freeSpace)
		 .append(", type=").append(this.type)
		 .append(", usedSpace=").append(this.usedSpace)
		 .append(", writable=").append(this.writable)
		 .append(", writeSpeeds=").append(this.writeSpeeds)
		 .append("]")
		 ;

		 return sb.toString();
	}
}
