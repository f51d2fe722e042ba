/*
 * Gathers the fixed values shared by the anamnesis import: integer side codes, XML element names,
 * attribute and key strings grouped into three blocks, German display texts, and precompiled
 * regular expressions. Every member is a public static final value, so the class holds no state
 * beyond what is built when it is loaded. The patterns are compiled once at class load, and
 * because Pattern objects are immutable, callers on any thread can share them, each creating its
 * own Matcher.
 */
package com.fenvonor.jiveX.general.data.reporting;

import java.util.regex.Pattern;

/**
 * Constants for automatic anamnesis import
 * 
 */
public class MammoReportAnamnesisConstants {
    
    /**
     * Side codes: with LEFT = 1 and RIGHT = 2, BOTH = 3 equals LEFT | RIGHT, and UNKNOWN = 0 has
     * neither bit set.
     */
    public static final int UNKNOWN = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int BOTH = 3;
    
    // general element names
    public static final String ELEM_AMNESIS = "Anamnesis";
    public static final String ELEM_ANAMNESIS_ARRAY = "AnamnesisArray";
    public static final String ELEM_ANAMNESIS_DATA = "AnamnesisData";
    public static final String ELEM_MISC_ANAMNESIS = "MiscAnamnesis";
    
    // imaging attributes
    public static final String ELEM_IMAGING_ATTS = "ImagingAttributes";
    public static final String ELEM_IMAGES = "Images";
    
    // breast troubles
    public static final String ELEM_BREAST_TROUBLES = "BreastTroubles";
    // breast trouble
    public static final String ELEM_TROUBLE = "Trouble";
    
    // breast diseases
    public static final String ELEM_BREAST_DISEASES = "BreastDiseases";
    // breast disease
    public static final String ELEM_DISEASE = "Disease";
    
    // clinical findings
    public static final String ELEM_CLINICAL_FINDINGS = "ClinicalFindings";
    // clinical finding
    public static final String ELEM_FINDING = "Finding";
    

    /*
     * Some attributes, which are not part of the schema
     */
    // attribute name for the array of findings
    public static final String ATTR_ART = "art";
    // attribute name for the breast which has the trouble, disease, finding, ...
    public static final String ATTR_BREAST = "brust";
    // attribute name for a text description 
    public static final String ATTR_MISC_DESC = "beschreibungSonstiges";
    // attribute name for the year something happened
    public static final String ATTR_YEAR = "jahr";
    
    // attribute for the dicom dataset containing non-dicom anamnesis data
    public static final String ATTR_SCHEMA = "schema";
    
    // attribute name for the sector something happened
    public static final String ATTR_SECTOR = "sector";

    
    /*
     * Display strings for breast troubles and diseases
     * -> MASC_BESCHWERDE_ART_*
     */
    public static final String MASC_BESCHWERDE_ART_BLUTUNGEN        = "Blutungen oder andere flüssige Absonderungen aus der Brustwarze";
    public static final String MASC_BESCHWERDE_ART_DELLEN           = "Dellen oder Verhärtungen der Haut";
    public static final String MASC_BESCHWERDE_ART_KNOTEN           = "Tastbare Knoten";
    public static final String MASC_BESCHWERDE_ART_VERFORMUNGEN     = "Äußerlich sichtbare Verformungen";
    public static final String MASC_BESCHWERDE_ART_SONSTIGES        = "Sonstiges";
    public static final String MASC_ERKRANKUNG_VERGROESSERUNG_VERKLEINERUNG = "Brustverkleinerung/-vergrößerung";
    public static final String MASC_ERKRANKUNG_ENTFERNUNG           = "Entfernung der Brust";
    public static final String MASC_ERKRANKUNG_IMPLANTATE           = "Vorhandensein von Brustimplantaten";
    public static final String MASC_ERKRANKUNG_ENTNAHME_GEWEBEPROBE = "Gewebeprobe entnommen";
    public static final String MASC_ERKRANKUNG_ERHALTENDE_OP        = "Brusterhaltend operiert";
    public static final String MASC_ERKRANKUNG_DIAGNOSE_BRUSTKREBS  = "Diagnose Brustkrebs";
    /**
     * Unlike the display texts above it, this value is the bare key SONSTIGEOPERATIO, the same
     * string as DISEASE_SONSTIGEOPERATIO.
     */
    public static final String MASC_ERKRANKUNG_SONSTIGE_OP          = "SONSTIGEOPERATIO";
    
    
    
