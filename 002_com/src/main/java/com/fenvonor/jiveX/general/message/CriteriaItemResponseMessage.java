package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.CriteriaItem;
import com.fenvonor.jiveX.general.data.StudyItem;
import com.fenvonor.tools.collection.Lists;

import java.util.List;

/**
 * Response to {@link CriteriaItemRequestMessage}, carrying the main {@link StudyItem} and the found {@link CriteriaItem}s.
 * 
 * @see CriteriaItemRequestMessage
 * 
 */
public class CriteriaItemResponseMessage
	implements
		JiveMessage
{
	private static final long	serialVersionUID	= -3112012578814651763L;
	private final StudyItem		mainStudyItem;
	/**
	 * Final and created in the constructor. The getter returns this live list, so callers can
	 * modify it.
	 */
	private final List<CriteriaItem>	criteriaItems;

	/**
	 * Equivalent to {@link #CriteriaItemResponseMessage(StudyItem)} with the parameter <code>null</code>.
	 */
	public CriteriaItemResponseMessage()
	{
		this( null );
	}

	/**
	 * Creates a new instance containing the main {@link StudyItem} and an empty list of criteria items.
	 * 
	 * @param mainStudyItem the main study item, may be <code>null</code>
	 */
	public CriteriaItemResponseMessage(StudyItem mainStudyItem)
	{
		this.mainStudyItem = mainStudyItem;
		// Always starts as an empty mutable list, even when mainStudyItem is null.
		this.criteriaItems = Lists.newArrayList();
	}

	public final StudyItem getMainStudyItem()
	{
		return this.mainStudyItem;
	}

	public final List<CriteriaItem> getCriteriaItems()
	{
		return this.criteriaItems;
	}

	public final void addAllCriterias(final List<CriteriaItem> criterias)
	{
		// Appends in order and keeps duplicates. A null list throws NullPointerException.
		this.criteriaItems.addAll( criterias );
	}

	@Override
	public String toString()
	{
		String separator = System.getProperty( "line.separator" );
		StringBuilder builder = new StringBuilder();
		builder.append( this.getClass().getSimpleName() + ":" ).append( separator )
				.append( "Main Study Item " + this.mainStudyItem ).append( separator )
				.append( "Number of Criteria " + this.criteriaItems.size() );

		return builder.toString();
	}
}
