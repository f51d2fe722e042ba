/*
 * Mutable collection of Definition entries that can be listed as a whole or retrieved by a string
 * uid.
 */
package com.fenvonor.jiveX.viewer.components.function.sort;

import java.util.List;

public interface DefinitionList {

    void addDefinition(Definition definition);

    void clear();

    Definition getDefinition(String uid);

    List<Definition> getDefinitions();
}