    /*
     * Block 1
     * schema:keyValueListBlock
     */
    @Deprecated
    public static final String ATTR_VORAUFNAHMEN = "VORAUFNAHMEN";
    public static final String ATTR_LETZTEMAMMO = "LETZTEMAMMO";
    @Deprecated
    public static final String IMAGING_LETZTEEXTMAMMO = "LETZTEEXTMAMMO";
    public static final String IMAGING_VA_AUSSERHALB_SCREENING_DATUM = "voraufnahmenAusserhalbScreeningDatum";
    public static final String IMAGING_VA_ANDERE_SE_DATUM = "voraufnahmenAndereSEDatum";
    public static final String IMAGING_VA_ANDERE_SE_ADRESSE = "voraufnahmenAndereSEAdresse";
    public static final String IMAGING_LETZTE_VORAUFN = "LETZTE_VORAUFN";
    public static final String IMAGING_MASTEKTOMIE = "MASTEKTOMIE";
    public static final String IMAGING_SCREENING_MAMMOG = "SCREENING-MAMMOG";
    public static final String IMAGING_AUFNAHME = "AUFNAHME";
    public static final String IMAGING_KLINISCHE_AUFFAE = "KLINISCHE_AUFFAE";
    public static final String IMAGING_CLINICAL_FINDINGS_TABLE = "clinicalFindingsTable";
    public static final String IMAGING_ZUSAETZLICHEDOKU = "ZUSAETZLICHEDOKU";
    public static final String IMAGING_ANDERE_VORAUFN = "ANDERE_VORAUFN";
    public static final String IMAGING_ZUSATZAUFNAHMEN = "ZUSATZAUFNAHMEN";
    public static final String IMAGING_ZUSATZ_BEMERKUNG = "ZUSATZ_BEMERKUNG";
    // implant attributes
    public static final String ATTR_MODALITY_NAME = "modalityName";
    public static final String IMAGING_OPERATOR = "operator";
    // special/irregular attributes
    public static final String IMAGING_ABORT = "abort";
    public static final String IMAGING_ABORT_REASON = "abortReason";
    public static final String IMAGING_REFERRING_PYSICIANS = "referringPhysicians";
    /**
     * The leading <html> tag makes Swing labels and similar components render the text as HTML
     * when it is placed in them.
     */
    public static final String CLINICAL_FINDINGS_PREFIX = "<html>klinische Auffälligkeiten: ";
    
    //clinical findings
    public static final String ATTR_DESCRIPTION = "description";
    public static final String ATTR_LATERALITY = "laterality";
    public static final String ATTR_VIEW_POSITION = "viewPosition";
    
