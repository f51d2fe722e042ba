/*
 * Keeps a fixed list of coding scheme designator strings and answers whether a given designator is
 * in it. The list is filled once from the CodingSchemeNames constants when the class is
 * initialized. Only static methods read it: isKnownScheme checks membership by exact string
 * equality, and both getSchemes variants hand out copies so callers cannot change the shared list.
 * Some constants of CodingSchemeNames are never added and so count as unknown.
 */
package com.fenvonor.dicomTk.dict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*****************************************************************************/

/**
* Registry for coding schemes. <BR>
* Checks for a concrete coding scheme designator, whether it is known by
* the registry or not.
*/
public class CodingSchemeRegistry
        implements CodingSchemeNames {

    /*---------------------------------------------------------------------------
    | Static Attributes
    ---------------------------------------------------------------------------*/
    /**
    * List of all known coding schemes.
    */
    private static final List<String> SCHEMES = new ArrayList<String>();

    /*---------------------------------------------------------------------------
    | Initializer
    ---------------------------------------------------------------------------*/
    static {
        /*------------------------------------------------------
        | Add all known coding schemes to list.
        ------------------------------------------------------*/
        SCHEMES.add(ACR);
        // The insertion order here is the order getSchemes() and getSchemes(false) return. The
        // list is only changed in this initializer, which runs once before any static method can
        // read it.
        SCHEMES.add(AS4);
        SCHEMES.add(ASTM_SIGPURPOSE);
        SCHEMES.add(ART);
        SCHEMES.add(ATC);
        SCHEMES.add(BARI);
        SCHEMES.add(BI);
        SCHEMES.add(C4);
        SCHEMES.add(C5);
        SCHEMES.add(CD2);
        SCHEMES.add(CDCA);
        SCHEMES.add(CDCM);
        SCHEMES.add(CDS);
        SCHEMES.add(CST);
        SCHEMES.add(CVX);
        SCHEMES.add(CAS);
        SCHEMES.add(CE);
        SCHEMES.add(DCL);
        SCHEMES.add(DCM);
        SCHEMES.add(DCMUID);
        SCHEMES.add(DQL);
        SCHEMES.add(E);
        SCHEMES.add(E5);
        SCHEMES.add(E6);
        SCHEMES.add(E7);
        SCHEMES.add(ENZC);
        SCHEMES.add(FDDC);
        SCHEMES.add(FDDX);
        SCHEMES.add(FDK);
        SCHEMES.add(HB);
        SCHEMES.add(HHC);
        SCHEMES.add(HI);
        SCHEMES.add(HPC);
        SCHEMES.add(I10);
        SCHEMES.add(I10P);
        SCHEMES.add(I9);
        SCHEMES.add(I9C);
        SCHEMES.add(IBT);
        SCHEMES.add(IC2);
        SCHEMES.add(ICS);
        SCHEMES.add(IUPC);
        SCHEMES.add(IUPP);
        SCHEMES.add(ISO639_1);
        SCHEMES.add(ISO639_2);
        SCHEMES.add(ISO3166_1);
        SCHEMES.add(ISO5218_1);
        SCHEMES.add(IUC);
        SCHEMES.add(JC8);
        SCHEMES.add(MCD);
        SCHEMES.add(MCR);
        SCHEMES.add(MDDX);
        SCHEMES.add(MDNS);
        SCHEMES.add(MEDC);
        SCHEMES.add(MEDR);
        SCHEMES.add(MEDX);
        SCHEMES.add(MGPI);
        SCHEMES.add(MVX);
        SCHEMES.add(NCDR);
        SCHEMES.add(NDC);
        SCHEMES.add(NIC);
        SCHEMES.add(NPI);
        SCHEMES.add(OHA);
        SCHEMES.add(POS);
        SCHEMES.add(RC);
        SCHEMES.add(RFC3066);
        SCHEMES.add(SDM_99);
        SCHEMES.add(S3);
        SCHEMES.add(SCPECG);
        SCHEMES.add(SNM);
        SCHEMES.add(SNM3);
        SCHEMES.add(SNT);
        SCHEMES.add(SRT);
        SCHEMES.add(UC);
        SCHEMES.add(UCUM);
        SCHEMES.add(UMD);
        SCHEMES.add(UML);
        SCHEMES.add(UPC);
        SCHEMES.add(UPIN);
        SCHEMES.add(W1);
        SCHEMES.add(W2);
        SCHEMES.add(W4);
        SCHEMES.add(WC);
        SCHEMES.add(VENDOR_99);
        // The list ends with the two designators whose values start with "99_". IHE_99 is not
        // added, so "99IHE" is not known.
        SCHEMES.add(OFFIS_DCMTK_99);
    } /* static initializer */

    /*---------------------------------------------------------------------------
    | isKnownScheme
    ---------------------------------------------------------------------------*/
    /**
    * Checks, whether the given coding scheme designator is known by this
    * registry.
    *
    * @param scheme a coding scheme designator
    */
    public static boolean isKnownScheme (String scheme) {
        // A null designator is reported unknown instead of being passed to contains. Otherwise the
        // match is a case-sensitive linear scan, so "dcm" gives false while "DCM" gives true.
        if (scheme != null) {
            return SCHEMES.contains(scheme);
        }
        return false;
    }

    /*---------------------------------------------------------------------------
    | getSchemes
    ---------------------------------------------------------------------------*/
    /**
    * Gets a list of all known coding schemes.
    */
    public static List<String> getSchemes() {
        // Copies into a new list sized to SCHEMES, so changes the caller makes do not reach the
        // registry.
        List<String> list = new ArrayList<String>(SCHEMES.size());
        list.addAll(SCHEMES);
        return list;
    }

    /*---------------------------------------------------------------------------
    | getSchemes
    ---------------------------------------------------------------------------*/
    /**
    * Gets an array of all known coding schemes.
    *
    * @param sort If true, the codes will be sorted.
    */
    public static String[] getSchemes(boolean sort) {
        // Sorts a copy, never SCHEMES itself, in natural String order, which compares UTF-16 code
        // units: digits, then uppercase, then '_', then lowercase. The array therefore starts
        // "99SDM", "99_OFFIS_DCMTK", VENDOR_99's value, then "ACR", "ART", "AS4",
        // "ASTM-sigpurpose".
        List<String> list = new ArrayList<String>(SCHEMES.size());
        list.addAll(SCHEMES);
        if (sort)
            Collections.sort(list);
        // The target array is exactly the list's size, so toArray fills it and returns it. With
        // sort false the array keeps insertion order.
        String[] array = list.toArray(new String[list.size()]);
        return array;
    }

} /* class CodingSchemeRegistry */
