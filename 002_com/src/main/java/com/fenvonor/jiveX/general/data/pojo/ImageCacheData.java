/*
 * Holds one row of the ImageCache table as named column values, stored through the inherited
 * setValue and read back with typed get...Value helpers keyed by the column constants. The
 * no-argument constructor seeds five columns with defaults, while the copy constructor leaves
 * everything to the superclass. The ...WithCheck setters apply length and null limits before
 * storing. COLUMN_NAMES drives toString and getCaseSensitiveName, isModified compares all ten
 * columns, and equals and hashCode look only at cacheID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO for table: ImageCache
 */
@XmlRootElement(name = "ImageCacheData")
@XmlAccessorType(XmlAccessType.FIELD)
public class ImageCacheData extends DatabaseBaseData {
	
	private static final long serialVersionUID = 8476534842179568015L;
	
	public static final String TABLE_NAME = "ImageCache";
	
	public static final String CACHE_ID = "cacheID";
	
	public static final String CACHE_DATE = "cacheDate";
	
	public static final String PURGE_FLAG = "purgeFlag";
	
	public static final String PARENT_STUDY_INSTANCE_UID = "parentStudyInstanceUID";
	
	public static final String STUDY_INSTANCE_UID = "studyInstanceUID";
	
	public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
	
	public static final String BYTES = "bytes";
	
	public static final String CACHED_ITEMS = "cachedItems";
	
	public static final String LAST_IMAGE_NUMBER = "lastImageNumber";
	
	public static final String STATUS = "status";
	
	
 	/** list of all column names */	
 	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

 	static {
 		// The insertion order here is the order toString prints. Each literal must equal its
 		// constant, because the getters read by constant while toString and getCaseSensitiveName
 		// walk this list.
 		COLUMN_NAMES.add("cacheID");
		COLUMN_NAMES.add("cacheDate");
		COLUMN_NAMES.add("purgeFlag");
		COLUMN_NAMES.add("parentStudyInstanceUID");
		COLUMN_NAMES.add("studyInstanceUID");
		COLUMN_NAMES.add("jiveSeriesDataID");
		COLUMN_NAMES.add("bytes");
		COLUMN_NAMES.add("cachedItems");
		COLUMN_NAMES.add("lastImageNumber");
		COLUMN_NAMES.add("status");
	} 	
	  
	/**
	 * Seeds purgeFlag with "N", parentStudyInstanceUID and status with empty strings, and both
	 * counters with 0. cacheID, cacheDate, studyInstanceUID, jiveSeriesDataID and bytes are left
	 * unset.
	 */
	public ImageCacheData() {
		this.setPurgeFlag("N");
		this.setParentStudyInstanceUID("");
		this.setCachedItems(0);
		this.setLastImageNumber(0);
		this.setStatus("");
	}

	public ImageCacheData(ImageCacheData copyFrom) { 
		// Only the superclass constructor runs here, so the defaults from the no-argument
		// constructor are not applied to a copy.
		super(copyFrom);
	}

	public void setCacheID(long cacheID) { 
		this.setValue(CACHE_ID, Long.valueOf(cacheID));
	}
	
	public long getCacheID() { 
		return this.getLongValue(CACHE_ID);
	}

	public void setCacheDate(String cacheDate) { 
		this.setValue(CACHE_DATE, cacheDate);
	}
	
	 public void setCacheDateWithCheck(final String cacheDate) throws IllegalArgumentException { 
		// The length test is guarded against null, so null falls through to the second test. A
		// 24-character date is rejected as too long, and a null is rejected as missing.
		if ((cacheDate != null) && (cacheDate.length() > 23)) 
		   throw new IllegalArgumentException("Value too long for field cacheDate; limit = 23");
		if (cacheDate == null) 
		   throw new IllegalArgumentException("Value can't be null "+CACHE_DATE);
		this.setValue(CACHE_DATE, cacheDate);
	 }	
	
	public String getCacheDate() { 
		return this.getStringValue(CACHE_DATE);
	}

	public void setPurgeFlag(String purgeFlag) { 
		this.setValue(PURGE_FLAG, purgeFlag);
	}
	
	 public void setPurgeFlagWithCheck(final String purgeFlag) throws IllegalArgumentException { 
		// Null is accepted here. Only strings longer than one character, such as "NO", are
		// rejected.
		if ((purgeFlag != null) && (purgeFlag.length() > 1)) 
		   throw new IllegalArgumentException("Value too long for field purgeFlag; limit = 1");
		this.setValue(PURGE_FLAG, purgeFlag);
	 }	
	
	public String getPurgeFlag() { 
		// The "N" passed here is the same value the no-argument constructor stores.
		return this.getStringValue(PURGE_FLAG, "N");
	}

	public void setParentStudyInstanceUID(String parentStudyInstanceUID) { 
		this.setValue(PARENT_STUDY_INSTANCE_UID, parentStudyInstanceUID);
	}
	
	 public void setParentStudyInstanceUIDWithCheck(final String parentStudyInstanceUID) throws IllegalArgumentException { 
		if ((parentStudyInstanceUID != null) && (parentStudyInstanceUID.length() > 64)) 
		   throw new IllegalArgumentException("Value too long for field parentStudyInstanceUID; limit = 64");
		this.setValue(PARENT_STUDY_INSTANCE_UID, parentStudyInstanceUID);
	 }	
	
