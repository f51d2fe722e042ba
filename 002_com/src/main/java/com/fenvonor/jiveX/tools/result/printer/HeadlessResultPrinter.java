/*
 * Turns a printer configuration element into a ready headless print setup, then prints result
 * documents through it. The constructor reads, checks and logs each attribute, maps keywords
 * through CONFIG_VALUES, and builds a print request attribute set from size, tray, duplex and
 * orientation. It uses that set both to find the named print service and to list all detected
 * printers. It then derives the paper's imageable area from the borders and creates the renderer,
 * which printResult needs; any failure throws ConfigurationException, so a constructed instance
 * always has a renderer.
 */
package com.fenvonor.jiveX.tools.result.printer;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.result.editor.ResultEditorTextPane;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.number.LengthNumberConverter;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.InputStream;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.MultipleDocumentHandling;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.Sides;
import javax.swing.text.Document;

/**
 * Implementing ResultPrinterConstants lets the code use DIN_A4, DIN_A5, LETTER and CONFIG_VALUES
 * without qualifying them.
 */
public class HeadlessResultPrinter implements ResultPrinterConstants 
{
  /** logger */
  private static Logger logger = LoggerFactory.getInstance("Print.Renderer.Result.HeadlessResultPrinter");
  
  /** The headless document renderer */
  private HeadlessDocumentRenderer headlessDocumentRenderer;
  
  /** number of copies to print */
  private int numCopies = 1;
  
