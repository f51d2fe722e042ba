/*
 * A serializable reporting work item that gathers a patient, study, anamnesis and result together
 * with task, state and priority codes. It also holds users, prior results, available images and a
 * JPEG map. The constructor that takes an IReportResult copies that result's fields, wraps the
 * patient, study and anamnesis in new implementation objects, and adds the result's user. It then
 * links the result back to this request through setResult. Identity rests only on the JiveDataID:
 * equals, hashCode and compareTo ignore every other field. The isConsensus, isInterpretation,
 * isSupervision and isVerification tests each match the task code against one fixed string.
 */
package com.fenvonor.jiveX.general.data.reporting.model.impl;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.model.IReportAnamnesis;
import com.fenvonor.jiveX.general.data.reporting.model.IReportPatient;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.IReportStudy;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportRequest implements IReportRequest, java.io.Serializable, Comparable {

    private static final long serialVersionUID = -343448304982434L;
    
    private IReportPatient patient;
    private IReportStudy studyInformation;
    private IReportAnamnesis anamesisData;
    private IReportResult result;
    private JiveDataID id;
    private JiveDataID parentRequestId;
    private Date date;
    private String application;
    private String instanceUID;
    private boolean priorImagesAvailable;
    /**
     * Final and handed out directly by getAvailableImages, so callers fill and change this map in
     * place; the same holds for the user list, prior results and JPEG map.
     */
    private final Map<String,String> availableImagesMap = new HashMap<String,String>();
    /**
     * Task and state start as "UN", which none of the four is... task tests match, and priority
     * starts as "MEDIUM".
     */
    private String task = "UN";
    private String state = "UN";
    private String priority = "MEDIUM";
    private final List<IReportUser> userList = new ArrayList<IReportUser>();
    private final List<IReportResult> priorResultList = new ArrayList<IReportResult>();

    /**
     * A raw, untyped Map, so neither key nor value types are checked at compile time.
     */
    private final Map jpegImageMap = new HashMap();
    
    private String externalTask;

    private String reportCaseNumber=null;
    
    /**
     * Starts at -1; the constructor that takes a result overwrites it, but caseScore keeps its -1
     * start value there.
     */
    private int overallAssessment=-1;
    
    private int caseScore=-1;
    private String caseFindings=null;
    
    
    
    public ReportRequest() {
        super();
    }
    
    public ReportRequest(IReportResult result){
       super();
       // A null result leaves every default in place. Otherwise the patient, study and anamnesis
       // are copied into new impl objects and the result's user is added. setResult runs near the
       // end, so the result is linked to an already filled request.
       if (result != null) {
           this.setInstanceUID(result.getInstanceUID());
           this.setApplication(result.getApplication());
           this.setAnamesisData(new ReportAnamnesis(result.getAnamnesisData()));
           this.setPatient(new ReportPatient(result.getPatient()));
           this.setState(result.getState());
           this.setTask(result.getTask());
           this.setDate(result.getDate());
           this.setStudyInformation(new ReportStudy(result.getStudyInformation()));
           this.setPriorImagesAvailable(result.isPriorImagesAvailable());
           this.setExternalTask(result.getExternalTask());
           this.addUser(result.getUser());
           this.setResult(result);
           this.setReportCaseNumber(result.getReportCaseNumber());
           this.setOverallAssessment(result.getOverallAssessment());
       }
    }
    
    public void setPatient(IReportPatient patient){
        this.patient = patient;
    }
    
    public void setStudyInformation(IReportStudy studyInformation){
        this.studyInformation=studyInformation;
    }
    
    public void setAnamesisData(IReportAnamnesis anamesisData){
        this.anamesisData = anamesisData;
    }
    
    public void setResult(IReportResult result){
        this.result=result;
        // The cast means any IReportResult that is not a ReportResult throws ClassCastException.
        // Passing null clears only this side, so a previously set result keeps its link to this
        // request.
        if (this.result != null) {
            ((ReportResult)result).setRequest(this);
        }
    }
    
    public void setID(JiveDataID id){
        this.id=id;
    }
    
    public void setDate(Date date){
        // Stores a copy so a later change to the caller's Date cannot alter this request; getDate
        // also returns a copy.
        if (date!=null) {
            this.date = new Date(date.getTime());
        }else{
            this.date=null;
        }
    }
    
    public void setApplication(String application){
        this.application=application;
    }
    
    public void setInstanceUID(String instanceUID){
        this.instanceUID=instanceUID;
    }
    
    public void setState(String state){
        this.state=state;
    }

    public void setTask(String task){
        this.task=task;
    }
    
    public void setExternalTask(String externalTask){
        this.externalTask=externalTask; 
    }
    
    public void setPriority( String priority){
        this.priority=priority;
    }
    
    public void setPriorImagesAvailable(boolean priorImagesAvailable){
        this.priorImagesAvailable=priorImagesAvailable;
    }
    
    public void setParentRequestId(JiveDataID parentRequest){
        this.parentRequestId=parentRequest;
    }

    @Override
    public JiveDataID getParentRequestId() {
        return parentRequestId;
    }

    @Override
    public IReportAnamnesis getAnamnesisData() {
        return anamesisData;
    }

    @Override
    public boolean isPriorImagesAvailable() {
        return priorImagesAvailable;
    }

    @Override
    public String getApplication() {
        return application;
    }

    @Override
    public Date getDate() {
        if (date != null) {
            return new Date(date.getTime());
        }
        return null;
    }

    @Override
    public IReportResult getResult() {
        return this.result;
    }

    @Override
    public JiveDataID getID() {
        return id;
    }

    @Override
    public String getInstanceUID() {
        return instanceUID;
    }

    @Override
    public IReportPatient getPatient() {
        return patient;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public IReportStudy getStudyInformation() {
        return studyInformation;
    }

    @Override
    public String getTask() {
        return task;
    }

    @Override
    public String getExternalTask() {
        return this.externalTask;
    }

    @Override
    public List<IReportUser> getUserList() {
        return userList;
    }

    @Override
    public String getPriority() {
        return this.priority;
    }

    @Override
    public List<IReportResult> getPriorResults() {
        return priorResultList;
    }

    @Override
    public String getReportCaseNumber() {
        return reportCaseNumber;
    }
    
    public void setReportCaseNumber(String reportCaseNumber){
        this.reportCaseNumber=reportCaseNumber;
    }

    public Map getJPEGImageMap() {
        return this.jpegImageMap;
    }

    @Override
    public boolean isConsensus() {
        // Case-sensitive exact match on the task code, so "cc" or the default "UN" gives false;
        // the three tests below work the same way.
        return "CC".equals(this.getTask());
    }

    @Override
    public boolean isInterpretation() {
        return "IP".equals(this.getTask());
    }

    @Override
    public boolean isSupervision() {
        return "SV".equals(this.getTask());
    }

    @Override
    public boolean isVerification() {
        return "VF".equals(this.getTask());
    }

    @Override
    public String toString(){
        return "[ JiveDataID="+this.getID()+", id="+this.getInstanceUID()+", app="+getApplication()+",type="+this.getTask()+",state="+this.getState()+"]";
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, matching equals. All requests without an id share one hash, and
        // changing the id after adding the request to a hash-based collection makes it impossible
        // to find there.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ReportRequest other = (ReportRequest) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public void addUser(IReportUser reportUser) {
        // Duplicates are judged by the user's equals; an equal user already in the list is not
        // added again, and null can be added once.
        if (!this.userList.contains(reportUser)) {
            userList.add(reportUser);
        }
    }

    @Override
    public Map<String,String> getAvailableImages() {
        return availableImagesMap;
    }
    
    /**
     * A null argument gives -1. A request without id sorts before one with an id, and two
     * requests without ids compare as equal. A
     * non-ReportRequest argument throws IllegalArgumentException.
     */
    @Override
    public int compareTo(Object o) {
        if (o==null) return -1;
        if (o instanceof ReportRequest){
            ReportRequest other = (ReportRequest)o;
            if (this.id!=null && other.id!=null){
                // With both ids present, the order is JiveDataID's own ordering.
                return this.id.compareTo(other.id);
            }else{
                return (this.id==other.id) ? 0 : (this.id==null ? -1 : 1);
            }    
        }else{
            throw new IllegalArgumentException("invalid argument:"+o+"/"+o.getClass().getName());
        }
    }

    @Override
    public int getOverallAssessment() {
        return overallAssessment;
    }

    @Override
    public void setOverallAssessment(int overallAssessment) {
        this.overallAssessment = overallAssessment;
    }

    @Override
    public int getCaseScore() {
        return caseScore;
    }

    public void setCaseScore(int caseScore) {
        this.caseScore = caseScore;
    }

    @Override
    public String getCaseFindings() {
        return caseFindings;
    }

    public void setCaseFindings(String caseFindings) {
        this.caseFindings = caseFindings;
    }
}
