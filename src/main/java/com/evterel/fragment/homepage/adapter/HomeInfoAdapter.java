/*
 * Binds a list of news items to rows of a ListView-style widget. The constructor sets up the
 * shared image loader and keeps its display options. getView reuses rows through a ViewHolder
 * stored as the view tag, then fills in the title, the original link, a day string and the image.
 * prewrite turns a fixed set of HTML entities back into characters.
 */
package com.evterel.fragment.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.homepage.bean.HomeInfoBean;
import com.evterel.fragment.homepage.utils.DateUtil;
import com.evterel.utils.ImageLoaderUtils;

import java.util.List;

public class HomeInfoAdapter extends BaseAdapter {
	/**
	 * Used to inflate row layouts in getView.
	 */
	private Context context;
	/**
	 * This may be null; getCount then reports zero rows.
	 */
	private List<HomeInfoBean.DataBean.NewsBean> news3;
	private DisplayImageOptions displayImageOptions;

	public HomeInfoAdapter(Context context, List<HomeInfoBean.DataBean.NewsBean> news3) {
		super();
		this.context = context;
		this.news3 = news3;
		// 初始化图片加载器
		ImageLoaderUtils.initBigImageLoader(context);
		// 图片显示选项
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
	}

	@Override
	public int getCount() {
		return news3 == null ? 0 : news3.size();
	}

	@Override
	public Object getItem(int position) {
		return news3.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups are skipped.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.list_home_news_main,
					null);
			viewHolder = new ViewHolder();
			viewHolder.newspic = (ImageView) convertView
					.findViewById(R.id.newspic);
			viewHolder.news_name = (TextView) convertView
					.findViewById(R.id.news_name);
			viewHolder.newsfrom = (TextView) convertView
					.findViewById(R.id.newsfrom);
			viewHolder.newstime = (TextView) convertView
					.findViewById(R.id.newstime);

			// Storing the holder lets the next reuse of this row find it without another lookup.
			convertView.setTag(viewHolder);
		}
		viewHolder.news_name.setText(prewrite(news3.get(position).getNewsTitle()));
		// The source field shows the item's original link, not a site name.
		viewHolder.newsfrom.setText(news3.get(position).getOriginalLink());
		// The item's update time is turned into a number with getTime() and formatted by
		// DateUtil.getDay.
		viewHolder.newstime.setText(DateUtil.getDay(news3.get(position).getUpdateTime().getTime()));

		// The image loads using the options fetched in the constructor.
		ImageLoader.getInstance().displayImage(
				news3.get(position).getNewsImage(), viewHolder.newspic,
				displayImageOptions);

		return convertView;
	}

	public static String prewrite(String string) {
		// Null, empty and whitespace-only input is returned unchanged. Otherwise each entity is
		// replaced everywhere it appears, for example "a &lt;b&gt;" becomes "a <b>".
		if (string != "" && string != null && !string.trim().equals("")) {
			// &amp; is replaced after the other entities, so "&amp;gt;" becomes "&gt;" rather than
			// ">". Reordering would change results.
			return string.replaceAll("&gt;", ">").replaceAll("&lt;", "<")
					.replaceAll("&#39;", "'").replaceAll("&quot;", "\"")
					.replaceAll("&amp;", "&").replaceAll("&#47;", "/")
					.replaceAll("&#63;", "?").replaceAll("&#35;", "#");
		} else {
			return string;
		}
	}

	/**
	 * The holder caches the four child views of one row so they are looked up once per inflated
	 * row.
	 */
	public static class ViewHolder {
		private ImageView newspic;

		private TextView news_name;

		private TextView newsfrom;

		private TextView newstime;
	}

}
