/*
 * Show and hide pair for a second loading indicator.
 */
package com.sollelix.ccra.base;

public interface LoadingAgain {
    void removeLoadingAgain();
    void addLoadingAgain();
}
