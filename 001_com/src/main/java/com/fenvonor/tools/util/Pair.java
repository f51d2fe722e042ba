/*
 * Holds two immutable values; ordering compares the first values and uses the second only on a
 * tie, and equality and hashing consider both.
 */
package com.fenvonor.tools.util;

import com.fenvonor.tools.lang.ObjectHelper;

public class Pair<F, S> implements Comparable<Pair<F, S>> {
    private final F first; // first member of pair
    private final S second; // second member of pair

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public F getFirst() { return first; }

    public S getSecond() { return second; }

    @SuppressWarnings("rawtypes")
    @Override
    public final int compareTo(Pair<F, S> other) {
        // Both members are cast to raw Comparable, so ordering only works when the member types
        // implement Comparable.
        if (other != null) {
            int ret = ObjectHelper.compare((Comparable)this.first,
                (Comparable)other.first);
            // Example: (1, "b") against (1, "a") ties on the first values, so the second values
            // decide the result.
            return ret != 0 ? ret
                : ObjectHelper.compare((Comparable)this.second,
                    (Comparable)other.second);
        }
        // A null argument sorts before any pair.
        return 1;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Pair)) return false;
        Pair<F, S> o = (Pair<F, S>)other;
        return ObjectHelper.equal(o.first, this.first) &&
            ObjectHelper.equal(o.second, this.second);
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike, and a pair of two equal values hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^
            (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() { return "(" + first + ", " + second + ")"; }
}
