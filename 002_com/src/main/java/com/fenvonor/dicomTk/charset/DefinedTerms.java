/*
 * Maps DefinedTermValue keys to the DefinedTerm instances in DefinedTermConstants.DEFAULTS,
 * resolving free-form names through DefinedTermValue.forName first.
 */
package com.fenvonor.dicomTk.charset;

public final class DefinedTerms
    {

    private DefinedTerms()
        {
        }

    public static final DefinedTerm getDefault()
        {
        return DefinedTermConstants.DEFAULT;
        }

    public static DefinedTerm lookUp(DefinedTermValue value)
        {
        DefinedTerm resultTerm = null;
        for (DefinedTerm definedTerm : DefinedTermConstants.DEFAULTS)
            {
            String  name = definedTerm.getDefinedTerm();
            DefinedTermValue termValue = DefinedTermValue.forName(name);
            // Each entry's term is reduced back to its enum key; the first DEFAULTS entry with a
            // matching key is returned, otherwise null.
            if(termValue.equals(value))
                {
                resultTerm = definedTerm;
                break;
                }
            }
        return resultTerm;
        }

    /**
     * Unrecognized or null names return null rather than the default term.
     */
    public static final DefinedTerm forName(String name)
        {
        DefinedTermValue value = DefinedTermValue.forName(name);
        return (value != null) ? lookUp(value) : null;
        }

}
