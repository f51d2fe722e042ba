package com.fenvonor.jiveX.general.rmi.html;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Antwort auf eine Bildanfrage: das Bild als ByteArray sowie gefundene DICOM-Tags und Properties.
 */

public class HTMLImageResponse implements Serializable
{
  private static final long serialVersionUID = 2514021635260578910L;

  /** image as bytes */
  private byte[] bytesImage;
  /** gefundene DICOM-Tags */
  private Map<DicomTag, String> dicomTagValues;
  /** gefundene Properties */
  private Map<String, String> propertyValues;

  /**
   * Liefert das Bild als ByteArray.
   * @return byte[]
   */
  public final byte[] getBytesImage()
  {
    return bytesImage;
  }

  /**
   * Setzt das Bild im ByteArray.
   * @param bytesImage byte[]
   */
  public final void setBytesImage(byte[] bytesImage)
  {
    this.bytesImage = bytesImage;
  }

  /**
   * Liefert die Liste der gewünschten DICOM-Tags mit deren Werte.
   * @return Map
   */
  public final Map<DicomTag, String> getDicomTagValues()
  {
    // Returns the stored map itself, so callers can change it; before any tag is added an
    // immutable empty map comes back instead.
    if (dicomTagValues != null)
    {
      return dicomTagValues;
    }
    return Collections.emptyMap();
  }

  /**
   * Liefert den Wert eines DICOM-Tags.
   * @param tag DicomTag
   * @return String
   */
  public final String getTagValue(DicomTag tag)
  {
    if (dicomTagValues != null)
    {
      // Null both when the tag is absent and when it was stored with a null value.
      return dicomTagValues.get(tag);
    }
    return null;
  }

  /**
   * Null or empty input is a no-op. A later entry overwrites an earlier value for the same tag.
   */
  public void addDicomTagValues(Map<DicomTag, String> dicomTagValues)
  {
    if (dicomTagValues == null || dicomTagValues.isEmpty())
    {
      return;
    }

    final Set<Map.Entry<DicomTag, String>> entrySet = dicomTagValues.entrySet();
    for (Map.Entry<DicomTag, String> dicomElement : entrySet)
    {
      addDicomTagValue(dicomElement.getKey(), dicomElement.getValue());
    }
  }

  public void addDicomTagValue(DicomTag key, String value)
  {
    // Created lazily, so a response without tags carries a null map.
    if (dicomTagValues == null)
    {
      dicomTagValues = new HashMap<DicomTag, String>();
    }
    dicomTagValues.put(key, value);
  }

  /**
   * Setzt die Liste der gewünschten DICOM-Tags.
   * @param dicomTagValues Map
   */
  public final void setDicomTagValues(Map<DicomTag, String> dicomTagValues)
  {
    // Keeps the caller's map instance; null here makes the getters fall back to an empty map and
    // null.
    this.dicomTagValues = dicomTagValues;
  }

  /**
   * Sind Properties enthalten.
   * 
   * @return boolean
   */
  public boolean hasPropertyValues()
  {
    // True only after addPropertyValue has run once; an empty map passed to addProperties leaves
    // this false.
    return propertyValues != null;
  }

  /**
   * Liefert die Liste der gewünschten Properties mit deren Werte.
   * 
   * @return Map
   */
  public final Map<String, String> getPropertyValue()
  {
    if (propertyValues != null)
    {
      return propertyValues;
    }
    return Collections.emptyMap();
  }

  /**
   * Fügt einen <code>propertyValue</code> zur Liste hinzu.
   * @param key String
   * @param value String
   */
  public void addPropertyValue(String key, String value)
  {
    if (propertyValues == null)
    {
      propertyValues = new HashMap<String, String>();
    }
    propertyValues.put(key, value);
  }

  public void addProperties(Map<String, String> properties)
  {
    // There is no null guard here, unlike addDicomTagValues: a null map throws
    // NullPointerException. Duplicate keys keep the last value.
    final Set<Map.Entry<String, String>> entrySet = properties.entrySet();
    for (Map.Entry<String, String> entry : entrySet)
    {
      addPropertyValue(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Liefert den Wert einer <code>property</code>
   * 
   * @param key String
   * @return String
   */
  public String getPropertyValue(String key)
  {
    String ret;
    // Null both when no properties exist and when the key is absent.
    if (propertyValues != null)
    {
      ret = propertyValues.get(key);
    }
    else
    {
      ret = null;
    }
    return ret;
  }

}
