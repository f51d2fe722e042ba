package com.fenvonor.jiveX.general.data.sql.util;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;
import com.fenvonor.jiveX.general.data.sql.RowSet;
import com.fenvonor.tools.lang.StringTool;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This utility class supports certain transformations of {@link RowSet}
 * object.
 *
 */
public class RowSetUtil
{
   private RowSetUtil()
   {
      // Supports only static methods.
   }

   
   /**
    * Retrieves the values stored in the specified result set according to the column name.
    * 
    * @param queryAllDatabases The result set to read the values from.
    * @param columnName The column name for which the value is requested.
    * @return The set of all values found in the specified column.
    */
   public static Set<String> getValuesForSpecifiedColumn(RowSet queryAllDatabases, String columnName)
   {
      if (queryAllDatabases == null || StringTool.isUndefined(columnName))
      {
         return Collections.emptySet();
      }

      // A negative index means the column is absent or the RowSet has no column names.
      int indexOfStudyInstanceUID = searchIndexUID( queryAllDatabases, columnName );
      if (indexOfStudyInstanceUID < 0)
      {
         return Collections.emptySet();
      }

      Set<String> valueSet = new HashSet<>();
      @SuppressWarnings("unchecked")
      Vector<String> row;

      for (int i = 0; i < queryAllDatabases.getResultRows().size(); i++)
      {
         row = (Vector<String>) queryAllDatabases.getResultRows().get(i);
         // String.valueOf turns a null cell into the text "null", and duplicate values collapse in
         // the set.
         valueSet.add(String.valueOf(row.get(indexOfStudyInstanceUID)));
      }
      return valueSet;
   }


   private static int searchIndexUID(RowSet queryAllDatabases, String columnName)
   {
      List<String> columnNames = queryAllDatabases.getColumnNames();

      if (columnNames == null)
      {
         return -1;
      }

      for (int i = 0; i < columnNames.size(); i++)
      {
         if (columnName.equals(columnNames.get(i)))
         {
            return i;
         }
      }

      return -1;
   }

   
   /**
    * Transforms the given {@link RowSet} object to POJO instances.
    * <br>
    * The column names for the conversion are taken from the result set.
    * 
    * @param rowset The result set to convert.
    * @param pojoclass The POJO class for the conversion.
    * @return List of converted POJO instances.
    * @throws SQLException In case of a failure while accessing the result set.
    */
   public static <T extends DatabaseBaseData> List<T> rowsetToPojo(RowSet rowset, Class<T> pojoclass) 
      throws SQLException
   {
      // A null rowset passes null columns, and the overload below then returns an empty list.
      return rowsetToPojo(rowset, pojoclass, rowset != null ? rowset.getColumnNames() : null, 
            PojoFieldConverter.defaultInstance());
   }
   
   
   /**
    * Transforms the given {@link RowSet} object to POJO instances.
    * <p>
    * The column names have to be specified for proper mapping.
    * 
    * @param rowset The result set to convert.
    * @param pojoclass The POJO class for the conversion.
    * @return List of converted POJO instances.
    * @throws SQLException In case of a failure while accessing the result set.
    */
   public static <T extends DatabaseBaseData> List<T> rowsetToPojo(RowSet rowset, Class<T> pojoclass, List<String> columns, PojoFieldConverter converter) 
      throws SQLException
   {
      if (rowset == null || pojoclass == null)
      {
         return new ArrayList<>();
      }
      
      // Reading starts at the rowset's current cursor position, so rows already passed are not
      // converted and the cursor ends after the last row.
      List<T> pojoList = new ArrayList<>(rowset.size());
      while (rowset.next())
      {
         T pojo = createPojo(pojoclass);
         // With null columns, each POJO is still created and added but left unfilled.
         fillPojo(rowset, columns, pojo, converter);
         
         pojoList.add(pojo);
      }
      
      return pojoList;
   }


   private static <T extends DatabaseBaseData> T createPojo(Class<T> pojoclass)
   {
      try
      {
         // Needs an accessible no-argument constructor; any failure becomes an
         // IllegalArgumentException.
         return pojoclass.getDeclaredConstructor().newInstance();
      }
      catch (Exception e)
      {
         throw new IllegalArgumentException("The provided POJO class '" + pojoclass + 
               "' does not support construction.");
      }
   }


   private static <T extends DatabaseBaseData> void fillPojo(RowSet rowset,
         List<String> columns, T pojo, PojoFieldConverter converter) throws SQLException
   {
      if (columns != null)
      {
         for (int i = 1; i <= rowset.getColumnCount(); i++)
         {
            // columns must hold at least getColumnCount() names in result set order, otherwise get
            // throws.
            String columnName = columns.get(i - 1); // column indices of the result set are 1-based
            Object columnValue = rowset.getObject(i);

            // If the column name contains jive and ID, it is most likely a JiveDataID
            if (columnName.contains("jive") && columnName.contains("ID") && converter.isJiveDataIDField(pojo, columnName))
            {
               // The cheap name check runs before the reflective lookup; "jive" and "ID" are
               // case-sensitive here, while the getter match is not.
               pojo.setValue(columnName, createJiveDataID(columnValue));
            }
            else if (columnValue instanceof BigInteger)
            {
               // Values outside the long range keep only their low 64 bits.
               pojo.setValue(columnName, ((BigInteger) columnValue).longValue());
            }
            else
            {
               pojo.setValue(columnName, columnValue);
            }
         }
      }
   }


   private static JiveDataID createJiveDataID(Object value)
   {
      // Only Long and Double are accepted; Integer, null and any other type raise
      // IllegalArgumentException.
      if (value instanceof Long)
      {
         return new JiveDataID((Long) value);
      }
      else if (value instanceof Double)
      {
         // The fractional part is truncated.
         return new JiveDataID((long) ((Double) value).doubleValue());
      }
      else
      {
         throw new IllegalArgumentException("Value type is " + 
               (value != null ? value.getClass().getSimpleName() : "null"));
      }
   }
}
