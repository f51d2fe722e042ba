/*
 * Describes an offline export job. The material to export is an entry list, normally a single
 * DICOM source tree, and options and status are key/value text in two PropertiesString objects.
 * Those objects and the list are stored under the DB_ keys through the inherited
 * getValue/setValue. Most accessors read or write one option key, with boolean options kept as
 * "true"/"false" text. The current export phase lives in the status properties, and
 * getJobSpecificKeyData builds a key from the first patient UID, the device and the add-on.
 */
package com.fenvonor.jiveX.general.data.job.offlineexport;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.Level;
import com.fenvonor.dicomTk.informationmodel.PatientNode;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.offlineentrylist.OfflineDICOMSourceTreeEntry;
import com.fenvonor.jiveX.general.data.job.offlineentrylist.OfflineEntryList;
import com.fenvonor.jiveX.general.data.props.PropertiesString;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

public class OfflineExportJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey
{
    private static final long serialVersionUID = 7285481913206535552L;

    // ===== Static Labels =====

    public static final String RETRIEVE_DISPATCH_SERVER = "retrieveDispatchServer";

	public static final String RETRIEVE_PASSWORD = "retrievePassword";

    /**
     * Prefixed with the platform separator, so createExportTypeArchiveDir("/data") gives
     * "/data/archive" on Unix-like systems.
     */
    public static final String EXPORTDIR_SUFFIX_ARCHIVE = File.separator + "archive";

    public static final String EXPORTDIR_SUFFIX_PATIENT = File.separator + "patient";

    /**
     * the exporttype value used for archives
     */
    public static final String EXPORTTYPE_VALUE_ARCHIVE = "Archive";

    /**
     * the exporttype value used for DICOM Patient CDs
     */
    public static final String EXPORTTYPE_VALUE_PATIENT_CD = "Patient CD";

    /** The key of the byte size value */
    public static final String  BYTE_SIZE_KEY                   = "byteSize";
    /** The key of the size value of an offline entry */
    public static final String  OFFLINE_ENTRY_KEY_SIZE          = "Size";

    /**
     * Keys under which the inherited value store holds the export type, the entry list and the two
     * property objects.
     */
    public static final String DB_exportType                   = "exportType";
    public static final String DB_offlineEntryList           = "offlineEntryList";
    public static final String DB_optionProperties           = "optionProperties";
    public static final String DB_statusProperties           = "statusProperties";

    /** jobworkdir key in option properties */
    public static final String WORKDIR_KEY = "JobWorkdir";

    /** report path key in option properties */
    public static final String REPORT_PATH_KEY = "REPORT_PATH";

    /** the exportphase key  in   status properties */
    public static final String EXPORTPHASE_KEY = "ExportPhase";

    /** info label text */
    public static final String INFO_LABEL_TEXT_1 = "MEDIUM_LABEL_FIX";
    public static final String INFO_LABEL_TEXT_2 = "MEDIUM_LABEL_EDITABLE";


    /** add jpg images to export medium ? */
    public static final String INFO_ADD_JPG = "INFO_ADD_JPG";

    /** add avi movies to export medium ? */
    public static final String INFO_ADD_AVI = "INFO_ADD_AVI";

    /** add annotations to export medium ? */
    public static final String INFO_ADD_ANNOTATIONS = "INFO_ADD_ANNOTATIONS";

    /** add findings to export medium ? */
    public static final String INFO_ADD_FINDINGS = "EXPORT_ADD_FINDINGS";

    /** add dicom dir to export medium ? */
    public static final String INFO_ADD_DIR = "EXPORT_ADD_DICOM_DIR";

    /** device info */
    public static final String INFO_DEVICE = "INFO_DEVICE";

    /** create copies of the medium */
    public static final String INFO_COPIES = "INFO_COPIES";

    /** keyimages only */
    public static final String INFO_KEYIMAGES = "INFO_KEYIMAGES";

    public static final String INFO_SERIES = "INFO_SERIES";

    /** Job per Device. int. */
    public static final String INFO_JPD = "INFO_JPD";

    /** Add On String. String. */
    public static final String INFO_ADDON = "INFO_ADDON";

    public static final String INFO_DISPATCH_SERVER = "INFO_DISPATCH_SERVER";

    public static final String EXT_LABEL_BACKUP = "EXT_LABEL_BACKUP";

    public static final String EXT_EXPLICIT_OUTPUT_NAME = "EXT_EXPLICIT_OUTPUT_NAME";

    /**
     * Requests anonymization of exported DICOM Data
     */
    public static final String INFO_ANONYMIZE = "INFO_ANONYMIZE";

