package com.fenvonor.tools.multilanguage;

import com.fenvonor.tools.awt.image.ImageScale2x;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.JarResourceFix;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Provides support for loading multilanguage config files.
 * The main config file contains the references onto .lang files,
 * which are loaded into different Property instances.
 */

public class MultiLanguage implements ResourceInterface {
    private static Logger logger              = LoggerFactory.getInstance("jx.client.multilanguage");
    private static Hashtable<String,MultiLanguage> instances = null;    // all active MultiLanguage controllers

    private int                     numOfLangs;

    private StorableProperties      config;
    private StorableProperties      currentLanguage;
    private String                  currentLangName;

        /**
     * Default Language file.
     *
     * ATTENTION:  "defaultLanguage" is not the default language e.g. the language the programm runs in, if
     * we have no current language loaded! That's strange but this is not a default Java property, so
     * a text search for "defaultLanguage" may be worth it.
     */
    private StorableProperties  defaultLanguage = null;
    private String              defaultLangName = "";


    private String              resourcePath;
    private String              instanceName;
    private boolean             changeMeToo;    // if other MultiLanguage instances exists, change them too if i am changed

    private Vector<LanguageListener> listeners;
    private HashMap<String, SoftReference<ImageIcon>> imageCache = new HashMap<String, SoftReference<ImageIcon>>(53);
    private Hashtable<String, String> permanentValues = new Hashtable<String, String>();

    private boolean         blockLanguageChange = false;



    private MultiLanguage(String name, String propertyFile, boolean autoChange ) {

        listeners       = new Vector<LanguageListener>();
        instanceName    = name;
        changeMeToo     = autoChange;

        // read main config file
        config = new StorableProperties( propertyFile );


        // This keeps the trailing separator, so file names from the config can be appended
        // directly. For example, "lang/main.cfg" gives "lang/". Without a '/', files resolve
        // relative to the working directory.
        resourcePath = propertyFile;
        int sepIdx = resourcePath.lastIndexOf('/');

        if(sepIdx != -1) {
            resourcePath = resourcePath.substring(0, sepIdx+1);
        }
        else {
            resourcePath = "";
        }

        // look for languagefiles
        numOfLangs = 0;
        Enumeration e = config.keys();

        while( e.hasMoreElements() ) {
            String  key = (String)e.nextElement();

            // Keys starting with '.' are directives. Every other key is a language name mapped to
            // its .lang file. A key must be non-empty, or charAt(0) throws.
            if( key.charAt(0) != '.' )
                numOfLangs++;
            else {
                if( key.toUpperCase().equals( ".DEFAULT" ) ) {

                    // The fallback table is loaded once, from the first key matching ".DEFAULT" in
                    // any case. Setting the system property jx.resource.nodefaultlanguage to true
                    // disables fallback lookups entirely.
                    if(   (defaultLanguage == null)
                       && !(Boolean.getBoolean( "jx.resource.nodefaultlanguage" ))
                      ) {
                        String languageName = config.getProperty(key );
                        String langfile  = config.getProperty( languageName );

                        if(langfile != null) {
                            defaultLanguage = new StorableProperties( resourcePath + langfile, false );
                            defaultLangName = languageName;
                        }
                    }


                    // This prefers the current language of another auto-change instance, so a new
                    // instance starts in step with the others. Otherwise it uses the OS display
                    // language in lower case, e.g. "english" for an English default locale. It
                    // only matches if the config has a key with that exact name.
                    String  defaultLang = getDefaultLanguage();

                    if(defaultLang != null && config.getProperty(defaultLang) != null) {
                        setInitLanguage( defaultLang );
                    }
                    else {
                        // If the .DEFAULT value is not itself a language key, setInitLanguage
                        // returns and no current language is loaded. getTranslation then always
                        // returns UNKNOWN.
                        setInitLanguage( config.getProperty(key) );
                    }

                }
            }
        }
    }