  /**
   * Instantiates a new headless result printer.
   *
   * @param config the used configuration
   * 
   * @throws ConfigurationException the configuration exception
   */
  public HeadlessResultPrinter(ConfigurationElement config)
  throws ConfigurationException
  {
    super();
    
    if (config == null)
    {
      String errMsg = "Missing configuration for HeadlessResultPrinter.";
      logger.error(errMsg);
      throw new ConfigurationException(errMsg);
    }
    
    // Name is the only mandatory attribute; "*" selects the system default printer in
    // getPrintService.
    if (!config.checkForAttribute("Name"))
    {
      String errMsg ="Missing mandatory attribute \"Name\".";
      logger.error(errMsg);
      throw new ConfigurationException(errMsg);
    }
    String printerName = config.getStringValue("Name");
    logger.debug("configured Printer:      " + printerName);

    // Portrait is used when Orientation is absent. It also decides the duplex edge and how
    // PaperBorders map onto the paper.
    int pageOrientation = PageFormat.PORTRAIT;
    String orientation = null;
    if (config.checkForAttribute("Orientation"))
    {
      orientation = config.getStringValue("Orientation");
      // CONFIG_VALUES.get gives null for an unknown key, and instanceof is false for null. So an
      // unknown word fails here, and so does a word from another category such as "A4".
      if( !(CONFIG_VALUES.get(orientation) instanceof Integer))
      {
        String errMsg ="Illegal value for attribute \"Orientation.\"\nAllowed values are \"PORTRAIT\",\"LANDSCAPE\".";
        logger.error(errMsg);
        throw new ConfigurationException(errMsg);
      }
      else
      {
      	pageOrientation = ((Integer) CONFIG_VALUES.get(orientation)).intValue();
      }
    }
    // orientation is non-null only when the attribute was given, so only configured values are
    // logged here.
    if (orientation != null)
    {
      logger.debug("configured Orientation:  " + orientation);
    }

    // A default java.awt.print.Paper is US Letter with one-inch margins, so it stays that size
    // when PaperSize is absent.
    Paper paper = new Paper();
    MediaSizeName mediaSizeName = null;
    String paperSize = null;
    if (config.checkForAttribute("PaperSize"))
    {
      paperSize = config.getStringValue("PaperSize");
      // The same instanceof check separates media size keywords from tray and orientation
      // keywords.
      if( !(CONFIG_VALUES.get(paperSize) instanceof MediaSizeName))
      {
        String errMsg ="Illegal value for attribute \"PaperSize.\"\nAllowed values are \"A4\",\"A5\",\"LETTER\".";
        logger.error(errMsg);
        throw new ConfigurationException(errMsg);
      }
      else
      {
        mediaSizeName = (MediaSizeName)CONFIG_VALUES.get(paperSize);
        // paper sizes in points, the same unit as used for attribute PaperBorders
        if (mediaSizeName == MediaSizeName.ISO_A4)
        {
          paper.setSize(DIN_A4[0], DIN_A4[1]);
        }
        else if (mediaSizeName == MediaSizeName.ISO_A5)
        {
          paper.setSize(DIN_A5[0], DIN_A5[1]);
        }
        else if (mediaSizeName == MediaSizeName.NA_LETTER)
        {
          paper.setSize(LETTER[0], LETTER[1]);
        }
        else
        {
          String errMsg = "Unknown mediaSizeName '" + mediaSizeName + "' specified for PaperSize:'" + paperSize + "'";
          logger.error(errMsg);
          throw new ConfigurationException(errMsg);
        }
      }
      logger.debug("configured PaperSize:    " + paperSize);
    }
    else
    {
      // mediaSizeName stays null, so no media size is requested from the printer and PaperBorders
      // is refused later.
      logger.info("Attribute 'PaperSize' not specified - using LETTER PaperFormat");
    }

    MediaTray mediaTray = null;
    String paperTray = null;
    if (config.checkForAttribute("PaperTray"))
    {
      paperTray = config.getStringValue("PaperTray");
      // The same instanceof check accepts only keywords mapped to a MediaTray.
      if( !(CONFIG_VALUES.get(paperTray) instanceof MediaTray))
      {
        String errMsg ="Illegal value for attribute \"PaperTray.\"\nAllowed values are \"MAIN\",\"MANUAL\",\"TOP\",\"MIDDEL\",\"BOTTOM\",\"SIDE\".";
        logger.error(errMsg);
        throw new ConfigurationException(errMsg);
      }
      else
      {
        mediaTray = (MediaTray)CONFIG_VALUES.get(paperTray);
      }
    }
    if (paperTray != null)
    {
      logger.debug("configured PaperTray:    " + paperTray);
    }

    // strNumCopies exists only for logging; numCopies keeps its default of 1 when Copies is
    // absent.
    String strNumCopies = null;
    if (config.checkForAttribute("Copies"))
    {
      numCopies = config.getIntValue("Copies");
      strNumCopies = String.valueOf(numCopies);
      // Zero or negative counts are rejected, so the print loop in printResult runs at least once.
      if (numCopies < 1)
      {
        String errMsg ="Illegal value for attribute \"Copies.\"\nValue must be >= 1.";
        logger.error(errMsg);
        throw new ConfigurationException(errMsg);
      }
    }
    if (strNumCopies != null)
    {
      logger.debug("configured Copies:       " + strNumCopies);
    }

    Sides sides = null;
    String duplex = null;
    // The short-circuit reads the boolean only when the attribute exists; a false value leaves
    // sides null, as if it were absent.
    if( config.checkForAttribute("DuplexEnabled") && config.getBooleanValue("DuplexEnabled")) 
    {
      duplex = "TRUE";
      // The duplex binding edge follows the orientation: long edge for portrait, short edge for
      // landscape.
      if (pageOrientation == PageFormat.PORTRAIT)
      {
        sides = Sides.TWO_SIDED_LONG_EDGE;
      }
      else
      {
        sides = Sides.TWO_SIDED_SHORT_EDGE;
      } 
    }
    if (duplex != null)
    {
      logger.debug("configured Duplex:       TRUE");
    }
    
    // The dump is built only when info logging is on, because it queries every print service.
    if (logger.infoIsEnabled())
    {
      String dumpedPrinters = dumpPrinters(mediaSizeName, pageOrientation, mediaTray, sides);
      logger.info(dumpedPrinters);
    }
    
    PrintService pService = getPrintService(printerName, mediaSizeName, pageOrientation, mediaTray, sides);
    if (pService == null)
    {
      // The printer list is built again here so that it is part of the error even when info
      // logging is off.
      String dumpedPrinters = dumpPrinters(mediaSizeName, pageOrientation, mediaTray, sides);
      String errMsg = "No printer found supporting the configured attributes.\"\n\n"
        + "\t(name=" + printerName
        + "\n\t size=" + mediaSizeName
        + "\n\t orientation=" + pageOrientation
        + "\n\t tray=" + mediaTray
        + "\n\t sides=" + sides
        + ")Please check printer configuration values.\n\n"
        + dumpedPrinters;
      logger.error(errMsg);
      throw new ConfigurationException(errMsg);
    }

    Vector borders = null;
    if( config.checkForAttribute("PaperBorders")) 
    {
      // Borders are applied to the paper size, and the paper size is only set from PaperSize, so
      // borders need it.
      if (mediaSizeName == null)
      {
        String errMsg ="Attribute \"PaperBorders\" requires \"PaperSize\". Please configure\na \"PaperSize\" first.";
        logger.error(errMsg);
        throw new ConfigurationException(errMsg);
      }
      
      // Entries are cast to String later; entries after the fourth are ignored.
      borders = config.getAttribute("PaperBorders");
      if (borders.size() < 4)
      {
        String errMsg ="Illegal value for attribute \"PaperBorders.\"\nPaperBorders should state a list of values for all four borders (order T/B/L/R).";
        logger.error(errMsg);
        throw new ConfigurationException(errMsg);
      }
      
      double[] dBordersAsPoint = new double[4];
      for(int i = 0; i < 4; i++)
      {
        try
        {
          // A NumberFormatException from the conversion becomes a ConfigurationException that
          // names the zero-based border index i.
          dBordersAsPoint[i] = LengthNumberConverter.getPoints((String)borders.get(i));
        }
        catch (NumberFormatException nfe)
        {
          String errMsg ="Illegal value for attribute " + i + " of \"PaperBorders.\"\nAllowed units are \"mm\", \"cm\", \"in\".";
          logger.error(errMsg, nfe);
          throw new ConfigurationException(errMsg, nfe);
        }
      }
      // Paper width and height stay those of the upright sheet, so in landscape the top and bottom
      // borders come off the width. Example on A4 with T/B/L/R of 10/20/30/40 points: portrait
      // gives 525.238091 by 811.8367287, landscape gives 565.238091 by 771.8367287.
      double pWidth, pHeight;
      pWidth=paper.getWidth();
      pHeight=paper.getHeight();
      
      if (pageOrientation == PageFormat.PORTRAIT)
      {
        pWidth = pWidth - dBordersAsPoint[2] - dBordersAsPoint[3];
        pHeight = pHeight - dBordersAsPoint[0] - dBordersAsPoint[1];
      }
      else
      {
        pWidth = pWidth - dBordersAsPoint[0] - dBordersAsPoint[1];
        pHeight = pHeight - dBordersAsPoint[2] - dBordersAsPoint[3];
      }
      // Only negative sizes are rejected; borders that leave an imageable size of exactly zero
      // pass.
      if (pWidth < 0 || pHeight < 0)
      {
        String errMsg ="Illegal values in attribute \"PaperBorders.\"\nPaperBorders should not be larger than the page itself.";
        logger.error(errMsg);
        throw new ConfigurationException(errMsg);
      }
      
      // The origin is in upright paper coordinates. Portrait uses (left, top), e.g. (30, 10)
      // above; landscape uses (top, right), e.g. (10, 40).
      if (pageOrientation == PageFormat.PORTRAIT)
      {
        paper.setImageableArea(dBordersAsPoint[2],dBordersAsPoint[0],pWidth,pHeight);
      }
      else
      {
        paper.setImageableArea(dBordersAsPoint[0],dBordersAsPoint[3],pWidth,pHeight);
      }
    }
    
    try
    {
      // The renderer validates this paper and orientation against pService and throws
      // PrinterException if the job would change them. That exception is turned into the
      // ConfigurationException below.
      headlessDocumentRenderer = new HeadlessDocumentRenderer(pService, paper, pageOrientation);

      // Each value is logged as configured, or as #DEFAULT# when absent.
      if (logger.infoIsEnabled())
      {
        logger.info("PaperSize:    " + (paperSize != null ? paperSize : "#DEFAULT#"));
        String liBorders = "#DEFAULT#";
        if (borders != null)
        {
          liBorders =  (String)borders.get(0);        
          liBorders += "/" + (String)borders.get(1);
          liBorders += "/" + (String)borders.get(2);
          liBorders += "/" + (String)borders.get(3);
          liBorders += " (T/B/L/R)";
        }
        logger.info("PaperBorders: " + liBorders);
        logger.info("Orientation:  " + (orientation != null ? orientation : "#DEFAULT#"));
        logger.info("PaperTray:    " + (paperTray != null ? paperTray : "#DEFAULT#"));
        logger.info("Copies:       " + (strNumCopies != null ? strNumCopies : "#DEFAULT# (1)"));
        logger.info("Duplex:       " + (duplex != null ? duplex : "#DEFAULT# (FALSE)"));
      }
    }
    catch (PrinterException pe)
    {
      String errMsg = "Printer initialization has reported an error.\nPlease check your printer configuration values.";
      logger.error(errMsg + "(" + pe + ")", pe);
      throw new ConfigurationException(errMsg, pe);
    }
  }
  
