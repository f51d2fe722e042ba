package com.fenvonor.jiveX.general.data.demofolder;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.tools.calendar.CalendarTool;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Companion class to the {@link DemoListEntry} class.
 *
 */
public class DemoListContainer extends HashMap<String, Object> implements DemoListContainerProperties, Serializable, Comparable {


	/**
	 * Logger for this class
	 */
	protected static final Logger logger = LoggerFactory.getInstance("jx.rv.demofolder.container");


	/**
	 * Value for the PROP_TYPE identifier to describe the specialized content of a
	 * DemoListContainer.
	 */
	public static final String CONTAINER_TYPE = "DEMOFOLDER";

	/**
	 * unique serial version UID
	 */
	public static final long serialVersionUID = -2314564799L;

	/**
	 * Constant for the external presentation of the demo folder which presents a tree structure
	 */
	public static final int TREE_PRESENTATION = 0;

	/**
	 * Constant for the external presentation of the demo folder which presents a flat
	 * list of entries.
	 */
	public static final int FLAT_PRESENTATION = 1;


	/**
	 * no right ordinal
	 */
	public static final String RIGHT_NONE = "-";

	/**
	 * read right ordinal
	 */
	public static final String RIGHT_READ = "read";

	/**
	 * write right ordinal
	 */
	public static final String RIGHT_WRITE = "write";

	/**
	 * all right ordinal (contains any other right)
	 */
	public static final String RIGHT_ALL = "all";

	/**
	 * list of all rights in a sorted order.
	 */
	public static final Vector<String> rightList = new Vector<String>();
	static {
		// This order is the rank used by DemoListAccessHandler.hasAccessRight. Inserting or
		// reordering entries changes which stored rights satisfy which requested rights.
		rightList.add(RIGHT_NONE);
		rightList.add(RIGHT_READ);
		rightList.add(RIGHT_WRITE);
		rightList.add(RIGHT_ALL);
	}

	/**
	 * used to store {@link DemoListEntry} objects of this DemoListContainer (order represents the
	 * order of the Studies in the simple DemoListContainer).
	 * The list has to be filled from outside the class!
	 */
	private List<DemoListEntry> entryList;

	/**
	 * Contains the entrances which have been removed since last synchronization
	 * with the server.
	 * This list must be initialized from outside the class.
	 */
	private List<DemoListEntry> deleteEntryList;

	/**
	 * Contains the entrances which have been added since last synchronization
	 * with the server.
	 * This list must be initialized from outside the class.
	 */
	private List<DemoListEntry> addEntryList;

	/**
	 * Contains the rights assigned to explicitly named users.
	 * Mapped structure: KEY=user name, VALUE=user right
	 */
	private Map<String, String> userRights;

	/**
	 * Contains the rights assigned to JIVE user groups.
	 * Mapped structure: KEY=user group name, VALUE=right
	 */
	private Map<String, String> groupRights;

	/**
	 * Contains the conditions of the demo folder
	 */
	private ConfigurationElement conditions;

	/**
	 * Contains the table configuration of the demo folder
	 */
	private ConfigurationElement tableConfig;

	 /**
     * Creates a new, empty DemoListContainer
     */
    public DemoListContainer() {
        // Delegates through the constructor chain, so all default properties are set, with name
        // and owner null.
        this(null, null);
    }
    
    
    /**
     * Clone implementation
     * 
     * @param container
     */
    public DemoListContainer(DemoListContainer container) {
        // This constructor does not chain to the defaulting one, so defaults come only from
        // putAll. Property values are copied by reference. A null argument throws
        // NullPointerException.
        putAll(container);
        
        if (container.getEntryList() != null) {
            // Each entry list gets a new ArrayList, so adding or removing entries does not affect
            // the source. The DemoListEntry objects themselves are shared. A null source list
            // stays null here.
            setEntryList(new ArrayList(container.getEntryList()));
        }
        
        if (container.getAddEntryList() != null) {
            setAddEntryList(new ArrayList(container.getAddEntryList()));
        }
        
        if (container.getDeleteEntryList() != null) {
            setDeleteEntryList(new ArrayList(container.getDeleteEntryList()));
        }
        
        // The table config, conditions and both rights maps are shared with the source container,
        // because the setters store references.
        setTableConfig(container.getTableConfig());
        
        setConditions(container.getConditions());
        setGroupRights(container.getGroupRights());
        setUserRights(container.getUserRights());
        // Rewrites PROP_SHARED as a Boolean, whatever type putAll brought over.
        setShareAmongServers(container.isShareAmongServers());
        
    }
    
    

