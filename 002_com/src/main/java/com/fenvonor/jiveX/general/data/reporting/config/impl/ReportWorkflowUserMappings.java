package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Configuration for a report workflow instance.<br>
 * Contains all reporting user mappings plus the flags whether a supervision or a distribution job has to be created.
 * 
 */
public class ReportWorkflowUserMappings implements IReportWorkflowUserMappings, Serializable
{
    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = -13654324687465L;
	
	/**
	 * list wich contains the user mappings
	 */
	private final List<IReportUser> userList = new ArrayList<IReportUser>();
	
	/**
	 * Service name for the distribution
	 */
	private String distributionServiceName = "JiveX";
	
	
	/**
	 * number of preexams to distribute, -1 if not set
	 */
	private int distributeNrOfPreexams = -1;
	
	/**
	 * flag whether a distribution job has to be created 
	 */
	private boolean createDistributionJobs = false;
	
	/**
	 * flag wether a supervision has to be created
	 */
	private boolean createSupervisions = false;
	
	/**
	 * Stored and returned as the very instance given to setStatisticsMap, with no copy, so changes
	 * made through either reference are shared.
	 */
	private Map statisticsMap;


	/**
	 * Default constructor
	 */
	public ReportWorkflowUserMappings()
	{
	}


	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#addUserMapping(com.fenvonor.jiveX.general.data.reporting.model.IReportUser)
	 */
	public void addUserMapping(final IReportUser user) 
	{
		// Duplicates are judged by IReportUser.equals, so adding an equal user is a no-op and the
		// list keeps insertion order without equal entries.
		if (!this.userList.contains(user))
		{
			this.userList.add(user);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#existsUserMapping(com.fenvonor.jiveX.general.data.reporting.model.IReportUser)
	 */
	public boolean existsUserMapping(final IReportUser user)
	{
		return this.userList.contains(user);
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#updateUserMapping(com.fenvonor.jiveX.general.data.reporting.model.IReportUser)
	 */
	public void updateUserMapping(final IReportUser user)
	{
		// Only a user that is already mapped is touched; an unknown user is not added here.
		if (existsUserMapping(user))
		{
			// Removing then adding swaps the stored instance for the given equal one, which may
			// carry different field values, and moves it to the end of the list.
			removeUserMapping(user);
			addUserMapping(user);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#removeUserMapping(com.fenvonor.jiveX.general.data.reporting.model.IReportUser)
	 */
	public void removeUserMapping(final IReportUser user) 
	{
		this.userList.remove(user);
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#getUserMappings()
	 */
	public List<IReportUser> getUserMappings()
	{
		// A fresh list is returned, so callers can modify it without changing the mappings held
		// here.
		final List<IReportUser> users = new ArrayList<IReportUser>();
		if (this.userList != null)
		{
			users.addAll(this.userList);
		}
		
		return users;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#setUserMappings(java.util.List)
	 */
	public void setUserMappings(final List<IReportUser> users)
	{
		// Clearing first means a null or empty argument leaves no mappings; equal users in the
		// argument collapse to the first occurrence.
		this.userList.clear();
		if (users != null)
		{
			for (final IReportUser user : users)
			{
				if (!this.userList.contains(user))
				{
					this.userList.add(user);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#isCreateSupervisions()
	 */
	public boolean isCreateSupervisions()
	{
		return this.createSupervisions;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#setCreateSupervisions(boolean)
	 */
	public void setCreateSupervisions(final boolean createSupervisions)
	{
		this.createSupervisions = createSupervisions;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#isCreateDistributionJobs()
	 */
	public boolean isCreateDistributionJobs()
	{
		return this.createDistributionJobs;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#setCreateDistributionJobs(boolean)
	 */
	public void setCreateDistributionJobs(final boolean createDistributionJobs)
	{
		this.createDistributionJobs = createDistributionJobs;
	}

	public void setDistributionServiceName(String name)
	{
		this.distributionServiceName = name;
	}
	
	public String getDistributionServiceName() {
		return this.distributionServiceName;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#getDistributeNrOfPreexams()
	 */
	public int getDistributeNrOfPreexams()
	{
		return distributeNrOfPreexams;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#setDistributeNrOfPreexams(int)
	 */
	public void setDistributeNrOfPreexams(final int distributeNrOfPreexams)
	{
		this.distributeNrOfPreexams = distributeNrOfPreexams;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#setStatisticsMap(java.util.Map)
	 */
	public void setStatisticsMap(final Map statisticsMap) 
	{
		this.statisticsMap = statisticsMap;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings#getStatisticsMap()
	 */
	public Map getStatisticsMap() 
	{
		return this.statisticsMap;
	}
}
