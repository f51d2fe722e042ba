/*
 * Maps each known media storage application profile name to a preference rank, and offers static
 * helpers over that table: name validation, creating the matching profile object from a name
 * pattern, choosing the highest-ranked name from a caller's list, and finding which profile names
 * fit a set of abstract syntaxes. The rank table is filled once in the static block and only read
 * afterwards, so all methods share it without further setup. The name lists added in
 * getMatchingProfileNames hold the same names as the table's keys, so a new profile needs an entry
 * in both places and, if its prefix or suffix is new, a branch in createProfile.
 */
package com.fenvonor.dicomTk.data;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * This class manages all possible MediaStorageApplication profiles. It
 * contains helper methods to check profile names, to create profiles and
 * to handle selection of profiles.
 */
public class MediaStorageApplicationProfiles {
	
	/**
	 * Profile name to rank, used by selectProfile, where a higher rank is preferred. A rank of 0
	 * marks a name that is valid but never chosen, because selection only takes ranks strictly
	 * above the running best, which starts at 0. The key set also backs isValidProfileName.
	 */
	private static Hashtable<String,Integer> profiles = new Hashtable<String,Integer>();

	static {
	    // Ranks run from 0 to 9; 9 is the highest value here, which lets selectProfile stop
	    // scanning as soon as it reaches one.
	    profiles.put("STD-CTMR-CD",9);
	    profiles.put("STD-CTMR-DVD",8);
	    profiles.put("STD-CTMR-DVD-RAM",0);
	    profiles.put("STD-CTMR-MOD41",0);
	    profiles.put("STD-GEN-CD",5);
	    profiles.put("STD-GEN-DVD-RAM",0);
	    profiles.put("STD-GEN-SEC-CD",0);
	    profiles.put("STD-GEN-SEC-DVD-RAM",0);
	    profiles.put("STD-GEN-DVD-J2K",4);
	    profiles.put("STD-GEN-DVD-JPEG",4);
	    profiles.put("STD-GEN-SEC-DVD-J2K",0);
	    profiles.put("STD-GEN-SEC-DVD-JPEG",0);
	    profiles.put("STD-US-CC-MF-CDR", 6);
	    profiles.put("STD-US-CC-MF-DVD",5);
	    profiles.put("STD-US-CC-MF-DVD-RAM",0);
	    profiles.put("STD-US-CC-MF-MOD23-90",0);
	    profiles.put("STD-US-SC-MF-CDR", 6);
	    profiles.put("STD-US-SC-MF-DVD",5);
	    profiles.put("STD-US-SC-MF-DVD-RAM",0);
	    profiles.put("STD-US-SC-MF-MOD23-90",0);
	    profiles.put("STD-US-ID-MF-CDR", 9);
	    profiles.put("STD-US-ID-MF-DVD",8);
	    profiles.put("STD-US-ID-MF-DVD-RAM",0);
	    profiles.put("STD-US-ID-MF-MOD23-90",0);
	    profiles.put("STD-US-CC-SF-CDR", 6);
	    profiles.put("STD-US-CC-SF-DVD",5);
	    profiles.put("STD-US-CC-SF-DVD-RAM",0);
	    profiles.put("STD-US-CC-SF-MOD23-90",0);
	    profiles.put("STD-US-SC-SF-CDR", 6);
	    profiles.put("STD-US-SC-SF-DVD",5);
	    profiles.put("STD-US-SC-SF-DVD-RAM",0);
	    profiles.put("STD-US-SC-SF-MOD23-90",0);
	    profiles.put("STD-US-ID-SF-CDR", 9);
	    profiles.put("STD-US-ID-SF-DVD",8);
	    profiles.put("STD-US-ID-SF-DVD-RAM",0);
	    profiles.put("STD-US-ID-SF-MOD23-90",0);
	    profiles.put("STD-XA1K-CD",8);
	    profiles.put("STD-XA1K-DVD",7);
	    profiles.put("STD-XABC-CD",9);
	}

	
    
    /**
     * Not instantiable; every member is static.
     */
    private MediaStorageApplicationProfiles() {};

    
    /** 
     * Checks whether or not a profileName is valid. 
     * 
     * @param profileName	the profile name to check.
     * 
     * @return <code>true</code> if the profile name is valid, otherwise 
     * 		<code>false</code>
     */
    public static boolean isValidProfileName(String profileName) {
	    // Exact, case-sensitive key lookup against the rank table; a null name throws, since
	    // Hashtable rejects null keys.
	    return profiles.containsKey(profileName);
    }
    

