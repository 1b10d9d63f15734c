/*
 * One page of news entries with id, title and content url. There are only getters, so a
 * reflection-based parser such as New.parse fills them.
 */
package com.calribex.model;

import java.util.List;

/**
 * 资讯列表的一页.
 */
public class ZXBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String id;
		private String title;
		private String contenturl;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContenturl() {
			return contenturl;
		}
	}
}
