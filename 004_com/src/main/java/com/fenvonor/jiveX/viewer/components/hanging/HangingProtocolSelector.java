package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.InsufficientTypeException;
import com.fenvonor.dicomTk.model.ImageList;
import com.fenvonor.dicomTk.model.SeriesContext;
import com.fenvonor.dicomTk.model.SeriesData;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.jiveX.tools.hangingprotocol.StudyDefinitionSelector;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * SelectionStrategy for calculating HangingProtocols depending on StudyDefinitions linked with study criteria.
 * 
 */
public class HangingProtocolSelector {
	/** Logger for hanging protocol selection. */
	protected static Logger log = LoggerFactory
			.getInstance("jx.hangingprotocol");

	private Map<String, HangingProtocol> protocolCache;

	/**
	 * Default null constructor.
	 */
	public HangingProtocolSelector() {
		// does nothing
	}

	/**
	 * Search the HangingProtocol using StudyDefinitions and the series context.
	 * The StudyDefinition will be search using the criteria values given in the
	 * SeriesContext.
	 * 
	 * @param seriesContext
	 *            Series specifying the context.
	 * @param hangingProtocolManager
	 *            The HangingProtocolManager containing the necessary
	 *            informations
	 * @return The HangingProtocol associated with the selected
	 *         StudyDefinition. If no definition can be found the HP will return
	 *         the primary HangingProtocol of the manager.
	 */

	public HangingProtocol selectProtocol(SeriesContext seriesContext,
			HangingProtocolList hangingProtocolManager) {

		HangingProtocol hangingProtocol = null;
		String seriesInstanceUID = null;
		seriesInstanceUID = seriesContext.seriesInstanceUID;

		// With no series instance UID nothing is looked up or cached, and null is returned.
		if (seriesInstanceUID != null) {
			// Only a protocol found through a study definition is cached. A series that fell back
			// to the primary protocol is resolved again on every call.
			if (!this.getProtocolCache().containsKey(seriesInstanceUID)) {
				hangingProtocol = this.resolveProtocol(seriesContext,
						hangingProtocolManager);
			}

			else {
				hangingProtocol = (HangingProtocol) this.getProtocolCache()
						.get(seriesInstanceUID);
			}
		}
		return hangingProtocol;
	}

	protected HangingProtocol resolveProtocol(SeriesContext seriesContext,
			HangingProtocolList hangingProtocolManager) {

		// loading the series data may replace the image list, so it is restored afterwards
		ImageList imageListFromMemento = seriesContext.imageList;
		SeriesData currentSeries = new SeriesData();
		this.loadSeriesContext(seriesContext, currentSeries);
		seriesContext.imageList = imageListFromMemento;
		StudyDefinition selectedStudyDefinition = this
				.selectStudyDefinition(
						currentSeries,
						hangingProtocolManager
								.getHangingProtocols());
		// When no start definition matches, or the selector reports insufficient data, the
		// manager's primary protocol is used.
		if (selectedStudyDefinition == null)
			return hangingProtocolManager.getPrimaryProtocol();

		HangingProtocol hangingProtocol = this.getProtocolByAlias(
				hangingProtocolManager, selectedStudyDefinition);
		// A definition whose alias names no protocol in the manager also falls back to the primary
		// protocol.
		if (hangingProtocol == null)
			return hangingProtocolManager.getPrimaryProtocol();

		this.getProtocolCache().put(seriesContext.seriesInstanceUID, hangingProtocol);
		if (this.isDebugEnabled()) {
			log.debug("Using primary HP: "
					+ hangingProtocolManager.getPrimaryProtocol().getAlias()
					+ " and as matching hp for modality: "
					+ seriesContext.modality + " and series description: "
					+ seriesContext.seriesDescription + "secondary HP: "
					+ hangingProtocol.getAlias());
		}

		return hangingProtocol;
	}

	/**
	 * Selects the studyDefinition. The search criteria (registered
	 * SeriesCriteria) will be based on the given seriesContext.
	 */
	protected StudyDefinition selectStudyDefinition(
			SeriesData seriesContext, Vector<HangingProtocol> hangingProtocols) {
		return this.selectStudyDefinition(seriesContext,
				buildStartDefinitions(hangingProtocols));
	}

	protected StudyDefinition selectStudyDefinition(
			SeriesData seriesContext,
			StudyDefinitionList startDefinitions) {
		StudyDefinitionSelector selector = null;
		selector = new StudyDefinitionSelector(LoggerFactory
				.getInstance("StudyDefinitionSelector"), startDefinitions,
				this.getCriteriaDataList(), seriesContext);

		StudyDefinition definition = null;
		try {
			// An InsufficientTypeException counts as "no match" and leaves definition null, so the
			// caller falls back to the primary protocol.
			definition = this.runSelector(selector);
		} catch (InsufficientTypeException e) {
			// no definition selected
		}
		return definition;
	}

	/**
	 * Only protocols flagged as start protocols take part in selection. Their definitions are
	 * added in the order of the manager's vector.
	 */
	protected StudyDefinitionList buildStartDefinitions(
			Vector<HangingProtocol> hangingProtocols) {
		StudyDefinitionList startDefinitionList = new StudyDefinitionList();
		for (HangingProtocol hangingProtocol : hangingProtocols) {
			if (hangingProtocol.isStartHP()) {
				startDefinitionList.addStudyDefinition(hangingProtocol
						.getStudyDefinition());
			}
		}
		return startDefinitionList;
	}

	/**
	 * Tries to find the hanging protocol in the manager using the alias
	 * entry in the study definition.
	 */
	protected HangingProtocol getProtocolByAlias(
			HangingProtocolList hangingProtocolManager,
			StudyDefinition definition) {
		HangingProtocol hangingProtocol = hangingProtocolManager
				.getHangingProtocol(definition.getAlias());
		return hangingProtocol;
	}

	protected boolean isDebugEnabled() {
		return log.debugIsEnabled();
	}

	/**
	 * Selection, series loading and the criteria source sit in separate protected methods, so a
	 * subclass can replace each of them on its own.
	 */
	protected StudyDefinition runSelector(StudyDefinitionSelector selector)
			throws InsufficientTypeException {
		return selector.selectStudyDefinition();
	}

	protected void loadSeriesContext(SeriesContext seriesContext,
			SeriesData currentSeries) {
		currentSeries.load(seriesContext);
	}

	/**
	 * @return the criteria data list of the shared criteria data holder
	 */
	protected CriteriaDataList getCriteriaDataList() {
		// The criteria come from the shared CriteriaDataHolder instance, so every selector sees
		// the same registered criteria.
		return CriteriaDataHolder.getInstance().getDataList();
	}

	/**
	 * Resets the protocol cache.
	 */
	public void clearCache() {
		this.getProtocolCache().clear();
	}

	/**
	 * @return the protocolCache
	 */
	public Map<String, HangingProtocol> getProtocolCache() {
		// The map is created on first use. Setting it to null through setProtocolCache gives an
		// empty cache on the next access.
		if (protocolCache == null) {
			protocolCache = new HashMap<String, HangingProtocol>();
		}
		return protocolCache;
	}

	/**
	 * @param protocolCache
	 *            the protocolCache to set
	 */
	public void setProtocolCache(Map<String, HangingProtocol> protocolCache) {
		this.protocolCache = protocolCache;
	}

}
