/*
 * A JFrame base for test windows. The constructor installs the bar returned by the overridable
 * createMenuBar and makes closing the window exit the JVM. Subclasses can fill that bar, reuse one
 * lazily built LanguageSelectorActions, and register locales with the shared LocaleSelector
 * through setSupportedLocales.
 */
package com.fenvonor.jiveX.tools.swing.util.testframe;

import com.fenvonor.tools.swing.models.actionbag.ActionBagException;
import com.fenvonor.tools.swing.localeselect.util.SupportedLocaleSetter;
import com.fenvonor.tools.swing.localeselect.views.LanguageSelectorActions;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

public class TestFrame extends JFrame {
    private LanguageSelectorActions languageSelectorActions = null;

    public TestFrame() throws ActionBagException {
        // --- add the menu: ---
        JMenuBar menubar = createMenuBar();
        getRootPane().setJMenuBar(menubar);
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    protected JMenuBar createMenuBar() throws ActionBagException {
        JMenuBar menu_bar = new JMenuBar();

        return menu_bar;
    }
    
    protected LanguageSelectorActions getLanguageSelectorActions() {
        // Built on the first call; later calls return the same instance.
        if (languageSelectorActions == null) {
            languageSelectorActions = new LanguageSelectorActions();
        }

        return languageSelectorActions;
    }

    public void setSupportedLocales(String baseName) {
        Locale[] locales = SupportedLocaleSetter.getMatchingLocales(null, baseName);
        for (int n = 0; n < locales.length; n++) {
            LocaleSelector.getLocaleSelector().addSupportedLocale(locales[n]);
        }
    }
}
