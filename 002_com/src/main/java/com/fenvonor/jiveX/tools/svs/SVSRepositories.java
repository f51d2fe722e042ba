/*
 * Maps a Repositories XML element in no namespace to a Java object through JAXB field access, with
 * each Repository child read into an SVSRepository entry of one list.
 */
package com.fenvonor.jiveX.tools.svs;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="Repositories", namespace="")
@XmlType(name="Repositories")
public class SVSRepositories {

  @XmlElement(name="Repository")
  private List<SVSRepository> repositories;

  /**
   * @return the repositories
   */
  public List<SVSRepository> getRepositories() {
    // Created lazily so callers never get null; the returned list is live, so adding to it changes
    // what is marshalled.
    if (repositories == null) {
      repositories = new ArrayList<SVSRepository>();
    }
    return repositories;
  }

}