	 /**
     * Creates a new, empty private DemoListContainer with the given name and owner
     */
    public DemoListContainer(String name, String owner) {
        this(null, name, owner, false);
    }

    /**
	 * Creates a new, fully configured demo folder
	 *
	 * @param id
	 * @param demoFolderName
	 * @param owner
	 * @param pub
	 */
	public DemoListContainer(JiveDataID id,
								String demoFolderName,
								String owner,
								boolean pub) {
		super(50); // initial capacity of 50 properties

		// Only this constructor creates entryList. The add and delete lists start null and must be
		// set by the caller.
		entryList = new ArrayList<DemoListEntry>(); // reference to the list of DemoListEntries

		// set default values and already given values
		this.put(PROP_TYPE, CONTAINER_TYPE);
		// The id may be null; getID then returns null.
		this.put(PROP_CONTAINER_ID, id);

		this.put(PROP_NAME, demoFolderName);
		this.put(PROP_OWNER, owner);
		this.put(PROP_PUBLIC, pub ? Boolean.TRUE : Boolean.FALSE);
		this.put(PROP_DEMO, Boolean.FALSE);
		this.put(PROP_SHARED, Boolean.FALSE);
		this.put(PROP_FULL_TIME, Boolean.FALSE);

		this.put(PROP_REVISION_NUMBER, 1);

		// set default sort order to 10
		this.put(PROP_SORT_ORDER, 10); // demoFolder sort order default is always 10

		this.put(PROP_PRESENTATION_MODE, FLAT_PRESENTATION);
		
		// New folders default to opaque (busy).
		this.put(PROP_TRANSP, TRANSPARANCY_OPAQUE);

	}

	/**
	 * @return the DemoListContainer's unique ID
	 */
	public JiveDataID getID() {
		return getJiveDataID(PROP_CONTAINER_ID);
	}
	
	/**
	 * @return contaner instance UID
	 */
	public String getInstanceUID() {
	    return getString(PROP_INSTANCE_UID);
	}

	public String getJiveServer() {
	    return (String)get(PROP_JIVE_SERVER);
	}


    public void setJiveServer(String jiveServer) {       
        put(PROP_JIVE_SERVER, jiveServer);
    }
    
    /**
     * @param key the property key
     * @return the toString() value of the property or null if not defined
     */
    public String getProperty(String key) {
        // Unlike getString, this returns null when the key is absent.
        Object o = super.get(key);
        if (o != null) {
            return o.toString();
        }
        return null;
    }

