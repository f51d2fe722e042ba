/*
 * Holds the connection settings of one DICOM peer node as public mutable fields: host, ports, AE
 * titles, per-service flags and ports, display order and timestamps. It also converts them to and
 * from a ConfigurationElement tree. The ConfigurationElement constructor reads a DicomNode element
 * with optional DicomQueryRetrieveSCP, DicomStorageSCP and DicomStudyContentNotificationSCP
 * children, and getConfig writes the same attribute and child names back, so a node can be saved
 * and reloaded, with some values clamped, omitted or defaulted on the way. Every per-service port
 * starts as a copy of the main port and is replaced only by an explicit setting. equals and
 * hashCode work over the same field set, timestamps and display order included.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.io.Serializable;
import java.util.Date;

/*
* This class provides some common information needed to open connection to a DICOM Pacs Server.
 */

public class DicomNode implements Serializable
{
   /**
    * Fixed explicitly so that instances serialized earlier still deserialize after the class is
    * recompiled; changing it makes those stored instances fail with InvalidClassException.
    */
   static final long serialVersionUID = 3017112519642461521L;

   /**
    * The config constructor reads this before its try block and puts it into the wrapped error
    * message, so a node that fails to load is reported by name.
    */
   public String name;
   public String host;
   public String failoverHost;
   /**
    * Main association port; the config constructor accepts 1 to 65536 with 104 as default, and
    * every per-service port below starts as a copy of it.
    */
   public int port;

   /**
    * Defaults to port in both field-setting constructors; toString lists it only when it differs
    * from port and is positive.
    */
   public int commitmentPort;

   public String aeTitle;
   public String description;
   public String callingAETitle;
   public int timeout;
   public String moveAETitle;

   //if no moveAETitle is set, the callingAETitle is used
   public String getRetrieveAETitle()
      {
         // Example: moveAETitle "STORE1" and callingAETitle "CALLER" give "STORE1"; with
         // moveAETitle null the result is "CALLER", and if both are null it is null.
         return (moveAETitle != null) ? moveAETitle : callingAETitle;
      }

   /**
    * Starts false and is set true by the config constructor only from a DicomQueryRetrieveSCP
    * child with enabled true.
    */
   public boolean queryRetrieveSCP = false;

   public int queryRetrieveSCPPort;

   /**
    * Equal to port unless a MovePort attribute is read; toString hides it when it equals port or
    * queryRetrieveSCPPort.
    */
   public int movePort;

   public boolean storageSCP = false;

   public int storageSCPPort;



   /**
    * Apart from the copy constructor, no constructor sets printSCP from input, and printSCPPort is
    * set to port; both keep those values unless assigned directly.
    */
   public boolean printSCP = false;

   public int printSCPPort;




   public boolean dicomStudyContentNotificationSCP = false;

   public int dicomStudyContentNotificationSCPPort;

   public String dicomStorageSCUServiceName;
   public String dicomPrintSCUServiceName;

   /**
    * Zero means unset here; the config constructor requires at least 1024 and defaults to 32768,
    * while the other constructors store whatever they are given.
    */
   public int maxPDUSize = 0;
   /**
    * Assigned only by the copy constructor, yet it still takes part in equals and hashCode.
    */
   public String sslConfiguration = null;

   public String userName;
   public String checkValue;

   public boolean hideInViewer;

   public int clientDisplayOrder = 0;
   /**
    * Minus one marks an unset timestamp; getConfig omits non-positive timestamps, so a node
    * reloaded from that output gets the loading time instead.
    */
   public long creationTimestamp = -1L;
   public long lastUpdateTimestamp = -1L;

   public DicomNode() {}

