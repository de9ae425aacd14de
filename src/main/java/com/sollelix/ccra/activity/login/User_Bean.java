/*
 * Holds the signed-in user's account and profile fields as plain strings, with no checks on their
 * values. loginname and uname have only getters, so they stay as Gson parsed them, while name,
 * idcard, sex, education and pname also have setters and can be changed after parsing.
 */
package com.sollelix.ccra.activity.login;

/**
 * Filled by Gson from the login and user-info responses; field names must match the JSON keys.
 */
public class User_Bean {
    /**
     * In the shown code this is read through getLoginname, and Setting_IPresenter passes it to
     * Value.logout.
     */
    private String loginname;
    private String uname;
    private String name;
    private String idcard;
    private String sex;
    private String education;
    private String pname;

    public String getLoginname() {
        return loginname;
    }

    public String getUname() {
        return uname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducation() {
        return education;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPname() {
        return pname;
    }
}
