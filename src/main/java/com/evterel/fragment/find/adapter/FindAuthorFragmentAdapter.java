/*
 * Lists authors, each with an avatar, nickname, signature, follow button and a nested grid of work
 * thumbnails. The constructor derives each author's isSelected flag from frindShip, and getView
 * hides the follow button for selected authors and for the logged-in user's own row. Tapping
 * follow posts to AttentionAuthor; "sucFoc" sets the flag and hides the button. "noLogin" triggers
 * reLogin, which posts the saved phone and password and, on success, repeats the follow using the
 * target stored in thetextview, theuserid and theposition. Thumbnail taps open
 * PersonPagerPicturesActivity with the author and picture indexes.
 */
package com.evterel.fragment.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.find.Entity.FindAuthorEntity;
import com.evterel.fragment.find.activity.PersonPagerPicturesActivity;
import com.evterel.fragment.find.utils.CircleImageView;
import com.evterel.fragment.find.utils.MyGridView;
import com.evterel.utils.GetLoginStateUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindAuthorFragmentAdapter extends BaseAdapter {
	private Context context;
	public static Map<String, Boolean> chosemap = new HashMap<>();
	/**
	 * Because this field is static, each new adapter's constructor replaces the list that every
	 * instance and outside reader sees.
	 */
	public static ArrayList<FindAuthorEntity.Data> listAll;
	public static ArrayList<FindAuthorEntity.Data.WrtWorksCore> pagerlistpic = new ArrayList<FindAuthorEntity.Data.WrtWorksCore>();
	private String serverError = "服务器异常";
	private String serverOver = "网络异常";
	/**
	 * These three fields record the most recent follow target, so reLogin can retry it after
	 * logging in again.
	 */
	public ImageView thetextview;
	public String theuserid;
	public int theposition;
	private String userId;
	public ArrayList<FindAuthorEntity.Data.WrtWorksCore> workpics = new ArrayList<>();
	private String userPhone;
	private String password;

	public FindAuthorFragmentAdapter(Context context,
			ArrayList<FindAuthorEntity.Data> listAll) {
		this.context = context;
		this.listAll = listAll;
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		userId = sharedata.getString("userId", null);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		// Each flag is reset first, so a missing or unrecognised frindShip ends up false; "friend"
		// or "focus" gives true, meaning already followed.
		for (int i = 0; i < listAll.size(); i++) {
			listAll.get(i).isSelected = false;
			if ("friend".equals(listAll.get(i).frindShip)
					|| "focus".equals(listAll.get(i).frindShip)) {
				listAll.get(i).isSelected = true;
			} else if ("fans".equals(listAll.get(i).frindShip)
					|| "noRelation".equals(listAll.get(i).frindShip)) {
				listAll.get(i).isSelected = false;
			}
		}
	}

	@Override
	public int getCount() {
		return listAll.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_find_findauthor,
					null);
			viewHolder = new ViewHolder();
			viewHolder.headPic = (CircleImageView) convertView
					.findViewById(R.id.iv_headpicture);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.signature = (TextView) convertView
					.findViewById(R.id.tv_signature);
			viewHolder.attention = (ImageView) convertView
					.findViewById(R.id.iv_attentions);
			viewHolder.gridView = (MyGridView) convertView
					.findViewById(R.id.gv_pics);
			convertView.setTag(viewHolder);
		}
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.load_new_tyj)
				.showImageOnFail(R.drawable.load_new_tyj).build();
		DisplayImageOptions options11 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.mipmap.icon_uesr_big)
				.showImageOnFail(R.mipmap.icon_uesr_big).build();
		final FindAuthorEntity.Data one = listAll.get(position);
		viewHolder.name.setText(one.userCoreInfo.nickName);
		viewHolder.signature.setText(one.userCoreInfo.signature);
		ImageLoader.getInstance().displayImage(one.userCoreInfo.portrait,
				viewHolder.headPic, options11);
		// The user's own row is marked selected on the entity itself, so the follow button stays
		// hidden even after the row is recycled.
		if (userId != null && userId.equals(one.userCoreInfo.userId)) {
			one.isSelected = true;
			viewHolder.attention.setVisibility(View.GONE);
		}
		// Both branches set visibility because a recycled row may carry the previous author's
		// button state.
		if (one.isSelected) {
			viewHolder.attention.setVisibility(View.GONE);
		} else {
			viewHolder.attention.setVisibility(View.VISIBLE);
		}
		viewHolder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", listAll.get(position).userCoreInfo.userId);
				intent.setClass(context, PersonActivity.class);
				context.startActivity(intent);
			}
		});
		viewHolder.headPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", listAll.get(position).userCoreInfo.userId);
				// Only the avatar tap passes "position"; the name tap sends the id alone.
				intent.putExtra("position", String.valueOf(position));
				intent.setClass(context, PersonActivity.class);
				context.startActivity(intent);
			}
		});

		final ViewHolder holder = viewHolder;
		viewHolder.attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login state comes back as a string, so the check compares against the text
				// "false".
				if (GetLoginStateUtils.getLoginState(context).equals("false"))// 判断是否登录
				{
					Toast.makeText(context, "请您登陆后再进行操作", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A request is sent only for authors not yet followed; this button has no
					// unfollow path.
					if (!listAll.get(position).isSelected) {

						thetextview = holder.attention;
						theuserid = listAll.get(position).userCoreInfo.userId;
						theposition = position;
						getDataFromServer(holder.attention,
								listAll.get(position).userCoreInfo.userId,
								position);
					}
				}
			}
		});
		// The author's index is passed down so thumbnail taps can tell the pager which author's
		// works to show.
		viewHolder.gridView.setAdapter(new GridAdapter(one.wrtWorksCore,
				one.userCoreInfo.userId, position));
		
		return convertView;
	}

	private int state = 0;

	private void getDataFromServer(final ImageView imageView, String id,
			final int position) {
		// Posts the target author's id; the result arrives asynchronously in the callback below.
		OkHttpUtils.post().url(URLTOServer.AttentionAuthor)
				.addParams("userId", id).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(context, serverOver, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response) {

						if (response != null) {
							try {
								JSONObject json = new JSONObject(response);
								String result = json.getString("state");
								// "sucFocCancle" and any unlisted state leave the row unchanged
								// and show nothing.
								if ("sucFoc".equals(result)) {
									listAll.get(position).isSelected = true;
									imageView.setVisibility(View.GONE);
									Toast.makeText(context, "关注成功",
											Toast.LENGTH_SHORT).show();
								} else if ("sucFocCancle".equals(result)) {
								} else if ("error".equals(result)) {
									Toast.makeText(context, serverError,
											Toast.LENGTH_SHORT).show();
								} else if ("noLogin".equals(result)) {
									// Re-login retries using the stored fields rather than this
									// call's arguments, so a follow tapped in between becomes the
									// one retried.
									reLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, serverError,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Network errors are dropped silently; only a "success" state triggers the retry, and any
	 * other state ends here.
	 */
	protected void reLogin() {

		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
			.addParams("phone", userPhone)
			.addParams("password", password)
			.build()
			.execute(new StringCallback(){

				@Override
				public void onError(Call call, Exception e) {					
				}

				@Override
				public void onResponse(String response) {
					if(response != null ){
						try {
							JSONObject json = new JSONObject(response);
							String state = json.getString("state");
							if(state.equals("success")){
								getDataFromServer(thetextview, theuserid, theposition);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			});
		
	}

	/**
	 * Binds one author's work thumbnails, remembering the author's row index for the pager intent.
	 */
	class GridAdapter extends BaseAdapter {
		public ArrayList<FindAuthorEntity.Data.WrtWorksCore> listpics;
		public String id;
		public int topposition;

		public GridAdapter(
				ArrayList<FindAuthorEntity.Data.WrtWorksCore> listpic,
				String theid, int topposition) {
			this.listpics = listpic;
			this.id = theid;
			this.topposition = topposition;
		}

		@Override
		public int getCount() {
			return listpics.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = View.inflate(context,
						R.layout.item_findauthor_pics, null);
				holder = new Holder();
				holder.Pic = (ImageView) convertView.findViewById(R.id.iv_picone);
				convertView.setTag(holder);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.load_new_tyj)
					.showImageOnFail(R.drawable.load_new_tyj).build();
			// Picks viewPicture when it is non-empty, otherwise showPicture, otherwise a null URI.
			// The chosen URL's "orgImg" segment is swapped for "samAbbrImg", so a path containing
			// /orgImg/ loads the /samAbbrImg/ variant.
			if (listpics.get(position).viewPicture != null
					&& !("").equals(listpics.get(position).viewPicture)) {
				ImageLoader.getInstance().displayImage(
						listpics.get(position).viewPicture
								.replace("orgImg", "samAbbrImg"), holder.Pic,
						options);
			} else if (listpics.get(position).showPicture != null) {
				ImageLoader.getInstance().displayImage(
						listpics.get(position).showPicture.replace("orgImg",
								"samAbbrImg"), holder.Pic, options);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.Pic, options);
			}
			holder.Pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Both indexes are sent as strings because PersonPagerPicturesActivity reads
					// them with getStringExtra and Integer.parseInt.
					intent.putExtra("topposition",
							String.valueOf(topposition));
					intent.putExtra("position", String.valueOf(position));
					intent.setClass(context, PersonPagerPicturesActivity.class);
					context.startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches one author row's views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		private CircleImageView headPic;
		private TextView name;
		private TextView signature;
		private ImageView attention;
		private MyGridView gridView;
	}

	/**
	 * Caches one thumbnail's ImageView for reuse.
	 */
	public static class Holder {
		private ImageView Pic;
	}

}
