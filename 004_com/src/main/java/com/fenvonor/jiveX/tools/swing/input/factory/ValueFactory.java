/*
 * Contract for building an SQLValueField from a value, its AttrForComponent and a retrieve flag.
 */
package com.fenvonor.jiveX.tools.swing.input.factory;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.AttrForComponent;

public interface ValueFactory {

  public abstract SQLValueField createSqlValue(Object value, AttrForComponent attr, boolean retrieve);
}
