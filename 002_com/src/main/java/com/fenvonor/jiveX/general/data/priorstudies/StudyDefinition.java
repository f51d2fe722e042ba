/*
 * Holds one named study definition: an alias, a priority, an automatic-use flag, a flag for
 * loading criteria-related studies, a PriorStudiesDefinition and a list of StudyCriteria. The
 * constructors fill the criteria list in different ways: from a study's modality and description,
 * from a single resolver wrapped in one criteria object, or from a list the caller supplies. The
 * copy constructor deep-copies the criteria. The main-study accessors find the first criteria
 * flagged as main and read or write the old DICOM tag values for modality and study description
 * through it. compareTo orders higher priority first and then by alias, and StudyDefinitionList
 * relies on that order when it sorts.
 */
package com.fenvonor.jiveX.general.data.priorstudies;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteriaUtil;
import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StudyDefinition implements Comparable<StudyDefinition>,
	Serializable
{
	private static final long serialVersionUID = 201412231133L;

	/**
	 * Default of Integer.MAX_VALUE makes definitions from the no-arg or attribute-based
	 * constructor sort ahead of every lower explicit priority, because compareTo puts higher
	 * values first.
	 */
	private int priority = Integer.MAX_VALUE;

	private String alias;

	private PriorStudiesDefinition priorStudiesDefinition;

	private boolean useAutomatically;

	private boolean loadCriteriaRelatedStudies;

	private List<StudyCriteria> studyCriteriaList;

	/**
	 * studyCriteriaList stays null here, so setStudySelectionCriteria must be called before
	 * addStudySelectionCriteria or any main-study accessor, since those dereference the list.
	 */
	public StudyDefinition()
	{
		// leaves all fields uninitialized
	}

	/**
	 * useAutomatically is true, priority keeps its MAX_VALUE default, and the list holds the one
	 * criteria that StudyCriteriaUtil builds from the study's modality and description.
	 */
	public StudyDefinition(final String alias, final StudyAttributes studyAttributes)
	{
		this.alias = alias;
		this.useAutomatically = true;
		this.priorStudiesDefinition = new PriorStudiesDefinition();
		this.studyCriteriaList = Lists.newArrayList();

		final StudyCriteria mainStudyCriteria =
			StudyCriteriaUtil.createStudyCriteria(studyAttributes.getModality(),
				studyAttributes.getStudyDescription());
		this.studyCriteriaList.add(mainStudyCriteria);
	}

	public StudyDefinition(final String alias, final int priority,
		final boolean useAutomatically, final UUID uid)
	{
		this.alias = alias;
		this.priority = priority;
		this.useAutomatically = useAutomatically;
		this.priorStudiesDefinition = new PriorStudiesDefinition();

		// The resolver is built from the given uid with false, then wrapped by
		// initCriteriaListWithResolver as the only entry of the criteria list.
		final CriterionResolverImpl criterionResolver =
			new CriterionResolverImpl(uid, false);
		initCriteriaListWithResolver(criterionResolver);
	}

	public StudyDefinition(final String alias, final int priority,
		final boolean useAutomatically, final CriterionResolver criterionResolver)
	{
		this.alias = alias;
		this.priority = priority;
		this.useAutomatically = useAutomatically;
		this.priorStudiesDefinition = new PriorStudiesDefinition();

		initCriteriaListWithResolver(ObjectUtils.requireNonNull(criterionResolver,
					"criterionResolver must not be null!"));
	}

	public StudyDefinition(final String alias, final int priority,
		final boolean useAutomatically, final List<StudyCriteria> studyCriteriaList)
	{
		this.alias = alias;
		this.priority = priority;
		this.useAutomatically = useAutomatically;
		this.priorStudiesDefinition = new PriorStudiesDefinition();
		// The caller's list is stored by reference, so addStudySelectionCriteria later adds to
		// that same list object, and fails if that list cannot be modified.
		this.studyCriteriaList =
			ObjectUtils.requireNonNull(studyCriteriaList, "studyCriteriaList must not be null!");
	}

	/**
	 * Clones the given instance.
	 */
	public StudyDefinition(final StudyDefinition that)
	{
		// new String(null) throws NullPointerException, so the source definition must have a
		// non-null alias.
		this.alias = new String(that.getAlias());
		this.priority = that.getPriority();
		this.useAutomatically = that.isUseAutomatically();
		// The PriorStudiesDefinition is cloned only when present; otherwise this field stays null
		// rather than getting a fresh instance.
		if (that.getPriorStudiesDefinition() != null)
			this.priorStudiesDefinition = that.getPriorStudiesDefinition().clone();
		this.loadCriteriaRelatedStudies = that.isLoadCriteriaRelatedStudies();

		// Each criteria is copied with copy(), so edits to the clone's criteria leave the source
		// untouched; a null source list becomes an empty list here.
		this.studyCriteriaList = new ArrayList<>();
		final List<StudyCriteria> thatCriterion = that.getStudySelectionCriteria();
		if (thatCriterion != null)
		{
			for (int j = 0; j < thatCriterion.size(); j++)
			{
				this.studyCriteriaList.add(thatCriterion.get(j).copy());
			}
		}
	}

	/**
	 * Replaces any existing criteria list with a new one-element list whose StudyCriteria is built
	 * with the flag true and holds the given resolver.
	 */
	private void initCriteriaListWithResolver(final CriterionResolver criterionResolver)
	{
		final StudyCriteria studyCriteria = new StudyCriteria(true);
		studyCriteria.add(criterionResolver);

		this.studyCriteriaList = Lists.newArrayList();
		this.studyCriteriaList.add(studyCriteria);
	}

	public String dump(final int tabCount)
	{
		final String tab = StringTool.dupeString(tabCount, "  ", null);
		return tab + toString();
	}

	public boolean isUseAutomatically()
	{
		return useAutomatically;
	}

	public String getAlias()
	{
		return alias;
	}

	@Override
	public int compareTo(final StudyDefinition that)
	{
		// The comparison is reversed so higher priorities sort first: priority 5 against 2 returns
		// -1, placing 5 before 2. Equal priorities fall back to alias order, which throws if this
		// alias is null.
		if (this.priority > that.getPriority())
			return -1;
		else if (this.priority < that.getPriority())
			return 1;

		return this.alias.compareTo(that.getAlias());
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(final int priority)
	{
		this.priority = priority;
	}

	public PriorStudiesDefinition getPriorStudiesDefinition()
	{
		return priorStudiesDefinition;
	}

	public void setPriorStudiesDefinition(final PriorStudiesDefinition priorStudiesDefinition)
	{
		this.priorStudiesDefinition = priorStudiesDefinition;
	}

	public void setUseAutomatically(final boolean useAutomatically)
	{
		this.useAutomatically = useAutomatically;
	}

	public List<StudyCriteria> getStudySelectionCriteria()
	{
		return studyCriteriaList;
	}

	public void addStudySelectionCriteria(final StudyCriteria studyCriteria)
	{
		this.studyCriteriaList.add(studyCriteria);
	}

	public void setStudySelectionCriteria(final List<StudyCriteria> studyCriterias)
	{
		// Replaces the list reference without copying; a null list makes getMainStudyCriteria and
		// the main-study accessors throw.
		this.studyCriteriaList = studyCriterias;
	}

	/**
	 * @return the {@link StudyCriteria} representing the "main study" or <code>null</code>.
	 */
	public StudyCriteria getMainStudyCriteria()
	{
		// Returns the first flagged criteria in list order, so with several flagged entries the
		// later ones are never reached; an empty list gives null.
		for (final StudyCriteria studyCriteria : this.studyCriteriaList)
		{
			if (studyCriteria.isMainStudyCriteria())
			{
				return studyCriteria;
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		return "StudyDefinition [alias=" + alias + ", priority=" + priority
			+ ", priorStudiesDefinition=" + priorStudiesDefinition +
			", useAutomatically=" + useAutomatically + ", loadCriteriaRelatedStudies="
			+ loadCriteriaRelatedStudies +
			", criteriaList=" + studyCriteriaList + "]";
	}

	public boolean isLoadCriteriaRelatedStudies()
	{
		return loadCriteriaRelatedStudies;
	}

	public void setLoadCriteriaRelatedStudies(final boolean loadCriteriaRelatedStudies)
	{
		this.loadCriteriaRelatedStudies = loadCriteriaRelatedStudies;
	}

	/**
	 * @return The Modality of the "main study" or <code>null</code>.
	 */
	public String getMainStudyModality()
	{
		String modality = null;

		final StudyCriteria studyCriteria = this.getMainStudyCriteria();
		if (studyCriteria != null)
		{
			// Looks up the criterion keyed by the modality tag's string name; the result stays
			// null when there is no main criteria or no such criterion.
			final CriterionResolverAdapter oldCriterion =
				studyCriteria.getOldCriterion(DicomTagNames.TAG_modality.toString());
			if (oldCriterion != null)
			{
				// NOTE This is a "special" case... actually the "old criterion" (the DICOM tag value) is used!!!
				modality = oldCriterion.getOldCriterionValue();
			}
		}
		return modality;
	}

	/**
	 * Sets the DICOM tag value "modality" for the "main study" definition.
	 * 
	 * @param modality - The new Modality value.
	 */
	public void setMainStudyModality(final String modality)
	{
		// Does nothing when there is no main criteria or no modality criterion; it never creates
		// one.
		final StudyCriteria studyCriteria = this.getMainStudyCriteria();
		if (studyCriteria != null)
		{
			final CriterionResolverAdapter oldCriterion =
				studyCriteria.getOldCriterion(DicomTagNames.TAG_modality.toString());
			if (oldCriterion != null)
			{
				// NOTE This is a "special" case... actually the "old criterion" (the DICOM tag value) is used!!!
				oldCriterion.setOldCriterionValue(modality);
			}
		}
	}

	/**
	 * @return The Study Description of the "main study" or <code>null</code>.
	 */
	public String getMainStudyDescription()
	{
		String description = null;

		final StudyCriteria studyCriteria = this.getMainStudyCriteria();
		if (studyCriteria != null)
		{
			final CriterionResolverAdapter oldCriterion =
				studyCriteria.getOldCriterion(DicomTagNames.TAG_studyDescription.toString());
			if (oldCriterion != null)
			{
				// NOTE This is a "special" case... actually the "old criterion" (the DICOM tag value) is used!!!
				description = oldCriterion.getOldCriterionValue();
			}
		}
		return description;
	}

	/**
	 * Sets the DICOM tag value "studyDescription" for the "main study" definition.
	 * 
	 * @param description - The new Study Description value.
	 */
	public void setMainStudyDescription(final String description)
	{
		// Like setMainStudyModality, this changes only an existing study-description criterion and
		// silently skips otherwise.
		final StudyCriteria studyCriteria = this.getMainStudyCriteria();
		if (studyCriteria != null)
		{
			final CriterionResolverAdapter oldCriterion =
				studyCriteria.getOldCriterion(DicomTagNames.TAG_studyDescription.toString());
			if (oldCriterion != null)
			{
				// NOTE This is a "special" case... actually the "old criterion" (the DICOM tag value) is used!!!
				oldCriterion.setOldCriterionValue(description);
			}
		}
	}

	public void setAlias(final String alias)
	{
		this.alias = alias;
	}

	/**
	 * Uses the same six fields as equals, so equal definitions hash alike. Because all of them can
	 * change, altering a definition after it is placed in a hash-based collection breaks later
	 * lookups there.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.alias == null) ? 0 : this.alias.hashCode());
		result = prime * result + (this.loadCriteriaRelatedStudies ? 1231 : 1237);
		result =
			prime
				* result
				+ ((this.priorStudiesDefinition == null) ? 0 : this.priorStudiesDefinition.hashCode());
		result = prime * result + this.priority;
		result =
			prime * result + ((this.studyCriteriaList == null) ? 0 : this.studyCriteriaList.hashCode());
		result = prime * result + (this.useAutomatically ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so an instance of a subclass never equals a plain
		// StudyDefinition.
		if (getClass() != obj.getClass())
			return false;
		final StudyDefinition other = (StudyDefinition) obj;
		if (this.alias == null)
		{
			if (other.alias != null)
				return false;
		} else if (!this.alias.equals(other.alias))
			return false;
		if (this.loadCriteriaRelatedStudies != other.loadCriteriaRelatedStudies)
			return false;
		if (this.priorStudiesDefinition == null)
		{
			if (other.priorStudiesDefinition != null)
				return false;
		} else if (!this.priorStudiesDefinition.equals(other.priorStudiesDefinition))
			return false;
		if (this.priority != other.priority)
			return false;
		if (this.studyCriteriaList == null)
		{
			if (other.studyCriteriaList != null)
				return false;
		} else if (!this.studyCriteriaList.equals(other.studyCriteriaList))
			return false;
		if (this.useAutomatically != other.useAutomatically)
			return false;
		return true;
	}
}
