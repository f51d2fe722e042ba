package com.fenvonor.dicomTk.print;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.RangeSelectedInt;
import com.fenvonor.tools.util.set.RangeSelectedSet;
import com.fenvonor.tools.util.set.SelectedSet;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <p>Description: This class reads the printer capabilities properties of the
 * DICOM configuration and
 * returns this configuration as an object.</p>
 */
public class PrinterPropertyList implements java.lang.Cloneable
{
  /** true: the printer supports gray scale print */
  private boolean supportsGrayscalePrint = true;

  /** true: the printer supports color print */
  private boolean supportsColorPrint = false;

  /** true: the printer supports the PrintJob SOP Class */
  private boolean supportsPrintJobSOPClass = false;

  /** true: the printer supports the Print N action */
  private boolean supportsFilmSessionNAction = false;

  /** true - BASIC GRAYSCALE IMAGE BOX: Polarity */
  private SelectedSet imagePolarityValues;

  /**
   * This list contains the supported film orientations.
   */
  private OrientationSelectedSet filmOrientation;

  /**
   * This list contains the print film sizes and the corresponding
   * matrix Definition.
   */
  private DisplayFormatDefinition displayFormat;

  /** name Display name of the printer */
  private String name;

  /** description Description of the printer */
  private String description;

  /** minimum print resolution */
  private MatrixDim minPrintResolution;

  /** maximum print resolution */
  private MatrixDim maxPrintResolution;
  
  /** requested size to be set when supportsRequestedImageSize is true, default 0x0 */
  private Dimension trueSizeResulution= new Dimension(); 

  /** default grey scale illumination */
  private RangeSelectedInt defaultIllumination;

  /** default grey scale reflection */
  private RangeSelectedInt defaultReflection;

  /** this parameter is set tio true when the printer suports 12 bits*/
  private boolean supports12Bit = false;

  /**  this parameter is set tio true when the printer supports presentation LUT*/
  private boolean supportsPresentationLUT;

  /** this parameter is set tio true when the presentation LUT SOP Class is supported in the Film Session Box */
  private boolean presentationLUTinFilmSession = false;

  /** true if the printer generates error for inactive presentation lut shapes, and false if the presentation lut is ignored */
  private boolean presentationLUTMatchRequired = true;

  /** true if the presentation lut is prefered for image rendering in Image Box SOPClass otherwise preferred for printer rendering. */
  private boolean presentationLUTPreferSCPRendering = true;

  /** this parameter is set tio true when the printer reacts on requested image size */
  private boolean supportsRequestedImageSize = false;
  
  /** HACK: dont send requested image size when this parameter is set. This is only a test configuration */
  private boolean dontSendRequestedImageSize = false;

  /** The printer supports the SOP Class Basic Annotation boyx */
  private boolean supportsBasicAnnotationBoxSOPClass;

  /** BASIC FILM SESSION */
  private SelectedSet printPriority;

  /** BASIC FILM SESSION */
  private SelectedSet mediumType;

  /** BASIC FILM SESSION */
  private RangeSelectedInt copies;

  /** BASIC FILM BOX */
  private SelectedSet decimateCropBehavior;

  /** BASIC FILM BOX */
  private SelectedSet requestedDecimateCropBehavior;

  /** BASIC FILM BOX */
  private SelectedSet trim;

  /** BASIC FILM BOX */
  private SelectedSet filmSizeID;

  /** BASIC FILM BOX */
  private SelectedSet resolutionID;

  /** BASIC FILM BOX */
  private SelectedSet magnificationType;

  /** BASIC FILM BOX */
  private SelectedSet smoothingType;

  /** BASIC FILM BOX */
  private SelectedSet configurationInformation;

  /** BASIC FILM BOX */
  private SelectedSet filmDestination;

  /** BASIC FILM BOX */
  private RangeSelectedInt minDensity;

  /** BASIC FILM BOX */
  private RangeSelectedInt maxDensity;

  /** BASIC FILM BOX */
  private RangeSelectedSet borderDensity;

  /** BASIC FILM BOX */
  private RangeSelectedSet emptyImageDensity;

  /** BASIC FILM BOX  or BASIC GRAYSCALE IMAGE BOX: this is illegal */
  private SelectedSet annotationDisplayFormatID;

  /** BASIC ANNOTATION BOX: Annotation definition Value mapping */
  private Hashtable annotationDisplayDefinition;

  /** BASIC ANNOTATION BOX: Annotation font size */
  private RangeSelectedInt annotationFontSize;

  /** BASIC FILM SESSION */
  private SelectedSet sessionLabelValues;

  /** BASIC FILM BOX */
  private PrintLayoutContainer printLayoutMatrixContainer;

  /** The corresponding DICOM node name of this printer configuration */
  private String dicomNodeName;

  /** CreateSOPInstanceValues in Film box command */
  private boolean createSOPInstanceValues = true;

  /** true: The printer prints also the secondary capture images*/
  private boolean printScoutImages = false;

  /** True size marker string, default TRUE SIZE */
  private String trueSizeString = "TRUE SIZE";
  
  /** convert all annotations to color */
  private boolean convertAnnotationsToColor = false;

  public PrinterPropertyList()
  {
    // Without a configuration every field keeps its initializer, and the DICOM node name is empty.
    this("");
  }

  public PrinterPropertyList(String dicomNodeName)
  {
    this.dicomNodeName = dicomNodeName;
  }

