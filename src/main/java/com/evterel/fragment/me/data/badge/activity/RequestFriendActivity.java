/*
 * Reads all phone contacts, posts them to the request-friend endpoint, and shows the returned
 * people in two lists: entries with a userId on top, the rest below, each sorted by
 * SortRequestFriend. The selection lives in the static ChooseRequestNumber.chooseMap, which this
 * screen clears on start and after a successful send; the send button posts its keys together with
 * the badge id. On success any open ArtIdentitySelectActivity is closed and a fresh one opened for
 * the current user. 'noLogin' on either request triggers re-login and then repeats that request.
 */
package com.evterel.fragment.me.data.badge.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.data.badge.adapter.RequestFriendFootAdapter;
import com.evterel.fragment.me.data.badge.adapter.RequestFriendTopAdapter;
import com.evterel.fragment.me.data.badge.bean.RequestFriendEntity;
import com.evterel.fragment.me.myalbums.utils.TyjActivityManager;
import com.evterel.fragment.me.util.SortRequestFriend;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 邀请推荐徽章(0109)：从通讯录里选最多5位好友邀请推荐。
 * 已注册的好友在上面的列表，未注册的在下面。
 */
public class RequestFriendActivity extends BaseActivity {
	/**
	 * badgeId comes from the 'Id' intent extra and is sent under the parameter name badeId.
	 */
	private String badgeId, userPhone, password, userId;
	private String phoneList;
	private ListView lv_top, lv_foot;
	private TextView tv_send;
	/**
	 * Replaced with new lists, not cleared, on each showFriends call, so adapters from an earlier
	 * response keep their old lists.
	 */
	private ArrayList<RequestFriendEntity.Data> toplist = new ArrayList<RequestFriendEntity.Data>();
	private ArrayList<RequestFriendEntity.Data> footlist = new ArrayList<RequestFriendEntity.Data>();

	@Override
	protected void initVariables() {
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		userId = sharedata.getString("userId", null);
		badgeId = getIntent().getStringExtra("Id");
		// The map is static and outlives earlier visits; clearing it here keeps an old selection
		// from being sent.
		ChooseRequestNumber.chooseMap.clear();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_request_friend);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_top = (ListView) findViewById(R.id.lv_top);
		lv_foot = (ListView) findViewById(R.id.lv_foot);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending is refused with a toast while nothing is picked; this handler does not
				// check the five-friend limit.
				if (ChooseRequestNumber.chooseMap.size() == 0) {
					Toast.makeText(RequestFriendActivity.this, "请选择要邀请的好友", Toast.LENGTH_SHORT).show();
				} else {
					sendRequest();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
			// Unlike PhoneFriendActivity the number key is phoneNum, and an empty result is still
			// sent as '[]'.
			while (cursor != null && cursor.moveToNext()) {
				String num = cursor.getString(1);
				if (num == null) {
					continue;
				}
				JSONObject one = new JSONObject();
				// A missing display name falls back to the number.
				one.put("phoneName", cursor.getString(0) == null ? num : cursor.getString(0));
				// Strips spaces, dashes and every '+86': '+86 131-2345-6789' becomes
				// '13123456789'.
				one.put("phoneNum", num.replace(" ", "").replace("-", "").replace("+86", ""));
				array.put(one);
			}
		} catch (Exception e) {
			// On failure, such as a missing contacts permission, rows read so far are kept and the
			// request is still sent.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		phoneList = array.toString();
		getFriends();
	}

