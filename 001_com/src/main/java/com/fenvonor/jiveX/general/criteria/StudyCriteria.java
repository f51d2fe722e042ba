/*
 * Holds the criteria that select a study: a list of study-level criterion resolvers, a list of
 * nested SeriesCriteria and a main-study flag. It is built either from a configuration element or
 * by calling add and addSeriesCriteria, and createXMLConfiguration writes it back in the same
 * element layout. A "legacy" form is two CriterionResolverAdapter entries, modality first and then
 * study description, as produced by StudyCriteriaUtil. copy rebuilds that legacy pair through
 * StudyCriteriaUtil, shares any other resolver instances in a new list, and copies each series
 * entry through SeriesCriteria.copy.
 */
package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class StudyCriteria implements CriteriaSet, Serializable {
	
	private static final long serialVersionUID = 201412241030L;
	private List<CriterionResolver> studyCriteria;
	private List<SeriesCriteria> seriesCriteria;
	/**
	 * Stays false unless the constructor argument, a single-valued "mainstudy" attribute or
	 * setIsMainStudyCriteria sets it.
	 */
	private boolean isMainStudyCriteria;
	
	public StudyCriteria() {
		this(false);
	}
	
	public StudyCriteria(boolean isMainStudyCriteria) {
		
		// Initialization
		studyCriteria  = new ArrayList<CriterionResolver>();
		seriesCriteria = new ArrayList<SeriesCriteria>(); 
		this.isMainStudyCriteria = isMainStudyCriteria;
		
	}
	
	public StudyCriteria(ConfigurationElement cfg) throws ConfigurationException {
		
		this.studyCriteria  = new ArrayList<CriterionResolver>();
		this.seriesCriteria = new ArrayList<SeriesCriteria>();
		
		// Only a single-valued attribute is read, and any value other than "true"
		// (case-insensitive) gives false; an absent or multi-valued attribute leaves the default
		// false.
		Vector<String> valueVec = cfg.getAttribute("mainstudy");
		if (valueVec != null && valueVec.size() == 1) {
			
			String boolString = valueVec.get(0);
			
			if (boolString.equalsIgnoreCase("true")) {
				this.isMainStudyCriteria = true;
			}
			else {
				this.isMainStudyCriteria = false;
			}
		}
		
		ConfigurationElement[] criterionCfgElements  = cfg.getAllChildrenWithName("Criteria");
		ConfigurationElement[] seriesCfgElements = cfg.getAllChildrenWithName("SeriesCriteria");
		
		// Get criteria for studies
		if (criterionCfgElements != null && criterionCfgElements.length > 0) {
			
			CriterionResolverImpl criterion;
			
			for (ConfigurationElement entry : criterionCfgElements) {
				
				// Criteria children without a uid attribute are skipped; a malformed uid makes
				// UUID.fromString throw IllegalArgumentException, which aborts the whole
				// constructor.
				if (entry.checkForAttribute("uid")) {
					
					UUID criterionUUID	= UUID.fromString(entry.getStringValue("uid"));
					// Negation defaults to false when the "negate" attribute is absent.
					Boolean negated		= false;
					
					if (entry.checkForAttribute("negate")) {
						negated = entry.getBooleanValue("negate");
					}
					
					criterion = new CriterionResolverImpl(criterionUUID, negated);
					
					this.studyCriteria.add(criterion);
				}
			}
		}
		
		// Get criteria for series of studies
		if (seriesCfgElements != null && seriesCfgElements.length > 0) {
			
			for (ConfigurationElement entry : seriesCfgElements) {
				// Each SeriesCriteria child is parsed by SeriesCriteria's own constructor, in
				// document order.
				this.seriesCriteria.add(new SeriesCriteria(entry));
			}
		}
		
	}
	
	public void add(CriterionResolver criterion) {
		this.studyCriteria.add(criterion);
	}
	
	public boolean isMainStudyCriteria() {
		return this.isMainStudyCriteria;
	}
	
	public void setIsMainStudyCriteria(boolean isMainStudyCriteria) {
		this.isMainStudyCriteria = isMainStudyCriteria;
	}
	
	@Override
	public List<CriterionResolver> getCriteriaList() {
		// Returns the live list, so a caller's changes alter this object and its equals and
		// hashCode results.
		return this.studyCriteria;
	}
	
	public List<SeriesCriteria> getSeriesCriteriaList() {
		return this.seriesCriteria;
	}

	public void addSeriesCriteria(SeriesCriteria seriesCriteria) {
		this.seriesCriteria.add(seriesCriteria);
	}
	
	public boolean isEmpty() {
		// True only when both the study list and the series list are empty.
		return studyCriteria.isEmpty() && seriesCriteria.isEmpty();
	}

	public boolean isStudyCriteriaEmpty() {
		return studyCriteria.isEmpty();
	}
	
	public boolean isSeriesCriteriaEmpty() {
		return seriesCriteria.isEmpty();
	}
	
	public ConfigurationElement createXMLConfiguration() {
		
		ConfigurationElement criteriaElement = new ConfigurationElement("StudyCriteria");
		
		// The flag is always written, so reading the element back through the configuration
		// constructor restores it.
		criteriaElement.addAttribute("mainstudy", (this.isMainStudyCriteria ? "true" : "false"));
		
		// Add criteria of the study
		for (CriterionResolver resolver : this.studyCriteria) {
			
			// Null entries and legacy adapters are not written, so a legacy criteria set
			// serializes with no Criteria children at all.
			if (resolver == null || resolver instanceof CriterionResolverAdapter) {
				continue;
			}
			
			ConfigurationElement resolverElement = new ConfigurationElement("Criteria");
			resolverElement.addAttribute("uid", resolver.getUUID().toString());
			resolverElement.addAttribute("negate", Boolean.toString(resolver.isNegated()));
			criteriaElement.addChild(resolverElement);
			
		}
		
		// Add criteria of the series
		for (SeriesCriteria seriesCriteria : seriesCriteria) {
			criteriaElement.addChild(seriesCriteria.createXMLConfiguration());
		}
		
		return criteriaElement;
	}
	
	public List<UUID> getStudyCriteriaUUIDs() {
		
		List<UUID> uuids = new ArrayList<UUID>();
		
		for (CriterionResolver resolver : this.studyCriteria) {
			// Unlike createXMLConfiguration, this also lists the UUIDs of adapter entries, in list
			// order.
			uuids.add(resolver.getUUID());
		}
		
		return uuids;
	}

	/**
	 * Returns the first adapter whose old criterion type matches case-insensitively, or null if
	 * none matches; resolvers that are not adapters are ignored.
	 */
	public CriterionResolverAdapter getOldCriterion(
			String criterionTypeToLookup) {
		
		for (CriterionResolver resolver : this.studyCriteria) {
			
			if (resolver instanceof CriterionResolverAdapter) {
				CriterionResolverAdapter adapter = (CriterionResolverAdapter) resolver;
				if (adapter.getOldCriterionType().equalsIgnoreCase(criterionTypeToLookup)) {
					return adapter;
				}
			}
		}
		
		return null;
	}
	
	public StudyCriteria copy() {
		
		StudyCriteria copyCriteria = new StudyCriteria();
		
		copyCriteria.isMainStudyCriteria = this.isMainStudyCriteria;
		
		// For the legacy pair, the copy gets new adapter objects with fresh random UUIDs;
		// otherwise both objects share the same resolver instances in separate lists.
		copyCriteria.studyCriteria = this.copyOrCloneStudyCriteria();
		
		// Replaces the empty list made by the no-argument constructor, so series entries added to
		// the copy do not touch this object's list.
		copyCriteria.seriesCriteria = new ArrayList<>();
		
		for (SeriesCriteria seriesCriteria : this.seriesCriteria) {
			copyCriteria.seriesCriteria.add(seriesCriteria.copy());
		}
		
		return copyCriteria;
	}

	private List<CriterionResolver> copyOrCloneStudyCriteria() {
		
		if (isOldStudyCriteria()) {
			// cloneOldStudyCriteria repeats the legacy check and returns an empty list if it no
			// longer holds.
			return new ArrayList<CriterionResolver>(this.cloneOldStudyCriteria());
		}
		
		return new ArrayList<CriterionResolver>(this.studyCriteria);
		
	}

	private List<CriterionResolver> cloneOldStudyCriteria() {
		
		List<CriterionResolver> clonedList = new ArrayList<>();
		
		if (isOldStudyCriteria()) {
			
			// Indexes are fixed: isOldStudyCriteria has confirmed modality at 0 and study
			// description at 1.
			CriterionResolverAdapter adapterModality = (CriterionResolverAdapter) this.studyCriteria.get(0);
			CriterionResolverAdapter adapterStudyDescription = (CriterionResolverAdapter) this.studyCriteria.get(1);
			
			// Only the resolver list of this temporary object is used; its main-study flag, which
			// is always true, is discarded.
			StudyCriteria criteria = StudyCriteriaUtil.createStudyCriteria(adapterModality.getOldCriterionValue(), adapterStudyDescription.getOldCriterionValue());
			clonedList.addAll(criteria.getCriteriaList());
			
		}
		
		return clonedList;
	}

	/**
	 * Checks whether the criteria are the legacy pair of modality and study description adapters.
	 * @return true for the legacy form
	 */
	protected boolean isOldStudyCriteria() {
		if (studyCriteria.size() == 2) {	
			if (studyCriteria.get(0) instanceof CriterionResolverAdapter && studyCriteria.get(1) instanceof CriterionResolverAdapter) {
				// The order matters: a pair with study description first and modality second is
				// not treated as legacy.
				if (!((CriterionResolverAdapter) studyCriteria.get(0)).getOldCriterionType().equalsIgnoreCase(DicomTagNames.TAG_modality.toString()))
					return false;
				if (!((CriterionResolverAdapter) studyCriteria.get(1)).getOldCriterionType().equalsIgnoreCase(DicomTagNames.TAG_studyDescription.toString()))
					return false;
				return true; 
			}			
		}
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means an instance of a subclass never equals a plain StudyCriteria.
		if (getClass() != obj.getClass())
			return false;
		
		StudyCriteria other = (StudyCriteria) obj;
		
		if (this.isMainStudyCriteria != other.isMainStudyCriteria)
			return false;
		// List equality is order-sensitive, while hashCode sums the entries and ignores order;
		// equal lists still give equal sums.
		if (!this.studyCriteria.equals(other.studyCriteria))
			return false;
		if (!this.seriesCriteria.equals(other.seriesCriteria))
			return false;
		
		return true;
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("[isMainStudyCriteria: " + this.isMainStudyCriteria);
		
		for (Iterator<CriterionResolver> iterator = studyCriteria.iterator(); iterator.hasNext();) {
			sb.append(", study criterion: " + iterator.next());
		}
		
		if(seriesCriteria.size() > 0) {
			sb.append("Series criteria:\n");
			
			for (SeriesCriteria seriesCriteria : seriesCriteria) {
				sb.append(seriesCriteria);
			}			
		}
		
		sb.append("]");
		
		return sb.toString();
	}

	@Override
	public int hashCode() {
		
		final int hashFactor = 3;
		
		int hashValue = 1;

		// Example: with both lists empty and the flag false, the value is 1*3+13 = 16, then
		// 16*5+17 = 97, then 97*5+7 = 492; with the flag true it is 496.
		int hashStudyCriteria = 13;
		for (CriterionResolver entry : this.studyCriteria) {
			hashStudyCriteria += entry.hashCode();
		}
		hashValue = hashValue * hashFactor + hashStudyCriteria;

		int hashSeriesCriteria = 17;
		for (SeriesCriteria entry : this.seriesCriteria) {
			hashSeriesCriteria += entry.hashCode();
		}
		hashValue = hashValue * 5 + hashSeriesCriteria;

		hashValue = hashValue * 5 + (this.isMainStudyCriteria ? 11 : 7);

		return hashValue;
		
	}

	@Override
	public int compareTo(Object obj) {
		
		// Any argument that is not a StudyCriteria throws ClassCastException.
		StudyCriteria  studyCriteria	= (StudyCriteria )	obj;
		
		// Criteria with study criteria sort first
		if(!this.isStudyCriteriaEmpty() && studyCriteria. isStudyCriteriaEmpty())
			return -1;
		
		if(this.isStudyCriteriaEmpty  () && !studyCriteria.isStudyCriteriaEmpty())
			return +1;
		
		// Among sets without study criteria, those with series criteria come first; every
		// remaining case returns 0.
		if(this.isStudyCriteriaEmpty  () &&  studyCriteria.isStudyCriteriaEmpty()) {
			// Both criteria are series criteria
			if(!this.isSeriesCriteriaEmpty() &&  studyCriteria.isSeriesCriteriaEmpty())
				return -1;
			
			if(this.isSeriesCriteriaEmpty() && !studyCriteria.isSeriesCriteriaEmpty())
				return +1;
		}
		
		return 0;
	}
	
}