    /**
	 * Convenience method: Returns the specified property. If the property is
	 * a Calendar object the property is formatted with the date format
	 * yyyyMMddHHmmss. If the property is not a String object, the toString()
	 * method of the value object is called.<br>
	 * If no value is stored for the desired property an empty String "" is
	 * returned.
	 *
	 * @param property a String object denoting the desired property.
	 * Must not be null.
	 * @return the String representation of the property. Is never null,
	 * but may be an empty String.
	 */
	public String getString(String property) {
		Object obj = get(property);
		if (obj instanceof String) {
			return (String)obj;
		} else if (obj instanceof Calendar) { // format the date if value is a calendar
			return CalendarTool.formatDate((Calendar)obj,
				"yyyyMMddHHmmss");
		} else {
			return obj != null ? obj.toString() : "";
		}

	}
	
	
	/**
     * Convenience method: Returns the boolean value of the specified property.
     * Supported property types are Boolean, String or Integer values.
     *
     * @param property a String object denoting the desired property.
     * Must not be null.
     * @return the boolean value of the property.
     * Returns false if the property value is null.
     */
    public boolean getBoolean(String property) {
        // A String is true only for "true", ignoring case. An Integer is true only when it is 1.
        // Any other type is false.
        if (containsKey(property)) {
            if (get(property) instanceof Boolean) {
                return (Boolean)get(property);
            } else if (get(property) instanceof String) {
                return Boolean.parseBoolean((String)get(property));
            } else if (get(property) instanceof Integer) {
                return ((Integer)get(property)).intValue() == 1 ? true : false;
            }
        }
        return false;
    }
    
	
	/**
     * @param property the property key
     * @param defValue the value returned if the property is not defined or no Integer/String
     * @return the int value of the property
     */
    public int getIntProperty(String property, int defValue) {
        if (!containsKey(property)) {
            return defValue;
        } else if (get(property) instanceof Integer) {
            return (Integer)get(property);
        } else if (get(property) instanceof String) {
            // A non-numeric String throws NumberFormatException here instead of returning
            // defValue.
            return Integer.parseInt((String)get(property));
        }
        
        return defValue;
    }
	
	/**
     * @param key the property key
     * @return the JiveDataID stored or parsed from a non-empty String, otherwise null
     */
    public JiveDataID getJiveDataID(String key) {
        final Object o = get(key);
        if (o instanceof JiveDataID) {
            return (JiveDataID)o;
        } else if (o instanceof String) {
            String s = (String) o;
            if (s.length() > 0) {
                // A non-numeric String throws NumberFormatException. "" and other types give null.
                return new JiveDataID(Long.parseLong(s));
            }
        } 
        return null;
    }



	public void putBoolean(String property, boolean bool) {
		put(property, bool);
	}


	/**
	 * Returns the List of DemoListEntries which are contained in this DemoListContainer from the fetch from
	 * the server.
	 * The list must be filled from outside this container!
	 *
	 * @return the List of DemoListEntries which are contained in this DemoListContainer; order represents the
	 * order of the Studies on the simple DemoListContainer.
	 */
	public List<DemoListEntry> getEntryList() {
		return entryList;
	}

	/**
	 * Sets the List of DemoListEntries contained in this DemoListContainer
	 *
	 * @param entryList the List of DemoListEntries
	 */
	public void setEntryList(List<DemoListEntry> entryList) {
		this.entryList = entryList;
	}

	/**
	 * Adds the given DemoListEntry object to this container and sorts the entries afterwards.
	 *
	 * @param study the DemoListEntry object to be added.
	 * @param appendToEndOfList if true the sort order of the DemoListEntry is set to the sort order
	 * of the last entry plus one (or 1 for an empty container).
	 * If false, the DemoListEntry is sorted according to its own sort order value.
	 * @return true if the DemoListEntry has been successfully added.
	 * False is returned if the DemoListEntry already exists in this DemoListContainer.
	 */
	public boolean addListEntry(DemoListEntry study, boolean appendToEndOfList) {
		// Duplicates are detected with DemoListEntry.equals, that is, by study instance UID.
		// entryList must be non-null.
		if (!entryList.contains(study)) {
			if (appendToEndOfList) {

				if (!entryList.isEmpty()) {
					// The last element has the highest sort order only if the list was sorted on
					// entry. For example, a last sort order of 7 gives the new entry 8.
					DemoListEntry lastEntry = entryList.get(entryList.size()-1);
					study.setSortOrder(lastEntry.getSortOrder() + 1);
				} else {
					study.setSortOrder(1);
				}
			}
			entryList.add(study);
			// Re-sorts by sort order, then by patient name (see DemoListEntry.compareTo).
			Collections.sort(entryList);
			return true;
		}
		return false;
	}



	/**
	 * Removes the specified DemoListEntry from the DemoListEntrys of this container
	 *
	 * @param value the DemoListEntry to be removed
	 * @return true if this list contained the specified element
	 */
	public boolean removeEntry(DemoListEntry value) {
		// Matching uses DemoListEntry.equals, so the first entry with the same study instance UID
		// is removed.
		return entryList.remove(value);
	}