	private void getFriends() {
		OkHttpUtils.post().url(URLTOServer.RequestFriend)
				.addParams("phoneList", phoneList)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(RequestFriendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					String state = new JSONObject(response).getString("state");
					if ("success".equals(state)) {
						// state was read from the same text first, so Gson runs only on a success
						// answer.
						RequestFriendEntity entity = new Gson().fromJson(response, RequestFriendEntity.class);
						showFriends(entity.data);
					} else if ("noLogin".equals(state)) {
						reLogin(false);
					} else {
						Toast.makeText(RequestFriendActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showFriends(ArrayList<RequestFriendEntity.Data> data) {
		ArrayList<RequestFriendEntity.Data> top = new ArrayList<RequestFriendEntity.Data>();
		ArrayList<RequestFriendEntity.Data> foot = new ArrayList<RequestFriendEntity.Data>();
		if (data != null) {
			for (RequestFriendEntity.Data d : data) {
				// Every item gets its index letter before the lists are sorted.
				d.sortLetters = sortLetter(d.phoneName);
				// A userId of the text 'null' counts as unregistered, the same as a real null.
				if (d.userId != null && !"null".equals(d.userId)) {
					top.add(d);
				} else {
					foot.add(d);
				}
			}
		}
		// SortRequestFriend返回同一个静态列表，每次排序后先复制出来
		toplist = new ArrayList<RequestFriendEntity.Data>(SortRequestFriend.Sort(top));
		// toplist has already been copied, because this call refills the same static list that the
		// first Sort returned.
		footlist = new ArrayList<RequestFriendEntity.Data>(SortRequestFriend.Sort(foot));
		lv_top.setAdapter(new RequestFriendTopAdapter(this, toplist));
		lv_foot.setAdapter(new RequestFriendFootAdapter(this, footlist));
	}

	/**
	 * 'zhang' gives 'Z' and 'Anna' gives 'A'; a null or empty name, or one starting with a digit,
	 * a Chinese character or a symbol, gives '#'.
	 */
	private static String sortLetter(String name) {
		if (name != null && name.length() > 0) {
			String first = name.substring(0, 1).toUpperCase();
			if (first.matches("[A-Z]")) {
				return first;
			}
		}
		return "#";
	}

	private void sendRequest() {
		JSONArray nums = new JSONArray();
		// Only the keys are sent and the values are ignored; HashMap order means the array need
		// not follow the order of picking.
		for (String num : ChooseRequestNumber.chooseMap.keySet()) {
			nums.put(num);
		}
		// Disabled while the request runs, so a second tap cannot send twice; both callbacks
		// enable it again.
		tv_send.setEnabled(false);
		OkHttpUtils.post().url(URLTOServer.sendRequestFriend)
				.addParams("badeId", badgeId)
				.addParams("phoneNums", nums.toString())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				tv_send.setEnabled(true);
				Toast.makeText(RequestFriendActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				tv_send.setEnabled(true);
				try {
					String state = new JSONObject(response).getString("state");
					if ("success".equals(state)) {
						Toast.makeText(RequestFriendActivity.this, "邀请已发送！", Toast.LENGTH_SHORT).show();
						// Cleared so a later visit does not start with these numbers.
						ChooseRequestNumber.chooseMap.clear();
						// Any selection screen still registered under this name in
						// TyjActivityManager is finished, so only the new one stays open.
						if (TyjActivityManager.activitys.containsKey("ArtIdentitySelectActivity")) {
							TyjActivityManager.getActivity("ArtIdentitySelectActivity").finish();
						}
						android.content.Intent intent = new android.content.Intent(RequestFriendActivity.this, ArtIdentitySelectActivity.class);
						intent.putExtra("intentUserId", userId);
						startActivity(intent);
						finish();
					} else if ("noLogin".equals(state)) {
						// Re-login with send=true, so the same selection is sent again once the
						// login succeeds.
						reLogin(true);
					} else if ("illegal".equals(state)) {
						Toast.makeText(RequestFriendActivity.this, "参数非法！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RequestFriendActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * send picks the request to repeat after a successful login: true resends the selection, false
	 * reloads the friend lists.
	 */
	private void reLogin(final boolean send) {
		OkHttpUtils.post().url(URLTOServer.reLoginUrl)
				.addParams("phone", userPhone)
				.addParams("password", password)
				.build().execute(new StringCallback() {
			// Network errors and refused logins are silent; the send button is already enabled
			// again, so the user can retry.
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					if ("success".equals(new JSONObject(response).getString("state"))) {
						if (send) {
							sendRequest();
						} else {
							getFriends();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