    /** 
     * Creates a MediaStorageApplicationProfile.
     *  
     * @param profileName	the profile name.
     * @return a MediaStorageApplicationProfile instance.
     * 
     * @throws IllegalArgumentException if the profile name is unknown. 
     */
    public static MediaStorageApplicationProfile createProfile(String profileName) {
    	
        // Dispatch goes by prefix or suffix only, not through the rank table, so an unlisted name
        // that starts with STD-US still yields a profile; call isValidProfileName first where that
        // matters. A null name throws at this first call.
        if (profileName.startsWith("STD-CTMR")) {
            return new MediaStorageApplicationProfileCTMR(profileName);
        }
    	
        // The J2K and JPEG suffix tests must come before the STD-GEN prefix test:
        // STD-GEN-SEC-DVD-J2K also starts with STD-GEN and would otherwise get the general
        // profile.
        if (profileName.endsWith("DVD-J2K")) {
            return new MediaStorageApplicationProfileGENJ2K(profileName);
        }
    	
        if (profileName.endsWith("DVD-JPEG")) {
            return new MediaStorageApplicationProfileGENJPEG(profileName);
        }
        
        if (profileName.startsWith("STD-GEN")) {
            return new MediaStorageApplicationProfileGEN(profileName);
        }
        
        if (profileName.startsWith("STD-US")) {
            return new MediaStorageApplicationProfileUS(profileName);
        }
        
        // These three profiles are built without a name, so the created object does not receive
        // profileName.
        if (profileName.startsWith("STD-XA1K-CD")) {
            return new MediaStorageApplicationProfileXA1KCD();
        }
        
        if (profileName.startsWith("STD-XA1K-DVD")) {
            return new MediaStorageApplicationProfileXA1KDVD();
        }
        
        if (profileName.startsWith("STD-XABC-CD")) {
            return new MediaStorageApplicationProfileXABC();
        }
        
        throw new IllegalArgumentException("Unknown profile: " + profileName);
    }
    

    /**
     * Returns the name of the best media storage profile, or null if none
     * of them is valid.
     * 
     * @param profileNames	a collection of profile names (Strings)
     */
    public static String selectProfile(Collection<String> profileNames) {
        // rv holds the best name so far and returnValue its rank; starting at 0 means only names
        // ranked 1 or higher are ever picked.
        String rv = null;
        int returnValue = 0;
        
        if (profileNames != null && !profileNames.isEmpty()) {
            Iterator<String> it = profileNames.iterator();
            
            // Stops once a rank of 9, the table's maximum, is held, since nothing can beat it.
            // Example: for [STD-GEN-CD, STD-CTMR-DVD, STD-XABC-CD, STD-CTMR-CD], ranks 5 and then
            // 8 replace the best, 9 ends the loop, and STD-XABC-CD is returned without reading the
            // last name.
            while (it.hasNext() && returnValue < 9) {
                String profile = it.next();
                Integer value = profiles.get(profile);
                
                // unknown profile names are skipped
                if (value != null && value.intValue() > returnValue) {
                    // Strictly greater, so among equal ranks the first name in iteration order
                    // wins, e.g. STD-GEN-DVD-J2K over a later STD-GEN-DVD-JPEG, both ranked 4.
                    rv = profile;
                    returnValue = value.intValue();
                }
            }
        }
        
        // Null when the collection is null or empty, or holds only unknown or rank-0 names.
        return rv;
    }
    
    
    
