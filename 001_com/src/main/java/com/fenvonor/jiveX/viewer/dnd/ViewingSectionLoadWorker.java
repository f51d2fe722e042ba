/*
 * A SwingWorker that waits in the background until every requested series UID is found in the
 * image list's flavor cache, the registration browser or the image list's data model, then shows
 * the first series found in the flavor cache in a viewing section. Listeners on image-list events
 * and on the registration browser update a per-UID flag map and signal a lock condition that wakes
 * the waiting loop. While it waits, a loading annotation is applied to the section's viewports and
 * the viewer context is set inactive. done() or a cancel sets the viewer context active again and
 * unregisters the listeners. Static state tracks every constructed worker for cancelAll and keeps
 * per-patient-name series counts for preferStoredIndex.
 */
package com.fenvonor.jiveX.viewer.dnd;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ViewingSectionAction;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingWorker;

public class ViewingSectionLoadWorker extends SwingWorker<Boolean, Void>
{
   /** The Constant LOGGER for ViewingSectionLoadWorker. */
   private static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.dnd");

   /**
    * Maps a study's patient name to the number of series that study had when storeSeriesIndexes
    * ran. It is shared by all workers and read by done() only when preferStoredIndex is set. A
    * name that is missing falls back to index 0.
    */
   private static Map<String, Integer> seriesIndexMap = new HashMap<>();

   /**
    * Each constructed worker is added here and stays until cancelAll clears the list. done() does
    * not remove it.
    */
   private static List<ViewingSectionLoadWorker> activeWorkers = new ArrayList<ViewingSectionLoadWorker>();

   /**
    * Holds one loaded flag per series UID. Listener callbacks write it while the background thread
    * reads it, hence the concurrent map. A null UID or value would make put throw.
    */
   private Map<String, Boolean> seriesLoaded;

   /**
    * The lock and condition serve only the signal/await handshake. The flags themselves live in
    * the concurrent map.
    */
   final Lock lock = new ReentrantLock();

   final Condition seriesLoadedCondition = lock.newCondition();

   private ImageListListener imageListListener;

   private SeriesLoadListener seriesListener;

   private DicomDataModel seriesModel;

   private ImageList viewingSection;

   private ModelAccessor loadingIndicator;

   private String[] seriesUids;

   private ViewingSectionModel viewingSectionPanel;

   private boolean preferStoredIndex;



   /**
    * END_OF_SERIES recomputes the flag through isSeriesLoaded, and PS_ADDED marks the UID loaded
    * outright. Either way the event's UID is recorded even if it is not one of seriesUids, and any
    * false entry keeps doInBackground waiting. Every ImageListEvent, of any type, wakes the
    * waiter.
    */
   class ImageListListener implements NamedPropertyListener
   {
      @Override
      public void propertyChange(PropertyChangeEvent imageListEvent)
      {
         if (imageListEvent instanceof ImageListEvent)
         {
            if (ImageListEvent.ImageListEventType.END_OF_SERIES.equals(((ImageListEvent) imageListEvent).getType()))
            {
               LOGGER.debug("End Of Series: " + ((ImageListEvent) imageListEvent).getSeriesUid());
               seriesLoaded.put(((ImageListEvent) imageListEvent).getSeriesUid(), isSeriesLoaded(((ImageListEvent) imageListEvent).getSeriesUid()));
            }
            else if (ImageListEvent.ImageListEventType.PS_ADDED.equals(((ImageListEvent) imageListEvent).getType()))
            {
               LOGGER.debug("PS added: " + ((ImageListEvent) imageListEvent).getSeriesUid());
               seriesLoaded.put(((ImageListEvent) imageListEvent).getSeriesUid(), true);
            }
            signalSeriesLoaded();
         }

      }

      @Override
      public String getName()
      {
         return getClass().getSimpleName();
      }
   }

