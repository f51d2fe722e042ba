package com.fenvonor.jiveX.general.data.priorstudies;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverAdapter;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.StudyCriteriaUtil;
import com.fenvonor.tools.collect.CollectionUtils;
import com.fenvonor.tools.lang.ObjectHelper;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Base class for Definition of Study for external access.
 *
 */
public class StudyDefinition implements Comparable<StudyDefinition>, Serializable
{
	private static final long serialVersionUID = 201412231133L;
	
	/**
	 * priority of this study definition; higher values are sorted first.
	 */
	private int priority = Integer.MAX_VALUE;
	
	/**
	 * technical name of screen, subscreen or something like that
	 */
	private String alias;
	
	/**
	 * object containing all asked for prior studies for this study definition.
	 */
	private PriorStudiesDefinition priorStudiesDefinition;
	
	/**
	 * true if automatically used (e.g. by auto study selection). 
	 * false if not
	 */
	private boolean useAutomatically;
	
	/**
	 * true if all prior studies related to this study definition should be loaded as well when the final study is activated.
	 */
	private boolean loadCriteriaRelatedStudies;
	
	/**
	 * object containing all criteria, which belong to this view type (main study, full load studies, prior studies)
	 */
	private List<StudyCriteria> studyCriteriaList;
		
	/**
	 * Leaves alias, priorStudiesDefinition and studyCriteriaList null and priority at
	 * Integer.MAX_VALUE; getMainStudyCriteria and addStudySelectionCriteria need a criteria list
	 * to be set first.
	 */
	public StudyDefinition()
	{
	}

	/**
	 * studyAttributes must not be null. Builds one criteria entry from the attribute pair;
	 * priority stays at Integer.MAX_VALUE, so such definitions sort ahead of any with a lower
	 * explicit priority.
	 */
	public StudyDefinition(String alias, StudyAttributes studyAttributes)
	{
		this.alias = alias;
		this.useAutomatically = true;
		this.priorStudiesDefinition = new PriorStudiesDefinition();
		
		this.studyCriteriaList = CollectionUtils.newArrayList();
		StudyCriteria sc = StudyCriteriaUtil.createStudyCriteria(studyAttributes.getModality(), studyAttributes.getStudyDescription());
		this.studyCriteriaList.add(sc);
	}
	

	public StudyDefinition(String alias, int priority, boolean useAutomatically, UUID studySelectionCriteriaId)
	{
		this.alias = alias;
		this.priority = priority;
		this.useAutomatically = useAutomatically;
		this.priorStudiesDefinition = new PriorStudiesDefinition();
		// The criteria list holds a single main StudyCriteria wrapping a resolver built from the
		// id.
		initCriteriaListWithResolver(new CriterionResolverImpl(studySelectionCriteriaId, false));
	}
	
	public StudyDefinition(String alias, int priority, boolean useAutomatically, CriterionResolver criterionResolver)
	{
		this.alias = alias;
		this.priority = priority;
		this.useAutomatically = useAutomatically;
		this.priorStudiesDefinition = new PriorStudiesDefinition();
		initCriteriaListWithResolver(ObjectHelper.requireNonNull(criterionResolver, "criterionResolver must not be null!"));
	}
	
	public StudyDefinition(String alias, int priority, boolean useAutomatically, List<StudyCriteria> studyCriteriaList)
	{
		this.alias = alias;
		this.priority = priority;
		this.useAutomatically = useAutomatically;
		this.priorStudiesDefinition = new PriorStudiesDefinition();
		
		// The list is stored as given, not copied, so later changes by the caller show here.
		this.studyCriteriaList = ObjectHelper.requireNonNull(studyCriteriaList, "studyCriteriaList must not be null!");
	}
	
	public StudyDefinition(StudyDefinition source)
	{
		// new String fails with NullPointerException when the source alias is null.
		this.alias = new String(source.getAlias());
		this.priority = source.getPriority();
		this.useAutomatically = source.isUseAutomatically();
		
		// A null prior-studies definition stays null; otherwise it is cloned, which shares its
		// StudyAttributes elements with the source.
		if(source.getPriorStudiesDefinition() != null)
		{
			this.priorStudiesDefinition = source.getPriorStudiesDefinition().clone();
		}
		
		this.loadCriteriaRelatedStudies = source.isLoadCriteriaRelatedStudies();
		
		// The result always has a non-null criteria list, empty when the source list is null; each
		// source entry is added through its copy().
		studyCriteriaList = new ArrayList<StudyCriteria>();

		List<StudyCriteria> sourceSC = source.getStudySelectionCriteria();
		if (sourceSC != null)
		{
			for (int i = 0; i < sourceSC.size(); i++)
			{
				this.studyCriteriaList.add(sourceSC.get(i).copy());
			}
		}
	}
	
