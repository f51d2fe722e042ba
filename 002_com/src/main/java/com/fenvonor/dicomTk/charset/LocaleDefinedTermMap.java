/*
 * Picks a DefinedTerm for a Locale by looking up its language code in a fixed table, with two
 * overrides around that lookup. The jx.dicomfile.encoding system property, read through
 * SpecificCharacterSets, wins over the locale whenever it is set. DefinedTerms.getDefault() is
 * returned when neither the property nor the table gives a value. The no-argument and String
 * overloads both end in get(Locale), so all three follow that order.
 */
package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.collection.Maps;
import com.fenvonor.tools.util.locale.Locales;

import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * This is used to retrieve a reasonable Defined Term given a Locale.  This is
 * a very rough mapping, and should really only be used if the Defined Term has not
 * been set.
 * </p>
 *
 */
public final class LocaleDefinedTermMap {
    /**
     * Built once per instance from getDefaults and only read afterwards; it depends on no
     * constructor argument.
     */
    private final Map<String,DefinedTerm> dicomCharsetMap = getDefaults();
    
    public final DefinedTerm get() {
        return get(Locale.getDefault());
    }
    
    public final DefinedTerm get(String localeString) {
        return get(Locales.getLocale(localeString));
    }
    
    /**
     * The property is checked first even when locale is non-null, and an unrecognised property
     * value makes getDicomfileEncoding throw IllegalArgumentException instead of falling through
     * to the table. Example: with no property and a de_DE locale, the language de maps to
     * ISO_IR_100; a language missing from the table, or a null locale, yields
     * DefinedTerms.getDefault().
     */
    public final DefinedTerm get(Locale locale) {
        DefinedTerm value = SpecificCharacterSets.getDicomfileEncoding();
        if(value == null && locale != null) {
            String language = locale.getLanguage();
            value = dicomCharsetMap.get(language);
        }
        return value != null ? value : DefinedTerms.getDefault();
    }
    
    /*
     * Provides a reasonable mapping for ISO 639 language codes to Defined Terms.
     * 
     * @see com.fenvonor.tools.util.locale.Locales
     */
    private final Map<String,DefinedTerm> getDefaults() {
        // Keys are matched exactly against Locale.getLanguage() results, so each must be the
        // lowercase code that method reports; iw, for instance, matches only a locale that reports
        // iw.
        Map<String,DefinedTerm> defaults = Maps.newHashMap();
        defaults.put("ar", DefinedTermConstants.ISO_IR_127);
        defaults.put("be", DefinedTermConstants.ISO_IR_144);
        defaults.put("bg", DefinedTermConstants.ISO_IR_144);
        defaults.put("ca", DefinedTermConstants.ISO_IR_100);
        defaults.put("cs", DefinedTermConstants.ISO_IR_101);
        defaults.put("da", DefinedTermConstants.ISO_IR_100);
        defaults.put("de", DefinedTermConstants.ISO_IR_100);
        defaults.put("el", DefinedTermConstants.ISO_IR_126);
        defaults.put("en", DefinedTermConstants.DEFAULT);
        defaults.put("es", DefinedTermConstants.ISO_IR_100);
        defaults.put("et", DefinedTermConstants.ISO_IR_100);
        defaults.put("fi", DefinedTermConstants.ISO_IR_100);
        defaults.put("fr", DefinedTermConstants.ISO_IR_100);
        defaults.put("hr", DefinedTermConstants.ISO_IR_101);
        defaults.put("hu", DefinedTermConstants.ISO_IR_101);
        defaults.put("is", DefinedTermConstants.ISO_IR_100);
        defaults.put("it", DefinedTermConstants.ISO_IR_100);
        defaults.put("iw", DefinedTermConstants.ISO_IR_138);
        defaults.put("ja", DefinedTermConstants.ISO_IR_13);  // JIS X 0201-1976 CR2
        defaults.put("ko", DefinedTermConstants.ISO_2022_IR_149);  // KS X 1001-1987 CR1
        defaults.put("lt", DefinedTermConstants.ISO_IR_101);
        defaults.put("lv", DefinedTermConstants.ISO_IR_101);
        defaults.put("mk", DefinedTermConstants.ISO_IR_144);
        defaults.put("nl", DefinedTermConstants.ISO_IR_100);
        defaults.put("no", DefinedTermConstants.ISO_IR_100);
        defaults.put("pl", DefinedTermConstants.ISO_IR_101);
        defaults.put("pt", DefinedTermConstants.ISO_IR_100);
        defaults.put("ro", DefinedTermConstants.ISO_IR_101);
        defaults.put("ru", DefinedTermConstants.ISO_IR_144);
        defaults.put("sh", DefinedTermConstants.ISO_IR_144);
        defaults.put("sk", DefinedTermConstants.ISO_IR_101);
        defaults.put("sl", DefinedTermConstants.ISO_IR_101);
        defaults.put("sq", DefinedTermConstants.ISO_IR_101);
        defaults.put("sr", DefinedTermConstants.ISO_IR_144);
        defaults.put("sv", DefinedTermConstants.ISO_IR_100);
        defaults.put("th", DefinedTermConstants.ISO_IR_166);
        defaults.put("tr", DefinedTermConstants.ISO_IR_148);
        defaults.put("uk", DefinedTermConstants.ISO_IR_144);
        // Chinese maps to GB18030 rather than to one of the ISO 2022 terms.
        defaults.put("zh", DefinedTermConstants.GB18030);
        
       return defaults;
    }

}