	/** Returns the media storage profile names it can read.
	 * 
	 * @param abstractSyntaxes the abstract syntaxes to check for.
	 * @return the media storage profile names.
	 */
    public static Set<String> getMatchingProfileNames(Collection<AbstractSyntax> abstractSyntaxes) {
    	// Number of the eight candidate profiles that still match every syntax seen so far; when
    	// it drops to 0 the scan ends early, since no later syntax can change the result.
    	short validProfileCount = 8;
        HashSet<String> matchingProfiles = new HashSet<String>();
        // Each flag starts true and is cleared, with the count decremented, the first time its
        // profile rejects a syntax; the flag guard stops a profile from being counted down twice
        // or checked again.
        boolean ctmr = true;
        MediaStorageApplicationProfile profile_ctmr = new MediaStorageApplicationProfileCTMR();
        boolean gen = true;
        MediaStorageApplicationProfile profile_gen = new MediaStorageApplicationProfileGEN();
        boolean genjpeg = true;
        MediaStorageApplicationProfile profile_genjpeg = new MediaStorageApplicationProfileGENJPEG();
        boolean genj2k = true;
        MediaStorageApplicationProfile profile_genj2k = new MediaStorageApplicationProfileGENJ2K();
        boolean us = true;
        MediaStorageApplicationProfile profile_us = new MediaStorageApplicationProfileUS();
        boolean xa1kcd = true;
        MediaStorageApplicationProfile profile_xa1kcd = new MediaStorageApplicationProfileXA1KCD();
        boolean xa1kdvd = true;
        MediaStorageApplicationProfile profile_xa1kdvd = new MediaStorageApplicationProfileXA1KDVD();
        boolean xabc = true;
        MediaStorageApplicationProfile profile_xabc = new MediaStorageApplicationProfileXABC();
        
        // A null or empty collection leaves every flag set, so every name in the rank table is
        // returned.
        if (abstractSyntaxes != null) {
        	Iterator<AbstractSyntax> asIterator = abstractSyntaxes.iterator();
            
        	while (asIterator.hasNext() && validProfileCount > 0) {
        		AbstractSyntax as = asIterator.next();
                
        		if (ctmr && !profile_ctmr.matchesProfile(as)) {
        			ctmr = false;
        			--validProfileCount;
        		}
        		
        		if (gen && !profile_gen.matchesProfile(as)) {
        			gen = false;
        			--validProfileCount;
        		}
        		
        		if (genjpeg && !profile_genjpeg.matchesProfile(as)) {
        			genjpeg = false;
        			--validProfileCount;
        		}
        		
        		if (genj2k && !profile_genj2k.matchesProfile(as)) {
        			genj2k = false;
        			--validProfileCount;
        		}
        		
        		if (us && !profile_us.matchesProfile(as)) {
        			us = false;
        			--validProfileCount;
        		}
        		
        		if (xa1kcd && !profile_xa1kcd.matchesProfile(as)) {
        			xa1kcd = false;
        			--validProfileCount;
        		}

        		if (xa1kdvd && !profile_xa1kdvd.matchesProfile(as)) {
        			xa1kdvd = false;
        			--validProfileCount;
        		}

        		if (xabc && !profile_xabc.matchesProfile(as)) {
        			xabc = false;
        			--validProfileCount;
        		}
            }
        }
        
        // A profile that accepted every syntax contributes all its names, including rank-0 ones,
        // so the result can hold names that selectProfile would never choose.
        if (ctmr) {
            matchingProfiles.add("STD-CTMR-CD");
            matchingProfiles.add("STD-CTMR-DVD");
            matchingProfiles.add("STD-CTMR-DVD-RAM");
            matchingProfiles.add("STD-CTMR-MOD41");
        }
        
        if (gen) {
            matchingProfiles.add("STD-GEN-CD");
            matchingProfiles.add("STD-GEN-DVD-RAM");
            matchingProfiles.add("STD-GEN-SEC-CD");
            matchingProfiles.add("STD-GEN-SEC-DVD-RAM");
        }
        
        if (genjpeg) {
            matchingProfiles.add("STD-GEN-DVD-JPEG");
            matchingProfiles.add("STD-GEN-SEC-DVD-JPEG");
        }
        
        if (genj2k) {
            matchingProfiles.add("STD-GEN-DVD-J2K");
            matchingProfiles.add("STD-GEN-SEC-DVD-J2K");
        }
        
        if (us) {
            matchingProfiles.add("STD-US-CC-MF-CDR");
            matchingProfiles.add("STD-US-CC-MF-DVD");
            matchingProfiles.add("STD-US-CC-MF-DVD-RAM");
            matchingProfiles.add("STD-US-CC-MF-MOD23-90");
            
            matchingProfiles.add("STD-US-CC-SF-CDR");
            matchingProfiles.add("STD-US-CC-SF-DVD");
            matchingProfiles.add("STD-US-CC-SF-DVD-RAM");
            matchingProfiles.add("STD-US-CC-SF-MOD23-90");
            
            matchingProfiles.add("STD-US-ID-MF-CDR");
            matchingProfiles.add("STD-US-ID-MF-DVD");
            matchingProfiles.add("STD-US-ID-MF-DVD-RAM");
            matchingProfiles.add("STD-US-ID-MF-MOD23-90");
            
            matchingProfiles.add("STD-US-ID-SF-CDR");
            matchingProfiles.add("STD-US-ID-SF-DVD");
            matchingProfiles.add("STD-US-ID-SF-DVD-RAM");
            matchingProfiles.add("STD-US-ID-SF-MOD23-90");
            
            matchingProfiles.add("STD-US-SC-MF-CDR");
            matchingProfiles.add("STD-US-SC-MF-DVD");
            matchingProfiles.add("STD-US-SC-MF-DVD-RAM");
            matchingProfiles.add("STD-US-SC-MF-MOD23-90");
            
            matchingProfiles.add("STD-US-SC-SF-CDR");
            matchingProfiles.add("STD-US-SC-SF-DVD");
            matchingProfiles.add("STD-US-SC-SF-DVD-RAM");
            matchingProfiles.add("STD-US-SC-SF-MOD23-90");
        }
        
        if (xa1kcd) {
            matchingProfiles.add("STD-XA1K-CD");
        }
        
        if (xa1kdvd) {
            matchingProfiles.add("STD-XA1K-DVD");
        }
        
        if (xabc) {
            matchingProfiles.add("STD-XABC-CD");
        }
        
        // A new set on each call; as a HashSet, its iteration order does not follow the order of
        // the adds.
        return matchingProfiles;
    }
}
