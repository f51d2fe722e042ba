/*
 * Works out which locales have a resource bundle on the class path for a given base name.
 * Candidate tokens come from a system property, else a resource string, else a built-in list of
 * language codes, with the JVM default locale appended. Each distinct token is then shortened from
 * the right until a matching properties file is found. The result array has no defined order,
 * since it is built from a HashSet.
 */
package com.fenvonor.jiveX.tools.swing.localeselect.support;

import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleCandidates
{
  public static final String SUPPORTED_CANDIDATES_KEY = "LocaleSelect.SupportedLocaleCandidates";

  public static Locale[] getCandidates(ResourceInterface res, Class clazz, String bundleName)
  {
    return getCandidates(res, BundleResource.resolveBaseName(clazz, bundleName));
  }

  public static Locale[] getCandidates(ResourceInterface res, String baseName)
  {
    // The system property takes precedence over the resource string with the same key, and a null
    // resource object simply skips that step.
    String candidates = System.getProperty("LocaleSelect.SupportedLocaleCandidates");
    if (candidates == null) {
      if (res != null)
        candidates = res.getResourceString("LocaleSelect.SupportedLocaleCandidates");
    }
    if (candidates == null)
    {
      candidates = "ar bs cs de el en es fi fr he hr hu it iw nl no pl pt ro ru sv tk tr zh";
    }

    String dl = toLocaleString(Locale.getDefault());
    // A default locale containing de_DE is not added; any other default is appended, so fr_CA adds
    // the token fr_CA.
    if ((dl != null) && (dl.indexOf("de_DE") != -1))
    {
      dl = null;
    }

    if (isNonBlank(dl)) candidates = candidates + " " + dl;

    Collection distinct = new HashSet();
    // Tokens may be separated by spaces, commas or bars, and the HashSet drops duplicates, such as
    // a default language already in the list.
    for (StringTokenizer st = new StringTokenizer(candidates, " ,|", false); st.hasMoreElements(); )
      distinct.add(st.nextToken());
    Collection cand = new HashSet();
    for (Iterator it = distinct.iterator(); it.hasNext(); ) {
      String token = (String)it.next();
      addMatchingCandidates(token, cand, baseName);
    }
    Locale[] locales = new Locale[cand.size()];
    return (Locale[])cand.toArray(locales);
  }

  /**
   * Tries the token, then drops its last underscore part and retries, as in fr_CA_x, then fr_CA,
   * then fr. The first hit is added and the loop stops; a token with no bundle at any level adds
   * nothing.
   */
  private static void addMatchingCandidates(String token, Collection cand, String baseName) {
    while (isNonBlank(token)) {
      if (hasBundle(token, baseName))
      {
        cand.add(toLocale(token));
        break;
      }
      int idx = token.lastIndexOf("_");
      if (idx < 0)
        break;
      token = token.substring(0, idx);
    }
  }

  private static boolean hasBundle(String localeSuffix, String baseName)
  {
    String resourceString = baseName.replace('.', '/');
    if (!resourceString.startsWith("/")) resourceString = "/" + resourceString;
    String resource = null;
    // en maps to the base file with no suffix: base a.b.Msg gives /a/b/Msg.properties for en and
    // /a/b/Msg_fr.properties for fr.
    if (localeSuffix.equals("en"))
      resource = resourceString + ".properties";
    else {
      resource = resourceString + "_" + localeSuffix + ".properties";
    }
    // The leading slash makes the path absolute when it is resolved through this class.
    URL url = LocaleCandidates.class.getResource(resource);
    return url != null;
  }

  private static Locale toLocale(String key) {
    // Missing parts stay empty, so fr_CA gives new Locale("fr", "CA", "").
    String[] lcv = { "", "", "" };
    int idx = 0;
    for (StringTokenizer st = new StringTokenizer(key, "_", false); st.countTokens() > 0; ) lcv[(idx++)] = st.nextToken();
    return new Locale(lcv[0], lcv[1], lcv[2]);
  }

  private static String toLocaleString(Locale loc)
  {
    if (loc == null) return "";
    String ls = "";
    String language = loc.getLanguage();
    if (isNonBlank(language)) {
      // The leading space does no harm, because the tokenizer skips it. A country is only added
      // after a language, and a variant only after a country.
      ls = ls + " " + language;
      String country = loc.getCountry();
      if (isNonBlank(country)) {
        ls = ls + "_" + country;
        String variant = loc.getVariant();
        if (isNonBlank(variant))
          ls = ls + "_" + variant;
      }
    }
    return ls;
  }

  private static boolean isNonBlank(String s)
  {
    return (s != null) && (s.trim().length() != 0);
  }
}