  /**
   * The correct implementation of the Constructor.
   * @param cfg ConfigurationElement
   * @param dicomNodeName String The corresponding DICOM node name of this printer configuration
   * @param logger Logger
   * @throws ConfigurationException is thrown when the properties are in a wrong kind
   */
  public PrinterPropertyList(ConfigurationElement cfg, String dicomNodeName, Logger logger) throws
      ConfigurationException
  {
    // name and description are mandatory and throw when missing. Every other element is optional
    // and falls back to a default or stays null, meaning not supported.
    this(dicomNodeName);
    if (cfg.checkForAttribute("name"))
    {
      name = cfg.getStringValue("name");
    }
    else
    {
      throw new ConfigurationException(
          "Missing Attribute name in Configuration1: " + cfg.getPathToRoot());
    }

    if (cfg.checkForAttribute("description"))
    {
      description = cfg.getStringValue("description");
    }
    else
    {
      throw new ConfigurationException(
          "Missing Attribute description in Configuration: " + cfg.getPathToRoot());
    }
    
    supportsGrayscalePrint = readBooleanValue(cfg, "SupportsGrayscalePrint", true);
    createSOPInstanceValues = readBooleanValue(cfg, "CreateSOPInstanceValues", true);
    supportsColorPrint = readBooleanValue(cfg, "SupportsColorPrint", false);    
    
    // Grayscale takes precedence over color. Because SupportsGrayscalePrint defaults to true when
    // absent, enabling color also requires SupportsGrayscalePrint to be present with
    // enabled="false".
    if(supportsGrayscalePrint && supportsColorPrint)
    {
      supportsColorPrint=false;
      logger.warn("supportsGrayscalePrint and supportsColorPrint are set. Set supportsColorPrint to false");
    }
    
    convertAnnotationsToColor = readBooleanValue(cfg, "ConvertAnnotationsToColor", false);        

    // The print job SOP class defaults to true when the element is absent. An object built without
    // a configuration keeps the field value false.
    supportsPrintJobSOPClass = readBooleanValue(cfg, "SupportsPrintJobSOPClass", true);
    supportsFilmSessionNAction = readBooleanValue(cfg, "SupportsFilmSessionNAction", false);

    supportsBasicAnnotationBoxSOPClass = readBooleanValue(cfg,
        "SupportsBasicAnnotationBoxSOPClass", true);

    /** BASIC GRAYSCALE IMAGE BOX: Polarity */
    imagePolarityValues = createSelectedSet(cfg, "ImagePolarity", true);

    /** BASIC FILM SESSION: PrintPriority */
    printPriority = createSelectedSet(cfg, "PrintPriority",
                                      true);

    /** BASIC FILM BOX: Orientation */
    SelectedSet orientationSet = createSelectedSet(cfg, "FilmOrientation",
        true);
    if (orientationSet != null)
    {
      filmOrientation = new OrientationSelectedSet(orientationSet.getValues(),
                                                   orientationSet.
                                                   getSelectedValue());
    }

    /** BASIC FILM BOX  or BASIC GRAYSCALE IMAGE BOX: this is illegal */
    annotationDisplayFormatID = createSelectedSet(cfg, "AnnotationDisplayFormatID",
        false);
    
    /**Required Min and Max Print resolution	 */
    minPrintResolution = createMatrixDim(cfg,
                                         "MinPrintResolution");
    maxPrintResolution = createMatrixDim(cfg,
                                         "MaxPrintResolution");

    /** BASIC FILM SESSION */
    copies = createRangeSelectedInt(cfg, "NumberOfCopies", 1, 9);

    /** BASIC ANNOTATION BOX: Annotation Font Size*/
    annotationFontSize = createRangeSelectedInt(cfg, "TextFontSize", 4,1024);

    /** BASIC FILM SESSION */
    defaultReflection = createRangeSelectedInt(cfg, "DefaultReflection", 1,
        2000);
    
    // 12 bit support defaults to true when the element is absent, unlike the field initializer
    // used by the other constructors. It may still be reset to false below.
    supports12Bit = readBooleanValue(cfg, "Supports12Bit", true);
    
    printScoutImages = readBooleanValue(cfg, "PrintScoutImages", false);
    
    // Printing scout images forces 8 bit output, even when Supports12Bit was enabled or left at
    // its default of true.
    if(printScoutImages && supports12Bit)
    {
      logger.warn("supports12Bit ist set to 8 bit. PrintScoutImages is on true");
      supports12Bit = false;
    }
    
    supportsPresentationLUT = readBooleanValue(cfg, "SupportsPresentationLUT",
        false);
    
    
    presentationLUTinFilmSession = readBooleanValue(cfg, "PresentationLUTinFilmSession",
        false);
    presentationLUTMatchRequired = readBooleanValue(cfg, "PresentationLUTMatchRequired",
        true);
    presentationLUTPreferSCPRendering = readBooleanValue(cfg, "PresentationLUTPreferSCPRendering",
        true);
        
    supportsRequestedImageSize = readBooleanValue(cfg, "SupportsRequestedImageSize",
        false);
    
    if (supportsRequestedImageSize)
    {
      /** requested image size in film dimension */
      trueSizeResulution = createDimension(cfg, "SupportsRequestedImageSize");
      // The nested test options are only read when requested image size is supported. Otherwise
      // dontSendRequestedImageSize stays false and trueSizeString stays "TRUE SIZE".
      ConfigurationElement nextCfgSize = cfg.getChild("SupportsRequestedImageSize");
      if(nextCfgSize!=null)
      {    
        // HACK: test option, the requested image size is not sent.
        if(nextCfgSize.checkForAttribute("dontSendRequestedImageSize"))
        {
          dontSendRequestedImageSize = nextCfgSize.getBooleanValue("dontSendRequestedImageSize");
        }        
        // HACK: optional replacement of the true size string.
        if(nextCfgSize.checkForAttribute("TrueSizeString"))
        {
          trueSizeString = nextCfgSize.getStringValue("TrueSizeString");
        }        
      }
    }
    
    /** BASIC FILM BOX */
    decimateCropBehavior = createSelectedSet(cfg, "DecimateCropBehavior",
                                             true);

    /** BASIC FILM BOX */
    requestedDecimateCropBehavior = createSelectedSet(cfg,
        "RequestedDecimateCropBehavior", false);

    /** BASIC FILM BOX */
    trim = createSelectedSet(cfg, "Trim", true);

    /** BASIC FILM BOX */
    filmSizeID = createSelectedSet(cfg, "FilmSizeID", true);

    /** BASIC FILM BOX */
    mediumType = createSelectedSet(cfg, "MediumType", true);

    /** BASIC FILM BOX */
    resolutionID = createSelectedSet(cfg, "ResolutionID", true);

    /** BASIC FILM BOX */
    magnificationType = createSelectedSet(cfg, "MagnificationType",
                                          true);

    /** BASIC FILM BOX */
    smoothingType = createSelectedSet(cfg, "SmoothingType", true);

    /** BASIC FILM BOX */
    configurationInformation = createSelectedSet(cfg,
        "ConfigurationInformation", false);

    /** BASIC FILM BOX */
    filmDestination = createSelectedSet(cfg, "FilmDestination", true);

    /** BASIC FILM SESSION: Session label */
    sessionLabelValues = createSelectedSet(cfg, "SessionLabel", false);

    /** BASIC FILM BOX */
    maxDensity = createRangeSelectedInt(cfg, "MaxDensity", 260, 350);
    // The default density ranges are 260..350 for MaxDensity and 0..50 for MinDensity, used when
    // the attributes are absent.
    minDensity = createRangeSelectedInt(cfg, "MinDensity", 0, 50);

    /** BASIC FILM BOX */
    borderDensity = createRangeSelectedSet(cfg, "BorderDensity");

    /** BASIC FILM BOX */
    emptyImageDensity = createRangeSelectedSet(cfg, "EmptyImageDensity");

    // This runs after FilmSizeID and FilmOrientation have been read, because each display format
    // entry below is checked against those two sets. Reading them later would make every explicit
    // filmSizeID or orientation fail with "disabled or does not contain this value".
    ConfigurationElement nextCfg = cfg.getChild("ImageDisplayFormatDirect");
    if((nextCfg != null) && nextCfg.getBooleanValue("enabled",false))
    {
      Enumeration allChildren = nextCfg.children();

      printLayoutMatrixContainer = new PrintLayoutContainer();
      // The direct print layout also forces 8 bit output, independent of the scout image rule
      // above.
      if(supports12Bit)
      {
        logger.warn("supports12Bit ist set to 8 bit. ImageDisplayFormatDirect is on true");
        supports12Bit = false;
      }
      while (allChildren.hasMoreElements())
      {
        PrintLayout printMatrixLayout = new PrintLayout();
        ConfigurationElement next = (ConfigurationElement) allChildren.
                                    nextElement();

        printMatrixLayout.setFilmSizeID(next.getStringValue("filmSizeID"));
        // Rows, columns and the pixel sizes are mandatory and must be at least 1. Border size and
        // gaps are optional, also at least 1 when present, and otherwise keep PrintLayout's own
        // value.
        printMatrixLayout.setRows(next.getIntValueMinMax("rows", 1, Integer.MAX_VALUE));
        printMatrixLayout.setCols(next.getIntValueMinMax("columns", 1, Integer.MAX_VALUE));
        printMatrixLayout.setPixelRows(next.getIntValueMinMax("pixelRows", 1, Integer.MAX_VALUE));
        printMatrixLayout.setPixelCols(next.getIntValueMinMax("pixelColumns", 1, Integer.MAX_VALUE));
        if(next.checkForAttribute("borderSize"))
        {
          printMatrixLayout.setBorderSize(next.getIntValueMinMax("borderSize", 1, Integer.MAX_VALUE));
        }
        if(next.checkForAttribute("gapX"))
        {
          printMatrixLayout.setGapX(next.getIntValueMinMax("gapX", 1, Integer.MAX_VALUE));
        }
        if(next.checkForAttribute("gapY"))
        {
          printMatrixLayout.setGapY(next.getIntValueMinMax("gapY", 1, Integer.MAX_VALUE));
        }

        printLayoutMatrixContainer.add(printMatrixLayout);
      }
      // An enabled ImageDisplayFormatDirect without any child entry is rejected rather than left
      // as an empty layout list.
      if(printLayoutMatrixContainer.isEmpty())
      {
        throw new ConfigurationException("Configuration ImageDisplayFormatDirect in dicom.xml has no entry. " + nextCfg.getPathToRoot());
      }
    }
    else
    {
      // Only used when ImageDisplayFormatDirect is absent or disabled. In the direct case nextCfg
      // still points at the direct element, so the block below also reads its children as display
      // formats, using their filmSizeID, rows and columns attributes.
      nextCfg = cfg.getChild("ImageDisplayFormat");
    }

    /** BASIC FILM BOX: image display formats */
    if (nextCfg != null)
    {
      displayFormat = new DisplayFormatDefinition();
      Enumeration allChildren = nextCfg.children();
      // Printer display formats
      while (allChildren.hasMoreElements())
      {
        ConfigurationElement displayCfg = (ConfigurationElement) allChildren.
                                          nextElement();
        
        // A missing filmSizeID or orientation attribute means "*", the wildcard for all film sizes
        // or all orientations. The value "*" itself is accepted without a check.
        String filmSizeIDValue = "*";        
        if (displayCfg.checkForAttribute("filmSizeID"))
        {
          filmSizeIDValue = displayCfg.getStringValue("filmSizeID");
          if (!filmSizeIDValue.equals("*"))
          {
            // The check uses the value exactly as written, before the upper-casing further down,
            // while FilmSizeID values were added in upper case. So the attribute has to be written
            // in upper case to be accepted.
            if (filmSizeID == null ||
                !filmSizeID.getValues().contains(filmSizeIDValue))
            {
              throw new ConfigurationException(
                  "Illegal value for attribute filmSizeID: " + filmSizeIDValue +
                  " in dicom configuration. \n" +
                  "Configuration FilmSizeID is disabled or does not contain this value.\n" +
                  "Node: " +
                  dicomNodeName + "\n" +
                  "Configuration: " + displayCfg);
            }
          }
        }
        
        String orientationValue = "*";
        if (displayCfg.checkForAttribute("orientation"))
        {
          orientationValue = displayCfg.getStringValue("orientation");
          if (!orientationValue.equals("*"))
          {
            if (filmOrientation == null ||
                !filmOrientation.getValues().contains(orientationValue))
            {
              throw new ConfigurationException(
                  "Illegal value for attribute orientation: " +
                  orientationValue +
                  " in dicom configuration. \n" +
                  "Configuration FilmOrientation is disabled or does not contain this value.\n" +
                  "Node: " +
                  dicomNodeName + "\n" +
                  "Configuration: " + displayCfg);
            }
          }
        }
        // The keys of displayFormat are upper-cased so that lookups with values from the
        // upper-cased FilmSizeID and FilmOrientation sets match.
        filmSizeIDValue = filmSizeIDValue.toUpperCase();
        orientationValue = orientationValue.toUpperCase();
        // An orientation wildcard is expanded into one entry per configured film orientation. The
        // "*" key itself is only stored when FilmOrientation is disabled, so later code can rely
        // on concrete orientation keys whenever orientations exist.
        if (orientationValue.equals("*") && filmOrientation != null)
        {
          for(Iterator it = filmOrientation.getValues().iterator(); it.hasNext();)
          {
            String orie =((String)it.next()).toUpperCase();
            DisplayFormatRangeSelectedSet disSet = displayFormat.get(
                filmSizeIDValue, orie);
            if (disSet == null)
            {
              disSet = new DisplayFormatRangeSelectedSet();
              displayFormat.add(filmSizeIDValue, orie, disSet);
            }
            // An entry is either a named format taken from "value" or a rows x columns matrix. The
            // value attribute wins when both are present. Rows and columns must be at least 1.
            if (displayCfg.checkForAttribute("value"))
            {
              disSet.add(displayCfg.getStringValue("value"));
            }
            else
            {
              int rows = displayCfg.getIntValueMinMax("rows", 1, Integer.MAX_VALUE);
              int cols = displayCfg.getIntValueMinMax("columns", 1, Integer.MAX_VALUE);
              disSet.add(new MatrixDim(rows, cols));
            }
          }
        }
        else
        {
          DisplayFormatRangeSelectedSet disSet = displayFormat.get(
              filmSizeIDValue, orientationValue);
          if (disSet == null)
          {
            disSet = new DisplayFormatRangeSelectedSet();
            displayFormat.add(filmSizeIDValue, orientationValue, disSet);
          }
          if (displayCfg.checkForAttribute("value"))
          {
            disSet.add(displayCfg.getStringValue("value"));
          }
          else
          {
            int rows = displayCfg.getIntValueMinMax("rows", 1, Integer.MAX_VALUE);
            int cols = displayCfg.getIntValueMinMax("columns", 1, Integer.MAX_VALUE);
            disSet.add(new MatrixDim(rows, cols));
          }
        }
      }
      // Save default value
      if (nextCfg.checkForAttribute("default"))
      {
        displayFormat.setDefaultValue(nextCfg.getStringValue("default"));
        displayFormat.setSelectedValue(nextCfg.getStringValue("default"));
      }

      // defaultRows together with defaultColumns overrides a "default" string set just above,
      // because it is applied later. If defaultColumns is missing, defaultRows is ignored.
      if (nextCfg.checkForAttribute("defaultRows"))
      {
        int r = nextCfg.getIntValue("defaultRows");
        if (nextCfg.checkForAttribute("defaultColumns"))
        {
          int c = nextCfg.getIntValue("defaultColumns");
          displayFormat.setDefaultValue(new MatrixDim(r, c));
          displayFormat.setSelectedValue(new MatrixDim(r, c));
        }
      }
    }

    if (displayFormat != null)
    {
      // Add all not defined FilmSizeID with defined orientation to all not defined other FilmSizeID' with this orientation
      //  add default formats for each FilmSizeID
      Hashtable values = displayFormat.getValues();

      // Formats defined under film size "*" are spread to every film size listed in FilmSizeID. An
      // orientation the film size already has is merged into, and a missing one is added. Nothing
      // is spread when FilmSizeID is disabled, because then there is no film size list to walk.
      Hashtable allfilmSizeV = (Hashtable) values.get("*");
      SelectedSet defaultOrientationV = null;
      if (allfilmSizeV != null)
      {
        defaultOrientationV = (SelectedSet) allfilmSizeV.get("*");
        if(filmSizeID != null)
        {
          for(Iterator it = filmSizeID.getValues().iterator();it.hasNext();)
          {           
            String filmID=(String)it.next();
            Hashtable tableFilmSize = (Hashtable) displayFormat.getValues().get(filmID);
            for (Enumeration e = allfilmSizeV.keys(); e.hasMoreElements(); )
            {

              String key = (String) e.nextElement();
              // The "*" orientation of the "*" film size is not spread here. It is merged per
              // orientation by the loop below, through defaultOrientationV.
              if (!key.equals("*"))
              {
                SelectedSet set = (SelectedSet) allfilmSizeV.get(key);
                if(tableFilmSize!=null)
                {
                  SelectedSet set1 = (SelectedSet) tableFilmSize.get(key);
                  if(set1!=null)
                  {
                    set1.getValues().addAll(set.getValues());
                  }
                  else
                  {
                    DisplayFormatRangeSelectedSet setCopy = new DisplayFormatRangeSelectedSet();
                    setCopy.getValues().addAll(set.getValues());
                    displayFormat.add(filmID, key, setCopy);
                  }                  
                }
                else
                {
                  DisplayFormatRangeSelectedSet setCopy = new DisplayFormatRangeSelectedSet();
                  setCopy.getValues().addAll(set.getValues());
                  displayFormat.add(filmID, key, setCopy);
                }
              }
            }
          }
        }
      }

      // add default orientation for each not all orientations for each FilmSizeID
      for (Enumeration e = values.keys(); e.hasMoreElements(); )
      {
        String filmSizeIDV = (String) e.nextElement();
        Hashtable orientationV = (Hashtable) values.get(filmSizeIDV);
        if (!filmSizeIDV.equals("*"))
        {
          SelectedSet defaultOrientation = (SelectedSet) orientationV.get("*");
          for (Enumeration o = orientationV.keys(); o.hasMoreElements(); )
          {
            String orientationKey = (String) o.nextElement();
            if (!orientationKey.equals("*"))
            {
              SelectedSet disSet = (SelectedSet) orientationV.get(
                  orientationKey);
              if (defaultOrientation != null)
              {
                disSet.getValues().addAll(defaultOrientation.getValues());
              }
              // The "*" film size's sets are read from allfilmSizeV, which was captured before the
              // loop above added entries. A film size with no own entries still receives these
              // formats, because it was added under its own key above.
              if (allfilmSizeV != null)
              {

                if (defaultOrientationV != null)
                {
                  disSet.getValues().addAll(defaultOrientationV.getValues());
                }
                SelectedSet defaultOrientationV1 = (SelectedSet) allfilmSizeV.
                    get(orientationKey);
                if (defaultOrientationV1 != null)
                {
                  disSet.getValues().addAll(defaultOrientationV1.getValues());
                }
              }
            }
          }
        }
      }
    }

    /** BASIC ANNOTATION BOX: Annotation definition Value mapping*/
    nextCfg = cfg.getChild("AnnotationDisplayDefinition");
    if (nextCfg != null)
    {
      // The enabled attribute is mandatory here. A missing attribute throws instead of being
      // treated as disabled.
      if (!nextCfg.checkForAttribute("enabled"))
      {
        throw new ConfigurationException(
            "Missing Attribute enabled in Configuration: " +
            nextCfg.getPathToRoot());
      }
      if (nextCfg.getBooleanValue("enabled"))
      {
        annotationDisplayDefinition = new Hashtable();

        Enumeration allChildren = nextCfg.children();
        while (allChildren.hasMoreElements())
        {
          ConfigurationElement displayCfg = (ConfigurationElement) allChildren.
                                            nextElement();

          String value = displayCfg.getAttributeAsString("value", ", ");
          // Ids must be 0 or greater. An id that appears twice replaces the earlier definition,
          // because Hashtable.put overwrites the entry.
          Integer id = displayCfg.getIntValueMinMax("id", 0, Integer.MAX_VALUE);

          annotationDisplayDefinition.put(id,
                                          new AnnotationDisplayFormatDefinition(
              id, value));
        }
      }
    }
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer("PrinterPropertyList: " +
                                        name + "\n" +
                                        "  description: " + description);
    sb.append("\n  SupportsGrayscalePrint: " + supportsGrayscalePrint);
    sb.append("\n  SupportsPresentationLUT: " + supportsPresentationLUT);
    sb.append("\n  SupportsColorPrint: " + supportsColorPrint);
    sb.append("\n  ConvertAnnotationsToColor: " + convertAnnotationsToColor);
    sb.append("\n  SupportsPrintJobSOPClass: " + supportsPrintJobSOPClass);
    sb.append("\n  SupportsBasicAnnotationBoxSOPClass : " +
               supportsBasicAnnotationBoxSOPClass);
    sb.append("\n  CreateSOPInstanceValues : " +
              createSOPInstanceValues);
    sb.append("\n  PrintScoutImages : " +
              printScoutImages);
    sb.append("\n  TextFontSize: " + this.annotationFontSize);
    sb.append("\n  Supports12Bit: " + this.supports12Bit);
    sb.append("\n  Basic Film Session ");
    sb.append("\n  |   NumberOfCopies: " + this.copies);
    sb.append("\n  |   PrintPriority: " + this.printPriority);
    sb.append("\n  |   MediumType: " + this.mediumType);
    sb.append("\n  |   FilmDestination: " + this.filmDestination);
    sb.append("\n  |   SessionLabel: " + this.sessionLabelValues);
    sb.append("\n  Basic Film Box ");
    // The display format and the direct layout may both be null when not configured. They are
    // printed through their own indented toString.
    if(displayFormat!=null)
    {
      sb.append("\n  |   ImageDisplayFormat: " + this.displayFormat.toString("\t"));
    }
    else
    {
      sb.append("\n  |   ImageDisplayFormat: null");
    }
    if(printLayoutMatrixContainer!=null)
    {
      sb.append("\n  |   ImageDisplayFormatDirect: " + this.printLayoutMatrixContainer.toString("\t"));
    }
    else
    {
      sb.append("\n  |   ImageDisplayFormatDirect: null");
    }
    sb.append("\n  |   FilmOrientation: " + this.filmOrientation);
    sb.append("\n  |   FilmSizeID: " + this.filmSizeID);
    sb.append("\n  |   MagnificationType: " + this.magnificationType);
    sb.append("\n  |   SmoothingType: " + this.smoothingType);
    sb.append("\n  |   ConfigurationInformation: " + this.configurationInformation);
    sb.append("\n  |   Trim: " + this.trim);
    sb.append("\n  |   ResolutionID: " + this.resolutionID);
    sb.append("\n  |   DefaultIllumination: " + this.defaultIllumination);
    sb.append("\n  |   DefaultReflection: " + this.defaultReflection);
    sb.append("\n  |   MaxDensity: " + this.maxDensity);
    sb.append("\n  |   MinDensity: " + this.minDensity);
    sb.append("\n  |   BorderDensity: " + this.borderDensity);
    sb.append("\n  |   EmptyImageDensity: " + this.emptyImageDensity);
    sb.append("\n  |   AnnotationDisplayFormatID: " +
              this.annotationDisplayFormatID);
    sb.append("\n  Basic Image Box ");
    sb.append("\n  |   ImagePolarity: " + this.imagePolarityValues);
    sb.append("\n  |   DecimateCropBehavior: " +
              this.decimateCropBehavior);
    sb.append("\n  |   RequestedDecimateCropBehavior: " +
              this.requestedDecimateCropBehavior);
    sb.append("\n  |   SupportsRequestedImageSize: " + this.supportsRequestedImageSize +
              " - Film Dimension in MM : width=" + trueSizeResulution.getWidth() + ", height=" + trueSizeResulution.getHeight() +
              ", dontSendRequestedImageSize: " + dontSendRequestedImageSize + 
              ", trueSizeString:" + trueSizeString);
    if(dontSendRequestedImageSize)
    {
      sb.append("\n  |   dontSendRequestedImageSize is set. This is only an test configuration");
    }
    sb.append("\n  Basic Annotation Box ");
    sb.append("\n  |   Annotation Definition: " +
              this.annotationDisplayDefinition);
    sb.append("\n  Presentation LUT");
    sb.append("\n  |   PresentationLUTinFilmSession: " + presentationLUTinFilmSession);
    sb.append("\n  |   PresentationLUTMatchRequired: " + presentationLUTMatchRequired);
    sb.append("\n  |    PresentationLUTPreferSCPRendering: " + presentationLUTPreferSCPRendering);
    sb.append("\n  MaxPrintResolution: " + maxPrintResolution);
    sb.append("\n  MinPrintResolution: " + minPrintResolution);
    return sb.toString();
  }