    /**
     * Returns null before any createInstance call, or for an unknown name.
     */
    public static MultiLanguage getInstance(String name) {
        if(instances == null) {
            return null;
        }

        return instances.get(name);
    }

    public static void createInstance( String name, String propertyFile, boolean autoChange ) {
        if(instances == null) {
            instances = new Hashtable<String,MultiLanguage>();
        }

        // The new instance is built before it is put into the table, so getDefaultLanguage inside
        // the constructor sees only the other instances. The table already exists by then, which
        // that method relies on.
        MultiLanguage ml = new MultiLanguage( name, propertyFile, autoChange );
        if(instances.contains(name)) {
            // replace!
            instances.remove(name);
        }
        // Put replaces any previous instance stored under the same name. Listeners registered on
        // the old instance are not carried over.
        instances.put(name, ml);
    }

    /**
     * maps a language name or ISO language identyfier to a Locale
     * @param languageName String like "deutsch", "DE", "EN", "NO", ...
     * @return Locale, null if not known
     */
    public static Locale mapLanguageIdentyfier(String languageName)
    {
      Locale locale = null;

      if (languageName == null)
        return locale;

      // Matching is case-insensitive on both full names and ISO codes. Some languages map to a
      // language-only Locale with no country.
      if (languageName.equalsIgnoreCase("deutsch") || languageName.equalsIgnoreCase("de"))
      {
        locale = new Locale("de", "DE");
        return locale;
      }

      if (languageName.equalsIgnoreCase("english") || languageName.equalsIgnoreCase("en")
          || languageName.equalsIgnoreCase("us"))
      {
        locale = new Locale("en", "US");
        return locale;
      }

      if (languageName.equalsIgnoreCase("francais") || languageName.equalsIgnoreCase("french")
          || languageName.equalsIgnoreCase("fr"))
      {
        locale = new Locale("fr", "FR");
        return locale;
      }

      if (languageName.equalsIgnoreCase("italiano") || languageName.equalsIgnoreCase("it"))
      {
        locale = new Locale("it", "IT");
        return locale;
      }

      if (languageName.equalsIgnoreCase("espanol") || languageName.equalsIgnoreCase("es"))
      {
        locale = new Locale("es", "ES");
        return locale;
      }

      if (languageName.equalsIgnoreCase("portugues") || languageName.equalsIgnoreCase("pt"))
      {
        locale = new Locale("pt", "PT");
        return locale;
      }

      if (languageName.equalsIgnoreCase("nederlands") || languageName.equalsIgnoreCase("dutch")
          || languageName.equalsIgnoreCase("nl"))
      {
        locale = new Locale("nl", "NL");
        return locale;
      }


      if (languageName.equalsIgnoreCase("swedish") || languageName.equalsIgnoreCase("sv"))
      {
        locale = new Locale("sv", "SE");
        return locale;
      }

      if (languageName.equalsIgnoreCase("slovakian") || languageName.equalsIgnoreCase("sk"))
      {
        locale = new Locale("sk", "SK");
        return locale;
      }

      if (languageName.equalsIgnoreCase("finnish") || languageName.equalsIgnoreCase("fi"))
      {
        locale = new Locale("fi", "FI");
        return locale;
      }
      else if (languageName.equalsIgnoreCase("norwegian") || languageName.equalsIgnoreCase("no"))
      {
        locale = new Locale("no", "NO");
        return locale;
      }
      else if (languageName.equalsIgnoreCase("hungarian") || languageName.equalsIgnoreCase("hu"))
      {
        locale = new Locale("hu", "HU");
        return locale;
      }

      if (languageName.equalsIgnoreCase("greek") || languageName.equalsIgnoreCase("el"))
      {
        locale = new Locale("el", "GR");
        return locale;
      }

      if (languageName.equalsIgnoreCase("russian") || languageName.equalsIgnoreCase("ru"))
      {
        locale = new Locale("ru", "RU");
        return locale;
      }

      if (languageName.equalsIgnoreCase("bosnian") || languageName.equalsIgnoreCase("bs"))
      {
        locale = new Locale("bs");
        return locale;
      }

      if (languageName.equalsIgnoreCase("romanian") || languageName.equalsIgnoreCase("ro"))
      {
        locale = new Locale("ro", "RO");
        return locale;
      }

      if (languageName.equalsIgnoreCase("turkish") || languageName.equalsIgnoreCase("tr"))
      {
        locale = new Locale("tr", "TR");
        return locale;
      }

      if (languageName.equalsIgnoreCase("croatian") || languageName.equalsIgnoreCase("hr"))
      {
        locale = new Locale("hr", "HR");
        return locale;
      }

      if (languageName.equalsIgnoreCase("czech") || languageName.equalsIgnoreCase("cs"))
      {
        locale = new Locale("cs", "CZ");
        return locale;
      }

      if (languageName.equalsIgnoreCase("arabic") || languageName.equalsIgnoreCase("ar"))
      {
        locale = new Locale("ar", "", "");
        return locale;
      }

      if (languageName.equalsIgnoreCase("hebrew") || languageName.equalsIgnoreCase("he")
          || languageName.equalsIgnoreCase("iw"))
      {
        locale = new Locale("he", "", "");
        return locale;
      }

      if (languageName.equalsIgnoreCase("polish") || languageName.equalsIgnoreCase("pl"))
      {
        locale = new Locale("pl", "PL");
        return locale;
      }

      if (languageName.equalsIgnoreCase("chinese") || languageName.equalsIgnoreCase("zh"))
      {
        locale = new Locale("zh", "", "");
        return locale;
      }

      if (languageName.equalsIgnoreCase("serbian") || languageName.equalsIgnoreCase("sr"))
      {
        locale = new Locale("sr", "", "");
        return locale;
      }

      if (languageName.equalsIgnoreCase("vietnamese") || languageName.equalsIgnoreCase("vi"))
      {
        locale = new Locale("vi", "");
        return locale;
      }


      return locale;
    }


