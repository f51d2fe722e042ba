package com.fenvonor.tools.control.license.platform;

import com.fenvonor.tools.control.license.util.VisusVersionString;

/**
 * Defines the hardware identification number (HWID).
 * <br/>
 * A legacy (version 1) HWID has the following format:<br/>
 * <code>xxxx-yyyy-zzzz</code><br/>
 * optionally followed by one more character:
 * <ul>
 * <li> <code>*</code> Preliminary status
 * </ul>
 * A legacy HWID may also carry wildcard markers:
 * <ul>
 * <li> <code>G</code> as the fourth character: the first segment is ignored when comparing
 * <li> <code>G</code> within the second segment: flagged as a wildcard in the second segment
 * </ul>
 * These special informations are stored separately and detected automatically
 * when the HWID is passed to the constructor.<br/>
 * <br/>
 * A HWID of exactly 42 characters is treated as a version 2 fingerprint of the format
 * <code>aaaaaaa-bbbbbbb-ccccccc-ddddddd-eeeeeee-ff</code>.
 */

public class HardwareFingerprint {

    /**
     * The first segment of the normalized legacy fingerprint
     */
    private String firstPart = null;
    /**
     * The last segment of the normalized legacy fingerprint
     */
    private String thirdPart = null;
    /**
     * The second segment of the normalized legacy fingerprint
     */
    private String secondPart = null;

    /**
     * The fingerprint as passed to the constructor (legacy form with I and O replaced by J and P).
     */
    private String fingerprint = null;

    /**
     * The HWID contains a 'G' within the second segment
     */
    private boolean wildcardInSecondPart = false;

    /**
     * The HWID contains a 'G' as the last character of the first segment
     */
    private boolean wildcardInFirstPart = false;


    /**
     * The HWID contains the "preliminary" char at the end.
     */
    private boolean preliminary = false;

    /**
     * Version 1 for legacy fingerprints, version 2 for the 42 character format
     */
    private VisusVersionString version;


    /**
     * Parse the constructor argument hwid. Check syntax and detect specific informations.
     *
     * @see HardwareFingerprint
     */
    public HardwareFingerprint(String hwid) throws InvalidFingerprintException {
        parseHwid(hwid);
    }

    private void parseHwid(String hwid) throws InvalidFingerprintException {
        if (hwid == null)
            throw new InvalidFingerprintException("Constructor argument HWID can not be null.");
        // Only a length of exactly 42 selects the version 2 parser; any other length goes to the
        // legacy parser, which accepts only 14 or 15 characters.
        if (hwid.length() == 42) {
            parseV2(hwid);
        } else {
            parseLegacy(hwid);
        }
    }

    /**
     * Parses a legacy fingerprint of the format xxxx-yyyy-zzzz with an optional trailing '*'.
     *
     * @param incomingHwid the fingerprint to parse
     * @throws InvalidFingerprintException if the syntax is invalid
     */
    private void parseLegacy(String incomingHwid) throws InvalidFingerprintException {
        String hwid = incomingHwid;
        // 14 is the bare xxxx-yyyy-zzzz form; 15 is allowed only with the trailing preliminary
        // marker checked below.
        if (hwid.length() < 14 || hwid.length() > 15)
            throw new InvalidFingerprintException("Constructor argument " + hwid + " has wrong number of characters.\n" + "HWID must be of type \"xxxx-yyyy-zzzz\"");

        // Test for preliminary
        if (hwid.length() == 15) {
            if (hwid.charAt(14) == '*') {
                preliminary = true;
                // The marker is stripped so the separator and segment indices below always apply
                // to a 14 character string.
                hwid = hwid.substring(0, 14);
            } else
                throw new InvalidFingerprintException("Last character of constructor argument " + hwid + " is invalid.\n" + "HWID must be of type \"xxxx-yyyy-zzzz\"");
        }

        // Test for separators
        if (!((hwid.charAt(4) == '-') && (hwid.charAt(9) == '-')))
            throw new InvalidFingerprintException("Syntax error in constructor argument " + hwid + ".\n"
                    + "HWID must be of type \"xxxx-yyyy-zzzz\"");

        // Test for wildcard
        int p = hwid.indexOf('G', 4);
        // The search starts at the first separator (index 4), so p is the first 'G' after the
        // first segment; only 5..8 is the second segment. A 'G' found only in the third segment
        // sets no flag.
        if ((p >= 5) && (p <= 8)) {
            wildcardInSecondPart = true;
        }
        // Index 3 is the last character of the first segment. This check must run before
        // normalize, which turns every 'G' into '0'.
        wildcardInFirstPart = hwid.charAt(3) == 'G';
        // Scan chars
        this.fingerprint = hwid;
        version = new VisusVersionString(1, 0, 0);
        // The stored fingerprint keeps the raw characters apart from I->J and O->P; only the
        // segments below are normalized.
        fingerprint = fingerprint.replace('I', 'J');
        fingerprint = fingerprint.replace('O', 'P');
        // For example "12G4-AB5Z-0000" becomes "1204-AB50-0000", so wildcard and other G..Z
        // letters compare equal to '0'.
        hwid = normalize(hwid);
        firstPart = hwid.substring(0, 4);
        secondPart = hwid.substring(5, 9);
        thirdPart = hwid.substring(10, 14);
    }

