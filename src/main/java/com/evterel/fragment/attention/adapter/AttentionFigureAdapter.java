/*
 * Binds followed users to rows that show a round portrait, a nickname, a signature, an
 * unread-count badge, and the first identity and first hobby tag with a divider between them.
 * getView reuses each row's ViewHolder from its tag and decides every visibility again on each
 * bind from the item's data. The identity check runs before the hobby check. When hobbies are
 * present, the hobby check overwrites the divider state set by the identity check, so the order of
 * the two checks decides whether the divider shows.
 */
package com.evterel.fragment.attention.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.utils.CircleImageView;
import com.evterel.fragment.attention.bean.AttentionFigureBean;
import com.evterel.utils.ImageLoaderUtils;

import java.util.List;

public class AttentionFigureAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; getCount treats null as an empty list.
	 */
	private List<AttentionFigureBean.DataBean.FocusBean> huaCeData;
	private DisplayImageOptions displayImageOptions;
	private DisplayImageOptions displayImageOptions2;
	private DisplayImageOptions displayImageOptions3;

	/**
	 * Prepares the image loader through ImageLoaderUtils and keeps three option sets from it as
	 * fields, once per adapter.
	 */
	public AttentionFigureAdapter(Context context, List<AttentionFigureBean.DataBean.FocusBean> huaCeData2) {
		super();
		this.context = context;
		this.huaCeData = huaCeData2;
		// 加载
		// DisplayImageOptions
		ImageLoaderUtils.initBigImageLoader(context);
		// 加载动态图片（作品主页面）
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		// 加载圆图
		displayImageOptions2 = ImageLoaderUtils.getDisplayOptions2();
		// 加载图片图片（作品主页面）
		displayImageOptions3 = ImageLoaderUtils.getDisplayOptions3();
	}

	@Override
	public int getCount() {
		return huaCeData == null ? 0 : huaCeData.size();
	}

	@Override
	public Object getItem(int position) {
		return huaCeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows list order rather than the user's identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// Rows inflate from item_figure_album_list. The holder is kept as the tag, so later
			// binds of a recycled row reuse these lookups.
			convertView = View.inflate(context, R.layout.item_figure_album_list, null);
			viewHolder = new ViewHolder();

			viewHolder.iv_attention_touxiang = (CircleImageView) convertView.findViewById(R.id.iv_attention_touxiang);
			viewHolder.tv_qianming = (TextView) convertView.findViewById(R.id.tv_qianming);
			viewHolder.tv_attention_zuozhe = (TextView) convertView.findViewById(R.id.tv_attention_zuozhe);
			viewHolder.red_icon = (RelativeLayout) convertView.findViewById(R.id.red_icon);
			viewHolder.message_count = (TextView) convertView.findViewById(R.id.message_count);
			viewHolder.identity = (TextView) convertView.findViewById(R.id.identity);
			viewHolder.hobby = (TextView) convertView.findViewById(R.id.hobby);
			viewHolder.line = (View) convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);

		}
		//个性签名
		if (huaCeData.get(position).getSignature() != null && !huaCeData.get(position).getSignature().equals("") && !huaCeData.get(position).getSignature().equals("null")){
			// Reached only for a non-null signature that is neither empty nor the literal text
			// "null". All three of those cases fall through to the placeholder line.
			viewHolder.tv_qianming.setText(huaCeData.get(position).getSignature());
		} else {
			viewHolder.tv_qianming.setText("这家伙很懒，什么也没有留下！");
		}

		//昵称
		viewHolder.tv_attention_zuozhe.setText(huaCeData.get(position).getNickName());
		// A zero count hides the badge and any other count shows it. The badge is set back to
		// VISIBLE here because a recycled row may have had it hidden.
		if(huaCeData.get(position).getDcount() != 0){
			viewHolder.red_icon.setVisibility(View.VISIBLE);
			//消息数量，超过99显示".."
			if (huaCeData.get(position).getDcount() > 99){
				// Counts above 99 don't fit the badge, so 100 or 250 show "..", while 99 shows
				// "99".
				viewHolder.message_count.setText("..");
			} else {
				viewHolder.message_count.setText(String.valueOf(huaCeData.get(position).getDcount()));
			}
		}else{
			viewHolder.red_icon.setVisibility(View.GONE);
		}
		// Only the first identity is shown. The cast requires the list elements to be CharSequence
		// values such as String; any other type throws ClassCastException.
		if(huaCeData.get(position).getIdentity() != null && huaCeData.get(position).getIdentity().size() >0){
			viewHolder.identity.setVisibility(View.VISIBLE);
			viewHolder.identity.setText((CharSequence) huaCeData.get(position).getIdentity().get(0));
		}else{
			// Without an identity the divider is hidden too, though the hobby check below may show
			// it again.
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.identity.setVisibility(View.GONE);
		}
		if(huaCeData.get(position).getHobbies() != null && huaCeData.get(position).getHobbies().size() >0){
			// With hobbies present, the divider state is decided here, after the identity check,
			// and it depends only on whether the identity list is null.
			if(huaCeData.get(position).getIdentity() != null){
				viewHolder.line.setVisibility(View.VISIBLE);
			}else{
				viewHolder.line.setVisibility(View.GONE);
			}
			viewHolder.hobby.setVisibility(View.VISIBLE);
			viewHolder.hobby.setText((CharSequence) huaCeData.get(position).getHobbies().get(0));
		}else{
			// Without hobbies the divider is hidden whatever the identity holds.
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.hobby.setVisibility(View.GONE);
		}
		// This local takes precedence over the field of the same name. It caches in memory and on
		// disk, decodes as RGB_565 and shows the default user icon while loading or on failure.
		DisplayImageOptions displayImageOptions2 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.mipmap.icon_uesr_big)
				.showImageOnFail( R.mipmap.icon_uesr_big)
				.build();

		ImageLoader.getInstance().displayImage(huaCeData.get(position).getPortrait(), viewHolder.iv_attention_touxiang, displayImageOptions2);

		return convertView;
	}

	/**
	 * Caches the child views of one row, filled once when the row is inflated.
	 */
	public static class ViewHolder {
		private CircleImageView iv_attention_touxiang;// 头像
		private TextView tv_dongtai;// 动态,状态
		private TextView tv_attention_zuozhe;// 作者,呢称
		private TextView tv_qianming;//个性签名
		private RelativeLayout red_icon;//消息数布局
		private TextView message_count;//消息数量
		private TextView identity;//身份
		private TextView hobby;//兴趣爱好
		private View line;//中间线条
	}

}
