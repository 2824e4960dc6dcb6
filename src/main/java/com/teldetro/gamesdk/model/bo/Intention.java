/*
 * A fluent holder of one object: Intention.of().setObj(x) builds it in a single expression,
 * because setObj returns the same instance.
 */
package com.teldetro.gamesdk.model.bo;

/**
 * What a lifecycle event is about (for a purchase, the pay parameters), handed to the
 * lifecycle observers.
 */
public class Intention {
    private Object obj;

    public static Intention of() {
        return new Intention();
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }
}
