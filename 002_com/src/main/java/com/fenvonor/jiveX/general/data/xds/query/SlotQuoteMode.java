/*
 * Decides how the values of a named query slot are quoted by looking the name up in a fixed table
 * that the static initializer fills once, when the enum class loads. Slot names ending in
 * PatientId map to SINGLE_QUOTES, and every other listed name maps to QUOTED_LIST.
 * getQuoteModeForSlot falls back to UNKNOWN for any name not in the table.
 */
package com.fenvonor.jiveX.general.data.xds.query;

import java.util.HashMap;
import java.util.Map;

public enum SlotQuoteMode {
    NONE,
    SINGLE_QUOTES,
    QUOTED_LIST,
    @Deprecated
    UNKNOWN;

    /**
     * Keys are exact, case-sensitive slot names that include the leading dollar sign. No entry
     * maps to NONE, and the map is only written during class initialization.
     */
    private static final Map<String, SlotQuoteMode> quoteModeMapping = new HashMap<String, SlotQuoteMode>();
    private static final SlotQuoteMode quoteModeMappingDefault = UNKNOWN;

    static {
        quoteModeMapping.put("$XDSDocumentEntryPatientId", SINGLE_QUOTES);
        quoteModeMapping.put("$XDSDocumentEntryEventCodeList", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryHealthcareFacilityTypeCode", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryUniqueId", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryEntryUUID", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryStatus", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryClassCode", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryPracticeSettingCode", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryHealthcareFacilityTypeCode", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryConfidentialityCode", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryFormatCode", QUOTED_LIST);
        quoteModeMapping.put("$XDSDocumentEntryAuthorPerson", QUOTED_LIST);
        quoteModeMapping.put("$XDSFolderCodeList", QUOTED_LIST);
        quoteModeMapping.put("$XDSFolderPatientId", SINGLE_QUOTES);
        quoteModeMapping.put("$XDSFolderStatus", QUOTED_LIST);
        quoteModeMapping.put("$XDSFolderUniqueId", QUOTED_LIST);
        quoteModeMapping.put("$XDSFolderEntryUUID", QUOTED_LIST);
        quoteModeMapping.put("$XDSSubmissionSetContentType", QUOTED_LIST);
        quoteModeMapping.put("$XDSSubmissionSetEntryUUID", QUOTED_LIST);
        quoteModeMapping.put("$XDSSubmissionSetIntendedRecipient", QUOTED_LIST);
        quoteModeMapping.put("$XDSSubmissionSetPatientId", SINGLE_QUOTES);
        quoteModeMapping.put("$XDSSubmissionSetSourceId", QUOTED_LIST);
        quoteModeMapping.put("$XDSSubmissionSetStatus", QUOTED_LIST);
        quoteModeMapping.put("$XDSSubmissionSetUniqueId", QUOTED_LIST);
        quoteModeMapping.put("$uuid", QUOTED_LIST);
        quoteModeMapping.put("$AssociationTypes", QUOTED_LIST);
    }

    /**
     * A table hit returns the mapped mode, so "$XDSFolderPatientId" gives SINGLE_QUOTES. A miss
     * gives UNKNOWN, and so does a null name because no null key is ever stored, so the result is
     * never null.
     */
    public static SlotQuoteMode getQuoteModeForSlot(String slotName) {
        SlotQuoteMode slotQuoteMode = quoteModeMapping.get(slotName);
        if (null == slotQuoteMode) {
            slotQuoteMode = quoteModeMappingDefault;
        }
        return slotQuoteMode;
    }
}
