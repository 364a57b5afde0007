/*
 * Holds one shop coupon record as plain mutable fields: ids, a card type, money amounts, two pairs
 * of timestamps, stock counts, a state and a received flag. Each getter returns its field and each
 * setter stores its argument unchanged, with no range checks or conversions. The class itself
 * enforces no relation between fields. It implements Serializable so instances can go through Java
 * serialization.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * Describe: 店铺优惠券
 */

public class ShopCouponItem implements Serializable
{
	private int card_type;	// 1 店铺优惠让 2会员优惠卷
	private double discount; // discount 实际优惠价格
	/**
	 * Two separate time ranges are kept, start_time/end_time and get_start_time/get_end_time, and
	 * the class converts none of them.
	 */
	private long end_time;
	private long get_end_time;
	private long get_start_time;
	private long id;
	private double limit_price;
	/**
	 * Starts as an empty string, so a fresh instance returns "" rather than null, though setNote
	 * can still store null.
	 */
	private String note="";
	/**
	 * rest and total are set independently, and nothing here keeps rest at or below total.
	 */
	private int rest;	// rest 优惠卷剩余数量
	private long shop_id;
	private long start_time;
	private int state; 
	private int total;
	/**
	 * Defaults to false; because the getter is isReceive and the setter setReceive, the JavaBeans
	 * property name is "receive", not "isReceive".
	 */
	private boolean isReceive = false;
	
	public int getCard_type() {
		return card_type;
	}
	public double getDiscount() {
		return discount;
	}
	public long getEnd_time() {
		return end_time;
	}
	public long getGet_end_time() {
		return get_end_time;
	}
	public long getGet_start_time() {
		return get_start_time;
	}
	public long getId() {
		return id;
	}
	public double getLimit_price() {
		return limit_price;
	}
	public String getNote() {
		return note;
	}
	public int getRest() {
		return rest;
	}
	public long getShop_id() {
		return shop_id;
	}
	public long getStart_time() {
		return start_time;
	}
	public int getState() {
		return state;
	}
	public int getTotal() {
		return total;
	}
	public boolean isReceive() {
		return isReceive;
	}
	public void setCard_type(int card_type) {
		this.card_type = card_type;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
	public void setGet_end_time(long get_end_time) {
		this.get_end_time = get_end_time;
	}
	public void setGet_start_time(long get_start_time) {
		this.get_start_time = get_start_time;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLimit_price(double limit_price) {
		this.limit_price = limit_price;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setReceive(boolean isReceive) {
		this.isReceive = isReceive;
	}
	public void setRest(int rest) {
		this.rest = rest;
	}
	public void setShop_id(long shop_id) {
		this.shop_id = shop_id;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
