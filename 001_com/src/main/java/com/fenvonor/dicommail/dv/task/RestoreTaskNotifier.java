/*
 * Tracks a restore batch and shows taskbar progress only when more than two messages are involved.
 * onProgress sets the total to the number already finished plus the newly reported remainder.
 * onSuccess, onFailure and onCancel each count an outcome and then check whether the batch has
 * finished; finishing zeroes the counters and hides the item. A fair one-permit semaphore
 * serialises onProgress, onStart and the completion check, so the total, the shown flag and the
 * taskbar item change together.
 */
package com.fenvonor.dicommail.dv.task;

import com.fenvonor.dicommail.processing.listener.SendCallback;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class RestoreTaskNotifier extends TaskNotifier implements DicomMailResourceKeys, SendCallback
{
  private final String restoreTaskTitle;

  private final String handleTitle;

  private final Semaphore lock;

  private final AtomicInteger loadedCount;

  private final AtomicInteger skippedCount;

  private final AtomicInteger failedCount;

  /**
   * Guarded by the lock and recomputed on each onProgress; reset leaves it unchanged.
   */
  private int totalCount;

  private boolean taskShown = false;

  public RestoreTaskNotifier(DVMailFeatureImpl feature, ResourceActionRegistry resources)
  {
    super(feature);
    this.restoreTaskTitle = resources.getText("SERVICE.MESSAGE.TASK_RESTORE");
    this.handleTitle = resources.getText("SERVICE.MESSAGE.HANDLE");
    this.lock = new Semaphore(1, true);
    this.totalCount = 0;
    this.loadedCount = new AtomicInteger(0);
    this.skippedCount = new AtomicInteger(0);
    this.failedCount = new AtomicInteger(0);
  }

  @Override
  public void onProgress(int deltaTotal)
  {
    this.lock.acquireUninterruptibly();
    try
    {
      final int partialTotal = this.loadedCount.get() + this.skippedCount.get() + this.failedCount.get();
      // For example, 3 finished plus a deltaTotal of 5 gives a total of 8.
      this.totalCount = deltaTotal + partialTotal;

      if (!this.taskShown)
      {
        // the task only appears once more than two messages are involved
        if (this.totalCount > 2)
        {
          showTask(this.restoreTaskTitle, this.totalCount, partialTotal, this.handleTitle);
          this.taskShown = true;
        }
      }
      else
      {
        final int max;
        // The maximum only ever grows; a later, smaller total leaves it as it is.
        max = this.taskBarItem.getMaximum();
        if (this.totalCount > max)
        {
          this.taskBarItem.setMaximum(this.totalCount);
        }
      }
    }
    finally
    {
      this.lock.release();
    }
  }

  @Override
  public final void onStart()
  {
    this.lock.acquireUninterruptibly();
    try
    {
      reset();
    }
    finally
    {
      this.lock.release();
    }
  }

  private void reset()
  {
    this.loadedCount.set(0);
    this.skippedCount.set(0);
    this.failedCount.set(0);
    if (this.taskShown)
    {
      this.taskShown = false;
      hideTask();
    }
  }

  @Override
  public final void onSuccess()
  {
    // The counter increments outside the lock, and the completion check then re-reads it under the
    // lock.
    this.loadedCount.incrementAndGet();
    checkCompletion();
  }

  @Override
  public final void onFailure()
  {
    this.failedCount.incrementAndGet();
    checkCompletion();
  }

  @Override
  public final void onCancel()
  {
    this.skippedCount.incrementAndGet();
    checkCompletion();
  }

  protected void checkCompletion()
  {
    this.lock.acquireUninterruptibly();
    try
    {
      final int partialTotal = this.loadedCount.get() + this.skippedCount.get() + this.failedCount.get();
      // Before any onProgress the total is 0, so the first outcome resets at once. Otherwise, with
      // a total of 8, the eighth outcome triggers a reset.
      if (partialTotal >= this.totalCount)
      {
        reset();
      }
      else if (this.taskShown)
      {
        // Advances the item by one only while it is shown; batches of two or fewer never show
        // progress.
        setProgress(1);
      }
    }
    finally
    {
      this.lock.release();
    }
  }

}
