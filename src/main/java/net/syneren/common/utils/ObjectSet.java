/*
 * Holds two values, possibly of different types, that are fixed at construction. Neither value is
 * checked for null.
 */
package net.syneren.common.utils;

/**
 * A fixed pair of two values.
 */
public class ObjectSet<A, B> {

    private final A first;
    private final B second;

    public ObjectSet(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
