/*
 * Fixed set of export job phases, ordered by their position in a shared list from not started to
 * finished. Phases are compared by name and ranked by list index. Stored names are looked up into
 * the shared instances, and one older name is still accepted. Callers step through the phases with
 * hasNextPhase and getNextPhase.
 */
package com.fenvonor.jiveX.general.data.job.offlineexport;

import java.util.ArrayList;
import java.util.List;

public class ExportPhase
{
    public static final ExportPhase NOT_STARTED_YET   = new ExportPhase("NOT_STARTED_YET");
    public static final ExportPhase INITIAL_PHASE     = new ExportPhase("INITIAL_PHASE");
    public static final ExportPhase RETRIEVE_PHASE    = new ExportPhase("RETRIEVE_PHASE");
    public static final ExportPhase MEDIAEXPORT_PHASE    = new ExportPhase("MEDIAEXPORT_PHASE");
    public static final ExportPhase FINALIZE_PHASE    = new ExportPhase("FINALIZE_PHASE");
    public static final ExportPhase FINISHED          = new ExportPhase("FINISHED");

    private static final String DEPRECATED_SORT_PHASE = "SORT_PHASE";
    /**
     * Position in this list defines phase order. The static block below runs after the constants
     * above are created, because static initializers run in textual order.
     */
    protected static final List<ExportPhase> PHASE_LIST = new ArrayList<ExportPhase>(6);

    static
    {
        PHASE_LIST.add(NOT_STARTED_YET);
        PHASE_LIST.add(INITIAL_PHASE);
        PHASE_LIST.add(RETRIEVE_PHASE);
        PHASE_LIST.add(MEDIAEXPORT_PHASE);
        PHASE_LIST.add(FINALIZE_PHASE);
        PHASE_LIST.add(FINISHED);
    }


    private final String phase;

    private ExportPhase(String phase)
    {
        this.phase = phase;
    }

    public String toString()
    {
        return phase;
    }

    public boolean equals(Object o)
    {
        return (o instanceof ExportPhase) && phase.equals(((ExportPhase) o).phase);
    }

    public int hashCode()
    {
        // Equal names give the same index, so this agrees with equals. An instance that is not in
        // the list hashes to -1.
        return PHASE_LIST.indexOf(this);
    }

    public boolean isLowerPhase (ExportPhase ep)
    {
        // INITIAL_PHASE (index 1) is lower than RETRIEVE_PHASE (index 2), so the call returns
        // true.
        return getPhaseIndex() < ep.getPhaseIndex();
    }

    private int getPhaseIndex()
    {
        return PHASE_LIST.indexOf(this);
    }

    /**
     * returns the ExportPhase object according its name
     * @param name
     * @return Returns the ExportPhase
     * @throws IllegalArgumentException if phase is not known
     */
    public static ExportPhase getExportPhase(String name)
    {
        if(DEPRECATED_SORT_PHASE.equals(name)) // the deprecated sort phase is mapped to the media export phase
        {
            return MEDIAEXPORT_PHASE;
        }

        // The temporary instance only serves the name comparison inside indexOf. The listed
        // constant is returned, so callers always get the shared instances.
        int index = PHASE_LIST.indexOf(new ExportPhase(name));
        if (index < 0)
        {
            throw new IllegalArgumentException("Unknown Phase:"+name);
        }
        return PHASE_LIST.get(index);
    }

    public ExportPhase getNextPhase()
    {
        // Call hasNextPhase first: on FINISHED the index becomes 6, one past the end, and get
        // throws IndexOutOfBoundsException.
        return PHASE_LIST.get(PHASE_LIST.indexOf(this) + 1);
    }

    public boolean hasNextPhase()
    {
        return PHASE_LIST.indexOf(this) < PHASE_LIST.size() -1;
    }
}
