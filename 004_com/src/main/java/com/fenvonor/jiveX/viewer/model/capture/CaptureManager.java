package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.message.SavedViewResponseMessage;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * A singleton class managing all the parsed capture-related information.
 * 
 * @see Capture
 * @see CaptureSet
 * 
 */
public class CaptureManager {

	/** For logging outputs. */
	private static final Logger log = LoggerFactory
			.getInstance("jx.vb.captureAndContinue");

	/** Singleton instance. */
	private static CaptureManager instance = null;

	/**
	 * Whether to use the <i>old</i> method to obtain capture references
	 * for capture-related processing.
	 * 
	 * By default (that is, <code>useOldReferences == false</code>) the <i>new</i>
	 * method is being used.
	 * 
	 * This variable is unchangeable and - by default - <code>false</code>; to
	 * change its value, start the client with the command line option <code>-Djx.captures.useOldReferences=true</code>.
	 * 
	 */
	public static final boolean useOldReferences = Boolean.getBoolean("jx.captures.useOldReferences");

	/**
	 * Holding all the captures of a study.
	 * 
	 * This vector holds a number of {@link CaptureSetInformation}s;
	 * each of which is knowing its {@link CaptureSet}. Its elements must only
	 * be added and retrieved via the {@link CaptureManager}.
	 * 
	 * @see #getCaptureSetsForStudy(String, boolean)
	 * @see #insertCaptureSetInformation(CaptureSetInformation)
	 * 
	 */
	private Vector<CaptureSetInformation> captureSets = new Vector<CaptureSetInformation>();
	/**
	 * Maps a StudyInstanceUID to its volatile capture, and one capture may be mapped from several
	 * UIDs. volatileCaptureList holds each capture once, in insertion order, and drives eviction.
	 */
	private Hashtable<String, Capture> volatileCapturesByStudy = new Hashtable<String, Capture>();
	private Vector<Capture> volatileCaptureList = new Vector<Capture>();

  /**
   * To store undo states of singular captures.
   *
   * @see #getTemporaryCapture(String)
   * @see #putTemporaryCapture(String, Capture)
   * @see #removeTemporaryCapture(String)
   */
  private Hashtable<String, Capture> temporaryCaptures = new Hashtable<String, Capture>();

	/**
	 * Stays 0 until setCurrentJiveStudyID is called. Together with preservedJiveStudyID it decides
	 * which capture sets survive garbageCollectCaptures.
	 */
	private long currentJiveStudyID = 0;
	private long preservedJiveStudyID = 0;
	private String preservedPatientID = null;
	private EventListenerList listenerList = null;

	private String selectedStudyUID = null;
	private boolean notificationsSuppressed = false;
	private boolean enabled = false;
	private Hashtable<String, String> nameAliases = new Hashtable<String, String>();
	private ModelAccessor viewer;

	/**
	 * Upper bound for volatileCaptureList; once it is exceeded, setVolatileCapture evicts from the
	 * oldest end.
	 */
	private final static int MAX_VOLATILE_CAPTURES = 125;

	private String dateFormat = "yyyy-MM-dd";
	private String timeFormat = "HH:mm:ss";
	
	/**
	 * Singleton accessor.
	 * 
	 * Creates an instance of <code>CaptureManager</code> if neccessary.
	 * 
	 * @return the singleton <code>CaptureManager</code> instance
	 */
	public static CaptureManager getInstance() {
		if (instance == null) {
			instance = new CaptureManager();
		}
		return instance;
	}

	/**
	 * Constructor; must not be public.
	 * 
	 */
	private CaptureManager() {}
	
	/**
	 * Removes all captures (volatile, persistent and temporary) from memory.
	 * 
	 */
	public void clearAllCaptures() {
		clearVolatileCaptures();
		clearPersistentCaptures();
		clearTemporaryCaptures();
	}

  /**
   * Removes all temporary captures from memory.
   *
   */
  private void clearTemporaryCaptures() {
    log.info("CaptureManager: clear temporary captures");
    temporaryCaptures.clear();
  }

	/**
	 * Removes all persistent captures from memory.
	 * 
	 */
	public synchronized void clearPersistentCaptures() {
		log.info("CaptureManager: clear persistent captures");
		captureSets.clear();
	}
	
	/**
	 * Removes all volatile captures from memory.
	 * 
	 */
	public void clearVolatileCaptures() {
		log.info("CaptureManager: clear volatile captures");
		volatileCapturesByStudy.clear();
		volatileCaptureList.clear();
		// The selected study is dropped together with the volatile captures, so
		// getSelectedStudyUID returns null until it is set again.
		selectedStudyUID = null;
	}

