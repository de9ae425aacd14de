/*
 * Presenter contract the login screen calls to sign in or fetch a code image.
 */
package com.sollelix.ccra.activity.login;

public interface Login_Presenter {
    public void login( String username,  String password,String code);
    public void getCode(String username);
}