    /**
     * Patientexport type, DICOM_IHE_PCD_01, DICOM_ETM_B10_0 ....
     */
    public static final String INFO_COMPATIBILITY_MODE = "INFO_COMPATIBILITY_MODE";

    /**
     * a dicom media storage application profile
     */
    public static final String INFO_MEDIA_STORAGE_APPLICATION_PROFILE = "INFO_MEDIA_STORAGE_APPLICATION_PROFILE";

    /** Job Info Notification CSL */
    public static final String INFO_NOTIFY_USER = "INFO_NOTIFY_USER";

    /** should the Backupjob behave as if it were a placeAnchor ?  */
    public static final String INFO_AUTO_START = "INFO_AUTO_START";

    public static final String INFO_COMPRESSION = "INFO_COMPRESSION";

    public static final String INFO_USE_ZIP_COMPRESSION = "useZIPCompression";

    /**
     * use only one export path to write directly into
     */
    public static final String DIRECT_PATH_WRITER = "DIRECT_PATH_WRITER";

    public static final String DIRECT_PATH_WRITER_PATH = "DIRECT_PATH_WRITER_PATH";

    public static final String STUDY_COUNT = "STUDY_COUNT";

    public static final String DISC_TYPE = "DISC_TYPE";
    /**
     * if >0 the number of disks in a set. studylist will be split in equal parts
     */
    public static final String SET_ID = "SET_ID";

    public static final String CUSTOM_LABEL_FILE = "CUSTOM_LABEL_FILE";

    // ===== Constructors =====

    public OfflineExportJobAttribute()
    {
        constructorInit();
    }

    public OfflineExportJobAttribute(final String loginName, final JobProcessorDescription jobProcessorDescription, final Date sceduledDate)
    {
        super(loginName, jobProcessorDescription, sceduledDate);
        constructorInit();
    }

    // ===== class methods =====

