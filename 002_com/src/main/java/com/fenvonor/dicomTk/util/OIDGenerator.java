/*
 * Builds unique OIDs of the form root.customerID.group.ip.key. The static initializer derives a
 * 12-digit host address string and reads an optional customer ID from a system property. Every
 * public generate method calls generateOID, which looks up or creates one cached generator per
 * group and appends a strictly increasing millisecond key. setCustomerID clears that cache when
 * the ID changes, so later OIDs carry the new ID.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.tools.control.log.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class OIDGenerator 
{	
	public final static String PROP_JX_OID_CUSTOMER_ID = "jx.oid.customerID" ;
	
	private final static String VISUS_TEST_LAB = "99";
	private final static String DOT = "."; 
	
	/**
	 * Numeric OID component for the customer; it is "0" unless the system property or
	 * setCustomerID supplies a valid value.
	 */
	protected static String customerID = "0";
	
	private static String ipString = null;
	/**
	 * Cached generators keyed by the absolute group number as a string; only the static
	 * synchronized methods touch it, so they share the class lock.
	 */
	private static Map<String, OIDGeneratorImpl> groupInstances;
	
	
	static
	{
	    groupInstances = new HashMap<String, OIDGeneratorImpl>();
	    
		try 
		{
			byte[] ipaddr = InetAddress.getLocalHost().getAddress();
			ipString = generateIPString(ipaddr);
		} 
		catch (UnknownHostException ex)
		{
			ipString = "1";
		}
		
		// An OID component may not start with zero, so a padded first byte such as 010 in
		// 010000000001 turns it into 110000000001.
		if(ipString.startsWith("0"))
		{
			ipString = "1" + ipString.substring(1);
		}
		
		try 
		{
		    // Long.getLong returns null when the property is missing or not a long, so
		    // only numeric values get here. Values like "-5" or "05" still fail in setCustomerID,
		    // and that failure is logged rather than thrown.
		    if(Long.getLong(PROP_JX_OID_CUSTOMER_ID, null) != null)
		    {
		        setCustomerID(System.getProperty(PROP_JX_OID_CUSTOMER_ID));
		    }
		}
		catch (Exception e)
		{
		    LoggerFactory.getInstance("jx.oid.config").error("Cannot set OID customer ID.", e);
		}
	}
	
	
	public static synchronized void setCustomerID(String id)
	{
		String previousID = customerID;
		if(id != null)
		{
		    // A lone "0" passes, but longer IDs must not start with zero; every check throws
		    // before customerID is assigned, so a rejected ID leaves the old one in place.
		    if(id.startsWith("0") && id.length()>1)
	        {
	            throw new IllegalArgumentException("Customer ID starts with not allowed '0' digit. ");
	        }
		    
		    if(!id.matches("^\\d+$"))
	        {
		        throw new IllegalArgumentException("Customer ID contains illegal characters. Only digits are allowed.");
	        }
		    
		    if(id.length() > 10)
		    {
		        throw new IllegalArgumentException("Customer ID max length exceeded. Only 10 digits are allowed.");
		    }
		    
			customerID = id;
		}
		else
		{
			customerID = "0";
		}
		
		// Dropping the cached generators when the customer ID changes makes the next OID of each
		// group rebuild its prefix with the new customer ID.
		if(!customerID.equals(previousID))
		{
			groupInstances.clear();
		}
	}
	
	protected static String generateIPString(byte[] ipaddr) throws UnknownHostException 
	{
		if (ipaddr == null)
		{
			throw new UnknownHostException("IP Address is null.");
		}

		StringBuffer ipBuffer = new StringBuffer(15);

		// Reads only the first four bytes, each made unsigned through & 0xff, so the byte -64
		// gives 192.
		for (int i = 0; i < 4; i++) 
		{
			int part = ((int) ipaddr[i] & 0xff);

			if (part < 10) 
			{
				ipBuffer.append("00");
			}
			else  if (part < 100) 
			{
				ipBuffer.append("0");
			}

			ipBuffer.append(Integer.toString(part));
		}
		return ipBuffer.toString();
	}

	public static synchronized String generateGeneralOID()
	{
		return generateOID(OIDParameter.JIVE_GENERAL_OID_GROUP);
	}
	
	public static synchronized String generateDocumentEntryOID()
	{
		return generateOID(OIDParameter.JIVE_DOCUMENT_OID_GROUP);
	}
	
	public static synchronized String generateDocumentSourceOID()
	{
		return generateOID(OIDParameter.JIVE_DOCUMENT_SOURCE_GROUP);
	}
	
	public static synchronized String generateDocumentRepositoryOID()
    {
        return generateOID(OIDParameter.JIVE_DOCUMENT_REPOSITORY_GROUP);
    }
	
	public static synchronized String generateValueSetOID()
	{
		return generateOID(OIDParameter.JIVE_VALUSET_GROUP);
	}
	
	public static  String generateSubmissionOID()
	{
		return generateOID(OIDParameter.JIVE_SUBMISSION_SET_GROUP);
	}
	
	public static String generateRelationOID()
	{
		return generateOID(OIDParameter.JIVE_RELATION_GROUP);
	}
	
	
	/**
	 * Generates an OID within the given group, one generator instance per group.
	 */
	protected static synchronized String generateOID(int group)
	{
	    // The cache key uses the absolute value, while the generator's prefix is built from the
	    // group as passed.
	    String groupKey = String.valueOf(Math.abs(group));
	    
	    if(!groupInstances.containsKey(groupKey))
	    {
	        groupInstances.put(groupKey, new OIDGeneratorImpl(group));
	    }
	    
	    OIDGeneratorImpl generator = groupInstances.get(groupKey);
		
	    // The prefix already ends in a dot, so appending a key such as 1001 completes the OID.
	    return generator.getPrefix() + generator.createKey();
	}
    
	
	private static class OIDGeneratorImpl
	{
        private final String prefix; 
	    private long lastKey;
	    	    
	    private OIDGeneratorImpl(int groupKey)
	    {
	        this.lastKey = 0;
	        
            StringBuilder sb = new StringBuilder();
            sb.append(OIDParameter.JIVEX_ROOT_OID).append(DOT);

            // The prefix fixes customerID at construction, which is why setCustomerID must drop
            // cached instances; VISUS_TEST_LAB is used only when customerID is null.
            sb.append(customerID != null ? customerID : VISUS_TEST_LAB).append(DOT);
            
            sb.append(groupKey).append(DOT);
            sb.append(ipString).append(DOT);
            
            this.prefix = sb.toString();
	    }
	    
	    public String getPrefix()
	    {
            return prefix;
        }
	    
	    /**
	     * Example: lastKey 1000 and a clock still at 1000 give 1001, so one generator never
	     * repeats a key.
	     */
	    private synchronized long createKey()
	    {
	        long key = System.currentTimeMillis();
	        
	        // when OIDs are generated faster than the clock advances,
	        // keep the keys strictly increasing
	        if(lastKey >= key)
	        {
	            key = lastKey + 1;
	        }
	        
	        lastKey = key;
	        
	        return key;
	    }
	}
}
