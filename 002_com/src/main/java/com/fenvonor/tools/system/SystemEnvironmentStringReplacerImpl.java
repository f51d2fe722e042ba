package com.fenvonor.tools.system;

import com.fenvonor.tools.lang.LowerCaseKeyHashtable;
import com.fenvonor.tools.text.replacer.StringReplacerInterface;

import java.util.Set;

/**
 * Diese Klasse implementiert das Interface {@link StringReplacerInterface} um Umgebungsvariablen innerhalb von
 * Strings zu ersetzen.
 */
class SystemEnvironmentStringReplacerImpl implements StringReplacerInterface {
    /**
     * Die HashTable mit den Umgebungsvariablen (Schlüssel in Kleinschreibung) um einfacher auf die Daten zugreifen zu können.
     */
    private LowerCaseKeyHashtable sysProp = null;


    /**
     * Konstruktor für ein Objekt dieses Typs. Im Kern werden hier die Umgebungsvariablen in einer
     * HashTable abgespeichert.
     */
    SystemEnvironmentStringReplacerImpl() {
        // The environment is copied once at construction. Lookups through this object never see
        // later changes.
        this.sysProp = new LowerCaseKeyHashtable();
        this.sysProp.putAll(System.getenv());
    }


    @Override
    public String getStringReplacerValue(String stringReplacerKey) {
        // Lowercasing the key makes %Path% and %PATH% resolve to the same variable. A name that is
        // not in the environment yields null.
        return (String) this.sysProp.get(stringReplacerKey.toLowerCase());
    }


    @Override
    public Set getKeySet() {
        return this.sysProp.keySet();
    }
}
