/*
 * Copies each patient's ID into a chosen text column of every study row whose column is still
 * empty or NULL, formatting it to a fixed length with a fill character. main reads connection and
 * transform settings from the command-line arguments and requires pidLength. The constructor opens
 * one JDBC connection, which run uses for a study query, then a patient lookup and an update per
 * study row, and closes when it finishes, so an instance supports a single run call. A failure on
 * one study is printed and the loop moves on to the next.
 */
package com.fenvonor.tools.util.pidtransform;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.props.JiveXProperties;
import com.fenvonor.tools.core.util.props.ReadApplicationArguments;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Tool for transfer patient IDs of a JiveX database from field <code>patientsID</code> of table
 * <code>JivePatientData</code> into any free5 fields of table <code>JiveStudyData</code>.
 *
 *
 */
public class PIDTransform
{
   private static JiveXProperties jxProp = new JiveXProperties();
   private static boolean debug;

   private Connection dbConn;

   public PIDTransform(String host, String port, String db, String user, String pwd) throws Exception
   {
      super();

      // Loading the driver class registers it with DriverManager so the URL below can be resolved;
      // if the class is absent, the constructor throws ClassNotFoundException.
      Class.forName("org.gjt.mm.mysql.Driver");
      dbConn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + db, user, pwd);
   }

   public void run(String destinationField, int pidLength, char fillChar, String excludePIDs) throws Exception
   {
      StringBuffer studyQuerySQL = new StringBuffer();
      studyQuerySQL.append("SELECT jiveStudyDataID, JiveStudyData.jivePatientDataID FROM JiveStudyData");
      // The patient table is joined only when excluding, because the exclusion filter reads
      // patientsID from it.
      if (excludePIDs != null)
         studyQuerySQL.append(", JivePatientData ");
      // Only studies whose destination field is an empty string or NULL are selected, so already
      // filled studies are never overwritten and a rerun touches only the remaining ones.
      studyQuerySQL.append(" WHERE (");
      studyQuerySQL.append(destinationField);
      studyQuerySQL.append(" = '' OR ");
      studyQuerySQL.append(destinationField);
      studyQuerySQL.append(" IS NULL)");
      if (excludePIDs != null)
      {
         studyQuerySQL.append(" AND JivePatientData.jivePatientDataID = JiveStudyData.jivePatientDataID");
         // excludePIDs is bound as a LIKE pattern, so for example "X%" skips every patient whose
         // ID starts with X; rows with a NULL patientsID drop out too, since NOT of an unknown
         // LIKE result is not true.
         studyQuerySQL.append(" AND NOT(JivePatientData.patientsID LIKE ?)");
      }

      String patientQuerySQL = "SELECT patientsID FROM JivePatientData WHERE jivePatientDataID = ?";
      String studyUpdateSQL = "UPDATE JiveStudyData SET " + destinationField + " = ? WHERE jiveStudyDataID = ?";

      if (debug)
         System.out.println("## " + studyQuerySQL.toString());

      PreparedStatement studyQueryStatement = null;
      try
      {
         studyQueryStatement = dbConn.prepareStatement(studyQuerySQL.toString());
         if (excludePIDs != null)
            studyQueryStatement.setString(1, excludePIDs);
         ResultSet studyRows = studyQueryStatement.executeQuery();
         while(studyRows.next())
         {
            // The keys are read as double and bound back with setDouble, so they are passed to the
            // lookup and update as numeric values.
            double jiveStudyID = studyRows.getDouble(1);
            double jivePatientID = studyRows.getDouble(2);

            PreparedStatement patientQueryStatement = null;
            PreparedStatement studyUpdateStatement = null;

            try
            {
               // Both per-row statements are prepared inside each iteration and closed in the
               // finally below, so no statement outlives its study row.
               patientQueryStatement = dbConn.prepareStatement(patientQuerySQL);
               patientQueryStatement.setDouble(1, jivePatientID);
               if (debug)
                  System.out.println("## " + patientQueryStatement.toString());
               ResultSet pidRow = patientQueryStatement.executeQuery();
               // A study whose patient row is missing gets no update and stays empty.
               if (pidRow.next())
               {
                  String newPatientsID = StringTool.toRightAlignedString(pidRow.getString(1), pidLength, fillChar);
                  System.out.println("Setting new value (" + newPatientsID + ") for field " + destinationField + "of study " + jiveStudyID);

                  studyUpdateStatement = dbConn.prepareStatement(studyUpdateSQL);
                  studyUpdateStatement.setString(1, newPatientsID);
                  studyUpdateStatement.setDouble(2, jiveStudyID);
                  if (debug)
                     System.out.println("## " + studyUpdateStatement.toString());
                  studyUpdateStatement.executeUpdate();
               }

            }
            catch (Exception e)
            {
               // Catching here keeps one failing study from aborting the whole loop.
               System.err.println("Error updating study " + jiveStudyID);
               e.printStackTrace();
            }
            finally
            {
               try
               {
                  if (patientQueryStatement != null)
                     patientQueryStatement.close();
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
               try
               {
                  if (studyUpdateStatement != null)
                     studyUpdateStatement.close();
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
            }
         }
      }
      finally
      {
         // Close errors are ignored so they cannot replace an exception already thrown by the
         // loop.
         if (studyQueryStatement!= null)
         {
            try
            {
               studyQueryStatement.close();
            }
            catch (Exception e)
            {
               // Ignore
            }
         }
      }

      dbConn.close();
   }

   public static void main(String[] args)
   {
      // Command-line arguments become the property source; each getProperty default below applies
      // when that name is absent.
      jxProp.addPropertyReadAccess(new ReadApplicationArguments(args));
      String host = jxProp.getProperty("host", "localhost");
      String port = jxProp.getProperty("port", "3306");
      String db = jxProp.getProperty("db", "JiveX");
      String user = jxProp.getProperty("user", "root");
      String pwd = jxProp.getProperty("password", "");
      debug = jxProp.isPropertyAvailable("debug");

      host = StringTool.eraseString(host, "/");
      port = StringTool.eraseString(port, ":");
      db = StringTool.eraseString(db, "/");

      String destinationField = jxProp.getProperty("destinationField", "free5");
      String excludePIDs = jxProp.getProperty("excludePIDs");
      // Only the first character of fillChar is used, at the run call below.
      String fillChar = jxProp.getProperty("fillChar", "0");
      String pidL = jxProp.getProperty("pidLength");
      // A missing pidLength throws out of main, and a non-numeric one throws
      // NumberFormatException, both before any connection is opened.
      if (pidL == null)
         throw new IllegalArgumentException("Missing attribute \"pidLength\"");
      int pidLength = Integer.parseInt(pidL);

      // Exceptions from connecting or running are printed, not rethrown.
      try
      {
         PIDTransform transform = new PIDTransform(host, port, db, user, pwd);
         transform.run(destinationField, pidLength, fillChar.charAt(0), excludePIDs);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
}