    /**
     * maps a Locale to a language name
     * @param locale Locale
     * @return String language name like "deutsch", "english", ..., null if not known
     */
    public static String mapLanguageIdentyfier(Locale locale)
    {
      String languageName = null;

      if (locale == null)
        return languageName;

      // Each side is compared through a constructed Locale, not a string literal, so the JDK's
      // legacy code mapping (he/iw) is applied to both sides alike. The returned names must match
      // config keys for setLanguage to succeed. For example, "francais" maps to fr, but fr maps
      // back to "french".
      if (locale.getLanguage().equals(new Locale("de", "", "").getLanguage()))
        languageName = "deutsch";
      else if (locale.getLanguage().equals(new Locale("en", "", "").getLanguage()))
        languageName = "english";
      else if (locale.getLanguage().equals(new Locale("us", "", "").getLanguage()))
        languageName = "english";
      else if (locale.getLanguage().equals(new Locale("fr", "", "").getLanguage()))
        languageName = "french";
      else if (locale.getLanguage().equals(new Locale("it", "", "").getLanguage()))
        languageName = "italiano";
      else if (locale.getLanguage().equals(new Locale("es", "", "").getLanguage()))
        languageName = "espanol";
      else if (locale.getLanguage().equals(new Locale("pt", "", "").getLanguage()))
        languageName = "portugues";
      else if (locale.getLanguage().equals(new Locale("nl", "", "").getLanguage()))
        languageName = "dutch";
      else if (locale.getLanguage().equals(new Locale("sv", "", "").getLanguage()))
        languageName = "swedish";
      else if (locale.getLanguage().equals(new Locale("fi", "", "").getLanguage()))
        languageName = "finnish";
      else if (locale.getLanguage().equals(new Locale("sk", "", "").getLanguage()))
        languageName = "slovakian";
      else if (locale.getLanguage().equals(new Locale("no", "", "").getLanguage()))
        languageName = "norwegian";
      else if (locale.getLanguage().equals(new Locale("hu", "", "").getLanguage()))
        languageName = "hungarian";
      else if (locale.getLanguage().equals(new Locale("el", "", "").getLanguage()))
        languageName = "greek";
      else if (locale.getLanguage().equals(new Locale("ro", "", "").getLanguage()))
        languageName = "romanian";
      else if (locale.getLanguage().equals(new Locale("ru", "", "").getLanguage()))
        languageName = "russian";
      else if (locale.getLanguage().equals(new Locale("bs", "", "").getLanguage()))
        languageName = "bosnian";            
      else if (locale.getLanguage().equals(new Locale("tr", "", "").getLanguage()))
        languageName = "turkish";
      else if (locale.getLanguage().equals(new Locale("hr", "", "").getLanguage()))
        languageName = "croatian";
      else if (locale.getLanguage().equals(new Locale("ar", "", "").getLanguage()))
        languageName = "arabic";
      else if (locale.getLanguage().equals(new Locale("he", "", "").getLanguage()))
        languageName = "hebrew";
      else if (locale.getLanguage().equals(new Locale("iw", "", "").getLanguage()))
        languageName = "hebrew";
      else if (locale.getLanguage().equals(new Locale("pl", "", "").getLanguage()))
        languageName = "polish";
      else if (locale.getLanguage().equals(new Locale("zh", "", "").getLanguage()))
        languageName = "chinese";
      else if (locale.getLanguage().equals(new Locale("cs", "", "").getLanguage()))
        languageName = "czech";
      else if (locale.getLanguage().equals(new Locale("sr", "", "").getLanguage()))
        languageName = "serbian";
      else if (locale.getLanguage().equals(new Locale("vi", "", "").getLanguage()))
        languageName = "vietnamese";


      return languageName;
    }



