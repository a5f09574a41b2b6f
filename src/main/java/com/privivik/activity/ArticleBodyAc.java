/*
 * Shows one article chosen by the "id" intent extra. onCreate binds the views and then calls
 * loadArticleBody, which requests Config.ARTICLE_BODY plus the id. The callback parses the
 * "article" object and the optional "imgs" array into the body field. refreshBody then fills the
 * text, maps the column ids to a subtitle and, when images exist, calls loadArticleImg to start
 * one download per image slot. body is set only inside a successful parse, so refreshBody and
 * loadArticleImg must run after it.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privivik.inteface.LoadDataListener;
import com.privivik.inteface.LoadImageListener;
import com.privivik.model.ArticleBodyModel;
import com.privivik.network.GetContentTask;
import com.privivik.network.GetImageTask;
import com.privivik.util.Config;
import com.privivik.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 文案内容
 * 
 */
public class ArticleBodyAc extends Activity implements View.OnClickListener {
	private ImageView back;
	private ImageView backHome;
	private ImageView articleImg;
	private ImageView articleImg2;
	private ImageView articleImg3;
	private ImageView articleImg4;
	private ImageView articleImg5;
	/**
	 * Five image slots in order, so the i-th URL of the response goes to slot i; built in init.
	 */
	private ImageView[] imageViewArr = null;
	private TextView articleBodyTime;
	private TextView articleBodyContent;
	private TextView articleSubTitle;
	private TextView articleBodyTitle;
	/**
	 * Replaced in onCreate by the "id" extra, which is null when the extra is absent.
	 */
	private String id = "";
	private ArticleBodyModel body;

	/**
	 * Subtitle table indexed by col_id minus one and sub_col_id minus one. For example, col_id "2"
	 * with sub_col_id "1" gives row 1, entry 0. The rows hold 6, 2 and 3 entries, so the inner
	 * bound is checked per row.
	 */
	private String[][] subTitleArr = {
			{ "出入境事项详情", "互联网事项详情", "户籍事项详情", "交通事项详情", "消防事项详情",
					"治安事项详情" },
			{ "防范小窍门详情", "警情提示详情" }, { "一周警务详情", "便民服务详情", "法制宣传详情" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlebody);
		id = getIntent().getStringExtra("id");
		init();
		// init must run first because the load callback and refreshBody use the view fields it
		// sets.
		loadArticleBody();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		backHome = (ImageView) findViewById(R.id.backHome);
		articleSubTitle = (TextView) findViewById(R.id.articleSubTitle);
		articleImg = (ImageView) findViewById(R.id.articleBodyImg);
		articleImg2 = (ImageView) findViewById(R.id.articleBodyImg2);
		articleImg3 = (ImageView) findViewById(R.id.articleBodyImg3);
		articleImg4 = (ImageView) findViewById(R.id.articleBodyImg4);
		articleImg5 = (ImageView) findViewById(R.id.articleBodyImg5);
		articleBodyTime = (TextView) findViewById(R.id.articleBodyTime);
		articleBodyContent = (TextView) findViewById(R.id.articleBodyContent);
		articleBodyTitle =(TextView) findViewById(R.id.articleBodyTitle);
		back.setOnClickListener(this);
		backHome.setOnClickListener(this);
		imageViewArr = new ImageView[] { articleImg, articleImg2, articleImg3,
				articleImg4, articleImg5 };
	}

