package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;

import java.io.StringWriter;

/**
 * A Textfield that escapes the regular expression when retrieving its value 
 * for the use in a RegexRowFilter.
 * 
 * 
 */
public class RegexTextField extends StableBackgroundTextField {

    private static final long serialVersionUID = 4876321324959116391L;

    /**
     * Empty Constructor.
     */
    public RegexTextField() {
        this(null);
    }
    
    /**
     * Constructor that sets the value to <code>value</code>. 
     * 
     * @param value The initial value.
     */
    public RegexTextField(String value) {
        super(value);
    }
    
    /**
     * @return Returns the escaped value.
     */
    public String getRegex() {
        String value = getText();
        // Empty or null text yields null instead of an empty pattern.
        if (value != null && value.length() > 0) {
            return escapeRegex(value);
        } else
            return null;
    }
    
    /**
     * Escapes all regular expression characters in <code>regex</code>.
     * 
     * @param regex The regular expression.
     * 
     * @return Returns regex with quoted regular expression characters.
     */
    private static String escapeRegex(String regex) {
        StringWriter out = new StringWriter();
        
        if (regex != null) {
            for (int i = 0; i < regex.length(); i++) {
                char ch = regex.charAt(i);
                
                switch (ch) {
                    // characters that must be escaped
                    case '(':
                        out.write("\\(");
                        break;
                    case '*':
                        // The asterisk is not escaped but acts as a wildcard; for example "a*.txt"
                        // becomes "a.*\.txt".
                        out.write(".*");
                        break;
                    case '+':
                        out.write("\\+");
                        break;
                    case '[':
                        out.write("\\[");
                        break;
                    case ']':
                        out.write("\\]");
                        break;
                    case ')':
                        out.write("\\)");
                        break;
                    case '{':
                        out.write("\\{");
                        break;
                    case '}':
                        out.write("\\}");
                        break;
                    case '?':
                        out.write("\\?");
                        break;
                    case '|':
                        out.write("\\|");
                        break;
                    case '\\':
                        // A single backslash becomes two, so it matches a literal backslash.
                        out.write('\\'); // first '\' is an escaping '\'
                        out.write('\\'); // other '\' would be entered next
                        break;
                    case '$':
                        out.write("\\$");
                        break;
                    case '^':
                        out.write("\\^");
                        break;
                    case '.':
                        out.write("\\.");
                        break;
                    // other characters are simply copied
                    default:
                        // Characters not listed, such as letters, digits and spaces, are copied
                        // unchanged.
                        out.write(ch);
                        break;
                }
            }
        }
        
        return out.toString();
    }
}