  /**
   * isSupportsGrayscalePrint
   *
   * @return boolean
   */
  public boolean isSupportsGrayscalePrint()
  {
    return supportsGrayscalePrint;
  }

  /**
   * setSupportsGrayscalePrint
   *
   * @param supportsGrayscalePrint boolean
   */
  public void setSupportsGrayscalePrint(boolean supportsGrayscalePrint)
  {
    this.supportsGrayscalePrint = supportsGrayscalePrint;
  }

  /**
   * isSupportsColorPrint
   *
   * @return boolean
   */
  public boolean isSupportsColorPrint()
  {
    return supportsColorPrint;
  }

  /**
   * setSupportsColorPrint
   *
   * @param supportsColorPrint boolean
   */
  public void setSupportsColorPrint(boolean supportsColorPrint)
  {
    this.supportsColorPrint = supportsColorPrint;
  }

  /**
   * isSupportsPrintJobSOPClass
   *
   * @return boolean
   */
  public boolean isSupportsPrintJobSOPClass()
  {
    return supportsPrintJobSOPClass;
  }

  /**
   * setSupportsPrintJobSOPClass
   *
   * @param supportsPrintJobSOPClass boolean
   */
  public void setSupportsPrintJobSOPClass(boolean supportsPrintJobSOPClass)
  {
    this.supportsPrintJobSOPClass = supportsPrintJobSOPClass;
  }