   /**
    * Any change in the registration browser recomputes the flags of all requested UIDs before it
    * wakes the waiter.
    */
   class SeriesLoadListener implements PropertyChangeListener
   {

      @Override
      public void propertyChange(PropertyChangeEvent event)
      {
         for (int j = 0; j < seriesUids.length; j++)
         {
            seriesLoaded.put(seriesUids[j], isSeriesLoaded(seriesUids[j]));
         }
         signalSeriesLoaded();
      }

   };

   /**
    * Instantiates a new series load worker.
    */
   public ViewingSectionLoadWorker(ViewingSectionModel viewingSectionPanel, MainAccessor modelAccessor, String[] seriesUids, boolean preferStoredIndex)
   {
      super();
      this.viewingSectionPanel = viewingSectionPanel;
      this.preferStoredIndex = preferStoredIndex;
      this.seriesUids = seriesUids;
      // Registering the listeners in the constructor means updates are captured even before
      // execute() runs. A worker is only unregistered by done() or by cancelLoading.
      loadingIndicator = modelAccessor.getViewerContext();
      seriesModel = modelAccessor.getImageList().getFlavorCache();
      viewingSection = modelAccessor.getImageList();
      seriesLoaded = new ConcurrentHashMap<String, Boolean>();
      activeWorkers.add(this);
      imageListListener = new ImageListListener();
      EventRegistry.register(RVEventGroup.VB_ImageList, imageListListener);
      seriesListener = new SeriesLoadListener();
      getRegistrationBrowser().addChangeListener(seriesListener);
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.SwingWorker#doInBackground()
    */
   @Override
   protected Boolean doInBackground() throws Exception
   {

      try
      {
         for (int i = 0; i < seriesUids.length; i++)
         {

            // putIfAbsent keeps a flag that a listener already set after construction instead of
            // overwriting it.
            seriesLoaded.putIfAbsent(seriesUids[i], isSeriesLoaded(seriesUids[i]));

         }
      }
      catch (Exception e)
      {
         // passThrough returns the exception unchanged, so it is rethrown and SwingWorker reports
         // it through get() as an ExecutionException.
         throw passThrough(e);
      }

      // With a null panel no annotation is applied, and done() later displays nothing.
      if (viewingSectionPanel != null)
      {
         String message = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV).getText("MESSAGE_LOADING_IMAGES");
         CenterAnnotation centerAnnotation = new CenterAnnotation(message, false, true);
         for (ImageViewportModel vpm : viewingSectionPanel.getViewportModels())
         {
            vpm.getViewportRendering().applyStyle(centerAnnotation);
         }
      }

      // Inactive only while waiting. done() and cancelLoading set it back to active.
      loadingIndicator.setActive(false);

      // The loop exits once no flag is false, and at once if seriesUids is empty. For example,
      // with UIDs A=true and B=false it waits. A PS_ADDED event for B sets B=true and signals, and
      // the next check exits the loop.
      while (seriesLoaded.containsValue(false))
      {
         for (Map.Entry<String, Boolean> entry : seriesLoaded.entrySet())
         {
            LOGGER.debug("Examination D&D: wait for series: " + entry.getKey() + ": is loaded = " + entry.getValue());
         }

         lock.lock();
         try
         {
            // The check above runs outside the lock, so a signal can arrive before await starts.
            // The five-second timeout bounds how long such a missed signal delays the re-check.
            // cancel(true) interrupts this await with InterruptedException, which ends
            // doInBackground.
            boolean ret = seriesLoadedCondition.await(5, TimeUnit.SECONDS);
            try
            {
               if (!ret)
               {
                  LOGGER.debug("CheckSeriesLoaded lock elapsed time");
               }
            }

            catch (Exception e)
            {
               throw passThrough(e);
            }

         }
         finally
         {
            lock.unlock();
         }
      }

      return true;
   }