    /**
     * Parses a version 2 fingerprint of the format aaaaaaa-bbbbbbb-ccccccc-ddddddd-eeeeeee-ff.
     *
     * @param hwid the fingerprint to parse
     * @throws InvalidFingerprintException if the separators are misplaced
     */
    private void parseV2(String hwid) throws InvalidFingerprintException {
        // Only fingerprint and version are set for version 2; the segment fields and wildcard and
        // preliminary flags keep their defaults.
        fingerprint = hwid;
        version = new VisusVersionString(2, 0, 0);
        // Six segments of 7,7,7,7,7 and 2 characters: dashes at 7, 15, 23, 31 and 39, with 40..41
        // as the last segment.
        if (!((hwid.charAt(7) == '-') && (hwid.charAt(15) == '-') && (hwid.charAt(23) == '-') && (hwid.charAt(31) == '-') && (hwid.charAt(39) == '-'))) {
            throw new InvalidFingerprintException("Syntax error in constructor argument " + hwid + ".\n"
                    + "HWID must be of type \"aaaaaaa-bbbbbbb-ccccccc-ddddddd-eeeeeee-ff\"");
        }
    }

    /**
     * For a legacy HWID this is the normalized xxxx-yyyy-zzzz form, for example "1204-AB50-0000".
     */
    private String joinSegments() {
        return firstPart + "-" + secondPart + "-" + thirdPart;
    }

    /**
     * Returns the real fingerprint
     *
     * @return {String}
     */
    public String getFingerprint() {
        return this.fingerprint;
    }

    /**
     * Returns the preliminary state of the HWID.
     *
     * @return true if this fingerprint contains the preliminary flag
     */
    public boolean isPreliminary() {
        return preliminary;
    }

    /**
     * Returns the wildcard state of the second segment of this HWID.
     *
     * @return true if the second segment contains a 'G'
     */
    public boolean isWildcardInSecondPart() {
        return wildcardInSecondPart;
    }

    /**
     * Returns the wildcard status in the first segment of the fingerprint.
     * If set, the first segment is ignored when comparing fingerprints.
     *
     * @return {boolean}
     */
    public boolean isWildcardInFirstPart() {
        return wildcardInFirstPart;
    }

    /**
     * Normalize a license fingerprint so that it can be used for comparison.
     * <p>
     * The normalized form of a fingerprint will have the same length as the input value,
     * but all characters from G to Z will be replaced with the character '0'
     * </p>
     *
     * @param fingerprint {String}
     * @return {String}
     */
    public static String normalize(final String fingerprint) throws InvalidFingerprintException {
        if (fingerprint == null)
            throw new InvalidFingerprintException("Argument fingerprint can not be null");
        // Only uppercase G..Z are replaced, and each by a single character, so the length is
        // unchanged and lowercase letters pass through.
        return fingerprint.replaceAll("[G-Z]", "0");
    }

    /**
     * Returns the version of the hardwarefingerprint
     * <p>
     * Versions:
     * <br>1 = legacy format xxxx-yyyy-zzzz
     * <br>2 = 42 character format
     * </p>
     *
     * @return {VisusVersionString}
     */
    public VisusVersionString getVersion() {
        return this.version;
    }

    // ----------------------------------------------------------------------
    // Functional code
    // ----------------------------------------------------------------------

    /**
     * Check if a fingerprint is equal to other.
     * <p>
     * Compares the normalized segments, ignoring the first segment if either
     * fingerprint has a wildcard there, and requires the same second segment wildcard state.
     * </p>
     *
     * @return {boolean}
     */
    @Override
    public boolean equals(final Object anObject) {
        if (anObject instanceof HardwareFingerprint) {
            HardwareFingerprint dobj = (HardwareFingerprint) anObject;
            String o1 = this.joinSegments().toUpperCase();
            String o2 = dobj.joinSegments().toUpperCase();
            // A first segment wildcard on either side is enough to drop the first segment from
            // both.
            if (isWildcardInFirstPart() || dobj.isWildcardInFirstPart()) {
                // Index 5 skips the first segment and its dash, for example "1204-AB50-0000"
                // becomes "AB50-0000".
                o1 = o1.substring(5);
                o2 = o2.substring(5);
            }
            boolean fine = o1.equalsIgnoreCase(o2);
            // Matching segments are not enough: both sides must also agree on the second segment
            // wildcard.
            boolean sameWildcard = this.isWildcardInSecondPart() == dobj.isWildcardInSecondPart();
            return fine && sameWildcard;
        } else {
            return false;
        }
    }

}