    /**
     * Set the language via Locale object
     *
     * @param locale Locale object
     */
    public void setLanguage( Locale locale ) {

        // While blocked, Locale-based changes are ignored, including the english fallback.
        if(blockLanguageChange == true)
            return;

        String languageName = mapLanguageIdentyfier(locale);

        if (languageName != null)
            setLanguage(languageName);
        else
            // fall back to english if the requested language is not known
            setLanguage("english");
    }


    /**
     * Set the language used and notify all listeners. Alle MultiLanguageInstances which have changeMeToo set to true
     * are changed too!
     *
     * @param languageName e.g. "DEUTSCH", "ENGLISH"
     */
    public void setLanguage( String languageName ) {
        if(blockLanguageChange == true) {
            return;
        }

        if(currentLangName != null && currentLangName.equals(languageName)) {
            // language is already set!
            return;
        }

        String langfile  = config.getProperty( languageName );

        if(langfile == null) {
            // we cannot set language (language was not registered at MultiLanguage config file?)
            return;
        }

        if(logger.debugIsEnabled()) {
            logger.debug("Setting language for \"" + instanceName + "\" from " + currentLangName + " to " + languageName);
        }

        // Unlike setInitLanguage, this always reloads the file, even for the fallback language.
        // Earlier non-permanent overrides are dropped with the old table.
        currentLanguage = new StorableProperties( resourcePath + langfile, false );

        // set the changed permanent values
        Enumeration pv = permanentValues.keys();
        // Permanent overrides are reapplied after each reload, so they survive language switches.
        while (pv.hasMoreElements()) {
            String key = (String) pv.nextElement();
            currentLanguage.setProperty(key, permanentValues.get(key));
        }

        // The name is recorded before other instances are told to follow. When a linked instance
        // calls back into this one, the same-name check at the top returns at once, so the mutual
        // updates between auto-change instances stop after one round.
        currentLangName = languageName;

        notifyListeners();

        if(instances == null) {
            return;
        }

        Enumeration e = instances.keys();

        while( e.hasMoreElements() ) {
            String  iName = (String)e.nextElement();

            // Only instances created with autoChange follow this change. Each one runs its own
            // block and same-name checks, so a blocked instance keeps its current language.
            if(instanceName.equals(iName) == false) {
                MultiLanguage   ml = instances.get(iName);

                if(ml.changeMeToo == true) {
                    // change
                    ml.setLanguage( languageName );
                }
            }
        }
    }


