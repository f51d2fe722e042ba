/*
 * A mutable registry of report users, with add, an existence check, update, removal and a
 * whole-list setter. It also holds switches for supervisions and distribution jobs, the
 * distribution service name, a number of pre-exams and an untyped statistics map. Every value that
 * can be read here also has a setter.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;

import java.util.List;
import java.util.Map;

public interface IReportWorkflowUserMappings
{
	public void addUserMapping(IReportUser user);

	public boolean existsUserMapping(IReportUser user);

	public void updateUserMapping(IReportUser user);

	public void removeUserMapping(IReportUser user);

	public List<IReportUser> getUserMappings();
	
	public void setUserMappings(List<IReportUser> userMappings);

	public boolean isCreateSupervisions();

	public void setCreateSupervisions(boolean createSupervisions);

	public boolean isCreateDistributionJobs();

	public void setCreateDistributionJobs(boolean createDistributionJobs);

	public void setDistributionServiceName(String distributionServiceName);

	public String getDistributionServiceName();

	public int getDistributeNrOfPreexams();

	public void setDistributeNrOfPreexams(int distributeNrOfPreexams);

	public void setStatisticsMap(Map statisticsMap);

	public Map getStatisticsMap();
	
}
