package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.model.imageanalysis.XmlWriterUtil;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.CaptureConstants;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p> Reads the XML that {@link SavedViewXmlWriter} writes (a <em>ViewerImageConfiguration</em> holding one
 * <em>SavedViewIOD</em> per view) back into a {@link CaptureSet}. Each view keeps its own SavedViewIOD text as
 * its XML, so writing the set again gives the views unchanged. </p>
 */
public final class CaptureSetParser
{
  private CaptureSetParser()
  {} // prevent instantiation

  /**
   * Add the views of the given ViewerImageConfiguration to the capture set and take over its sort timestamp.
   *
   * @param captureSet the set the views are added to
   * @param xml the ViewerImageConfiguration text
   * @throws IllegalArgumentException if the text is no valid XML
   */
  public static void parseInto(CaptureSet captureSet, String xml)
  {
    try
    {
      ConfigurationElement root = RootElement.parseXMLString(xml);
      if( root.checkForAttribute(CaptureConstants.PS_TICKET4SORT) )
      {
        captureSet.setTimestamp(root.getLongValue(CaptureConstants.PS_TICKET4SORT));
      }
      if( root.checkForAttribute(CaptureConstants.PS_TICKET) )
      {
        captureSet.setId(root.getLongValue(CaptureConstants.PS_TICKET));
      }
      ConfigurationElement[] views = root.getAllChildrenWithName(CaptureConstants.PS_SAVEDVIEWIOD);
      // The SavedViewIOD texts are cut from the input in the same order as the elements.
      int start = 0;
      for( int i = 0; i < views.length; i++ )
      {
        Capture capture = parseView(views[i]);
        int begin = xml.indexOf("<" + CaptureConstants.PS_SAVEDVIEWIOD + " ", start);
        String endTag = "</" + CaptureConstants.PS_SAVEDVIEWIOD + ">";
        int end = begin < 0 ? -1 : xml.indexOf(endTag, begin);
        if( end >= 0 )
        {
          capture.setXml("\n" + xml.substring(begin, end + endTag.length()));
          start = end + endTag.length();
        }
        captureSet.addView(capture, false);
      }
    }
    catch( ConfigurationException e )
    {
      throw new IllegalArgumentException("Saved views could not be parsed: " + e.getMessage(), e);
    }
  }

