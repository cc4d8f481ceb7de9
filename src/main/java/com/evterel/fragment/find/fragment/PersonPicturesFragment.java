/*
 * Shows one work from an author's works list full screen in a ScaleView, with its title, size and
 * description in bars above and below. The list and position come in through the arguments Bundle,
 * and onCreateView reads them back before initView builds the screen. Tapping the picture toggles
 * the title and footer bars, and the back button finishes the host activity.
 */
package com.evterel.fragment.find.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.find.Entity.FindAuthorEntity;
import com.evterel.fragment.find.utils.ImageLoaderUtils;
import com.evterel.fragment.me.myalbums.utils.ScaleView;

import java.util.ArrayList;

/**
 * The screen takes its data through a constructor with arguments, which also puts it in the
 * arguments Bundle, so the framework can create the fragment again with the empty constructor.
 */
@SuppressLint("ValidFragment")
public class PersonPicturesFragment extends Fragment {

	private DisplayImageOptions displayImageOptions;
	private String picId;
	private ScaleView iv_picture;
	private int count;
	private ArrayList<FindAuthorEntity.Data.WrtWorksCore> pagerList = new ArrayList<FindAuthorEntity.Data.WrtWorksCore>();
	private TextView tv_titlecounts;
	private ImageView iv_share,iv_back;
	private RelativeLayout rl_changes, rl_title, rl_foot;
	private int overlayState = 0;// 0，隐藏标题栏和底栏 1，显示标题栏和底栏
	private TextView tv_title, tv_desc, tv_size;
	private int position;
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	
	private String userPhone;
	private String password;
	private String login_sate;

	@SuppressLint("ValidFragment")
	public PersonPicturesFragment(
			ArrayList<FindAuthorEntity.Data.WrtWorksCore> pagerList,
			int position) {
		this.position = position;
		this.pagerList = pagerList;
		Bundle args = new Bundle();
		args.putSerializable("pagerList", pagerList);
		args.putInt("position", position);
		setArguments(args);
	}

	public PersonPicturesFragment() {
	}

	/**
	 * Returns the number of works in the list passed in; an empty list gives 0.
	 */
	public int getCount() {
		return pagerList.size() > 0 ? pagerList.size() : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Always read from the arguments, so the values set by the constructor are replaced, and
		// they survive a re-creation through the empty constructor.
		pagerList = (ArrayList<FindAuthorEntity.Data.WrtWorksCore>) getArguments().getSerializable("pagerList");
		position = getArguments().getInt("position");
		ImageLoaderUtils.initBigImageLoader(getActivity());
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_me_pictures, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		//获取数据
		getActivity().getSharedPreferences("data", Context.MODE_PRIVATE); 
		SharedPreferences sharedata =getActivity().getSharedPreferences("data", Context.MODE_PRIVATE); 
		userPhone=sharedata.getString("userPhone", null);
		password=sharedata.getString("password", null);
		login_sate=sharedata.getString("login_state", null);
		
		iv_picture = (ScaleView) view.findViewById(R.id.iv_picture);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片下载期间及加载失败时显示的图片
				.showImageOnLoading(R.mipmap.load_picture).showImageOnFail(R.mipmap.load_picture).build();
		// Uses viewPicture when it is non-empty, otherwise showPicture, otherwise null; a chosen
		// URL has "orgImg" replaced by "bigAbbrImg", so ".../orgImg/a.jpg" loads
		// ".../bigAbbrImg/a.jpg".
		if(pagerList.get(position).viewPicture==null||"".equals(pagerList.get(position).viewPicture)){
			if(pagerList.get(position).showPicture!=null){
				ImageLoader.getInstance().displayImage(pagerList.get(position).showPicture.replace("orgImg","bigAbbrImg"),iv_picture, options);
			}else{
				ImageLoader.getInstance().displayImage(null,iv_picture, options);
			}
		}else{
			ImageLoader.getInstance().displayImage(pagerList.get(position).viewPicture.replace("orgImg","bigAbbrImg"),iv_picture, options);
		}
		tv_titlecounts=(TextView) view.findViewById(R.id.tv_titlecounts);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		rl_changes = (RelativeLayout) view.findViewById(R.id.rl_changes);
		// This screen hides the title counter, the share button and the rl_changes row.
		tv_titlecounts.setVisibility(View.GONE);
		iv_share.setVisibility(View.GONE);
		rl_changes.setVisibility(View.GONE);
		rl_title=(RelativeLayout) view.findViewById(R.id.rl_title);
		rl_foot = (RelativeLayout) view.findViewById(R.id.rl_foot);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_size = (TextView) view.findViewById(R.id.tv_size);
		iv_back=(ImageView) view.findViewById(R.id.iv_back);
		tv_title.setText(pagerList.get(position).worksName);
		// A work with height 50 and width 40 shows "50cmx40cm".
		tv_size.setText(pagerList.get(position).height+"cm"+"x"+pagerList.get(position).width+"cm");
		tv_desc.setText(pagerList.get(position).textDescription);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		iv_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// overlayState starts at 0, so the first tap shows both bars and the next tap
				// hides them again.
				if (overlayState == 0) {
					overlayState = 1;
					rl_title.setVisibility(View.VISIBLE);
					rl_foot.setVisibility(View.VISIBLE);
				} else if (overlayState == 1) {
					overlayState = 0;
					rl_title.setVisibility(View.GONE);
					rl_foot.setVisibility(View.GONE);
				}
			}
		});
	}
}
