/*
 * Base for annotation types, identified by name alone: two types with the same name are equal and
 * hash alike whatever their level or description.
 */
package com.fenvonor.tools.control.fileannotation;

public abstract class FAType {
    private final String description;
    private final FATypeLevel fATypeLevel;
    private final String name;

    protected FAType(String nameParam, FATypeLevel levelParam, String descriptionParam) {
        description = descriptionParam;
        fATypeLevel = levelParam;
        name = nameParam;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        // A null name makes the type unequal to everything, itself included, while hashCode gives
        // 0 for it.
        return ((o instanceof FAType) && (name != null) && (name.equals(((FAType)o).getName())));
    }

    @Override
    public int hashCode() {
        return ((name == null)? 0: name.hashCode());
    }

    public FATypeLevel getLevel() {
        return fATypeLevel;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
