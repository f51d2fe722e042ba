/*
 * Groups terminology relation entries under one catalog with an oid, a name, validity dates and a
 * map of value sets keyed by integer. Entries are found and removed by the triple of derived name,
 * derived code and oid that TerminologyRelationEntry reports. containsRelationEntry instead
 * compares the entries' code lists as unordered collections. Each lookup scans the list in order
 * and acts on the first hit.
 */
package com.fenvonor.jiveX.general.data.relation;

import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;
import com.fenvonor.jiveX.general.data.codes.ValueSet;
import com.fenvonor.tools.lang.VectorTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TerminologyRelationCatalog implements Serializable {

    private static final long serialVersionUID = -8119446658290051765L;

    private List<TerminologyRelationEntry> relations;
    private Map<Integer, ValueSet> valueSets;

    private String name;
    private Date validFrom;
    private Date validUntil;
    private String oid;

    /**
     * A given list is kept as is rather than copied, so later changes by the caller show up here;
     * null is replaced by an empty ArrayList so addRelationEntry works on a fresh catalog.
     */
    public TerminologyRelationCatalog(List<TerminologyRelationEntry> terminologyRelations) {
        if (terminologyRelations != null)
            relations = terminologyRelations;
        else
            relations = new ArrayList<>();
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<Integer, ValueSet> getValueSets() {
        // When no map was set, a new empty map is returned on each call, so entries put into it
        // are not kept.
        return valueSets != null ? valueSets : new HashMap<>();
    }

    public void setValueSets(Map<Integer, ValueSet> valueSets) {
        this.valueSets = valueSets;
    }

    public List<TerminologyRelationEntry> getRelations() {
        return relations;
    }

    public void setRelations(List<TerminologyRelationEntry> relations) {
        this.relations = relations;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public int compareTo(String oid) {
        // Orders by the oid string alone; a catalog without an oid throws a NullPointerException
        // here.
        return getOid().compareTo(oid);
    }

    public void addRelationEntry(TerminologyRelationEntry terminologyRelationEntry) {
        relations.add(terminologyRelationEntry);
    }

    public void removeRelationEntry(TerminologyRelationEntry entry) {
        // The given entry's oid must be non-null, since equals is called on it; its name and code
        // are never null because the entry getters fall back to defaults.
        List<TerminologyRelationEntry> collect = relations.stream()
                .filter(item -> entry.getRelationEntryName().equals(item.getRelationEntryName())
                        && entry.getRelationEntryCode().equals(item.getRelationEntryCode())
                        && entry.getOid().equals(item.getOid()))
                .collect(Collectors.toList());
        // Only the first match is removed, so a duplicate triple still remains after one call.
        if (VectorTool.isDefined(collect))
            relations.remove(collect.get(0));
    }

    public boolean containsRelationEntry(TerminologyRelationEntry entry) {
        return containsRelationEntryByContainingCodes(entry.getCodes());
    }

    /**
     * An entry matches when its code list has the same size and each of its codes is matched by a
     * separate code of the given list. Counts are compared: a stored [A, A] does not match a given
     * [A, B], and a stored [A, B] does not match [A, A]. Null code lists throw.
     */
    private boolean containsRelationEntryByContainingCodes(List<ExtendedCodedValue> codes) {
        boolean contains = false;
        for (TerminologyRelationEntry entry : relations) {
            List<ExtendedCodedValue> entryCodes = entry.getCodes();
            // Lists of different length can never match, so they are skipped before the costlier
            // pairing.
            if (codes.size() != entryCodes.size()) {
                continue;
            }
            // Each stored code consumes one given code from this copy, so one given code cannot
            // match two stored ones; order is ignored, so a stored [A, B] matches a given [B, A].
            List<ExtendedCodedValue> remaining = new ArrayList<>(codes);
            int matches = 0;
            for (ExtendedCodedValue extendedCodedValue : entryCodes) {
                List<ExtendedCodedValue> collect = remaining.stream()
                        .filter(item ->
                                areStingsSameOrNull(extendedCodedValue.getCode(), item.getCode())
                                        && areStingsSameOrNull(extendedCodedValue.getCodeSystem(), item.getCodeSystem())
                                        && areStingsSameOrNull(extendedCodedValue.getCodeSystemVersion(), item.getCodeSystemVersion()))
                        .collect(Collectors.toList());
                if (VectorTool.isDefined(collect)) {
                    remaining.remove(collect.get(0));
                    matches++;
                }
            }
            // Since the sizes are equal, matching every stored code means every given code was
            // used exactly once.
            if(matches==entryCodes.size()) {
                contains =true;
                break;
            }
        }
        return contains;
    }

    private boolean areStingsSameOrNull(String string1, String string2) {
        // Two nulls count as equal, so codes without a code system version still match each other.
        if (string1 == null && string2 == null) {
            return true;
        } else if (string1 == null || string2 == null) {
            return false;
        } else {
            return string1.equals(string2);
        }
    }

    public TerminologyRelationEntry getRelationEntry(TerminologyRelationEntry entry) {
        // Uses the derived name and code, so an entry with no explicit name is found by the values
        // built from its codes.
        return getRelationEntry(entry.getRelationEntryName(), entry.getOid(), entry.getRelationEntryCode());
    }

    private TerminologyRelationEntry getRelationEntry(String name, String oid, String code) {
        List<TerminologyRelationEntry> collect = relations.stream()
                .filter(item -> name.equals(item.getRelationEntryName())
                        && code.equals(item.getRelationEntryCode())
                        && oid.equals(item.getOid()))
                .collect(Collectors.toList());
        // Returns null rather than throwing when nothing matches.
        return collect.isEmpty() ? null : collect.get(0);
    }
}
