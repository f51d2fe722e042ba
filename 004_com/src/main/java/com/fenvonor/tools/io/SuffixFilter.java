/*
 * Filters file names by a case-insensitive match against their last suffix-length characters.
 * equals and hashCode also ignore case, so filters differing only in case are equal.
 */
package com.fenvonor.tools.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names ending with the given suffix, ignoring case.
 */
public class SuffixFilter implements FilenameFilter {
    private final String suffix;

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        // This guard also keeps substring from receiving a negative start index.
        if(name.length()<suffix.length())
            return false;
        String dslsuffix = name.substring(name.length()-suffix.length());
        return dslsuffix.equalsIgnoreCase(suffix);
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public String toString() {
        return "*" + suffix;
    }
    
    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < suffix.length(); i++) {
            // Folding each character through upper and then lower case mirrors equalsIgnoreCase,
            // so equal filters get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(suffix.charAt(i)));
        }
        return h;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof SuffixFilter)) 
            return false;
        
        try{
            return ((SuffixFilter)obj).getSuffix().equalsIgnoreCase(suffix);
        } catch(Exception e) {
            return false;
        }
    }
}
