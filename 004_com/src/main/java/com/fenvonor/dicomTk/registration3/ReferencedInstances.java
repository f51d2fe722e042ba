package com.fenvonor.dicomTk.registration3;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.keyobject.ReferencedInstance;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.util.Vector;

/**
 * This is the implementation of the Currently Referenced Instances
 * element.
 *
 */
public class ReferencedInstances extends DicomModule {

	/**
	 * The list of instances referenced by this module
	 */
	private DicomModuleList instanceList;

	public ReferencedInstances() {
		super();
	}
	
	/**
	 * Creates a new ReferencedInstances from the given module.
	 * @param mod
	 */
	public ReferencedInstances(DicomModule mod) {
		super(mod);
	}
	
	/**
	 * Returns the instance list, and creates it if required.
	 */
	public DicomModuleList getInstanceList() {
		
		if(instanceList == null) {
			// The sequence is created on first use, including from getInstances, and then cached.
			instanceList = createDicomModuleList(BaseDicomTagNames.TAG_referencedInstanceSequence);
		}
				
		return instanceList;
	}
	
	/**
	 * Adds a new ReferencedInstance to the list
	 * @param instance
	 */
	public void addInstance(ReferencedInstance instance) {
		getInstanceList().insertItem(instance);
	}
	
	/**
	 * Returns all contained ReferencedInstances as vector
	 * @return
	 */
	public Vector<ReferencedInstance> getInstances() {
		
		Vector<ReferencedInstance> result = new Vector<ReferencedInstance>();
		
		// Items that raise NoValidValueIndexException are left out, so the result can be shorter
		// than the list.
		for(int i=0;i<getInstanceList().size();i++) {
			try {
				result.add(new ReferencedInstance(getInstanceList().getModuleAt(i)));
			} catch (NoValidValueIndexException e) {
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a Vector of SOP Instance UIDs from all
	 * referenced instances.
	 * @return
	 */
	public Vector<String> getInstanceUids() {
				
		Vector<String> result = new Vector<String>();
		
		for(ReferencedInstance i : getInstances()) {
			result.add(i.getSopInstanceUid());
		}
		
		return result;
	}
	
	/**
	 * Set attribute value for element
	 * @param uid
	 * @throws InvalidDataException
	 */
	public void setSeriesUid(String uid) throws InvalidDataException {
		
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_seriesInstanceUID, uid));
		
	}

	/**
	 * Get attribute value for element
	 * @return
	 */
	public String getSeriesUid() {
		return getString(DicomTagNames.TAG_seriesInstanceUID);
	}
	
	/**
	 * Convenience method to check whether the "Series Instance UID" attribute of this module
	 * matches a given UID string. If not, invalid StructureSet series references can be
	 * easily detected.
	 * @param uid the SeriesUID to check against
	 * @return true if matches, otherwise false
	 */
	public boolean matchesSeriesUid(String uid) {
		
		// Exact, case-sensitive comparison. A null uid throws NullPointerException.
		if(uid.equals(getSeriesUid()))
				return true;
		else
			return false;
		
	}

	@Override
	public boolean equals(Object obj) {
		
		// The checks continue after a mismatch. result only ever changes from true to false.
		boolean result = true;
		if(!(obj instanceof ReferencedInstances))
			result = false;
		else {
			ReferencedInstances other = (ReferencedInstances) obj;
			// The series UID is compared ignoring case here, unlike matchesSeriesUid.
			if(other.getSeriesUid() == null ? this.getSeriesUid() != null : !(other.getSeriesUid().equalsIgnoreCase(this.getSeriesUid())))
				result = false;
				
			// Compares by position over this object's instances. If obj has fewer, the result
			// is false. Extra instances in obj are not compared. getInstances is
			// rebuilt on every call.
			if(other.getInstances().size() < this.getInstances().size())
				result = false;
			for(int i=0;i<this.getInstances().size() && i<other.getInstances().size();i++) {
				if(!this.getInstances().get(i).equals(other.getInstances().get(i)))
					result = false;
				
			}
		}
		
		return result;
	}

}