   /**
    * Copies every instance field one by one; the strings are immutable, so the copy shares no
    * mutable state with dn. A null dn throws NullPointerException on the first read.
    */
   public DicomNode(DicomNode dn)
      {
         this.name = dn.name;
         this.host = dn.host;
         this.failoverHost = dn.failoverHost;
         this.port = dn.port;
         this.commitmentPort = dn.commitmentPort;
         this.aeTitle = dn.aeTitle;
         this.description = dn.description;
         this.callingAETitle = dn.callingAETitle;
         this.timeout = dn.timeout;
         this.moveAETitle = dn.moveAETitle;
         this.queryRetrieveSCP = dn.queryRetrieveSCP;
         this.queryRetrieveSCPPort = dn.queryRetrieveSCPPort;
         this.movePort = dn.movePort;
         this.storageSCP = dn.storageSCP;
         this.storageSCPPort = dn.storageSCPPort;
         this.printSCP = dn.printSCP;
         this.printSCPPort = dn.printSCPPort;
         this.dicomStudyContentNotificationSCP = dn.dicomStudyContentNotificationSCP;
         this.dicomStudyContentNotificationSCPPort = dn.dicomStudyContentNotificationSCPPort;

         this.dicomStorageSCUServiceName = dn.dicomStorageSCUServiceName;
         this.dicomPrintSCUServiceName = dn.dicomPrintSCUServiceName;

         this.userName = dn.userName;
         this.checkValue = dn.checkValue;

         this.hideInViewer = dn.hideInViewer;

         this.maxPDUSize = dn.maxPDUSize;
         this.sslConfiguration = dn.sslConfiguration;
         this.clientDisplayOrder = dn.clientDisplayOrder;
         this.creationTimestamp = dn.creationTimestamp;
         this.lastUpdateTimestamp = dn.lastUpdateTimestamp;
      }

   public DicomNode(
            String name
         ,  String host
         ,  int port
         ,  String aeTitle
         ,  String description
         ,  String callingAETitle
         ,  int maxPDUSize
         ,  boolean storageSCP
         ,  boolean queryRetrieveSCP
         ,  String moveAETitle
         ,  String dicomStorageSCUServiceName
         )
      {
         // Delegates with hideInViewer true, clientDisplayOrder -1 and both timestamps -1, so
         // nodes built this way carry no timestamps until they are set.
         this(name, host, port, aeTitle, description, callingAETitle, maxPDUSize, storageSCP, queryRetrieveSCP, moveAETitle, dicomStorageSCUServiceName, true, -1, -1L, -1L);
      }

   public DicomNode(ConfigurationElement xE) throws ConfigurationException
      {
         // Read outside the try, so an exception here is not wrapped, and the wrap message below
         // can still include the name.
         name = xE.getStringValue("name");
         try
            {
               host = xE.getStringValue("Host");
               failoverHost = xE.getStringValue("FailoverHost", null);

               // Bounds 1 to 65536 with 104 as default; the service-port attributes read below use
               // the same bounds but have no default.
               port = xE.getIntValueMinMaxDefault("Port", 1, 65536, 104);
               aeTitle = xE.getStringValue("AETitle");
               description = xE.getStringValue("Description");
               // A missing CallingAETitle falls back to a fixed default title, which
               // getRetrieveAETitle then also returns when no move destination is configured.
               callingAETitle = xE.getStringValue("CallingAETitle", "JIVEX");
               maxPDUSize = xE.getIntValueMinMaxDefault("MaxPDUSize", 1024, Integer.MAX_VALUE, 32768);
               // Defaults to the port just read, so Port must be parsed before this line.
               commitmentPort = xE.getIntValue("CommitmentPort", port);

               //	possible COULD be overwritten because of config params
               storageSCPPort = port;
               // The service ports start equal to port and the service flags start off; the child
               // elements below may replace them. These resets must come before the child parsing
               // or they would overwrite the configured values.
               queryRetrieveSCPPort = port;
               movePort = port;
               printSCPPort = port;
               dicomStudyContentNotificationSCPPort = port;
               storageSCP = false;
               queryRetrieveSCP = false;
               moveAETitle = null;
               // Default storage handler name, kept unless an enabled DicomStorageSCP child
               // supplies handleServiceName.
               dicomStorageSCUServiceName = "JiveX";

               userName = xE.getStringValue("userName", null);
               checkValue = xE.getStringValue("checkValue", null);

               // Zero is the default here, and getConfig writes timeout only when positive, so 0
               // round-trips as an absent attribute.
               timeout = xE.getIntValue("timeout", 0);
               hideInViewer = xE.getBooleanValue("hideInViewer", false);

               clientDisplayOrder = xE.getIntValue("ClientDisplayOrder", 0);
               // A missing timestamp becomes the time of loading, so the same stored element
               // loaded twice gives nodes that differ in these values and compare unequal under
               // equals.
               creationTimestamp = xE.getLongValue("CreationTimestamp", System.currentTimeMillis());
               lastUpdateTimestamp = xE.getLongValue("LastUpdateTimestamp", System.currentTimeMillis());

               // DicomQueryRetrieveSCP

               if (xE.isExisting("DicomQueryRetrieveSCP"))
                  {
                     ConfigurationElement xTmp = xE.getChild("DicomQueryRetrieveSCP");
                     // Enabled defaults to false. When it is false the port and move-title
                     // attributes are ignored even if present: queryRetrieveSCPPort and movePort
                     // stay equal to port and moveAETitle stays null.
                     queryRetrieveSCP = xTmp.getBooleanValue("enabled", false);

                     if (queryRetrieveSCP)
                        {
                           // Each attribute is checked for first because getIntValueMinMax and
                           // this getStringValue overload take no default value.
                           if (xTmp.checkForAttribute("QRPort"))
                              {
                                 queryRetrieveSCPPort = xTmp.getIntValueMinMax("QRPort", 1, 65536);
                              }

                           if (xTmp.checkForAttribute("MovePort"))
                              {
                                 movePort = xTmp.getIntValueMinMax("MovePort", 1, 65536);
                              }

                           if (xTmp.checkForAttribute("MoveDestinationAETitle"))
                              {
                                 moveAETitle = xTmp.getStringValue("MoveDestinationAETitle");
                              }
                        }
                  }

               // DicomStorageSCP

               if (xE.isExisting("DicomStorageSCP"))
                  {
                     ConfigurationElement xTmp = xE.getChild("DicomStorageSCP");

                     // Same rule as for query/retrieve: StoragePort and handleServiceName are only
                     // read when enabled is true, otherwise storageSCPPort stays port and the
                     // default handler name stays.
                     storageSCP = xTmp.getBooleanValue("enabled", false);
                     if (storageSCP)
                        {
                           if (xTmp.checkForAttribute("StoragePort"))
                              {
                                 storageSCPPort = xTmp.getIntValueMinMax("StoragePort", 1, 65536);
                              }
                           if (xTmp.checkForAttribute("handleServiceName"))
                              {
                                 dicomStorageSCUServiceName = xTmp.getStringValue("handleServiceName");
                              }
                        }
                  }

               if (xE.isExisting("DicomStudyContentNotificationSCP"))
                  {
                     ConfigurationElement xTmp = xE.getChild("DicomStudyContentNotificationSCP");
                     // Only the flag is read; dicomStudyContentNotificationSCPPort keeps the value
                     // of port.
                     dicomStudyContentNotificationSCP = xTmp.getBooleanValue("enabled", false);
                  }
            }
         catch (Exception e)
            {
               // Any exception from the reads inside the try, unchecked ones included, is rethrown
               // as a ConfigurationException naming the node, with the original as cause.
               throw new ConfigurationException("Failed initializing DicomNode: " + name, e);
            }
      }

