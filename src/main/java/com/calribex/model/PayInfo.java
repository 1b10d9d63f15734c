/*
 * Two public string fields set directly by the caller, with no check of format.
 */
package com.calribex.model;

/**
 * 游戏下单信息: 金额(元)与游戏方订单号.
 */
public class PayInfo {
	public String amount;
	public String purchase_serial;
}
