/*
 * Names transmit information fields and maps them to database column names. Callers pass plain
 * strings that must equal a constant's name exactly. isValid says whether a string is known, and
 * getMatchingDatabaseFieldName returns its column name or null. Both methods also accept free
 * study fields with a two-digit number, such as FREE10STUDY, which have no constant of their own.
 * The column map is filled once when the enum class is initialised and is only read afterwards.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum for transmit information fields and their matching database field names.
 */
public enum TransmitInformationFields {

    SERVICE,
    PORT,
    HOST,
    STATUS,
    TRANSFERSYNTAX,
    CALLINGAE,
    CALLEDAE,
    SOPCLASSUID,
    RECEIVEDATEEND,
    RECEIVEDATESTART,
    MODALITYNAME,
    OBSERVERNAME,
    IMAGEORDERVALUE,
    FREE1STUDY,
    FREE2STUDY,
    FREE3STUDY,
    FREE4STUDY,
    FREE5STUDY,
    FREE6STUDY,
    FREE7STUDY,
    FREE8STUDY,
    FREE9STUDY,
    FREE1SERIES,
    FREE2SERIES,
    FREE3SERIES,
    SERIESARCHIVEFLAG,
    VERIFICATIONFLAG,
    VERIFICATIONNAME,
    VERIFICATIONTYPE,
    MAILADDRESSFROM,
    MAILADDRESSTO,
    MAILRECEPTIONSTATUS,
    MAILPARTICIPANTFROM,
    MAILPARTICIPANTTO,
    JIVETENANTID, 
    MAILADDRESSTOSENDJOB,
    MAILADDRESSFROMSENDJOB,
    SVS_LASTUPDATE, 
    SVS_UPDATEORIGINATOR,
    SVS_MANUALUPDATE
    
    ;
    
    /**
     * Keyed by the constant's name() string rather than the constant, so lookups work directly on
     * caller strings. SERVICE, VERIFICATIONTYPE, MAILADDRESSTOSENDJOB and MAILADDRESSFROMSENDJOB
     * have no entry, so their column lookup yields null even though isValid accepts them.
     */
    private static Map<String, String> DB_FIELD_NAMES;
    
    static {
        DB_FIELD_NAMES = new HashMap<String, String>();
        DB_FIELD_NAMES.put(PORT.name(), "port");
        DB_FIELD_NAMES.put(HOST.name(), "host");
        DB_FIELD_NAMES.put(STATUS.name(), "status");
        DB_FIELD_NAMES.put(TRANSFERSYNTAX.name(), "transferSyntax");
        DB_FIELD_NAMES.put(CALLINGAE.name(), "callingAE");
        DB_FIELD_NAMES.put(CALLEDAE.name(), "calledAE");
        DB_FIELD_NAMES.put(SOPCLASSUID.name(), "sopClassUID");
        DB_FIELD_NAMES.put(RECEIVEDATEEND.name(), "receiveDateEnd");
        DB_FIELD_NAMES.put(RECEIVEDATESTART.name(), "receiveDateStart");
        DB_FIELD_NAMES.put(MODALITYNAME.name(), "modalityName");
        DB_FIELD_NAMES.put(OBSERVERNAME.name(), "observerName");
        DB_FIELD_NAMES.put(IMAGEORDERVALUE.name(), "imageOrderValue");
        DB_FIELD_NAMES.put(FREE1STUDY.name(), "free1");
        DB_FIELD_NAMES.put(FREE2STUDY.name(), "free2");
        DB_FIELD_NAMES.put(FREE3STUDY.name(), "free3");
        DB_FIELD_NAMES.put(FREE4STUDY.name(), "free4");
        DB_FIELD_NAMES.put(FREE5STUDY.name(), "free5");
        DB_FIELD_NAMES.put(FREE6STUDY.name(), "free6");
        DB_FIELD_NAMES.put(FREE7STUDY.name(), "free7");
        DB_FIELD_NAMES.put(FREE8STUDY.name(), "free8");
        DB_FIELD_NAMES.put(FREE9STUDY.name(), "free9");
        DB_FIELD_NAMES.put(FREE1SERIES.name(), "freeSeries1");
        DB_FIELD_NAMES.put(FREE2SERIES.name(), "freeSeries2");
        DB_FIELD_NAMES.put(FREE3SERIES.name(), "freeSeries3");
        DB_FIELD_NAMES.put(SERIESARCHIVEFLAG.name(), "archiveFlagSeries");
        DB_FIELD_NAMES.put(VERIFICATIONFLAG.name(), "verificationFlag");
        DB_FIELD_NAMES.put(VERIFICATIONNAME.name(), "verificationName");
        DB_FIELD_NAMES.put(MAILADDRESSFROM.name(), "mailAddressFrom");
        DB_FIELD_NAMES.put(MAILADDRESSTO.name(), "mailAddressTo");
        DB_FIELD_NAMES.put(MAILRECEPTIONSTATUS.name(), "mailReceptionStatus");
        DB_FIELD_NAMES.put(MAILPARTICIPANTFROM.name(), "mailParticipantsFrom");
        DB_FIELD_NAMES.put(MAILPARTICIPANTTO.name(), "mailParticipantsTo");
        DB_FIELD_NAMES.put(JIVETENANTID.name(), "jiveTenantID");
        
        DB_FIELD_NAMES.put(SVS_LASTUPDATE.name(), "svs_lastUpdate");
        DB_FIELD_NAMES.put(SVS_UPDATEORIGINATOR.name(), "svs_updateOriginator");
        DB_FIELD_NAMES.put(SVS_MANUALUPDATE.name(), "svs_manualUpdate");
    }

    /**
     * Compares against each constant's toString, which this enum leaves as the constant name, so
     * the match is exact: "PORT" is valid and "port" is not. A null field returns false. The regex
     * must match the whole string, so "FREE10STUDY" passes while "FREE100STUDY" fails; one-digit
     * forms such as "FREE3STUDY" pass in the constant loop instead.
     */
    public static boolean isValid(final String field) {
        
        if (field != null) {
            for (TransmitInformationFields ti: values()) {
                if (ti.toString().equals(field)) 
                    return true;
            }
            // two-digit free study fields (FREE10STUDY etc.) are accepted as well
            if (field.matches("FREE\\d{2}STUDY")) return true;
        }
        return false;
    }

    /**
     * The fixed map is consulted first, so FREE3STUDY comes back as "free3" from the map and only
     * two-digit names reach the pattern branch, where FREE12STUDY becomes "free12". Null input,
     * unknown names and constants without a map entry all return null.
     */
    public static String getMatchingDatabaseFieldName(final String field) {

        if (field != null) {
            if (DB_FIELD_NAMES.containsKey(field)) {
                return DB_FIELD_NAMES.get(field);
            } else if (field.matches("FREE\\d{2}STUDY")) {
                // strip the trailing "STUDY", e.g. FREE10STUDY -> free10
                return StringTool.cutRight(field, 5).toLowerCase();
            }
        }
        return null;
    }
}
