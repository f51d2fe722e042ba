/*
 * Tracks the result stored for each study and keeps registered display models of the same study in
 * step. The constructor subscribes a listener to StudyManager events. On each RESULT event, every
 * other registered model showing that study is told to changeModel with the sending model. execute
 * removes the subscription, after which no further events reach this manager.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.types.ResultEvent;
import com.fenvonor.jiveX.tools.result.displaymodel.ResultDisplayModel;
import com.fenvonor.tools.lang.Callback;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps results and its models synchronized.
 *
 */
public class ResultManager implements Callback
{
  //------------------------------------------------------------------------------------------------------------
  // Instance Variables, init
  //------------------------------------------------------------------------------------------------------------

  private final Map<String, JiveXResult> results;
  /**
   * Vector locks only per call. Iteration in synchronizeModels and the add/remove methods
   * therefore share the manager's own lock, so the list is not modified while the loop walks it.
   */
  private final List<ResultDisplayModel> displayModels = new Vector<ResultDisplayModel>();

  private NamedPropertyListener studyListener;

  /**
   * Creates the manager and registers it for result events of the study manager.
   */
  public ResultManager()
  {
    results = new Hashtable<String, JiveXResult>();
    
    studyListener = new NamedPropertyListener()
    {
      public void propertyChange(final PropertyChangeEvent pEvent)
      {
        // Other event classes in the group, and ResultEvent types other than RESULT, are ignored.
        if (pEvent instanceof ResultEvent)
        {
          final ResultEvent resultEvent = (ResultEvent) pEvent;
          switch (resultEvent.getType())
          {
            case RESULT:
              ResultManager.this.synchronizeModels(resultEvent);
              break;
            default:
              //allow future event types
          }
        }
      }

      @Override
      public String getName() { return "ResultManager"; }
    };
    
    EventRegistry.register(RVEventGroup.StudyManager, studyListener);
  }

  //------------------------------------------------------------------------------------------------------------
  // Implementation specific methods
  //------------------------------------------------------------------------------------------------------------

  private void synchronizeModels(ResultEvent pResultEvent)
  {
    final ResultDisplayModel sourceModel = pResultEvent.getSourceModel();
    final ResultDisplayModel sendingModel = pResultEvent.getSendingModel();
    
    // Events that carry no sending model cause no synchronization.
    if (sendingModel==null) return;
    
    synchronized (this) {
      for (final ResultDisplayModel displayModel : displayModels)
      {
        // Both models named by the event are skipped, as are pairs where either side has no
        // result. A match needs equal study UIDs: two viewers of study X receive changeModel,
        // while a viewer of study Y does not.
        if (displayModel != sendingModel && displayModel != sourceModel)
        {
        	if (displayModel.getResultModel()==null) continue;
        	if (sendingModel.getResultModel()==null) continue;
        	
          	if (displayModel.getResultModel().getStudyInstanceUID().equals(sendingModel.getResultModel().getStudyInstanceUID()))
          		displayModel.changeModel(sendingModel);
          
        }
      }
    }
  }
  
  public void putResult(final String studyInstanceUID, final JiveXResult result)
  {
    // Hashtable rejects null keys and values, so such calls are dropped silently. A second result
    // for the same UID replaces the first.
    if (result != null && studyInstanceUID != null)
    {
     results.put(studyInstanceUID, result);
    }
  }

  public JiveXResult getResult(final String studyInstanceUID)
  {
	  // Guards Hashtable.get, which throws on a null key; unknown UIDs also return null.
	  if (studyInstanceUID != null)
	  {
		  return results.get(studyInstanceUID);
	  }
	  
	  return null;
  }
  
  public synchronized void addDisplayModel(final ResultDisplayModel displayModel)
  {
    displayModels.add(displayModel);
  }

  public synchronized void removeDisplayModel(ResultDisplayModel displayModel)
  {
    displayModels.remove(displayModel);
  }

  @Override
  public void execute()
  {
    EventRegistry.unregister(RVEventGroup.StudyManager, studyListener);
  }
}