  /**
   * Builds a report of every detected print service, prefixed with "   " if it accepts the current
   * attribute set and " ! " if not. Each refused printer is followed by its reason: the printable
   * flavor is unsupported, or the listed attributes are.
   */
  private String dumpPrinters(MediaSizeName mediaSizeName, int orientation, MediaTray mediaTray, Sides sides)
  {
    StringBuffer result = new StringBuffer("detected printers:\n");
    
    // Two null arguments return all services, not only those that match, so unsuitable printers
    // are listed too.
    PrintService[] printers = PrintServiceLookup.lookupPrintServices(null, null);
    
    // This is the same attribute set that getPrintService filters on, so the report explains why a
    // lookup failed.
    PrintRequestAttributeSet printAttribs = getPrintService_PrintRequestAttributeSet(mediaSizeName, orientation, mediaTray, sides);
    
    // One buffer is reused for each printer and cleared with setLength(0) at the start of each
    // pass.
    StringBuffer entry = new StringBuffer(); 
    for (int n = 0; n != printers.length; n++)
    {
      boolean supported = false;
      PrintService printService = printers[n];

      entry.setLength(0);
      entry.append("'" + printService.getName() + "'");
      
      // check supported DocumentFlavor
      if ( !printService.isDocFlavorSupported(DocFlavor.SERVICE_FORMATTED.PRINTABLE))
      {
        entry.append(" (not supported - DocFlavor.SERVICE_FORMATTED.PRINTABLE)");
      }
      else
      {
        // getUnsupportedAttributes may return null, so both null and an empty set count as fully
        // supported.
        AttributeSet unsupported = printService.getUnsupportedAttributes(DocFlavor.SERVICE_FORMATTED.PRINTABLE, printAttribs);
        if ( unsupported != null && !unsupported.isEmpty() )
        {
          entry.append(" (unsupported attribute: ");
          Attribute [] attr = unsupported.toArray();  
          for(int i = 0; i != attr.length; i++)
          {
            entry.append(" " + attr[i].getName() + "='" + attr[i] + "'");
          }
          entry.append(")");
        }
        else
        {
          supported = true;
        }
      }
      
      if (supported)
      {
        result.append("   ");
      }
      else
      {
        result.append(" ! ");
      }
      result.append(entry);
      result.append("\n");
    }
    result.append("  -- end of printerlist --\n");
    
    return result.toString();
  }
  