	/**
	 * 加载文章内容
	 */
	private void loadArticleBody() {
		if (!Utils.isConnectionInterNet(this)) {
			Toast.makeText(this, "请检查网络连接!", Toast.LENGTH_LONG).show();
		} else {
			// Without an id no request is made and the views keep their layout contents.
			if (!"".equals(id) && id != null) {
				Utils.startDialog(this, R.string.loadMsg);
				String url = Config.ARTICLE_BODY + id;
				new GetContentTask(url, new LoadDataListener() {

					@Override
					public void onLoadJsonListener(String result) {
						// The dialog is closed before parsing, so it closes for null and malformed
						// results alike.
						Utils.stopDialog();
						JSONObject root = null;
						try {
							if (result != null) {
								root = new JSONObject(result);
								// getJSONObject throws when "article" is missing, which goes to
								// the catch below and shows a toast.
								JSONObject article = root
										.getJSONObject("article");
								// Each field falls back to an empty string when absent or JSON
								// null, so the model gets no null strings from here.
								String title = "";
								if (!article.isNull("title")) {
									title = article.getString("title");
								}
								String desc = "";
								if (!article.isNull("desc")) {
									desc = article.getString("desc");
								}
								String time = "";
								if (!article.isNull("time")) {
									time = article.getString("time");
								}
								String col_id = "";
								if (!article.isNull("col_id")) {
									col_id = article.getString("col_id");
								}
								String sub_col_id = "";
								if (!article.isNull("sub_col_id")) {
									sub_col_id = article.getString("sub_col_id");
								}
								body = new ArticleBodyModel(title, desc, time,
										col_id, sub_col_id);
								// When "imgs" is absent or null the image array stays unset and
								// refreshBody skips loading images.
								if (!root.isNull("imgs")) {
									JSONArray imgArr = root
											.getJSONArray("imgs");
									String[] articleImg = new String[imgArr
											.length()];
									for (int i = 0; i < imgArr.length(); i++) {
										articleImg[i] = imgArr.getString(i);
									}
									body.setImg(articleImg);
								}
								// A null result skips all of this with no toast.
								refreshBody();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ArticleBodyAc.this, "数据格式异常",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).execute();
			}
		}
	}

	/**
	 * 刷新文章内容
	 */
	private void refreshBody() {
		articleBodyTitle.setText(body.getTitle());
		articleBodyContent.setText(body.getDesc());
		articleBodyTime.setText(body.getTime());
		findViewById(R.id.realmName).setVisibility(View.VISIBLE);
		// Both ids must be non-empty. A non-numeric id is caught below, and an out-of-range pair
		// is skipped; either way the subtitle keeps its previous text.
		if (!"".equals(body.getCol_id()) && !"".equals(body.getSub_col_id())) {
			try {
				int col = Integer.parseInt(body.getCol_id()) - 1;
				int subCol = Integer.parseInt(body.getSub_col_id()) - 1;
				if (col >= 0 && col < subTitleArr.length && subCol >= 0
						&& subCol < subTitleArr[col].length) {
					articleSubTitle.setText(subTitleArr[col][subCol]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (body.getImg() != null) {
			loadArticleImg();
		}
	}

	/**
	 * Load internet image
	 */
	private void loadArticleImg() {
		findViewById(R.id.imgBorderLayout).setVisibility(View.VISIBLE);
		// Stops at the smaller of the URL count and five. Seven URLs fill all five slots, while
		// two URLs fill slots 0 and 1 and leave the other three untouched.
		for (int i = 0; i < body.getImg().length && i < imageViewArr.length; i++) {
			String url = body.getImg()[i];
			imageViewArr[i].setVisibility(View.VISIBLE);
			// A final copy of i lets each callback write to its own slot.
			final int index = i;
			new GetImageTask(url, new LoadImageListener() {

				@Override
				public void onImageListener(Bitmap bitmap) {
					// A null bitmap leaves the slot visible with whatever image it already had.
					if (bitmap != null) {
						// The placeholder drawable is decoded only to read its width, which
						// becomes the target width for Utils.zoomPoliceImg.
						Bitmap sampleBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.loadingimg);
						int width = sampleBitmap.getWidth();
						imageViewArr[index].setImageBitmap(Utils.zoomPoliceImg(
								bitmap, width));
					}
				}
			}).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.backHome:
			// Opens MainActivity without finishing this screen.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		}
	}

}