   public DicomNode(
            String name
         ,  String host
         ,  int port
         ,  String aeTitle
         ,  String description
         ,  String callingAETitle
         ,  int pduSize
         ,  boolean storageSCP
         ,  boolean queryRetrieveSCP
         ,  String moveAETitle
         ,  String dicomStorageSCUServiceName
         ,  boolean hideInViewer
         ,  int clientDisplayOrder
         ,  long creationTimestamp
         ,  long lastUpdateTimestamp)
      {
         this.name = name;
         this.host = host;
         this.port = port;
         // commitmentPort and every service port copy port here, as in the config constructor;
         // failoverHost, timeout, userName, checkValue, printSCP and sslConfiguration keep their
         // field defaults.
         this.commitmentPort = port;

               storageSCPPort = port;
               queryRetrieveSCPPort = port;
               movePort = port;
               printSCPPort = port;
               dicomStudyContentNotificationSCPPort = port;

         this.aeTitle = aeTitle;
         this.description = description;
         this.callingAETitle = callingAETitle;

         this.maxPDUSize = pduSize;

         this.storageSCP = storageSCP;
         this.queryRetrieveSCP = queryRetrieveSCP;

         this.moveAETitle = moveAETitle;

         this.dicomStorageSCUServiceName = dicomStorageSCUServiceName;

         this.hideInViewer = hideInViewer;

         this.clientDisplayOrder = clientDisplayOrder;

         this.creationTimestamp = creationTimestamp;
         this.lastUpdateTimestamp = lastUpdateTimestamp;
      }

