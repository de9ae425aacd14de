/*
 * Plain mutable record with one getter and one setter per field and no logic. Its field names
 * follow the columns of the tables built in DBHelper, with parentid standing for myparentid.
 */
package com.sollelix.ccra.utils;

public class DBResult {
	/**
	 * The only int field; every other value is kept as a String, so callers parse numbers such as
	 * maxcount or size themselves.
	 */
	private int id;
	private String myid;
	private String parentid;
	private String vedioid;
	private String name;
	private String maxcount;
	private String imageurl;
	private String isover;
	private String pro;
	private String size;
	public String getMyid() {
		return myid;
	}
	public void setMyid(String myid) {
		this.myid = myid;
	}
	public String getPro() {
		return pro;
	}
	public void setPro(String pro) {
		this.pro = pro;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setVedioid(String vedioid) {
		this.vedioid = vedioid;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getVedioid() {
		return vedioid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setMaxcount(String maxcount) {
		this.maxcount = maxcount;
	}
	public String getMaxcount() {
		return maxcount;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setIsover(String isover) {
		this.isover = isover;
	}
	public String getIsover() {
		return isover;
	}
}
