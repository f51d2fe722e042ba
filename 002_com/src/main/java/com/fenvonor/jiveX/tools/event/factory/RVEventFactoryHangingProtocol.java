/*
 * Builds one APPLY_PRELIM_ENQ_HP_SETTINGS_FOR_ALL_STUDIES event in the StudyManager group,
 * carrying the caller's enabled flag, which setEnabled stores before the event is returned.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.events.RVEventHangingProtocol;

public class RVEventFactoryHangingProtocol {

    public static RVEventHangingProtocol createApplyPrelimEnqHPSettingsForAllStudies(boolean enabled) {
        RVEventHangingProtocol eventHangingProtocol = new RVEventHangingProtocol(RVEventGroup.StudyManager,
                RVEventHangingProtocol.RVEventHangingProtocolType.APPLY_PRELIM_ENQ_HP_SETTINGS_FOR_ALL_STUDIES);
        eventHangingProtocol.setEnabled(enabled);
        return eventHangingProtocol;
    }

}
