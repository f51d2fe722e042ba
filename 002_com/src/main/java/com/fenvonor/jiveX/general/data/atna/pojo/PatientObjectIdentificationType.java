/*
 * Builds a participant-object entry that describes a patient. The constructor fixes the object
 * type to person, the role to patient and the ID type to patient number, then stores the given ID.
 * The other setters only forward to the inherited participant-object setters under
 * patient-specific names.
 */
package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCode;
import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCodeRole;

public class PatientObjectIdentificationType extends ParticipantObjectIdentificationType
{
    public PatientObjectIdentificationType(String patientID)
    {
        setParticipantObjectTypeCode(ParticipantObjectTypeCode.PERSON);
        setParticipantObjectTypeCodeRole(ParticipantObjectTypeCodeRole.PATIENT);
        // qualified, since the inherited nested ParticipantObjectIDTypeCode would shadow it
        setParticipantObjectIDTypeCode(com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectIDTypeCode.PATIENT_NUMBER);
        // The patient ID is stored as given; unlike the query variant, this constructor does no
        // null check.
        setParticipantObjectID(patientID);
    }

    public void setPatientName(String patientName)
    {
        setParticipantObjectName(patientName);
    }

    public void setPatientObjectDataLifeCycle(short objectDataLifeCycle)
    {
        setParticipantObjectDataLifeCycle(objectDataLifeCycle);
    }

    public void setPatientObjectSensitivity(String objectSensitivity)
    {
        setParticipantObjectSensitivity(objectSensitivity);
    }

    public void setPatientObjectQuery(byte[] objectQuery)
    {
        setParticipantObjectQuery(objectQuery);
    }
}