	/**
	 * @return the deleteEntryList
	 */
	public List<DemoListEntry> getDeleteEntryList() {
		return deleteEntryList;
	}


	/**
	 * @param newDeleteEntryList the deleteEntryList to set
	 */
	public void setDeleteEntryList(List<DemoListEntry> newDeleteEntryList) {
		this.deleteEntryList = newDeleteEntryList;
	}


	/**
	 * @return the addEntryList
	 */
	public List<DemoListEntry> getAddEntryList() {
		return addEntryList;
	}


	/**
	 * @param newAddEntryList the addEntryList to set
	 */
	public void setAddEntryList(List<DemoListEntry> newAddEntryList) {
		this.addEntryList = newAddEntryList;
	}

	public void setShareAmongServers(boolean shareAmongServers) {
		this.putBoolean(DemoListContainerProperties.PROP_SHARED, shareAmongServers);
	}

	public boolean isShareAmongServers() {
		return getBoolean(DemoListContainerProperties.PROP_SHARED);
	}


	/**
	 * Sets the demo folder specific access rights for the user groups.
	 * @param groupRights a map containing user groups related to the demo folder specific
	 * rights (see {@link #RIGHT_READ}/{@link #RIGHT_WRITE}/{@link #RIGHT_ALL}/{@link #RIGHT_NONE}).
	 * The map is stored by reference.
	 */
	public void setGroupRights(Map<String, String> groupRights) {
	    this.groupRights = groupRights;
	}

	/**
	 * Sets the demo folder specific access rights for the user names.
	 * @param userRights a map containing user names related to the demo folder specific
	 * rights (see {@link #RIGHT_READ}/{@link #RIGHT_WRITE}/{@link #RIGHT_ALL}/{@link #RIGHT_NONE}).
	 * The map is stored by reference.
	 */
	public void setUserRights(Map<String, String> userRights) {
	    this.userRights = userRights;
	}

	/**
	 * @return a map containing user groups related to the demo folder specific
	 * rights (see {@link #RIGHT_READ}/{@link #RIGHT_WRITE}/{@link #RIGHT_ALL}/{@link #RIGHT_NONE}).
	 * May be null if never set.
	 */
	public Map<String, String> getGroupRights() {
		return groupRights;
	}

	/**
	 * @return a map containing user names related to the demo folder specific
	 * rights (see {@link #RIGHT_READ}/{@link #RIGHT_WRITE}/{@link #RIGHT_ALL}/{@link #RIGHT_NONE}).
	 * May be null if never set.
	 */
	public Map<String, String> getUserRights() {
		return userRights;
	}


	public void setConditions(ConfigurationElement conditions) {
		this.conditions = conditions;
	}

	public ConfigurationElement getConditions() {
		return conditions;
	}

	/**
	 * @return the tableConfig
	 */
	public ConfigurationElement getTableConfig() {
		return tableConfig;
	}

	/**
	 * @param newTableConfig the tableConfig to set
	 */
	public void setTableConfig(ConfigurationElement newTableConfig) {
		this.tableConfig = newTableConfig;
	}

	/**
	 * Returns the DemoListEntry that references the study with the given study data ID or null if
	 * no such study reference exists.
	 *
	 * @param studyDataID the study ID of the study to be looked up
	 * @return the matching entry or null
	 */
	public DemoListEntry getEntryForStudy(JiveDataID studyDataID) {
		if (studyDataID == null) {return null;}
		for (int i=0; i<entryList.size(); i++) {
			DemoListEntry entry = entryList.get(i);
			// Lookup is by study data ID, not by the study instance UID that equals uses.
			if (studyDataID.equals(entry.getStudyDataID())) {return entry;}
		}
		return null;
	}



