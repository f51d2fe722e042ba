package com.fenvonor.jiveX.tools.swing.localeselect.candidates;

import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.BundleResource;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Determina i locale candidati supportati,
 * verificando l'esistenza dei relativi resource bundle (.properties)
 */
public class LocaleCandidates
{
  /** class variables                                                       */
  /** la key per ottenere supportLocales dalle risorse                      */
  static public final String supportedLocalesKey = "LocaleSelect.SupportedLocaleCandidates";

  /* no costructors																												*/

  /** operazioni (ottieni LocaleCandidates)                                */
  /**
   * ottieni LocaleCandidates
   */
  public static Locale[] getLocales(ResourceInterface ri, Class baseNameClass, String baseNamePostFix)
  { return getLocalesForPath(ri, BundleResource.resolveBaseName(baseNameClass, baseNamePostFix));}
  /**
   * ottieni LocaleCandidates
   */
  public static Locale[] getLocalesForPath(ResourceInterface ri, String namePath)
  {
    // trova le LocaleCandidates supportate
    String candidatesValue = System.getProperty(supportedLocalesKey);
    // Precedence is the system property, then the resource value, then the built-in list.
    if (candidatesValue == null  &&  ri != null) { candidatesValue = ri.getResourceString(supportedLocalesKey); }
    // This list is used when neither the system property nor the resource supplies a value.
    if (candidatesValue == null)
    {
      // default nel caso 
      candidatesValue = "ar bs cs de el en es fi fr he hr hu it iw nl no pl pt ro ru sv tk tr zh";
    }
    
    // aggiungi il locale di default se ne esiste uno
    String toAdd = localeToString(java.util.Locale.getDefault());
    // il default viene ignorato se contiene de_DE
    if (toAdd != null  &&  toAdd.indexOf("de_DE") != -1) { toAdd = null; }
    // localeToString returns a leading space, for example " pt_BR"; it is harmless because tokens
    // are split on spaces.
    if (isNotBlank(toAdd)) { candidatesValue = candidatesValue + ' ' + toAdd; }
    
    // seleziona in un set unico per rimuovere i duplicati (ad es. Locale.getDefault())
    // crea il set 
    java.util.Collection candidatesSet = new java.util.HashSet();
    // stringtokenizer breaks into single tokens of the form [lang1_country_Variante or lang2_etc]
    for (StringTokenizer st = new StringTokenizer(candidatesValue, " ,|", false); st.hasMoreElements() ; ) 
    { candidatesSet.add(st.nextToken());}
    
    // tiene solo i candidati per cui esiste un bundle
    java.util.Collection candidates = new java.util.HashSet();
    // The result is a set of Locale objects, so "de_AT" and "de" collapse into one entry when both
    // fall back to the "de" bundle.
    for (Iterator j = candidatesSet.iterator(); j.hasNext();)
    { addCandidate((String) j.next(), candidates, namePath);}

    // popola
    Locale al[] = new Locale[candidates.size()];
    // The array already has the exact size, so toArray fills it; element order follows the HashSet
    // and is unspecified.
    return (Locale[]) candidates.toArray((Object[]) al);
  }
  /**
   * aggiunge il locale alla collezione se esiste un bundle
   */
  private static void addCandidate(String stringLocal, Collection toCollection, String namePath)
  {
    // tronca il locale progressivamente finche non si trova un bundle
    while (isNotBlank(stringLocal))
    {
      // For example "pt_BR_x" tries "pt_BR_x", then "pt_BR", then "pt", and keeps the first one
      // that has a bundle.
      if (hasBundle(stringLocal, namePath))
      {
        // trovato bundle di riferimento...interrompere
        Locale locale = toLocale(stringLocal);
        toCollection.add(locale);
        break;
      }
      else
      {
        // non trovato... provare informazioni parziali sul locale
        int lastUnderscoreIndex = stringLocal.lastIndexOf("_");
        // With no underscore left, the language alone had no bundle and the candidate is dropped.
        if (lastUnderscoreIndex >= 0) stringLocal = stringLocal.substring(0, lastUnderscoreIndex);
        else { break; }
      }
    }
  }
  /**
   * trova l'existance del .properties RB associato
   */
  private static boolean hasBundle(String stringLocal, String namePath)
  {
    boolean result = false;
    // cambia dot con slash
    String resourceName = namePath.replace('.', '/');
    // The leading slash makes getResource resolve from the classpath root, not relative to this
    // class's package.
    if (!resourceName.startsWith("/")) { resourceName = "/" + resourceName; }
    // includi il suffix
    URL UrlToOpen = null;
    // "en" corrisponde al bundle di default
    if (stringLocal.equals("en"))  { resourceName = resourceName + ".properties"; }
    else 
    { resourceName = resourceName + "_" + stringLocal + ".properties"; }
    // For namePath "a.b.Msg" and "fr" this looks up "/a/b/Msg_fr.properties"; "en" looks up
    // "/a/b/Msg.properties".
    UrlToOpen = LocaleCandidates.class.getResource(resourceName);
    result = (UrlToOpen != null);
    return result;
  }
  /**
   *  trasforma "lang_COUNTRY_VARIANT" in corrispettivo locale
   */
 private static Locale toLocale(String stringLocale)
 {
   // Parts that are missing stay empty, so "de_CH" becomes Locale("de", "CH", "").
   String atom[] = new String[]{"", "", ""};
   // stringtokenizer breaks up into single tokens of the form [lingua1_ ...]
   // lang, country, and variant are optional
   int x = 0;
   for (StringTokenizer st = new StringTokenizer(stringLocale, "_", false); st.hasMoreElements() ; ) 
   { atom[x++] = st.nextToken();}
   
   return new Locale(atom[0], atom[1], atom[2]);
 }
  /**
   * rappresenta un locale come String
   */
  private static String localeToString(Locale locale)
  {
    String result = "";
    if (locale == null) return result;
    String language = locale.getLanguage();
    if (isNotBlank(language))
    {
      // A country is written only after a language, and a variant only after a country.
      result += ' ' + language;
      String country = locale.getCountry();
      if (isNotBlank(country))
      {
        result += '_' + country;
        String variant = locale.getVariant();
        if (isNotBlank(variant)) result += '_' + variant;
      }
    }
    return result;
  }
  /**
   * 
   * @param   aString the String to test
   * @return  true, if the String argument is not a null and excluded of white spaces
   */
  private static boolean isNotBlank(String aString)
  {
    // Null, empty and whitespace-only strings all count as blank.
    return (aString == null  ||  aString.trim().length() == 0) ? false : true;
  }
}
