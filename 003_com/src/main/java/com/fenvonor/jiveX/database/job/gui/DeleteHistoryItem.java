/*
 * Holds one entry of a delete history: when, by which login and from which server something was
 * deleted, of which kind, which item and why. Both shorter constructors pass through the
 * six-argument one, which swaps a null or blank login name for "Unknown". Setters change any field
 * later without that check. equals and hashCode use all six fields, and clone gives the copy its
 * own Date.
 */
package com.fenvonor.jiveX.database.job.gui;

import java.io.Serializable;
import java.util.Date;

/**
 * Pojo for one entry of the delete history.  */
public class DeleteHistoryItem implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -5351039188754730301L;
	
	/**
	 * Candidate values for deleteType; neither the constructors nor setDeleteType check that a
	 * type is one of these.
	 */
	public static final String	TYPE_STUDY	= "Study"; //$NON-NLS-1$
	public static final String	TYPE_SERIES	= "Series"; //$NON-NLS-1$
	public static final String	TYPE_INSTANCE	= "Instance"; //$NON-NLS-1$
	public static final String	TYPE_RESULT	= "Result"; //$NON-NLS-1$
	public static final String	TYPE_SHORT_RESULT	= "ShortResult"; //$NON-NLS-1$
	public static final String	TYPE_VISIT	= "Visit"; //$NON-NLS-1$
	public static final String	TYPE_MOVEMENT	= "Movement"; //$NON-NLS-1$

	private Date deleteDate;

	private String deleteLoginName;

	private String deleteServer;
	
	private String deleteType;
	
	private String deleteItem;
	
	private String deleteReason;
	

	public DeleteHistoryItem(Date deleteDate, String deleteLoginName,
			String deleteServer, String deleteType, String deleteItem, String deleteReason) {
		super();
		this.deleteDate = deleteDate;
		// A name of only whitespace, such as "  ", trims to length 0 and is stored as "Unknown";
		// other names are kept untrimmed, so " admin " stays " admin ".
		if (deleteLoginName != null && deleteLoginName.trim().length() > 0) {
			this.deleteLoginName = deleteLoginName;
		} else {
			this.deleteLoginName = "Unknown"; //$NON-NLS-1$
		}
		this.deleteServer = deleteServer;
		this.deleteType = deleteType;
		this.deleteItem = deleteItem;
		this.deleteReason = deleteReason;
	}

	public DeleteHistoryItem(
			String deleteLoginName,
			String deleteServer, String deleteType, String deleteItem, String deleteReason) {
		// Leaves the delete date null, which toString prints as "null".
		this(null, deleteLoginName, deleteServer, deleteType, deleteItem, deleteReason);
	}
	
	public DeleteHistoryItem(
			String deleteLoginName,
			String deleteServer, String deleteType, String deleteItem) {
		// The reason becomes an empty string, not null, so equals treats this entry as different
		// from one built with a null reason.
		this(null, deleteLoginName, deleteServer, deleteType, deleteItem, ""); //$NON-NLS-1$
	}

	public Date getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	public String getDeleteLoginName() {
		return deleteLoginName;
	}

	/**
	 * Unlike the constructor, this stores a null or blank name as given.
	 */
	public void setDeleteLoginName(String deleteLoginName) {
		this.deleteLoginName = deleteLoginName;
	}

	public String getDeleteServer() {
		return deleteServer;
	}

	public void setDeleteServer(String deleteServer) {
		this.deleteServer = deleteServer;
	}

	public String getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(String deleteType) {
		this.deleteType = deleteType;
	}

	public String getDeleteItem() {
		return deleteItem;
	}

	public void setDeleteItem(String deleteItem) {
		this.deleteItem = deleteItem;
	}
	
	public String getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	/** (non-Javadoc)
	 * @see java.lang.Object#toString() 	 */
	public String toString() {
		final StringBuffer sb = new StringBuffer(250);
		sb.append("DeleteHistoryItem[LoginName: ").append(this.deleteLoginName); //$NON-NLS-1$
		sb.append(", Login Host: ").append(this.deleteServer); //$NON-NLS-1$
		sb.append(", DeleteDate: ").append(this.deleteDate); //$NON-NLS-1$
		sb.append(", DeleteType: ").append(this.deleteType); //$NON-NLS-1$
		sb.append(", DeleteItem: ").append(this.deleteItem); //$NON-NLS-1$
		sb.append(", DeleteReason: ").append(this.deleteReason).append("]"); //$NON-NLS-1$ 
		return sb.toString();
	}
		
	/** 
	 * @see java.lang.Object#hashCode() 
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same six fields that equals compares, with 0 for null, so equal entries hash
		// equally; a setter call changes the hash of an entry already held in a hash-based
		// collection.
		result = prime * result + ((deleteDate == null) ? 0 : deleteDate.hashCode());
		result = prime * result + ((deleteItem == null) ? 0 : deleteItem.hashCode());
		result = prime * result + ((deleteLoginName == null) ? 0 : deleteLoginName.hashCode());
		result = prime * result + ((deleteReason == null) ? 0 : deleteReason.hashCode());
		result = prime * result + ((deleteServer == null) ? 0 : deleteServer.hashCode());
		result = prime * result + ((deleteType == null) ? 0 : deleteType.hashCode());
		return result;
	}	

	/** 
	 * @see java.lang.Object#equals(java.lang.Object)   */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ( !(obj instanceof DeleteHistoryItem) ) {
			return false;
		}
		final DeleteHistoryItem other = (DeleteHistoryItem) obj;
		// Each field is compared the same way: two nulls match, null against non-null does not,
		// otherwise String or Date equals decides.
		if (deleteDate == null) {
			if (other.deleteDate != null) {
				return false;
			}
		} else if (!deleteDate.equals(other.deleteDate)) {
			return false;
		}
		if (deleteItem == null) {
			if (other.deleteItem != null) {
				return false;
			}
		} else if (!deleteItem.equals(other.deleteItem)) {
			return false;
		}
		if (deleteLoginName == null) {
			if (other.deleteLoginName != null) {
				return false;
			}
		} else if (!deleteLoginName.equals(other.deleteLoginName)) {
			return false;
		}
		if (deleteReason == null) {
			if (other.deleteReason != null) {
				return false;
			}
		} else if (!deleteReason.equals(other.deleteReason)) {
			return false;
		}
		if (deleteServer == null) {
			if (other.deleteServer != null) {
				return false;
			}
		} else if (!deleteServer.equals(other.deleteServer)) {
			return false;
		}
		if (deleteType == null) {
			if (other.deleteType != null) {
				return false;
			}
		} else if (!deleteType.equals(other.deleteType)) {
			return false;
		}
		return true;
	}

	/** (non-Javadoc)
	 * @see java.lang.Object#clone() 	 */
	public Object clone() {
		// Date is mutable, so the copy gets a new one with the same time, while the strings are
		// shared. Because this goes through the constructor, a null or blank login name set by
		// setDeleteLoginName becomes "Unknown" in the copy.
		return new DeleteHistoryItem(deleteDate == null ? null : new Date(deleteDate.getTime()), deleteLoginName, deleteServer, deleteType, deleteItem, deleteReason);
	}
	
}
