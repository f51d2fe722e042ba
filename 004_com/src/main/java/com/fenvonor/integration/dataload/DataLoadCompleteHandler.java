/*
 * Receives the end of a data-load task and passes the loaded map to a ResultHandler only when the
 * task completed. Failed, incomplete, cancelled and any other results are just printed to standard
 * output. The handler has to be set through setResultHandler before the task finishes, or a
 * completed map is dropped.
 */
package com.fenvonor.integration.dataload;

import com.app.tasks.CompletionCallback;
import com.app.tasks.TaskResult;

import java.util.Map;

public class DataLoadCompleteHandler implements CompletionCallback {

    private ResultHandler<Map<String, Object>> resultHandler = null;

    @Override
    public void onFinished(Map<String, Object> map, TaskResult taskResult, String s) {
        switch( taskResult ) {
        case COMPLETE :
            if (this.resultHandler != null) {
                this.resultHandler.handle(map);
            }
            break;
        case FAILED:
            System.out.println("!!!!!!!!!!!!!!!!!! data load FAILED");
            break;
        case INCOMPLETE:
            System.out.println("!!!!!!!!!!!!!!!!!! data load INCOMPLETE");
            break;
        case CANCELLED:
            System.out.println("DataLoadedTaskCompleteHandler: data load CANCELLED");
            break;
        default:
            System.out.println("!!!!!!!!!!!!!!!!!! data load taskResult=" + taskResult);
        }
    }

    public void setResultHandler(ResultHandler<Map<String, Object>> resultHandler) {
        this.resultHandler = resultHandler;
    }
}
