/*
 * Describes how requests are read. It gives a scenario name, a task list, and maps from a String
 * key to a Vector of Strings for the first, second, supervision, consensus and verification
 * readers. It also has flags for intermediate results and for reorganizing the chain, a
 * reorganization map, and a first-reader list worked out for each request.
 */
package com.fenvonor.jiveX.general.data.reporting.config;

import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface IReportWorkflowReadingChain
{

	public String getReadingScenario();
	
	public List<String> getTaskList();

	public Map<String, Vector<String>> getFirstReaderMap();
	
	public Map<String, Vector<String>> getSecondReaderMap();
	
	public Map<String, Vector<String>> getSupervisionReaderMap();
	
	public Map<String, Vector<String>> getConsensusReaderMap();
	
	public Map<String, Vector<String>> getVerificationReaderMap();	
	
	public boolean isCreateIntermediateResults();
        
        public boolean isReorganizeReadingChain();
        
        public Map getReorganizationMap();                                                          
        
        public List<String> getFirstReaderListForRequest(IReportRequest request);
	
}
