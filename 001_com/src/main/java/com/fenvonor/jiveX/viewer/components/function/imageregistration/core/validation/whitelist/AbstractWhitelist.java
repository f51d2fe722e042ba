/*
 * Stores allowed pairs of values and tests whether an ordered pair of inputs is among them,
 * recording a localized message for each failed test. Subclasses either fill the pair set in their
 * constructor and reuse matches, or override matches with their own rule and share only addReason
 * and the reason list. Reasons collect across calls until a caller clears the list returned by
 * getReasons.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist;

import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <h1>A whitelist of pairs</h1>
 * The whitelist is checked by comparing T pairs with it, determining whether they exist.
 */
abstract class AbstractWhitelist<T> {

    protected IconResourceManager resourceBundle = ResourceCache.getBundle(ResourcePath.VB_REGISTRATION);
    protected String whitelistName = "abstractWhitelist";

    /**
     * Pairs are ordered, so adding (A, B) alone does not accept (B, A); addPairs adds both
     * directions.
     */
    protected HashSet<Pair<T, T>> pairs = new HashSet<>();

    private List<String> reasons = new ArrayList<>();

    public AbstractWhitelist() {
    }

    public boolean matches(T object1, T object2) {
        boolean result = false;
        // A missing value on either side is accepted without consulting the pairs.
        if (object1 == null || object2 == null) {
            result = true;
        }
        // The loop does not stop at the first hit, and any hit sets result, so the outcome does
        // not depend on iteration order.
        for (Pair<T, T> pair : pairs) {
            if (pair.equals(new Pair<>(object1, object2))) {
                result = true;
            }
            // For String pairs a second, case-insensitive test runs, so a stored pair ("CT", "CT")
            // also matches "ct" with "Ct".
            if (pair.getFirst() instanceof String) {
                String first = (String) pair.getFirst();
                String second = (String) pair.getSecond();

                // Translate it to String, so we can ignore the case.
                String object1String = (String) object1;
                String object2String = (String) object2;

                if (first.equalsIgnoreCase(object1String) && second.equalsIgnoreCase(object2String)) {
                    result = true;
                }
            }
        }
        if (! result) {
            addReason(resourceBundle.lookup("ERROR_REASON_ABSTRACT_WHITELIST") + " " + (String) object1 + " <-> " + (String) object2);

        }
        return result;
    }

    public void addPair(T object1, T object2) {
        pairs.add(new Pair<T, T>(object1, object2));
    }

    public void addReason(String reason) {
        reasons.add(reason + System.lineSeparator());
    }

    /**
     * Add all possible ordered pairs of the given objects, including each object paired with itself.
     */
    public void addPairs(List<T> allObjects) {
        // For n objects this adds n×n ordered pairs; for example, 5 objects give 25.
        for (T t : allObjects) {
            for (T t1 : allObjects) {
                addPair(t, t1);
            }
        }
    }

    public List<String> getReasons() {
        return reasons;
    }
}
