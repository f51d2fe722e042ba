/*
 * Holds a list of archive medium UIDs, kept free of duplicates only when added one at a time.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Collection;
import java.util.Vector;

public class InsertArchiveMediumMessage implements JiveMessage {

  private static final long serialVersionUID = 8109658779926277123L;

  Vector uids;

  public InsertArchiveMediumMessage() {
    uids = new Vector();
  }

  public InsertArchiveMediumMessage(String uid) {
    this();
    uids.add(uid);
  }

  public InsertArchiveMediumMessage(Collection collection) {
    // Copies the collection as it is, so duplicates in it are kept.
    this.uids = new Vector(collection);
  }

  public void addArchiveMediumUID(String uid) {
    if (!uids.contains(uid)) {
      uids.add(uid);
    }
  }

  public Collection getArchiveMediumUIDs() {
    // Returns the internal Vector itself, so changes by the caller show in this message.
    return uids;
  }

  public String toString() {
    return "InsertArchiveMediumMessage: " + uids.toString();
  }
}
