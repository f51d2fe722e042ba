package com.fenvonor.jiveX.tools.ad.dispatch;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Class that asynchronously dispatches RV events through a group of
 * Executors, each of which handles one group.
 */
public class ExecutorEventDispatcher extends AbstractEventDispatcher {

    /**
     * One single-thread executor per group keeps each group's events in submission order, while
     * different groups run in parallel.
     */
    private final Map<RVEventGroup, ExecutorService> executors
            = new ConcurrentHashMap<>();

    public ExecutorEventDispatcher() {
        for(RVEventGroup group : RVEventGroup.values()) {
            executors.put(group, Executors.newSingleThreadExecutor());
        }
    }

    @Override
    protected void enqueue(DispatchTask task) {
        ExecutorService executor = executors.get(task.getGroup());
        if(executor == null) {
            // Dispatcher has been cleared; the event is dropped like pending ones.
            return;
        }
        try {
            executor.execute(task);
        } catch(RejectedExecutionException e) {
            // Executor was shut down by clear(); the event is dropped like pending ones.
        }
    }

    @Override
    public void clear() {
        for(ExecutorService executor : executors.values()) {
            // shutdownNow interrupts running tasks and discards queued ones, so pending events are
            // not delivered.
            executor.shutdownNow();
        }
        executors.clear();
        super.clear();
    }

    protected Map<RVEventGroup, ExecutorService> getExecutors() {
        return executors;
    }
}
