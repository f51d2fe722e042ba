/*
 * Static helpers that each build an RVEventPrelimEnq of one fixed type in the caller's group,
 * carrying no other data. Four types are covered: SELECT_JX_PID, SELECT_PID, SELECT_PID_FILTER and
 * SELECT_PN_AND_PBD.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.events.RVEventPrelimEnq;

public class RVEventFactoryPrelimEnq {

    /**
     * The group argument passes straight to the constructor, so the same selection type can be
     * raised in any RVEventGroup.
     */
    public static RVEventPrelimEnq createSelectJiveXPID(RVEventGroup eventGroup) {
        return new RVEventPrelimEnq(eventGroup,
                RVEventPrelimEnq.RVEventPrelimEnqType.SELECT_JX_PID);
    }

    public static RVEventPrelimEnq createSelectPID(RVEventGroup eventGroup) {
        return new RVEventPrelimEnq(eventGroup,
                RVEventPrelimEnq.RVEventPrelimEnqType.SELECT_PID);
    }

    public static RVEventPrelimEnq createSelectPIDFilter(RVEventGroup eventGroup) {
        return new RVEventPrelimEnq(eventGroup,
                RVEventPrelimEnq.RVEventPrelimEnqType.SELECT_PID_FILTER);
    }

    public static RVEventPrelimEnq createSelectPatientsNameAndBirthdate(RVEventGroup eventGroup) {
        return new RVEventPrelimEnq(eventGroup,
                RVEventPrelimEnq.RVEventPrelimEnqType.SELECT_PN_AND_PBD);
    }

}
