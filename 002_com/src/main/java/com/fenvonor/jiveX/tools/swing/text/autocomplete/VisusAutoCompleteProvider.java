package com.fenvonor.jiveX.tools.swing.text.autocomplete;

import java.util.List;

/**
 * Provider for getting Proposals for the VisusAutoCompleteTextfield
 */
@SuppressWarnings("unused")
public interface VisusAutoCompleteProvider {
    /**
     * Inline completion casts the first element to String, so implementations should return
     * strings.
     */
    List getProposals(String enteredString, int maxResults);
    void selectionCallBack(Object selectedValue, int selectedIndex);
}