	public String getParentStudyInstanceUID() { 
		return this.getStringValue(PARENT_STUDY_INSTANCE_UID, "");
	}

	public void setStudyInstanceUID(String studyInstanceUID) { 
		this.setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}
	
	 public void setStudyInstanceUIDWithCheck(final String studyInstanceUID) throws IllegalArgumentException { 
		if ((studyInstanceUID != null) && (studyInstanceUID.length() > 64)) 
		   throw new IllegalArgumentException("Value too long for field studyInstanceUID; limit = 64");
		if (studyInstanceUID == null) 
		   throw new IllegalArgumentException("Value can't be null "+STUDY_INSTANCE_UID);
		this.setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	 }	
	
	public String getStudyInstanceUID() { 
		return this.getStringValue(STUDY_INSTANCE_UID);
	}

	public void setJiveSeriesDataID(JiveDataID jiveSeriesDataID) { 
		this.setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	}
	
	 public void setJiveSeriesDataIDWithCheck(final JiveDataID jiveSeriesDataID) throws IllegalArgumentException { 
		// Only null is rejected, because no length rule applies to this column.
		if (jiveSeriesDataID == null) 
		   throw new IllegalArgumentException("Value can't be null "+JIVE_SERIES_DATA_ID);
		this.setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	 }	
	
	public JiveDataID getJiveSeriesDataID() { 
		return this.getJiveDataIDValue(JIVE_SERIES_DATA_ID);
	}

	public void setBytes(long bytes) { 
		this.setValue(BYTES, Long.valueOf(bytes));
	}
	
	public long getBytes() { 
		return this.getLongValue(BYTES);
	}

	public void setCachedItems(int cachedItems) { 
		this.setValue(CACHED_ITEMS, Integer.valueOf(cachedItems));
	}
	
	public int getCachedItems() { 
		return this.getIntegerValue(CACHED_ITEMS, 0);
	}

	public void setLastImageNumber(int lastImageNumber) { 
		this.setValue(LAST_IMAGE_NUMBER, Integer.valueOf(lastImageNumber));
	}
	
	public int getLastImageNumber() { 
		return this.getIntegerValue(LAST_IMAGE_NUMBER, 0);
	}

	public void setStatus(String status) { 
		this.setValue(STATUS, status);
	}
	
	 public void setStatusWithCheck(final String status) throws IllegalArgumentException { 
		if ((status != null) && (status.length() > 7)) 
		   throw new IllegalArgumentException("Value too long for field status; limit = 7");
		this.setValue(STATUS, status);
	 }	
	
	public String getStatus() { 
		return this.getStringValue(STATUS, "");
	}

		public String getCaseSensitiveName(String columnName) {
		Iterator<String> it = COLUMN_NAMES.iterator();
		while(it.hasNext()) {
			String cName = it.next();
			// Matching ignores case and returns the first hit in list order, so "CACHEID" gives
			// "cacheID". An unknown or null name falls through to null, since
			// equalsIgnoreCase(null) is false.
			if (cName.equalsIgnoreCase(columnName)) {
				return cName;
			}
		}
		return null;
	}
 	  
	public boolean isModified(ImageCacheData compareTo) { 
		// A missing counterpart always counts as a change.
		if (compareTo == null) { 
			return true;
		}
		
		// Columns are compared in COLUMN_NAMES order, and the first difference returns true.
		// Strings and the series ID go through Objects.equals, so two nulls count as equal.
		if (this.getCacheID() != compareTo.getCacheID()) {
			return true;
		}
		
		if (!Objects.equals(this.getCacheDate(), compareTo.getCacheDate())) {
			return true;
		}
		
		if (!Objects.equals(this.getPurgeFlag(), compareTo.getPurgeFlag())) {
			return true;
		}
		
		if (!Objects.equals(this.getParentStudyInstanceUID(), compareTo.getParentStudyInstanceUID())) {
			return true;
		}
		
		if (!Objects.equals(this.getStudyInstanceUID(), compareTo.getStudyInstanceUID())) {
			return true;
		}
		
		if (!Objects.equals(this.getJiveSeriesDataID(), compareTo.getJiveSeriesDataID())) {
			return true;
		}
		
		if (this.getBytes() != compareTo.getBytes()) {
			return true;
		}
		
		if (this.getCachedItems() != compareTo.getCachedItems()) {
			return true;
		}
		
		if (this.getLastImageNumber() != compareTo.getLastImageNumber()) {
			return true;
		}
		
		if (!Objects.equals(this.getStatus(), compareTo.getStatus())) {
			return true;
		}
		
		return false;
	}

 	
 	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long longValue;
		// Only cacheID feeds the hash, which keeps it consistent with equals. The long is folded
		// by xoring its halves: id 5 gives 31 + 5 = 36, and id 4294967296 folds to 1, giving 32.
		longValue = this.getCacheID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ImageCacheData))
			return false;
		ImageCacheData compareTo = (ImageCacheData) obj;
		// a record without an id is never equal to another instance
		if (this.getCacheID() == 0)
			return false;
		// Other columns are ignored, so two records with the same nonzero id are equal even when
		// isModified reports them different.
		if (this.getCacheID() != compareTo.getCacheID())
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("ImageCache");
		sb.append("\n");
		
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// Each column prints whatever getValue returns for it, and StringBuilder renders a
			// null as "null".
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		
		return sb.toString();
	}
}