  /**
   * isSupportsFilmSessionNAction
   *
   * @return boolean
   */
  public boolean isSupportsFilmSessionNAction()
  {
    return supportsFilmSessionNAction;
  }

  /**
   * setSupportsFilmSessionNAction
   *
   * @param supportsFilmSessionNAction boolean
   */
  public void setSupportsFilmSessionNAction(boolean supportsFilmSessionNAction)
  {
    this.supportsFilmSessionNAction = supportsFilmSessionNAction;
  }

  /**
   * getImagePolarityValues
   *
   * @return SelectedSet
   */
  public SelectedSet getImagePolarityValues()
  {
    return imagePolarityValues;
  }

  /**
   * setImagePolarityValues
   *
   * @param imagePolarityValues SelectedSet
   */
  public void setImagePolarityValues(SelectedSet imagePolarityValues)
  {
    this.imagePolarityValues = imagePolarityValues;
  }

  /**
   * @return OrientationSelectedSet
   */
  public OrientationSelectedSet getFilmOrientation()
  {
    return filmOrientation;
  }

  /**
   * @param filmOrientation OrientationSelectedSet
   */
  public void setFilmOrientation(OrientationSelectedSet filmOrientation)
  {
    this.filmOrientation = filmOrientation;
  }

  /**
   * getDisplayFormat
   *
   * @return DisplayFormatDefinition
   */
  public DisplayFormatDefinition getDisplayFormat()
  {
    return displayFormat;
  }