    private void setInitLanguage( String languageName ) {

        if(currentLangName != null && currentLangName.equals(languageName)) {
            // language is already set!
            return;
        }

        String langfile  = config.getProperty( languageName );

        if( langfile == null ) {
            // we cannot set language (language was not registered at MultiLanguage config file?)
            return;
        }

        // Starting in the fallback language shares one table instead of loading the file twice.
        // getTranslation then skips the redundant second lookup. Overrides made with
        // setTranslation also land in the fallback table until the language changes.
        if( languageName.equals( defaultLangName ) ) {
            currentLanguage = defaultLanguage;
        }
        else {
            currentLanguage = new StorableProperties( resourcePath + langfile, false );
        }

        if(logger.debugIsEnabled()) {
            logger.debug("Initializing \"" + instanceName + "\" with language " + languageName);
        }
        currentLangName = languageName;

    }

    /**
     * Gets the 2 Letter ISO language code for the given resource language.
     * e.g. German->de.
     * </P>
     * The ISO 2 character code is specified via the file suffix in the lang
     * file. Otherwise, a "" is returned.
     *
     * @param language iso language
     * @return String 2 Letter ISO language abbreviation like "de", "fr" ...,
     * "" if not known.
     */
    public String getISO2LetterLanguage(String language) {
        String langFile = config.getProperty( language );

        if(langFile != null) {
            int dotIndex = langFile.lastIndexOf('.');

            // The suffix must be exactly two characters after the last dot. "german.de" yields
            // "de", and "german.lang" yields "".
            if((dotIndex > -1) && (dotIndex == langFile.length()-3) ){
                return langFile.substring(dotIndex+1).toLowerCase();
            }
        }

        return "";
    }


    /**
     * Returns the current Locale built from the iso language code e.g. "de" for German.
     *
     * @return Locale current Locale
     */
    @Override
    public Locale getCurrentLocale() {
        // Before any language is set, the fallback language name is used. An unknown suffix gives
        // a Locale with an empty language.
        String lang = (currentLangName != null) ? currentLangName : defaultLangName;
        String iso  = getISO2LetterLanguage(lang);

        return new Locale(iso);
    }

    /**
     * Returns the current language name e.g. "English"
     *
     * @return String
     */
    public String getCurrentLanguage() {
        return currentLangName;
    }

    private String getDefaultLanguage() {
        Enumeration e = instances.keys();

        while( e.hasMoreElements() ) {
            String  iName = (String)e.nextElement();

            if(instanceName.equals(iName) == false) {
                MultiLanguage   ml = instances.get(iName);

                if(ml.changeMeToo == true) {
                    return ml.getCurrentLanguage();
                }
            }
        }

        // return default OS language name

        String  lang = null;
        Locale  loc  = Locale.getDefault();

        if(loc != null) {
            lang = loc.getDisplayLanguage();

            if(lang != null) {
                lang = lang.toLowerCase();
            }
        }

        return lang;
    }

    /**
     * Returns the number of different available languages
     *
     * @return int number of languages
     */
    public int getNumberOfLanguages() {
        return numOfLangs;
    }

    /**
     * Returns the language name specified by the given index
     *
     * @param idx index
     * @return String language name
     */
    public String getLanguageName( int idx ) {
        // Indices count only non-dot keys, in config.keys() order, using the same filter as the
        // constructor's count. Any index out of range, including a negative one, returns null.
        if( idx >= numOfLangs )
            return null;

        int         n = 0;
        Enumeration e = config.keys();

        while( e.hasMoreElements() ) {
            String  key = (String)e.nextElement();

            if( key.charAt(0) != '.' ) {
                if( n == idx )
                    return key;

                n++;
            }
        }

        return null;
    }