	private void initCriteriaListWithResolver(CriterionResolver criterionResolver)
	{
		StudyCriteria mainStudyCriteria = new StudyCriteria(true);
		mainStudyCriteria.add(criterionResolver);
		this.studyCriteriaList = CollectionUtils.newArrayList();
		this.studyCriteriaList.add(mainStudyCriteria);
	}
	
	public String dump(int indentLvl)
	{
		return StringTool.dupeString(indentLvl, "  ", null) + toString();
	}

	/**
	 * Check if subview will be used automatically
	 * @return true if automatically used
	 */
	public boolean isUseAutomatically()
	{
		return useAutomatically;
	}
	
	/**
	 * get alias
	 * @return alias
	 */
	public String getAlias()
	{
		return alias;
	}
	
	/**
	 * Orders by descending priority, then by alias.
	 */
	@Override
	public int compareTo(StudyDefinition otherSD)
	{
		// Uses < and > instead of subtracting, which would overflow for priorities such as
		// Integer.MAX_VALUE and -1. Ties are broken by alias, which must then be non-null. Returns
		// 0 for equal priority and alias even when other fields differ, so the ordering is not
		// consistent with equals.
		int otherPrio = otherSD.getPriority();
		if (this.priority > otherPrio)
		{
			return -1;
		}
		else if (this.priority < otherPrio)
		{
			return 1;
		}
		else
		{
			return this.alias.compareTo(otherSD.getAlias());
		}
	}
	
	/**
	 * get priority
	 * @return priority
	 */
	public int getPriority()
	{
		return priority;
	}
	
	/**
	 * set priority
	 * @param priority
	 */
	public void setPriority(int priority)
	{
		this.priority = priority;
	}
	
	/**
	 * get PriorStudiesDefinition
	 * @return PriorStudiesDefinition
	 */
	public PriorStudiesDefinition getPriorStudiesDefinition()
	{
		return priorStudiesDefinition;
	}
	
	/**
	 * set Prior Studies Definition
	 * @param priorStudiesDefinition
	 */
	public void setPriorStudiesDefinition(PriorStudiesDefinition priorStudiesDefinition)
	{
		this.priorStudiesDefinition = priorStudiesDefinition;
	}
	
	/**
	 * set use automatically 
	 * @param value
	 */
	public void setUseAutomatically(boolean value)
	{
		this.useAutomatically = value;
	}

	/**
	 * Get list of all criteria that make up the criteria for this view.
	 * @return result
	 */
	public List<StudyCriteria> getStudySelectionCriteria()
	{
		return studyCriteriaList;
	}

	/**
	 * add study selection criterium
	 * @param criterion
	 */
	public void addStudySelectionCriteria(StudyCriteria criterion)
	{
		this.studyCriteriaList.add(criterion);
	}

	/**
	 * set study selection criteria
	 * @param studyCriteria
	 */
	public void setStudySelectionCriteria(List<StudyCriteria> studyCriteria)
	{
		this.studyCriteriaList = studyCriteria;
	}
	
	/**
	 * Find and return the main StudyCriteria object.
	 * @return result
	 */
	public StudyCriteria getMainStudyCriteria()
	{
		// Returns the first main entry in list order, or null if there is none; throws
		// NullPointerException when no criteria list was set.
		for (StudyCriteria sc : this.studyCriteriaList)
		{
			if (sc.isMainStudyCriteria())
			{
				return sc;
			}
		}
    return null;
	}

	@Override
	public String toString()
	{
		return "StudyDefinition [alias=" + alias + ", priority=" + priority + ", priorStudiesDefinition=" + priorStudiesDefinition
		    + ", useAutomatically=" + useAutomatically + ", loadCriteriaRelatedStudies=" + loadCriteriaRelatedStudies
		    + ", criteriaList=" + studyCriteriaList + "]";
	}
	