  /**
   * setDisplayFormat
   *
   * @param displayFormat DisplayFormatDefinition
   */
  public void setDisplayFormat(DisplayFormatDefinition displayFormat)
  {
    this.displayFormat = displayFormat;
  }

  /**
   * @return String
   */
  public String getName()
  {
    return name;
  }

  /**
   * @param name String
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * @return String
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * @param description String
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * getMinPrintResolution
   *
   * @return MatrixDim
   */
  public MatrixDim getMinPrintResolution()
  {
    return minPrintResolution;
  }

  /**
   * setMinPrintResolution
   *
   * @param minPrintResolution MatrixDim
   */
  public void setMinPrintResolution(MatrixDim minPrintResolution)
  {
    this.minPrintResolution = minPrintResolution;
  }

  /**
   * getMaxPrintResolution
   *
   * @return MatrixDim
   */
  public MatrixDim getMaxPrintResolution()
  {
    return maxPrintResolution;
  }

  /**
   * setMaxPrintResolution
   *
   * @param maxPrintResolution MatrixDim
   */
  public void setMaxPrintResolution(MatrixDim maxPrintResolution)
  {
    this.maxPrintResolution = maxPrintResolution;
  }

  /**
   * getTrueSizeResulution
   *
   * @return Dimension
   */  
  public Dimension getTrueSizeResulution()
  {
    return trueSizeResulution;
  }
  
  /**
   * setTrueSizeResulution
   *
   * @param trueSizeResulution Dimension
   */    
  public void setTrueSizeResulution(Dimension trueSizeResulution)
  {
    this.trueSizeResulution = trueSizeResulution;
  }  
  

  /**
   * getDefaultIllumination
   *
   * @return RangeSelectedInt
   */
  public RangeSelectedInt getDefaultIllumination()
  {
    return defaultIllumination;
  }

  /**
   * setDefaultIllumination
   *
   * @param defaultIllumination RangeSelectedInt
   */
  public void setDefaultIllumination(RangeSelectedInt defaultIllumination)
  {
    this.defaultIllumination = defaultIllumination;
  }

  /**
   * getDefaultReflection
   *
   * @return RangeSelectedInt
   */
  public RangeSelectedInt getDefaultReflection()
  {
    return defaultReflection;
  }

  /**
   * setDefaultReflection
   *
   * @param defaultReflection RangeSelectedInt
   */
  public void setDefaultReflection(RangeSelectedInt defaultReflection)
  {
    this.defaultReflection = defaultReflection;
  }


  /**
   * isSupports12Bit
   *
   * @return boolean
   */
  public boolean isSupports12Bit()
  {
    return supports12Bit;
  }

  /**
   * setSupports12Bit
   *
   * @param supports12Bit boolean
   */
  public void setSupports12Bit(boolean supports12Bit)
  {
    this.supports12Bit = supports12Bit;
  }


  /**
   * isSupportsPresentationLUT
   *
   * @return boolean
   */
  public boolean isSupportsPresentationLUT()
  {
    return supportsPresentationLUT;
  }

  /**
   * setSupportsPresentationLUT
   *
   * @param supportsPresentationLUT boolean
   */
  public void setSupportsPresentationLUT(boolean supportsPresentationLUT)
  {
    this.supportsPresentationLUT = supportsPresentationLUT;
  }

  /**
   * isPresentationLUTinFilmSession
   *
   * @return boolean
   */
  public boolean isPresentationLUTinFilmSession()
  {
    return presentationLUTinFilmSession;
  }

  /**
   * setPresentationLUTinFilmSession
   *
   * @param presentationLUTinFilmSession boolean
   */
  public void setPresentationLUTinFilmSession(boolean presentationLUTinFilmSession)
  {
    this.presentationLUTinFilmSession = presentationLUTinFilmSession;
  }

