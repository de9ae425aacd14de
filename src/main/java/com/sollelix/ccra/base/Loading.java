/*
 * Pair of calls that show and hide a loading indicator.
 */
package com.sollelix.ccra.base;

public interface Loading {
    void addLoading();
    void removeLoading();
}