    /**
     * checks whether the current language has a value for this key
     *
     * @param aliasName resource key
     * @return boolean true if a translation is found
     */
    public boolean hasTranslation(String aliasName) {
        // Unlike getTranslation, this checks only the current language, not the fallback table.
        if (currentLanguage != null && 
            currentLanguage.getProperty(aliasName) != null) {
          return true;
        }
        
        return false;
    }

    /**
     * find the translation of the given alias
     * 
     * @param aliasName alias name
     * @return String translation of given alias
     */
    public String getTranslation( String aliasName ) {
        if( currentLanguage != null && StringTool.isDefined(aliasName)) {
            String transl = currentLanguage.getProperty( aliasName );

            // The fallback table is consulted only when the key is missing from the current one.
            // Both paths return trimmed text, or UNKNOWN, never null.
            if(transl == null && defaultLanguage != null && defaultLanguage != currentLanguage) {
                transl = defaultLanguage.getProperty( aliasName );
              
                if(transl == null) {
                    return MultiLanguageConst.UNKNOWN;
                }
                else {
                    return transl.trim();		
                }				
            }

			if(transl == null) {
				return MultiLanguageConst.UNKNOWN;
			}
			else {
				return transl.trim();
			}
        }

        return MultiLanguageConst.UNKNOWN;
    }


    /**
     * override the value shown for this key
     *
     * @param aliasName resource key
     * @param translation which should be displayed
     * @param permanent save the value
     */
    public void setTranslation(String aliasName, String translation, boolean permanent) {
        if (StringTool.isDefined(aliasName)) {
            // Requires a loaded current language. A null translation is stored as an empty string.
            // Non-permanent overrides last only until the next language change.
            currentLanguage.setProperty(aliasName, (translation == null? "": translation));
            if (permanent) {
                permanentValues.put(aliasName, (translation == null? "": translation));
            }
        }
    }



    /**
     * get the resource key by the actual value
     *
     * @param translation which should be displayed
     * @return resource key where the translation is set
     */
    public String getResourceKey(String translation) {
        if (currentLanguage != null && StringTool.isDefined(translation) && !MultiLanguageConst.UNKNOWN.equals(translation)) {
            // The match uses the raw stored value, untrimmed. Text padded with whitespace in the
            // file won't match its trimmed translation. With duplicate values, the first entry
            // found by iteration wins. The current language is searched before the fallback.
            if (currentLanguage.containsValue(translation)) {
                Set<Map.Entry<Object, Object>> map = currentLanguage.entrySet();
                for (Map.Entry entry : map) {
                    if (entry.getValue().equals(translation)) {
                        return (String) entry.getKey();
                    }
                }
            }

            if (defaultLanguage != null && defaultLanguage.containsValue(translation)) {
                Set<Map.Entry<Object, Object>> map = defaultLanguage.entrySet();
                for (Map.Entry entry : map) {
                    if (entry.getValue().equals(translation)) {
                        return (String) entry.getKey();
                    }
                }
            }

            return  MultiLanguageConst.UNKNOWN;
        }

        return MultiLanguageConst.UNKNOWN;
    }




    /**
     * Returns the icon resource behind the given alias name
     *
     * @param aliasName resource key
     * @return ImageIcon
     */
    public ImageIcon getIcon( String aliasName ) {
        return getIcon(aliasName, false);
    }

