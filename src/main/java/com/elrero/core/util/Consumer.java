/*
 * Single-method callback that receives one value of type T and returns nothing.
 */
package com.elrero.core.util;

public interface Consumer<T> {
    void accept(T t);
}
