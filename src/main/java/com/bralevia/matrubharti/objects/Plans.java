/*
 * Describes a purchasable plan: id, name, price, offer price, product id and coin figures, all
 * held as strings. The static constants name a table and the keys for the id, name, price, offer
 * price and product id, and the coin fields have no matching constants.
 */
package com.bralevia.matrubharti.objects;

import java.io.Serializable;

public class Plans implements Serializable{
	public static final String TABLE_NAME = "plan_table";
	public static final String ID = "plan_id";
	public static final String NAME = "plan_name";
	public static final String PRICE = "plan_price";
	public static final String OFFER_PRICE = "plan_offer_price";
	public static final String PRODUCT_ID = "android_product_id";

	/**
	 * Numeric values start as "0", so parsing them gives zero before any setter runs; the product
	 * id starts empty instead.
	 */
	private String plan_id = "0", plan_name = "0", plan_price = "0", plan_offer_price = "0", android_product_id = "";
	private String cashback_coins="0";
	private String plans_coins="0";
	/**
	 * Starts empty rather than "0" and has no setter in this class, so getCashback_perc returns ""
	 * for an instance built only through these methods.
	 */
	private String cashback_perc="";

	public String getCashback_coins() {
		return cashback_coins;
	}

	public String getCashback_perc() {
		return cashback_perc;
	}

	public String getId() {
		return plan_id;
	}
	public String getName() {
		return plan_name;
	}
	public String getOfferPrice() {
		return plan_offer_price;
	}
	public String getPlans_coins() {
		return plans_coins;
	}
	public String getPrice() {
		return plan_price;
	}
	public String getProductId() {
		return android_product_id;
	}

	public void setCashback_coins(String cashback_coins) {
		this.cashback_coins = cashback_coins;
	}

	public void setId(String id) {
		this.plan_id = id;
	}
	public void setName(String name) {
		this.plan_name = name;
	}
	public void setOfferPrice(String offerPrice) {
		this.plan_offer_price = offerPrice;
	}
	public void setPlans_coins(String plans_coins) {
		this.plans_coins = plans_coins;
	}
	public void setPrice(String price) {
		this.plan_price = price;
	}
	public void setProductId(String productId) {
		this.android_product_id = productId;
	}
}
