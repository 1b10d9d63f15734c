/*
 * Read-only list of question-and-answer pairs. There are only getters, so the fields stay null
 * unless a reflection-based parser such as the Gson one in New.parse fills them.
 */
package com.calribex.model;

import java.util.List;

/**
 * 客服常见问题: 每项一问一答.
 */
public class CommentQuestion {
	private List<Question> content;

	public List<Question> getContent() {
		return content;
	}

	public static class Question {
		private String q;
		private String a;

		public String getQ() {
			return q;
		}

		public String getA() {
			return a;
		}
	}
}
