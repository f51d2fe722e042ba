package com.fenvonor.jiveX.general.data.sql;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Lets a caller verify a column name for the database chosen by config before placing it in SQL.
 */
public interface SQLColumnNameChecker {

  /**
   * checks if the given database column name exist within the appropriate database type
   *
   * @param config      configurationElement, used to identify the database
   * @param columnName  database column name to be checked
   * @return            true if to to column name exists
   */
  public boolean checkDatabaseFieldName(ConfigurationElement config, String columnName);
}