  /**
   *  Returns the PrintService to use based on configuration of printerName and/or
   *  default printer and PrintRequestAttributes. If PrintRequestAttribute with null is
   *  specified (e.g. PaperSize) these parameter is not assumed to be used.
   *  
   * @param printerName name of printer, may also be "*" to indicate using the default printer
   * 
   * @param mediaSizeName e.g. MediaSizeName.ISO_A4, MediaSizeName.ISO_A5, null if not relevant
   * @param orientation represents page orientation: PageFormat.PORTRAIT or PageFormat.LANDSCAPE
   * @param mediaTray e.g. MediaTray.TOP or null if not relevant
   * @param sides e.g. Sides.TWO_SIDED_LONG_EDGE, or null if sides (duplex) is not relevant 
   *
   * @return - the desired PrintService or null if service could not be obtained
   */
  private PrintService getPrintService(String printerName, MediaSizeName mediaSizeName, int orientation, MediaTray mediaTray, Sides sides)
  {
    // Returns null without a lookup when there is no default printer or it has no name, even if a
    // specific name is configured.
    PrintService pService = null;
    PrintService defaultPS = PrinterJob.getPrinterJob().getPrintService(); 
    String defaultPrinterName = null; 
    String logSuffix = "";
    boolean useDefaultPrinter = printerName.equals("*");
    
    if (defaultPS == null)
    {
      logger.error("This system has no default printer configured.");
      return pService;
    }
    else
    {
      defaultPrinterName = defaultPS.getName();
      if (defaultPrinterName == null)
      {
        logger.error("The Defaultprinter has no Name attribute - please specify a printerName");
        return pService;
      }
    }
    
    if ( useDefaultPrinter )
    {
      // The wildcard is resolved to the default printer's name, which is then matched like any
      // configured name.
      printerName = defaultPrinterName;
      logSuffix = " (default selected due to wildcard '*' in configuration)";
    }
    
    PrintRequestAttributeSet printAttribs = getPrintService_PrintRequestAttributeSet(mediaSizeName, orientation, mediaTray, sides);
    
    // The lookup is filtered by flavor and attributes. A named printer that refuses any requested
    // attribute is not in this array, and the result is null.
    PrintService [] printers = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, printAttribs);

