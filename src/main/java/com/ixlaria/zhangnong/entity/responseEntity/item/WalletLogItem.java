/*
 * Holds one wallet log entry: an int id and type, long farmer, source and creation values, an int
 * way, a double amount and a remark that starts as "". Its accessors store and return values
 * unchanged.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class WalletLogItem implements Serializable
{
	/**
	 * id and type share one int declaration, while the three fields on the next line are long;
	 * setId and setType take ints to match.
	 */
	private int id,type;
	private long farmer_id,from_id,create_time;
	private String remark = "";
	private int way;
	/**
	 * Kept as a double, with no sign or rounding applied, so the value is whatever the setter
	 * receives.
	 */
	private double amount;
	
	public double getAmount() {
		return amount;
	}
	public long getCreate_time() {
		return create_time;
	}
	public long getFarmer_id() {
		return farmer_id;
	}
	public long getFrom_id() {
		return from_id;
	}
	public int getId() {
		return id;
	}
	public String getRemark() {
		return remark;
	}
	public int getType() {
		return type;
	}
	public int getWay() {
		return way;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setFarmer_id(long farmer_id) {
		this.farmer_id = farmer_id;
	}
	public void setFrom_id(long from_id) {
		this.from_id = from_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setWay(int way) {
		this.way = way;
	}
	
	
}
