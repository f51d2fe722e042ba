/*
 * Records one finding about a file: its type, a required description, an optional line and
 * optional text parameters. The text built by toString is also what equality and hashing compare,
 * so changing any field shown in that text changes the annotation's identity.
 */
package com.fenvonor.tools.control.fileannotation;

import java.io.File;

public class FileAnnotation {
    private File file;
    private String description;
    private int line;
    private FAType type;
    private String[] stringParams;

    public FileAnnotation(File file, FAType type, String description, String...stringParams) {
        // Line -1 marks an annotation not tied to a line, and toString then leaves out the line
        // suffix.
        this(file,-1,type,description, stringParams);
    }

    public FileAnnotation(File file, int line, FAType type, String description, String...stringParams) {

        if( file == null ) throw new IllegalArgumentException("file is null");
        if( type == null ) throw new IllegalArgumentException("type is null");

        if( description == null ) throw new IllegalArgumentException("description is null");
        // The array is kept as passed, so it is null only when a caller passes a null array, which
        // toString checks for.
        this.stringParams = stringParams;

        this.file = file;
        this.line = line;

        this.type = type;
        this.description = description;
    }

    public File getFile() {
        return file;
    }

    public FAType getType(){
        return type;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(type).append(" ").append(file);
        if( line > -1 ) sb.append(":").append(line);
        sb.append(" ").append(description);
        if((getStringParams()!=null)){
            sb.append(" params:");
            for (String s : getStringParams()) {
                sb.append(" '").append(s).append("'");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if( !(o instanceof FileAnnotation) ) {
            return false;
        }
        FileAnnotation fa = (FileAnnotation) o;
        // Besides equal text, both must hold the same type instance, so FAType.equals by name is
        // not enough here.
        return( fa.toString().equals(this.toString()) && (fa.getType() == this.getType()) );
    }

    @Override
    public int hashCode(){
        return (this.toString()+ type).hashCode();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String descriptionParam) {
        if( descriptionParam == null ) {
            description = "";
        } else {
            description = descriptionParam;
        }
    }

    public String[] getStringParams() {
        return stringParams;
    }
}
