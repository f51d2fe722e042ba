package com.fenvonor.dicommail.processing;

import com.fenvonor.tools.control.log.Logger;

/**
 * Wrapper class for calling the appropriate handler for a message key
 * and logging any failure.
 */
class MessageRunnable implements Runnable {
    
    private MessageProcessor2 handler;
    private MessageKey key;
    private Logger logger;
    
    /**
     * Constructor.
     * 
     * @param handler the handler class to handle the message.
     * @param key the query key to find the message inside a message store.
     * @param logger the logging service.
     */
    public MessageRunnable(final MessageKey key, final MessageProcessor2 handler, final Logger logger) {
        this.key = key;
        this.handler = handler;
        this.logger = logger;
    }

    @Override
    public void run() {
        try {
            this.handler.processMessage(this.key);
        } catch (final Throwable ex) {
            this.logger.error("Failed to handle message! Account ID = " + this.key.accountId
                    + " Message ID = " + this.key.messageId, ex);
        }
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.key == null ? 0 : this.key.hashCode());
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
        final MessageRunnable other = (MessageRunnable) obj;
        if (this.key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!this.key.equals(other.key)) {
            return false;
        }
        
        return true;
    }

}
