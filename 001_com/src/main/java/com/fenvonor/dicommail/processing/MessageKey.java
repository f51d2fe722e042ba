/*
 * Pairs an account ID with a message ID as a key whose equality treats the message ID "*" as a
 * wildcard that matches any non-null ID of the same account; hashCode therefore uses only the
 * account ID.
 */
package com.fenvonor.dicommail.processing;

/**
 * Helper class
 *
 */
class MessageKey {
    final static String ANY_VALUE = "*";
    public final long accountId;
    public final String messageId;
    
    public MessageKey(final long accountId, final String messageId) {
        this.accountId = accountId;
        this.messageId = messageId;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit ID into an int; for accountId 7 the hash is 31 * 1 + 7 = 38.
        result = prime * result + (int) (this.accountId ^ (this.accountId >>> 32));
        // messageId is left out so that wildcard keys hash like concrete keys of the same account
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        
        if (!(obj instanceof MessageKey)) {
            return false;
        }
        
        final MessageKey other = (MessageKey) obj;
        if (this.accountId != other.accountId) {
            return false;
        }
        
        // A null message ID matches no other instance; (5, "*") equals (5, "abc"), while (5, null)
        // equals only itself.
        if (this.messageId == null) {
            return false;
        } else if (other.messageId == null) {
            return false;
        } else if (!ANY_VALUE.equals(this.messageId) && !ANY_VALUE.equals(other.messageId)
                && !this.messageId.equals(other.messageId)) {
            return false;
        }

        return true;
    }

}