	/**
	 * get load all prior studies status
	 * @return load all prior studies status
	 */
	public boolean isLoadCriteriaRelatedStudies()
	{
		return loadCriteriaRelatedStudies;
	}

	/**
	 * set load all prior studies status.
	 * @param loadCriteriaRelatedStudies
	 */
	public void setLoadCriteriaRelatedStudies(boolean loadCriteriaRelatedStudies)
	{
		this.loadCriteriaRelatedStudies = loadCriteriaRelatedStudies;
	}

	/**
	 * Get main study modality format according specific criterion resolver with tag TAG_modality.
	 * @return result
	 */
	public String getMainStudyModality()
	{
		String modality = null;
		StudyCriteria mainStudyCriteria = getMainStudyCriteria();
				
		if (mainStudyCriteria != null)
		{
			// The result stays null when there is no main criteria or it holds no modality
			// criterion.
			CriterionResolverAdapter cr = mainStudyCriteria.getOldCriterion(DicomTagNames.TAG_modality.toString());
			if (cr != null)
			{
				modality = cr.getOldCriterionValue();
			}
		}

		return modality;
	}

	/**
	 * set main study modality according specific criterion resolver with tag TAG_modality.
	 * @param modality
	 */
	public void setMainStudyModality(String modality)
	{
		StudyCriteria mainStudyCriteria = getMainStudyCriteria();

		if (mainStudyCriteria != null)
		{
			// Without a main criteria or an existing modality criterion the call does nothing; it
			// never creates one.
			CriterionResolverAdapter cr = mainStudyCriteria.getOldCriterion(DicomTagNames.TAG_modality.toString());
			if (cr != null)
			{
				cr.setOldCriterionValue(modality);
			}
		}
	}
	
	/**
	 * Get main study description format according specific criterion resolver with tag TAG_studyDescription.
	 * @return result
	 */
	public String getMainStudyDescription()
	{
		String description = null;
		StudyCriteria mainStudyCriteria = getMainStudyCriteria();
				
		if (mainStudyCriteria != null)
		{
			CriterionResolverAdapter cr = mainStudyCriteria.getOldCriterion(DicomTagNames.TAG_studyDescription.toString());
			if (cr != null)
			{
				description = cr.getOldCriterionValue();
			}
		}

		return description;
	}

	/**
	 * set main study description according specific criterion resolver with TAG_studyDescription.
	 * @param description
	 */
	public void setMainStudyDescription(String description)
	{
		StudyCriteria mainStudyCriteria = getMainStudyCriteria();

		if (mainStudyCriteria != null)
		{
			// As with the modality setter, nothing is created when the criterion is missing.
			CriterionResolverAdapter cr = mainStudyCriteria.getOldCriterion(DicomTagNames.TAG_studyDescription.toString());
			if (cr != null)
			{
				cr.setOldCriterionValue(description);
			}
		}
	}

	/**
	 * Setter for alias
	 * @param alias
	 */
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alias == null) ? 0 : alias.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (loadCriteriaRelatedStudies ? 1231 : 1237);
		result = prime * result + ((priorStudiesDefinition == null) ? 0 : priorStudiesDefinition.hashCode());
		result = prime * result + priority;
		result = prime * result + ((studyCriteriaList == null) ? 0 : studyCriteriaList.hashCode());
		result = prime * result + (useAutomatically ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Every field takes part, including priority and both flags, so two definitions with the
		// same alias but different priority are not equal.
		if (getClass() != obj.getClass())
			return false;
		StudyDefinition other = (StudyDefinition) obj;
		if (alias == null)
		{
			if (other.alias != null)
				return false;
		}
		else if (!alias.equals(other.alias))
			return false;
		if (loadCriteriaRelatedStudies != other.loadCriteriaRelatedStudies)
			return false;
		if (priorStudiesDefinition == null)
		{
			if (other.priorStudiesDefinition != null)
				return false;
		}
		else if (!priorStudiesDefinition.equals(other.priorStudiesDefinition))
			return false;
		if (priority != other.priority)
			return false;
		if (studyCriteriaList == null)
		{
			if (other.studyCriteriaList != null)
				return false;
		}
		else if (!studyCriteriaList.equals(other.studyCriteriaList))
			return false;
		if (useAutomatically != other.useAutomatically)
			return false;
		return true;
	}
	
}
