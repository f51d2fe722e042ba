/*
 * Keeps a map from message id to the time the message was marked deleted, guarded by a one-permit
 * semaphore. load merges ids read from a file by the MailMessageStore. markDeleted adds one id and
 * rewrites the cache file with the whole map. isDeleted checks membership, and purgeExpired drops
 * entries older than the configured maximum grace period.
 */
package com.fenvonor.dicommail.cache;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.utils.MailMessageStore;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

class DeletedMessageCache {
  private final MailMessageStore store;
  private final Map<String, Date> deleteTimes;
  private final DicomMailConfigurationImpl settings;
  private final String cacheFilePath;
  /**
   * The single non-fair permit makes this a mutex; every read or write of deleteTimes below holds
   * it.
   */
  private Semaphore lock;

  public DeletedMessageCache(final DicomMailConfigurationImpl settings,
      final MailMessageStore store, final String cacheFilePath) {
    this.settings = settings;
    this.store = store;
    this.cacheFilePath = cacheFilePath;
    this.deleteTimes = new HashMap<String, Date>();
    this.lock = new Semaphore(1, false);
  }

  final void load(final File file) throws IOException {
    final Map<String, Date> loaded = store.loadMessageIds(file);
    // An empty load skips locking; loaded entries overwrite any existing ones with the same id.
    if (!loaded.isEmpty()) {
      lock.acquireUninterruptibly();
      try {
        deleteTimes.putAll(loaded);
      } finally {
        lock.release();
      }
    }
  }

  final void markDeleted(final DicomMailAccount account, final String messageId,
      final Date localDate) throws IOException {
    // A null account or a delay of zero days records nothing and writes no file.
    if (account == null || account.getMessageDeleteDelayDays() == 0) return;
    lock.acquireUninterruptibly();
    try {
      deleteTimes.put(messageId, localDate);
      // The file is written while the lock is still held, so it matches the map at this put.
      store.saveMessageIds(new File(cacheFilePath), deleteTimes);
    } finally {
      lock.release();
    }
  }

  final boolean isDeleted(final String messageId) {
    lock.acquireUninterruptibly();
    try {
      return deleteTimes.containsKey(messageId);
    } finally {
      lock.release();
    }
  }

  final void purgeExpired() throws DicomMailConfigurationException {
    int maxGracePeriod =
        settings.getDicomMailGeneralSettings().getMaxMessageGracePeriodDays();
    ArrayList<String> remove = new ArrayList<String>();
    // A grace period of 30 gives DateUtils.addDays(-30); entries strictly before it are removed,
    // and one dated exactly at it stays.
    Date now = DateUtils.addDays(maxGracePeriod * -1);
    lock.acquireUninterruptibly();
    try {
      for (Map.Entry<String, Date> deleteTime : deleteTimes.entrySet()) {
        if (now.after(deleteTime.getValue())) remove.add(deleteTime.getKey());
      }
      // Removal happens after the loop because removing from a HashMap while iterating its entry
      // set throws ConcurrentModificationException.
      for (String messageId : remove) {
        deleteTimes.remove(messageId);
      }
    } finally {
      lock.release();
    }

  }

}
