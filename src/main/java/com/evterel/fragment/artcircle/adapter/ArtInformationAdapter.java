/*
 * Fills one list row per inform record with the sender's avatar and name, the content text or a
 * star depending on the record type, the post shown either as its first image or as its text, and
 * a time formatted by RelativeDateFormat. Rows are reused through a ViewHolder stored as the
 * view's tag. For this reason the type 1 and type 6 branches, and the image and text branches,
 * each set the visibility of both alternative views. Tapping the avatar opens PersonActivity with
 * the sender's id.
 */
package com.evterel.fragment.artcircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.artcircle.bean.ArtCircleInformationBean;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.artcircle.utils.RelativeDateFormat;

import java.util.Date;
import java.util.List;

/*
 * 评论消息列表适配器
 */
public class ArtInformationAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final List<ArtCircleInformationBean.Data.Informs> mInforms;
	/**
	 * Overwritten with the current row's type on each getView call, so it only holds the value
	 * from the most recent bind.
	 */
	private int informType;
	private String likeUserId;
	private int commentId;

	/**
	 * The list is kept by reference, and a null list gives zero rows.
	 */
	public ArtInformationAdapter(Activity activity, List<ArtCircleInformationBean.Data.Informs> informs) {
		mActivity = activity;
		mInforms = informs;
	}

	@Override
	public int getCount() {
		return mInforms == null ? 0 : mInforms.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mInforms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled view brings its holder
		// back through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.art_information_detail, null);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_blog = (ImageView) convertView.findViewById(R.id.iv_blog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These options are built anew for every row. Images are cached in memory and on disk and
		// decoded as RGB_565, which uses two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Types other than 1 and 6 leave the avatar, name, star and comment views as a recycled
		// row had them.
		informType = mInforms.get(position).informType;
		if(informType == 1){//评论  
			ImageLoader.getInstance().displayImage(mInforms.get(position).commentPortrait, holder.iv_icon, options);
			holder.iv_star.setVisibility(View.GONE);
			holder.tv_name.setText(mInforms.get(position).commentNickName);
			holder.tv_pinglun.setVisibility(View.VISIBLE);
			holder.tv_pinglun.setText(mInforms.get(position).content);
		}else if(informType == 6){//赞
			ImageLoader.getInstance().displayImage(mInforms.get(position).likePortrait, holder.iv_icon, options);
			holder.tv_name.setText(mInforms.get(position).likeNickName);
			holder.iv_star.setVisibility(View.VISIBLE);
			holder.tv_pinglun.setVisibility(View.GONE);
		}
		// A non-empty image list means the post is shown as an image; only its first path is used,
		// and an empty list is shown as text.
		if(mInforms.get(position).blogImgPath != null && !mInforms.get(position).blogImgPath.isEmpty()){//说说内容是图片
			holder.tv_content.setVisibility(View.GONE);
			holder.iv_blog.setVisibility(View.VISIBLE);
			//转换成小图
			ImageLoader.getInstance().displayImage(mInforms.get(position).blogImgPath.get(0).replace("bigAbbrImg", "samAbbrImg"), holder.iv_blog, options);
		}else{//说说内容是文字
			
			// The image view is hidden too, since a recycled row may have shown one.
			holder.iv_blog.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(mInforms.get(position).blogContent);
		}

		// informTime.time goes to Date(long), so it is taken as epoch milliseconds.
		Date date = new Date(mInforms.get(position).informTime.time);
		String str = RelativeDateFormat.format(date);
		holder.tv_time.setText(str);

		// 设置点击事件
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type is read again at click time because the informType field then holds
				// whichever row was bound last; position is the final parameter captured for this
				// row.
				int type = mInforms.get(position).informType;
				Intent intent = new Intent();
				if(type == 1){//评论
					String commentUserId = mInforms.get(position).commentUserId;
					intent.putExtra("id", commentUserId);
				}else if (type == 6) {//赞
					String likeUserId = mInforms.get(position).likeUserId;
					intent.putExtra("id", likeUserId);
				}
				// For any type other than 1 or 6, PersonActivity starts with no "id" extra.
				intent.setClass(mActivity, PersonActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row.
	 */
	public static class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_pinglun;
		public TextView tv_time;
		public ImageView iv_star;
		public TextView tv_content;
		public ImageView iv_blog;

	}
}
