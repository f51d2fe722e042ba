/*
 * Keeps lists of data changes per study UID and applies them to DICOM objects as those objects
 * arrive. The constructor registers a listener with the StudyManager event group. That listener
 * sends each DATA_CHANGE event to process on the default instance and reports success or failure
 * through the event's return value. cacheChanges stores a list and records the study's position in
 * studyOrder, so the oldest study is dropped once maxSize is reached. Every read or write of both
 * collections is guarded by the changesByStudy monitor, except toString. release unregisters the
 * listener and empties the cache, so the next getInstance call builds a fresh one.
 */
package com.fenvonor.jiveX.viewer.clientutil;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.util.DicomObjectHandler;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.dicomchange.DicomChangeReader;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorKind;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorDialogHandler;
import com.fenvonor.jiveX.viewer.model.imagelist.DicomObjectEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Vector;

public class ClientDataChangeCache implements DicomObjectHandler
{
	private static final Logger logger = LoggerFactory.getInstance("JiveClientDataChangeUtil");

	private static ClientDataChangeCache instance;

	/**
	 * Keyed by study instance UID; while the lock is held, each key here also appears exactly once
	 * in studyOrder.
	 */
	private Hashtable<String, Vector<JiveDataChange>> changesByStudy;
	/**
	 * Oldest study first: index 0 is the next to be evicted, and a re-cached study moves to the
	 * end.
	 */
	private Vector<String> studyOrder;
	private int maxSize;

	private NamedPropertyListener listener;

	private ClientDataChangeCache(int maxSize)
	{
		// These are only initial capacities; the limit itself is enforced by evictOldest and
		// setMaxSize.
		changesByStudy = new Hashtable<String, Vector<JiveDataChange>>(maxSize);
		studyOrder = new Vector<String>(maxSize);
		this.maxSize = maxSize;

		listener = new NamedPropertyListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (evt instanceof DicomObjectEvent)
				{
					DicomObjectEvent dicomEvent = (DicomObjectEvent) evt;

					switch (dicomEvent.getType())
					{
						case DATA_CHANGE:
							/*
							 * the return value indicates whether the modification
							 * (here for DATA_CHANGE) was successful or not.
							 */
							try
							{
								// This goes through getDefaultInstance, which returns the existing
								// instance; the size 32 it passes only matters when no instance
								// exists yet.
								ClientDataChangeCache.getDefaultInstance().process(dicomEvent.getDicomObject());
								dicomEvent.setReturnValue(true);
							}
							catch (Exception e)
							{
								// Any exception counts as a failed change. LessMemoryException
								// also opens the out-of-memory dialog.
								dicomEvent.setReturnValue(false);
								if (e instanceof LessMemoryException)
								{
									ErrorDialogHandler.getInstance().handleErrorType(ErrorKind.OUT_OF_MEMORY_ERROR);
								}
								if (logger.debugIsEnabled())
								{
									logger.debug("Error loading VisusNoPixelImage.", e);
								}
							}
							break;
						default:
							break;
					}
				}
			}