   /**
    * Checks the three sources in order and stops at the first one that has the UID.
    */
   boolean isSeriesLoaded(String seriesUid)
   {
      return seriesModel.hasSeries(seriesUid) || getRegistrationBrowser().hasSeries(seriesUid) || viewingSection.getDicomDataModel().hasSeries(seriesUid);
   }

   RegistrationBrowser getRegistrationBrowser()
   {
      return RegistrationBrowser.getInstance();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.SwingWorker#done()
    */
   @Override
   protected void done()
   {

      // SwingWorker runs done() on the event dispatch thread after doInBackground ends. It also
      // runs after a cancel, in which case this path executes as well.
      loadingIndicator.setActive(true);

      if (viewingSectionPanel != null)
      {

         Series seriesModelSeries = findLoadedSeries();
         // When preferring stored indexes, the found series is replaced by the series at the
         // stored position of the same study. For example, a patient name stored with 3 picks
         // study.getOrderedSeries(3).
         if (preferStoredIndex && seriesModelSeries != null)
         {
            Study study = seriesModelSeries.getStudy();
            seriesModelSeries = study.getOrderedSeries(seriesIndexMap.getOrDefault(study.getPatientsName(), 0));
         }

         // If no requested UID is in the flavor cache, nothing is displayed, but the listeners are
         // still unregistered.
         if (seriesModelSeries != null)
         {
            new ViewingSectionAction("", seriesModelSeries, viewingSectionPanel).actionPerformed(null);
         }

      }

      unregisterListeners();
   }

	/**
	 * Returns the first UID, in array order, that the flavor cache holds, or null. The other two
	 * sources used by isSeriesLoaded are not consulted here.
	 */
	Series findLoadedSeries()
	{
		Series seriesModelSeries = null;
		for (String seriesUid : seriesUids)
		{
			seriesModelSeries = seriesModel.getSeries(seriesUid);
			if (seriesModelSeries != null)
			{
				break;
			}
		}
		return seriesModelSeries;
	}

   /**
    * Records the current series count of each study in the flavor cache, keyed by patient name.
    * Two studies with the same name leave the later study's count. This must run before done() of
    * a worker with preferStoredIndex for its index to apply.
    */
   public static void storeSeriesIndexes(MainAccessor modelAccessor)
   {
      FlavorCache imageList = modelAccessor.getImageList().getFlavorCache();
      for (int i = 0; i < imageList.getNumberOfStudies(); i++)
      {
         Study study = imageList.getStudy(i);
         seriesIndexMap.put(study.getPatientsName(), study.getNumberOfSeries());
      }
   }

   /**
    * Clearing the flags first makes the wait loop's containsValue(false) false. cancel(true) then
    * interrupts any pending await.
    */
   private void cancelLoading()
   {
      LOGGER.debug("Cancel: ViewingSectionLoadWorker: " + (viewingSectionPanel != null ? viewingSectionPanel.getViewingSectionIndex() : "null"));
      loadingIndicator.setActive(true);
      seriesLoaded.clear();
      unregisterListeners();
      cancel(true);
   }

   void unregisterListeners()
   {
      EventRegistry.unregister(RVEventGroup.VB_ImageList, imageListListener);
      getRegistrationBrowser().removeChangeListener(seriesListener);
   }

   /**
    * Condition.signalAll requires the lock to be held, which is why it is taken here.
    */
   void signalSeriesLoaded()
   {
      lock.lock();
      try
      {
         seriesLoadedCondition.signalAll();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Cancels every worker constructed since the last call, including finished ones, then drops the
    * stored indexes and the worker list.
    */
   public static void cancelAll()
   {
      for (ViewingSectionLoadWorker worker : activeWorkers)
      {
         worker.cancelLoading();
      }
      seriesIndexMap.clear();
      activeWorkers.clear();
   }

   /**
    * Returns the live shared map, not a copy.
    */
   static Map<String, Integer> getSeriesIndexMap()
   {
      return seriesIndexMap;
   }

   private static Exception passThrough(Exception exception) {
      return exception;
    }

}
