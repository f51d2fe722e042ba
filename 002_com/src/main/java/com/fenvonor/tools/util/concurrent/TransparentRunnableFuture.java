package com.fenvonor.tools.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * <p>
 *   A {@link TransparentRunnableFuture} is a {@link java.util.concurrent.RunnableFuture},
 *   that when {@link #toString} is called, will call the Runnables or Callables toString method, rather than {@link FutureTask#toString()}.
 * </p>
 *
 * @param <T> The result type.
 */
public class TransparentRunnableFuture<T>
        extends FutureTask<T>
{
    private Callable<T> referenceCallable;

    private Runnable referenceRunnable;

    public TransparentRunnableFuture(Callable<T> callable)
    {
        // Only one of the two references is set per instance, so toString can tell which
        // constructor was used.
        super(callable);
        referenceCallable = callable;
    }

    public TransparentRunnableFuture(Runnable runnable, T result)
    {
        super(runnable, result);
        referenceRunnable = runnable;
    }

    /**
     * Prints as the wrapped task rather than as a FutureTask, e.g. when an executor or its queue
     * is printed.
     */
    @Override
    public String toString()
    {
        if (null != referenceCallable)
        {
            return referenceCallable.toString();
        }

        if (null != referenceRunnable)
        {
            return referenceRunnable.toString();
        }

        return super.toString();
    }
}
