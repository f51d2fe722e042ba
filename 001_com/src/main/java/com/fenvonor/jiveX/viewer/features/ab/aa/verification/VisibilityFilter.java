package com.fenvonor.jiveX.viewer.features.ab.aa.verification;

import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrFilterState;

import java.util.Optional;

/**
 * Gets / determines if content items in a SR tree are confirmed, rejected, or not verified.
 *
 * @see VerificationStore#findState(SrContentItem, String)
 */
public class VisibilityFilter {

    private final VerificationStore store;

    /*
     * Public
     */

    /**
     * Creates a new content item filter.
     *
     * @param store retrieves the actual verification state of a finding
     */
    public VisibilityFilter(VerificationStore store) {
        this.store = store;
    }

    /**
     * Determines if the given content item is visible according to the given display state.
     *
     * @param item      the item to determine if it should be visible
     * @param filter    determines the rules for finding visibility
     * @return true if item should be visible, false otherwise
     * @see SrFilterState
     */
    public boolean isVisible(SrContentItem item, SrFilterState filter) {
        // The filter text is passed as the verifying user name.
        Optional<VerificationState> state = findState(item, filter);
        switch (filter.getFilter()) {
            // Hides unverified and rejected items.
            case "SHOW_CONFIRMED":
                return state.isPresent() && state.get().isConfirmed();
            // Unverified items stay visible; only rejected ones are hidden.
            case "SHOW_NOT_REJECTED":
                return !state.isPresent() || !state.get().isRejected();
            // Any other filter value shows everything. A null value makes the switch throw
            // NullPointerException.
            default:
                return true;
        }
    }

    /**
     * Determines if the given content item is confirmed according to the given display state.
     *
     * @param item      the item to determine if it is confirmed
     * @param filter    determines the rules for finding visibility
     * @return true if item is confirmed, false otherwise
     * @see SrFilterState
     */
    public boolean isConfirmed(SrContentItem item, SrFilterState filter) {
        Optional<VerificationState> state = findState(item, filter);
        // The filter mode is ignored; only its text selects the verifier.
        return state.isPresent() && state.get().isConfirmed();
    }

    /**
     * Determines if the given content item is rejected according to the given display state.
     *
     * @param item      the item to determine if it is rejected
     * @param filter    determines the rules for finding visibility
     * @return true if item is rejected, false otherwise
     * @see SrFilterState
     */
    public boolean isRejected(SrContentItem item, SrFilterState filter) {
        Optional<VerificationState> state = findState(item, filter);
        return state.isPresent() && state.get().isRejected();
    }

    /*
     * Private
     */

    private Optional<VerificationState> findState(SrContentItem item, SrFilterState filter) {
        // Lookup errors are logged by the store and come back empty, so they count as unverified.
        return store.findState(item, filter.getText());
    }
}
