/*
 * Searches either people or works by a typed keyword and keeps a locally stored list of past
 * search terms. initViews wires the views. Each search trigger (the cancel text, the keyboard
 * action, the two radio buttons and a history row) checks the text, hides the clear-history
 * controls, shows the shared loading dialog through initProgressDialog, and then calls findPerson
 * or findDraw; all but the history row save the term first. Those methods post to the server with
 * OkHttpUtils, parse the JSON with Gson and attach a new adapter to listview_search, whose click
 * handler opens a profile or an album depending on which adapter is attached. History is one
 * comma-joined string under the key history in the search_history preferences: save writes it,
 * initHistory reads it and cleanHistory wipes it.
 */
package com.evterel.fragment.attention.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.google.gson.Gson;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.attention.adapter.AttentionSearchDrawAdapter;
import com.evterel.fragment.attention.adapter.AttentionSearchPersonAdapter;
import com.evterel.fragment.attention.adapter.MyArrayAdapter;
import com.evterel.fragment.attention.base.AttentionBaseActivity;
import com.evterel.fragment.attention.bean.AttentionSearchDrawBean;
import com.evterel.fragment.attention.bean.AttentionSearchPersonBean;
import com.evterel.fragment.me.myalbums.activity.ShowPagerPicturesActivity;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class AttentionSearchActivity extends AttentionBaseActivity {

	private static final String TAG = "AttentionSearchActivity";
	private ImageView iv_back;
	private TextView tv_cancel;
	private AutoCompleteTextView auto_search;
	private ListView listview_search;
	private Dialog loadbar;
	/**
	 * Sent as the page parameter of both searches; 1 asks for the first page.
	 */
	private int currentPage = 1;
	private AttentionSearchPersonBean searchBean;
	/**
	 * Rows of the last people search, replaced on each successful response; the result click
	 * handler indexes it by row position, so it must be the list the attached adapter shows.
	 */
	private ArrayList<AttentionSearchPersonBean.Data.Users> listTrends = new ArrayList<AttentionSearchPersonBean.Data.Users>();
	private RadioButton find, draw;

	/**
	 * adapter and drawAdapter are compared by identity in the result click handler to tell which
	 * kind of search filled the list.
	 */
	private AttentionSearchPersonAdapter adapter;
	private ImageView iv_del, iv_search;
	private String iUserId;
	private TextView tv_null;
	private ListView listview_history_search;
	private AttentionSearchDrawBean searchDrawBean;
	/**
	 * Rows of the last works search; indexed by row position in the same way as listTrends.
	 */
	private ArrayList<AttentionSearchDrawBean.Data> listDraw = new ArrayList<AttentionSearchDrawBean.Data>();
	private AttentionSearchDrawAdapter drawAdapter;
	private int drawId;
	/**
	 * Read from the launching Intent on every findDraw call and sent as searchArea.
	 */
	private String isAll;
	private TextView tv_clear_history;
	private MyArrayAdapter arrayAdapter;
	private View view_clear_history;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_search);

		// 返回
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Emptiness is judged on the trimmed text, so a term made only of spaces is
				// rejected, while save stores the untrimmed text.
				if (auto_search.getText().toString().trim().equals("")) {
					Toast.makeText(AttentionSearchActivity.this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();

				} else {
					// The checked radio button picks which search runs; if neither is checked,
					// nothing is sent.
					if (find.isChecked()) { // 搜索人物
						if (auto_search.getText().length() > 0) {
							save();
						}
						tv_clear_history.setVisibility(View.GONE);
						view_clear_history.setVisibility(View.GONE);
						initProgressDialog();
						findPerson();

					} else if (draw.isChecked()) { // 搜索画画
						if (auto_search.getText().length() > 0) {
							save();
						}
						tv_clear_history.setVisibility(View.GONE);
						view_clear_history.setVisibility(View.GONE);
						initProgressDialog();
						findDraw();
					}
				}
			}
		});
		auto_search = (AutoCompleteTextView) findViewById(R.id.auto_search);
		listview_search = (ListView) findViewById(R.id.listview_search);
		listview_history_search = (ListView) findViewById(R.id.listview_history_search);
		tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
		view_clear_history = findViewById(R.id.view_clear_history);
		tv_clear_history.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				cleanHistory();//清除搜索框历史记录
			}
		});
		// Runs before find, draw and tv_null are assigned further down; it reads find and draw
		// only inside its row click handler, and it looks up tv_null itself.
		initHistory();
		auto_search.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					return true;
				}
				return false;
			}
		});
		auto_search.requestFocus();
		// 清空搜索框
		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				auto_search.setText("");
				v.setVisibility(View.GONE);
				listview_search.setVisibility(View.GONE);
				initHistory();
			}
		});
		auto_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the box holds text.
				if (s.length() == 0) {
					iv_del.setVisibility(View.GONE);
				} else {
					iv_del.setVisibility(View.VISIBLE);
				}
			}
		});

		// A hardware Enter key reports IME_NULL, so both it and the soft search key start a
		// search; returning true consumes the action.
		auto_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					if (auto_search.getText().toString().trim().equals("")) {
						Toast.makeText(AttentionSearchActivity.this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();

					} else {
						if (find.isChecked()) { // 搜索人物
							if (auto_search.getText().length() > 0) {
								save();
							}
							tv_clear_history.setVisibility(View.GONE);
							view_clear_history.setVisibility(View.GONE);
							initProgressDialog();
							findPerson();

						} else if (draw.isChecked()) { // 搜索画画
							if (auto_search.getText().length() > 0) {
								save();
							}
							tv_clear_history.setVisibility(View.GONE);
							view_clear_history.setVisibility(View.GONE);
							initProgressDialog();
							findDraw();
						}
					}
					return true;
				}
				return false;
			}
		});
		// find and draw are read by listeners registered above; those run only after initViews
		// returns, by which time both are assigned.
		find = (RadioButton) findViewById(R.id.rb_one);
		find.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (auto_search.getText().toString().trim().equals("")) {
					Toast.makeText(AttentionSearchActivity.this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();
				} else {
					if (auto_search.getText().length() > 0) {
						save();
					}
					tv_clear_history.setVisibility(View.GONE);
					view_clear_history.setVisibility(View.GONE);
					initProgressDialog();
					findPerson();
				}
			}
		});
		draw = (RadioButton) findViewById(R.id.rb_two);
		draw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (auto_search.getText().toString().trim().equals("")) {
					Toast.makeText(AttentionSearchActivity.this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();
				} else {
					if (auto_search.getText().length() > 0) {
						save();
					}
					tv_clear_history.setVisibility(View.GONE);
					view_clear_history.setVisibility(View.GONE);
					initProgressDialog();
					findDraw();
				}
			}
		});
		iv_search = (ImageView) findViewById(R.id.iv_search);
		// The adapter currently shown decides which list the clicked position refers to: listTrends
		// for people, listDraw for works.
		listview_search.setOnItemClickListener(new OnItemClickListener() {

			// For people, userId goes to PersonActivity under the id extra; for works, the int
			// albumId is sent as a string under albumId.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 搜索人物
				if (parent.getAdapter() == adapter) {
					iUserId = listTrends.get(position).userId;
					Intent intent = new Intent();
					intent.putExtra("id", iUserId);
					intent.setClass(AttentionSearchActivity.this, PersonActivity.class);
					startActivity(intent);
				} else if (parent.getAdapter() == drawAdapter) {
					// 搜索作品
					drawId = listDraw.get(position).albumId;
					Intent intent = new Intent(AttentionSearchActivity.this, ShowPagerPicturesActivity.class);
					intent.putExtra("albumId", String.valueOf(drawId));
					startActivity(intent);
				}
			}
		});
		// initHistory does its own lookup of this view because it runs earlier in initViews.
		tv_null = (TextView) findViewById(R.id.tv_null);
	}

	/**
	 * 没数据返回时候的历史记录
	 */
	public void initHistory() {
		// 没数据返回的提示
		tv_null = (TextView) findViewById(R.id.tv_null);

		// The history list is made visible on every call, because cleanHistory and the clear icon
		// may have hidden it.
		listview_history_search.setVisibility(View.VISIBLE);
		SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);

		// split drops trailing empty strings, so a stored value of "cat,dog," gives two entries,
		// while an empty store gives one entry that is the empty string.
		final String[] history_arr = sp.getString("history", "").split(",");
		// 适配器
		arrayAdapter = new MyArrayAdapter(history_arr, this);
		// 设置最多显示多少条历史数据
		if (history_arr.length > 50) {
			// Only the first 50 entries are shown, and because save appends, these are the 50
			// earliest terms. Keeping a prefix keeps each row position equal to its index in
			// history_arr, which the row click handler relies on.
			String[] newArrays = new String[50];
			System.arraycopy(history_arr, 0, newArrays, 0, 50);
			// 适配器
			arrayAdapter = new MyArrayAdapter(newArrays, this);
		}

		// The adapter is removed first and attached again only when some entry is non-empty, so an
		// empty store shows no rows.
		listview_history_search.setAdapter(null);
		// Each pass overwrites the clear-history visibility, so the final state follows the last
		// entry; tv_null is hidden as soon as any non-empty entry is seen.
		for (int i = 0; i < history_arr.length; i++) {
			// 设置适配器
			if (!(history_arr[i].equals(""))) {
				listview_history_search.setAdapter(arrayAdapter);
			}
			// 当有历史记录的时候才出现清除历史数据按钮
			if (history_arr.length > 0 && (!(history_arr[i].equals("")))) {
				tv_clear_history.setVisibility(View.VISIBLE);
				view_clear_history.setVisibility(View.VISIBLE);
				// 有历史记录的话不出现没数据的提示
				tv_null.setVisibility(View.GONE);
			} else {
				tv_clear_history.setVisibility(View.GONE);
				view_clear_history.setVisibility(View.GONE);
			}
		}

		listview_history_search.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// history_arr is the full array captured when the list was built, so a term saved
				// later shows only after initHistory runs again. A history click searches without
				// saving, since the term is already stored.
				auto_search.setText(history_arr[position]);
				// 隐藏清除历史数据的按钮
				tv_clear_history.setVisibility(View.GONE);
				view_clear_history.setVisibility(View.GONE);
				// 搜索人物
				if (find.isChecked()) {
					initProgressDialog();
					findPerson();

					// 搜索作品
				} else if (draw.isChecked()) {
					initProgressDialog();
					findDraw();
				}

			}
		});

	}

	/**
	 * 保存搜索框信息
	 */
	public void save() {
		//获取搜索框里面的内容
		String text = auto_search.getText().toString();
		//sp是储存了历史记录的内容
		SharedPreferences mysp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
		// The stored form puts a comma after every term, e.g. "cat,dog,"; a term that itself
		// contains a comma reads back as two entries.
		String old_text = mysp.getString("history", "");
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(text + ",");

		// 判断是否存在
		// 不存在则加入
		// 存在则不加入
		//如果历史记录中不包含搜索框中的记录
		if (!old_text.contains(text + ",")) {
			// This is reached only when text plus a comma is absent. The check is a substring
			// match on the raw string, so "cat" counts as present when "bigcat," is stored. commit
			// writes synchronously.
			SharedPreferences.Editor myeditor = mysp.edit();
			myeditor.putString("history", builder.toString());
			myeditor.commit();
		}

	}

	/**
	 * 清空历史记录的方法
	 */
	public void cleanHistory() {
		SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear() removes every key in the search_history preferences, not only history.
		editor.clear();
		editor.commit();
		tv_clear_history.setVisibility(View.GONE);
		view_clear_history.setVisibility(View.GONE);
		// The list stays hidden until initHistory makes it visible again, for example after the
		// clear icon is tapped.
		listview_history_search.setVisibility(View.GONE);
		Toast.makeText(this, "清除搜索历史成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initSetting() {

	}

	/**
	 * Posts the trimmed text as key, with page set to currentPage and pageLength set to 10. Both
	 * callbacks dismiss loadbar, so the dialog must already exist; each caller here calls
	 * initProgressDialog first.
	 */
	public void findPerson() {
		String str = auto_search.getText().toString().trim();
		if (str == null) {
			Toast.makeText(this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();
		}
		OkHttpUtils.post().url(URLTOServer.findPerson).addParams("key", str).addParams("page", String.valueOf(currentPage))
				.addParams("pageLength", "10").build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Log.d(TAG, "onError: " + e.getMessage());
						Toast.makeText(AttentionSearchActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
						loadbar.dismiss();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response: " + response);
						if (response == null) {
							Toast.makeText(AttentionSearchActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
						} else {
							Log.d(TAG, "processData: " + response);
							Gson gson = new Gson();
							try {
								// Malformed JSON makes fromJson throw into the outer catch, and
								// loadbar is still dismissed after it. If data is null, nothing on
								// screen changes except the dialog closing.
								searchBean = gson.fromJson(response, AttentionSearchPersonBean.class);
								if (searchBean.data != null) {

									// The server's count, not the list size, decides the empty
									// case; the message then replaces both the history and the
									// result lists.
									if (searchBean.data.count == 0) {
										tv_null.setText("抱歉，没有找到符合条件的人物！");
										tv_null.setVisibility(View.VISIBLE);
										listview_history_search.setVisibility(View.GONE);
										listview_search.setVisibility(View.GONE);
									} else {
										tv_null.setVisibility(View.GONE);
										listview_search.setVisibility(View.VISIBLE);
										try {
											String state = searchBean.state;
											// state is read only when count is non-zero; a missing
											// state throws on equals and is caught by the inner
											// catch, which shows the unavailable toast.
											if (state.equals("success")) {
												// A success discards the previous rows and attaches
												// a fresh adapter, which the result click handler
												// later recognises by identity.
												listTrends = (ArrayList<AttentionSearchPersonBean.Data.Users>) searchBean.data.users;
												if (listTrends != null) {
													adapter = new AttentionSearchPersonAdapter(listTrends,
															AttentionSearchActivity.this);
													if (adapter != null) {
														listview_history_search.setVisibility(View.GONE);
														listview_search.setAdapter(adapter);
													}
												} else {
													ArrayList<AttentionSearchPersonBean.Data.Users> morelist;
													morelist = (ArrayList<AttentionSearchPersonBean.Data.Users>) searchBean.data.users;
													if (listTrends != null && morelist != null) {
														if (morelist.size() == 0) {
															Toast.makeText(AttentionSearchActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
														} else {
															listTrends.addAll(morelist);
															adapter.notifyDataSetChanged();
														}
													}

												}
											} else if (state.equals("error")) {
												// On an error state, the server's own message is
												// shown, and the lists stay as they were apart from
												// the visibility set above.
												String message = searchBean.message;
												Toast.makeText(AttentionSearchActivity.this, message, Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(AttentionSearchActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AttentionSearchActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
							}
							loadbar.dismiss();
						}
					}

				});

	}

	/**
	 * 搜索关键字
	 */
	public void findDraw() {
		// isAll is read again on each call from the Intent that started this screen.
		isAll = getIntent().getStringExtra("isAll");
		String str = auto_search.getText().toString().trim();
		if (str == null) {
			Toast.makeText(this, "请输入要查询的文字！", Toast.LENGTH_SHORT).show();
		}
		// Without isAll, no request is made: the unavailable toast shows and the dialog that the
		// caller opened is closed here.
		if (isAll != null) {

			// The parameter names differ from findPerson: search and pageSize, plus searchArea
			// taken from isAll.
			OkHttpUtils.post().url(URLTOServer.findDraw).addParams("search", str).addParams("page", String.valueOf(currentPage))
					.addParams("pageSize", "10").addParams("searchArea", isAll).build().execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e) {
							Log.d(TAG, "onError: " + e.getMessage());
							Toast.makeText(AttentionSearchActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
							loadbar.dismiss();
						}

						@Override
						public void onResponse(String response) {
							Log.d(TAG, "response: " + response);
							if (response == null) {
								Toast.makeText(AttentionSearchActivity.this, "服务器返回为空！", Toast.LENGTH_SHORT).show();
							} else {
								Log.d(TAG, "processData: " + response);
								Gson gson = new Gson();
								try {
									searchDrawBean = gson.fromJson(response, AttentionSearchDrawBean.class);
									if (searchDrawBean.data != null) {

										// Here the size of the data list, rather than a count
										// field, decides the empty case.
										if (searchDrawBean.data.size() == 0) {
											tv_null.setText("抱歉，没有找到符合条件的作品！");
											tv_null.setVisibility(View.VISIBLE);
											listview_history_search.setVisibility(View.GONE);
											listview_search.setVisibility(View.GONE);
										} else {
											tv_null.setVisibility(View.GONE);
											listview_search.setVisibility(View.VISIBLE);
											try {
												String state = searchDrawBean.state;
												if (state.equals("success")) {
													// Each success replaces listDraw and attaches a new
													// drawAdapter, so the result click handler routes
													// clicks to the works branch.
													listDraw = (ArrayList<AttentionSearchDrawBean.Data>) searchDrawBean.data;
													if (listDraw != null) {
														drawAdapter = new AttentionSearchDrawAdapter(listDraw,
																AttentionSearchActivity.this);
														if (drawAdapter != null) {
															listview_history_search.setVisibility(View.GONE);
															listview_search.setAdapter(drawAdapter);
														}
													} else {
														ArrayList<AttentionSearchDrawBean.Data> morelist;
														morelist = (ArrayList<AttentionSearchDrawBean.Data>) searchDrawBean.data;
														if (listDraw != null && morelist != null) {
															if (morelist.size() == 0) {
																Toast.makeText(AttentionSearchActivity.this, "数据已全部加载", Toast.LENGTH_SHORT).show();
															} else {
																listDraw.addAll(morelist);
																drawAdapter.notifyDataSetChanged();
															}
														}

													}
												} else if (state.equals("error")) {
													String message = searchDrawBean.message;
													Toast.makeText(AttentionSearchActivity.this, message, Toast.LENGTH_SHORT).show();
												}
											} catch (Exception e) {
												e.printStackTrace();
												Toast.makeText(AttentionSearchActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(AttentionSearchActivity.this, "服务不可用！", Toast.LENGTH_SHORT).show();
								}
								loadbar.dismiss();
							}
						}

					});
		} else {
			Toast.makeText(this, "服务不可用！", Toast.LENGTH_SHORT).show();
			loadbar.dismiss();
		}

	}

	/**
	 * Creates the dialog once and reuses it, so later calls only show it again. Touches outside it
	 * don't close it; it stays open until a search callback, or findDraw's missing-isAll branch,
	 * dismisses it.
	 */
	public void initProgressDialog() {

		if (loadbar == null) {
			loadbar = new Dialog(this, R.style.load_dialog);
			loadbar.setCanceledOnTouchOutside(false);
			View v = getLayoutInflater().inflate(R.layout.anim_load, null);
			loadbar.setContentView(v);
			loadbar.show();
		} else {
			loadbar.show();
		}

	}
}
