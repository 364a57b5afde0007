/*
 * Carries an account string and a registration time string for one user, both starting as "" and
 * stored unchanged by the setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * Describe: 查看农户管理的用户
 *
 */

public class UserDetailItem implements Serializable
{

	private String account = "";
	private String regTime = "";
	
	public String getAccount() {
		return account;
	}
	public String getRegTime() {
		return regTime;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
	
}
