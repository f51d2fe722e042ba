/*
 * Keeps a list of StudyDefinitions that is re-sorted by their natural order (highest priority
 * first, then alias) after each add or remove, plus a hash string of the source data that callers
 * set. Alias lookup returns the first match in that order. getAllStartStudyDefinitions filters to
 * definitions flagged for automatic use. Readers get an unmodifiable view, so changes must go
 * through the add, remove and removeAll methods.
 */
package com.fenvonor.jiveX.general.data.priorstudies;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * POJO object for a list of {@link StudyDefinition} items.
 *
 */
public class StudyDefinitionList implements Serializable
{
	/**
	 * Inner collection for all registered study definitions
	 */
	private final List<StudyDefinition> allStudyDefinitions = new ArrayList<>();

	/**
	 * Stored exactly as supplied and never computed here; it takes part in equals and hashCode.
	 */
	private String precalculatedHashCode = null;

	public void addStudyDefinition(final StudyDefinition hangingProtocol)
	{
		this.allStudyDefinitions.add(hangingProtocol);
		// Re-sorting after every add keeps the list in compareTo order. Duplicates are accepted,
		// and sorting throws if two definitions share a priority and one has a null alias.
		Collections.sort(this.allStudyDefinitions);
	}

	public void removeStudyDefinition(final StudyDefinition hangingProtocol)
	{
		// Removes only the first element equal by StudyDefinition.equals, which compares field
		// values rather than identity.
		this.allStudyDefinitions.remove(hangingProtocol);
		Collections.sort(this.allStudyDefinitions);
	}

	public boolean hasStudyDefinitionWithAlias(final String alias)
	{
		return getStudyDefinitionByAlias(alias) != null;
	}

	public StudyDefinition getStudyDefinitionByAlias(final String alias)
	{
		for (final StudyDefinition hangingProtocol : this.allStudyDefinitions)
		{
			// Calls equals on the argument, so a null alias throws; when aliases repeat, the
			// highest-priority match wins.
			if (alias.equals(hangingProtocol.getAlias()))
			{
				return hangingProtocol;
			}
		}

		return null;
	}

	public List<StudyDefinition> getAllStartStudyDefinitions()
	{
		// A fresh Vector in priority order is returned, so the caller may modify it without
		// affecting this list.
		final List<StudyDefinition> allStartStudyDefinitions =
			new Vector<StudyDefinition>();
		final List<StudyDefinition> studyDefinitions = getAllStudyDefinitions();

		for (int i = 0; i < studyDefinitions.size(); i++)
		{
			final StudyDefinition hangingProtocol = studyDefinitions.get(i);
			if (hangingProtocol.isUseAutomatically())
			{
				allStartStudyDefinitions.add(hangingProtocol);
			}
		}

		return allStartStudyDefinitions;
	}

	public List<StudyDefinition> getAllStudyDefinitions()
	{
		// The view is live: it reflects later adds and removes but rejects modification.
		return Collections.unmodifiableList(this.allStudyDefinitions);
	}

	public int size()
	{
		return this.allStudyDefinitions.size();
	}

	public void setSourceDataHashCode(final String hpHashCode)
	{
		this.precalculatedHashCode = hpHashCode;
	}

	public String getSourceDataHashCode()
	{
		return this.precalculatedHashCode;
	}

	public String dump()
	{
		final StringBuilder toString = new StringBuilder();

		// Produces, for two entries, "all study definitions (#2):" followed by lines such as "0: "
		// plus each definition's dump indented one level.
		toString.append("all study definitions (#" + this.allStudyDefinitions.size()
				+ "):\n");
		int i = 0;
		for (final StudyDefinition hangingProtocol : this.allStudyDefinitions)
		{
			toString.append(i).append(": ");
			toString.append(hangingProtocol.dump(1));
			toString.append("\n");

			i++;
		}

		return toString.toString();
	}

	@Override
	public String toString()
	{
		return dump();
	}

	/**
	 * Removes all StudyDefinitions from this container.
	 */
	public void removeAll()
	{
		// Clears only the definitions; the source-data hash keeps its value.
		this.allStudyDefinitions.clear();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Combines the list contents with the source hash, so two lists are equal and hash alike
		// only when both their definitions and their hash strings match.
		result =
			prime
				* result
				+ ((this.allStudyDefinitions == null) ? 0 : this.allStudyDefinitions.hashCode());
		result =
			prime
				* result
				+ ((this.precalculatedHashCode == null) ? 0 : this.precalculatedHashCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final StudyDefinitionList other = (StudyDefinitionList) obj;
		if (this.allStudyDefinitions == null)
		{
			if (other.allStudyDefinitions != null)
				return false;
		} else if (!this.allStudyDefinitions.equals(other.allStudyDefinitions))
			return false;
		if (this.precalculatedHashCode == null)
		{
			if (other.precalculatedHashCode != null)
				return false;
		} else if (!this.precalculatedHashCode.equals(other.precalculatedHashCode))
			return false;
		return true;
	}

}
