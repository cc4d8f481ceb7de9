/*
 * Shows the no-data image and text for the exhibition category and hides the pull-to-refresh
 * layout and its list. The image loader and display options are set up, but nothing is loaded into
 * the list here, and both refresh callbacks do nothing. So the screen always shows the empty
 * state.
 */
package com.evterel.fragment.find.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.utils.ImageLoaderUtils;
import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;

/**
 * 描述：展览 （分类页面）
 */
public class FindExhibitionFragment extends BaseDiscoverFragment implements
		PullToRefreshLayout.OnRefreshListener {
	private PullListView lv_exhibition;
	private PullToRefreshLayout mRefreshLayout;
	private DisplayImageOptions displayImageOptions;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	@Override
	public View initView() {
		View view = View.inflate(mActivity, R.layout.fragment_find_findexhibition, null);
		lv_exhibition = (PullListView) view.findViewById(R.id.lv_exhibition);
		mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefreshLayout);
		// 初始化图片下载工具
		ImageLoaderUtils.initBigImageLoader(mActivity);
		// 自定义显示图片参数配置
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		iv_nodata=(ImageView) view.findViewById(R.id.iv_nodata);
		tv_nodata=(TextView) view.findViewById(R.id.tv_nodata);
		tv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		// Both the refresh layout and the list are hidden, so only the no-data views are visible.
		mRefreshLayout.setVisibility(View.GONE);
		lv_exhibition.setVisibility(View.GONE);
		return view;
	}

	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}
}