   public String toString()
      {
         // Builds a multi-line text: the name first, then one line per setting, each starting with
         // a newline and a bar prefix.
         StringBuilder xT =  new StringBuilder(4096);

         xT.append("Name: ").append(this.name);

         xT.append("\n|   Description: ").append(this.description);

         xT.append("\n|   Host: ").append(this.host);
         if (this.failoverHost != null)
            {
               xT.append("\n|   FailOverHost: ").append(this.failoverHost);
            }

         xT.append("\n|   Port: ").append(this.port);
         // Extra port lines appear only when they differ from port and are positive. Example: port
         // 104 with storageSCPPort 11112 adds a storage line, while queryRetrieveSCPPort 104 adds
         // none.
         if ((this.commitmentPort != this.port) && (this.commitmentPort > 0))
            {
               xT.append("\n|   Commitment Port: ").append(this.commitmentPort);
            }
         if ((this.storageSCPPort != this.port) && (this.storageSCPPort > 0))
            {
               xT.append("\n|   DICOM Storage SCP Port: ").append(this.storageSCPPort);
            }
         if ((this.queryRetrieveSCPPort != this.port) && (this.queryRetrieveSCPPort > 0))
            {
               xT.append("\n|   DICOM Query Retrieve SCP Port: ");
               xT.append(this.queryRetrieveSCPPort);
            }
         // Also hidden when it equals the query/retrieve port. Example: port 104,
         // queryRetrieveSCPPort 2000 and movePort 2000 print only the Query Retrieve line.
         if ((this.movePort != this.port) && (this.movePort != this.queryRetrieveSCPPort) && (this.movePort > 0))
            {
               xT.append("\n|   DICOM Move Port: ");
               xT.append(this.movePort);
            }
         if ((this.printSCPPort != this.port) && (this.printSCPPort > 0))
            {
               xT.append("\n|   DICOM Print SCP Port: ").append(this.printSCPPort);
            }
         // Unlike the other port lines this one has no positive check, so a value such as 0 is
         // printed whenever it differs from port.
         if (this.dicomStudyContentNotificationSCPPort != this.port)
            {
               xT.append("\n|   DICOM Study Content Notification SCP Port: ");
               xT.append(this.dicomStudyContentNotificationSCPPort);
            }

         xT.append("\n|   Max PDU Size: ").append(this.maxPDUSize);
         xT.append("\n|   AE Title: ").append(this.aeTitle);
         xT.append("\n|   Calling AE Title: ").append(this.callingAETitle);
         xT.append("\n|   Check Value: ").append(this.checkValue);
         xT.append("\n|   User Name: ").append(this.userName);

         xT.append("\n|   Storage SCP: ").append(this.storageSCP);
         xT.append("\n|   Print SCP: ").append(this.printSCP);
         xT.append("\n|   Query Retrieve SCP: ").append(this.queryRetrieveSCP);
         xT.append("\n|   Study Content Notification SCP: ");
         xT.append(this.dicomStudyContentNotificationSCP);

         xT.append("\n|   Move Destination AE Title: ").append(this.moveAETitle);
         xT.append("\n|   Dicom Print SCU Service Name: ");
         xT.append(this.dicomPrintSCUServiceName);
         xT.append("\n|   Hide In Viewer: ").append(this.hideInViewer);
         xT.append("\n|   Client Sort Order: ").append(this.clientDisplayOrder);
         // Timestamps are formatted through Date, so the unset value -1 prints as one millisecond
         // before the epoch, shown in the local time zone.
         xT.append("\n|   Creation Timestamp: ").append(new Date(this.creationTimestamp));
         xT.append("\n|   Last Update Timestamp: ").append(new Date(this.lastUpdateTimestamp));

         xT.append("\n|   Timeout: ").append(this.timeout);

         return xT.toString();
      }

