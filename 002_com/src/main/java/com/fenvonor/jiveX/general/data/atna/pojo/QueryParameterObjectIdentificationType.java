/*
 * Builds a participant-object entry that describes a query. Both query strings are checked for
 * null first. The type is then fixed to a system object with the query role, the stored query ID
 * becomes the object ID, and the ad hoc request is kept as bytes.
 */
package com.fenvonor.jiveX.general.data.atna.pojo;

import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCode;
import com.fenvonor.jiveX.general.data.atna.codes.ParticipantObjectTypeCodeRole;

import java.util.Objects;

public class QueryParameterObjectIdentificationType extends ParticipantObjectIdentificationType
{
    public QueryParameterObjectIdentificationType(String storedQueryID, String adhocQueryRequest, ParticipantObjectIDTypeCode participantObjectIDTypeCode)
    {
        Objects.requireNonNull(storedQueryID, "storedQueryID must not be null!");
        Objects.requireNonNull(adhocQueryRequest, "adhocQueryRequest must not be null!");
		
        setParticipantObjectTypeCode(ParticipantObjectTypeCode.SYSTEM_OBJECT);
        setParticipantObjectTypeCodeRole(ParticipantObjectTypeCodeRole.QUERY);

        setParticipantObjectID(storedQueryID);
        // The ID type code is passed through without the null check applied to the two strings.
        setParticipantObjectIDTypeCode(participantObjectIDTypeCode);
        // getBytes() without an argument uses the platform default charset, so the stored bytes
        // depend on the JVM's encoding setting.
        setParticipantObjectQuery(adhocQueryRequest.getBytes());
    }
}