    /**
     * Returns the icon resource behind the given alias name
     *
     * Here the unscaled version can be forced. Unscaled icons are
     * cached separately.
     *
     * @param aliasName resource key
     * @param unscaled boolean true to skip large and 2x scaled icons
     *
     * @return ImageIcon
     */
    public ImageIcon getIcon( String aliasName, boolean unscaled ) {
        if( currentLanguage != null && StringTool.isDefined(aliasName)) {
            String transl = null;
            boolean scaleIcon = false;

            if(ResourceCache.isUseLargeIcons() && !unscaled) {

                // Standard System: try LargeIcon
                String aliasNameLarge = null;
                // Large variant key: "save.ICON" becomes "save.LARGEICON", and "save" becomes
                // "save.LARGEICON". If no large variant exists, the normal icon is loaded and
                // scaled 2x.
                if (aliasName.endsWith(".ICON")) {
                    aliasNameLarge = StringTool.replaceString(aliasName, ".ICON", ".LARGEICON"); 
                }
                else {
                    aliasNameLarge = aliasName + ".LARGEICON";
                }
              
                transl = getResourceStringOrNull(aliasNameLarge);
                if (transl == null) {
                    transl = getResourceStringOrNull(aliasName);
                    scaleIcon = true;
                }
            }
            else {
                transl = getResourceStringOrNull(aliasName);
            }

            if (transl == null) {
                return null;
            }

            String           completeFilename = resourcePath + transl.trim();
            ImageIcon        image            = null;
            SoftReference<ImageIcon> sr               = null;

            if(unscaled) {
                // Unscaled icons use a separate cache key, so the original and the 2x-scaled image
                // from the same file don't overwrite each other.
                sr = imageCache.get(completeFilename + "_" + ".ORIGINALICON");
            }
            else {
                sr = imageCache.get(completeFilename);
            }

            if(sr != null) {
                image = sr.get();
            }

            // A failed load caches a reference to null, which reads back as null. The file is
            // therefore retried on every call rather than remembered as missing.
            if(image == null) {
                image = retrieveIcon( completeFilename );

                if (scaleIcon) {
                    image = scaleIcon2x(image);
                }

                sr    = new SoftReference<ImageIcon>( image );


                if(unscaled) {
                    imageCache.put(completeFilename + "_" + ".ORIGINALICON", sr);
                }
                else {
                    imageCache.put(completeFilename, sr);
                }
            }

            return image;

        }

        return null;

    }


    private ImageIcon scaleIcon2x(ImageIcon imageIcon) {

        if (imageIcon == null) {
            return null;
        }

        Image image = imageIcon.getImage();
        return new ImageIcon(ImageScale2x.getScaledImage(image));
    }




    /**
     * Returns the given html file behind the alias name
     *
     * @param aliasName resource key
     * @return String content of the given resource
     */
    public String getHtml( String aliasName ) {
        String transl = getResourceStringOrNull(aliasName);

        if (transl == null) {
            return null;
        }

        return retrieveTextfile( resourcePath + transl.trim() );
    }

    public String getHtmlResourceName( String aliasName ) {
        String transl = getResourceStringOrNull(aliasName);

        if (transl == null) {
            return null;
        }

        return resourcePath + transl.trim();
    }

    /**
     * Returns an enumeration of the currently used language
     *
     * @return Enumeration
     */
    public Enumeration keys() {
        // Requires a loaded current language.
        return currentLanguage.keys();
    }

    /**
     * Registers the given language listener
     *
     * @param li LanguageListener
     */
    public synchronized void addListener( LanguageListener li ) {
        listeners.addElement( li );
    }

    /**
     * Unregisters the given language listener
     *
     * @param li LanguageListener
     */
    public synchronized void removeListener( LanguageListener li ) {
        listeners.removeElement( li );
    }


    private void notifyListeners() {
        // Listeners are copied first, so one that adds or removes listeners during its callback
        // doesn't disturb this round.
        int                 count = listeners.size();
        LanguageListener[]  dest  = new LanguageListener[count];

        for( int i=0; i<count; i++)
            dest[i] = listeners.elementAt( i );

        for( int i=0; i<count; i++ ) {
            LanguageListener li = dest[i];
            li.languageChanged( currentLangName );
        }
    }