   public ConfigurationElement getConfig()
      {
         // Uses the attribute and child names that the ConfigurationElement constructor reads, so
         // the result can be passed back to it to rebuild the node.
         ConfigurationElement xCC = new ConfigurationElement("DicomNode");

         xCC.addAttribute("name", this.name);
         xCC.addAttribute("Description", this.description);
         xCC.addAttribute("Host", this.host);
         if (this.failoverHost != null)
            {
               xCC.addAttribute("FailoverHost", this.failoverHost);
            }
         // Clamped to at least 1 to fit the reader's 1 to 65536 range: a port of 0 or -5 is
         // written as 1 and reloads as 1.
         xCC.addAttribute("Port", Integer.toString(Math.max(1, this.port)));
         xCC.addAttribute("AETitle", this.aeTitle);
         xCC.addAttribute("CallingAETitle", this.callingAETitle);
         xCC.addAttribute("MaxPDUSize", String.valueOf(this.maxPDUSize));
         // timeout, CommitmentPort, ClientDisplayOrder and both timestamps are omitted when not
         // positive. The reader then applies its defaults: 0 for timeout, port for CommitmentPort,
         // 0 for ClientDisplayOrder and the current time for the timestamps.
         if (this.timeout > 0)
            {
               xCC.addAttribute("timeout", String.valueOf(this.timeout));
            }
         if (this.commitmentPort > 0)
            {
               xCC.addAttribute("CommitmentPort", String.valueOf(this.commitmentPort));
            }
         xCC.addAttribute("hideInViewer", String.valueOf(this.hideInViewer));

         xCC.addAttribute("checkValue", this.checkValue);
         xCC.addAttribute("userName", this.userName);

         // A display order of -1, as set by the short constructor, is not written and reloads as
         // 0.
         if (this.clientDisplayOrder > 0)
            {
               xCC.addAttribute("ClientDisplayOrder", String.valueOf(this.clientDisplayOrder));
            }

         if (this.creationTimestamp > 0)
            {
               xCC.addAttribute("CreationTimestamp", String.valueOf(this.creationTimestamp));
            }
         if (this.lastUpdateTimestamp > 0)
            {
               xCC.addAttribute("LastUpdateTimestamp", String.valueOf(this.lastUpdateTimestamp));
            }

         // All three service children are written even when disabled. The reader ignores their
         // ports and names unless enabled is true, so for a disabled service those values reload
         // as port and the default handler name.
         ConfigurationElement xDStorage = new ConfigurationElement("DicomStorageSCP");
         xDStorage.addAttribute("enabled", String.valueOf(this.storageSCP));
         xDStorage.addAttribute("handleServiceName", this.dicomStorageSCUServiceName);
         if (this.storageSCPPort > 0)
            {
               xDStorage.addAttribute("StoragePort", String.valueOf(this.storageSCPPort));
            }
         xCC.addChild(xDStorage);

         ConfigurationElement xCNotify = new ConfigurationElement("DicomStudyContentNotificationSCP");
         xCNotify.addAttribute("enabled", String.valueOf(this.dicomStudyContentNotificationSCP));
         xCC.addChild(xCNotify);

         ConfigurationElement xCQR = new ConfigurationElement("DicomQueryRetrieveSCP");
         xCQR.addAttribute("enabled", String.valueOf(this.queryRetrieveSCP));
         xCQR.addAttribute("MoveDestinationAETitle", this.moveAETitle);
         // Written without a positive check, unlike MovePort and StoragePort; the reader only
         // reads it when query/retrieve is enabled.
         xCQR.addAttribute("QRPort", Integer.toString(this.queryRetrieveSCPPort));
         if (this.movePort > 0)
            {
               xCQR.addAttribute("MovePort", Integer.toString(this.movePort));
            }
         xCC.addChild(xCQR);

         return xCC;
      }

   @Override
   public int hashCode()
      {

         // Combines the same 29 fields that equals compares, using the usual multiply-by-31
         // scheme. Booleans map to 1231 or 1237 and longs fold their high and low 32 bits, the
         // same values Boolean.hashCode and Long.hashCode give.
         final int prime = 31;
         int result = 1;
         result = prime * result + ((aeTitle == null) ? 0 : aeTitle.hashCode());
         result = prime * result + ((callingAETitle == null) ? 0 : callingAETitle.hashCode());
         result = prime * result + ((checkValue == null) ? 0 : checkValue.hashCode());
         result = prime * result + clientDisplayOrder;
         result = prime * result + commitmentPort;
         result = prime * result + (int)(creationTimestamp ^ (creationTimestamp >>> 32));
         result = prime * result + ((description == null) ? 0 : description.hashCode());
         result = prime * result + ((dicomPrintSCUServiceName == null) ? 0 : dicomPrintSCUServiceName.hashCode());
         result = prime * result + ((dicomStorageSCUServiceName == null) ? 0 : dicomStorageSCUServiceName.hashCode());
         result = prime * result + (dicomStudyContentNotificationSCP ? 1231 : 1237);
         result = prime * result + dicomStudyContentNotificationSCPPort;
         result = prime * result + ((failoverHost == null) ? 0 : failoverHost.hashCode());
         result = prime * result + (hideInViewer ? 1231 : 1237);
         result = prime * result + ((host == null) ? 0 : host.hashCode());
         result = prime * result + (int)(lastUpdateTimestamp ^ (lastUpdateTimestamp >>> 32));
         result = prime * result + maxPDUSize;
         result = prime * result + ((moveAETitle == null) ? 0 : moveAETitle.hashCode());
         result = prime * result + movePort;
         result = prime * result + ((name == null) ? 0 : name.hashCode());
         result = prime * result + port;
         result = prime * result + (printSCP ? 1231 : 1237);
         result = prime * result + printSCPPort;
         result = prime * result + (queryRetrieveSCP ? 1231 : 1237);
         result = prime * result + queryRetrieveSCPPort;
         result = prime * result + ((sslConfiguration == null) ? 0 : sslConfiguration.hashCode());
         result = prime * result + (storageSCP ? 1231 : 1237);
         result = prime * result + storageSCPPort;
         result = prime * result + timeout;
         result = prime * result + ((userName == null) ? 0 : userName.hashCode());
         return result;
      }

