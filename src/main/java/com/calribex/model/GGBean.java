/*
 * One page of notices, each with a title, url and creation time as strings. There are only
 * getters, so the fields stay null unless filled by a reflection-based parser such as New.parse.
 */
package com.calribex.model;

import java.util.List;

/**
 * 公告列表的一页.
 */
public class GGBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String title;
		private String url;
		private String created_at;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getCreated_at() {
			return created_at;
		}
	}
}
