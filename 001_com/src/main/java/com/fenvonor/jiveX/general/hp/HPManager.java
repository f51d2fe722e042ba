package com.fenvonor.jiveX.general.hp;

import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * class to manage all configured HPs
 */
public class HPManager
{
	/**
	 * Suffix appended to the given logger's name in setLogger.
	 */
	public static final String LOGGER_NAME = "hangingprotocol";
	
	// logger instance
	private Logger logger = null;
	
	// a list to hold all loaded HPs
	private List<HangingProtocol> allHangingProtcols = new ArrayList<HangingProtocol>();
	
	// holds the active HP
	private HangingProtocol activeHangingProtocol;
	
	// holds the HP's hash code
	private String hpHashCode = null; 
	
	public void setLogger(Logger logger)
	{
		// Only the passed logger's name is used: "viewer" gives "viewer.hangingprotocol". A null
		// logger throws.
		this.logger = LoggerFactory.getInstance(logger.getName()+"."+LOGGER_NAME);
	}
	
	/**
	 * add a HP to the list of HPs
	 * 
	 * @param hp
	 *            Hanging protocol to add
	 */
	public void addHP(HangingProtocol hp)
	{
		// Re-sorted after every add, so the list keeps HangingProtocol's natural order. Duplicates
		// are not rejected.
		allHangingProtcols.add(hp);
		Collections.sort(allHangingProtcols);
	}
	
	/**
	 * remove a previously added hanging protocol.
	 * 
	 * @param hp
	 *            The HP to remove.
	 */
	public void removeHP(HangingProtocol hp)
	{
		// Removes only the first equal entry; an absent hp leaves the list unchanged.
		allHangingProtcols.remove(hp);
		Collections.sort(allHangingProtcols);
	}
	
	/**
	 * checks if a HP with a given alias is present in the HP list. <br>
	 * 
	 * The alias has to be set for this operation.
	 * 
	 * @param alias
	 *            The alias of the HP, which is searched for
	 * @return true if found, false otherwise.
	 */
	public boolean hasHPWithAlias(String alias)
	{
		return (getHPByAlias(alias) != null);
	}
	
	/**
	 * get a HP from the list of HPs based on the alias of the HP
	 * 
	 * @param alias
	 *            The alias of the HP which is searched for
	 * @return A reference to the HP, if the HP with the given alias is found.
	 *         Returns null otherwise.
	 */
	public HangingProtocol getHPByAlias(String alias)
	{

		for (HangingProtocol hp : allHangingProtcols)
		{
			// A null alias throws NullPointerException. Matching is case-sensitive, and the first
			// match in sorted order wins.
			if (alias.equals(hp.getAlias())) return hp;
		}
		
		return null;
	}
	
	/**
	 * get all start hanging protocols.
	 * 
	 * @return a list containing all start protocols.
	 */
	public Vector<HangingProtocol> getAllStartHPs()
	{
		Vector<HangingProtocol> startHPs = new Vector<HangingProtocol>();
		// go through all configured HPs and add the HPs which have the start HP flag set to true
		for (HangingProtocol hp : getAllHPs())
		{
			// The contains check drops duplicates, and the order follows the sorted list.
			if (!startHPs.contains(hp) && hp.isStartHP())
			{
				startHPs.add(hp);
			}
		}
		
		// Logging is optional: nothing is logged until setLogger has been called and debug is
		// enabled.
		if (logger != null && logger.debugIsEnabled())
		{
			logger.debug("------------------------------- START HPs --------------------------------------");
			if (startHPs.size() == 0)
			{
				logger.debug("<no HPs>");
			}
			for (HangingProtocol hp : startHPs)
			{
				logger.debug(hp.getAlias() + "");
			}
		}
		
		return startHPs;
	}
	
	/**
	 * Returns all HPs
	 * 
	 * @return A list holding all HPs. Returns an empty list, if no HP is added
	 */
	public List<HangingProtocol> getAllHPs()
	{
		// Returns the internal list itself. Changes made through it bypass the sort done in addHP.
		return allHangingProtcols;
	}

	/**
	 * Retrieves the amount of added HP's.
	 * 
	 * @return The size of the HP's list
	 */
    public int getNumberOfHPs()
    {
    	return allHangingProtcols.size();
    }
    
    /**
     * Sets a hanging protocol as active hanging protocol.
     * 
     * @param hp The hanging protocol that should be active.
     */
    public void setHPActive(HangingProtocol hp)
    {
    	// hp is not checked against the list, and null clears the active HP.
    	this.activeHangingProtocol = hp;
    }
    
    /**
     * Returns the current active hanging protocol. If
     * no hanging protocol is set active, null is returned instead.
     * 
     * @return The active hanging protocol or null if 
     * no hanging protocol is set active yet.
     */
    public HangingProtocol getActiveHP()
    {
    	return this.activeHangingProtocol;
    }
    
    /**
     * Indicates whether an active hanging protocol is set or not.
     * 
     * @return True if hanging protocol is set, false otherwise.
     */
    public boolean hasActiveHP()
    {
    	return this.activeHangingProtocol != null;
    }
    
    /**
     * Hash code for hanging protocol that represents the
     * selection and series criteria the hanging protocol
     * holds. If two hashes of two hanging protocols are 
     * not equal, this indicate a modification
     * @param hpHashCode HanginProtocol hash code
     */
	public void setHPHashCode(String hpHashCode)
	{
		// Stored as given; this manager never computes or compares it.
		this.hpHashCode = hpHashCode;
	}
	
	/**
	 * Hash code for hanging protocol that represents the
     * selection and series criteria the hanging protocol
     * holds. If two hashes of two hanging protocols are 
     * not equal, this indicate a modification
	 * @return HangingProtocol hash code
	 */
	public String getHPHashCode()
	{
		return this.hpHashCode;
	}
	
	/**
	 * Returns a verbose string representation of this
	 * {@link HPManager}.
	 * 
	 * @return The verbose string representation of this hp manager
	 */
	public String dump()
	{
		StringBuilder out = new StringBuilder();
		// A header with the count, then one dump per HP at hierarchy offset 0.
		out.append("all hanging protocols (#"+ this.allHangingProtcols.size() +"):\n");
		
		for (HangingProtocol hangingProtocol : this.allHangingProtcols)
		{
			out.append(hangingProtocol.dump(0)+"\n");
		}
		
		return out.toString();
	}
	
	@Override
	public String toString()
	{
		// toString performs the full dump of every HP.
		return this.dump();
	}
}
