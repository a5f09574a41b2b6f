/*
 * Holds one article list row's id and title, both fixed at construction.
 */
package com.privivik.model;

/**
 * @msg 文章列表项
 */
public class ArticleListModel {
	private String id;
	private String title;

	public ArticleListModel(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
