/*
 * Identifies one received part of a multi-part set by sender, set identifier and part number, and
 * carries the set status the manager computed when that part arrived. The three identity fields
 * are fixed at construction and alone decide equality and hashing. Because of that, setting the
 * status never changes how a ref hashes or compares.
 */
package com.fenvonor.dicommail.telemedicineset;

/**
 * A reference to a message, split and sent by an X-TELEMEDICINE-SET.
 * 
 * 
 */
public class TelemedicineMessageRef {
	
	private final String sender;
	
	private final String setId;
	
	private final long part;
	
	/**
	 * Null until setStatus is called; the manager fills it with the PANDING, FAILED or FINISHED
	 * value from its status computation.
	 */
	private String status;
	
	public TelemedicineMessageRef(final String sender, final String setId, final long part) {
		this.sender = sender;
		this.setId = setId;
		this.part = part;
	}
	
	public final String getSender() {
		return this.sender;
	}
	
	public final String getSetId() {
		return this.setId;
	}
	
	public final long getPart() {
		return this.part;
	}
	
	public final String getStatus() {
		return this.status;
	}
	
	public final void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.sender == null) ? 0 : this.sender.hashCode());
		result = prime * result + ((this.setId == null) ? 0 : this.setId.hashCode());
		// Folds the 64-bit part into 32 bits by xoring its high and low halves; for part 3 the
		// high half is zero, so it contributes 3.
		result = prime * result + (int) (this.part ^ (this.part >>> 32));
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TelemedicineMessageRef other = (TelemedicineMessageRef)obj;
		if (this.sender == null) {
			if (other.sender != null) {
				return false;
			}
		} else if (!this.sender.equals(other.sender)) {
			return false;
		}
		if (this.setId == null) {
			if (other.setId != null) {
				return false;
			}
		} else if (!this.setId.equals(other.setId)) {
			return false;
		}
		if (this.part != other.part) {
			return false;
		}
		return true;
	}

	
	
	

}
