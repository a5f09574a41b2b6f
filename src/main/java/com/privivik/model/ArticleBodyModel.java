/*
 * Holds one article's title, description, time, column id and sub-column id as passed to the
 * constructor, plus an image list that is set separately.
 */
package com.privivik.model;

/**
 * @msg 文章内容
 */
public class ArticleBodyModel {
	private String title;
	private String desc;
	private String time;
	private String col_id;
	private String sub_col_id;
	/**
	 * img is not set by the constructor and stays null until setImg is called, so readers must
	 * allow for null.
	 */
	private String[] img;

	public ArticleBodyModel(String title, String desc, String time,
			String col_id, String sub_col_id) {
		this.title = title;
		this.desc = desc;
		this.time = time;
		this.col_id = col_id;
		this.sub_col_id = sub_col_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getTime() {
		return time;
	}

	public String getCol_id() {
		return col_id;
	}

	public String getSub_col_id() {
		return sub_col_id;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}
}
