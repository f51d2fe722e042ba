/*
 * Holds the single counter column of the JiveAccessionNumber table as a double, stored through the
 * inherited setValue. The counter serves as the identity for equals and hashCode. isModified
 * compares it with plain != while equals compares its bit pattern, so the two can disagree for
 * NaN.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO for table: JiveAccessionNumber
 */
@XmlRootElement(name = "JiveAccessionNumber")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveAccessionNumber extends DatabaseBaseData {
	
	private static final long serialVersionUID = 4698704672059672504L;
	
	public static final String TABLE_NAME = "JiveAccessionNumber";
	
	public static final String COUNTER = "counter";
	
	
 	/** list of all column names */	
 	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

 	static {
 		COLUMN_NAMES.add("counter");
	} 	
	  
	public JiveAccessionNumber() {
	}

	public JiveAccessionNumber(JiveAccessionNumber copyFrom) { 
		super(copyFrom);
	}

	public void setCounter(double counter) { 
		this.setValue(COUNTER, Double.valueOf(counter));
	}
	
	public double getCounter() { 
		return this.getDoubleValue(COUNTER);
	}

		public String getCaseSensitiveName(String columnName) {
		Iterator<String> it = COLUMN_NAMES.iterator();
		while(it.hasNext()) {
			String cName = it.next();
			if (cName.equalsIgnoreCase(columnName)) {
				return cName;
			}
		}
		return null;
	}
 	  
	public boolean isModified(JiveAccessionNumber compareTo) { 
		if (compareTo == null) { 
			return true;
		}
		
		// With !=, two NaN counters report a change even though equals, comparing bits, treats
		// them as the same.
		if (this.getCounter() != compareTo.getCounter()) {
			return true;
		}
		
		return false;
	}

 	
 	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long longValue;
		// Example: counter 1.0 has bits 0x3FF0000000000000, whose halves xor to 0x3FF00000
		// (1072693248), so the hash is 1072693279.
		longValue = Double.doubleToLongBits(this.getCounter());
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof JiveAccessionNumber))
			return false;
		JiveAccessionNumber compareTo = (JiveAccessionNumber) obj;
		// a counter of zero is never equal to another instance
		if (Double.doubleToLongBits(this.getCounter()) == 0)
			return false;
		// Testing bits means only +0.0 is rejected above. A counter of -0.0 has nonzero bits and
		// reaches this comparison.
		if (Double.doubleToLongBits(this.getCounter()) != Double.doubleToLongBits(compareTo.getCounter()))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("JiveAccessionNumber");
		sb.append("\n");
		
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		
		return sb.toString();
	}
}
