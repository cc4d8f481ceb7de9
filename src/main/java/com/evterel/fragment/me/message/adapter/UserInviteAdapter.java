/*
 * A ListView adapter that shows each InviteBean's real name and creation time in an
 * item_user_invite row. Rows are recycled through a ViewHolder that stores itself as the row's
 * tag, so finding the two TextViews happens only once per inflated row. The constructor also reads
 * the stored phone and password from the "data" preferences.
 */
package com.evterel.fragment.me.message.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.evterel.fragment.me.message.bean.InviteBean;
import com.evterel.utils.SwipeItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserInviteAdapter extends BaseAdapter {
	private static final String TAG = "UserMessageAdapter";
	private Context context;
	private List<InviteBean> allStr;
	ArrayList<String> allString;
	private LayoutInflater mInflater;
	private SwipeItemView mLastSlideViewWithStatusOn;
	private JSONArray array = new JSONArray();

	private String password;
	private String userPhone;

	private SharedPreferences sharedata;
	/**
	 * Keeps the caller's list itself, so edits made to it appear after notifyDataSetChanged.
	 */
	public UserInviteAdapter(Context context, List<InviteBean> allStr) {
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
		// The id is just the position, so ids shift whenever items before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_user_invite, null);
			holder = new ViewHolder(convertView);
		}
		// Works for both branches because the ViewHolder constructor calls setTag on the view it
		// was given; a recycled row returns the holder it got when it was inflated.
		holder = (ViewHolder) convertView.getTag();

		final InviteBean item = allStr.get(position);

		holder.content.setText(item.getRealName());
		holder.time.setText(item.getCreatTime());
		return convertView;
	}

	public static class ViewHolder {

		private TextView content;
		private TextView time;

		ViewHolder(View view) {

			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
			// Linking holder and view here is what lets getView skip findViewById for recycled
			// rows.
			view.setTag(this);
		}
	}
}
