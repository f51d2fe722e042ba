package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;

import java.util.ArrayList;
import java.util.List;

/**
 * Kapselt Liste von VOI-LUTS.
 */
public class VoiLutList
{
    /**
     * Liste aller VOILUTs
     */
    private ArrayList<WindowPreset> voiLuts = new ArrayList<>();

    /**
     * Referenz auf die Workspace-Klasse
     */
    private com.fenvonor.jiveX.viewer.components.function.FunctionHost2 owner;

    /**
     * Geeignete Getter-Methode
     *
     * @return aktuelle Liste der VOILUTs
     */
    public List<WindowPreset> getVoiLuts()
    {
        // This returns the live list, so callers see later additions and can change it.
        return voiLuts;
    }

    /**
     * Dieser Konstruktor erzeugt das VOILUTList-Objekt
     *
     * @param owner
     *            Aktuelle Workspace
     */
    public VoiLutList(FunctionHost2 owner)
    {
        this.owner = owner;
    }

    /**
     * Diese Methode ergänzt die VOILUTList um einen weiteren Filter
     *
     * @param filter
     *            Hinzuzufügender Filter
     */
    public void addVoiLut(WindowPreset filter)
    {
        // There is no check for null or duplicates. Insertion order is the order in which
        // getVoiActions lists the VOI LUTs.
        voiLuts.add(filter);
    }

    /**
     * Geeignete Getter-Methode
     *
     * @return Aktuelles Workspace-Objekt
     */
    public FunctionHandler getOwnerPanel()
    {
        // This delegates on every call, so it reflects the owner's current handler. owner must not
        // be null.
        return owner.getFunctionHandler();
    }

}
