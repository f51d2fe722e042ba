package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum HL7AdmissionState
{
    ACTIVE, CLOSED, CANCELED, PENDING,
    PREADMIT, // see EVENT_A05
    PAST, // historical data for queries
    CURRENT, // currently living instances for queries
    UNKNOWN; // to cover instances that have not yet a set state

    // maps HL7 ADT trigger events to the resulting visit state
    private final static Map<String, HL7AdmissionState> stateMap = new HashMap<String, HL7AdmissionState>();
    /**
     * Filled once at class initialization and only read afterwards. Events without an entry, such
     * as A47, map to UNKNOWN.
     */
    static
    {
        stateMap.put(HL7AdmissionEvents.EVENT_A01, ACTIVE); // Patient admitted
        stateMap.put(HL7AdmissionEvents.EVENT_A02, ACTIVE); // Inter-department patient transfer
        stateMap.put(HL7AdmissionEvents.EVENT_A03, CLOSED); // Patient left hospital
        stateMap.put(HL7AdmissionEvents.EVENT_A04, ACTIVE); // Admission/registration of an outpatient
        stateMap.put(HL7AdmissionEvents.EVENT_A05, PREADMIT); // Pre-admission of an inpatient
        stateMap.put(HL7AdmissionEvents.EVENT_A06, ACTIVE); // Out-patient scheduled to become inpatient
        stateMap.put(HL7AdmissionEvents.EVENT_A07, ACTIVE); // Inpatient scheduled to become outpatient
        stateMap.put(HL7AdmissionEvents.EVENT_A08, ACTIVE); // Patient data update
        stateMap.put(HL7AdmissionEvents.EVENT_A09, PENDING);
        stateMap.put(HL7AdmissionEvents.EVENT_A10, ACTIVE);
        stateMap.put(HL7AdmissionEvents.EVENT_A11, CANCELED); // Admission/visit cancelled
        stateMap.put(HL7AdmissionEvents.EVENT_A12, ACTIVE);
        stateMap.put(HL7AdmissionEvents.EVENT_A13, ACTIVE); // Patient is discharged, but has been readmitted ("false discharge")
        stateMap.put(HL7AdmissionEvents.EVENT_A14, PENDING); // Pending admission (registered in advance and later the patient arrives)
        stateMap.put(HL7AdmissionEvents.EVENT_A15, ACTIVE); // Pending transfer
        stateMap.put(HL7AdmissionEvents.EVENT_A16, ACTIVE); // Pending discharge
        stateMap.put(HL7AdmissionEvents.EVENT_A21, PENDING); // Temporary leave
        stateMap.put(HL7AdmissionEvents.EVENT_A22, ACTIVE); // Return from temporary leave
        stateMap.put(HL7AdmissionEvents.EVENT_A25, CANCELED);
        stateMap.put(HL7AdmissionEvents.EVENT_A26, CANCELED);
        stateMap.put(HL7AdmissionEvents.EVENT_A27, CANCELED);
        stateMap.put(HL7AdmissionEvents.EVENT_A32, CANCELED); // Cancelled patient arrives
        stateMap.put(HL7AdmissionEvents.EVENT_A33, CANCELED);
        stateMap.put(HL7AdmissionEvents.EVENT_A38, CANCELED); // Cancelled pre-admission per inpatient
        stateMap.put(HL7AdmissionEvents.EVENT_A52, CANCELED); // Cancelled leave of absence
        stateMap.put(HL7AdmissionEvents.EVENT_A53, CANCELED); // Cancelled returned from leave of absence
    }

    /**
     * Parses a stored state name, ignoring case. Only PENDING, ACTIVE, CLOSED and CANCELED are
     * recognised; null or undefined input, and also PREADMIT, PAST and CURRENT, give UNKNOWN. For
     * example, "closed" gives CLOSED and "PREADMIT" gives UNKNOWN.
     */
    public static HL7AdmissionState get(final String state)
    {
        if(!StringTool.isDefined(state))
        {
            return UNKNOWN;
        }
        else
            if(PENDING.name().equalsIgnoreCase(state))
            {
                return PENDING;
            }
            else
                if(ACTIVE.name().equalsIgnoreCase(state))
                {
                    return ACTIVE;
                }
                else
                    if(CLOSED.name().equalsIgnoreCase(state))
                    {
                        return CLOSED;
                    }
                    else
                        if(CANCELED.name().equalsIgnoreCase(state))
                        {
                            return CANCELED;
                        }

        return UNKNOWN;
    }

    /**
     * Returns the state of the first event code found anywhere in the name, so "ADT^A03" gives
     * CLOSED. A null name or one with no known code gives UNKNOWN.
     */
    public static HL7AdmissionState determineVisitState(final String messageName)
    {
        if(messageName != null)
        {
            Set<String> keys = stateMap.keySet();

            // HashMap iteration order is unspecified, so a name that contains two known codes may
            // resolve to either of them.
            for(String event : keys)
            {
                if(messageName.indexOf(event) != -1)
                {
                    return stateMap.get(event);
                }
            }
        }
        return UNKNOWN;
    }
}
