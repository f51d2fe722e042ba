/*
 * Collects file annotations and keeps, beside them, the set of their types and the set of their
 * files, so both can be listed without scanning every annotation. Each filter method builds a
 * fresh FASet from only the matching annotations, which rebuilds that subset's types and files.
 */
package com.fenvonor.tools.control.fileannotation;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FASet {
    private Set<FAType> types = new HashSet<>();
    private Set<FileAnnotation> faSet = new HashSet<>();
    private Set<File> files = new HashSet<>();

    public void addFileAnnotation(File file, FAType type, String description) {
        addFileAnnotation(new FileAnnotation(file, type, description));
    }

    public void addFileAnnotation(File file, FAType type, String description, String...stringParams) {
        addFileAnnotation(new FileAnnotation(file, type, description,stringParams));
    }

    /**
     * Duplicates are dropped by FileAnnotation.equals for annotations and by FAType.equals, which
     * compares names only, for types, so two types sharing a name are listed once.
     */
    public void addFileAnnotation(FileAnnotation fa) {
        faSet.add(fa);
        types.add(fa.getType());
        files.add(fa.getFile());
    }

    public Set<FAType> getFATypes() {
        return new HashSet<>(types);
    }

    public Set<File> getFiles() {
        return new HashSet<>(files);
    }

    /**
     * Matching uses FAType.equals, which compares names; a null argument throws
     * NullPointerException because equals is called on it, as in the level filter below.
     */
    public FASet getFASet(FAType type) {
        FASet result = new FASet();
        for(FileAnnotation fa: faSet) {
            if(type.equals(fa.getType())){
                result.addFileAnnotation(fa);
            }
        }
        return result;
    }

    public FASet getFASet(FATypeLevel level) {
        FASet result = new FASet();
        for(FileAnnotation fa: faSet) {
            if(level.equals(fa.getType().getLevel())){
                result.addFileAnnotation(fa);
            }
        }
        return result;
    }

    public FASet getFASet(File file) {
        FASet result = new FASet();
        for(FileAnnotation fa: faSet) {
            if(file.equals(fa.getFile())){
                result.addFileAnnotation(fa);
            }
        }
        return result;
    }

    public Set<FileAnnotation> getFileAnnotations() {
        return new HashSet<>(faSet);
    }
}