			@Override
			public String getName()
			{
				return "JiveClientDataChangeUtil";
			}
		};

		EventRegistry.register(RVEventGroup.StudyManager, listener);
	}

	/**
	 * maxSize is used only when the first instance is built; later calls return the existing
	 * instance unchanged, whatever size they pass.
	 */
	public static ClientDataChangeCache getInstance(int maxSize)
	{
		if (instance == null)
		{
			instance = new ClientDataChangeCache(maxSize);
		}

		return instance;
	}

	/**
	 * Shrinking drops the oldest studies until the count fits: with five studies and a new maximum
	 * of 3, the two oldest go. Growing only raises the limit.
	 */
	public void setMaxSize(int maxSize)
	{
		if (maxSize != this.maxSize)
		{
			synchronized (changesByStudy)
			{
				int oldMaxSize = this.maxSize;
				this.maxSize = maxSize;
				if (maxSize < oldMaxSize)
				{
					while (!studyOrder.isEmpty() && studyOrder.size() > maxSize)
					{
						changesByStudy.remove(studyOrder.remove(0));
					}
				}

				if (logger.debugIsEnabled())
					logger.debug("Updated cache size to " + this.maxSize);
			}
		}
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * The caller must hold the changesByStudy lock. Using >= makes room for one more entry: with
	 * maxSize 32 and 32 studies, one is removed. With maxSize 0 the list empties, and the entry
	 * added afterwards still leaves one study cached.
	 */
	private void evictOldest()
	{
		while (!studyOrder.isEmpty() && studyOrder.size() >= maxSize)
		{
			Object removed = studyOrder.remove(0);
			changesByStudy.remove(removed);

			if (logger.debugIsEnabled())
				logger.debug("Removed cache entry for study: " + removed + ". Current cache size: " + changesByStudy.size()
								+ "/" + maxSize);
		}
	}

	public static ClientDataChangeCache getDefaultInstance()
	{
		return getInstance(32);
	}

	public void cacheChanges(String studyInstanceUID, Vector<JiveDataChange> changes)
	{
		synchronized (changesByStudy)
		{
			// Vector.remove returns true when the UID was present. Removing it first moves the
			// study to the most recent position and keeps an update from triggering an eviction.
			boolean isNewEntry = !studyOrder.remove(studyInstanceUID);

			evictOldest();

			studyOrder.add(studyInstanceUID);
			changesByStudy.put(studyInstanceUID, changes);

			if (logger.debugIsEnabled())
			{
				if (isNewEntry)
				{
					logger.debug("Added new cache entry for study: " + studyInstanceUID + ". Current cache size: " + changesByStudy.size()
									+ "/" + maxSize);
				}
				else
				{
					logger.debug("Updated existing cache entry for study: " + studyInstanceUID + ". Current cache size: " + changesByStudy.size()
									+ ". Current cache size: " + changesByStudy.size() + "/" + maxSize);
				}
			}
		}
	}

	public void clear()
	{
		synchronized (changesByStudy)
		{
			changesByStudy.clear();
			studyOrder.clear();
		}

		if (logger.debugIsEnabled())
			logger.debug("Reset client-side JiveDataChange cache.");
	}

	public static void release()
	{
		if (instance != null)
		{
			ClientDataChangeCache clientDataChangeCache = instance;
			instance = null;

			EventRegistry.unregister(RVEventGroup.StudyManager, clientDataChangeCache.listener);

			clientDataChangeCache.clear();
		}
	}

	@Override
	public void process(DicomObject object) throws CommonDicomException, NoValidDicomObjectException,
					UnsupportedTransferSyntaxException, UnsupportedDicomObjectException
	{
		// When client data changes are disabled, the object is left untouched.
		if (!ViewerConstants.ALLOW_CLIENT_DATA_CHANGE)
			return;

		String studyInstanceUID = object.getStudyModule().getStudyInstanceUID();
		String seriesInstanceUID = object.getSeriesModule().getSeriesInstanceUID();
		String sopInstanceUID = object.getSOPCommonModule().getSOPInstanceUID();

		Vector<JiveDataChange> changes = null;

		// The lock covers only the lookup; the list is iterated afterwards without holding it.
		synchronized (changesByStudy)
		{
			changes = changesByStudy.get(studyInstanceUID);
		}

		if (changes == null || changes.size() == 0)
		{
			if (logger.debugIsEnabled())
			{
				logger.debug("No changes found for image " + sopInstanceUID);
			}

			return;
		}

		if (logger.debugIsEnabled())
		{
			logger.debug("Found " + changes.size() + " changes " + "for received image " + sopInstanceUID);
		}

		// This is the ID of the last change already recorded in the object, or null if none is
		// recorded.
		JiveDataID jiveDataChangeID = DicomChangeReader.readChangeInfo(object).getJiveDataChangeID();
		
		if (logger.debugIsEnabled() && jiveDataChangeID != null)
		{
			logger.debug("Last already applied change found in image " + sopInstanceUID + ": " + jiveDataChangeID);
		}

		for (int i = 0; i < changes.size(); i++)
		{
			JiveDataChange dataChange = changes.get(i);

			// Changes whose ID is at or below the applied ID are skipped: with applied ID 7 and
			// changes 5, 7 and 9, only 9 goes on. A null series or SOP UID on a change matches any
			// image in the study.
			if (jiveDataChangeID != null && jiveDataChangeID.longValue() >= dataChange.getJiveDataID().longValue())
			{
				if (logger.debugIsEnabled())
					logger.debug("Skipping change # " + (i + 1) + " for image " + sopInstanceUID
									+ ": Already applied to this image.");

				continue;
			}
			else if (dataChange.getSeriesInstanceUID() != null &&
							!seriesInstanceUID.equals(dataChange.getSeriesInstanceUID()))
			{
				if (logger.debugIsEnabled())
					logger.debug("Skipping change # " + (i + 1) + " for image " + sopInstanceUID + ": SeriesUID does not match.");

				continue;
			}
			else if (dataChange.getSopInstanceUID() != null &&
							!sopInstanceUID.equals(dataChange.getSopInstanceUID()))
			{
				if (logger.debugIsEnabled())
					logger.debug("Skipping change # " + (i + 1) + " for image " + sopInstanceUID
									+ ": SOPInstanceUID does not match.");

				continue;
			}
			else
			{
				if (logger.debugIsEnabled())
					logger.debug("Processing change #" + (i + 1) + " for image " + sopInstanceUID + "...");

				// Writes the change's elements into the received object in place.
				DicomChangeReader.buildChangeElements(object, dataChange);
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(256);
		sb.append("JiveClientDataChangeUtil [currentCacheSize=");
		sb.append(changesByStudy.size());
		sb.append(", maximumCacheSize=");
		sb.append(maxSize);
		sb.append("]");
		return sb.toString();
	}
}
