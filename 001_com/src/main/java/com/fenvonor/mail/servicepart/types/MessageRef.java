/*
 * Mutable pairing of a service-part message with a name. Both fields can be replaced after
 * construction, and neither value is checked, so either may be null.
 */
package com.fenvonor.mail.servicepart.types;

import com.fenvonor.mail.servicepart.messages.ServicePartBase;

public class MessageRef {

    private ServicePartBase message;
    private String name;
    
    public MessageRef(ServicePartBase message, String name) {
        super();
        this.message = message;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final ServicePartBase getMessage() {
        return message;
    }

    public final void setMessage(ServicePartBase message) {
        this.message = message;
    }

}
