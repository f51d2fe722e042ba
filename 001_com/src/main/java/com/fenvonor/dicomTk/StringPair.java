/*
 * Mutable pair of two strings, either of which may be null, compared by the values of both fields.
 */
package com.fenvonor.dicomTk;

public class StringPair
{
  private String first;
  private String second;
  
  public StringPair()
  {
    
  }
  
  
  public StringPair(String first, String second)
  {
    this.second = second;
    this.first = first;
  }
  
  public String getFirst()
  {
    return first;
  }
  
  public void setFirst(String first)
  {
    this.first = first;
  }
  
  public String getSecond()
  {
    return second;
  }
  
  public void setSecond(String second)
  {
    this.second = second;
  }
  
  /**
   * Two nulls in the same position count as equal, but a null on only one side makes the pairs
   * differ. Any argument that is not a StringPair gives false.
   */
  public boolean equals(Object other)
  {
    if (other == null)
    {
      return false;
    }
    
    if (other instanceof StringPair)
    {
      return (
            ( (second == null && ((StringPair)other).second == null) || (second != null && ((StringPair)other).second != null && second.equals(((StringPair)other).second)) )
               &&
            ( (first == null && ((StringPair)other).first == null) || (first != null && ((StringPair)other).first != null && first.equals(((StringPair)other).first)) 
           ));        
    }
    else
    {
      return false;
    }
  }
  
  /**
   * The hash comes from toString, so equal pairs hash alike; for example, ("a", null) hashes as
   * the string "a, null".
   */
  public int hashCode()
  {            
    return toString().hashCode();
  }
  
  public String toString()
  {
    return first + ", " + second;
  }
  
}
