/*
 * Maps configuration keywords to their typed print values: orientation as Integer, paper size as
 * MediaSizeName, tray as MediaTray. Callers check the type with instanceof to tell the categories
 * apart.
 */
package com.fenvonor.jiveX.tools.result.printer;

import java.awt.print.PageFormat;
import java.util.Hashtable;

import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;

/**
 * Raw Hashtable, so lookups return Object and callers must cast.
 */
public class ResultPrinterConfigValues extends Hashtable
{
  public ResultPrinterConfigValues()
  {
    put("LANDSCAPE", Integer.valueOf(PageFormat.LANDSCAPE));
    put("PORTRAIT", Integer.valueOf(PageFormat.PORTRAIT));
    
    put("A4", MediaSizeName.ISO_A4);
    put("A5", MediaSizeName.ISO_A5);
    put("LETTER", MediaSizeName.NA_LETTER);
    
    put("MANUAL", MediaTray.MANUAL);
    put("BOTTOM", MediaTray.BOTTOM);
    put("TOP", MediaTray.TOP);
    put("SIDE", MediaTray.SIDE);
    put("MIDDLE", MediaTray.MIDDLE);
    put("MAIN", MediaTray.MAIN);
  }
}
