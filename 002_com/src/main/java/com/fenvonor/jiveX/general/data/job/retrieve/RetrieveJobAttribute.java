/*
 * Holds the parameters of a retrieve job (DICOM keys, query level, target, protocol, a move
 * originator and a follow-up job to notify) as named entries in the inherited value store, read
 * and written through getValue and setValue under the DB_ key names. Both constructors set the
 * notify status to RESTART and the protocol to VISUS, so a new object already carries those two
 * entries. clone builds a default instance, lets copyAttributes carry the inherited state and then
 * copies each retrieve-specific entry. The notify processor description is kept as a string, and
 * the getter only returns an object when that string has the form type.name@server.
 */
package com.fenvonor.jiveX.general.data.job.retrieve;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public class RetrieveJobAttribute
    extends JiveXJobAttribute
    implements Cloneable
{

    static final long serialVersionUID = 8285481913206522865L;

    /**
     * Entry names under which each attribute is stored in the inherited value store; every getter
     * and setter below goes through one of these keys.
     */
    public static final String DB_keys    = "dicomKeys";
    public static final String DB_target  = "target";
    public static final String DB_level   = "level";
    public static final String DB_protocol   = "protocol";
    public static final String DB_userPassword   = "userPassword";
    public static final String DB_notifyJobProcessorDescription = "notifyJobProcessorDescription";
    public static final String DB_notifyJobDataID = "notifyJobDataID";
    public static final String DB_notifyJobStatus = "notifyJobStatus";

    public RetrieveJobAttribute() {
        setNotifyJobStatus("RESTART");
        setProtocol(RetrieveJobConst.PROTOCOL_VISUS);
    }


    public RetrieveJobAttribute(
        String[] keys, String level,
        String moveOrginator, String loginName, String target 
        ,JobProcessorDescription jobProcessorDescription, Date scheduledDate
        ) {
        // The moveOrginator argument is stored under DB_userPassword and is printed as
        // MoveOriginator by toString.
        super( loginName, jobProcessorDescription, scheduledDate);
        setKeys(keys);
        setLevel(level);
        setUserPassword(moveOrginator);
        setTarget(target);
        setNotifyJobStatus("RESTART");
        setProtocol(RetrieveJobConst.PROTOCOL_VISUS);
    }


    /**
     * Returns a copy of this <i>RetrieveJobAttribute</i> object
     * with a persistent value for each attribute.
     * 
     * @return
     *     Copy of this <i>RetrieveJobAttribute</i> object with a
     *     persistent value for each attribute.
     */
    public Object clone() {
        // Starting from the no-argument constructor gives the copy RESTART and VISUS first; the
        // lines below then overwrite them with this object's values.
        RetrieveJobAttribute job = new RetrieveJobAttribute();
        copyAttributes(job);
        job.setKeys(this.getKeys());
        job.setTarget(this.getTarget());
        job.setLevel(this.getLevel());
        job.setUserPassword(getUserPassword());
        job.setProtocol(getProtocol());
        job.setNotifyJobStatus(getNotifyJobStatus());
        // Going through the parsing getter means only a stored description of the form
        // type.name@server is carried over; the null guard is needed because the object setter
        // calls methods on its argument.
        JobProcessorDescription notifyJpd = getNotifyJobProcessorDescription();
        if (notifyJpd != null)
            job.setNotifyJobProcessorDescription(notifyJpd);
        job.setNotifyJobDataID(getNotifyJobDataID());
        return job;
    }

    
    /**
     * Returns a String representation of theese job attributes.
     * @return
     *    a String representation of theese job attributes.
     */
    public String toString() {
        StringBuffer rs = new StringBuffer(500);
        rs.append(super.toString());
        rs.append("\nTarget: ").append(getTarget());
        rs.append(", level: ").append(getLevel());
        String[] keys = getKeys();
        // Keys are joined with ", ", e.g. {"A","B"} gives "keys: A, B", while a null or empty
        // array prints "keys: NULL".
        if ((keys != null) && (keys.length > 0)) {
            rs.append(", keys: ").append(keys[0]);
            for (int i = 1; i < keys.length; i++)
                rs.append(", ").append(keys[i]);
        } else
            rs.append(", keys: NULL");
        rs.append(", MoveOriginator: ").append(getUserPassword());
        rs.append(", NotifyJobProcessorDescription: ").append(getNotifyJobProcessorDescriptionAsString());
        rs.append(", NotifyJobStatus: ").append(getNotifyJobStatus());
        rs.append(", NotifyJobDataID: ").append(getNotifyJobDataID());
        return rs.toString();
    }


    public void setNotifyJobProcessorDescription( String jpd){
        // Stores the string unchanged with no check of its form, so a value the pattern below
        // cannot match makes getNotifyJobProcessorDescription return null.
        setValue( DB_notifyJobProcessorDescription, jpd);
    }

    public void setNotifyJobProcessorDescription( JobProcessorDescription jpd){
        // Builds a new description from type, server and name and stores only its toString() text,
        // so later changes to the argument do not reach this attribute.
        JobProcessorDescription clone = new JobProcessorDescription(
                jpd.getJobProcessorType(),
                jpd.getServer(),
                jpd.getName()
                );
        setValue( DB_notifyJobProcessorDescription, clone.toString());
    }

    public String getNotifyJobProcessorDescriptionAsString(){
        return (String) getValue( DB_notifyJobProcessorDescription);
    }
    public JobProcessorDescription getNotifyJobProcessorDescription(){
        String s = (String) getValue( DB_notifyJobProcessorDescription);
        // The pattern needs a non-empty part, a dot, a non-empty part, an '@' and a non-empty
        // rest; e.g. "T.a.b@srv" gives type "T" (up to the first dot), name "a.b" (between that
        // dot and the first '@') and server "srv".
        if ( s != null && s.matches("^(.+?)\\.(.+?)@(.+?)$")){
            String type = s.substring(0,s.indexOf('.'));
            String server = s.substring(s.indexOf('@')+1, s.length());
            String name = s.substring(s.indexOf('.')+1, s.indexOf('@'));
            return new JobProcessorDescription( type,server,name);
        } else
            return null;
    }

    public void setNotifyJobDataID( JiveDataID id){
        setValue( DB_notifyJobDataID, id);
    }

    public JiveDataID getNotifyJobDataID(){
        return (JiveDataID) getValue( DB_notifyJobDataID);
    }

    public void setNotifyJobStatus( String status){
        setValue( DB_notifyJobStatus, status);
    }

    public String getNotifyJobStatus(){
        return (String) getValue( DB_notifyJobStatus);
    }

    public void setTarget(String target) {
        setValue( DB_target, target);
    }

    public String getTarget() {
        return (String) getValue(DB_target);
    }

    public void setKeys(String keys[]) {
        setValue( DB_keys, keys);
    }

    public String[] getKeys() {
        return (String[]) getValue(DB_keys);
    }

    public void setLevel(String level) {
        setValue( DB_level, level);
    }

    public String getLevel() {
        return (String) getValue( DB_level);
    }

    public void setProtocol(String protocol) {
        setValue( DB_protocol, protocol);
    }

    public String getProtocol() {
        return (String) getValue( DB_protocol);
    }


    
    public void setUserPassword(String originator) {
        setValue( DB_userPassword, originator);
    }

    public String getUserPassword() {
        return (String) getValue( DB_userPassword);
    }
}
