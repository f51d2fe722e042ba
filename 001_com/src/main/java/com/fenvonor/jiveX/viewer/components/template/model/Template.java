/*
 * Holds one text annotation template as five fields, which JAXB reads from and writes to XML. Each
 * setter replaces a null or blank string with a marker constant, so both constructors leave no
 * field null. A null visibility becomes USER in the public constructor. isValid then rejects any
 * template that still carries a marker or the JAXB visibility, and this is how incomplete XML
 * files are caught after unmarshalling. equals and hashCode use all five fields, while compareTo
 * orders by name.
 */
package com.fenvonor.jiveX.viewer.components.template.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One text annotation template. Used during JAXB marshalling/unmarshalling.
 * <p>
 * Missing or blank values are replaced by invalid marker values.
 * </p>
 */
@XmlRootElement
@XmlType(propOrder={"name", "text", "visibility", "creatorLoginName", "creatorUserGroup"})
public class Template implements Comparable<Template> {

  // JAXB way to default marshall/unmarshall values
  static final String INVALID_NAME = "invalid_template_name";
  static final String INVALID_TEXT = "invalid_template_text";
  static final String INVALID_CREATOR = "invalid_template_creator";
  static final String INVALID_USER_GROUP = "invalid template_creator_user_group";

  @XmlElement( defaultValue = INVALID_NAME )
  private String name;
  @XmlElement( defaultValue = INVALID_TEXT )
  private String text;
  @XmlElement
  private TemplateVisibility visibility;
  @XmlElement( defaultValue = INVALID_CREATOR )
  private String creatorLoginName;
  @XmlElement( defaultValue = INVALID_USER_GROUP )
  private String creatorUserGroup;

  /*
   * JAXB: noarg constructor is needed
   */
  Template() {
    // Markers are set first so that any element missing from an XML file leaves its marker in
    // place, and visibility stays JAXB; isValid then returns false for that template.
    setName( INVALID_NAME );
    setText( INVALID_TEXT );
    setVisibility( TemplateVisibility.JAXB );
    setCreatorLoginName( INVALID_CREATOR );
    setCreatorUserGroup( INVALID_USER_GROUP );
  }

  public Template(String name, String text, TemplateVisibility visibility, String creatorLoginName,
          String creatorUserGroup) {
    setName( name );
    setText( text );
    setVisibility( visibility );
    setCreatorLoginName( creatorLoginName );
    setCreatorUserGroup( creatorUserGroup );
  }

  private void setCreatorUserGroup( String creatorUserGroup ) {
    // Blank means empty after trimming, but a non-blank value is kept untrimmed: " a " stays " a
    // ", while "  " becomes the marker.
    this.creatorUserGroup = creatorUserGroup != null
        && !creatorUserGroup.trim().isEmpty() ? creatorUserGroup : INVALID_USER_GROUP;
  }

  private void setCreatorLoginName( String creatorLoginName ) {
    this.creatorLoginName = creatorLoginName != null
        && !creatorLoginName.trim().isEmpty() ? creatorLoginName : INVALID_CREATOR;
  }

  private void setVisibility( TemplateVisibility visibility ) {
    // The no-arg constructor uses JAXB instead, so only a template built through the public
    // constructor can pass isValid with a visibility it was never given.
    this.visibility = visibility != null ? visibility : TemplateVisibility.USER;
  }

  private void setText( String text ) {
    this.text = text != null
        && !text.trim().isEmpty() ? text : INVALID_TEXT;
  }

  private void setName( String name ) {
    this.name = name != null
        && !name.trim().isEmpty() ? name : INVALID_NAME;
  }

  public String getName() {
    return this.name;
  }

  public String getText() {
    return this.text;
  }

  public TemplateVisibility getVisibility() {
    return this.visibility;
  }

  public String getCreatorLoginName() {
    return this.creatorLoginName;
  }

  public String getCreatorUserGroup() {
    return this.creatorUserGroup;
  }

  public boolean isValid() {

    // The null checks cover fields that JAXB fills by field access, outside the setters.
    return text != null && !text.equals( INVALID_TEXT )
        && name != null && !name.equals( INVALID_NAME )
        && creatorLoginName != null && !creatorLoginName.equals( INVALID_CREATOR )
        && creatorUserGroup != null && !creatorUserGroup.equals( INVALID_USER_GROUP )
        && visibility != null
        && !TemplateVisibility.JAXB.equals( visibility );
  }

  @Override
  public int compareTo(Template other) {
    // Templates with the same name but different text also get 0 from the name comparison, so a
    // sorted set or map keeps only one of them; a null argument fails at other.name.
    if (equals(other)) {
      return 0;
    }
    return this.name.compareTo(other.name);
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (!(o instanceof Template)) {
      return false;
    }
    if (o == this) {
      return true;
    }
    Template t = (Template) o;
    // Comparing through the getters assumes non-null fields, as the setters ensure.
    return t.getCreatorLoginName().equals(this.getCreatorLoginName()) 
            && t.getCreatorUserGroup().equals(this.getCreatorUserGroup())
            && t.getName().equals(this.getName())
            && t.getText().equals(this.getText()) 
            && t.getVisibility().equals(visibility);
  }

  @Override
  public int hashCode() {
    // Uses the same five fields as equals, so equal templates always hash alike, which HashMap and
    // LinkedHashSet lookups rely on.
    final int prime = 31;
    int result = 1;
    result = prime * result
            + ((creatorLoginName == null) ? 0 : creatorLoginName.hashCode());
    result = prime * result
            + ((creatorUserGroup == null) ? 0 : creatorUserGroup.hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + ((text == null) ? 0 : text.hashCode());
    result = prime * result + ((visibility == null) ? 0 : visibility.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Only the name is returned, so the debug logs of imported maps print name=name pairs.
    return name;
  }

}