    /**
	 * check if the given UID is presented in this ExportJobAttribute
     * @param uid
     * @param level
     * @return true if a node of the given level has the given UID
     */
	public boolean containsUID(String uid, Level level)
    {
        // The tree comes from the entry list, so a job without a tree entry returns false.
        RootNode root = getDICOMSourceTree();
        if(root != null)
        {
            // Nodes of the requested level are checked in iteration order and the first match ends
            // the search. A missing tree or iterator gives false.
            Iterator nodes = root.getNodes(level);
            if(nodes != null)
            {
                while (nodes.hasNext())
                {
                    AbstractNode node = (AbstractNode) nodes.next();
                    if(node != null && node.getUID().equals(uid))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
	}

	private void constructorInit()
    {
        // Fresh objects are set here so the getters find them. The getters still create
        // replacements if a stored value is null.
        setOptionProperties(new PropertiesString('%'));
        setStatusProperties(new PropertiesString('%'));

    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(2048);
        sb.append(super.toString());
        // Appends the parts with no separators between them. Both property getters create empty
        // objects when absent, so these calls do not meet null.
        sb.append("ExportType=\"" + getExportType() + "\"");
        sb.append("StatusProperties=\"" + getStatusProperties().toString() + "\"");
        sb.append("OptionProperties=\"" + getOptionProperties().toString() + "\"");
        return sb.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Fills a fresh instance, so clone and copyAttributesInto share one copying path.
        return copyAttributesInto(new OfflineExportJobAttribute());
    }

    public OfflineExportJobAttribute copyAttributesInto(final OfflineExportJobAttribute job)
    {
        // Inherited attributes are copied first, then the export fields. Option and status
        // properties are passed as the getters return them, while the entry list goes through
        // OfflineEntryList.clone, which clones each entry.
        copyAttributes(job);
        job.setExportType(getExportType());
        job.setOptionProperties(getOptionProperties());
        job.setStatusProperties(getStatusProperties());
        if (getOfflineEntryList() != null)
        {
            // If cloning throws, the exception is dropped and the target keeps whatever entry list
            // it already had.
            try
            {
                job.setOfflineEntryList((OfflineEntryList) getOfflineEntryList().clone());
            }
            catch(CloneNotSupportedException ignored)
            {
            }
        }
        else
        {
            // A null source list is written as null rather than leaving the target's list in
            // place.
            job.setOfflineEntryList(null);
        }
        return job;
    }

    public long getByteSize()
    {
        // Reads the stored value directly, so a job without entries reports 0 and no list is
        // created.
        OfflineEntryList list = (OfflineEntryList) getValue(DB_offlineEntryList);
        if (list != null)
        {
            return list.getByteSize();
        }
        return 0;
    }

    public OfflineEntryList getOfflineEntryList()
    {
        return (OfflineEntryList) getValue(DB_offlineEntryList);
    }

    public void setOfflineEntryList(final OfflineEntryList offlineEntryList)
    {
        setValue(DB_offlineEntryList, offlineEntryList);
    }

    public PropertiesString getOptionProperties()
    {
        PropertiesString ps = (PropertiesString) getValue(DB_optionProperties);
        // Lazily creates and stores empty properties so callers can set keys without a null check;
        // getStatusProperties does the same for status.
        if (ps == null)
        {
            ps = new PropertiesString('%');
            setOptionProperties(ps);
        }
        return ps;
    }

    public void setOptionProperties(final PropertiesString optionProperties)
    {
        setValue(DB_optionProperties, optionProperties);
    }

    public PropertiesString getStatusProperties()
    {
        PropertiesString ps = (PropertiesString) getValue(DB_statusProperties);
        if (ps == null)
        {
            ps = new PropertiesString('%');
            setStatusProperties(ps);
        }
        return ps;
    }

    public void setStatusProperties(final PropertiesString statusProperties)
    {
        setValue(DB_statusProperties, statusProperties);
    }

    public String getJobWorkdir()
    {
        // The work directory is kept in the option properties, so it travels with them in
        // copyAttributesInto.
        return getOptionProperties().getProperty(WORKDIR_KEY);
    }

    public void setJobWorkdir(final String jobWorkdir)
    {
        getOptionProperties().setProperty(WORKDIR_KEY, jobWorkdir);
    }

    /**
	 * Returns the {@code directPathWriter}.
	 *
	 * @return the {@code directPathWriter}
	 */
	public boolean isDirectPathWriter()
    {
	    // Boolean.valueOf returns true only for "true" in any letter case, and a missing key reads
	    // as false. The other boolean getters below follow the same rule.
	    String value = getOptionProperties().getProperty(DIRECT_PATH_WRITER);
	    return Boolean.valueOf(value);
	}

    /**
	 * @param directPathWriter
	 */
	public void setDirectPathWriter(boolean directPathWriter)
    {
	    // Written as "true" or "false" so the getter above parses it back.
	    getOptionProperties().setProperty(DIRECT_PATH_WRITER, Boolean.toString(directPathWriter));
	}



    public String getDirectPathWriterPath()
    {
	    return getOptionProperties().getProperty(DIRECT_PATH_WRITER_PATH);
	}

    public void setDirectPathWriterPath(String directPathWritePath)
    {
         getOptionProperties().setProperty(DIRECT_PATH_WRITER_PATH, directPathWritePath);
	}

    public boolean addFindings()
    {
        String value = getOptionProperties().getProperty(INFO_ADD_FINDINGS);
        return Boolean.valueOf(value);
    }

    public void addFindings(boolean addFindings)
    {
        // Stored as text so the matching getter's Boolean.valueOf reads it back.
        getOptionProperties().setProperty(INFO_ADD_FINDINGS, (addFindings ? "true" : "false"));
    }

     public boolean addJPG()
    {
        String value = getOptionProperties().getProperty(INFO_ADD_JPG);
        return Boolean.valueOf(value);
    }

    public void addJPG(boolean addJPG)
    {
        getOptionProperties().setProperty(INFO_ADD_JPG, (addJPG ? "true" : "false"));
    }

    public String getMediumAddOn()
    {
        return(getOptionProperties().getProperty(INFO_ADDON));
    }

    public void setMediumAddOn(final String addOn)
    {
        getOptionProperties().setProperty(INFO_ADDON, addOn);
    }

    public String getCustomLabelFile()
    {
        return(getOptionProperties().getProperty(CUSTOM_LABEL_FILE));
    }

    public void setCustomLabelFile(final String addOn)
    {
        getOptionProperties().setProperty(CUSTOM_LABEL_FILE, addOn);
    }

    public boolean getCreateCopy()
    {
        String value = getOptionProperties().getProperty(INFO_COPIES);
        return Boolean.valueOf(value);
    }

    public void setCreateCopy(final boolean copy)
    {
        getOptionProperties().setProperty(INFO_COPIES, (copy ? "true" : "false"));
    }

    public boolean getKeyImages()
    {
        String value = getOptionProperties().getProperty(INFO_KEYIMAGES);
        return Boolean.valueOf(value);
    }

    public void setKeyImages(final boolean ki)
    {
        getOptionProperties().setProperty(INFO_KEYIMAGES, (ki ? "true" : "false"));
    }

    /**
     *
     * @return Returns the Medium Label (fix)
     */
    public String getMediumLabel()
    {
        return getOptionProperties().getProperty(INFO_LABEL_TEXT_1);
    }

    /**
     *
     * @param label   The fix text label for the Medium
     */
    public void setMediumLabel(final String label)
    {
        getOptionProperties().setProperty(INFO_LABEL_TEXT_1, label);
    }

    /**
     *
     * @return Returns the editable extended Medium Label
     */
    public String getExtendedLabel()
    {
        return getOptionProperties().getProperty(INFO_LABEL_TEXT_2);
    }

    /**
     *
     * @param label   The variable extended label for the Medium
     */
    public void setExtendedLabel(final String label)
    {
        getOptionProperties().setProperty(INFO_LABEL_TEXT_2, label);
    }

    /**
     *
     * @return name of the device to write to
     */
    public String getDevice()
    {
        return getOptionProperties().getProperty(INFO_DEVICE);
    }

    /**
     *
     * @param device  the name of the target device
     */
    public void setDevice(final String device)
    {
        getOptionProperties().setProperty(INFO_DEVICE, device);
    }

    /**
     * the path to the report file for this job
     */
    public String getReportPath()
    {
        return getOptionProperties().getProperty(REPORT_PATH_KEY);
    }

    /**
     * set the path to the report file for this job
     */
    public void setReportPath(final String reportFile)
    {
        getOptionProperties().setProperty(REPORT_PATH_KEY, reportFile);
    }

    public String getExportType()
    {
        // The export type sits directly in the value store, not in the option properties, so
        // replacing those leaves it untouched.
        return (String) getValue(DB_exportType);
    }

    /**
     * set the job specific export type
     */
    public void setExportType(final String exportType)
    {
        setValue(DB_exportType, exportType);
    }

    public ExportPhase getExportPhase()
    {
        // A job with no stored phase counts as not started, and that phase is written back so
        // later reads find it.
        String value = getStatusProperties().getProperty(EXPORTPHASE_KEY);
        if (value == null)
        {
            ExportPhase ep = ExportPhase.NOT_STARTED_YET;
            setExportPhase(ep);
            return ep;
        }
        // A stored "SORT_PHASE" maps to MEDIAEXPORT_PHASE, and any other unknown name throws
        // IllegalArgumentException.
        return ExportPhase.getExportPhase(value);
    }

    public RootNode getDICOMSourceTree()
    {
        RootNode root = null;
        try
        {
            // Only the first tree entry is used. A null entry list makes this call throw, which is
            // logged below, and null is returned.
            Iterator list = getOfflineEntryList().getEntries();
            while (list != null && list.hasNext())
            {
                Object next = list.next();
                if (next instanceof OfflineDICOMSourceTreeEntry)
                {
                    root = ((OfflineDICOMSourceTreeEntry) next).getDICOMSourceTree();
                    break;
                }
            }
        }
        catch(Exception e)
        {
            getLogger().error("Error extracting DICOM Source Tree.", e);
        }
        return root;
    }

    public void setDICOMSourceTree(RootNode root)
    {
        // Replaces the whole entry list with a single tree entry, dropping any other entries. The
        // description "StandardEntry" and the empty directory are fixed.
        OfflineEntryList list = new OfflineEntryList();
        list.addEntry(new OfflineDICOMSourceTreeEntry("StandardEntry", "", root));
        setOfflineEntryList(list);
    }

    public void setExportPhase(final ExportPhase exportPhase)
    {
        // Stores the phase name, which getExportPhase turns back into the shared instance.
        getStatusProperties().setProperty(EXPORTPHASE_KEY, exportPhase.toString());
    }

    public static final String createExportTypeArchiveDir(String dirName)
    {
        // Plain concatenation, so a null dirName yields "null" followed by the suffix.
        return dirName + EXPORTDIR_SUFFIX_ARCHIVE;
    }

    public static final String createExportTypePatientDir(String dirName)
    {
        return dirName + EXPORTDIR_SUFFIX_PATIENT;
    }

    @Override
	public StringBuilder getJobSpecificKeyData()
    {
        StringBuilder key = new StringBuilder();

        RootNode root = getDICOMSourceTree();
        // Only the first patient node contributes. Without a tree or patients the key starts with
        // the separator.
        Iterator<AbstractNode> it = root != null ? root.getNodes(Level.PATIENT) : null;
        if(it != null && it.hasNext())
        {
            PatientNode next = (PatientNode) it.next();
            key.append(next.getUID());
        }

        // StringBuilder writes a null device or add-on as "null". With no tree, device "D1" and no
        // add-on, the key is "|D1|null".
        key.append("|").append(getDevice());
        key.append("|").append(getMediumAddOn());

        return key;
    }
}
