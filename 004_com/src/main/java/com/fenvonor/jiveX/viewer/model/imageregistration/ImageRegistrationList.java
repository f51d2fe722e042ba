/*
 * Keeps one shared store of spatial registration objects, decides which of them are applied to
 * image series, and reports changes to listeners as property change events. addRegistration checks
 * vendor and version, then indexes an object by source frame UID and by frame of reference UID.
 * Lookups merge both indexes and drop objects whose referenced series are not in the viewer
 * context. One active registration is kept per source frame UID, and activating one first
 * deactivates active registrations that share its UIDs in the ways doActivate checks.
 * setViewerContext must precede lookups, and setController must precede deleting a validated
 * registration.
 */
package com.fenvonor.jiveX.viewer.model.imageregistration;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationCellEditor;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationEditPanel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationStatusPanel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationUtilities;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationUploader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Class for storing and managing spatial image Registrations for JiveX RV
 * */
public class ImageRegistrationList
    implements RegistrationConstants, CellEditorListener
{
    /** Set up Logger.*/
    private Logger logger;
    
    /**
     * Carries the named registration events from fireRegistrationEvent and firePlainEvent to the
     * listeners added through addPropertyChangeListener.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /** Registrations keyed by their Frame of Reference UID */
    private HashMap<String, ArrayList<SpatialRegistrationIOD>> registrationsBySeries;
    
    /** Registrations keyed by their source frame UID */
    private HashMap<String, ArrayList<SpatialRegistrationIOD>> pendingRegistrations;
    
    /** Currently active Registrations.<br>
     * Key: Source UID, value: Registration IOD */
    private HashMap<String, SpatialRegistrationIOD> activeRegistrations;

    /** Associates Rendererpanel with Registration*/
    private HashMap<SpatialRegistrationIOD, RegistrationEditPanel> renderers;
    
    /** Associates Statuspanel with Registration*/
    private HashMap<SpatialRegistrationIOD, RegistrationStatusPanel> editors;
    
    /** Associates Statuspanel with Registration*/
    private HashMap<SpatialRegistrationIOD, RegistrationStatusPanel> details;
    
    /** Filters objects for currently selected Registration creator */
    private String displayMode;

    /** Current enabled state */
    private boolean enabled;

    /** Whether a missing registration is still reported to the user */
    private boolean validationEnabled;
    
    /**
     * Loaded series that filterCompatible checks references against; it is null until
     * setViewerContext is called, and every lookup through getRegistrationsFor needs it set.
     */
    private DicomDataModel viewerContext;

    /**
     * Shared instance, created lazily by getInstance and replaceable through setInstance.
     */
    private static ImageRegistrationList instance = null;
    
    /**
     * Uploader that deleteRegistration uses to delete validated registrations from the server; it
     * stays null until setController is called.
     */
    private RegistrationUploader controller;
    
    /**
     * Private, so instances come from getInstance; the list starts enabled, with the not-found
     * warning armed and all maps empty.
     */
    private ImageRegistrationList()
    {
        this.setLogger(LoggerFactory.getInstance("ImageRegistrationViewerList"));
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.registrationsBySeries = new HashMap<String, ArrayList<SpatialRegistrationIOD>>();
        this.pendingRegistrations = new HashMap<String, ArrayList<SpatialRegistrationIOD>>();
        this.activeRegistrations = new HashMap<String, SpatialRegistrationIOD>();
        this.renderers = new HashMap<SpatialRegistrationIOD, RegistrationEditPanel>();
        this.editors = new HashMap<SpatialRegistrationIOD, RegistrationStatusPanel>();
        this.details = new HashMap<SpatialRegistrationIOD, RegistrationStatusPanel>();
        this.controller = null;
        enabled = true;
        validationEnabled = true;
    }

    /**
     * Accepts a registration only if it is non-null, its registration module is valid and
     * rejectIncompatible lets it through; it then indexes the registration and fires
     * REGISTRATION_IOD_ADDED.
     */
    public void addRegistration(SpatialRegistrationIOD registration)
    {
        if (registration == null)
            return;
        SpatialRegistrationModule regModule = registration.getRegistrationData();
        if (!regModule.isValid())
            return;
        // An object not yet validated turns a disabled list back on through enable, which
        // re-applies the active registrations; this runs before the vendor check, so it also
        // happens for objects rejected below.
        if (!registration.isValidated())
        {
            if (!this.hasEnabledState())
            {
                this.enable();
            }
        }
        // only accept own registrations with a compatible version
        String creatorName = regModule.getEquipmentModule().getManufacturer();
        // Own registrations are those whose equipment manufacturer exactly matches one of the two
        // fixed names; the comparison is case-sensitive.
        boolean isOwnRegistration =
            creatorName.equals("Example Imaging Systems - Germany") || creatorName.equals("Example Imaging Labs - Germany");
        // isCompatible stays false when no version is recorded, so such objects fail the version
        // part of rejectIncompatible.
        boolean isCompatible = false;
        boolean hasVersion = regModule.hasRegistrationVersion();
        if (hasVersion)
        {
            isCompatible = isVersionCompatible(regModule);
        }
        if (rejectIncompatible(registration, isOwnRegistration, isCompatible, hasVersion))
        {
            return;
        }
        // Indexed twice: under its source frame UID in pendingRegistrations, which
        // getAllRegistrations reads, and under its frame of reference UID in
        // registrationsBySeries; addToMap skips a second add of an equal object.
        addToMap(this.getPendingRegistrations(), registration, registration.getSourceFrameUID());
        String uid = registration.getFrameOfReferenceUID();
        this.addToMap(this.getRegistrationsBySeries(), registration, uid);
        // The event's new value is the source frame UID, not the registration itself.
        this.fireRegistrationEvent("REGISTRATION_IOD_ADDED",
                registration.getSourceFrameUID());
    }

    /**
     * Returns true if the registration has to be rejected because of its vendor or version.
     */
    protected boolean rejectIncompatible(SpatialRegistrationIOD registration, boolean isOwnRegistration,
            boolean isCompatible, boolean hasVersion)
    {
        // Lets the object in when it is own, has a version and that version is compatible, or
        // whenever the ACCEPT_FOREIGN_REGISTRATIONS constant returned by isPending is true.
        // Example: an own object without a version gives hasVersion false and isCompatible false,
        // so it is rejected with the version warning unless that constant is set.
        if ((hasVersion && isCompatible && isOwnRegistration) || isPending())
            return false;
        String uid = registration.getRegistrationWriter().getSopInstanceUid();
        // The vendor warning takes priority; the version warning is logged only for own objects.
        if (!isOwnRegistration)
            this.getLogger().warn("Image Registration object with SOP Instance UID: " + uid
                + " could not be accepted! \nWas manufactured by a different vendor!");
        else if (!hasVersion || !isCompatible)
            this.getLogger().warn("Image Registration object with SOP Instance UID: " + uid
                + " \n is not compatible with this JiveX RV Version!");
        return true;
    }

    public boolean isPending()
    {
        // Returns the ACCEPT_FOREIGN_REGISTRATIONS constant, so the result is fixed, and when true
        // rejectIncompatible accepts every object that reaches it.
        return ACCEPT_FOREIGN_REGISTRATIONS;
    }

    public boolean isVersionCompatible(SpatialRegistrationModule regModule)
    {
        // Version 1.0 or higher passes; for example 0.9 is rejected, while 1.0 or 2.3 is accepted.
        return regModule.getRegistrationVersion() >= 1.0;
    }

    /**
     * Helper method to store a SpatialRegistrationIOD entry in the assigned
     * HashMap. <br>
     * @param map The HashMap to use
     * @param registration The IOD to store
     * @param key The UID associated with the specific HashMap
     */
    @SuppressWarnings("unchecked")
    protected void addToMap(	HashMap<String, ArrayList<SpatialRegistrationIOD>> map,
                            	SpatialRegistrationIOD registration,
                            	String key
    						)
    {
        // Creates the list on the first registration for a key; later equal registrations are not
        // added again, so each list holds distinct entries. Sorting on every insert keeps each
        // list in the natural order of SpatialRegistrationIOD, and the positions used by indexOf
        // and activateNeighbour follow that order.
        if (!map.containsKey(key))
        {
            ArrayList<SpatialRegistrationIOD> list = new ArrayList<SpatialRegistrationIOD>();
            list.add(registration);
            // show in sorted order
            Collections.sort(list);
            map.put(key, list);
        }
        else
        {
            ArrayList<SpatialRegistrationIOD> list = map.get(key);
            if (!list.contains(registration))
            {
                list.add(registration);
                // show in sorted order
                Collections.sort(list);
            }
        }
    }

    /**
     * Checks if the List STRUCTURE set contains a Registration
     * @param seriesUid The Series UID of the Registration to check
     * @return True if the List contains a Registration of that series
     */
    public boolean containsSeries(String seriesUid)
    {
        // Scans the flattened pending index, so each stored registration is checked once; the
        // series instance UID match ignores case.
        Iterator<SpatialRegistrationIOD> iter = this.getAllRegistrations().iterator();
        while (iter.hasNext())
        {
            SpatialRegistrationIOD item = (SpatialRegistrationIOD) iter.next();
            if (item.getSeriesModule().getSeriesInstanceUID().equalsIgnoreCase(seriesUid))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a Registration with the associated SOP UID inside the List STRUCTURE
     * and activates it if found. <br>
     * @param sopUid The SOP Instance UID of the object to activate
     */
    public void removeByUid(String sopUid)
    {
        // Removes nothing: it activates the matching registration through removeBySopUid with the
        // restored flag off, so REGISTRATION_ACTIVE_CHANGED is fired on success.
        removeBySopUid(sopUid, false);
    }
    
    /**
     * Finds a Registration with the associated SOP UID inside the List STRUCTURE
     * and activates it. If the restored parameter is set to true the RESTORED event
     * is fired instead of the ACTIVE_CHANGED event. If no Registration was found a
     * warning is shown.<br>
     * @param sopUid The SOP UID of the Registration to search for
     * @param restored The restored parameter
     */
    public void removeBySopUid(String sopUid, boolean restored)
    {
        // Returns without logging when StringTool.isDefined rejects the UID.
        if (!StringTool.isDefined(sopUid))
            return;
        Collection<SpatialRegistrationIOD> values = getAllRegistrations();
        Iterator<SpatialRegistrationIOD> iter = values.iterator();
        while (iter.hasNext())
        {
            SpatialRegistrationIOD registration = (SpatialRegistrationIOD) iter.next();
            // The first registration whose writer SOP instance UID matches, ignoring case, is
            // activated, and the search ends there.
            if (registration.getRegistrationWriter().getSopInstanceUid().equalsIgnoreCase(sopUid))
            {
                activateRegistration(registration, restored);
                return;
            }
        }
        getLogger().warn("REG-Object with SOP Instance UID: " + sopUid + " does no longer exist!");
        // The dialog appears whenever SHOW_REGISTRATION_ERROR is set; otherwise it appears only
        // for a missing restored registration while validation is enabled. Turning validation off
        // afterwards means that, without the constant, later misses stay silent until reset or
        // clearAll turns it back on.
        if (this.isDisplayWarnings() || (restored && this.isValidationEnabled()))
        {
            showWarning(ResourceManager.getManager(ResourceKey.VB_REGISTRATION).getResourceString(
                "ERROR_REG_NOT_FOUND"));
            this.setValidationEnabled(false);
        }
    }

    protected boolean isDisplayWarnings()
    {
        return SHOW_REGISTRATION_ERROR;
    }

    protected void showWarning(String message)
    {
        VisusOptionPane.showWarningDialog(null, message, "Warning", 0, false);
    }

    public void activate(SpatialRegistrationIOD registration)
    {
        // Plain activation, which fires REGISTRATION_ACTIVE_CHANGED on success.
        activateRegistration(registration, false);
    }

    protected void activateRegistration(SpatialRegistrationIOD registration, boolean restored)
    {
        // Re-activating the registration already mapped to its source frame UID does nothing and
        // fires no event.
        if (registration.equals(this.getActiveRegistrations().get(registration.getSourceFrameUID())))
            return;
        // Use Enabled flag
        if (this.isEnabled() && isActivationAllowed())
        {
            // Activation is silently skipped while the list is disabled or when the
            // IMAGE_REGISTRATION_ENABLED constant is false.
            doActivate(registration, restored);
        }
    }

    protected boolean isActivationAllowed()
    {
        return IMAGE_REGISTRATION_ENABLED;
    }

    protected void doActivate(SpatialRegistrationIOD registration, boolean restored)
    {
        // The new registration is stored under its source frame UID (active) and is compared with
        // the active ones through both that UID and its frame of reference UID (uid).
        String active = registration.getSourceFrameUID();
        String uid = registration.getFrameOfReferenceUID();
        List<SpatialRegistrationIOD> toRemove = new ArrayList<SpatialRegistrationIOD>();
        // Conflicts are gathered into toRemove first because deactivate removes map entries, which
        // would break iteration over the keySet. Example: with the active map {X: r1 with source
        // X, frame B}, activating r2 with source A, frame B collects r1 in collectMatching,
        // because r1's frame is B.
        for (String key : this.getActiveRegistrations().keySet())
        {
            SpatialRegistrationIOD item = (SpatialRegistrationIOD) this.getActiveRegistrations().get(key);
            collectMatching(uid, toRemove, item);
            collectConflicts(active, uid, toRemove, item);
        }
        // deactivate all collected
        for (SpatialRegistrationIOD item : toRemove)
        {
            // Both UIDs of a collected item are passed to deactivate, which removes whatever
            // active registration its own lookup finds under each UID and undoes that
            // registration's display.
            this.deactivate(item.getFrameOfReferenceUID());
            this.deactivate(item.getSourceFrameUID());
        }
        // add registration as new active
        this.getActiveRegistrations().put(active, registration);
        // Listeners get the registration as the new value; REGISTRATION_RESTORED marks activations
        // requested through removeBySopUid with restored set.
        if (restored)
            this.fireRegistrationEvent("REGISTRATION_RESTORED", registration);
        else
            this.fireRegistrationEvent("REGISTRATION_ACTIVE_CHANGED", registration);
        
    }

    protected void collectMatching(String uid, List<SpatialRegistrationIOD> toRemove,
            SpatialRegistrationIOD item)
    {
        // An active item matches when either of its UIDs equals the new registration's frame of
        // reference UID.
        if (item.getFrameOfReferenceUID().equals(uid) || item.getSourceFrameUID().equals(uid))
        {
            toRemove.add(item);
        }
    }

    protected void collectConflicts(String active, String uid, List<SpatialRegistrationIOD> toRemove,
                                    SpatialRegistrationIOD item)
    {
        // An active item conflicts when its frame of reference UID equals the new source frame
        // UID, or its source frame UID equals the new frame of reference UID.
        if (item.getFrameOfReferenceUID().equals(active) || item.getSourceFrameUID().equals(uid))
        {
            toRemove.add(item);
        }
    }

    public SpatialRegistrationIOD getActiveRegistration(String uid)
    {
        // Does not check the enabled flag, unlike hasActiveRegistration.
        return findRegistration(uid, (String) null);
    }

    public SpatialRegistrationIOD findRegistration(String uid, String creatorName)
    {
        SpatialRegistrationIOD reg = null;
        ArrayList<SpatialRegistrationIOD> list = null;
        // A non-null creator name narrows the candidates through getRegistrationsMatching. The
        // method returns the first candidate from the filtered lookup that is a value in the
        // active map, or null when none is.
        if (creatorName != null)
        {
            list = this.getRegistrationsMatching(uid, creatorName);;
        }
        else
            list = getRegistrationsFor(uid);
        for (SpatialRegistrationIOD item : list)
        {
            if (this.getActiveRegistrations().containsValue(item))
                return item;
        }
        return reg;
    }

    public boolean hasActiveRegistration(String uid)
    {
        return hasRegistration(uid, null);
    }

    public boolean hasRegistration(String uid, String creatorName)
    {
        // While disabled, every query here reports no registration, which makes deactivate a
        // no-op; enable must therefore set the flag before its deactivate calls.
        if (!isEnabled())
        {
            return false;
        }
        if (creatorName != null)
        {
            SpatialRegistrationIOD item = findRegistration(uid, creatorName);
            return item != null;
        }
        return this.getActiveRegistration(uid) != null;
    }
    
    public boolean hasMatchingRegistrations(String uid, String creatorName)
    {
        // Unlike hasRegistration, this ignores the enabled flag and whether anything is active.
        if (creatorName != null)
            return !this.getRegistrationsMatching(uid, creatorName).isEmpty();
        else return !this.getRegistrationsFor(uid).isEmpty();
    }

    public ArrayList<SpatialRegistrationIOD> getAllRegistrations()
    {
        ArrayList<SpatialRegistrationIOD> result = new ArrayList<SpatialRegistrationIOD>();
        // Builds a new list from the pending index only, so each registration appears once; the
        // lists come in HashMap order, and each list is sorted internally.
        for (ArrayList<SpatialRegistrationIOD> item : getPendingRegistrations().values())
        {
            result.addAll(item);
        }
        return result;
    }
    
    /** 
     * Returns all registrations associated with the given Series UID (FrameOfReferenceUID)
     * with all references fulfilled.
     * @param seriesUid The Series UID to use
     * @return ArrayList of compatible Registrations
     */
    protected ArrayList<SpatialRegistrationIOD> getRegistrationsFor(String seriesUid)
    {
        ArrayList<SpatialRegistrationIOD> result = new ArrayList<SpatialRegistrationIOD>();
        // Merges registrations stored under the UID both as a source frame UID and as a frame of
        // reference UID, so an object whose two UIDs are equal appears twice.
        if (getPendingRegistrations().containsKey(seriesUid))
            result.addAll((Collection<? extends SpatialRegistrationIOD>) this.getPendingRegistrations().get(seriesUid));
        if (this.getRegistrationsBySeries().containsKey(seriesUid))
        {
            result.addAll((Collection<? extends SpatialRegistrationIOD>) this.getRegistrationsBySeries().get(
                seriesUid));
        }
        // Drops entries whose references are not loaded in the viewer context.
        ArrayList<SpatialRegistrationIOD> compatibles = filterCompatible(result);
        compatibles.trimToSize();
        return compatibles;
    }
    
    /** 
     * Returns all newly created registrations that have not yet been sealed.
     * @return ArrayList of Registrations
     */
    public ArrayList<SpatialRegistrationIOD> getRestoredRegistrations()
    {
        ArrayList<SpatialRegistrationIOD> result = new ArrayList<SpatialRegistrationIOD>();
        Collection<SpatialRegistrationIOD> all = getAllRegistrations();
        for (SpatialRegistrationIOD reg : all)
        {
            // Keeps only objects that are marked newly created and not yet sealed; editingStopped
            // marks renamed objects as newly created.
            if (!reg.isNewlyCreated() || reg.isSealed())
                continue;
            result.add(reg);
        }
        return result;
    }

    protected ArrayList<SpatialRegistrationIOD> filterCompatible(ArrayList<SpatialRegistrationIOD> results)
    {
        // Filters a copy, so the caller's list is unchanged. A registration with no referenced
        // UIDs is kept, and each missing reference calls remove on the copy once, which takes out
        // the first equal element.
        ArrayList<SpatialRegistrationIOD> clone = new ArrayList<SpatialRegistrationIOD>();
        clone.addAll(results);
        for (SpatialRegistrationIOD registration : results)
        {
            ArrayList<String> refs = registration.getAllReferenceUIDs();
            for (String ref : refs)
            {
                if (!this.viewerContext.containsSeriesUid(ref))
                {
                    clone.remove(registration);
                }
            }
        }
        return clone;
    }

    public ArrayList<SpatialRegistrationIOD> getRegistrations(String seriesUid)
    {
        return getRegistrationsFor(seriesUid);
    }
    
    public ArrayList<SpatialRegistrationIOD> getRegistrationsMatching(String seriesUid, String creatorName)
    {
        ArrayList<SpatialRegistrationIOD> result = new ArrayList<SpatialRegistrationIOD>();
        ArrayList<SpatialRegistrationIOD> regs = getRegistrationsFor(seriesUid);
        for (SpatialRegistrationIOD reg : regs)
        {
            // Creator names are compared ignoring case, and unregistered objects always pass; with
            // a null creatorName, equalsIgnoreCase returns false, so only unregistered objects are
            // kept.
            if (reg.getRegistrationData().getContentCreatorNameAsString().equalsIgnoreCase(creatorName)
                || reg.isUnregistered())
                result.add(reg);
        }
        result.trimToSize();
        return result;
    }

    /**
     * Called after a deletion with the deleted entry's former index, and acts only when nothing is
     * active for the series any more. It activates the entry just before that index, or the entry
     * now at that index when the deleted one was first. Example: deleting index 2 of four
     * activates index 1, and deleting index 0 of four activates the new index 0.
     */
    protected void activateNeighbour(String seriesUid, int currentIndex, String creatorName)
    {
        ArrayList<SpatialRegistrationIOD> list;
        if (getDisplayMode() == "displayAllReg")
            list = (ArrayList<SpatialRegistrationIOD>)this.getRegistrationsFor(seriesUid);
        else list = this.getRegistrationsMatching(seriesUid, creatorName);
        if (list == null)
            return;
        if (this.indexOfRegistration(seriesUid) == -1)
        {
            // Positions index the full getRegistrationsFor list whatever the display mode; with no
            // registrations left or no former index, the series is deactivated instead.
            if (countRegistrations(seriesUid) > 0 && currentIndex != -1)
            {
                if ((currentIndex - 1) >= 0)
                    activate(getRegistrationsFor(seriesUid).get(currentIndex - 1));
                else if (currentIndex < countRegistrations(seriesUid))
                    activate(getRegistrationsFor(seriesUid).get(currentIndex));
            }
            else
                deactivate(seriesUid);
        }
    }

    /**
     * @param displayMode the displayMode to set
     */
    public void setDisplayMode(String displayMode)
    {
        this.displayMode = displayMode;
    }

    /**
     * @return the displayMode
     */
    public String getDisplayMode()
    {
        return displayMode;
    }

    public ArrayList<SpatialRegistrationIOD> getActiveRegistrationList()
    {
        ArrayList<SpatialRegistrationIOD> result = new ArrayList<SpatialRegistrationIOD>();
        // Collects the distinct active registrations, in the iteration order of the map's keys.
        for (String key : this.getActiveRegistrations().keySet())
        {
            SpatialRegistrationIOD item = (SpatialRegistrationIOD) this.getActiveRegistrations().get(key);
            if (!result.contains(item))
                result.add(item);
        }
        return result;
    }

    /**
     * Returns the index of the given selection in the list associated with all (filtered) registrations.
     * @param seriesUid The series UID to search for
     * @return The index (-1 if nothing selected)
     */
    public int indexOfRegistration(String seriesUid)
    {
        return indexOf(seriesUid, null);
    }
    
    /**
     * Returns the index of the given selection in the list associated with the specified creator or<br>
     * all registrations for the given series UID.
     * @param seriesUid The series UID to search for
     * @param creatorName The name of the creator to use
     * @return The index (-1 if nothing selected)
     */
    public int indexOf(String seriesUid, String creatorName)
    {
        // With a null creator this lookup returns only unregistered objects, but the null-creator
        // branch then ignores it and uses indexOfActive.
        ArrayList<SpatialRegistrationIOD> current = getRegistrationsMatching(seriesUid, creatorName);;
        if ((creatorName != null && !current.isEmpty()))
            return indexInList(seriesUid, current);
        else return indexOfActive(seriesUid);
    }

    protected int indexInList(String seriesUid, ArrayList<SpatialRegistrationIOD> current)
    {
        for (int i = 0; i < current.size(); i++)
        {
            // Looks up the active registration for the series again for each element and compares
            // by equals; the result is -1 when no element matches.
            if (current.get(i).equals(this.getActiveRegistration(seriesUid)))
            {
                return i;
            }
        }
        return -1;
    }

    protected int indexOfActive(String seriesUid)
    {
        // Gives -1 while the list is disabled, since hasActiveRegistration then reports false.
        if (hasActiveRegistration(seriesUid))
            return indexInList(seriesUid, this.getRegistrationsFor(seriesUid));
        return -1;
    }

    /** 
     * Returns the number of available registrations for the given series
     * @param seriesUid The series to use
     * @return The number of registrations (0 if none)
     */
    public int countRegistrations(String seriesUid)
    {
        // Counts the filtered lookup, including any object that getRegistrationsFor lists twice.
        ArrayList<SpatialRegistrationIOD> regList = this.getRegistrationsFor(seriesUid);
        if (regList != null)
            return regList.size();
        return 0;
    }

    /**
     * Collects the frame of reference UIDs of the registrations stored under seriesUid in
     * registrationsBySeries that are the active entry for their source frame UID; because
     * addRegistration keys that index by frame of reference UID, every collected value equals
     * seriesUid.
     */
    protected ArrayList<String> getActiveSopUids(String seriesUid)
    {
        ArrayList<String> result = new ArrayList<String>();
        if (this.getRegistrationsBySeries().containsKey(seriesUid))
        {
            ArrayList<SpatialRegistrationIOD> list = (ArrayList<SpatialRegistrationIOD>) this
                .getRegistrationsBySeries().get(seriesUid);
            for (SpatialRegistrationIOD item : list)
            {
                if (this.getActiveRegistrations().containsKey(item.getSourceFrameUID()))
                {
                    if (item.equals(this.getActiveRegistrations().get(item.getSourceFrameUID())))
                        result.add(item.getFrameOfReferenceUID());
                }
            }
        }
        return result;
    }
    
    public boolean containsActiveSop(String sopUid)
    {
        // The argument serves both as the index key and as the compared value, so the result is
        // true when some registration with that frame of reference UID is active under its source
        // frame UID.
        for (String uid : this.getActiveSopUids(sopUid))
        {
            if (uid.equals(sopUid))
                return true;
        }
        return false;
    }

    public void disable()
    {
        // Clears the flag first, so queries report no registrations, then resets the registration
        // flags in the viewer context; the active map is kept for enable.
        this.setEnabled(false);
        this.releaseResources();
        this.fireRegistrationEvent("REGISTRATION_DISABLED", null);
    }

    public void releaseResources()
    {
        RegistrationUtilities.resetRegistrationFlags(this.viewerContext);
    }

    public void enable()
    {
        // The flag is set before the loop because deactivate only acts when hasActiveRegistration,
        // which needs enabled, reports a registration.
        this.setEnabled(true);
        // iterate over a copy, deactivating and activating modifies the map
        for (String key : new ArrayList<String>(this.getActiveRegistrations().keySet()))
        {
            SpatialRegistrationIOD item = this.getActiveRegistrations().get(key);
            // deactivate looks the key up as a series UID. If it removes the entry, activate
            // re-applies it; if it finds nothing, the entry stays mapped and activate returns
            // early.
            this.deactivate(key);
            if (item != null)
                this.activate(item);
        }
        this.fireRegistrationEvent("REGISTRATION_ENABLED", null);
    }

    public boolean hasEnabledState()
    {
        return this.isEnabled();
    }

    public void deactivate(String seriesUid)
    {
        // Resolves the active registration through the filtered lookup under this UID, undoes its
        // display and removes it by its source frame UID, the key that doActivate used.
        if (this.hasActiveRegistration(seriesUid))
        {
            SpatialRegistrationIOD reg = this.getActiveRegistration(seriesUid);
            removeFromDisplay(reg);
            this.getActiveRegistrations().remove(reg.getSourceFrameUID());
            this.fireRegistrationEvent("ACTIVE_REGISTRATION_REMOVED", null);
        }
    }

    public void removeFromDisplay(SpatialRegistrationIOD reg)
    {
        // Calls RegistrationUtilities.applyRegistrationToSeries with false for the source frame
        // UID whenever deactivate or deactivateAll drops an entry.
        RegistrationUtilities.applyRegistrationToSeries(reg.getSourceFrameUID(), this.viewerContext, false);
    }

    public void deactivateAll()
    {
        // Fires one ACTIVE_REGISTRATION_REMOVED per entry and clears the map only after the loop,
        // so the keySet is not changed while it is being iterated; the enabled flag is not checked
        // here.
        if (!getActiveRegistrations().isEmpty())
        {
            for (String key : this.getActiveRegistrations().keySet())
            {
                removeFromDisplay(this.getActiveRegistrations().get(key));
                this.fireRegistrationEvent("ACTIVE_REGISTRATION_REMOVED", null);

            }
            this.getActiveRegistrations().clear();
        }
    }

    public void deleteRegistration(String seriesUid, String creatorName)
    {
        if (hasActiveRegistration(seriesUid))
        {
            // The index is read before deactivation because indexOfRegistration returns -1 once
            // nothing is active, and activateNeighbour needs the former position.
            int index = indexOfRegistration(seriesUid);
            SpatialRegistrationIOD reg = getActiveRegistration(seriesUid);
            if (reg != null)
            {
                // Only validated objects are deleted on the server, which needs setController to
                // have been called.
                if (reg.isValidated())
                    getController().deleteFromServer(reg);
                // deactivate runs while the object is still indexed, because its lookup goes
                // through the lists that removeFromLists edits next.
                deactivate(seriesUid);
                removeFromLists(seriesUid, reg);
                activateNeighbour(seriesUid, index, creatorName);
                this.fireRegistrationEvent("REGISTRATION_DELETED", reg);
            }

        }

    }
    
    public void removeFromLists(String seriesUid, SpatialRegistrationIOD reg)
    {
        // Skips unregistered objects and UIDs found in neither index; past this check, both lists,
        // found by the object's source and frame of reference UIDs, must exist.
        if (reg.isUnregistered()
            || (!this.getPendingRegistrations().containsKey(seriesUid) && !this.getRegistrationsBySeries().containsKey(
                seriesUid)))
            return;
        ArrayList<SpatialRegistrationIOD> tempList = (ArrayList<SpatialRegistrationIOD>) this.getPendingRegistrations()
            .get(reg.getSourceFrameUID());
        ArrayList<SpatialRegistrationIOD> tempList2 = (ArrayList<SpatialRegistrationIOD>) this
            .getRegistrationsBySeries().get(reg.getFrameOfReferenceUID());

        // Removes the object from each index list; a list stays in its map even when it becomes
        // empty.
        if (tempList.contains(reg))
        {
            tempList.remove(reg);
            // show in sorted order
            Collections.sort(tempList);
        }
        if (tempList2.contains(reg))
        {
            tempList2.remove(reg);
            // show in sorted order
            Collections.sort(tempList2);
        }
    }
    
    public void clearAll()
    {
        // Empties every index and panel cache and re-arms the not-found warning; the enabled flag,
        // display mode, viewer context and controller are kept.
        this.getRegistrationsBySeries().clear();
        this.getPendingRegistrations().clear();
        this.getActiveRegistrations().clear();
        this.getRenderers().clear();
        this.getEditors().clear();
        this.getDetails().clear();
        this.reset();
    }
    
    public void reset()
    {
        // Lets the next missing restored registration in removeBySopUid show its dialog again.
        this.setValidationEnabled(true);
    }

    public void notifyActiveChanged()
    {
        // Fires with a null value, so listeners refresh without a specific registration.
        this.fireRegistrationEvent("REGISTRATION_ACTIVE_CHANGED", null);
    }
    
    // EVENT HANDLING for ImageRegistration-Regions
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Fires a PropertyChanged Event to all registered PropeertyChangeListeners
     * @param event The Eventname to fire
     * @param source The Object to send along in the Event
     */
    public void fireRegistrationEvent(String event, Object source)
    {
        // The old value is always null, so PropertyChangeSupport delivers the event even when
        // source is null or repeats a previous value.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, event, null, source);
        this.propertyChangeSupport.firePropertyChange(evt);
    }
    
    public void firePlainEvent(String event)
    {
        // With both values null, PropertyChangeSupport still delivers the event.
        this.propertyChangeSupport.firePropertyChange(event, null, null);
    }
    
    /**
     * A cancelled edit leaves caches and flags as they are.
     */
    @Override
    public void editingCanceled(ChangeEvent event)
    {
    }
    
    @Override
    public void editingStopped(ChangeEvent event)
    {
        // Only edits from a RegistrationCellEditor count. The registration is marked newly
        // created, so getRestoredRegistrations includes it until it is sealed, and its cached
        // status and edit panels are dropped so that getEditor and getRenderer build new ones.
        if (event.getSource() instanceof RegistrationCellEditor)
        {
            SpatialRegistrationIOD current = 
                (SpatialRegistrationIOD) ((RegistrationCellEditor)event.getSource()).getRegistration();
            current.setNewlyCreated(true);
            if (this.getEditors().containsKey(current))
                this.getEditors().remove(current);
            if (this.getRenderers().containsKey(current))
                this.getRenderers().remove(current);
            this.fireRegistrationEvent("REGISTRATION_RENAMED", current);
        }
    }
    

    public RegistrationStatusPanel getEditor(SpatialRegistrationIOD reg, boolean editable)
    {
        // A null registration gets a fresh empty panel that is not cached.
        if (reg == null)
            return new RegistrationStatusPanel();
        if (this.getEditors().containsKey(reg))
        {
            RegistrationStatusPanel panel = (RegistrationStatusPanel) this.getEditors().get(reg);
            // A cached panel is reused, with only its name visibility updated to the editable
            // flag.
            panel.setNameVisible(editable);
            return panel;
        }
        RegistrationStatusPanel editor = new RegistrationStatusPanel(reg, editable);
        this.getEditors().put(reg, editor);
        return editor;
    }
    
    public RegistrationEditPanel getRenderer(ResourceActionRegistry actionRegistry, SpatialRegistrationIOD reg, String creatorName)
    {
        // Panels are cached per registration, so creatorName only matters on the first request,
        // and it must then be non-null.
        if (this.getRenderers().containsKey(reg))
            return (RegistrationEditPanel) this.getRenderers().get(reg);
        boolean isOwnRegistration = creatorName.equalsIgnoreCase(reg.getRegistrationData().getContentCreatorNameAsString());
        RegistrationEditPanel panel = new RegistrationEditPanel(actionRegistry, reg, isOwnRegistration);
        this.getRenderers().put(reg, panel);
        return panel;
    }

    public void selectRegistration(String seriesUid, String creatorName)
    {
        SpatialRegistrationIOD item = null;
        // Prefers registrations of the given creator; otherwise it falls back to all registrations
        // for the series, and it activates nothing when both are empty.
        if (hasMatchingRegistrations(seriesUid, creatorName) && creatorName != null)
            item = findBestMatch(seriesUid, creatorName);
        else if(hasMatchingRegistrations(seriesUid, null))
                    item = findBestMatch(seriesUid, null);
        if (item != null)
            this.activate(item);
        
    }

    protected SpatialRegistrationIOD findBestMatch(String seriesUid, String creatorName)
    {
        SpatialRegistrationIOD result = null;
        ArrayList<SpatialRegistrationIOD> list;
        if (creatorName == null)
            list = getRegistrations(seriesUid);
        else list = getRegistrationsMatching(seriesUid, creatorName);
        for (SpatialRegistrationIOD item : list)
        {
            // Only registrations whose frame of reference UID equals the UID count, and those
            // found through their source frame UID are skipped, so the result can be null even
            // when the list is not. The current pick is replaced whenever compareDates returns -1.
            if (item.getFrameOfReferenceUID().equals(seriesUid))
            {
                if (result == null || result.compareDates(item) == -1)
                    result = item;
            }
        }
        return result;
    }

    public boolean hasRegistrations()
    {
        // True when any stored registration exists, regardless of the enabled state or the viewer
        // context filtering.
        return getPendingRegistrations() != null && !this.getAllRegistrations().isEmpty();
    }

    public static ImageRegistrationList getInstance()
    {
        // Created on the first call; setInstance can swap it.
        if (instance == null)
            instance = new ImageRegistrationList();
        return instance;
    }

    protected static void setInstance(ImageRegistrationList instance)
    {
        ImageRegistrationList.instance = instance;
    }

    public RegistrationUploader getController()
    {
        return controller;
    }

    public void setController(RegistrationUploader controller)
    {
        this.controller = controller;
    }

    public void setViewerContext(DicomDataModel viewerContext)
    {
        this.viewerContext = viewerContext;
    }

    public Logger getLogger()
    {
        return logger;
    }

    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }

    protected HashMap<String, ArrayList<SpatialRegistrationIOD>> getPendingRegistrations()
    {
        return pendingRegistrations;
    }

    protected void setPendingRegistrations(HashMap<String, ArrayList<SpatialRegistrationIOD>> pendingRegistrations)
    {
        this.pendingRegistrations = pendingRegistrations;
    }

    protected HashMap<String, ArrayList<SpatialRegistrationIOD>> getRegistrationsBySeries()
    {
        return registrationsBySeries;
    }

    protected void setRegistrationsBySeries(HashMap<String, ArrayList<SpatialRegistrationIOD>> registrationsBySeries)
    {
        this.registrationsBySeries = registrationsBySeries;
    }

    protected boolean isValidationEnabled()
    {
        return validationEnabled;
    }

    protected void setValidationEnabled(boolean validationEnabled)
    {
        this.validationEnabled = validationEnabled;
    }

    protected HashMap<String, SpatialRegistrationIOD> getActiveRegistrations()
    {
        return activeRegistrations;
    }

    protected void setActiveRegistrations(HashMap<String, SpatialRegistrationIOD> activeRegistrations)
    {
        this.activeRegistrations = activeRegistrations;
    }

    protected boolean isEnabled()
    {
        return enabled;
    }

    protected void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public HashMap<SpatialRegistrationIOD, RegistrationEditPanel> getRenderers()
    {
        return renderers;
    }

    public void setRenderers(HashMap<SpatialRegistrationIOD, RegistrationEditPanel> renderers)
    {
        this.renderers = renderers;
    }

    public HashMap<SpatialRegistrationIOD, RegistrationStatusPanel> getEditors()
    {
        return editors;
    }

    public void setEditors(HashMap<SpatialRegistrationIOD, RegistrationStatusPanel> editors)
    {
        this.editors = editors;
    }

    public HashMap<SpatialRegistrationIOD, RegistrationStatusPanel> getDetails()
    {
        return details;
    }
    
    public void setDetails(HashMap<SpatialRegistrationIOD, RegistrationStatusPanel> details)
    {
        this.details = details;
    }
}