    private ImageIcon retrieveIcon( String filename ) {
        InputStream is = getStream(filename);
        ImageIcon   result = null;

        try {
            if(is != null) {
                try {
                    // read buffer
                    result = new ImageIcon( FileAccess.getByteArray(is) );
                }
                finally {
                    is.close();
                }
            }
            else {
				// a resource which is not retrievable is only logged as an error
                logger.error("retriveIcon: resource not found: '" + filename + "'");
            }
        }
        catch( IOException e) {
            logger.error("Caught Exception while retrieving icon '" + filename + "':" + e, e);
        }

        return result;
    }

    private String retrieveTextfile( String filename ) {

        InputStream is = getStream(filename);
        String  result = null;

        try {
            if(is != null) {
                try {
                    // Bytes are decoded with the platform default charset.
                    result = new String(FileAccess.getByteArray(is));
                }
                finally {
                    is.close();
                }
            }
            else {
                logger.error("Can't retrieve TextFile " + filename);
            }

        }
        catch( IOException e) {
            logger.error("Caught Exception while retrieving TextFile '" + filename + "':" + e, e);
        }

        return result;
    }

    private InputStream getStream(String filename) {
        try
        {
            URL custUrl = null;
            try
            {
                // A custom resource takes precedence over the plain file. FileNotFoundException
                // just means there is none and is not logged.
                custUrl = CustomFileAccess.getCustomResource(filename);
            }
            catch(IOException e) {
                // If file was not found an exception was thrown
                if( ! (e instanceof FileNotFoundException) ) {
                    logger.warn("failed to open custom resource " + filename + ":" + e, e);
                }
            }

            if (custUrl != null)
            {
                InputStream is = custUrl.openStream();
                return new BufferedInputStream(is, 2048);
            }
            else
            {
                // The plain path is opened from the file system, relative to the working directory
                // unless it is absolute.
                return new FileInputStream(filename);
            }
        }
        catch (Exception e)
        {
            // Every failure is logged and reported as null. Callers treat null as "resource not
            // available".
            logger.error("failed to open resource " + filename + ":" + e, e);
            return null;
        }
    }


    /**
     * with this method you can block that language changes are done
     * e.g. after start of the screen you can set block to true an all other
     * language changes be blocked.
     *
     * ATTENTION: After blocking from outside this MultiLanguage object, you
     * should unblock after critical section!
     *
     * @param block
     */
    public void blockLanguageChange(boolean block) {
        blockLanguageChange = block;
    }

    /**
     * Returns a string resource for the given key
     * returns "???" if no mapping is available
     *
     * @param resourceKey key
     * @return String resource value
     */
    @Override
    public String getResourceString(String resourceKey) {
        // Never returns null. Missing keys yield UNKNOWN.
        return getTranslation(resourceKey);
    }

    /**
     * Returns a string resource for the given key
     * returns null if no mapping is available
     *
     * @param resourceKey key
     * @return String resource value or null
     */
    private String getResourceStringOrNull(String resourceKey) {
        String result = getTranslation(resourceKey);
        // This is an identity comparison. Only the UNKNOWN constant returned by getTranslation
        // becomes null. A value read from a file that merely reads "???" is a different String
        // object and is passed through.
        return (result == MultiLanguageConst.UNKNOWN) ? null : result;
    }

    /**
     * Returns a URL for the given resource key
     *
     * @param resourceKey key
     * @return URL for the resource
     */
    @Override
    public URL getResourceURL(String resourceKey) {
        if (resourceKey == null) {
            return null;
        }

        String resourceName = getResourceStringOrNull(resourceKey);

        if (resourceName == null) {
            return null;
        }

        // Values starting with '/' are used as given. Others are placed under resourcePath, e.g.
        // "help.html" with path "lang/" becomes "/lang/help.html".
        if (!resourceName.startsWith("/")) {
            resourceName = resourcePath + resourceName;

            // prefix with '/' so the resource is looked up by its
            // absolute path and not relative to a class
            resourceName = "/" + resourceName;
        }

        return JarResourceFix.getResource(resourceName);
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + resourcePath + ")";
    }
}
