/*
 * Read-only access to a locale's language and country codes and display names.
 */
package com.fenvonor.tools.locale;

public interface LocaleConfiguration {

    public String getCountry();

    public String getDisplayCountry();

    public String getLanguage();

    public String getDisplayLanguage();

}
