/*
 * Keeps focus in a text field until its whole text matches the given regular expression, beeping
 * on each refused attempt to leave.
 */
package com.fenvonor.tools.text;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class RegularExpressionInputVerifier extends InputVerifier {

    private Pattern p;

    public RegularExpressionInputVerifier(String regularExpression) {
        this.p = Pattern.compile(regularExpression);
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
        if (!verify(input)) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }

        return true;
    }

    @Override
    public boolean verify(JComponent input) {
        // Assumes the component is a JTextField; matches() requires the entire text to fit, not
        // just a part of it.
        Matcher m = p.matcher(((JTextField) input).getText());
        return m.matches();

    }
}
