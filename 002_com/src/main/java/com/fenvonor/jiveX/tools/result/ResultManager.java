/*
 * Keeps the result displays of a study in step. The constructor registers a listener in the
 * StudyManager event group. When a RESULT event arrives, the sending model's state is pushed to
 * every other registered model whose result has the same study instance UID. The model that sent
 * the event and its source are skipped. A separate map caches results by study UID and plays no
 * part in this. clear unregisters the listener.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.events.RVEventResult;
import com.fenvonor.jiveX.tools.result.view.ResultDisplayModel;
import com.fenvonor.tools.lang.ClearInterface;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Helper class to synchronize the resources between result components.
 * <p>
 * Registers it selves at {@link com.fenvonor.jiveX.tools.event.RVEventManagerAccess RVEventManagerAccess} to be informed
 * about changes on the JiveXResult object.
 * Whenn a change is published, the ResultManager is updating all other ResultDisplays showing the same study.
 */
public class ResultManager implements ClearInterface
{
	
    /**
     * Hashtable rejects null keys and values, which is why putJiveXResult filters them out.
     */
    private final Map<String, JiveXResult> resultMap;
    /**
     * Additions, removals and the iteration in updateModels all hold this object's monitor, so the
     * list cannot change during an update pass.
     */
    private final List<ResultDisplayModel> resultDisplayModelList = new Vector<ResultDisplayModel>();
    private RVEventListener rvEventListener;

    public ResultManager()
    {
        super();
        resultMap = new Hashtable<String, JiveXResult>();
        rvEventListener = new RVEventListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Only RVEventResult events of type RESULT trigger updates; other events and types
                // are ignored.
                if(evt instanceof RVEventResult)
                {
                    RVEventResult result = (RVEventResult) evt;
                    RVEventResult.RVEventResultType type = result.getType();
                    switch (type)
                    {
                        case RESULT:
                            updateModels(result);
                            break;

                    }
                }
            }

            @Override
            public String getName()
            {
                return "ResultManager";

            }
        };
        // The listener stays registered until clear is called.
        RVEventManagerAccess.addListener(RVEventGroup.StudyManager, rvEventListener);
    }

    private void updateModels(RVEventResult changedResult)
    {
        ResultDisplayModel sourceResultModel = changedResult.getSourceResultDisplayModel();
        ResultDisplayModel newResultModel = changedResult.getSendingResultDisplayModel();
        // Events that carry no sending model cause no updates.
        if(newResultModel == null)
        {
            return;
        }
        synchronized (this)
        {
            for (ResultDisplayModel nextResultDisplayModel : resultDisplayModelList)
            {
                // Reference comparison skips the models that produced the change, so they are not
                // updated with their own state.
                if((nextResultDisplayModel != newResultModel) && (nextResultDisplayModel != sourceResultModel))
                {
                    // Models without a result, or a sender without one, are skipped because there
                    // is no study UID to match.
                    if((nextResultDisplayModel.getResult() != null) && (newResultModel.getResult() != null))
                    {
                        if(nextResultDisplayModel.getResult().getStudyInstanceUID().equals(newResultModel.getResult().getStudyInstanceUID()))
                        {
                            // This is the same study instance uid
                            nextResultDisplayModel.update(newResultModel);
                        }
                    }
                }
            }
        }
    }

    public void putJiveXResult(String studyInstanceUID, JiveXResult result)
    {
        // Null keys or results are ignored silently instead of reaching the Hashtable.
        if((result != null) && (studyInstanceUID != null))
        {
            resultMap.put(studyInstanceUID, result);
        }
    }

    public JiveXResult getJiveXResult(String studyInstanceUID)
    {
        // Returns null both for a null UID and for a UID with no stored result.
        if(studyInstanceUID != null)
        {
            JiveXResult result = resultMap.get(studyInstanceUID);
            return result;
        }
        return null;
    }

    public synchronized void addResultDisplayModel(ResultDisplayModel resultDisplayModel)
    {
        resultDisplayModelList.add(resultDisplayModel);
    }

    public synchronized void removeResultDisplayModel(ResultDisplayModel resultDisplayModel)
    {
        resultDisplayModelList.remove(resultDisplayModel);
    }

    @Override
    public void clear()
    {
        // Only the listener is removed; the cached results and registered models stay in place.
        RVEventManagerAccess.removeListener(RVEventGroup.StudyManager, rvEventListener);
        
    }

}
