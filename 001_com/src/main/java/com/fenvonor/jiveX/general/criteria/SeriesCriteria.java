package com.fenvonor.jiveX.general.criteria;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A set of series criteria, each given as a {@link CriterionResolver}
 * already containing the negation declaration.
 * 
 * <br>
 * In general the criterion based methods are named {@link CriteriaSet}
 */
public class SeriesCriteria implements CriteriaSet, Serializable {

	private static final long serialVersionUID = 201412241031L;

	/**
	 * {@link List} of series as {@link CriterionResolver}
	 */
	List<CriterionResolver> seriesCriteria = new ArrayList<CriterionResolver>();

	public SeriesCriteria() {
		super();
	}

	/**
	 * A well formed series criterion list as {@link ConfigurationElement}
	 * 
	 * @param seriesCriteriaElement
	 *            {@link ConfigurationElement}
	 * @throws ConfigurationException
	 *             if a criterion uid is malformed
	 */
	public SeriesCriteria(ConfigurationElement seriesCriteriaElement)
			throws ConfigurationException {
		this();
		ConfigurationElement[] criterias = seriesCriteriaElement
				.getAllChildrenWithName(CriteriaHPConstants.CRITERIA);
		// A null or empty child array yields an empty set.
		if (criterias != null && criterias.length > 0) {
			for (ConfigurationElement criteriaElement : criterias) {
				// Children without a uid attribute are skipped silently.
				if (criteriaElement
						.checkForAttribute(CriteriaHPConstants.CRITERIA_UID)) {
					try {
						UUID uuid = UUID
								.fromString(criteriaElement
										.getStringValue(CriteriaHPConstants.CRITERIA_UID));
						// Negation defaults to false when the attribute is absent.
						Boolean negate = false;
						if (criteriaElement
								.checkForAttribute(CriteriaHPConstants.CRITERIA_NEGATE)) {
							negate = criteriaElement
									.getBooleanValue(CriteriaHPConstants.CRITERIA_NEGATE);
						}
						CriterionResolverImpl tmp = new CriterionResolverImpl(
								uuid, negate);
						seriesCriteria.add(tmp);
					} catch (IllegalArgumentException e) {
						// A malformed uid aborts the whole constructor, so no partial set is
						// returned.
						throw (new ConfigurationException(e.getMessage()));
					}
				}
			}
		}
	}

	/**
	 * Add series criterion
	 * 
	 * @param seriesCriteria
	 *            criterion
	 */
	public void add(CriterionResolver seriesCriteria) {
		this.seriesCriteria.add(seriesCriteria);
	}

	/**
	 * Get series criteria as list
	 * 
	 * @return seriesCriteria list of defined series criteria
	 */
	public List<CriterionResolver> getSeriesCriteria() {
		return this.seriesCriteria;
	}

	public ConfigurationElement createXMLConfiguration() {
		final ConfigurationElement result = new ConfigurationElement(
				CriteriaHPConstants.SERIES_CRITERIA);
		Iterator<CriterionResolver> it = this.seriesCriteria.iterator();
		while (it.hasNext()) {
			CriterionResolver tmpUUID = it.next();
			// Null entries and adapters are not written. A round trip through this method and the
			// constructor therefore drops adapters and keeps only UUID and negation.
			if (tmpUUID == null)
				continue;
			else if (tmpUUID instanceof CriterionResolverAdapter)
				continue;
			ConfigurationElement tmp = new ConfigurationElement(
					CriteriaHPConstants.CRITERIA);
			tmp.addAttribute(CriteriaHPConstants.CRITERIA_UID, tmpUUID
					.getUUID().toString());
			tmp.addAttribute(CriteriaHPConstants.CRITERIA_NEGATE,
					Boolean.toString(tmpUUID.isNegated()));
			result.addChild(tmp);

		}
		return result;
	}

	/**
	 * reduces list of criterion resolvers as seriesCriteria to a list of {@link UUID}s
	 * @return {@link List} of {@link UUID}s
	 */
	public List<UUID> getSeriesCriteriaUUIDs(){
		List<UUID> uuidList = new ArrayList<UUID>();
		 for(CriterionResolver series : seriesCriteria){
			 // add accepts null, but a null entry throws NullPointerException here.
			 uuidList.add(series.getUUID());
		 }
		 return uuidList;
	}

	public SeriesCriteria copy() {
		SeriesCriteria newSC = new SeriesCriteria();
		// The list is new but the resolvers are shared, so setNegated on an entry affects both
		// sets.
		List<CriterionResolver> newList = new ArrayList<CriterionResolver>(
				seriesCriteria);
		newSC.seriesCriteria = newList;
		return newSC;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(this.getClass() == obj.getClass())) {
			return false;
		}
		SeriesCriteria that = (SeriesCriteria) obj;
		// List equality means order counts: the same resolvers in another order are not equal.
		if (!this.seriesCriteria.equals(that.seriesCriteria)) {
			return false;
		}
		return true;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (CriterionResolver uuid : this.seriesCriteria) {
			sb.append("- series criterion UID: " + uuid + "\n");
		}
		return sb.toString();
	}

	@Override
	public List<CriterionResolver> getCriteriaList() {
		return seriesCriteria;
	}
	

	@Override
	public int hashCode() {
		int hash = 1;
		// The hash depends on order. An empty set hashes to 1.
		for (CriterionResolver r : seriesCriteria){
			hash = hash*5 + r.hashCode();
		}
		return hash;
	}
	

	public boolean isEmpty() {
		if (seriesCriteria == null)
			return true;
		else if (seriesCriteria.isEmpty())
			return true;
		return false;
	}

	public int compareTo(Object object) {
		// Any argument that is not a SeriesCriteria throws ClassCastException.
		SeriesCriteria seriesCriteria = (SeriesCriteria) object;
		
		// Empty sets sort after non-empty ones.
		if (isEmpty() && seriesCriteria.isEmpty())
			return 0;
		else if (isEmpty())
			return 1;
		else if (seriesCriteria.isEmpty())
			return -1;
		
		// Two non-empty sets are not ordered relative to each other.
		return 0;
	}
}
