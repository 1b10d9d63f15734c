/*
 * Update notice with text, a download url and an int isforce. isforce is 0 until it is set, and
 * the strings are null until set.
 */
package com.calribex.model;

/**
 * 版本更新信息.
 */
public class UpdateData {
	private String content;
	private String url;
	private int isforce;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsforce() {
		return isforce;
	}

	public void setIsforce(int isforce) {
		this.isforce = isforce;
	}
}