	/**
	 * Dealing with incoming SavedViewResponseMessages.
	 * 
	 * All the information contained in the given <code>SavedViewResponseMessage</code> 
	 * is parsed and added to internally managed vector of {@link CaptureSet}s, possibly
	 * replacing some previous information for the same ticket.
	 * 
	 * @param message An incoming <code>SavedViewResponseMessage</code>
	 * @see #captureSets
	 * @see SavedViewResponseMessage
	 */
	public synchronized void addCapturesFromMessage(
			final SavedViewResponseMessage message) {
		if (message != null) {
			log.info("CaptureManager: addCaptures from SavedViewResponseMessage "
					+ message + " for studyDataIDs "
					+ message.studyDataIDs);

			// A response with no tickets still notifies listeners, so views are told this study
			// has no captures.
			if (message.ticket == null || message.ticket.length == 0) {
				log.info("CaptureManager: - but was emtpy.");
				// invokeLater runs the listeners on the Swing event thread after this synchronized
				// method has returned, so they do not run under this manager's lock.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						notifyListeners(message.studyDataIDs);
					}
				});
				return;
			}

			// Requires setViewer to have been called. The name is lower-cased once here, and the
			// comparison below ignores case anyway.
			String author = viewer.getAuthorName().toLowerCase();

			log
					.info("CaptureManager: - contains " + message.ticket.length
							+ " CaptureSets.");
			for (int i = 0; i < message.ticket.length; i++) {
				// -1 marks a slot without a capture set. It is also the default ticket of a
				// CaptureSetInformation, so such slots are skipped rather than stored.
				if (message.ticket[i] == -1) {
					continue;
				}

				CaptureSetInformation csi = new CaptureSetInformation();
				csi.captureSet = new CaptureSet();
				csi.ticket = message.ticket[i];
				csi.captureSet.setCreator(message.creatorsName[i]);
				csi.captureSet.setCreationTime(message.creationDate[i]);
				csi.captureSet.setCreationDate(message.creationTime[i]);
				csi.jiveStudyID = message.studyDataIDs;
				log.info("CaptureManager: #" + i + ": " + csi);
				log.info("CaptureManager: - from: "
						+ csi.captureSet.getCreator() + ", created "
						+ csi.captureSet.getCreationTime() + " / "
						+ csi.captureSet.getCreationDate());

				// A null creator leaves ownedByCurrentUser at its default of true.
				if (message.creatorsName[i] != null) {
					csi.ownedByCurrentUser = author
							.equalsIgnoreCase(message.creatorsName[i]);
				}

				// A failure in decoding, parsing or reference building is logged and drops only
				// this ticket; the remaining tickets are still processed. Insertion is the last
				// step, so a failed entry is never stored.
				try {
					byte[] bytes = StoreUtil.cf(message.xmlSavedView[i]);

					// Decodes the bytes with the platform default charset.
					String xml = new String(bytes);
					CaptureSetXmlReader.readInto(csi.captureSet, xml);
					// A received set sorts by the key stored with it, while a locally added set
					// sorts by its id.
					csi.sortOrder = csi.captureSet.getSortKey();
					log.info("CaptureManager: - preparsed.");
					// Runs before insertion so that a timestamp found in the first label overrides
					// the creator times set above.
					updateTimestamp(csi);
					populateStudyReferences(csi);
					insertCaptureSetInformation(csi);
				} catch (Exception e) {
					log.error(
							"There's a problem while parsing incoming captures! "
									+ e, e);
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					notifyListeners(message.studyDataIDs);
				}
			});
		}
	}



	/**
	 * Dealing with capture-related information retrieved from within the client. 
	 * 
	 * The given {@link CaptureSet} is added to internally managed vector of
	 * {@link CaptureSet}s, possibly replacing some previous information for the
	 * same ticket/<i>id</i>. An empty set removes the information for its id.
	 * 
	 * @param captureSet A <code>CaptureSet</code> (not belonging to an incoming <code>SavedViewResponseMessage</code>)
	 * @see #captureSets
	 * @see SavedViewResponseMessage
	 */
	public synchronized void addCaptureSet(final CaptureSet captureSet) {
		log.info("CaptureManager: addCaptureSet from internal, CaptureSet="
				+ captureSet);
		// An empty set is a deletion request for the entry with the same ticket. It is removed by
		// its index, so only that entry goes.
		if (captureSet.getCaptureCount() == 0) {
			for (int i = 0; i < captureSets.size(); i++) {
				CaptureSetInformation csi = captureSets.get(i);
				if (csi.ticket == captureSet.getId()) {
					captureSets.remove(i);
					return;
				}
			}
		}

		// An existing entry keeps its ticket, sortOrder, owner and jiveStudyID. Only the set is
		// swapped, and its references are rebuilt from the new set.
		for (int i = 0; i < captureSets.size(); i++) {
			CaptureSetInformation csi = captureSets.get(i);
			if (csi.ticket == captureSet.getId()) {
				csi.captureSet = captureSet;
				csi.studyReferences.clear();

				populateStudyReferences(csi);
				return;
			}
		}
		// An empty set with no stored entry is never inserted.
		if (captureSet.getCaptureCount() == 0) {
			return;
		}
		CaptureSetInformation csi = new CaptureSetInformation();
		csi.ownedByCurrentUser = true;
		csi.captureSet = captureSet;
		csi.ticket = captureSet.getId();
		// A local set sorts by its id, which is derived from the creation time in milliseconds, so
		// locally created sets sort in creation order.
		csi.sortOrder = captureSet.getId();
		csi.captureSet.setCreator(viewer.getAuthorName().toLowerCase());
		// Yields -1 when the current workspace has no study.
		csi.jiveStudyID = getJiveStudyIDForCurrentStudy();
		
		// In this class creationTime holds the 10-character yyyy-MM-dd text and creationDate the
		// 8-character HH:mm:ss text. updateTimestamp checks the same lengths.
		SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");
		SyncSimpleDateFormat timeFormat = SyncSimpleDateFormatCache.getInstance("HH:mm:ss");
		
		csi.captureSet.setCreationTime(dateFormat.format3(new Date()));
		csi.captureSet.setCreationDate(timeFormat.format3(new Date()));
		log.info("CaptureManager: - from: " + csi.captureSet.getCreator()
				+ ", created " + csi.captureSet.getCreationTime() + " / "
				+ csi.captureSet.getCreationDate());

		populateStudyReferences(csi);
		insertCaptureSetInformation(csi);
	}

	/**
	 * Obtaining the <code>CaptureSet</code>s of a given study, identfied by the
	 * <i>StudyInstanceUID</i> of any of the <code>CaptureSet</code>'s study references.
	 * 
	 * If <code>ownedOnly</code> is set to <code>true</code>, all returned captures 
	 * were created by the current user.
	 * 
	 * {@link #getCaptureSetsForCurrentStudy(boolean) This} method is more appropriate to be called
	 * when only the currently active study is affected.
	 * 
	 * @param studyInstanceUID To select captures for; <code>null</code> yields an empty result.
	 * @param ownedOnly Whether to only select captures created by the current user.
	 * @return A vector of copies of the {@link CaptureSet}s belonging to the study.
	 * @see CaptureSet
	 */
	public synchronized Vector<CaptureSet> getCaptureSetsForStudy(
			String studyInstanceUID, boolean ownedOnly) {
		// A null UID yields an empty vector, never null.
		Vector<CaptureSet> result = new Vector<CaptureSet>();
		if (studyInstanceUID == null) {
			return result;
		}
		
		for (int i = 0; i < captureSets.size(); i++) {
			CaptureSetInformation csi = captureSets.get(i);

			// These references are filled by populateStudyReferences, so a set whose captures
			// reference no study never matches.
			Vector references = csi.studyReferences;
			boolean studyInstanceMatched = false;

			for (ImageSnapshot is : (Vector<ImageSnapshot>) references) {
				if (studyInstanceUID.equals(is.studyInstanceUID)) {
					studyInstanceMatched = true;
					break;
				}
			}

			if (studyInstanceMatched) {
				if (ownedOnly) {
					if (csi.ownedByCurrentUser) {
						// A copy holds the same Capture objects as the stored set, so changes to a
						// capture still reach the managed set. Only the set's own fields are
						// detached.
						result.add(csi.captureSet.copy());
					}
				}
				else {
					result.add(csi.captureSet.copy());
				}
			}
		}
		return result;
	}

	/**
	 * Obtaining the <code>CaptureSet</code>s of the current study.
	 * 
	 * If <code>ownedOnly</code> is set to <code>true</code>, all returned captures 
	 * were created by the current user.
	 * 
	 * @param ownedOnly Whether to only select captures created by the current user.
	 * @return A vector of {@link CaptureSet}s belonging to the study, <code>null</code> if there is no current study.
	 * @see CaptureSet
	 */
	public synchronized Vector<CaptureSet> getCaptureSetsForCurrentStudy(
			boolean ownedOnly) {
		// Returns null, not an empty vector, when there is no main accessor or no study is loaded,
		// so callers must check.
		if (viewer.getMainAccessor() == null) {
			return null;
		}

		Study study = viewer.getMainAccessor().getCurrentWorkspace().getStudy();
		if (study != null) {
			return getCaptureSetsForStudy(study.getStudyInstanceUID(),ownedOnly);
		}
		else {
			return null;
		}
	}

	/**
	 * Obtaining the <code>CaptureSet</code>s of a given study, identfied by its
	 * jiveStudyID.
	 * 
	 * If <code>ownedOnly</code> is set to <code>true</code>, all returned captures 
	 * were created by the current user.
	 * 
	 * @param jiveStudyID The jiveStudyID to select captures for. 
	 * @param ownedOnly Whether to only select captures created by the current user.
	 * @return A vector of {@link CaptureSet}s belonging to the study.
	 * @see CaptureSet
	 * 
	 */
	public synchronized Vector<CaptureSet> getCaptureSetsForJiveStudy(
			long jiveStudyID, boolean ownedOnly) {
		Vector<CaptureSet> result = new Vector<CaptureSet>();
		for (int i = 0; i < captureSets.size(); i++) {
			CaptureSetInformation csi = captureSets.get(i);
			// Matches on the stored jiveStudyID only; study references are not consulted.
			if (jiveStudyID == csi.jiveStudyID) {
				if (ownedOnly) {
					if (csi.ownedByCurrentUser) {
						result.add(csi.captureSet.copy());
					}
				}
				else {
					result.add(csi.captureSet.copy());
				}
			}
		}
		return result;
	}

	/**
	 * Removes <code>CaptureSet</code>s which do neither belong to the current nor
	 * to the preserved jiveStudyID from memory.
	 * 
	 * This method is being triggered by {@link #setCurrentJiveStudyID(long) setting}
	 * the currently active jiveStudyID.
	 * 
	 */
	private void garbageCollectCaptures() {
		// Works on a clone and assigns it back at the end, so the stored vector is replaced in one
		// step. The caller, setCurrentJiveStudyID, holds the lock.
		Vector<CaptureSetInformation> csis = (Vector<CaptureSetInformation>) captureSets
				.clone();
		// A set whose ticket also appears among the current study's sets (matched by
		// StudyInstanceUID) survives even when its jiveStudyID is foreign.
		Vector<CaptureSet> currentStudy = getCaptureSetsForCurrentStudy(false);
		// Each pass removes one candidate, the last one found, and then rescans. The loop ends
		// when a scan finds nothing to remove, so n candidates take n+1 scans.
		while (!csis.isEmpty()) {
			CaptureSetInformation current = null;
			for (int i = 0; i < csis.size(); i++) {
				CaptureSetInformation other = csis.get(i);

				if (other.jiveStudyID != currentJiveStudyID) {
					if (other.jiveStudyID != preservedJiveStudyID) {
						boolean matched = false;
						if (currentStudy != null) {
							for (int j = 0; j < currentStudy.size(); j++) {
								if (currentStudy.get(j).getId() == other.ticket) {
									matched = true;
								}
							}
						}
						if (!matched) {
							current = other;
						}
					}
				}
			}
			if (current == null) {
				break;
			}

			csis.remove(current);
			log.info("CaptureManager.GC - remove " + current);
		}
		captureSets = csis;
	}

	/**
	 * Sets the jiveStudyID for which the related captures are relevant.
	 * 
	 * After setting the new jiveStudyID the {@link #garbageCollectCaptures()}
	 * method is invoked.
	 * 
	 * @param jiveStudyID The jiveStudyID for which the related captures are relevant.
	 */
	public synchronized void setCurrentJiveStudyID(long jiveStudyID) {
				// Garbage collection runs right after, using the new value together with
				// preservedJiveStudyID.
				currentJiveStudyID = jiveStudyID;
				garbageCollectCaptures();
	}

	/**
	 * Sets the preserved jiveStudyID that should not be affected by the 
	 * {@link #garbageCollectCaptures()} method.
	 * @param jiveStudyID The jiveStudyID whose captures are to be preserved.
	 * @see #garbageCollectCaptures()
	 */
	public synchronized void setPreservedJiveStudyID(long jiveStudyID) {
		// Nothing is collected here; the value takes effect on the next setCurrentJiveStudyID.
		preservedJiveStudyID = jiveStudyID;
		log.info("CaptureManager.setPreservedJiveStudyID for jiveStudyID "
				+ jiveStudyID);
	}


	/**
	 * Setting the patient ID of the patient, whose captures are to be preserved.
	 * @param patientID The patient ID related to the preserved captures.
	 */
	public synchronized void setPreservedViewerBeanPatientID(String patientID) {
		preservedPatientID = patientID;
		log.info("CaptureManager.setPreservedViewerBeanPatientID for patientID "
				+ patientID);
	}
	
	/** 
	 * Obtaining the preserved previously set patient ID.
	 * 
	 * @return The preserved patient ID.
	 */
	public String getPreservedViewerBeanPatientID() {
		return preservedPatientID;
	}

	/**
	 * Querying whether there are any captures for the current study.
	 * 
	 * This method may be used e.g. to enable/disable buttons related to different views.
	 * 
	 * @return <code>true</code> if any captures exist, <code>false</code> otherwise.
	 */
	public boolean hasCaptures() {
		// This local shadows the field. Only the current study's sets are counted, whatever their
		// owner.
		Vector<CaptureSet> captureSets = getCaptureSetsForCurrentStudy(false);
		if (captureSets != null && !captureSets.isEmpty())
			return true;
		return false;
	}

	/**
	 * Obtaining the proper jiveStudyID for a given <i>StudyInstanceUID</i>.
	 * 
	 * If a stored capture set references the <i>StudyInstanceUID</i>, its
	 * jiveStudyID is returned. Otherwise a negative value computed from the
	 * hashcode of the <i>StudyInstanceUID</i> is used as jiveStudyID.
	 * 
	 * @param studyInstanceUID The <i>StudyInstanceUID</i> to gain a jiveStudyID for.
	 * @return The items proper jiveStudyID, <code>-1</code> for a <code>null</code> UID.
	 */
	public long getJiveStudyIDForStudyUID(String studyInstanceUID) {
		if (studyInstanceUID == null) {
			return -1;
		}
		// The first stored set in sortOrder that references the UID decides the ID.
		for (int i = 0; i < captureSets.size(); i++) {
			CaptureSetInformation csi = captureSets.get(i);
			for (Iterator iterator = csi.studyReferences.iterator(); iterator.hasNext();) {
				ImageSnapshot is = (ImageSnapshot) iterator.next();
				if (studyInstanceUID.equals(is.studyInstanceUID)) {
					return csi.jiveStudyID;
				}
			}
		}
		// Keeps the low 28 bits, so the masked value lies in 0..268435455 and the result in
		// -268435455..0. For example, a hashCode of -1 gives -268435455. A UID whose low 28 hash
		// bits are zero yields 0, which is also the initial currentJiveStudyID.
		long hash = studyInstanceUID.hashCode() & 0xFFFFFFFL;
		long ret = -Math.abs(hash);
		return ret;
	}

	/**
	 * Obtaining the proper jiveStudyID associated with the current study.
	 * @return The proper jiveStudyID associated with the current study.
	 * @see #getJiveStudyIDForStudyUID(String)
	 */
	public long getJiveStudyIDForCurrentStudy() {
		Study study = viewer.getMainAccessor().getCurrentWorkspace().getStudy();
		if (study != null) {
			return getJiveStudyIDForStudyUID(study.getStudyInstanceUID());
		}
		else {
			return -1;
		}
	}

	/**
	 * Adds a volatile capture.
	 * 
	 * @param volatileCapture To be stored volatile capture.
	 * @param studyUID Referenced studyUID.
	 */
	public void setVolatileCapture(Capture volatileCapture, String studyUID) {
		log.info("CaptureManager:setVolatileCapture: " + volatileCapture + " for studyUID " + studyUID);
		// Replaces any capture stored earlier for this UID, but that earlier capture stays in
		// volatileCaptureList.
		volatileCapturesByStudy.put(studyUID, volatileCapture);
		// contains uses equals, so a capture shared by several UIDs is listed only once.
		if (!volatileCaptureList.contains(volatileCapture)) { // first time
			volatileCaptureList.add(volatileCapture);
		}
		// Evicts oldest first. discard returns false when the oldest entry is no longer mapped
		// from any UID, and that entry is then dropped from the list directly.
		while (volatileCaptureList.size() > MAX_VOLATILE_CAPTURES) {
			if (!discardVolatileCapture(volatileCaptureList.get(0))) {
				volatileCaptureList.remove(0);
			}
		}
	}

	/**
	 * Obtaining a stored volatile capture referring a given studyUID.
	 * 
	 * @param studyUID Referenced studyUID.
	 * @return The related volatile capture, <code>null</code> if none.
	 */
	public Capture getVolatileCapture(String studyUID) {
		return volatileCapturesByStudy.get(studyUID);
	}

	/**
	 * Removes a given volatile capture from memory.
	 * 
	 * @param studyUID Referenced studyUID.
	 */
	public void removeVolatileCapture(String studyUID) {
		// The capture leaves the list even if other UIDs still map to it.
		Capture removedCapture = volatileCapturesByStudy.remove(studyUID);
		if (removedCapture != null) {
			volatileCaptureList.remove(removedCapture);
		}
	}

	/**
	 * Removes a <code>Capture</code> from memory.
	 * 
	 * This method checks the related capture for <code>null</code> pointers,
	 * and removes it for all studies referencing the same capture.
	 * 
	 * @param capture Capture to be removed.
	 * @return <code>true</code> if the capture has been removed, <code>false</code> otherwise.
	 */
	public boolean discardVolatileCapture(Capture capture) {
		if (capture != null) {
			// containsValue uses equals, while the loop below removes only the mappings that hold
			// this very instance.
			if (volatileCapturesByStudy.containsValue(capture)) {
				for (Enumeration e = volatileCapturesByStudy.keys(); e.hasMoreElements();) {
					String studyUID = (String) e.nextElement();
					Capture cap = volatileCapturesByStudy.get(studyUID);
					if (cap != null) {
						if (cap == capture) {
							volatileCapturesByStudy.remove(studyUID);
						}
					}
				}
				volatileCaptureList.remove(capture);
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the current state of the <code>CaptureManager</code> by clearing
	 * the viewer's viewport selection.
	 */
	public void resetViewerCaptureState() {
		viewer.getViewportAccessor().clearSelection();
	}

	/**
	 * Checks whether a viewer is ready to apply itself a given <code>Capture</code>.
	 * 
	 * Checks the license; which is the only condition for 
	 * something to be ready or not. 
	 * 
	 * @return <code>true</code> if viewer is ready or set to be ready, <code>false</code> otherwise.
	 */
	public boolean isViewerReady() {
		boolean result;
		// The license check is the only condition; the enabled flag is not consulted.
		result = LicenseManager.getInstance().isProduct105FullWithOverride();
		return result;
	}

	/** 
	 * Checks whether capturing in principle is enabled.
	 * @return <code>true</code> if capturing is enabled, <code>false</code> otherwise.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Changing the enabled/disabled state of capturing.
	 * @param enabled The new state of capturing. 
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Sets whether notifications are suppressed.
	 * 
	 * @param notificationsSuppressed Whether to suppress notifications. 
	 */
	public void setNotificationsSuppressed(boolean notificationsSuppressed) {
		// The flag is only stored here; notifyListeners does not read it.
		this.notificationsSuppressed = notificationsSuppressed;
	}

	/**
	 * Queries whether notifications are suppressed.
	 * 
	 * Note that this does not influence {@link #notifyListeners(long)}.
	 * 
	 * @return <code>true</code> if such notifications are disabled, <code>false</code> otherwise.
	 */
	public boolean isNotificationsSuppressed() {
		return notificationsSuppressed;
	}

	/**
	 * (Re-)sets the current <i>StudyInstanceUID</i>.
	 * 
	 * @param selectedStudyUID to be set.
	 * @see #clearSelectedStudyUID()
	 */
	public void setSelectedStudyUID(String selectedStudyUID) {
		this.selectedStudyUID = selectedStudyUID;
	}
	
	/**
	 * Obtaining the current <i>StudyInstanceUID</i>.
	 * @return The current <i>StudyInstanceUID</i>.
	 * @see #setSelectedStudyUID(String)
	 */
	public String getSelectedStudyUID() {
		return selectedStudyUID;
	}
	
	/**
	 * Resets the current <i>StudyInstanceUID</i>.
	 * 
	 * @see #setSelectedStudyUID(String)
	 */
	public void clearSelectedStudyUID() {
		selectedStudyUID = null;
	}

	/**
	 * Building references to related studies for a given CaptureSetInformation;
	 * that is, its referenced CaptureSet.
	 * 
	 * This method builds the collection of <code>ImageSnapshot</code>s of the given
	 * CaptureSetInformation, holding the studyInstanceUID and origin server of
	 * each reference. Depending on <code>useOldReferences</code> the view state's
	 * study references or its references are used.
	 * 
	 * @param csi CaptureSetInformation to be processed
  * @see Capture#getViewState()
   * @see ImageSnapshot
	 */
	private void populateStudyReferences(CaptureSetInformation csi) {
		// Appends to csi.studyReferences without clearing it. csi.captureSet must already be set.
		for (int i = 0; i < csi.captureSet.getCaptureCount(); i++) {
			Capture capture = csi.captureSet.getCapture(i);

			Vector references = null;
			// useOldReferences is read once, when the class loads. Boolean.getBoolean is true only
			// when the property is the text "true", ignoring case.
			if (useOldReferences) {
				references = capture.getViewState().getStudyReferences();
			}
			else {
				references = capture.getViewState().getReferences();
			}

			for (int j = 0; j < references.size(); j++) {
				ImageSnapshot ref = (ImageSnapshot) references.get(j);
				// Only the UID and the origin server are copied into fresh snapshots; the second
				// constructor argument stays null.
				ImageSnapshot isnapshot = new ImageSnapshot(ref.studyInstanceUID,null);
				isnapshot.originJiveXServer = ref.originJiveXServer;
				csi.studyReferences.add(isnapshot);
			}
		}
	}

	/**
	 * Inserting a given <code>CaptureSetInformation</code> into the collection
	 * of <code>CaptureSetInformation</code>s; possibly replacing a previously
	 * stored one with the same ticket.
	 * 
	 * The collection of <code>CaptureSetInformation</code>s is finally sorted by
	 * the sortOrder property of CaptureSetInformations.
	 * 
	 * @param csi To be inserted CaptureSetInformations,
	 */
	private void insertCaptureSetInformation(CaptureSetInformation csi) {
		boolean replaced = false;
		for (int i = 0; i < captureSets.size(); i++) {
			CaptureSetInformation cachedCsi = captureSets.get(i);
			// Replacement keeps position i. remove(Object) matches by sortOrder through equals.
			if (cachedCsi.ticket == csi.ticket) {
				captureSets.remove(cachedCsi);
				captureSets.add(i, csi);
				replaced = true;
			}
		}
		if (!replaced) {
			captureSets.add(csi);
		}
		log.info("CaptureManager.addCaptureSetInformation() - add CaptureSet to collection: " + csi);
		// Collections.sort is stable, so entries with equal sortOrder keep their relative order.
		Collections.sort(captureSets);
	}

	/**
	 * Building a xml-styled representation of a given <code>CaptureSet</code>.
	 * 
	 * @param cs The <code>CaptureSet</code> to be represented.
	 * @return The <i>xml</i> describing the given <code>CaptureSet</code>.
	 * @see ViewStateXmlWriter#buildDocument(CaptureSet)
	 */
	public StringBuffer buildCaptureXml(CaptureSet cs) {
		return ViewStateXmlWriter.buildDocument(cs);
	}

	/**
	 * Adding a <code>CaptureListener</code> to the collection of listeners.
	 * 
	 * Checks for duplicates.
	 * 
	 * @param listener To be added listener.
 * @see CaptureListener#onStudyIDChanged(long)
	 */
	public void addCaptureListener(CaptureListener listener) {
		// Created lazily. clearListeners sets it back to null, and the next add recreates it.
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		if (!containsListener(listener)) {
			listenerList.add(CaptureListener.class, listener);
		}
	}

	/**
	 * Checks whether a given <code>CaptureListener</code> has been already added
	 * to the collection of <code>CaptureListener</code>s.
	 * 
	 * @param listener The listener to be tested.
	 * @return <code>true</code> if the listener exists within the collection, <code>false</code> otherwise.
	 */
	private boolean containsListener(CaptureListener listener) {
		boolean result = false;
		EventListener[] el = listenerList.getListeners(CaptureListener.class);
		for (int i = 0; i < el.length && !result; i++) {
			// Compares with equals, so a listener equal to a registered one is not added twice.
			result = el[i].equals(listener);
		}
		return result;
	}

	/**
	 * Removing a <code>CaptureListener</code> from the collection of internally memorized
	 * listeners.
	 * @param listener The listener to be removed.
	 */
	public void removeCaptureListener(CaptureListener listener) {
		if (listenerList != null) {
			listenerList.remove(CaptureListener.class, listener);
		}
	}

	/**
	 * Notifies all listeners that a specific (jive/)study-ID has changed.
	 * 
	 * @param jiveStudyID The jiveStudyID to be send to all involved listeners.
	 * @see CaptureListener#onStudyIDChanged(long)
	 */
	public void notifyListeners(long jiveStudyID) {
		if (listenerList == null) {
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		// The array holds class/listener pairs. Stepping by 2 from the end calls the most recently
		// added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CaptureListener.class) {
				((CaptureListener) listeners[i + 1])
						.onStudyIDChanged(jiveStudyID);
			}
		}
	}

	/**
	 * Wiring the {@link ModelAccessor} used to access the viewer.
	 * @param viewer the to-be wired <code>ModelAccessor</code>
	 */
	public void setViewer(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Updates a given CaptureSetInformation's timestamp.
	 * 
	 * The given CaptureSetInformation must contain one single <code>Capture</code>. 
	 * The first label of that capture's view state is expected to contain the
	 * timestamp after <code>" : "</code>, with date and time separated by
	 * <code>", "</code>. If both parts have the expected lengths, they replace
	 * the <code>CaptureSet</code>'s timestamps.
	 * 
	 * @param csi CaptureSetInformation with single Capture to be updated.
	 * @see CaptureSet#setCreationTime(String)
	 */
	private static void updateTimestamp(CaptureSetInformation csi) {
		if (csi != null) {
			if (csi.captureSet != null) {
				if (csi.captureSet.getCaptureCount() == 1) {
					log.info("CaptureManager.updateTimestamp() - start");
					// Only the first label is used. Example: with " : " at index 4 and ", " at
					// index 17, time is the 10 characters at 7 to 16, and date is everything from
					// index 19 on, which must be 8 characters.
					String[] labels = csi.captureSet.getCapture(0).getViewState().getLabels();
					String name = (labels != null && labels.length > 0) ? labels[0] : "";
					int idx1 = name.indexOf(" : ");
					int idx2 = name.indexOf(", ", idx1 + 3);
					if (idx1 != -1 && idx2 != -1) {
						String time = name.substring(idx1 + 3, idx2);
						String date = name.substring(idx2 + 2);
						// 10 and 8 are the lengths of the yyyy-MM-dd and HH:mm:ss texts that
						// addCaptureSet writes.
						if (time.length() == 10 && date.length() == 8) {
							csi.captureSet.setCreationTime(time);
							csi.captureSet.setCreationDate(date);
							log.info("CaptureManager.updateTimestamp() - end");
						}
						else {
							// suspicious format
							log.info("CaptureManager.updateTimestamp() - aborted, suspicious format " + time + " / " + date);
						}
					}
					else {
						// timestamp not found
						log.info("CaptureManager.updateTimestamp() - aborted, timestamp not found.");
					}
				}
			}
		}
	}

	/**
	 * Manually swapping the order of two existing CaptureSets.
	 * @param csID1 Id of the first CaptureSet.
	 * @param csID2 Id of the second CaptureSet.
	 */
	public synchronized void swapCaptureOrder(long csID1, long csID2) {
		CaptureSetInformation csi1 = null, csi2 = null;

		for (Iterator i = captureSets.iterator(); i.hasNext();) {
			CaptureSetInformation csi = (CaptureSetInformation) i.next();
			// Matches by set id, not ticket. If both ids are equal, csi1 and csi2 are the same
			// entry and the swap changes nothing.
			if (csi.captureSet.getId() == csID1) {
				csi1 = csi;
			}
			if (csi.captureSet.getId() == csID2) {
				csi2 = csi;
			}
		}

		if (csi1 != null && csi2 != null) {

			long tmp = csi1.sortOrder;
			csi1.sortOrder = csi2.sortOrder;
			csi2.sortOrder = tmp;

			// The swapped order is also written into each set's sort key, so the set agrees with
			// its entry.
			csi1.captureSet.setSortKey(csi1.sortOrder);
			csi2.captureSet.setSortKey(csi2.sortOrder);
			Collections.sort(captureSets);
		}
	}

	/**
   * Manually resets the order of an existing CaptureSet.
	 * @param csID Id of the CaptureSet to be reset.
	 */
	public synchronized void resetCaptureOrder(long csID) {
		for (Iterator i = captureSets.iterator(); i.hasNext();) {
			CaptureSetInformation csi = (CaptureSetInformation) i.next();
			if (csi.captureSet.getId() == csID) {
				// Restores the ticket as the order, which is the value a locally added set starts
				// with.
				csi.sortOrder = csi.ticket;
				csi.captureSet.setSortKey(csi.ticket);
				Collections.sort(captureSets);
				return;
			}
		}
	}

	/**
	 * Obtaining the <code>CaptureSet</code> containing a given <code>Capture</code>.
	 * @param c The <code>Capture</code> to be searched for.
	 * @return The embedding <code>CaptureSet</code> of the given <code>Capture</code>, <code>null</code> if none.
   * @see CaptureSet#containsCapture(Capture)
	 */
	public CaptureSet getCaptureSetForCapture(Capture c) {
		for (Iterator i = captureSets.iterator(); i.hasNext();) {
			CaptureSetInformation csi = (CaptureSetInformation) i.next();
			if (csi.captureSet.containsCapture(c)) {
				return csi.captureSet;
			}
		}
		return null;
	}

	
	/**
	 * Obtaining a <code>CaptureSet</code> by its id.
	 * @param id The given id to be searched for.
	 * @return The concerning <code>CaptureSet</code> if the given id exists, <code>null</code> otherwise.
	 */
	public synchronized CaptureSet getCaptureSetByID(long id) {
		for (Iterator i = captureSets.iterator(); i.hasNext();) {
			CaptureSetInformation csi = (CaptureSetInformation) i.next();
			if (csi.captureSet.getId() == id) {
				// Returns the stored set itself, not a copy as the getCaptureSetsFor methods do.
				return csi.captureSet;
			}
		}
		return null;
	}

	/**
	 * Clears the collection of <code>CaptureListener</code>s.
	 */
	public void clearListeners() {
		listenerList = null;
	}

  /**
   * Getting a specific undo Capture from memory.
   *
   * @param id ID to identify the temporary Capture with.
   * @return The temporary Capture, <code>null</code> if none.
   */
  public Capture getTemporaryCapture(String id)  {
    return this.temporaryCaptures.get(id);
  }

  /**
   * Storing a specific undo Capture into memory.
   *
   * @param id ID to identify the temporary Capture with.
   * @param capture Capture to be put into memory.
   */
  public void putTemporaryCapture(String id, Capture capture)  {
    temporaryCaptures.put(id, capture);
  }

  /**
   * Removing a previously stored temporary Capture from memory.
   *
   * @param id The ID to identify the temporary Capture with.
   */
  public void removeTemporaryCapture(String id) {
    temporaryCaptures.remove(id);
  }

  /**
	 * Obtaining the specified date format.
	 * 
	 * @return The specified date format.
	 */
	public String getDateFormat() {
		return this.dateFormat;
	}

	/**
	 * Setting the specified date format.
	 * 
	 * @param dateFormat The date format to be set.
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Obtaining the specified time format.
	 * 
	 * @return The specified time format.
	 */
	public String getTimeFormat() {
		return timeFormat;
	}

	/**
	 * Setting the specified time format.
	 * 
	 * @param timeFormat The time format to be set.
	 */
	public void setTimeFormat(String timeFormat) {

		this.timeFormat = timeFormat;
	}

	/**
	 * Adding an alias for name-information.
	 * @param alias The alias.
	 * @param value The value according to its alias.
	 */
	public void addNameAlias(String alias, String value) {
		// store aliases in lower-case only
		nameAliases.put(alias.toLowerCase(), value);
	}

	/**
	 * Obtaining the name according to a specified alias.
	 * @param value The alias to look for.
	 * @return The name for the alias or a lowercased version of <code>value</code>.
	 */
	public String getNameAlias(String value) {

		// Keys are stored lower-cased, so lookup ignores case, and an unknown name comes back
		// lower-cased. A null argument throws NullPointerException.
		String alias = nameAliases.get(value.toLowerCase());
		if (alias == null)
			return value.toLowerCase();
		return alias;

	}

  /**
	 * A wrapper class for <code>CaptureSet</code> to hold additional information.
	 * 
	 * The <code>CaptureSetInformation</code> class holds some additional values
	 * to handle a <code>CaptureSet</code>.
	 *
	 * @see CaptureSet
	 */
	static class CaptureSetInformation implements Comparable {

		private Vector<ImageSnapshot> studyReferences = new Vector<ImageSnapshot>();
		/**
		 * Only addCapturesFromMessage sets this to false, for sets whose creator differs from the
		 * current author.
		 */
		private boolean ownedByCurrentUser = true;
		/**
		 * -1 means no ticket; addCapturesFromMessage skips such slots.
		 */
		private long ticket = -1;
		private long sortOrder = -1;
		private long jiveStudyID = -1;

		private CaptureSet captureSet = null;

		/**
		 * Outputting the CaptureSetInformation.
		 * 
		 * @return Output string of the <code>CaptureSetInformation</code>.
		 */
		@Override
		public String toString() {
			int cnt = 0;
			if (captureSet != null) {
				cnt = captureSet.getCaptureCount();
			}
			return "CaptureSetInformation ID:" + ticket + "(" + sortOrder
					+ ") for jiveStudyID " + jiveStudyID + " with " + cnt
					+ " views.";
		}

		/**
		 * Comparing sortOrder values of different <code>CaptureSetInformations</code>.
		 * 
		 * @see Comparable#compareTo(Object)
		 * @return a negative integer, zero, or a positive integer as this <code>CaptureSetInformation</code>'s sortOrder 
		 * is less than, equal to, or greater than the given sortOrder value.
		 * @throws IllegalArgumentException if the specified object's type prevents it from being compared to this Object.
		 * @see #sortOrder
		 */
		@Override
		public int compareTo(Object arg1) {
			if (!(arg1 instanceof CaptureSetInformation)) {
				throw new IllegalArgumentException("CaptureSetInformation as argument required.");
			}
			CaptureSetInformation csi = (CaptureSetInformation) arg1;
			// Compares explicitly instead of subtracting, since the difference of two longs cast
			// to int could overflow and flip the sign.
			if (sortOrder > csi.sortOrder)
				return 1;
			if (sortOrder < csi.sortOrder)
				return -1;
			return 0;
		}

		/**
		 * Checking for equality of the sortOrder values of two <code>CaptureSetInformation</code>s.
		 * 
		 * @return true if the sortOrder of a given <code>CaptureSetInformation</code> is equal to its own one, false otherwise.
		 * @param arg1 <code>CaptureSetInformation</code> to be checked.
		 * @see Object#equals(Object)
		 * @see #sortOrder
		 */
		@Override
		public boolean equals(Object arg1) {
			if (!(arg1 instanceof CaptureSetInformation))
				return false;
			// Equality is by sortOrder only, so two entries with different tickets but the same
			// sortOrder are equal. Vector.remove(Object) on captureSets relies on this.
			return (compareTo(arg1) == 0);
		}

		/**
		 * Obtaining the hashcode of the wrapped <code>CaptureSet</code>.
		 * 
		 * @see Object#hashCode()
		 * @see #captureSet
		 */
		@Override
		public int hashCode() {
			// Delegates to the wrapped set, so captureSet must not be null when this is called.
			return captureSet.hashCode();
		}

	}


}
