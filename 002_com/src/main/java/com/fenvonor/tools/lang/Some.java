/*
 * A mutable holder of one value, with factories for an Integer counter starting at 0 and a Boolean
 * flag starting at false, and consumers that increment or decrement a counter, for example through
 * execute().
 */
package com.fenvonor.tools.lang;

import java.util.function.Consumer;

public class Some<T> {

    /**
     * get() is unboxed here, so applying either consumer to a Some holding null throws
     * NullPointerException; newCounter() starts at 0.
     */
    public static final Consumer<Some<Integer>> increase = s -> s.set(s.get() + 1);
    public static final Consumer<Some<Integer>> decrease = s -> s.set(s.get() - 1);

    public static Some<Integer> newCounter() {
        return new Some<Integer>(0);
    }

    public static Some<Boolean> newFlag() {
        return new Some<Boolean>(false);
    }

    private T instance = null;

    public Some(T instance) {
        this.instance = instance;
    }

    public Some() {

    }

    public T get() {
        return this.instance;
    }

    public void set(T instance) {
        this.instance = instance;
    }

    public void execute(Consumer<Some<T>> handler) {
        handler.accept(this);
    }

    @Override
    public String toString() {
        if (instance == null)
            return "null";
        return instance.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // A holder whose value is null equals nothing, not even itself; otherwise another Some is
        // compared by its wrapped value and any other object is compared directly.
        if (instance == null)
            return false;
        if (obj instanceof Some) {
            Some<?> other = (Some<?>) obj;
            return instance.equals(other.get());
        }
        return instance.equals(obj);
    }

    @Override
    public int hashCode() {
        if (instance == null)
            return 0;
        return instance.hashCode();
    }

}
