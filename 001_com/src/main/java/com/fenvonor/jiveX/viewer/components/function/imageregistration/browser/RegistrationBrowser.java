/*
 * Keeps one shared registry of spatial registration objects, files each under the two frame UIDs
 * it connects, and tracks which one is active for each source frame. addRegistration screens each
 * object by manufacturer and version and then adds it to two maps: one keyed by source frame UID
 * and one keyed by frame of reference UID. Lookups for a UID merge both lists and drop any object
 * with a referenced UID that dataSource.hasStudy rejects. Activating a registration first
 * deactivates each active one it collects as sharing a frame with it, and deactivation calls
 * REGUtilities against the data model. Every change is announced as a named property change event,
 * and info and detail panels are cached per registration until an edit drops them.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.browser;

import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationDisplayMode;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationUploader;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.RegistrationCellEditor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.RegistrationInfoPanel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.RegistrationDetailsPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

public class RegistrationBrowser implements CellEditorListener {
	/**
	 * Created by getInstance on its first call; setInstance can swap it, but panels that already
	 * fetched it keep the old reference.
	 */
	private static RegistrationBrowser instance;

	private Logger logger = LoggerFactory.getInstance("ImageRegistrationBrowser");

	/**
	 * Backs every event of this class; listeners join through addChangeListener.
	 */
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * Keyed by each registration's frame of reference UID; addToMap keeps each list sorted.
	 */
	private HashMap<String, ArrayList<SpatialRegistrationIOD>> sourceRegistrations = new HashMap<String, ArrayList<SpatialRegistrationIOD>>();
	/**
	 * Keyed by each registration's source frame UID; getAllRegistrations and hasRegistrations read
	 * only this map.
	 */
	private HashMap<String, ArrayList<SpatialRegistrationIOD>> targetRegistrations = new HashMap<String, ArrayList<SpatialRegistrationIOD>>();
	/**
	 * Keyed by source frame UID, so at most one registration is active per source frame.
	 */
	private HashMap<String, SpatialRegistrationIOD> activeRegistrations = new HashMap<String, SpatialRegistrationIOD>();
	/**
	 * Detail panels per registration, filled by getOrCreateCellView and dropped for a registration
	 * when editing of it stops.
	 */
	private HashMap<SpatialRegistrationIOD, RegistrationDetailsPanel> cellViews = new HashMap<SpatialRegistrationIOD, RegistrationDetailsPanel>();
	/**
	 * Info panels per registration, filled by getOrCreateRowState and dropped the same way as
	 * cellViews.
	 */
	private HashMap<SpatialRegistrationIOD, RegistrationInfoPanel> rowStates = new HashMap<SpatialRegistrationIOD, RegistrationInfoPanel>();

	/**
	 * This class only exposes this map and empties it in clearAll with the other caches.
	 */
	private HashMap<SpatialRegistrationIOD, RegistrationInfoPanel> pendingRowStates = new HashMap<SpatialRegistrationIOD, RegistrationInfoPanel>();

	/**
	 * Chooses whether selectRegistration lists all registrations for a UID or only those matching
	 * the creator key.
	 */
	private RegistrationDisplayMode visibilityMode = RegistrationDisplayMode.SHOW_ALL_REGISTRATIONS;
	/**
	 * Starts with one row; selection fallbacks treat getRowCount() - 1 as the last row, which is
	 * -1 for an empty model.
	 */
	private DefaultTableModel tableModel = new DefaultTableModel(1, 1);
	private DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
	/**
	 * While false, hasRegistrationPair answers false, so deactivateRegistration does nothing, and
	 * loadRegistration activates nothing.
	 */
	private boolean registrationEnabled = true;
	/**
	 * One-shot guard for the not-found warning in openRegistrationByUid; refresh and clearAll set
	 * it back to true.
	 */
	private boolean alertOnMissing = true;
	/**
	 * Read by filterAvailable and the REGUtilities calls, so setDataSource must run before any
	 * lookup.
	 */
	private DicomDataModel dataSource;
	/**
	 * Used only by removeRegistration to delete validated registrations.
	 */
	private RegistrationUploader registrationStore = null;
	private int lastSelectedIndex = 0;

	/**
	 * Private so instances come from getInstance; the table allows one selected row at a time.
	 */
	private RegistrationBrowser() {
		selectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Screens a registration and, if it is accepted, files it under both of its frame UIDs and
	 * announces it with its source frame UID as payload.
	 */
	public void addRegistration(SpatialRegistrationIOD registration) {
		if (registration == null || !registration.getRegistrationData().isValid()) {
			return;
		}

		// Runs before the vendor and version checks, so an unvalidated object switches
		// registrations back on even if it is then rejected.
		if (!registration.isValidated() && !isRegistrationEnabled()) {
			enableRegistrations();
		}

		SpatialRegistrationModule module = registration.getRegistrationData();

		// Exact, case-sensitive comparison against two fixed manufacturer strings.
		String creator = module.getEquipmentModule().getManufacturer();
		boolean isValidManufacturer = creator.equals("Acme Imaging Ltd - Germany")
				|| creator.equals("Acme Research Services - Germany");

		// Stays false when the module carries no version, which makes rejectIncompatible refuse it
		// unless isAcceptingAll returns true.
		boolean isValidVersion = false;
		boolean versionInfoExists = module.hasRegistrationVersion();

		if (versionInfoExists) {
			isValidVersion = isVersionCompatible(module);
		}

		if (rejectIncompatible(registration, isValidManufacturer, isValidVersion, versionInfoExists)) {
			return;
		}
		// A registration from source frame S to frame F goes into the target map under S and the
		// source map under F, so lookups by either UID find it.
		addToMap(getTargetRegistrations(), registration, registration.getSourceFrameUID());
		addToMap(getSourceRegistrations(), registration, registration.getFrameOfReferenceUID());
		fireEvent("REGISTRATION_IOD_ADDED", registration.getSourceFrameUID());
	}

	/**
	 * Returns true if the registration object has to be rejected.
	 */
	protected boolean rejectIncompatible(SpatialRegistrationIOD registration, boolean isValidManufacturer,
			boolean isValidVersion, boolean versionInfoExists) {
		// Accepts only when all three flags hold. Example: a matching manufacturer with version
		// 0.9 fails this test, isAcceptingAll is false, and so the version warning is logged and
		// true is returned. A foreign manufacturer gets the vendor warning whatever its version.
		if (versionInfoExists && isValidVersion && isValidManufacturer) {
			return false;
		}
		if (isAcceptingAll()) {
			return false;
		}
		String sopInstanceUID = registration.getRegistrationWriter().getSopInstanceUid();
		if (!isValidManufacturer) {
			getLogger().warn("Image Registration object with SOP Instance UID: " + sopInstanceUID
					+ " could not be accepted! \nWas manufactured by a different vendor!");
		} else if (!versionInfoExists || !isValidVersion) {
			getLogger().warn("Image Registration object with SOP Instance UID: " + sopInstanceUID
					+ " \n is not compatible with this JiveX RV Version!");
		}
		return true;
	}

	/**
	 * Returns false here, so the accept-everything branch of rejectIncompatible applies only when
	 * a subclass returns true.
	 */
	public boolean isAcceptingAll() {
		return false;
	}

	/**
	 * Numeric threshold: version 1.0 or 2.3 passes, 0.9 fails.
	 */
	public boolean isVersionCompatible(SpatialRegistrationModule module) {
		return module.getRegistrationVersion() >= 1.0;
	}

	/**
	 * Appends iod under key only if the list holds no equal entry, then re-sorts by natural order;
	 * a new key gets a one-element list.
	 */
	protected void addToMap(HashMap<String, ArrayList<SpatialRegistrationIOD>> registrations,
			SpatialRegistrationIOD iod, String key) {
		if (registrations.containsKey(key)) {
			ArrayList<SpatialRegistrationIOD> currentList = registrations.get(key);
			if (!currentList.contains(iod)) {
				currentList.add(iod);
				Collections.sort(currentList);
			}
		} else {
			ArrayList<SpatialRegistrationIOD> newList = new ArrayList<SpatialRegistrationIOD>();
			newList.add(iod);
			Collections.sort(newList);
			registrations.put(key, newList);
		}
	}

	/**
	 * Scans every filed registration, unfiltered by data availability, and compares series
	 * instance UIDs case-insensitively.
	 */
	public boolean hasSeries(String uid) {
		List<SpatialRegistrationIOD> allReg = getAllRegistrations();
		for (SpatialRegistrationIOD iod : allReg) {
			if (iod.getSeriesModule().getSeriesInstanceUID().equalsIgnoreCase(uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false here, so the not-found warning depends on ensureAlert unless a subclass
	 * overrides this.
	 */
	protected boolean isNotFoundAlertEnabled() {
		return false;
	}

	protected void showWarning(String i18nShowString) {
		VisusOptionPane.showNotice(null, i18nShowString, "Warning", 0, false);

	}

	/**
	 * Makes iod the active registration for its source frame after deactivating the active ones
	 * that share a frame with it; fireRestore picks REGISTRATION_RESTORED over
	 * REGISTRATION_ACTIVE_CHANGED.
	 */
	protected void setActiveRegistration(SpatialRegistrationIOD iod, boolean fireRestore) {
		String sourceKey = iod.getSourceFrameUID();
		String targetKey = iod.getFrameOfReferenceUID();
		List<SpatialRegistrationIOD> overwrittenRegistrations = new ArrayList<SpatialRegistrationIOD>();
		// The loop only collects, because deactivating inside it would change the map being
		// iterated.
		for (String currentKey : getActiveRegistrations().keySet()) {
			SpatialRegistrationIOD oldRegistration = getActiveRegistrations().get(currentKey);

			// Catches old registrations touching the new frame of reference: active A from S1 to
			// F1 is collected when B from S2 to F1 arrives.
			collectMatching(targetKey, overwrittenRegistrations, oldRegistration);

			// Catches chains: an old registration whose frame of reference is the new source
			// frame, or whose source frame is the new frame of reference.
			collectMatchingPair(sourceKey, targetKey, overwrittenRegistrations, oldRegistration);
		}

		// Deactivation works by UID: each call removes whichever active registration
		// getRegistration finds for that UID.
		for (SpatialRegistrationIOD overwritten : overwrittenRegistrations) {
			deactivateRegistration(overwritten.getFrameOfReferenceUID());
			deactivateRegistration(overwritten.getSourceFrameUID());
		}
		// Stored under the source frame UID, the key that loadRegistration and getActiveSourceUids
		// look up.
		getActiveRegistrations().put(sourceKey, iod);
		if (fireRestore) {
			fireEvent("REGISTRATION_RESTORED", iod);
		} else {
			fireEvent("REGISTRATION_ACTIVE_CHANGED", iod);
		}
	}

	/**
	 * Called with the new registration's frame of reference UID as sourceKey; either end of the
	 * old registration matching it counts.
	 */
	protected void collectMatching(String sourceKey, List<SpatialRegistrationIOD> overwrittenRegistrations,
			SpatialRegistrationIOD oldRegistration) {
		if (oldRegistration.getFrameOfReferenceUID().equals(sourceKey)
				|| oldRegistration.getSourceFrameUID().equals(sourceKey)) {
			overwrittenRegistrations.add(oldRegistration);
		}
	}

	protected void collectMatchingPair(String sourceKey, String targetKey,
			List<SpatialRegistrationIOD> overwrittenRegistrations, SpatialRegistrationIOD oldRegistration) {
		if (oldRegistration.getFrameOfReferenceUID().equals(sourceKey)
				|| oldRegistration.getSourceFrameUID().equals(targetKey)) {
			overwrittenRegistrations.add(oldRegistration);
		}
	}

	/**
	 * Returns the active registration that starts or ends at key, or null.
	 */
	public SpatialRegistrationIOD getRegistration(String key) {
		return findRegistration(key, null);
	}

	/**
	 * With outputKey, candidates are narrowed to that content creator plus unregistered ones. The
	 * first candidate held anywhere in the active map wins: if S1 has A and B and only B is
	 * active, B is returned.
	 */
	public SpatialRegistrationIOD findRegistration(String inputKey, String outputKey) {
		ArrayList<SpatialRegistrationIOD> registrations = null;
		if (outputKey != null) {
			registrations = findRegistrationsFor(inputKey, outputKey);
		} else {
			registrations = getRegistrationsFor(inputKey);
		}

		for (SpatialRegistrationIOD registration : registrations) {
			if (getActiveRegistrations().containsValue(registration)) {
				return registration;
			}
		}
		return null;
	}

	public boolean hasRegistration(String key) {
		return hasRegistrationPair(key, null);
	}

	/**
	 * Answers false whenever registrations are disabled, even if an active entry exists.
	 */
	public boolean hasRegistrationPair(String inputKey, String outputKey) {
		if (!isRegistrationEnabled()) {
			return false;
		}
		if (outputKey != null) {
			return findRegistration(inputKey, outputKey) != null;
		}

		return getRegistration(inputKey) != null;
	}

	/**
	 * Unlike hasRegistrationPair, this counts available registrations whether active or not and
	 * ignores the enabled flag.
	 */
	public boolean hasMatching(String key, String outputKey) {
		if (outputKey != null) {
			return !findRegistrationsFor(key, outputKey).isEmpty();
		}
		return !getRegistrationsFor(key).isEmpty();
	}

	/**
	 * Flattens the target map; each filed registration appears once because addToMap skips equal
	 * entries.
	 */
	public ArrayList<SpatialRegistrationIOD> getAllRegistrations() {
		ArrayList<SpatialRegistrationIOD> allRegistrations = new ArrayList<SpatialRegistrationIOD>();
		for (ArrayList<SpatialRegistrationIOD> listPart : getTargetRegistrations().values()) {
			allRegistrations.addAll(listPart);
		}
		return allRegistrations;

	}

	/**
	 * Merges registrations starting at key with those ending at key, then drops unavailable ones.
	 * An available registration whose two frame UIDs are equal is listed twice.
	 */
	protected ArrayList<SpatialRegistrationIOD> getRegistrationsFor(String key) {
		ArrayList<SpatialRegistrationIOD> allRegistrations = new ArrayList<SpatialRegistrationIOD>();
		if (getTargetRegistrations().containsKey(key)) {
			allRegistrations.addAll(getTargetRegistrations().get(key));
		}
		if (getSourceRegistrations().containsKey(key)) {
			allRegistrations.addAll(getSourceRegistrations().get(key));
		}
		ArrayList<SpatialRegistrationIOD> registrationSubjectedToFilter = filterAvailable(allRegistrations);
		registrationSubjectedToFilter.trimToSize();
		return registrationSubjectedToFilter;
	}

	/**
	 * A registration is selectable while it is newly created, which editingStopped sets, and not
	 * sealed.
	 */
	public ArrayList<SpatialRegistrationIOD> getSelectableRegistrations() {
		ArrayList<SpatialRegistrationIOD> filteredSelects = new ArrayList<SpatialRegistrationIOD>();
		for (SpatialRegistrationIOD reg : getAllRegistrations()) {
			if (reg.isNewlyCreated() && !reg.isSealed()) {
				filteredSelects.add(reg);
			}
		}
		return filteredSelects;
	}

	/**
	 * Works on a copy: each referenced UID rejected by dataSource.hasStudy removes one occurrence
	 * of its registration, so a registration listed once drops out on its first missing UID.
	 */
	protected ArrayList<SpatialRegistrationIOD> filterAvailable(ArrayList<SpatialRegistrationIOD> allRegistrations) {
		ArrayList<SpatialRegistrationIOD> filtered = new ArrayList<SpatialRegistrationIOD>();
		filtered.addAll(allRegistrations);
		for (SpatialRegistrationIOD registration : allRegistrations) {
			List<String> referencedSerUids = registration.getAllReferenceUIDs();
			for (String uid : referencedSerUids) {
				if (!dataSource.hasStudy(uid)) {
					filtered.remove(registration);
				}
			}
		}
		return filtered;
	}

	public ArrayList<SpatialRegistrationIOD> getRegistrationsForUid(String key) {
		return getRegistrationsFor(key);
	}

	/**
	 * Keeps registrations whose content creator name equals outputKey ignoring case; unregistered
	 * ones are kept for any key.
	 */
	public ArrayList<SpatialRegistrationIOD> findRegistrationsFor(String key, String outputKey) {
		ArrayList<SpatialRegistrationIOD> registrations = new ArrayList<SpatialRegistrationIOD>();

		for (SpatialRegistrationIOD iod : getRegistrationsFor(key)) {
			if (iod.getRegistrationData().getContentCreatorNameAsString().equalsIgnoreCase(outputKey)
					|| (iod.isUnregistered())) {

				registrations.add(iod);

			}
		}
		registrations.trimToSize();
		return registrations;
	}

	/**
	 * Restores a row selection after the list for selectedKey changed. An empty list, or no active
	 * registration with oldIndex out of range, selects the last table row. With no active
	 * registration and oldIndex in range, the first registration for the key is opened and
	 * oldIndex reselected: after deleting index 2 of four, three remain and row 2 is selected.
	 * With an active registration present, nothing changes.
	 */
	protected void selectRegistration(String selectedKey, int oldIndex, String outputKey) {
		ArrayList<SpatialRegistrationIOD> newRegistrations = null;
		if (getVisibilityMode().equals(RegistrationDisplayMode.SHOW_ALL_REGISTRATIONS)) {
			newRegistrations = getRegistrationsFor(selectedKey);

		} else {
			newRegistrations = findRegistrationsFor(selectedKey, outputKey);
		}

		if (newRegistrations == null || newRegistrations.isEmpty()) {
			getSelectionModel().setLeadSelectionIndex(tableModel.getRowCount() - 1);
			return;
		}

		int selectedIndex = indexOf(selectedKey);

		if (selectedIndex == -1) {
			if (newRegistrations.size() > 0 && oldIndex >= 0 && oldIndex < newRegistrations.size()) {
				SpatialRegistrationIOD selectedRegistration = getRegistrationsFor(selectedKey).get(0);
				openRegistration(selectedRegistration);
				getSelectionModel().setLeadSelectionIndex(oldIndex);
			} else {
				int lastIndex = tableModel.getRowCount() - 1;
				getSelectionModel().setLeadSelectionIndex(lastIndex);
			}
		}
	}

	/**
	 * Moves the lead to the last table row, or to -1 when the table has no rows.
	 */
	public void selectLast() {
		getSelectionModel().setLeadSelectionIndex(getTableModel().getRowCount() - 1);
	}

	public RegistrationDisplayMode getVisibilityMode() {
		return visibilityMode;
	}

	/**
	 * Active registrations without repeats, in the key order of the HashMap.
	 */
	public ArrayList<SpatialRegistrationIOD> getUniqueRegistrations() {
		ArrayList<SpatialRegistrationIOD> registrations = new ArrayList<SpatialRegistrationIOD>();
		for (String key : getActiveRegistrations().keySet()) {
			SpatialRegistrationIOD iod = getActiveRegistrations().get(key);
			if (!registrations.contains(iod)) {
				registrations.add(iod);
			}
		}
		return registrations;
	}

	/**
	 * Position of the key's active registration in the merged, filtered list for the key, or -1
	 * when none is active.
	 */
	public int indexOf(String selectedKey) {
		ArrayList<SpatialRegistrationIOD> tableList = getRegistrationsFor(selectedKey);
		return indexOfRegistration(selectedKey, tableList);
	}

	protected int indexOfRegistration(String selectedKey, ArrayList<SpatialRegistrationIOD> tableList) {
		for (int i = 0; i < tableList.size(); i++) {
			if (tableList.get(i).equals(getRegistration(selectedKey))) {
				return i;
			}
		}
		return -1;
	}

	public int countRegistrations(String targetKey) {
		ArrayList<SpatialRegistrationIOD> registrations = getRegistrationsFor(targetKey);
		if (registrations != null) {
			return registrations.size();
		}
		return 0;
	}

	/**
	 * Looks at registrations ending at targetKey and returns the frame of reference UID of each
	 * one active for its source frame, so every returned UID equals targetKey.
	 */
	protected ArrayList<String> getActiveSourceUids(String targetKey) {
		ArrayList<String> activeUids = new ArrayList<String>();
		if (getSourceRegistrations().containsKey(targetKey)) {
			ArrayList<SpatialRegistrationIOD> sourceRegistrations2 = getSourceRegistrations().get(targetKey);
			for (SpatialRegistrationIOD registration : sourceRegistrations2) {
				if (getActiveRegistrations().containsKey(registration.getSourceFrameUID())
						&& registration.equals(getActiveRegistrations().get(registration.getSourceFrameUID()))) {
					activeUids.add(registration.getFrameOfReferenceUID());
				}
			}
		}
		return activeUids;
	}

	/**
	 * True when a registration ending at outputKey is the active one for its source frame, since
	 * getActiveSourceUids returns only outputKey itself.
	 */
	public boolean isRegistrationActive(String outputKey) {
		for (String activeUid : getActiveSourceUids(outputKey)) {
			if (activeUid.equals(outputKey)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the registration flags in the data model but keeps the active map, so
	 * enableRegistrations can reopen its entries.
	 */
	public void disableRegistrations() {
		setRegistrationEnabled(false);
		removeFromRepository();
		fireEvent("REGISTRATION_DISABLED", null);
	}

	public void removeFromRepository() {
		REGUtilities.clearRegistrationFlags(dataSource);
	}

	/**
	 * The flag is set first because deactivateRegistration and loadRegistration do nothing while
	 * disabled; each active entry is then removed and opened again, firing its activation event
	 * anew.
	 */
	public void enableRegistrations() {
		setRegistrationEnabled(true);
		// Iterates a copy of the keys because deactivation and reopening change the map.
		for (String setActiveKey : new ArrayList<String>(getActiveRegistrations().keySet())) {
			SpatialRegistrationIOD r = getActiveRegistrations().get(setActiveKey);
			deactivateRegistration(setActiveKey);
			openRegistration(r);
		}
		fireEvent("REGISTRATION_ENABLED", null);
	}

	/**
	 * outputKey may be either frame UID; the active registration found through it is removed from
	 * the data model and from the map under its own source frame UID.
	 */
	public void deactivateRegistration(String outputKey) {
		if (hasRegistration(outputKey)) {
			SpatialRegistrationIOD activeRegistration = getRegistration(outputKey);
			removeStoredRegistration(activeRegistration);
			getActiveRegistrations().remove(activeRegistration.getSourceFrameUID());
			fireEvent("ACTIVE_REGISTRATION_REMOVED", activeRegistration);
		}
	}

	public void removeStoredRegistration(SpatialRegistrationIOD activeRegistration) {
		REGUtilities.applyToMatchingSeries(activeRegistration.getSourceFrameUID(), dataSource, false);
	}

	/**
	 * Fires one removal event per active entry with a null payload, and clears the map only after
	 * the loop.
	 */
	void deactivateAll() {
		if (!getActiveRegistrations().isEmpty()) {
			for (String activeKey : getActiveRegistrations().keySet()) {
				SpatialRegistrationIOD iod = getActiveRegistrations().get(activeKey);

				removeStoredRegistration(iod);
				fireEvent("ACTIVE_REGISTRATION_REMOVED", null);
			}
			getActiveRegistrations().clear();
		}
	}

	/**
	 * The index is taken before removal so selectRegistration can pick the row at the same
	 * position among those left; contentCreator serves as its output key.
	 */
	public void deleteRegistration(String sourceFrame, String contentCreator) {
		if (hasRegistration(sourceFrame)) {
			SpatialRegistrationIOD deletedRegistration = getRegistration(sourceFrame);
			if (deletedRegistration != null) {
				int deletedIndex = indexOf(sourceFrame);
				removeRegistration(sourceFrame, deletedRegistration);
				fireEvent("REGISTRATION_DELETED", deletedRegistration);
				// The follow-up selection and REGISTRATION_CHANGED happen only if registrations
				// remain for sourceFrame.
				if (getRegistrationsFor(sourceFrame).size() > 0) {
					selectRegistration(sourceFrame, deletedIndex, contentCreator);
					fireEvent("REGISTRATION_CHANGED", deletedRegistration);
				}
			}
		}
	}

	/**
	 * Unregistered registrations are never removed, and nothing happens when sourceFrame is a key
	 * in neither map.
	 */
	public void removeRegistration(String sourceFrame, SpatialRegistrationIOD deletedRegistration) {
		if (deletedRegistration.isUnregistered()) {
			return;
		}
		if (!getTargetRegistrations().containsKey(sourceFrame)
				&& !getSourceRegistrations().containsKey(sourceFrame)) {
			return;
		}

		// Deactivates the active registration touching the deleted one's frame of reference before
		// unlinking it.
		deactivateRegistration(deletedRegistration.getFrameOfReferenceUID());
		// Lists are looked up by the deleted registration's own UIDs; a list emptied here stays
		// under its key.
		ArrayList<SpatialRegistrationIOD> targetList = getTargetRegistrations()
				.get(deletedRegistration.getSourceFrameUID());
		ArrayList<SpatialRegistrationIOD> sourceList = getSourceRegistrations()
				.get(deletedRegistration.getFrameOfReferenceUID());

		if (targetList.contains(deletedRegistration)) {
			targetList.remove(deletedRegistration);
			Collections.sort(targetList);
		}

		if (sourceList.contains(deletedRegistration)) {
			sourceList.remove(deletedRegistration);
			Collections.sort(sourceList);
		}

		// Only validated registrations go to the store, so setRegistrationStore must have run
		// before one of them is deleted.
		if (deletedRegistration.isValidated()) {
			registrationStore.deleteRegistration(deletedRegistration);
		}
	}

	/**
	 * Resets every map and cache and re-arms the missing-registration alert; no event is fired.
	 */
	public void clearAll() {
		getSourceRegistrations().clear();
		getTargetRegistrations().clear();
		getActiveRegistrations().clear();
		getCellViews().clear();
		getRowStates().clear();
		getPendingRowStates().clear();
		refresh();
	}

	public void refresh() {
		setAlertOnMissing(true);
	}

	public void notifyActiveChanged() {
		fireEvent("REGISTRATION_ACTIVE_CHANGED", null);
	}

	public void addChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removeChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * The old value is null, so PropertyChangeSupport delivers the event even when the payload is
	 * null or unchanged.
	 */
	public void fireEvent(String eventName, Object payload) {
		PropertyChangeEvent evt = new PropertyChangeEvent(this, eventName, null, payload);
		changeSupport.firePropertyChange(evt);
	}

	/**
	 * Both values are null, which PropertyChangeSupport still delivers.
	 */
	public void fireChange(String property) {
		changeSupport.firePropertyChange(property, null, null);
	}

	@Override
	public void editingCanceled(ChangeEvent e) {

	}

	@Override
	public void editingStopped(ChangeEvent e) {

		// Only edits from a RegistrationCellEditor count: the registration becomes newly created,
		// hence selectable, and its cached panels are dropped so the next lookups rebuild them.
		if (e.getSource() instanceof RegistrationCellEditor) {
			RegistrationCellEditor source = (RegistrationCellEditor) e.getSource();

			SpatialRegistrationIOD changedIOD = source.getRegistration();

			changedIOD.setNewlyCreated(true);

			if (getRowStates().containsKey(changedIOD)) {
				getRowStates().remove(changedIOD);
			}

			if (getCellViews().containsKey(changedIOD)) {
				getCellViews().remove(changedIOD);
			}

			fireEvent("REGISTRATION_RENAMED", changedIOD);
		}
	}

	/**
	 * A null iod gets a fresh panel that is not cached; a cached panel is reused with its name
	 * visibility set to multipleEntries.
	 */
	public RegistrationInfoPanel getOrCreateRowState(SpatialRegistrationIOD iod, boolean multipleEntries) {
		if (iod == null) {
			return new RegistrationInfoPanel();
		}
		if (getRowStates().containsKey(iod)) {
			RegistrationInfoPanel registrationInfoPanel = getRowStates().get(iod);
			registrationInfoPanel.setNameVisible(multipleEntries);
			return registrationInfoPanel;
		}

		RegistrationInfoPanel newInfoPanel = new RegistrationInfoPanel(iod, multipleEntries);
		getRowStates().put(iod, newInfoPanel);
		return newInfoPanel;
	}

	/**
	 * creatorMatch is computed only when the panel is built; a cached panel is returned for any
	 * later key.
	 */
	public RegistrationDetailsPanel getOrCreateCellView(ResourceActionRegistry actions, SpatialRegistrationIOD iod, String key) {
		if (getCellViews().containsKey(iod)) {
			return getCellViews().get(iod);
		}
		boolean creatorMatch = key.equalsIgnoreCase(iod.getRegistrationData().getContentCreatorNameAsString());

		RegistrationDetailsPanel newView = new RegistrationDetailsPanel(actions, iod, creatorMatch);
		getCellViews().put(iod, newView);
		return newView;
	}

	public boolean selectMatching(String key, String outputKey) {
		SpatialRegistrationIOD bestChoice = null;
		// Reads as (matches for outputKey and outputKey non-null) or matches for key alone, since
		// && binds tighter than ||; the search still uses outputKey, so a null result returns
		// false.
		if (hasMatching(key, outputKey) && outputKey != null || hasMatching(key, null)) {
			bestChoice = findBestRegistration(key, outputKey);
		}

		if (bestChoice != null) {
			openRegistration(bestChoice);
			return true;
		}

		return false;
	}

	/**
	 * Only candidates whose frame of reference is key count, so a key that is only a source frame
	 * yields null; the pick is replaced whenever result.compareDates(candidate) returns -1.
	 */
	protected SpatialRegistrationIOD findBestRegistration(String key, String outputKey) {
		SpatialRegistrationIOD result = null;

		ArrayList<SpatialRegistrationIOD> list = null;

		if (outputKey == null) {
			list = getRegistrationsForUid(key);
		} else {
			list = findRegistrationsFor(key, outputKey);
		}
		for (SpatialRegistrationIOD candidate : list) {
			if (candidate.getFrameOfReferenceUID().equals(key)) {
				if (result == null || result.compareDates(candidate) == -1) {
					result = candidate;
				}
			}
		}
		return result;
	}

	public void openByUid(String uid) {
		openRegistrationByUid(uid, false);
	}

	/**
	 * ensureAlert doubles as the restore flag, so a found registration fires REGISTRATION_RESTORED
	 * instead of REGISTRATION_ACTIVE_CHANGED.
	 */
	public void openRegistrationByUid(String uid, boolean ensureAlert) {
		if (!StringTool.isDefined(uid)) {
			return;
		}
		// Matches SOP instance UIDs ignoring case, over all filed registrations whether available
		// or not, and stops at the first hit.
		for (SpatialRegistrationIOD candidate : getAllRegistrations()) {
			if (candidate.getRegistrationWriter().getSopInstanceUid().equalsIgnoreCase(uid)) {
				loadRegistration(candidate, ensureAlert);
				return;
			}
		}

		getLogger().warn("REG-Object with SOP Instance UID: " + uid + " does no longer exist!");

		// With ensureAlert, the warning appears once until refresh or clearAll re-arms
		// alertOnMissing; an overriding isNotFoundAlertEnabled shows it on every miss.
		if (isNotFoundAlertEnabled() || (ensureAlert && isAlertOnMissing())) {
			showWarning(ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION).getString("ERROR_REG_NOT_FOUND"));
			setAlertOnMissing(false);
		}
	}

	public void openRegistration(SpatialRegistrationIOD iod) {
		loadRegistration(iod, false);
	}

	protected void loadRegistration(SpatialRegistrationIOD iod, boolean fireRestoreOnActivation) {

		// Does nothing if iod is already active for its source frame, and records nothing while
		// registrations are disabled.
		if (iod.equals(getActiveRegistrations().get(iod.getSourceFrameUID()))) {
			return;
		}

		if (isRegistrationEnabled()) {
			setActiveRegistration(iod, fireRestoreOnActivation);
		}
	}

	/**
	 * Tests for keys, not entries, so keys left with empty lists by removeRegistration still
	 * count.
	 */
	public boolean hasRegistrations() {
		return (getTargetRegistrations() != null) && !getTargetRegistrations().isEmpty();
	}

	public static RegistrationBrowser getInstance() {
		if (instance == null) {
			instance = new RegistrationBrowser();
		}
		return instance;
	}

	/**
	 * Later getInstance calls return this; null makes the next call create a fresh instance.
	 */
	public static void setInstance(RegistrationBrowser instance) {
		RegistrationBrowser.instance = instance;
	}

	public RegistrationUploader getRegistrationStore() {
		return registrationStore;
	}

	public void setRegistrationStore(RegistrationUploader registrationStore) {
		this.registrationStore = registrationStore;
	}

	public void setDataSource(DicomDataModel dicomDataModel) {
		this.dataSource = dicomDataModel;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	protected HashMap<String, ArrayList<SpatialRegistrationIOD>> getTargetRegistrations() {
		return targetRegistrations;
	}

	protected void setTargetRegistrations(HashMap<String, ArrayList<SpatialRegistrationIOD>> registrations) {
		this.targetRegistrations = registrations;
	}

	protected HashMap<String, ArrayList<SpatialRegistrationIOD>> getSourceRegistrations() {
		return sourceRegistrations;
	}

	protected void setSourceRegistrations(HashMap<String, ArrayList<SpatialRegistrationIOD>> sourceRegistrations) {
		this.sourceRegistrations = sourceRegistrations;
	}

	protected boolean isAlertOnMissing() {
		return alertOnMissing;
	}

	protected void setAlertOnMissing(boolean alertOnMissing) {
		this.alertOnMissing = alertOnMissing;
	}

	protected HashMap<String, SpatialRegistrationIOD> getActiveRegistrations() {
		return activeRegistrations;
	}

	protected void setActiveRegistrations(HashMap<String, SpatialRegistrationIOD> activeRegistrations) {
		this.activeRegistrations = activeRegistrations;
	}

	public boolean isRegistrationEnabled() {
		return registrationEnabled;
	}

	protected void setRegistrationEnabled(boolean registrationEnabled) {
		this.registrationEnabled = registrationEnabled;
	}

	public HashMap<SpatialRegistrationIOD, RegistrationDetailsPanel> getCellViews() {
		return cellViews;
	}

	public void setCellViews(HashMap<SpatialRegistrationIOD, RegistrationDetailsPanel> cellViews) {
		this.cellViews = cellViews;
	}

	public HashMap<SpatialRegistrationIOD, RegistrationInfoPanel> getRowStates() {
		return rowStates;
	}

	public HashMap<SpatialRegistrationIOD, RegistrationInfoPanel> getPendingRowStates() {
		return pendingRowStates;
	}

	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	public DefaultListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	public void setSelectionModel(DefaultListSelectionModel selectionModel) {
		this.selectionModel = selectionModel;
	}

	public int getSelectionIndex() {
		return getSelectionModel().getLeadSelectionIndex();
	}

	public int getLastSelectedIndex() {
		return lastSelectedIndex;
	}

	public void setLastSelectedIndex(int lastSelectedIndex) {
		this.lastSelectedIndex = lastSelectedIndex;
	}

}
