/*
 * Accepts a pair of examined body part values when both are among the five head-related names, or
 * when either is missing. Matching ignores case and accepts the names in any order and
 * combination.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist;

import com.fenvonor.tools.util.Pair;

import java.util.Arrays;
import java.util.List;

public class BodypartWhitelist extends AbstractWhitelist<String> {

    public BodypartWhitelist() {
        whitelistName = "ExaminedBodypartWhitelist";
        List<String> bodyPartsAccepted = Arrays.asList("HEAD", "SCHAEDEL", "KOPF", "BRAIN", "SKULL");
        // addPairs makes all 25 ordered combinations, so "SKULL" with "brain" matches just as
        // "HEAD" with "HEAD" does.
        addPairs(bodyPartsAccepted);
    }

    @Override
    public boolean matches(String object1, String object2) {
        boolean result = false;
        if (object1 == null || object2 == null) {
            result = true;
        }
        for (Pair<String, String> pair : pairs) {
            if (pair.equals(new Pair<>(object1, object2))) {
                result = true;
            }
            String first = pair.getFirst();
            String second = pair.getSecond();

            // equalsIgnoreCase returns false for a null argument, so null inputs reach this test
            // without an exception; they were already accepted above.
            if (first.equalsIgnoreCase(object1) && second.equalsIgnoreCase(object2)) {
                result = true;
            }
        }
        if (! result) {
            addReason(resourceBundle.lookup("ERROR_REASON_ABSTRACT_WHITELIST")
                      + " : " + whitelistName + " : " + object1 + "<->" + object2);
        }
        return result;
    }
}
