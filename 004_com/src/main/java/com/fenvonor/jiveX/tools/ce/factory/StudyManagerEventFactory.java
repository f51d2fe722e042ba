/*
 * Builds ResultEvent objects that all belong to the StudyManager group and differ only in their
 * ResultEventType and payload. The payload is a result with its display models, a text, or nothing
 * for reset and save.
 */
package com.fenvonor.jiveX.tools.ce.factory;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.types.ResultEvent;
import com.fenvonor.jiveX.tools.result.displaymodel.ResultDisplayModel;

/**
 * Creates result events of the study manager group.
 */
public class StudyManagerEventFactory {

    /**
     * Private helper used only by createResultEventWithHandlers; it sets the RESULT type and the
     * result but no models.
     */
    private static ResultEvent createResultEvent(JiveXResult result) {
        ResultEvent event = new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.RESULT);
        event.setResult(result);
        return event;
    }

    public static ResultEvent createTextEvent(String text) {
        ResultEvent event = new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.TEXT);
        event.setText(text);
        return event;
    }

    /**
     * Starts from the plain result event and then attaches both display models.
     */
    public static ResultEvent createResultEventWithHandlers(JiveXResult result, ResultDisplayModel sourceModel, ResultDisplayModel sendingModel) {
        ResultEvent event = createResultEvent(result);
        event.setSourceModel(sourceModel);
        event.setSendingModel(sendingModel);
        return event;
    }

    /**
     * Reset and save events carry no payload, only their type.
     */
    public static ResultEvent createResetEvent() {
        return new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.RESET);
    }

    public static ResultEvent createSaveEvent() {
        return new ResultEvent(RVEventGroup.StudyManager, ResultEvent.ResultEventType.SAVE);
    }
}
