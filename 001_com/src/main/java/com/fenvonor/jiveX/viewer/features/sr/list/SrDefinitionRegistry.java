package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of all SR definition sets.
 * <p>
 * This registry provides access to all {@link SrDefinitionSet} objects. Each definition set provides access to several different definitions that affect the visualization of a concept.
 */
public class SrDefinitionRegistry {

    /**
     * Default code is used for all concepts without a specifically identifiable CAD concept.
     */
    public static final DicomCode DEFAULT_CODE = new DicomCode("SR-CAD-DEF", "(Default)", "99_VISUS");

    /**
     * Definitions are keyed by the resolved code. The aliases map takes codes as requested (with
     * meaning or version) to that key.
     */
    private final Map<DicomCode, SrDefinitionSet> definitions = new HashMap<>();
    private final Map<DicomCode, DicomCode> aliases = new HashMap<>();


    public void setDefinitions(DicomCode id, SrDefinitionSet def) {
        DicomCode cc = resolve(id);
        if (def != null) {
            definitions.put(cc, def);
            link(id, cc);
        } else {
            // A null definition removes the entry and drops both the requested code and its
            // resolved key from the aliases.
            definitions.remove(cc);
            aliases.remove(id);
            aliases.remove(cc);
        }
    }

    /**
     * Never returns null. An unknown code gets a new set, copied from the default code's set if
     * one exists, otherwise built with built-in values. That set is stored, so lookups have a side
     * effect.
     */
    public SrDefinitionSet definitionsFor(DicomCode id) {
        DicomCode cc = resolve(id);

        // Check and link with existing definition if it exists
        SrDefinitionSet sds = definitions.get(cc);
        if (sds != null) {
            link(id, cc);
            return sds;
        }

        // Build new definition
        DicomCode defaultCode = resolve(DEFAULT_CODE);
        SrDefinitionSet defaultDef = definitions.get(defaultCode);
        if (defaultDef != null) {
            sds = new SrDefinitionSet(defaultDef);
        } else {
            sds = new SrDefinitionSet();
        }
        definitions.put(cc, sds);
        // Unlike link, this maps the requested code without any checks.
        aliases.put(id, cc);

        return sds;
    }

    /**
     * Returns the aliased {@link DicomCode} objects.
     *
     * @return a set of unique {@link DicomCode} entries for which specific definitions exist
     */
    public Set<DicomCode> aliasCodes() {
        // This is a live key view of the aliases, not a copy. It holds requested codes, not
        // resolved keys.
        return aliases.keySet();
    }

    /**
     * Returns an ordered list of available {@link DicomCode} instances used by definitions.
     *
     * @return an ordered list of all defined {@link DicomCode} objects starting with the default code
     */
    public List<DicomCode> orderedCodes() {
        // Remove default code, add at beginning
        Set<DicomCode> set = new HashSet<>(aliasCodes());
        set.remove(DEFAULT_CODE);
        // The default code always comes first, even without a definition. The rest follow in hash
        // order, e.g. {A, DEFAULT, B} gives [DEFAULT, then A and B in any order].
        List<DicomCode> list = new ArrayList<>(set.size() + 1);
        list.add(DEFAULT_CODE);
        list.addAll(set);
        return list;
    }

    public void clear() {
        definitions.clear();
        aliases.clear();
    }


    /**
     * An unaliased code becomes a key built only from value and scheme designator, with a null
     * meaning.
     */
    private DicomCode resolve(DicomCode id) {
        DicomCode cc = aliases.get(id);
        if (cc != null) {
            return cc;
        } else {
            // Generic code
            return new DicomCode(id.getValue(), null, id.getSchemeDesignator());
        }
    }

    /**
     * A code with a meaning takes over from the generic key. If it also has a version, unversioned
     * codes with the same value and scheme are dropped. A code without a meaning is added only if
     * no equal code with a meaning exists, and it never overwrites.
     */
    private void link(DicomCode name, DicomCode id) {
        if (StringTool.isDefined(name.getMeaning())) {
            // Check for duplicates of names and dumb linking
            DicomCode cc = aliases.get(name);
            // The name is already aliased, so it keeps its target and only the generic key is
            // dropped.
            if (cc != null) {
                aliases.remove(id);
            } else {
                aliases.put(name, id);
                aliases.remove(id);
                if (StringTool.isDefined(name.getVersion())) {
                    aliases.keySet().removeIf(x -> name.getValue().equals(x.getValue()) && name.getSchemeDesignator().equals(x.getSchemeDesignator()) && !StringTool.isDefined(x.getVersion()));
                }
            }
        } else if (aliases.keySet().stream().filter(x -> StringTool.isDefined(x.getMeaning())).filter(x -> x.equals(name)).findAny().isEmpty()) {
            // Only if none of the multiple names is already set
            aliases.putIfAbsent(name, id);
        }
    }
}
