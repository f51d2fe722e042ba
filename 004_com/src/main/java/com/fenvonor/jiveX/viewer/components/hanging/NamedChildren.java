/*
 * Pairs a name with a Vector of children; equality and ordering use only the name, so instances
 * with equal names but different children count as equal.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.util.Vector;

/**
 * Vector as child of a named node.
 */
public class NamedChildren implements Comparable
{
  private String name;
  private Vector children;
  
  public NamedChildren(String name, Vector children)
  {
    this.name = name;
    this.children = children;
  }
  
  public NamedChildren(String name)
  {
    this.name = name;
    this.children = new Vector();
  }
  
  public String getName()
  {
    return name;
  }
  
  public Vector getChildren()
  {
    return children;
  }
  
  
  public boolean equals(Object other)
  {
    if(!(other instanceof NamedChildren))
      return false;
    
    return name.equals(((NamedChildren)other).getName());
  }
  
  /**
   * Non-NamedChildren arguments yield 1, so they sort first; otherwise names compare
   * lexicographically.
   */
  public int compareTo(Object other)
  {
    if(!(other instanceof NamedChildren))
        return 1;
    
    return name.compareTo(((NamedChildren)other).name);
  }
  
  public String toString()
  {
  	return name;
  }
}
