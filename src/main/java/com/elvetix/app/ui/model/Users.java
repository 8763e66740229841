/*
 * Serializable holder of twenty-two string fields, mostly bu- and wb-prefixed. Each has a plain
 * getter and setter, with no validation, defaulting or conversion.
 */
package com.elvetix.app.ui.model;

import java.io.Serializable;

public class Users implements Serializable {
	/**
	 * The fixed version id keeps deserialization working when fields are added or removed: a field
	 * missing from the stream reads as null and an unknown one is skipped. Changing a field's type
	 * still fails.
	 */
	private static final long serialVersionUID = 1L;
	private String buName;
	/**
	 * password is an ordinary serialized field, so it is written out with the rest of the object
	 * whenever an instance is serialized.
	 */
	private String password;
	private String buMail;
	private String pbucode; //父用户id
	private String bucode;
	private String buCard;
	private String wbAcountNumber;
	/**
	 * wbMoney, wbPrice and wbPriceCount are Strings. Arithmetic on them needs parsing by the
	 * caller, which must also handle null and non-numeric text.
	 */
	private String wbMoney;
	private String buCertification;
	private String name;
	private String phone;
	private String countResion;
	private String wbUrl;
	/**
	 * wbActivationTimeStr already holds a time as text; the class does no date parsing or
	 * formatting.
	 */
	private String wbActivationTimeStr;
	/**
	 * token and buToken are separate fields; setting one leaves the other unchanged.
	 */
	private String token;
	private String wbPriceCount;
	/**
	 * wbPostCount and wbCollectionCount are also held as text, so a zero count is "0" or null
	 * depending on what was set, never the int 0.
	 */
	private String wbPostCount;
	private String wbCollectionCount;
	private String wbPrice;
	private String wbNickname;
	private String wbVip;
	private String buToken; //新代币个数

	public String getBuName() {
		return buName;
	}

	public void setBuName(String buName) {
		this.buName = buName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBuMail() {
		return buMail;
	}

	public void setBuMail(String buMail) {
		this.buMail = buMail;
	}

	public String getPbucode() {
		return pbucode;
	}

	public void setPbucode(String pbucode) {
		this.pbucode = pbucode;
	}

	public String getBucode() {
		return bucode;
	}

	public void setBucode(String bucode) {
		this.bucode = bucode;
	}

	public String getBuCard() {
		return buCard;
	}

	public void setBuCard(String buCard) {
		this.buCard = buCard;
	}

	public String getWbAcountNumber() {
		return wbAcountNumber;
	}

	public void setWbAcountNumber(String wbAcountNumber) {
		this.wbAcountNumber = wbAcountNumber;
	}

	public String getWbMoney() {
		return wbMoney;
	}

	public void setWbMoney(String wbMoney) {
		this.wbMoney = wbMoney;
	}

	public String getBuCertification() {
		return buCertification;
	}

	public void setBuCertification(String buCertification) {
		this.buCertification = buCertification;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWbUrl() {
		return wbUrl;
	}

	public void setWbUrl(String wbUrl) {
		this.wbUrl = wbUrl;
	}

	public String getWbActivationTimeStr() {
		return wbActivationTimeStr;
	}

	public void setWbActivationTimeStr(String wbActivationTimeStr) {
		this.wbActivationTimeStr = wbActivationTimeStr;
	}

	public String getCountResion() {
		return countResion;
	}

	public void setCountResion(String countResion) {
		this.countResion = countResion;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getWbPriceCount() {
		return wbPriceCount;
	}

	public void setWbPriceCount(String wbPriceCount) {
		this.wbPriceCount = wbPriceCount;
	}

	public String getWbPostCount() {
		return wbPostCount;
	}

	public void setWbPostCount(String wbPostCount) {
		this.wbPostCount = wbPostCount;
	}

	public String getWbCollectionCount() {
		return wbCollectionCount;
	}

	public void setWbCollectionCount(String wbCollectionCount) {
		this.wbCollectionCount = wbCollectionCount;
	}

	public String getWbPrice() {
		return wbPrice;
	}

	public void setWbPrice(String wbPrice) {
		this.wbPrice = wbPrice;
	}

	public String getWbNickname() {
		return wbNickname;
	}

	public void setWbNickname(String wbNickname) {
		this.wbNickname = wbNickname;
	}

	public String getWbVip() {
		return wbVip;
	}

	public void setWbVip(String wbVip) {
		this.wbVip = wbVip;
	}

	public String getBuToken() {
		return buToken;
	}

	public void setBuToken(String buToken) {
		this.buToken = buToken;
	}
}