   @Override
   public boolean equals(Object obj)
      {
         // Compares field by field over the same fields as hashCode and treats two nulls as equal.
         // Timestamps and display order are included, so two nodes with identical connection
         // settings but different lastUpdateTimestamp are unequal.
         if (this == obj) return true;
         if (obj == null) return false;
         // Requires the exact same class rather than instanceof, so a subclass instance never
         // equals a plain DicomNode and the relation stays symmetric.
         if (getClass() != obj.getClass()) return false;
         DicomNode other = (DicomNode)obj;
         if (aeTitle == null)
            {
               if (other.aeTitle != null) return false;
            }
         else if (!aeTitle.equals(other.aeTitle)) return false;
         if (callingAETitle == null)
            {
               if (other.callingAETitle != null) return false;
            }
         else if (!callingAETitle.equals(other.callingAETitle)) return false;
         if (checkValue == null)
            {
               if (other.checkValue != null) return false;
            }
         else if (!checkValue.equals(other.checkValue)) return false;
         if (clientDisplayOrder != other.clientDisplayOrder) return false;
         if (commitmentPort != other.commitmentPort) return false;
         if (creationTimestamp != other.creationTimestamp) return false;
         if (description == null)
            {
               if (other.description != null) return false;
            }
         else if (!description.equals(other.description)) return false;
         if (dicomPrintSCUServiceName == null)
            {
               if (other.dicomPrintSCUServiceName != null) return false;
            }
         else if (!dicomPrintSCUServiceName.equals(other.dicomPrintSCUServiceName)) return false;
         if (dicomStorageSCUServiceName == null)
            {
               if (other.dicomStorageSCUServiceName != null) return false;
            }
         else if (!dicomStorageSCUServiceName.equals(other.dicomStorageSCUServiceName)) return false;
         if (dicomStudyContentNotificationSCP != other.dicomStudyContentNotificationSCP) return false;
         if (dicomStudyContentNotificationSCPPort != other.dicomStudyContentNotificationSCPPort) return false;
         if (failoverHost == null)
            {
               if (other.failoverHost != null) return false;
            }
         else if (!failoverHost.equals(other.failoverHost)) return false;
         if (hideInViewer != other.hideInViewer) return false;
         if (host == null)
            {
               if (other.host != null) return false;
            }
         else if (!host.equals(other.host)) return false;
         if (lastUpdateTimestamp != other.lastUpdateTimestamp) return false;
         if (maxPDUSize != other.maxPDUSize) return false;
         if (moveAETitle == null)
            {
               if (other.moveAETitle != null) return false;
            }
         else if (!moveAETitle.equals(other.moveAETitle)) return false;
         if (movePort != other.movePort) return false;
         if (name == null)
            {
               if (other.name != null) return false;
            }
         else if (!name.equals(other.name)) return false;
         if (port != other.port) return false;
         if (printSCP != other.printSCP) return false;
         if (printSCPPort != other.printSCPPort) return false;
         if (queryRetrieveSCP != other.queryRetrieveSCP) return false;
         if (queryRetrieveSCPPort != other.queryRetrieveSCPPort) return false;
         if (sslConfiguration == null)
            {
               if (other.sslConfiguration != null) return false;
            }
         else if (!sslConfiguration.equals(other.sslConfiguration)) return false;
         if (storageSCP != other.storageSCP) return false;
         if (storageSCPPort != other.storageSCPPort) return false;
         if (timeout != other.timeout) return false;
         if (userName == null)
            {
               if (other.userName != null) return false;
            }
         else if (!userName.equals(other.userName)) return false;
         return true;
      }

}
