/*
 * Stores the NetListener it is given in a public field that subclasses share.
 */
package com.sollelix.ccra.base;

public class BasePresenter {
    public NetListener netListener;
    public BasePresenter(NetListener netListener){
        this.netListener=netListener;
    }
}
