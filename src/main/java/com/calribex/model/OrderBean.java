/*
 * One page of order records with serial, amount, status, cost and total as strings. The fields are
 * set only by a reflection-based parser such as New.parse.
 */
package com.calribex.model;

import java.util.List;

/**
 * 消费或充值记录的一页.
 */
public class OrderBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String serial;
		private String amount;
		private String status;
		private String cost;
		private String total;

		public String getSerial() {
			return serial;
		}

		public String getAmount() {
			return amount;
		}

		public String getStatus() {
			return status;
		}

		public String getCost() {
			return cost;
		}

		public String getTotal() {
			return total;
		}
	}
}