  /**
   * isPresentationLUTMatchRequired
   *
   * @return boolean
   */
  public boolean isPresentationLUTMatchRequired()
  {
    return presentationLUTMatchRequired;
  }

  /**
   * setPresentationLUTMatchRequired
   *
   * @param presentationLUTMatchRequired boolean
   */
  public void setPresentationLUTMatchRequired(boolean presentationLUTMatchRequired)
  {
    this.presentationLUTMatchRequired = presentationLUTMatchRequired;
  }

  /**
   * isPresentationLUTPreferSCPRendering
   *
   * @return boolean
   */
  public boolean isPresentationLUTPreferSCPRendering()
  {
    return presentationLUTPreferSCPRendering;
  }

  /**
   * setPresentationLUTPreferSCPRendering
   *
   * @param presentationLUTPreferSCPRendering boolean
   */
  public void setPresentationLUTPreferSCPRendering(boolean presentationLUTPreferSCPRendering)
  {
    this.presentationLUTPreferSCPRendering = presentationLUTPreferSCPRendering;
  }

  /**
   * isSupportsRequestedImageSize
   *
   * @return boolean
   */
  public boolean isSupportsRequestedImageSize()
  {
    return supportsRequestedImageSize;
  }

  /**
   * setSupportsRequestedImageSize
   *
   * @param supportsRequestedImageSize boolean
   */
  public void setSupportsRequestedImageSize(boolean supportsRequestedImageSize)
  {
    this.supportsRequestedImageSize = supportsRequestedImageSize;
  }

  /**
   * isDontSendRequestedImageSize
   *
   * @return boolean
   */
  public boolean isDontSendRequestedImageSize()
  {
    return dontSendRequestedImageSize;
  }

  /**
   * setDontSendRequestedImageSize
   *
   * @param dontSendRequestedImageSize boolean
   */
  public void setDontSendRequestedImageSize(boolean dontSendRequestedImageSize)
  {
    this.dontSendRequestedImageSize = dontSendRequestedImageSize;
  }
  
  /**
   * getDecimateCropBehavior()
   *
   * @return SelectedSet
   */
  public SelectedSet getDecimateCropBehavior()
  {
    return decimateCropBehavior;
  }

  /**
   * setDecimateCropBehavior()
   *
   * @param decimateCropBehavior SelectedSet
   */
  public void setDecimateCropBehavior(SelectedSet decimateCropBehavior)
  {
    this.decimateCropBehavior = decimateCropBehavior;
  }

  /**
   * getRequestedDecimateCropBehavior()
   *
   * @return SelectedSet
   */
  public SelectedSet getRequestedDecimateCropBehavior()
  {
    return requestedDecimateCropBehavior;
  }

  /**
   * setRequestedDecimateCropBehavior()
   *
   * @param requestedDecimateCropBehavior SelectedSet
   */
  public void setRequestedDecimateCropBehavior(SelectedSet requestedDecimateCropBehavior)
  {
    this.requestedDecimateCropBehavior = requestedDecimateCropBehavior;
  }

  /**
   * getTrim()
   *
   * @return SelectedSet
   */
  public SelectedSet getTrim()
  {
    return trim;
  }

  /**
   * setTrim()
   *
   * @param trim SelectedSet
   */
  public void setTrim(SelectedSet trim)
  {
    this.trim = trim;
  }

  /**
   * getFilmSizeID()
   *
   * @return SelectedSet
   */
  public SelectedSet getFilmSizeID()
  {
    return filmSizeID;
  }

  /**
   * setFilmSizeID()
   *
   * @param filmSizeID SelectedSet
   */
  public void setFilmSizeID(SelectedSet filmSizeID)
  {
    this.filmSizeID = filmSizeID;
  }

  /**
   * getMediumType()
   *
   * @return SelectedSet
   */
  public SelectedSet getMediumType()
  {
    return mediumType;
  }

  /**
   * setMediumType()
   *
   * @param mediumType SelectedSet
   */
  public void setMediumType(SelectedSet mediumType)
  {
    this.mediumType = mediumType;
  }

  /**
   * getResolutionID()
   *
   * @return SelectedSet
   */
  public SelectedSet getResolutionID()
  {
    return resolutionID;
  }

  /**
   * setResolutionID()
   *
   * @param resolutionID SelectedSet
   */
  public void setResolutionID(SelectedSet resolutionID)
  {
    this.resolutionID = resolutionID;
  }

  /**
   * getMagnificationType()
   *
   * @return SelectedSet
   */
  public SelectedSet getMagnificationType()
  {
    return magnificationType;
  }

  /**
   * setMagnificationType()
   *
   * @param magnificationType SelectedSet
   */
  public void setMagnificationType(SelectedSet magnificationType)
  {
    this.magnificationType = magnificationType;
  }

  /**
   * getSmoothingType()
   *
   * @return SelectedSet
   */
  public SelectedSet getSmoothingType()
  {
    return smoothingType;
  }

  /**
   * setSmoothingType()
   *
   * @param smoothingType SelectedSet
   */
  public void setSmoothingType(SelectedSet smoothingType)
  {
    this.smoothingType = smoothingType;
  }

  /**
   * getConfigurationInformation()
   *
   * @return SelectedSet
   */
  public SelectedSet getConfigurationInformation()
  {
    return configurationInformation;
  }

  /**
   * setConfigurationInformation()
   *
   * @param configurationInformation SelectedSet
   */
  public void setConfigurationInformation(SelectedSet configurationInformation)
  {
    this.configurationInformation = configurationInformation;
  }

  /**
   * getFilmDestination()
   *
   * @return SelectedSet
   */
  public SelectedSet getFilmDestination()
  {
    return filmDestination;
  }

  /**
   * setFilmDestination()
   *
   * @param filmDestination SelectedSet
   */
  public void setFilmDestination(SelectedSet filmDestination)
  {
    this.filmDestination = filmDestination;
  }

  /**
   * isSupportsBasicAnnotationBoxSOPClass()
   *
   * @return boolean
   */
  public boolean isSupportsBasicAnnotationBoxSOPClass()
  {
    return supportsBasicAnnotationBoxSOPClass;
  }

  /**
   * setSupportsBasicAnnotationBoxSOPClass()
   *
   * @param supportsBasicAnnotationBoxSOPClass boolean
   */
  public void setSupportsBasicAnnotationBoxSOPClass(boolean
      supportsBasicAnnotationBoxSOPClass)
  {
    this.supportsBasicAnnotationBoxSOPClass = supportsBasicAnnotationBoxSOPClass;
  }

  /**
   * getCopies()
   *
   * @return RangeSelectedInt
   */
  public RangeSelectedInt getCopies()
  {
    return copies;
  }

  /**
   * setCopies()
   *
   * @param copies RangeSelectedInt
   */
  public void setCopies(RangeSelectedInt copies)
  {
    this.copies = copies;
  }

  /**
   * getMinDensity
   *
   * @return RangeSelectedInt
   */
  public RangeSelectedInt getMinDensity()
  {
    return minDensity;
  }

  /**
   * setMinDensity
   *
   * @param minDensity RangeSelectedInt
   */
  public void setMinDensity(RangeSelectedInt minDensity)
  {
    this.minDensity = minDensity;
  }

  /**
   * getMaxDensity
   *
   * @return RangeSelectedInt
   */
  public RangeSelectedInt getMaxDensity()
  {
    return maxDensity;
  }

  /**
   * setMaxDensity
   *
   * @param maxDensity RangeSelectedInt
   */
  public void setMaxDensity(RangeSelectedInt maxDensity)
  {
    this.maxDensity = maxDensity;
  }

