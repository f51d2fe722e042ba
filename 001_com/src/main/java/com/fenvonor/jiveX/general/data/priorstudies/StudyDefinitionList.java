package com.fenvonor.jiveX.general.data.priorstudies;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * StudyDefinition list for external access.
 *
 */
public class StudyDefinitionList implements Serializable
{
	/**
	 * Kept sorted by StudyDefinition.compareTo: descending priority, then alias.
	 */
	private final List<StudyDefinition> allStudyDefinitions = new ArrayList<StudyDefinition>();

	/**
	 * hash code for the source data of all study definitions, if available
	 */
	private String precalculatedHashCode = null;

	/**
	 * Add study definition
	 * @param studyDefinition
	 */
	public void addStudyDefinition(StudyDefinition studyDefinition)
	{
		// Changing a definition's priority or alias after it was added does not reorder the list
		// until the next add or remove.
		allStudyDefinitions.add(studyDefinition);
		Collections.sort(allStudyDefinitions);
	}

	/**
	 * Remove study definition.
	 * @param studyDefinition
	 */
	public void removeStudyDefinition(StudyDefinition studyDefinition)
	{
		// Removes the first element that matches by StudyDefinition.equals, which compares all
		// fields, not only the alias.
		allStudyDefinitions.remove(studyDefinition);
		Collections.sort(allStudyDefinitions);
	}

	/**
	 * Check if this list contains alias.
	 * @param alias
	 * @return result
	 */
	public boolean hasStudyDefinitionWithAlias(String alias)
	{
		return getStudyDefinitionByAlias(alias) != null ? true : false;
	}

	/**
	 * Get study definition by alias.
	 * @param alias
	 * @return result
	 */
	public StudyDefinition getStudyDefinitionByAlias(String alias)
	{
		for (StudyDefinition sd : allStudyDefinitions)
		{
			// alias must not be null. With duplicate aliases the first in sorted order, the one
			// with the highest priority, is returned.
			if (alias.equals(sd.getAlias()))
			{
				return sd;
			}
		}
		return null;
	}

	/**
	 * Get list of all definitions to be used automatically.
	 * @return result
	 */
	public List<StudyDefinition> getAllStartStudyDefinitions()
	{
		// A new list in sorted order; changing it does not affect this list.
		List<StudyDefinition> result = new Vector<StudyDefinition>();
		List<StudyDefinition> allSD = getAllStudyDefinitions();
		for(int i = 0; i < allSD.size(); i++)
		{
			StudyDefinition sd = allSD.get(i);
			if(sd.isUseAutomatically() == true)
			{
				result.add(sd);
			}
		}
		return result;
	}
	
		
	/**
	 * Get all study definitions.
	 * @return result
	 */
	public List<StudyDefinition> getAllStudyDefinitions()
	{
		// A read-only view that follows later adds and removes; it is not a snapshot.
		return Collections.unmodifiableList(allStudyDefinitions);
	}

	/**
	 * Get size of the definition list.
	 * @return result
	 */
	public int size()
	{
		return allStudyDefinitions.size();
	}

	/**
	 * Sets a hash code for the source data of all study definitions.
	 * @param sourceDataHashCode
	 */
	public void setSourceDataHashCode(String sourceDataHashCode)
	{
		precalculatedHashCode = sourceDataHashCode;
	}

	/**
	 * Returns the hash code for the source data of all study definitions.
	 * @return the hash code or null if not available
	 */
	public String getSourceDataHashCode()
	{
		return precalculatedHashCode;
	}

	/**
	 * Dump.
	 * @return result
	 */
	public String dump()
	{
		int n = 0;

		StringBuilder sb = new StringBuilder();
		sb.append("all study definitions (#" + allStudyDefinitions.size() + "):\n");
		for (StudyDefinition sd : allStudyDefinitions)
		{
			sb.append(n).append(": ");
			sb.append(sd.dump(1));
			sb.append("\n");
			n++;
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return dump();
	}
	
	/**
	 * Remove all.
	 */
	public void removeAll()
	{
		// The source-data hash code is kept.
		allStudyDefinitions.clear();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((allStudyDefinitions == null) ? 0 : allStudyDefinitions.hashCode());
		// The source-data hash code takes part in equality, so lists with equal definitions but
		// different source hashes are not equal.
		result = prime * result + ((precalculatedHashCode == null) ? 0 : precalculatedHashCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StudyDefinitionList other = (StudyDefinitionList) obj;
		if (allStudyDefinitions == null)
		{
			if (other.allStudyDefinitions != null)
				return false;
		}
		else if (!allStudyDefinitions.equals(other.allStudyDefinitions))
			return false;
		if (precalculatedHashCode == null)
		{
			if (other.precalculatedHashCode != null)
				return false;
		}
		else if (!precalculatedHashCode.equals(other.precalculatedHashCode))
			return false;
		return true;
	}

}