    for(int i = 0; i < printers.length; i++)
    {
      PrintService printService = printers[i];

      logger.debug("Printer initialisation ... found printer " + printService.getName());
      // Names are compared case-insensitively; the first match wins.
      if (printService.getName().equalsIgnoreCase(printerName))
      {
        pService = printService;
        break;
      }
    }

    logger.debug("System's default printer is \"" + defaultPrinterName + "\".");
    if (pService != null)
    {
      logger.info("Printer:      " + pService.getName() + logSuffix); 
    }
    else
    {
      logger.error("Failed to use default printer '" + defaultPrinterName + "' - please specify another printername.");
    }
    
    return pService;
  }

  /**
   * Builds the attribute set from the given values: null size, tray or sides are left out, and an
   * orientation is always added.
   */
  private PrintRequestAttributeSet getPrintService_PrintRequestAttributeSet(MediaSizeName mediaSizeName, int orientation, MediaTray mediaTray, Sides sides)
  {
    PrintRequestAttributeSet printAttribs = new HashPrintRequestAttributeSet();
    
    if (mediaSizeName != null)
    {
      printAttribs.add(mediaSizeName);
    }

    if (mediaTray != null)
    {
      printAttribs.add(mediaTray);
    }
    
    if (sides != null)
    {
      printAttribs.add(sides);
      // Uncollated separate-document handling is requested only together with duplex.
      printAttribs.add(MultipleDocumentHandling.SEPARATE_DOCUMENTS_UNCOLLATED_COPIES);
    }
    
    // Any value other than PageFormat.LANDSCAPE requests portrait.
    if (orientation == PageFormat.LANDSCAPE)
    {
      printAttribs.add(OrientationRequested.LANDSCAPE);
    }
    else
    {
      printAttribs.add(OrientationRequested.PORTRAIT);
    }

    return printAttribs;
  }
  
  /**
   * Returns true only if every copy's print job succeeds. Type is matched case-insensitively; null
   * or any unrecognised type falls back to plain text.
   */
  public boolean printResult(InputStream is, String type) throws Exception
  {
    boolean success = true;
    
    String strType = "text/plain";
    if(type != null)
    {
      if(type.equalsIgnoreCase("text/html") || type.equalsIgnoreCase("HTML"))
      {
        strType = "text/html";
      }
      else if(type.equalsIgnoreCase("text/rtf") || type.equalsIgnoreCase("RTF"))
      {
        strType ="text/rtf";
      }
    }
    
    // The stream is read into a Document of the chosen content type and shown in a text pane,
    // which is then printed.
    ResultEditorTextPane resultEditorTextPane = new ResultEditorTextPane(null, strType);
    Document document = ResultEditorTextPane.readDocument(is, strType);
    resultEditorTextPane.setDocument(document, strType);
    
    // Each copy is a separate print job, and the loop stops at the first failure. With Copies 3
    // and a failure on the second job, two jobs run and false is returned.
    for(int i = 0; i < numCopies; i++)
    {
      headlessDocumentRenderer.print(resultEditorTextPane.getTextPane());
      // The renderer's flag is read after each print call, so success reflects the last job
      // attempted.
      success = headlessDocumentRenderer.getLastPrintJobSuccessStatus();
      if( success == false)
      {
        break;
      }
    }
    
    return success;
  }
}
