/*
 * Decides which log elements are shown, testing category, filter text, minimum level and search
 * string in that order. Setters precompute the flags that matches reads; a blank search string is
 * stored as null and disables the search test.
 */
package com.fenvonor.log.gui;

/**
 * Filter for log by category, level and text.
 * 
 *
 */
public class LogElementListFilter
{
  public static String ALL_CATEGORIES = "Show All Categories";
  boolean allCategories;
  private String category;
  private int level;
  private String text = "";
  private boolean noText = true;
  private String searchText = null;

  public LogElementListFilter( String category, int level )
  {
    setCategory( category );
    setLevel( level );
  }

  public String getCategory()
  {
    return category;
  }

  public void setCategory( String category )
  {
    this.category = category;
    // Computed only here, so a label changed later through setAllCategoriesLabel affects this flag
    // after the next setCategory; category must not be null.
    allCategories = category.equals( ALL_CATEGORIES );
  }

  public String getText()
  {
    return text;
  }

  public void setText( String text )
  {
    this.text = text;
    noText = ( ( text == null ) || ( text.trim().length() == 0 ) );
  }

  public int getLevel()
  {
    return level;
  }

  public void setLevel( int level )
  {
    this.level = level;
  }

  public boolean matches( LogElement le )
  {
    return matches( le, false, null );
  }

  public boolean matches( LogElement le, boolean ignoreLevel, LogFileListEntry e )
  {
    // Entries of kind 4 accept every element unchecked.
    if ( ( e != null ) && ( e.getKind() == 4 ) )
    {
      return true;
    }
    if ( ( !allCategories ) && ( !le.hasCategory( category ) ) )
    {
      return false;
    }
    if ( ( !noText ) && ( !le.matchesText( text ) ) )
    {
      return false;
    }
    // With level 3, an element of level 2 is rejected and one of level 3 is kept.
    if ( ( !ignoreLevel ) && ( level > le.getLevel() ) )
    {
      return false;
    }
    // Case-insensitive, unlike the text test: the element's title and details are lower-cased
    // before the search.
    if ( ( searchText != null ) && ( searchText.length() != 0 ) && ( le.toString().toLowerCase().indexOf( searchText ) < 0 ) )
    {
      return false;
    }

    return true;
  }

  public void setSearchText( String newSearchText )
  {
    if ( newSearchText != null )
    {
      newSearchText = newSearchText.trim().toLowerCase();
      if ( newSearchText.length() == 0 )
      {
        newSearchText = null;
      }
    }
    searchText = newSearchText;
  }

  public String getSearchText()
  {
    return searchText;
  }

  public String getAllCategoriesLabel()
  {
    return ALL_CATEGORIES;
  }

  public void setAllCategoriesLabel( String allCategoriesText )
  {
    ALL_CATEGORIES = allCategoriesText;
  }
}
