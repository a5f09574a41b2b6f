/*
 * Central table of string constants: the server endpoints that the network threads post to, plus a
 * few keys, file names and storage paths. Most are final, but ISREALNAME_REPORT, CHECKVERSION,
 * INSTALL and USE are plain static fields, so any code can reassign them at runtime.
 */
package com.privivik.util;

public class Config {
	/* 文章列表 */
	public static final String ARTICLE_LIST = "http://portal.example/index.php/articles/getArticles";
	/* 文章内容 */
	public static final String ARTICLE_BODY = "http://portal.example/index.php/articles/getArticle/";
	/* 文章查询 */
	public static final String ARTICLE_SEARCH = "http://portal.example/index.php/articles/search/";
	/** 管理机构下属机构查询 */
	public static final String SUB_UNIT = "http://portal.example/index.php/organization/getOrgs";
	/* 管理机构机构查询 */
	public static final String ORGAN_SEARCH = "http://portal.example/index.php/organization/search/";
	/* 人物查询 */
	public static final String PEOPLE_POLICE = "http://portal.example/index.php/police/getPoliceList";
	/**
	 * Ends with a slash, unlike the list endpoints, so anything appended to it lands after the
	 * slash as a new path segment.
	 */
	public static final String POLICE_SEARCH = "http://portal.example/index.php/police/search/";
	/* 生活信息 */
	public static final String LIFEINFO = "http://portal.example/index.php/weather/getweekweather/101400";
	/* 意见反馈 */
	public static final String FEEDBACK = "http://portal.example/index.php/feedback/comment";
	/* 我要举报提交数据 */
	public static final String REPORTS = "http://portal.example/index.php/reports/report";
	/**
	 * This is the target of UploadThread's form POST; UPLOAD2 below is a separate endpoint that
	 * UploadThread does not use.
	 */
	public static final String UPLOAD = "http://portal.example/index.php/reports/up";
	public static final String UPLOAD2 = "http://portal.example/index.php/reports/up2";
	/* 服务指南 */
	public static final String SERVICE_GUIDE_SEARCH = "http://portal.example/index.php/search/index/";

	public static String ISREALNAME_REPORT = "isRealNameReport";
	public static String CHECKVERSION = "http://portal.example/index.php/search/upgradeLink/";
	/* 统计 */
	public static String INSTALL = "http://portal.example/index.php/stat/install";
	public static String USE = "http://portal.example/index.php/stat/visit";

	/**
	 * Not a URL: ISFIRSTINSTALL, USERNAME and PHONE hold short names rather than endpoints.
	 */
	public static final String ISFIRSTINSTALL = "isFirstInstall";

	/** 更新应用名 */
	public static final String UPDATE_SAVENAME = "/privivik.apk";

	public static final String USERNAME = "name";

	public static final String PHONE = "phone";

	public static final String PATH = "/pahr/image/";

	/**
	 * Equals PATH followed by report.jpg but is written out in full, so changing PATH does not
	 * move this file.
	 */
	public static final String REPORTPATH = "/pahr/image/report.jpg";

}