  /**
   * getBorderDensity
   *
   * @return RangeSelectedSet
   */
  public RangeSelectedSet getBorderDensity()
  {
    return borderDensity;
  }

  /**
   * setBorderDensity
   *
   * @param borderDensity RangeSelectedSet
   */
  public void setBorderDensity(RangeSelectedSet borderDensity)
  {
    this.borderDensity = borderDensity;
  }

  /**
   * getEmptyImageDensity
   *
   * @return RangeSelectedSet
   */
  public RangeSelectedSet getEmptyImageDensity()
  {
    return emptyImageDensity;
  }

  /**
   * setEmptyImageDensity
   *
   * @param emptyImageDensity RangeSelectedSet
   */
  public void setEmptyImageDensity(RangeSelectedSet emptyImageDensity)
  {
    this.emptyImageDensity = emptyImageDensity;
  }

  /**
   * getDicomNodeName
   *
   * @return String
   */
  public String getDicomNodeName()
  {
    return dicomNodeName;
  }

  /**
   * setDicomNodeName
   *
   * @param dicomNodeName String
   */
  public void setDicomNodeName(String dicomNodeName)
  {
    this.dicomNodeName = dicomNodeName;
  }

  /**
   * clone
   *
   * @return Object
   * @throws CloneNotSupportedException
   */
  public Object clone() throws CloneNotSupportedException
  {
    // This is Object.clone, a field-by-field copy. The sets, tables, Dimension and layout
    // container are shared between the original and the clone.
    return super.clone();
  }

  /**
   * getAnnotationDisplayFormatID
   *
   * @return SelectedSet
   */
  public SelectedSet getAnnotationDisplayFormatID()
  {
    return annotationDisplayFormatID;
  }

  /**
   * setAnnotationDisplayFormatID
   *
   * @param annotationDisplayFormatID SelectedSet
   */
  public void setAnnotationDisplayFormatID(SelectedSet annotationDisplayFormatID)
  {
    this.annotationDisplayFormatID = annotationDisplayFormatID;
  }

  /**
   * getAnnotationDisplayDefinition
   *
   * @return Hashtable
   */
  public Hashtable getAnnotationDisplayDefinition()
  {
    return annotationDisplayDefinition;
  }

  /**
   * setAnnotationDisplayDefinition
   *
   * @param annotationDisplayDefinition Hashtable
   */
  public void setAnnotationDisplayDefinition(Hashtable
                                             annotationDisplayDefinition)
  {
    this.annotationDisplayDefinition = annotationDisplayDefinition;
  }

  /**
   * getAnnotationFontSize
   *
   * @return RangeSelectedInt
   */
  public RangeSelectedInt getAnnotationFontSize()
  {
    return annotationFontSize;
  }

  /**
   * setAnnotationFontSize
   *
   * @param annotationFontSize RangeSelectedInt
   */
  public void setAnnotationFontSize(RangeSelectedInt annotationFontSize)
  {
    this.annotationFontSize = annotationFontSize;
  }

  /**
   * getPrintPriority
   *
   * @return SelectedSet
   */
  public SelectedSet getPrintPriority()
  {
    return printPriority;
  }

  /**
   * setPrintPriority
   *
   * @param printPriority SelectedSet
   */
  public void setPrintPriority(SelectedSet printPriority)
  {
    this.printPriority = printPriority;
  }

  /**
   * getSessionLabelValues
   *
   * @return SelectedSet
   */
  public SelectedSet getSessionLabelValues()
  {
    return sessionLabelValues;
  }

  /**
   * setSessionLabelValues
   *
   * @param sessionLabelValues SelectedSet
   */
  public void setSessionLabelValues(SelectedSet sessionLabelValues)
  {
    this.sessionLabelValues = sessionLabelValues;
  }

  /**
   * readBooleanValue gets a Node with the name name an read the enabled attribute. When
   * the node is present it returns the enabled value, otherwise the default value.
   * @param cfg ConfigurationElement
   * @param name String
   * @param defaultValue boolean
   * @throws ConfigurationException when the node has no enabled attribute
   * @return boolean
   */
  public boolean readBooleanValue(ConfigurationElement cfg, 
      String name,
      boolean defaultValue) throws ConfigurationException
  {
    // An absent element yields defaultValue. A present element must carry the enabled attribute or
    // a ConfigurationException is thrown, so an empty element is not read as true.
    ConfigurationElement nextCfg;
    
    nextCfg = cfg.getChild(name);
    if (nextCfg != null)
    {
      if (!nextCfg.checkForAttribute("enabled"))
      {
        throw new ConfigurationException(
          "Missing Attribute value in Configuration: " +
          nextCfg.getPathToRoot());
      }
      return nextCfg.getBooleanValue("enabled");
    }
    else
    {
      return defaultValue;
    }
  }

  /**
   * createSelectedSet
   *
   * @param cfg ConfigurationElement
   * @param name String
   * @param upperCase boolean
   * @throws ConfigurationException
   * @return SelectedSet
   */
  public SelectedSet createSelectedSet(ConfigurationElement cfg, String name,
                                       boolean upperCase) throws
      ConfigurationException
  {
    // Returns null when the element is absent or disabled. Callers treat null as "feature not
    // supported". An enabled element without children yields an empty set.
    SelectedSet returnValue = null;
    ConfigurationElement nextCfg;

    nextCfg = cfg.getChild(name);
    if (nextCfg != null)
    {
      if (!nextCfg.checkForAttribute("enabled"))
      {
        throw new ConfigurationException(
            "Missing Attribute enabled in Configuration: " +
            nextCfg.getPathToRoot());
      }
      if (nextCfg.getBooleanValue("enabled"))
      {
        returnValue = new SelectedSet();

        Enumeration allChildren = nextCfg.children();

        while (allChildren.hasMoreElements())
        {
          ConfigurationElement cfgi = (ConfigurationElement) allChildren.
                                      nextElement();

          // Every child must carry a value attribute. With upperCase set, values and the default
          // are stored upper-cased, so comparisons against them must use upper case too.
          String value = cfgi.getStringValue("value");
          if (value == null)
          {
            throw new ConfigurationException("Invalid value for Attribute name: " +
                value + " in Configuration " + nextCfg.getPathToRoot());
          }
          else
          {
            if (upperCase)
            {
              returnValue.add(value.toUpperCase());
            }
            else
            {
              returnValue.add(value);
            }
          }
        }

        // check default value
        if (nextCfg.checkForAttribute("default"))
        {
          // The default is upper-cased only when it is present and upperCase is set. Otherwise it
          // is passed on as read.
          if (upperCase && nextCfg.getStringValue("default") != null)
          {
            returnValue.setSelectedValue(nextCfg.getStringValue("default").
                                         toUpperCase());
          }
          else
          {
            returnValue.setSelectedValue(nextCfg.getStringValue("default"));
          }
        }
      }
    }
    return returnValue;
  }

