package com.fenvonor.jiveX.general.hp;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 * This class encapsulates a list of criteria that represent
 * series.
 */
public class SeriesCriteria implements CriteriaSet
{
	/** List of all series criteria */
	List<CriterionResolver> seriesCriteria = new ArrayList<CriterionResolver>();
	
	/**
	 * Constructor to make an empty series criteria set.
	 */
	public SeriesCriteria()
	{
		// do nothing
	}
	
	/**
	 * @param seriesCriteriaElm
	 *            Configuration element, which represents the root of <code>SeriesCriteria</code>
	 * @throws ConfigurationException
	 */
	public SeriesCriteria(ConfigurationElement seriesCriteriaElm) throws ConfigurationException
	{
		// Only direct children named "Criteria" are read.
		ConfigurationElement[] seriesCriteriaElms = seriesCriteriaElm.getAllChildrenWithName("Criteria"); 
		// A missing or empty list leaves the set empty rather than failing.
		if(null == seriesCriteriaElms || seriesCriteriaElms.length <= 0) return;
	
		for(ConfigurationElement child: seriesCriteriaElms)
		{
			// Entries without a uid attribute are skipped silently.
			if(false == child.checkForAttribute("uid")) continue;
			
			// A malformed uid makes UUID.fromString throw IllegalArgumentException, which aborts
			// the whole constructor.
			UUID uuid = UUID.fromString( child.getStringValue("uid") );
			// negate defaults to false when the attribute is absent.
			Boolean isNegated = false;
			if( child.checkForAttribute("negate") )
			{
				isNegated= child.getBooleanValue("negate");
			}
			
			CriterionResolverImpl resolver = new CriterionResolverImpl(uuid, isNegated);
			seriesCriteria.add(resolver);
		}
	}
	
	/**
	 * Adds a new criterion resolver to the list of series criteria.
	 * @param resolver The resolver of the criterion
	 */
	public void add(CriterionResolver resolver)
	{
		// No null check. getSeriesCriteriaUUIDs, toString's concatenation aside, and hashCode call
		// methods on every entry.
		seriesCriteria.add(resolver);
	}
	
	/**
	 * Gets the series criteria.
	 * 
	 * @return Returns the series criteria.
	 */
	public List<CriterionResolver> getSeriesCriteria()
	{
		return seriesCriteria;
	}
	
    /**
	 * Creates the hanging protocol configuration for series criteria set.
	 * 
	 * @return ConfigurationElement of series criteria set
	 */
    public ConfigurationElement createXMLConfiguration()
    {
    	ConfigurationElement root = new ConfigurationElement("SeriesCriteria");
    	
    	// assign all criteria configurations
		for(CriterionResolver resolver : this.seriesCriteria)
		{
			// the criterion is null or the criterion is an adapter due to an old criterion selection
			if(resolver == null || resolver instanceof CriterionResolverAdapter) continue;
			
			// Null entries and adapters are skipped above, so reading the saved element back can
			// give fewer entries.
			ConfigurationElement criterionElm = new ConfigurationElement("Criteria");
			criterionElm.addAttribute("uid", resolver.getUUID().toString());
			// negate is always written as "true" or "false", which matches what the constructor
			// reads.
			criterionElm.addAttribute("negate", Boolean.toString(resolver.isNegated()));
			
			root.addChild(criterionElm);
		}

        return root;
    }

	/**
	 * @return Returns the seriesCriteriaUUIDs.
	 */
	public List<UUID> getSeriesCriteriaUUIDs()
	{
		List<UUID> uuids = new ArrayList<UUID>();
		for(CriterionResolver resolver : this.seriesCriteria)
		{
			// Adapters are included here, unlike in createXMLConfiguration.
			uuids.add(resolver.getUUID());
		}
		return uuids;
	}
	
    /**
     * Creates a new instance of the series criteria that 
     * refers to the same criteria.
     * 
     * @return A copy of this class
     */
    public SeriesCriteria copy()
    {
    	SeriesCriteria copy = new SeriesCriteria();
    	// New list, same resolver objects, so setNegated on a shared resolver affects both sets.
    	copy.seriesCriteria = new ArrayList<CriterionResolver>( this.seriesCriteria );
    	return copy;
    }

	/**
	 * Compares two instances of SeriesCriteria for equality. Therefore
	 * the list of series criteria list is compared. If the reference 
	 * is not equal or another type of object is passed, false is returned instead.
	 * 
	 * @param obj The other object for comparison
	 * @return True if the reference is equal or the list of transferred series
	 * equal amount of the same series uid.
	 */
    @Override
    public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (this.getClass() != obj.getClass()) return false;
		
		SeriesCriteria other	= (SeriesCriteria) obj;
		// List equality is order-sensitive and uses each resolver's equals.
		if (!this.seriesCriteria.equals(other.seriesCriteria)) return false;
		
		return true;
	}
    
    /**
     * String representation of this series criteria set.
     */
    @Override
    public String toString()
    {
    	StringBuffer out = new StringBuffer();
    	out.append("[\n");
    	for(CriterionResolver resolver : this.seriesCriteria)
    	{
    		out.append( "criterion UID: " + resolver + "\n");
    	}
    	out.append("]\n");
		return out.toString();
    }

	/** {@inheritDoc} */
	@Override
	public List<CriterionResolver> getCriteriaList()
	{
		return this.seriesCriteria;
	}
	
	/**
	 * Hash code matching the equals method
	 */
	@Override
	public int hashCode()
	{
		int hash = 1;
		for(CriterionResolver resolver : this.seriesCriteria)
		{
			// Order-sensitive: resolvers with hashes a and b give (5 + a) * 5 + b.
			hash = hash * 5 + resolver.hashCode();
		}
		return hash;
	}

	/**
	 * Indicates whether the set of series criteria is empty.
	 * 
	 * @return True if empty, false otherwise.
	 */
    public boolean isEmpty()
    {
        if(null == this.seriesCriteria) return true;
        return seriesCriteria.isEmpty();
    }

    /** Compares this object with the specified object for order.*/
	@Override
	public int compareTo(Object arg0)
	{
		// Any other argument type throws ClassCastException.
		SeriesCriteria series = (SeriesCriteria) arg0;
		if(this.isEmpty() && series.isEmpty())
		{
			return 0;
		}
		else if(!this.isEmpty() && series.isEmpty())
		{
			// A non-empty set orders before an empty one.
			return -1; 
		}
		else if(!this.isEmpty())
		{
			// Two non-empty sets are not ordered relative to each other.
			return 0;
		}
		// An empty set orders after a non-empty one, so only empty versus
		// non-empty is ordered.
		return 1;
	}
	
}