    /*
     * Block 2
     * schema:numberedKeyValueListBlock
     */
    // diseases with year
    public static final String DISEASE_BRUSTOPERATIONEN = "BRUSTOPERATIONEN";
    public static final String DISEASE_DIAGNOSEBRUSTKRE = "DIAGNOSEBRUSTKRE";
    /**
     * Each year key is its disease key with "_DATE" appended, so DIAGNOSEBRUSTKRE pairs with
     * DIAGNOSEBRUSTKRE_DATE; BRUSTOPERATIONEN, BRUSTERHALTENDEO, ENTNAHMEGEWEBEPR and
     * SONSTIGEOPERATIO have no year key here.
     */
    public static final String DISEASE_BRUSTKREBS_YEAR = "DIAGNOSEBRUSTKRE_DATE";
    public static final String DISEASE_BRUSTIMPLANTATEN = "BRUSTIMPLANTATEN";
    public static final String DISEASE_BRUSTIMPLANTATEN_YEAR = "BRUSTIMPLANTATEN_DATE";
    public static final String DISEASE_BRUSTVERKLEINERU = "BRUSTVERKLEINERU";
    public static final String DISEASE_BRUSTVERKLEINERU_YEAR = "BRUSTVERKLEINERU_DATE";
    public static final String DISEASE_BRUSTENTFERNUNG = "BRUSTENTFERNUNG";
    public static final String DISEASE_BRUSTENTFERNUNG_YEAR = "BRUSTENTFERNUNG_DATE";
    public static final String DISEASE_BRUSTERHALTENDEO = "BRUSTERHALTENDEO";
    public static final String DISEASE_ENTNAHMEGEWEBEPR = "ENTNAHMEGEWEBEPR";
    public static final String DISEASE_SONSTIGEOPERATIO = "SONSTIGEOPERATIO";
    // BZSreport specific
    public static final String DISEASE_MISC_OP_STRING = "miscOPString";
    public static final String DISEASE_LAST_BREAST_OP_DATE = "lastBreastOPDate";
    public static final String DISEASE_RIGHT_BREAST_OP_COUNT = "rightBreastOPCount";
    public static final String DISEASE_LEFT_BREAST_OP_COUNT = "leftBreastOPCount";

    
    // breast troubles
    public static final String TROUBLE_KNOTEN = "KNOTEN";
    public static final String TROUBLE_DELLEN = "DELLEN";
    public static final String TROUBLE_BLUTUNGEN = "BLUTUNGEN";
    public static final String TROUBLE_DEFORMATIONEN = "DEFORMATIONEN";
    public static final String TROUBLE_VERFORMUNGEN = "VERFORMUNGEN";
    public static final String TROUBLE_ANDEREBRUSTBESCH = "ANDEREBRUSTBESCH";
    /**
     * Follows the same suffix scheme for a text field: ANDEREBRUSTBESCH plus "_DESC".
     */
    public static final String TROUBLE_ANDEREBRUSTBESCH_DESC = "ANDEREBRUSTBESCH_DESC";
    public static final String TROUBLE_HAUTVERAENDERUNGEN = "HAUTVERAEND";

    
    /*
     * Block3
     * schemaDataElements
     */
    // supplementary data
    public static final String ATTR_VERWANDTEMAMMAKA = "VERWANDTEMAMMAKA";
    public static final String ATTR_VERWANDTEOVARIAL = "VERWANDTEOVARIAL";
    public static final String ATTR_HORMONEINMONATEN = "HORMONEINMONATEN";
    public static final String ATTR_HORMONEUEBERJAHR = "HORMONEUEBERJAHR";
    // anamnesis support attributes
    public static final String KINSMAN_OVARIAN_CANCER_AGE = "kinsmanOvarianCancerAge";
    public static final String KINSMAN_OVARIAN_CANCER = "kinsmanOvarianCancer";
    public static final String KINSMAN_BREAST_CANCER_AGE = "kinsmanBreastCancerAge";
    public static final String KINSMAN_BREAST_CANCER = "kinsmanBreastCancer";
    
    
    /*
     * synthax patterns for regular expression matching
     */
    public static final Pattern datePattern = Pattern.compile("\\d\\d\\.\\d\\d\\.\\d\\d\\d\\d");
    /**
     * One or two digits, a slash and four digits, so both 3/1234 and 12/1234 match; the escaped
     * slash is just a literal slash, and ranges are not checked, so 99/0000 matches too.
     */
    public static final Pattern monthYearPattern = Pattern.compile("(\\d)?\\d\\/\\d\\d\\d\\d");
    /**
     * Exactly four digits; with find() it also hits the first four digits inside a longer run such
     * as 123456.
     */
    public static final Pattern yearPattern = Pattern.compile("\\d\\d\\d\\d");
    /**
     * Digits, one whitespace, the shortest text that still lets the rest match, a colon and
     * whitespace, then digits: "2 abc: 45" gives groups "2", "abc" and "45", since the lazy group
     * 2 stops at the first colon-space that is followed by digits.
     */
    public static final Pattern cancerPattern = Pattern.compile("(\\d+)\\s(.+?)\\:\\s(\\d+)");
    /**
     * Text, whitespace, digits, whitespace and the word Jahre: "abc 5 Jahre" gives "abc" and "5";
     * with find(), text after Jahre is ignored.
     */
    public static final Pattern hormoneYearPattern = Pattern.compile("(.+?)\\s(\\d+)\\sJahre");
    /**
     * The dot in Sonstige.Operationen matches any single character such as a space. Group 2 is the
     * first side word, group 3 an optional second side word plus one character, group 4 the rest:
     * "Sonstige Operationen links rechts abc" gives "links", "rechts " and "abc".
     */
    public static final Pattern sonstigeOperatio = Pattern.compile("(Sonstige.Operationen)\\s(links|rechts)\\s(links.|rechts.)?(.+)");
    /**
     * Dots stand in for single characters, so ".inks" takes Links or links and
     * "Brustoperation.en." takes the brackets in Brustoperation(en). "1 links 2 rechts
     * Brustoperation(en), letzte Operation: 1234" gives groups "1", "2", the fixed phrase and
     * "1234"; group 3 is always that phrase apart from its wildcard characters.
     */
    public static final Pattern breastOperatio = Pattern.compile("(\\d+)\\s.inks\\s(\\d+)\\s.echts\\s+(Brustoperation.en.,.letzte Operation:.)(\\d+)");
    /**
     * Greedy group 1 runs to the last ", " after which group 2 still fits; group 2 is up to two
     * digits, one optional character and four digits, so "abc, 3/1234" gives "abc" and "3/1234",
     * and "abc, 1234" gives "abc" and "1234".
     */
    public static final Pattern breastCancer = Pattern.compile("(.+),\\s(\\d{0,2}.{0,1}\\d{4})");
    
    
    public static final String VERSION = "version";
    public static final String SYSTEM_NAME = "SystemName";
    
}