  /**
   * createRangeSelectedSet
   *
   * @param cfg ConfigurationElement
   * @param name String
   * @throws ConfigurationException
   * @return RangeSelectedSet
   */
  public RangeSelectedSet createRangeSelectedSet(ConfigurationElement cfg,
      String name
      ) throws ConfigurationException
  {
    // Same enabled rules as createSelectedSet. Values are kept as written, without upper-casing.
    RangeSelectedSet returnValue = null;
    ConfigurationElement nextCfg;
    Enumeration allChildren;
    nextCfg = cfg.getChild(name);
    if (nextCfg != null)
    {
      if (!nextCfg.checkForAttribute("enabled"))
      {
        throw new ConfigurationException(
            "Missing Attribute enabled in Configuration: " +
            nextCfg.getPathToRoot());
      }
      if(nextCfg.getBooleanValue("enabled"))
      {
        returnValue = new RangeSelectedSet();
        allChildren = nextCfg.children();

        while (allChildren.hasMoreElements())
        {
          ConfigurationElement cfge = (ConfigurationElement) allChildren.
                                      nextElement();

          String value = cfge.getStringValue("value");
          if (value == null)
          {
            throw new ConfigurationException("Missing attribute value for " +
                cfge +
                " in Configuration " + nextCfg.getPathToRoot());
          }
          returnValue.add(value);
        }
        // check default value
        if (nextCfg.checkForAttribute("default"))
        {
          returnValue.setSelectedValue(nextCfg.getStringValue("default"));
        }
        if (nextCfg.checkForAttribute("minValue"))
        {
          returnValue.setMinValue(nextCfg.getIntValue("minValue"));
        }
        if (nextCfg.checkForAttribute("maxValue"))
        {
          returnValue.setMaxValue(nextCfg.getIntValue("maxValue"));
        }
      }
    }
    return returnValue;
  }

  /**
   * createRangeSelectedInt
   *
   * @param cfg ConfigurationElement
   * @param name String
   * @param defaultMin int
   * @param defaultMax int
   * @throws ConfigurationException
   * @return RangeSelectedInt
   * This methods reads the value aof the atributes minValue,maxValu,default.
   * If minValue or maxValue are not present the default value is set.
   */
  public RangeSelectedInt createRangeSelectedInt(ConfigurationElement cfg,
      String name, int defaultMin,
      int defaultMax) throws
      ConfigurationException
  {
    // minValue falls back to defaultMin. maxValue must lie between the resulting minimum and
    // Integer.MAX_VALUE and falls back to defaultMax. For example, NumberOfCopies with no
    // attributes gives 1..9.
    RangeSelectedInt returnValue = null;
    ConfigurationElement nextCfg;

    nextCfg = cfg.getChild(name);
    if (nextCfg != null)
    {
      if (!nextCfg.checkForAttribute("enabled"))
      {
        throw new ConfigurationException(
            "Missing Attribute enabled in Configuration: " +
            nextCfg.getPathToRoot());
      }
      if(nextCfg.getBooleanValue("enabled"))
      {
        returnValue = new RangeSelectedInt();
        returnValue.setMinValue(nextCfg.getIntValue("minValue", defaultMin));
        returnValue.setMaxValue(nextCfg.getIntValueMinMaxDefault(
            "maxValue", returnValue.getMinValue(), Integer.MAX_VALUE,
            defaultMax));
        // Any failure while reading or applying default is rethrown as a ConfigurationException
        // that carries the element path.
        try
        {
          if (nextCfg.checkForAttribute("default"))
          {
            returnValue.setSelectedValue(nextCfg.getIntValue("default"));
          }
        }
        catch(Exception e)
        {
          throw new ConfigurationException("Invalid Data for Attribute default in Configuration: " + nextCfg.getPathToRoot(),e);
        }
      }
    }
    return returnValue;
  }

  /**
   * createDimension
   *
   * @param cfg ConfigurationElement
   * @param name String
   * @throws ConfigurationException
   * @return Dimension
   */
  public Dimension createDimension(ConfigurationElement cfg, String name) throws
      ConfigurationException
  {
    // Returns null when the element is absent or disabled. Width and height must be 0 or greater.
    Dimension returnValue = null;
    ConfigurationElement nextCfg;

    nextCfg = cfg.getChild(name);
    if (nextCfg != null)
    {
      if (!nextCfg.checkForAttribute("enabled"))
      {
        throw new ConfigurationException(
            "Missing Attribute enabled in Configuration: " +
            nextCfg.getPathToRoot());
      }
      if(nextCfg.getBooleanValue("enabled"))
      {
        returnValue = new Dimension(nextCfg.getIntValueMinMax(
            "width", 0, Integer.MAX_VALUE),
            nextCfg.getIntValueMinMax("height", 0, Integer.MAX_VALUE));
      }
    }
    return returnValue;
  }

  /**
   * createMatrixDim
   *
   * @param cfg ConfigurationElement
   * @param name String
   * @throws ConfigurationException
   * @return MatrixDim
   */
  public MatrixDim createMatrixDim(ConfigurationElement cfg, String name) throws
      ConfigurationException
  {
    MatrixDim returnValue = null;
    ConfigurationElement nextCfg;

    nextCfg = cfg.getChild(name);
    if (nextCfg != null)
    {
      if (!nextCfg.checkForAttribute("enabled"))
      {
        throw new ConfigurationException(
            "Missing Attribute enabled in Configuration: " +
            nextCfg.getPathToRoot());
      }
      if(nextCfg.getBooleanValue("enabled"))
      {
        // This element uses the attribute names "rows" and "cols". The display format entries use
        // "columns" instead.
        returnValue = new MatrixDim(nextCfg.getIntValueMinMax("rows", 0, Integer.MAX_VALUE),
                                     nextCfg.getIntValueMinMax("cols", 0, Integer.MAX_VALUE));
      }
    }
    return returnValue;
  }
  
  /**
   * getPrintLayoutMatrixContainer
   * @return PrintLayoutContainer
   */
  public PrintLayoutContainer getPrintLayoutMatrixContainer()
  {
    return printLayoutMatrixContainer;
  }
  
  /**
   * setPrintLayoutMatrixContainer
   * @param printLayoutMatrixContainer PrintLayoutContainer
   */
  public void setPrintLayoutMatrixContainer(PrintLayoutContainer printLayoutMatrixContainer)
  {
    this.printLayoutMatrixContainer = printLayoutMatrixContainer;
  }

  /**
   * isCreateSOPInstanceValues
   *
   * @return boolean
   */
  public boolean isCreateSOPInstanceValues()
  {
    return createSOPInstanceValues;
  }

  /**
   * setCreateSOPInstanceValues
   *
   * @param createSOPInstanceValues boolean
   */
  public void setCreateSOPInstanceValues(boolean createSOPInstanceValues)
  {
    this.createSOPInstanceValues = createSOPInstanceValues;
  }

  /**
   * isPrintScoutImages
   *
   * @return boolean
   */
  public boolean isPrintScoutImages()
  {
    return printScoutImages;
  }

  /**
   * setPrintScoutImages
   *
   * @param printScoutImages boolean
   */
  public void setPrintScoutImages(boolean printScoutImages)
  {
    this.printScoutImages = printScoutImages;
  }

  /**
   * getTrueSizeString
   *
   * @return String
   */
  public String getTrueSizeString()
  {
    return trueSizeString;
  }
  
  /**
   * setTrueSizeString
   *
   * @param trueSizeString String
   */
  public void setTrueSizeString(String trueSizeString)
  {
    this.trueSizeString = trueSizeString;
  }
  
  /**
   * isConvertAnnotationsToColor
   *
   * @return boolean
   */
  public boolean isConvertAnnotationsToColor()
  {
    return convertAnnotationsToColor;
  }

  /**
   * setConvertAnnotationsToColor
   *
   * @param convertAnnotationsToColor boolean
   */
  public void setConvertAnnotationsToColor(boolean convertAnnotationsToColor)
  {
    this.convertAnnotationsToColor = convertAnnotationsToColor;
  }  
}
