/*
 * Accepts a protocol when its alias, main study description or main study modality matches the
 * source's pattern, checked in that order and ignoring case. The pattern is read from the source
 * on each call, so edits apply at once.
 */
package com.fenvonor.jiveX.viewer.components.hanging.filter;

import com.fenvonor.jiveX.tools.swing.table.Filter;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.tools.lang.StringTool;

public class WildcardFilter implements Filter<HangingProtocol> {

    private ProtocolFilterSource source;

    public WildcardFilter(ProtocolFilterSource src) {
        source = src;
    }

    /**
     * Test if alias, study description or modality of HangingProtocol p
     * matches the wildcard filter pattern of the source.
     */
    @Override
    public boolean accept(HangingProtocol p) {
        String pattern = source.getPattern();
        // Wrapping the pattern in "*" lets a typed fragment match anywhere: "ct" becomes "*ct*"
        // and matches modality "CT" once both are lower-cased, while "ct*" gains only the leading
        // "*".
        if (!pattern.endsWith("*")) {
            pattern += "*";
        }
        if (!pattern.startsWith("*")) {
            pattern = "*" + pattern;
        }
        if (StringTool.matchWildCard(p.getAlias().toLowerCase(), pattern.toLowerCase())) {
            return true;
        }
        if (StringTool.matchWildCard(p.getStudyDefinition().getMainStudyDescription().toLowerCase(), pattern.toLowerCase())) {
            return true;
        }
        return StringTool.matchWildCard(p.getStudyDefinition().getMainStudyModality().toLowerCase(), pattern.toLowerCase());
    }

    public void setSource(ProtocolFilterSource src) {
        source = src;
    }
}
