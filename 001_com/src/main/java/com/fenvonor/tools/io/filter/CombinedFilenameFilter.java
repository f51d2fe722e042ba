package com.fenvonor.tools.io.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Use this filename filter to combine other filename filters (e.g. in the AND or OR mode).
 * 
 */
public class CombinedFilenameFilter implements FilenameFilter {
    /**
     * Used to define the "AND" combine mode.
     */
    public static final int AND = 0;

    /**
     * Used to define the "OR" combine mode.
     */
    public static final int OR = 1;

    private int combineMode;

    /**
     * A set, so a filter equal to one already added is ignored, and addFilter then returns false.
     */
    private HashSet filters;

    public CombinedFilenameFilter(int combineMode) {
        this(combineMode, null);
    }

    public CombinedFilenameFilter(int combineMode, Collection filters) {
        this.filters = new HashSet();
        // Only AND and OR are valid; the mode cannot change after construction.
        if (!(combineMode == AND || combineMode == OR))
            throw new IllegalArgumentException("Illegal combine mode: " + combineMode);
        this.combineMode = combineMode;
        if (filters != null && filters.size() > 0)
            addFilters(filters);
    }

    public boolean addFilter(FilenameFilter filter) {
        return filters.add(filter);
    }

    public boolean addFilters(Collection filters) {
        return this.filters.addAll(filters);
    }

    public boolean removeFilter(FilenameFilter filter) {
        return filters.remove(filter);
    }

    public boolean removeFilters(Collection filters) {
        return this.filters.removeAll(filters);
    }

    /**
     * Accept method of combined filename filter. In AND mode all filters must accept the
     * filename, in OR mode one accepting filter is enough.
     */
    @Override
    public boolean accept(File dir, String name) {
        // HashSet order is unspecified and the loop stops at the first deciding filter, so which
        // filters get called is not predictable.
        for (Iterator iter = filters.iterator(); iter.hasNext();) {
            FilenameFilter filter = (FilenameFilter) iter.next();
            boolean accept = filter.accept(dir, name);
            if (combineMode == AND) {
                if (!accept)
                    return false;
            }
            else {
                if (accept)
                    return true;
            }
        }
        // Reached when no filter decided: AND accepts and OR rejects. With no filters at all, AND
        // accepts every name and OR none.
        return combineMode == AND;
    }
}
