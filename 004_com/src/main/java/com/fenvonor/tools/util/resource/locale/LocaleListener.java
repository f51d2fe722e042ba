package com.fenvonor.tools.util.resource.locale;

/**
 * Base class of locale listeners: every call of {@link LocaleListener2} does nothing until a
 * subclass overrides it (usually {@link #localeChanged(LocaleEvent)}).
 */
public abstract class LocaleListener implements LocaleListener2 {
}
