/*
 * One page of gift entries with only getters, so each field stays null unless a reflection-based
 * parser such as New.parse fills it.
 */
package com.calribex.model;

import java.util.List;

/**
 * 礼包列表的一页.
 */
public class GiftBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String id;
		private String title;
		private String titlepic;
		/**
		 * The counts are kept as strings, so any arithmetic on totalnum or renum needs parsing by
		 * the caller, which must also handle null.
		 */
		private String totalnum;
		private String renum;
		private String howuse;
		private String cardtext;
		private String endtime;
		private String is_draw;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getTitlepic() {
			return titlepic;
		}

		public String getTotalnum() {
			return totalnum;
		}

		public String getRenum() {
			return renum;
		}

		public String getHowuse() {
			return howuse;
		}

		public String getCardtext() {
			return cardtext;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getIs_draw() {
			return is_draw;
		}
	}
}