  /**
   * Build a capture from one SavedViewIOD element: owner, alias, version, content description, main study,
   * loaded series, viewer settings and thumbnail.
   */
  private static Capture parseView(ConfigurationElement element) throws ConfigurationException
  {
    Capture capture = new Capture();
    ViewState state = capture.getViewState();
    capture.setIndex(element.getIntValue(CaptureConstants.PS_INDEX, -1));
    String alias = element.getStringValue(CaptureConstants.PS_ALIAS, null);
    state.setAlias(alias == null ? null : XmlWriterUtil.decodeUnicodeEscapes(alias));

    ConfigurationElement owner = element.getChild("Owner");
    if( owner != null )
    {
      state.setOwner(owner.getStringValue("login", null),
        XmlWriterUtil.decodeUnicodeEscapes(owner.getStringValue("fullname", "")));
    }

    ConfigurationElement version = element.getChild("Version");
    if( version != null )
    {
      state.setSoftwareVersion(version.getStringValue("version", null));
    }

    ConfigurationElement description = element.getChild(CaptureConstants.PS_CONTENTDESCRIPTION);
    if( description != null )
    {
      ConfigurationElement[] texts = description.getAllChildrenWithName(CaptureConstants.PS_TEXT);
      String[] lines = new String[texts.length];
      for( int i = 0; i < texts.length; i++ )
      {
        int index = texts[i].getIntValue(CaptureConstants.PS_INDEX, i);
        lines[index >= 0 && index < lines.length ? index : i] = XmlWriterUtil.decodeUnicodeEscapes(texts[i].getStringValue("value", ""));
      }
      state.setImageUIDs(lines);
    }

    ConfigurationElement mainStudy = element.getChild(CaptureConstants.PS_MAINSTUDY);
    if( mainStudy != null )
    {
      String server = mainStudy.getStringValue(CaptureConstants.PS_JIVEXSERVER, "");
      state.setMainStudy(mainStudy.getStringValue("studyInstanceUID", null), server.isEmpty() ? null : server);
    }

    ConfigurationElement loaded = element.getChild(CaptureConstants.PS_LOADEDSERIES);
    if( loaded != null )
    {
      for( ConfigurationElement series : loaded.getAllChildrenWithName("Series") )
      {
        ImageReference ref = new ImageReference(series.getStringValue("studyInstanceUID", null),
          series.getStringValue("seriesInstanceUID", null));
        String server = series.getStringValue(CaptureConstants.PS_JIVEXSERVER, "");
        ref.originJiveXServer = server.isEmpty() ? null : server;
        ref.viewMode = series.getIntValue(CaptureConstants.PS_FUNCTIONAPPLYTO, ref.viewMode);
        // The creator filter of the study's annotations, '*' (all) when the view has none.
        String creator = series.getStringValue("filteAnnotationsByCreator", null);
        if( creator != null && ref.studyInstanceUID != null && !"*".equals(creator) )
        {
          state.setProperty(ref.studyInstanceUID, creator);
        }
        if( series.getBooleanValue(CaptureConstants.PS_SORTORDERASCENDING, false) )
        {
          ref.frameIndex = 1;
        }
        state.getPendingImages().add(ref);
      }
    }

    ConfigurationElement viewer = element.getChild(CaptureConstants.PS_IMAGEVIEWER);
    if( viewer != null )
    {
      state.setCutlines(viewer.getBooleanValue(CaptureConstants.PS_CUTLINES, false));
      if( viewer.checkForAttribute("syncLinkedWindowing") )
      {
        state.setSyncLinkedWindowing(Boolean.valueOf(viewer.getBooleanValue("syncLinkedWindowing")));
      }
      if( viewer.checkForAttribute("PS_IMAGEREGISTRATIONACTIVE") )
      {
        state.setRegistrationEnabled(viewer.getBooleanValue("PS_IMAGEREGISTRATIONACTIVE"));
      }
      state.setTitle(viewer.getStringValue("currentHangingProtocol", null));
      String applyTo = viewer.getStringValue(CaptureConstants.PS_FUNCTIONAPPLYTO, null);
      if( applyTo != null && applyTo.matches("-?\\d+") )
      {
        state.setFunctionApplyTo(Integer.valueOf(applyTo));
      }
      state.setShowSync(viewer.getBooleanValue("rulerAdjustMode", false));
      if( viewer.checkForAttribute("slabNavigation") )
      {
        state.setSlabNavigation(Boolean.valueOf(viewer.getBooleanValue("slabNavigation")));
      }
      // The mammography tool flags, back where SavedViewXmlWriter takes them from.
      if( viewer.checkForAttribute("mammoAlign") )
      {
        state.setShowRuler(Boolean.valueOf(viewer.getBooleanValue("mammoAlign")));
      }
      if( viewer.checkForAttribute("mammoMamilaDist") )
      {
        state.setShowLabels(Boolean.valueOf(viewer.getBooleanValue("mammoMamilaDist")));
      }
      if( viewer.checkForAttribute("mammoMamilaPos") )
      {
        state.setShowCrosshair(Boolean.valueOf(viewer.getBooleanValue("mammoMamilaPos")));
      }
      if( viewer.checkForAttribute("mammoProjLines") )
      {
        state.setShowAnnotations(Boolean.valueOf(viewer.getBooleanValue("mammoProjLines")));
      }
      if( viewer.checkForAttribute("mammoAutoShutter") )
      {
        state.setShowOverlay(Boolean.valueOf(viewer.getBooleanValue("mammoAutoShutter")));
      }
      if( viewer.checkForAttribute("mammoShutterOutline") )
      {
        state.setShowScale(Boolean.valueOf(viewer.getBooleanValue("mammoShutterOutline")));
      }
    }

    ConfigurationElement thumbnail = element.getChild(CaptureConstants.PS_THUMBNAIL);
    if( thumbnail != null )
    {
      capture.setSize(new Dimension(thumbnail.getIntValue(CaptureConstants.PS_TNWIDTH),
        thumbnail.getIntValue(CaptureConstants.PS_TNHEIGHT)));
      capture.setThumbnail(fromHex(thumbnail.getStringValue(CaptureConstants.PS_TNIMAGE)));
    }
    return capture;
  }

  /**
   * Drops the repeated references of a reference list (equal references, see ImageReference), keeping the first of
   * each in its place, so that a view lists every image and series once.
   *
   * @param references the list to normalize in place
   */
  public static void normalize(List<ImageReference> references)
  {
    Set<ImageReference> seen = new HashSet<>();
    references.removeIf(ref -> !seen.add(ref));
  }

  /**
   * The thumbnail bytes from their hex form, two characters per byte as {@link SavedViewXmlWriter} writes them.
   */
  private static byte[] fromHex(String hex)
  {
    byte[] data = new byte[hex.length() / 2];
    for( int i = 0; i < data.length; i++ )
    {
      data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return data;
  }
}
