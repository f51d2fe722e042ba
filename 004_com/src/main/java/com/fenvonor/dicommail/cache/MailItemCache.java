/*
 * Holds mail messages in memory in a two-level map keyed by account id, then message id, with one
 * semaphore serializing every read and write. put creates an account's inner map on first use.
 * get, contains, remove and listKeys treat an unknown account as having no messages. The
 * underscore helpers take no lock and are called only while it is held.
 */
package com.fenvonor.dicommail.cache;

import com.fenvonor.dicommail.data.DicomMailMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

class MailItemCache {

  private final Map<Long, Map<String, DicomMailMessage>> itemsByAccount;
  private final Semaphore lock = new Semaphore(1, false);

  public MailItemCache() {
    this.itemsByAccount =
        new HashMap<Long, Map<String, DicomMailMessage>>();
  }

  final String[] listKeys(long accountId) throws Exception {
    lock.acquireUninterruptibly();
    try {
      Map<String, DicomMailMessage> accountItems = itemsByAccount.get(accountId);
      // The keys are copied into a new array under the lock, so callers can iterate it while other
      // threads change the cache; an unknown account yields an empty array, not null.
      String[] result = null;
      if (accountItems != null) {
        result = new String[accountItems.size()];
        int i = 0;
        for (String key : accountItems.keySet()) {
          result[i++] = key;
        }
      } else {
        result = new String[0];
      }
      return result;
    } finally {
      lock.release();
    }
  }

  final boolean contains(final long accountId, final String messageId) {
    // Purely check if the id is put into the hash according to the current
    // account
    // ID
    lock.acquireUninterruptibly();
    try {
      Map<String, DicomMailMessage> accountItems = itemsByAccount.get(accountId);
      return accountItems != null && accountItems.containsKey(messageId);
    } finally {
      lock.release();
    }
  }

  final DicomMailMessage get(final long accountId, final String messageId) {
    final DicomMailMessage item;
    lock.acquireUninterruptibly();
    try {
      item = _get(accountId, messageId);
    } finally {
      lock.release();
    }
    return item;
  }

  private DicomMailMessage _get(final long accountId, final String messageId) {
    Map<String, DicomMailMessage> accountItems = itemsByAccount.get(accountId);
    DicomMailMessage item = null;
    if (accountItems != null) {
      item = accountItems.get(messageId);
    }
    return item;
  }

  /**
   * Ids are read before locking; a message whose id already exists for that account replaces the
   * old entry.
   */
  final void put(final DicomMailMessage mailMessage) {
    long itemAccountId = mailMessage.getAccountId();
    String id = mailMessage.getMessageId();
    lock.acquireUninterruptibly();
    try {
      Map<String, DicomMailMessage> accountItems = itemsByAccount.get(itemAccountId);
      if (accountItems == null) {
        accountItems = new HashMap<String, DicomMailMessage>();
        itemsByAccount.put(itemAccountId, accountItems);
      }
      accountItems.put(id, mailMessage);
    } finally {
      lock.release();
    }
  }

  /**
   * Returns the removed message or null; an inner map that becomes empty is kept.
   */
  final DicomMailMessage remove(final long accountId, final String messageId) {
    final DicomMailMessage item;
    lock.acquireUninterruptibly();
    try {
      item = _remove(accountId, messageId);
    } finally {
      lock.release();
    }
    return item;
  }

  private DicomMailMessage _remove(final long accountId,
      final String messageId) {
    Map<String, DicomMailMessage> accountItems = itemsByAccount.get(accountId);
    DicomMailMessage item = null;
    if (accountItems != null) {
      item = accountItems.remove(messageId);
    }
    return item;
  }
}