	/**
	 * Returns whether this container is a series master container, that contains date
	 * containers ('occasions').
	 */
	public boolean isSeriesContainer() {
		boolean isSeriesContainer = false;
		// getString returns "" for an absent key, so only the emptiness test decides here.
		if (getString(PROP_RECUR_RULE) != null && ! getString(PROP_RECUR_RULE).isEmpty()) {
			isSeriesContainer = true;
		}
		return isSeriesContainer;
	}

	/**
	 * Returns whether this container is an DateInSeries that is member of a series.
	 */
	public boolean isSeriesChildContainer() {
		// A series child needs both a recur rule and a serial ID. getAppointmentType checks the
		// serial ID alone.
		return isSeriesContainer() && StringTool.isDefined(getString(PROP_CONTAINER_SERIAL_ID));
	}

	@Override
	public int hashCode() {
		final String uid = getString(PROP_INSTANCE_UID);
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}


	/**
	 * Only the instance UID decides equality. Other properties and the entry lists are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {return true;}
		if (obj == null || !(obj instanceof DemoListContainer)) {return false;}
		final DemoListContainer other = (DemoListContainer)obj;
		final String uid = getProperty(PROP_INSTANCE_UID);
		if (uid == null) {
			if (other.getProperty(PROP_INSTANCE_UID) != null) {return false;}
		} else if (!uid.equals(other.getProperty(PROP_INSTANCE_UID))) {
			return false;
		}
		return true;
	}

	/**
	 * @see Comparable
	 */
	@Override
	public int compareTo(Object o) {
		// A null argument ranks after this container. Any non-container argument throws
		// IllegalArgumentException.
		if (o == null) {
			return -1;
		} else if (o instanceof DemoListContainer) {
			final ContainerNameComparator comp = new ContainerNameComparator();
			return comp.compare(this, (DemoListContainer)o);
		}
		throw new IllegalArgumentException("invalid argument:" + o + "/" + o.getClass().getName());
	}


	@Override
	public String toString() {
		return "DemoListContainer [ID="+getID()
			+", name="+getString(PROP_NAME)
			+", owner="+getString(PROP_OWNER)
			+", server="+getString(PROP_JIVE_SERVER)
			+", public="+getBoolean(PROP_PUBLIC)
			+", demo="+getBoolean(PROP_DEMO)
			+", shared="+getBoolean(PROP_SHARED)
			+", case collection level="+getIntProperty(PROP_CASE_COLLECTION_LEVEL, 0)
			+", sortOrder="+getIntProperty(PROP_SORT_ORDER, 0)
			+", #entries="+(entryList == null ? 0 : entryList.size())
			+"]";
	}


	/**
	 * Returns the type of the demo folder
	 */
	public DemoFolderType getType() {
		boolean isPublic = getBoolean(PROP_PUBLIC);
		boolean isDemo = getBoolean(PROP_DEMO);
		// PUBLIC wins when both the public and the demo flag are set.
		if (isPublic) {return DemoFolderType.PUBLIC;}
		else if (isDemo) {return DemoFolderType.DEMO;}
		else {return DemoFolderType.PRIVATE;}

	}

	/**
	 * @return whether this demo folder is a demo folder or not
	 */
	public boolean isDemo() {
	    return getBoolean(PROP_DEMO);
	}
	
	/**
	 * @return whether this demo folder is public
	 */
	public boolean isPublic() {
		return getBoolean(PROP_PUBLIC);
	}

	/**
	 * Returns the appointment type of the container
	 */
	public DemoFolderAppointmentType getAppointmentType() {
		// The order of checks matters. A container with both a serial ID and a recur rule is a
		// DATE_IN_SERIES.
		if (StringTool.isDefined(getString(PROP_CONTAINER_SERIAL_ID))) {
			return DemoFolderAppointmentType.DATE_IN_SERIES;
		} else if (StringTool.isDefined(getString(PROP_RECUR_RULE))) {
			return DemoFolderAppointmentType.SERIES;
		} else if (StringTool.isDefined(getString(PROP_START_DATETIME))) {
			return DemoFolderAppointmentType.SINGLE_DATE;
		} else {
			return DemoFolderAppointmentType.SIMPLE_FOLDER;
		}
	}




}
