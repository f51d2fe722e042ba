/*
 * Wraps a JiveMessage in a messaging event for either direction: createSend builds a SEND event
 * and createReceive a RECEIVE event. Each uses the caller's group and sets the message before
 * returning, and the two differ only in the type.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventJiveMessaging;
import com.fenvonor.jiveX.general.message.JiveMessage;

public class RVEventFactoryJiveMessaging {

    //SEND
    public static RVEventJiveMessaging createSend(RVEventGroup eventGroup, JiveMessage message) {
        RVEventJiveMessaging create = new RVEventJiveMessaging(eventGroup,
                RVEventJiveMessaging.RVEventJiveMessagingType.SEND);

        create.setMessage(message);

        return create;
    }

    public static RVEventJiveMessaging createReceive(RVEventGroup eventGroup, JiveMessage message) {
        RVEventJiveMessaging create = new RVEventJiveMessaging(eventGroup,
                RVEventJiveMessaging.RVEventJiveMessagingType.RECEIVE);

        create.setMessage(message);

        return create;
    }

}
