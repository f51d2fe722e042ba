/*
 * Static helpers that build authentication events for login, logout, post-login and user-rights
 * updates. Most take the event group from the caller. createSetUserRights instead fixes the group
 * to StudyManager, and it is the only helper here that calls sendImmediately or fills in data.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.events.RVEventAuthentication;
import com.fenvonor.jiveX.tools.event.events.RVEventAuthentication.RVEventAuthenticationType;

public class RVEventFactoryAuthentication {

    public static RVEventAuthentication createPostLogin(RVEventGroup eventGroup) {
        return new RVEventAuthentication(eventGroup,
                RVEventAuthenticationType.POST_LOGIN);
    }

    /**
     * Unlike the other helpers, this one lets the caller choose the type, so any
     * RVEventAuthenticationType value can be produced here.
     */
    public static RVEventAuthentication createLoginEvent(RVEventGroup eventGroup,
            RVEventAuthenticationType type) {
        return new RVEventAuthentication(eventGroup,
                type);
    }

    public static RVEventAuthentication createSetUserRights(Object userDicomNodes,
            String[] disQRNodes,
            String[] disSendNodes) {
        RVEventAuthentication rvEventAuthentication = new RVEventAuthentication(RVEventGroup.StudyManager,
                RVEventAuthenticationType.SET_USER_RIGHTS);

        // Called before the node setters below; the event is returned only after all three values
        // are stored.
        rvEventAuthentication.sendImmediately();

        rvEventAuthentication.setDicomNodes(userDicomNodes);
        rvEventAuthentication.setDisabledQRDicomNodes(disQRNodes);
        rvEventAuthentication.setDisabledSendDicomNodes(disSendNodes);

        return rvEventAuthentication;
    }

    public static RVEventAuthentication createLogout(RVEventGroup eventGroup) {
        return new RVEventAuthentication(eventGroup,
                RVEventAuthenticationType.LOGOUT);
    }

    public static RVEventAuthentication createPostLoginFinished(RVEventGroup eventGroup) {
        return new RVEventAuthentication(eventGroup,
                RVEventAuthenticationType.POST_LOGIN_FINISHED);
    }

}
