/*
 * A ListView adapter for system messages that shows each MessageBean's content and time and lets a
 * long press delete one on the server. The delete request sends the id as a JSON array string in
 * "informIds"; on "success" the bean is removed from the shared list and the list redrawn. On
 * "noLogin" the adapter logs in again with the phone and password from the "data" preferences, and
 * after a successful login it retries the delete. The array field carries the id from the
 * long-press handler to deleteMessage, so it must be filled before that call.
 */
package com.evterel.fragment.me.message.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.me.message.bean.MessageBean;
import com.evterel.utils.SwipeItemView;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageAdapter extends BaseAdapter {
	private static final String TAG = "UserMessageAdapter";
	private Context context;
	private List<MessageBean> allStr;
	ArrayList<String> allString;
	private LayoutInflater mInflater;
	private SwipeItemView mLastSlideViewWithStatusOn;
	/**
	 * Holds the ids for the next delete request; it is rebuilt on each long press and read again
	 * if the delete is retried after a re-login.
	 */
	private JSONArray array = new JSONArray();

	private String password;
	private String userPhone;

	private SharedPreferences sharedata;
	public UserMessageAdapter(Context context, List<MessageBean> allStr) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.allStr = allStr;
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}

	@Override
	public int getCount() {
		return allStr.size();
	}

	@Override
	public Object getItem(int position) {
		return allStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_user_message, null);
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();

		final MessageBean item = allStr.get(position);
		item.getMessageContent();

		holder.content.setText(item.getMessageContent());
		holder.time.setText(item.getMessageTime());
		// 长按删除这一条
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A new array each time means only this one id is sent; an id "7" is serialized as
				// ["7"].
				array = new JSONArray();
				array.put(item.getMessageId());
				deleteMessage(position);
				return true;
			}
		});
		return convertView;
	}


	public static class ViewHolder {

		private TextView content;
		private TextView time;

		ViewHolder(View view) {

			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
			view.setTag(this);
		}
	}

	private void deleteMessage(final int position) {
		// The bean is taken before the request because the list may change while it is pending;
		// the callbacks look it up again instead of trusting the position.
		final MessageBean target = allStr.get(position);

		OkHttpUtils.post()
				.url(URLTOServer.delInfmSystem)
				.addParams("informIds",array.toString())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(context,R.string.net_error,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: "+response);
				if (response!=null){
					try {
						String state = new JSONObject(response).getString("state");
						if (state.equals("noLogin")){
							// indexOf gives -1 if the bean was already removed, in which case
							// nothing is retried.
							int index = allStr.indexOf(target);
							if (index >= 0) {
								reLogin(index);
							}
						}else if (state.equals("success")){
							// Removing by object rather than by position keeps this correct if
							// earlier rows were deleted in the meantime.
							allStr.remove(target);
							notifyDataSetChanged();
						}else if (state.equals("error")){
							Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * A failed login request is ignored, so the delete is simply dropped; only a "success" state
	 * leads to the retry.
	 */
	protected void reLogin(final int position) {
		final MessageBean target = allStr.get(position);
		OkHttpUtils.post()
				.url(URLTOServer.reLoginUrl)
				.addParams("phone",userPhone)
				.addParams("password",password)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}
			@Override
			public void onResponse(String response) {
				try {
					String state = new JSONObject(response).getString("state");
					if (state.equals("success")){
						// The position passed in may be stale by the time the login answers, so
						// the bean's current index is used for the retry.
						int index = allStr.indexOf(target);
						if (index >= 0) {
							deleteMessage(index);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
