package com.fenvonor.mail.telemedicine;

import com.fenvonor.tools.lang.StringTool;

/**
 * this bean containes the mandatory parts of the
 * set information for multi parts 
 */
public class MessageInfo {

	/**
	 * -1 in setPart or setTotal means the value was not given, and a null setId means no id.
	 */
	private String setId;
	private int setPart;
	private int setTotal;

	/**
	 * create an empty object 
	 */
	public MessageInfo() {
		this(null,-1,-1);
	}

	/**
	 * create a object for the requested id
	 * @param setId id of the set 
	 */
	public MessageInfo(String setId) {
		this(setId,-1,-1);
	}

	/**
	 * create a object for the requested id and part
	 * @param setId id of the set
	 * @param setPart part of this data 
	 */
	public MessageInfo(String setId, int setPart) {
		this(setId,setPart,-1);
	}

	/**
	 * create a object for the requested id and parts
	 * @param setId id of the set
	 * @param setPart part of this data 
	 * @param setTotal total parts of this set
	 */
	public MessageInfo(String setId, int setPart, int setTotal) {
		super();
		this.setId = setId;
		this.setPart = setPart;
		this.setTotal = setTotal;
	}

	/**
	 * accessor to field
	 * @return set id
	 */
	public final String getSetId() {
		return setId;
	}

	/**
	 * accessor to field
	 * @param setId
	 */
	public final void setSetId(String setId) {
		this.setId = setId;
	}

	/**
	 * accessor to field
	 * @return part of this set
	 */
	public final int getSetPart() {
		return setPart;
	}

	/**
	 * accessor to field
	 * @param setPart
	 */
	public final void setSetPart(int setPart) {
		this.setPart = setPart;
	}

	/**
	 * accessor to field
	 * @return total parts in this set
	 */
	public final int getSetTotal() {
		return setTotal;
	}

	/**
	 * accessor to field
	 * @param setTotal
	 */
	public final void setSetTotal(int setTotal) {
		this.setTotal = setTotal;
	}

	/**
	 * is the object complete detectable as part of a set
	 * @return true if complete, otherwise flase
	 */
	public final boolean isComplete() {
		// Only id and part decide completeness, so setTotal may stay -1. Part numbers must start
		// at 1, because 0 and -1 fail the check.
		if(StringTool.isDefined(setId) && setPart > 0) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality and hash use setId and setPart only. Two objects that differ just in setTotal
		// are equal and share a hash code.
		result = prime * result + ((setId == null) ? 0 : setId.hashCode());
		result = prime * result + setPart;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MessageInfo other = (MessageInfo) obj;
		if (setId == null) {
			if (other.setId != null) {
				return false;
			}
		} else if (!setId.equals(other.setId)) {
			return false;
		}
		if (setPart != other.setPart) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("XTelemedicineSet [X-TELEMEDICINE-SETID=");
		builder.append(setId);
		builder.append(", X-TELEMEDICINE-SETPART=");
		builder.append(setPart);
		builder.append(", X-TELEMEDICINE-SETTOTAL=");
		builder.append(setTotal);
		builder.append("]");
		
		return builder.toString();
	}
}
