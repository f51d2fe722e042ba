/*
 * Holds who reads what in a reading workflow. It keeps five maps from a key to reader names, for
 * first, second, supervision, consensus and verification reading, along with the reading scenario,
 * its task list, and flags for intermediate results and chain reorganization. Setting a valid
 * scenario replaces the task list through setTaskList. The user checks look up a user's name among
 * the map keys or the map values. getFirstReaderListForRequest picks first readers for a request,
 * first by a "*" entry and otherwise by the study's modality names.
 */
package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jiveX.general.data.reporting.ReportRequestTasks;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowReadingChain;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportStudy;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReportWorkflowReadingChain implements Serializable, IReportWorkflowReadingChain {

    /**
     * Fixed stream version. Changing it breaks deserialization of previously stored chains.
     */
    public static final long serialVersionUID = -21316876123130L;
    
	/**
	 * All five maps start empty. Their setters store the given map itself, and
	 * isUserConfiguredAsKey calls containsKey on every one, so they must be non-null when it runs.
	 */
	private Map<String,Vector<String>> firstReaderMap = new HashMap<String,Vector<String>>();
	private Map<String,Vector<String>> secondReaderMap = new HashMap<String,Vector<String>>();
	private Map<String,Vector<String>> supervisionReaderMap = new HashMap<String,Vector<String>>();
	private Map<String,Vector<String>> consensusReaderMap = new HashMap<String,Vector<String>>();
	private Map<String,Vector<String>> verificationReaderMap = new HashMap<String,Vector<String>>();
	
	/**
	 * Only the field initializer sets this default, and that does not run setReadingScenario. The
	 * task list therefore stays empty until a scenario or task list is set explicitly.
	 */
	private String readingScenario = "doubleBlindReading";
	
	private List<String> taskList = new ArrayList<String>();
	
	private boolean createIntermediateResults;
	
	private boolean reorganizeReadingChain;
	
	/**
	 * A raw map with no structure defined here. It starts null and is only stored and returned.
	 */
	private Map reorganizationMap;

    /**
     * @return the readingScenario
     */
    @Override
    public String getReadingScenario() {
        return readingScenario;
    }

    /**
     * Sets the reading scenario; a valid scenario also replaces the task list.
     * @param readingScenario the readingScenario to set
     */
    public void setReadingScenario(String readingScenario) {
    	this.readingScenario = readingScenario;
    	// A null or unrecognised scenario is still stored, but the task list is left as it was.
    	if(readingScenario != null && ReportRequestTasks.isValidScenario(readingScenario)){
    		setTaskList(ReportRequestTasks.getReadingTasksFromScenario(readingScenario));
    	}
    }

	/**
	 * @return The list of tasks which are defined for this reading chain.
	 */
	@Override
	public List getTaskList(){
		// Returns the internal list itself, so changes made by the caller alter this chain.
		return taskList;
	}

	public void setTaskList( List<String> taskList ){
		// Reuses the existing list object, so a list obtained earlier from getTaskList sees the
		// new contents. The elements are copied over, so later changes to the argument list do not
		// leak in. A null argument leaves the list empty.
		if( this.taskList == null ){
			this.taskList = new ArrayList<String>();
		}else{
			this.taskList.clear();
		}
		if( taskList != null ){
			this.taskList.addAll( taskList );
		}
	}

    /**
     * @param firstReaderMap the firstReaderMap to set
     */
    public void setFirstReaderMap(Map<String,Vector<String>> firstReaderMap) {
        this.firstReaderMap = firstReaderMap;
    }
    
    @Override
    public Map getFirstReaderMap(){
        return firstReaderMap;
    }
    
    
    /**
     * @param secondReaderMap the secondReaderMap to set
     */
    public void setSecondReaderMap(Map<String,Vector<String>> secondReaderMap) {
        this.secondReaderMap = secondReaderMap;
    }
    
    @Override
    public Map getSecondReaderMap(){
        return secondReaderMap;
    }
    
	/**
	 * @param supervisionReaderMap the supervisionReaderMap to set
	 */
	public void setSupervisionReaderMap(Map<String,Vector<String>> supervisionReaderMap){
		this.supervisionReaderMap = supervisionReaderMap;
	}

	/**
	 * @return the supervisionReaderMap
	 */
	@Override
	public Map getSupervisionReaderMap(){
		return supervisionReaderMap;
	}

	/**
	 * @param consensusReaderMap the consensusReaderMap to set
	 */
	public void setConsensusReaderMap(Map<String,Vector<String>> consensusReaderMap){
		this.consensusReaderMap = consensusReaderMap;
	}

	/**
	 * @return the consensusReaderMap
	 */
	@Override
	public Map getConsensusReaderMap(){
		return consensusReaderMap;
	}

	/**
	 * @return the verificationReaderMap
	 */
	@Override
	public Map getVerificationReaderMap(){
		return verificationReaderMap;
	}

	/**
	 * @param verificationReaderMap the verificationReaderMap to set
	 */
	public void setVerificationReaderMap(Map<String,Vector<String>> verificationReaderMap){
		this.verificationReaderMap = verificationReaderMap;
	}

	/**
	 * @return the createIntermediateResults
	 */
	@Override
	public boolean isCreateIntermediateResults() {
		return createIntermediateResults;
	}

	/**
	 * @param createIntermediateResults the createIntermediateResults to set
	 */
	public void setCreateIntermediateResults(boolean createIntermediateResults) {
		this.createIntermediateResults = createIntermediateResults;
	}

    @Override
    public boolean isReorganizeReadingChain()
    {
        return reorganizeReadingChain;
    }

    public void setReorganizeReadingChain(boolean reorganizeReadingChain)
    {
        this.reorganizeReadingChain = reorganizeReadingChain;
    }

    @Override
    public Map getReorganizationMap()
    {
        return reorganizationMap;
    }

    public void setReorganizationMap(Map reorganizationMap)
    {
        this.reorganizationMap = reorganizationMap;
    }

    /**
     * Checks whether the user's name is a key in one of the reader maps.
     */
    public boolean isUserConfiguredAsKey(IReportUser user){
		// Matches the name against map keys only. The check stops at the first map that contains
		// it.
		if(user != null && user.getJiveXName() != null){
		    return  (getFirstReaderMap().containsKey(user.getJiveXName()) ||
		             getSecondReaderMap().containsKey(user.getJiveXName()) ||
					 getSupervisionReaderMap().containsKey(user.getJiveXName()) ||
					 getConsensusReaderMap().containsKey(user.getJiveXName()) ||
					 getVerificationReaderMap().containsKey(user.getJiveXName()));
		}
		return false;
	}

    /**
     * Checks whether the user's name is a value in one of the reader maps.
     */
    public boolean isUserConfigured(IReportUser user){
		if(user != null && user.getJiveXName() != null){
		    // Matches the name against map values, checking the maps in the order first, second,
		    // supervision, consensus, verification, and stops at the first hit.
		    return  (isUserConfiguredAsValue(user, getFirstReaderMap()) ||
		             isUserConfiguredAsValue(user, getSecondReaderMap()) ||
					 isUserConfiguredAsValue(user, getSupervisionReaderMap()) ||
					 isUserConfiguredAsValue(user, getConsensusReaderMap()) ||
					 isUserConfiguredAsValue(user, getVerificationReaderMap()));
		}
		return false;
	}

    /**
     * Checks whether the user's name occurs in the values of the given map,
     * which may be string arrays, strings or vectors.
     */
    public boolean isUserConfiguredAsValue(IReportUser user, Map<String, Vector<String>> chainMap){
        // A null or empty map, a null user or a null name gives false. At runtime the values are
        // tested as String[], String or Vector regardless of the declared type, and values of any
        // other type are skipped.
        if(user != null && user.getJiveXName() != null && chainMap != null && !chainMap.isEmpty()){
            boolean found = false;
            String[] val;
            Map.Entry entry;
            Vector vec;
            Iterator iter = chainMap.entrySet().iterator();

            // The loop ends after the entry where the name was found, so the remaining entries are
            // not examined.
            while(iter.hasNext() && !found){
                entry = (Map.Entry)iter.next();
                if(entry.getValue() instanceof String[]){
                    val = (String[])entry.getValue();
                    for( int i = 0; i < val.length; i++ ) {
                        if(val[i].equals(user.getJiveXName())){
                            found = true;
                        }
                    }
                }else if(entry.getValue() instanceof String){
                    String val2 = (String)entry.getValue();
                    // A String value matches by substring. For example, the value "anna,bob"
                    // matches user "bob", and so would "bobby".
                    if(val2.equals(user.getJiveXName()) || val2.indexOf(user.getJiveXName()) > -1){
                        found = true;
                    }
                }else if(entry.getValue() instanceof Vector){
                    vec = (Vector)entry.getValue();

                    if(vec.contains(user.getJiveXName())){
                        found = true;
                    }
                }
            }

            return found;
        }

        return false;
    }

    @Override
    public List<String> getFirstReaderListForRequest(IReportRequest request) {
        // The request must be non-null. The study is consulted only when there is no "*" entry.
        IReportStudy study = request.getStudyInformation();
        Map<String, Vector<String>> readerMap = getFirstReaderMap();

        List userList = null;
        if(readerMap != null) {
            // A "*" entry takes precedence over modality keys. Its value must be a List, as a
            // Vector is.
            if(readerMap.containsKey("*")){
                userList = (List) readerMap.get("*");
            }else{
                String[] modalityNames = study.getModalityNames();
                // Takes the first of the study's modality names that has a key. For modalities
                // ["CT","MR"] with only MR mapped, the MR list is returned. When nothing matches,
                // the result is null.
                for(int i = 0; i < modalityNames.length && userList == null; i++){
                    if(readerMap.containsKey(modalityNames[i])){
                        userList = (List) readerMap.get(modalityNames[i]);
                    }
                }
            }
        }
        return userList;
    }
}
