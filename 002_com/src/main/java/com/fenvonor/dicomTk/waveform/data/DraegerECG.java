/*
 * Parses a little-endian byte block into a header, up to 50 diagnosis texts, 15 lead ID slots and
 * 15 sample arrays in one pass over a single ByteArrayInputStream. The constructor fixes the read
 * order: header, statements, lead IDs, then every lead block, including blocks whose ID is 0,
 * since each block occupies stream bytes whether the lead is present or not. Parsed leads are kept
 * in a map keyed by lead ID, while the raw ID array keeps slot order; the getters and toString
 * read from these two. Nothing changes after construction.
 */
package com.fenvonor.dicomTk.waveform.data;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All fields are filled in the constructor; getLeadWithID hands out the stored arrays themselves.
 */
public class DraegerECG
{
   private int                     numberOfLeads;
   private final DraegerECGHeader  header;
   private final List<String>      diagnosisStatements;
   private final int[]             leadIDs;
   /**
    * Holds only leads with a non-zero ID; if two slots share an ID, the later slot's samples
    * replace the earlier ones while numberOfLeads still counts both.
    */
   private final Map<Integer, short[]>        leads;


   public DraegerECG(final byte[] data, Logger logger) throws IOException
   {
      this.numberOfLeads = 0;
      this.leadIDs = new int[15];
      this.leads = new HashMap<Integer, short[]>(15);

      final ByteArrayInputStream bais = new ByteArrayInputStream(data);
      // The header must be parsed first because it advances the shared stream to the statement
      // area; every labelled read afterwards also receives the total length.
      this.header = new DraegerECGHeader(bais, logger);

      final int fileLength = data.length;

      this.diagnosisStatements = parseDiagnosisStatements(bais, fileLength, logger);

      parseLeadIDs(leadIDs, bais, fileLength, logger);

      for (int ix = 0; ix < 15; ix++) {
         // A fresh 5120-sample array for each slot, so map entries never share storage.
         final short[] lead = new short[5120];
         final int leadID = leadIDs[ix];
         // Read even for ID 0 so the stream stays aligned with the next slot's samples.
         parseLead(lead, bais, leadID, fileLength, logger);

         if (leadID != 0) {
            leads.put(leadID, lead);
         }
      }
   }


   private void parseLeadIDs(final int[] leadIDs, final ByteArrayInputStream bais, final int size, final Logger logger) throws IOException
   {
      /* Read lead IDs and count the present leads. */
      for (int i = 0; i < leadIDs.length; i++) {
         final int leadID = DraegerECGHeader.readInt_LE(bais, "leadID#" + (i+1), size, logger);
         leadIDs[i] = leadID;

         if (leadID != 0) {
            numberOfLeads++;
         }
      }
   }


   private void parseLead(final short[] leads, final ByteArrayInputStream bais, final int leadID, final int size, final Logger logger) throws IOException
   {
      /* Read the 12-bit samples of one lead; only the first read is labelled and checked against the size. */
      for (int i = 0; i < leads.length; i++) {
         if (i == 0)
         {
            leads[i] = (short) DraegerECGHeader.read12Bit_LE(bais, "lead#" + leadID, size, logger);
         }
         else
         {
            leads[i] = (short) DraegerECGHeader.read12Bit_LE(bais);
         }
      }
   }


   private List<String> parseDiagnosisStatements(final ByteArrayInputStream bais, final int size, final Logger logger) throws IOException
   {
      final List<String> list = new ArrayList<String>(50);
      final byte[] text = new byte[128];
      for (int i = 0; i < 50; i++) {
         DraegerECGHeader.read(bais, text, "diagnosisStatement#" + (i+1), size, logger);
         // Built with the platform default charset from the reused 128-byte buffer; texts rejected
         // by StringTool.isDefined are dropped, so list positions can differ from slot numbers,
         // e.g. with slot 1 empty, slot 2 becomes index 0.
         final String e = new String(text);

         if (StringTool.isDefined(e)) {
            list.add(e);
         }
      }

      return list;
   }


   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      final StringBuilder builder = new StringBuilder(65536);

      builder.append("ECG12Waveform [\n\tHeader=");
      builder.append(this.header);

      builder.append("\n\n\tNumberOfDiagnosisStatements=\"").append(this.diagnosisStatements.size()).append("\"");

      builder.append("\n\tDiagnosisStatements=[");
      for (int i = 0; i < this.diagnosisStatements.size(); i++) {
         builder.append("\n\t\tDiagnosisStatement#").append(i+1).append("=\"");
         builder.append(this.diagnosisStatements.get(i).trim()).append("\"");
      }
      builder.append("\"\n\t]");

      builder.append("\n\n\tLeadIDs=\"").append(this.leadIDs[0]);
      for (int id = 1; id < this.leadIDs.length; id++) {
         builder.append(", ").append(this.leadIDs[id]);
      }
      builder.append("\"");

      builder.append("\n\tLeads=[");
      for (int id = 0; id < this.leadIDs.length; id++) {
         final int leadID = this.leadIDs[id];

         if (leadID != 0) {
            // An ID missing from LEAD_DEFINITIONS appends the text null, since StringBuilder
            // prints null references that way.
            builder.append("\n\t\t").append(DraegerECGConstantNames.LEAD_DEFINITIONS.get(Integer.valueOf(leadID))).append("=\"");

            final short[] lead = this.leads.get(Integer.valueOf(leadID));
            for (int i = 0; i < lead.length; i++) {
               if (i > 0) {
                  builder.append(", ");
               }

               builder.append(lead[i]);
            }
         }
         else {
            builder.append("<NOT PRESENT>");
         }
         builder.append("\"");
      }
      builder.append("\n\t]");

      builder.append("\n]");
      return builder.toString();
   }


   /**
    * @return the header
    */
   public DraegerECGHeader getHeader()
   {
      return this.header;
   }


   /**
    * @return the samples of the lead with the given ID, or null if the ID is 0 or not present
    */
   public short[] getLeadWithID(final int leadID)
   {
      if (leadID == 0) {
         return null;
      }
      return this.leads.get(Integer.valueOf(leadID));
   }


   public int getLeadID(final int index)
   {
      // Index is a slot position from 0 to 14 and returns 0 for an empty slot; any other index
      // throws ArrayIndexOutOfBoundsException.
      return this.leadIDs[index];
   }


   /**
    * @return the IDs of all present leads
    */
   public List<Integer> getAvailableLeadIDs()
   {
      // A duplicated ID appears once per slot here, in slot order.
      final List<Integer> availableLeads = new ArrayList<Integer>(this.leadIDs.length);
      for (int i = 0; i < this.leadIDs.length; i++) {
         if (this.leadIDs[i] != 0) {
            availableLeads.add(this.leadIDs[i]);
         }
      }

      return availableLeads;
   }


   /**
    * @return the number of diagnosis statements
    */
   public int getNumberOfDiagnosisStatements()
   {
      return this.diagnosisStatements.size();
   }


   public String getDiagnosisStatement(final int index)
   {
      // The index counts only kept statements, from 0 to getNumberOfDiagnosisStatements() - 1.
      return this.diagnosisStatements.get(index);
   }


   /**
    * @return the numberOfLeads
    */
   public int getNumberOfLeads()
   {
      return this.numberOfLeads;
   }
}
