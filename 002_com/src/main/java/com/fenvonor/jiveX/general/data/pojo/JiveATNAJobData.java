/*
 * Holds one row of the JiveATNAJobData table as named column values, stored through the inherited
 * setValue and read back with typed get...Value helpers keyed by the column constants. Neither
 * constructor seeds values, and no getter here passes a default, so an unset column yields
 * whatever the superclass helpers give. Most string columns have a ...WithCheck setter that
 * enforces a length limit, and only target's also rejects null. isModified compares all eighteen
 * columns, equals and hashCode use only jiveJobDataID, and COLUMN_NAMES drives toString and
 * getCaseSensitiveName.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO for table: JiveATNAJobData
 */
@XmlRootElement(name = "JiveATNAJobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveATNAJobData extends DatabaseBaseData {
	
	private static final long serialVersionUID = -2277027837247977214L;
	
	public static final String TABLE_NAME = "JiveATNAJobData";
	
	public static final String JIVE_JOB_DATA_ID = "jiveJobDataID";
	
	public static final String LOGIN_NAME = "loginName";
	
	public static final String SERVER = "server";
	
	public static final String TYPE = "type";
	
	public static final String NAME = "name";
	
	public static final String CREATION_DATE = "creationDate";
	
	public static final String SCEDULED_DATE = "sceduledDate";
	
	public static final String NEXT_SCEDULED_DATE = "nextSceduledDate";
	
	public static final String STARTED_DATE = "startedDate";
	
	public static final String END_DATE = "endDate";
	
	public static final String STATUS = "status";
	
	public static final String SUB_STATUS = "subStatus";
	
	public static final String PRIORITY = "priority";
	
	public static final String NUM_OF_FAILURES = "numOfFailures";
	
	public static final String ERROR_MESSAGE = "errorMessage";
	
	public static final String DESCRIPTION = "description";
	
	public static final String JIVE_AUDIT_DATA_ID = "jiveAuditDataID";
	
	public static final String TARGET = "target";
	
	
 	/** list of all column names */	
 	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

 	static {
 		// The insertion order is the order toString prints. Each literal must equal its constant,
 		// or toString and getCaseSensitiveName would use a key the getters never read.
 		COLUMN_NAMES.add("jiveJobDataID");
		COLUMN_NAMES.add("loginName");
		COLUMN_NAMES.add("server");
		COLUMN_NAMES.add("type");
		COLUMN_NAMES.add("name");
		COLUMN_NAMES.add("creationDate");
		COLUMN_NAMES.add("sceduledDate");
		COLUMN_NAMES.add("nextSceduledDate");
		COLUMN_NAMES.add("startedDate");
		COLUMN_NAMES.add("endDate");
		COLUMN_NAMES.add("status");
		COLUMN_NAMES.add("subStatus");
		COLUMN_NAMES.add("priority");
		COLUMN_NAMES.add("numOfFailures");
		COLUMN_NAMES.add("errorMessage");
		COLUMN_NAMES.add("description");
		COLUMN_NAMES.add("jiveAuditDataID");
		COLUMN_NAMES.add("target");
	} 	
	  
	/**
	 * Stores no initial values, so every column starts unset.
	 */
	public JiveATNAJobData() {
	}

	public JiveATNAJobData(JiveATNAJobData copyFrom) { 
		// Construction is left entirely to the superclass, and nothing is seeded afterwards.
		super(copyFrom);
	}

	public void setJiveJobDataID(long jiveJobDataID) { 
		this.setValue(JIVE_JOB_DATA_ID, Long.valueOf(jiveJobDataID));
	}
	
	public long getJiveJobDataID() { 
		return this.getLongValue(JIVE_JOB_DATA_ID);
	}

	public void setLoginName(String loginName) { 
		this.setValue(LOGIN_NAME, loginName);
	}
	
	 public void setLoginNameWithCheck(final String loginName) throws IllegalArgumentException { 
		// Null passes because the length test is guarded. A 96-character name is stored, and a
		// 97-character one is rejected.
		if ((loginName != null) && (loginName.length() > 96)) 
		   throw new IllegalArgumentException("Value too long for field loginName; limit = 96");
		this.setValue(LOGIN_NAME, loginName);
	 }	
	
	public String getLoginName() { 
		return this.getStringValue(LOGIN_NAME);
	}

	public void setServer(String server) { 
		this.setValue(SERVER, server);
	}
	
	 public void setServerWithCheck(final String server) throws IllegalArgumentException { 
		if ((server != null) && (server.length() > 64)) 
		   throw new IllegalArgumentException("Value too long for field server; limit = 64");
		this.setValue(SERVER, server);
	 }	
	
	public String getServer() { 
		return this.getStringValue(SERVER);
	}

	public void setType(String type) { 
		this.setValue(TYPE, type);
	}
	
	 public void setTypeWithCheck(final String type) throws IllegalArgumentException { 
		if ((type != null) && (type.length() > 64)) 
		   throw new IllegalArgumentException("Value too long for field type; limit = 64");
		this.setValue(TYPE, type);
	 }	
	
	public String getType() { 
		return this.getStringValue(TYPE);
	}

	public void setName(String name) { 
		this.setValue(NAME, name);
	}
	
	 public void setNameWithCheck(final String name) throws IllegalArgumentException { 
		if ((name != null) && (name.length() > 64)) 
		   throw new IllegalArgumentException("Value too long for field name; limit = 64");
		this.setValue(NAME, name);
	 }	
	
	public String getName() { 
		return this.getStringValue(NAME);
	}

	public void setCreationDate(String creationDate) { 
		this.setValue(CREATION_DATE, creationDate);
	}
	
	 public void setCreationDateWithCheck(final String creationDate) throws IllegalArgumentException { 
		// The five date columns share this 26-character limit, and each of them accepts null. A
		// 27-character value is rejected.
		if ((creationDate != null) && (creationDate.length() > 26)) 
		   throw new IllegalArgumentException("Value too long for field creationDate; limit = 26");
		this.setValue(CREATION_DATE, creationDate);
	 }	
	
	public String getCreationDate() { 
		return this.getStringValue(CREATION_DATE);
	}

	public void setSceduledDate(String sceduledDate) { 
		this.setValue(SCEDULED_DATE, sceduledDate);
	}
	
	 public void setSceduledDateWithCheck(final String sceduledDate) throws IllegalArgumentException { 
		if ((sceduledDate != null) && (sceduledDate.length() > 26)) 
		   throw new IllegalArgumentException("Value too long for field sceduledDate; limit = 26");
		this.setValue(SCEDULED_DATE, sceduledDate);
	 }	
	
	public String getSceduledDate() { 
		return this.getStringValue(SCEDULED_DATE);
	}

	public void setNextSceduledDate(String nextSceduledDate) { 
		this.setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}
	
	 public void setNextSceduledDateWithCheck(final String nextSceduledDate) throws IllegalArgumentException { 
		if ((nextSceduledDate != null) && (nextSceduledDate.length() > 26)) 
		   throw new IllegalArgumentException("Value too long for field nextSceduledDate; limit = 26");
		this.setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	 }	
	
	public String getNextSceduledDate() { 
		return this.getStringValue(NEXT_SCEDULED_DATE);
	}

	public void setStartedDate(String startedDate) { 
		this.setValue(STARTED_DATE, startedDate);
	}
	
	 public void setStartedDateWithCheck(final String startedDate) throws IllegalArgumentException { 
		if ((startedDate != null) && (startedDate.length() > 26)) 
		   throw new IllegalArgumentException("Value too long for field startedDate; limit = 26");
		this.setValue(STARTED_DATE, startedDate);
	 }	
	
	public String getStartedDate() { 
		return this.getStringValue(STARTED_DATE);
	}

	public void setEndDate(String endDate) { 
		this.setValue(END_DATE, endDate);
	}
	
	 public void setEndDateWithCheck(final String endDate) throws IllegalArgumentException { 
		if ((endDate != null) && (endDate.length() > 26)) 
		   throw new IllegalArgumentException("Value too long for field endDate; limit = 26");
		this.setValue(END_DATE, endDate);
	 }	
	
	public String getEndDate() { 
		return this.getStringValue(END_DATE);
	}

	public void setStatus(String status) { 
		this.setValue(STATUS, status);
	}
	
	 public void setStatusWithCheck(final String status) throws IllegalArgumentException { 
		// status and subStatus share the 64-character limit used for server, type and name.
		if ((status != null) && (status.length() > 64)) 
		   throw new IllegalArgumentException("Value too long for field status; limit = 64");
		this.setValue(STATUS, status);
	 }	
	
	public String getStatus() { 
		return this.getStringValue(STATUS);
	}

	public void setSubStatus(String subStatus) { 
		this.setValue(SUB_STATUS, subStatus);
	}
	
	 public void setSubStatusWithCheck(final String subStatus) throws IllegalArgumentException { 
		if ((subStatus != null) && (subStatus.length() > 64)) 
		   throw new IllegalArgumentException("Value too long for field subStatus; limit = 64");
		this.setValue(SUB_STATUS, subStatus);
	 }	
	
	public String getSubStatus() { 
		return this.getStringValue(SUB_STATUS);
	}

	public void setPriority(int priority) { 
		this.setValue(PRIORITY, Integer.valueOf(priority));
	}
	
	public int getPriority() { 
		return this.getIntegerValue(PRIORITY);
	}

	public void setNumOfFailures(int numOfFailures) { 
		this.setValue(NUM_OF_FAILURES, Integer.valueOf(numOfFailures));
	}
	
	public int getNumOfFailures() { 
		return this.getIntegerValue(NUM_OF_FAILURES);
	}

	/**
	 * errorMessage and description have no checked setter, so this class applies no length limit
	 * to them.
	 */
	public void setErrorMessage(String errorMessage) { 
		this.setValue(ERROR_MESSAGE, errorMessage);
	}
	
	public String getErrorMessage() { 
		return this.getStringValue(ERROR_MESSAGE);
	}

	public void setDescription(String description) { 
		this.setValue(DESCRIPTION, description);
	}
	
	public String getDescription() { 
		return this.getStringValue(DESCRIPTION);
	}

	/**
	 * This identifier is held as a double, boxed with Double.valueOf and compared by value in
	 * isModified.
	 */
	public void setJiveAuditDataID(double jiveAuditDataID) { 
		this.setValue(JIVE_AUDIT_DATA_ID, Double.valueOf(jiveAuditDataID));
	}
	
	public double getJiveAuditDataID() { 
		return this.getDoubleValue(JIVE_AUDIT_DATA_ID);
	}

	public void setTarget(String target) { 
		this.setValue(TARGET, target);
	}
	
	 public void setTargetWithCheck(final String target) throws IllegalArgumentException { 
		// target is the only column here whose checked setter rejects null. The length test runs
		// first, so 256 characters fail as too long and null fails as missing.
		if ((target != null) && (target.length() > 255)) 
		   throw new IllegalArgumentException("Value too long for field target; limit = 255");
		if (target == null) 
		   throw new IllegalArgumentException("Value can't be null "+TARGET);
		this.setValue(TARGET, target);
	 }	
	
	public String getTarget() { 
		return this.getStringValue(TARGET);
	}

		public String getCaseSensitiveName(String columnName) {
		Iterator<String> it = COLUMN_NAMES.iterator();
		while(it.hasNext()) {
			String cName = it.next();
			// The lookup ignores case and returns the stored spelling, so "NEXTSCEDULEDDATE" gives
			// "nextSceduledDate". An unknown or null name returns null.
			if (cName.equalsIgnoreCase(columnName)) {
				return cName;
			}
		}
		return null;
	}
 	  
	public boolean isModified(JiveATNAJobData compareTo) { 
		// A missing counterpart always counts as a change.
		if (compareTo == null) { 
			return true;
		}
		
		// Columns are compared in COLUMN_NAMES order, and the first difference returns true.
		// Strings go through Objects.equals, so two nulls are equal.
		if (this.getJiveJobDataID() != compareTo.getJiveJobDataID()) {
			return true;
		}
		
		if (!Objects.equals(this.getLoginName(), compareTo.getLoginName())) {
			return true;
		}
		
		if (!Objects.equals(this.getServer(), compareTo.getServer())) {
			return true;
		}
		
		if (!Objects.equals(this.getType(), compareTo.getType())) {
			return true;
		}
		
		if (!Objects.equals(this.getName(), compareTo.getName())) {
			return true;
		}
		
		if (!Objects.equals(this.getCreationDate(), compareTo.getCreationDate())) {
			return true;
		}
		
		if (!Objects.equals(this.getSceduledDate(), compareTo.getSceduledDate())) {
			return true;
		}
		
		if (!Objects.equals(this.getNextSceduledDate(), compareTo.getNextSceduledDate())) {
			return true;
		}
		
		if (!Objects.equals(this.getStartedDate(), compareTo.getStartedDate())) {
			return true;
		}
		
		if (!Objects.equals(this.getEndDate(), compareTo.getEndDate())) {
			return true;
		}
		
		if (!Objects.equals(this.getStatus(), compareTo.getStatus())) {
			return true;
		}
		
		if (!Objects.equals(this.getSubStatus(), compareTo.getSubStatus())) {
			return true;
		}
		
		if (this.getPriority() != compareTo.getPriority()) {
			return true;
		}
		
		if (this.getNumOfFailures() != compareTo.getNumOfFailures()) {
			return true;
		}
		
		if (!Objects.equals(this.getErrorMessage(), compareTo.getErrorMessage())) {
			return true;
		}
		
		if (!Objects.equals(this.getDescription(), compareTo.getDescription())) {
			return true;
		}
		
		// This uses plain != on doubles, so a NaN on either side always reports a change, while
		// 0.0 and -0.0 compare as equal.
		if (this.getJiveAuditDataID() != compareTo.getJiveAuditDataID()) {
			return true;
		}
		
		if (!Objects.equals(this.getTarget(), compareTo.getTarget())) {
			return true;
		}
		
		return false;
	}

 	
 	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long longValue;
		// Only the job id feeds the hash, matching equals. Id 7 gives 31 + 7 = 38. Id -1 xors its
		// halves to 0xFFFFFFFF00000000, whose low int is 0, so it hashes to 31 like id 0.
		longValue = this.getJiveJobDataID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof JiveATNAJobData))
			return false;
		JiveATNAJobData compareTo = (JiveATNAJobData) obj;
		// a record without an id is never equal to another instance
		if (this.getJiveJobDataID() == 0)
			return false;
		// Two job records with the same nonzero id are equal whatever their other columns hold.
		// Because the test is instanceof, a subclass instance can match too.
		if (this.getJiveJobDataID() != compareTo.getJiveJobDataID())
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("JiveATNAJobData");
		sb.append("\n");
		
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// Each column prints whatever getValue returns, and a null renders as "null".
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		
		return sb.toString();
	}
}
