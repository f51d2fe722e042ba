/*
 * Keeps the parameters of a DICOM notification job, namely level, UID, root, target and an
 * optional byte payload, as entries in the inherited values map, together with a PropertiesString
 * of options. Both constructors end by installing a new option set built with '%', and
 * getOptionProperties creates one whenever none is stored. clone copies every field into a new
 * instance, while getJobSpecificKeyData forms a key from UID, target and level only.
 */
package com.fenvonor.jiveX.general.data.job.dicomnotification;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.props.PropertiesString;

import java.util.Date;

public class DicomNotificationJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey
{
    static final long serialVersionUID = 2222281913206532864L;

    /**
     * Keys into the values map, shared by the getters and setters below.
     */
    public static final String DB_optionProperties     = "optionProperties";
    public static final String DB_dicomLevel           = "dicomLevel";
    public static final String DB_dicomUid             = "dicomUid";
    public static final String DB_dicomRoot            = "dicomRoot";
    public static final String DB_dicomInfo            = "dicomInfo";
    public static final String DB_target               = "target";
    
	
	/**
	 * Leaves every field but the option properties unset; clone starts from an instance made here.
	 */
	public DicomNotificationJobAttribute()
	{
		constructorInit();
	}

    /**
     * Rejects a null level or UID before anything is stored; root and target may be null, in which
     * case their keys stay absent.
     */
    public DicomNotificationJobAttribute(String dicomLevel, String dicomUid, String dicomRoot, String target, String loginName, JobProcessorDescription jobProcessorDescription, Date sceduledDate)
    {
        super(loginName, jobProcessorDescription, sceduledDate);
        if(dicomUid == null || dicomLevel == null)
        {
            throw new IllegalArgumentException("Illegal Value for dicomLevel or dicomUid. Value ist null or with length 0");
        }
        setDicomLevel(dicomLevel);
        setDicomRoot(dicomRoot);
        setTarget(target);
        setDicomUid(dicomUid);
        
        // Runs after the setters, so a new job always starts with a new PropertiesString built
        // with '%'.
        constructorInit();
    }

    private void constructorInit()
    {
        setOptionProperties(new PropertiesString('%'));
    }
    
    /**
     * Builds a fresh instance, whose constructor already installs options, passes it to
     * copyAttributes, then sets each field from this instance.
     */
    public Object clone()
    {
        DicomNotificationJobAttribute job = new DicomNotificationJobAttribute();
        
        copyAttributes(job);
        
        job.setDicomLevel(this.getDicomLevel());
        job.setDicomRoot(this.getDicomRoot());
        job.setTarget(this.getTarget());
        job.setDicomUid(this.getDicomUid());
        // Reading through getOptionProperties means a source with no stored options gets one
        // created before it is copied.
        job.setOptionProperties(this.getOptionProperties());
        job.setDicomInfo(this.getDicomInfo());
            
        return job;
    }
    
    public PropertiesString  getOptionProperties()
    {
        // When nothing is stored under the key, creates a PropertiesString built with '%' and
        // stores it, so the caller never receives null.
        PropertiesString ps = (PropertiesString)getValue(DB_optionProperties);
        if(ps == null)
        {
            ps = new PropertiesString('%');
            setOptionProperties(ps);
        }
        return ps;
    }
    
    public void setOptionProperties(PropertiesString optionProperties)
    {
        setValue(DB_optionProperties, optionProperties);
    }
    
    public String getDicomLevel()
    {
        return (String)values.get(DB_dicomLevel);
    }
    
    public void setDicomLevel(String dicomLevel)
    {
        if (dicomLevel != null) {
            values.put(DB_dicomLevel, dicomLevel);
        } else {
            values.remove(DB_dicomLevel);
        }
    }
    
    public byte[] getDicomInfo()
    {
        return (byte[])values.get(DB_dicomInfo);
    }
    
    /**
     * A null array removes the key rather than storing null.
     */
    public void setDicomInfo(byte[] dicomInfo)
    {
        if (dicomInfo != null) {
            values.put(DB_dicomInfo, dicomInfo);
        } else {
            values.remove(DB_dicomInfo);
        }
    }
    
    public String getDicomRoot()
    {
        return (String)values.get(DB_dicomRoot);
    }
    
    public void setDicomRoot(String dicomRoot)
    {
        if (dicomRoot != null) {
            values.put(DB_dicomRoot, dicomRoot);
        } else {
            values.remove(DB_dicomRoot);
        }
    }
    
    public String getTarget()
    {
        return (String)values.get(DB_target);
    }
    
    public void setTarget(String target)
    {
        if (target != null) {
            values.put(DB_target, target);
        } else {
            values.remove(DB_target);
        }
    }
    
    public String getDicomUid()
    {
        return (String)values.get(DB_dicomUid);
    }

    public void setDicomUid(String dicomUid)
    {
        if (dicomUid != null) {
            values.put(DB_dicomUid, dicomUid);
        } else {
            values.remove(DB_dicomUid);
        }
    }
    
    /**
     * Leaves out dicomInfo and the option properties; any unset field prints as "null".
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\nTarget: ");
        sb.append(getTarget());
        sb.append("\ndicomRoot: ");
        sb.append(getDicomRoot());
        sb.append("\ndicomUid: ");
        sb.append(getDicomUid());
        sb.append(", dicomLevel: ");
        sb.append(getDicomLevel());
        
        return sb.toString();
    }

    /**
     * Joins UID, target and level with '|'; for UID "1.2.3", no target and level "Series" the key
     * is "1.2.3|null|Series".
     */
    public StringBuilder getJobSpecificKeyData()
    {
        StringBuilder key = new StringBuilder();
                
        key.append(getDicomUid());
        key.append("|").append(getTarget());
        key.append("|").append(getDicomLevel());
        
        return key;
    }
    
    
}
