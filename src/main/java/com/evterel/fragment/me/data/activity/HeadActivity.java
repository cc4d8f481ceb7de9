/*
 * Lets the user view and edit titles: one main title in the rl_add_head row, and any number of
 * other titles in lv_head, which are backed by twolist. loadData fetches the stored rank array.
 * Element 0 goes into tv_head_item and the rest go into twolist. One edit dialog serves three
 * cases, chosen by the flag, item and add fields set just before initHeadPopupWindow is called: it
 * sets the main title, replaces a list entry or appends one. Deletion goes through showDelDialog,
 * where delFlag picks either the main row or a list position. tv_finish rebuilds the rank array in
 * sendHead and returns to PersonDataActivity; a noLogin reply triggers a re-login with the saved
 * phone and password, then repeats the request.
 */
package com.evterel.fragment.me.data.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evterel.activity.BaseActivity;
import com.evterel.utils.ACache;
import com.evterel.utils.ImageLoaderUtils;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头衔页面
 */
public class HeadActivity extends BaseActivity {

	private TextView tv_add_head;
	private RelativeLayout rl_add_head;
	private TextView tv_head_ok;
	private ListView lv_head;
	private TextView tv_head_cancel;
	private TextView title;
	/**
	 * After a successful fetch, holds the raw getUserMess response under that URL as key.
	 */
	private ACache mAcache;
	private EditText et_head_message;
	private PopupWindow headPopwindow;
	private String head;
	private MyAdpter adpter;
	private InputMethodManager imm;
	private ImageView delete_head_sign;
	private DisplayImageOptions displayImageOptions;
	private TextView tv_head_item;
	private String cacheJson;
	private String userPhone;
	private String password;
	private TextView tv_finish;
	/**
	 * True only while the dialog is open for the main title; the OK button reads it to choose the
	 * main-title path, and that path resets it.
	 */
	private boolean flag = false;
	private TextView tv_add_showhead;
	/**
	 * True when a delete targets the main row, false when it targets a list row; the confirm
	 * button in showDelDialog branches on it.
	 */
	private boolean delFlag = false;
	/**
	 * Set when finishing; back navigation accepts it in place of an empty main title.
	 */
	private boolean saveFlag = false;
	/**
	 * Replaced with a fresh array on every sendHead call, so its contents mirror only the last
	 * save.
	 */
	private JSONArray arry= new JSONArray();
	ArrayList<String> twolist=new ArrayList<String>();//其他头衔列表
	private View view3;//头衔条目的分割线
	private String updateHead=null;//popwindow中待编辑的头衔
	/**
	 * Keyed by title text; getView adds each drawn title, and edits and deletes remove the old
	 * key.
	 */
	HashMap<String, String> map = new HashMap<String,String>();
	private String shownHead;
	/**
	 * Set to 1 by the add button so the dialog opens with an empty field; initHeadPopupWindow
	 * resets it to 0 right after clearing.
	 */
	private int add=0;
	/**
	 * 1 when the dialog was opened from a list row, which makes OK overwrite twolist at that
	 * position; that path resets it to 0.
	 */
	private int item=0;
	@Override
	protected void initVariables() {
		mAcache=ACache.get(this);
		ImageLoaderUtils.initBigImageLoader(this);
		displayImageOptions = ImageLoaderUtils.getDisplayOptions();
		// The phone and password saved under the "data" preferences are used only to re-login
		// after a noLogin reply; either is null if never stored.
		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.person_head_data);
		view3 = findViewById(R.id.view3);
		rl_add_head = (RelativeLayout) findViewById(R.id.rl_add_head);
		tv_head_item = (TextView) rl_add_head.findViewById(R.id.tv_head_item);
		// delFlag is set before the dialog opens so the confirm hides the main row instead of
		// removing a list entry; the 0 argument is ignored on that path.
		rl_add_head.findViewById(R.id.iv_del).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						delFlag = true;
						showDelDialog(0);
					}
				});
		lv_head = (ListView) findViewById(R.id.lv_head);
		// Opens the dialog prefilled with the tapped row's title; item=1 routes OK to replacing
		// that same position.
		lv_head.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag = false;
				item=1;
				initHeadPopupWindow(position); 

			}
		});
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		// Refuses while the main row is hidden; otherwise posts the titles and leaves at once
		// without waiting, so the save toast arrives while the activity is finishing.
		tv_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(arry.equals(null) ){
					Toast.makeText(HeadActivity.this, "您还没有填写头衔！", Toast.LENGTH_SHORT).show();
					
				}else if(rl_add_head.getVisibility()==View.GONE){//主页部分
					Toast.makeText(HeadActivity.this, "您还没有填写主页头衔！", Toast.LENGTH_SHORT).show();
				}else{
					saveFlag = true;
					sendHead();
					Intent intent = new Intent(getApplicationContext(),
							PersonDataActivity.class);
					startActivity(intent);
					finish();
				}
				
			}
		});

		ImageView iv_back = (ImageView) findViewById(R.id.back);
		tv_add_head = (TextView) findViewById(R.id.tv_add_head);
		// add=1 empties the field, and item=0 with flag=false routes OK to the append branch.
		tv_add_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				add=1;
				flag = false;
				item=0;
				initHeadPopupWindow(0);		
			}
		});
		tv_add_showhead = (TextView) findViewById(R.id.tv_add_showhead);
		// flag=true prefills the field with the current main title and routes OK to replacing it.
		tv_add_showhead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = true;
				initHeadPopupWindow(0);
			
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Leaves directly only when there are no other titles and the main title is empty
				// or already saved. Example: twolist empty and main text "" goes straight to
				// PersonDataActivity; one list entry brings up the exit dialog.
				if (twolist.size() == 0
						&& (tv_head_item.getText().length() == 0 || saveFlag)) {
					if(twolist.size() == 0 || tv_head_item.getText().length()==0){
						Intent intent = new Intent(getApplicationContext(),
								PersonDataActivity.class);
						startActivity(intent);
						finish();
					}
					
				}else {
					showExitDialog();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		// getUserHead is asynchronous, so the adapter is built before the reply arrives; it reads
		// twolist directly, and the callback's setAdapter redraws it with the fetched titles.
		getUserHead();
		adpter = new MyAdpter(twolist);
		lv_head.setAdapter(adpter);	
		
	}

/**
 * 获取用户的头衔
 */
	public void getUserHead() {
		OkHttpUtils
				.post()
				.url(URLTOServer.getUserMess)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(HeadActivity.this, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								// A noLogin reply starts a re-login, whose success calls
								// getUserHead again.
								if (state.equals("noLogin")) {
									reLogin_user_head();

								} else if (state.equals("success")) {
									JSONObject oneHead = obj.getJSONObject("data");
									String rank = oneHead.getString("rank");
																	
									// rank holds a JSON array as text, and the literal "null"
									// means no titles are stored. Example: ["A","B","C"] puts "A"
									// in the main row and appends "B","C" to twolist, showing the
									// divider; a one-element array sets only the main row.
									if (!rank.equals("null")) {
										JSONArray jsonRank = new JSONArray(rank);
										if(jsonRank.length()>0){
											String ranList="";
											for (int i=0;i<jsonRank.length();i++){
												if(i==0){
												 ranList=jsonRank.get(0).toString();
												}else{
													twolist.add(jsonRank.get(i).toString());
													view3.setVisibility(View.VISIBLE);
												}
											}
											lv_head.setAdapter(adpter);
											rl_add_head.setVisibility(View.VISIBLE);
											tv_head_item.setText(ranList);
											tv_head_item.setTextColor(Color
													.parseColor("#333333"));
											
										}	
									}
									
									// The cache entry is replaced with the full response on every
									// success, even when no titles came back.
									mAcache.remove(URLTOServer.getUserMess);
									mAcache.put(URLTOServer.getUserMess, response);//更新缓存中的用户信息
									
								}
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; views keep whatever was set
							// before the failure.
							e.printStackTrace();
						}

					}
				});
		
	}

/**
 * 弹出编辑头衔dialog
 */
	public void initHeadPopupWindow(final int postion) {

		final Dialog  dialog = new Dialog(HeadActivity.this,R.style.load_dialog);
		View contentView = getLayoutInflater().inflate(
				R.layout.add_head_alertdialog, null);
		// The dialog sits at the top, and the root LinearLayout's FrameLayout params are widened
		// to the full screen width.
		dialog.getWindow().setGravity(Gravity.TOP);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.with);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll.getLayoutParams();
		lp.width = width;
		ll.setLayoutParams(lp);
		title = (TextView) contentView.findViewById(R.id.title);
		tv_head_cancel = (TextView) contentView
				.findViewById(R.id.tv_head_cancel);
		tv_head_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		et_head_message = (EditText) contentView
				.findViewById(R.id.et_head_message);
	
		// The keyboard is requested only once the dialog shows, after the EditText is attached to
		// a window.
		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				
				
				InputMethodManager imm = (InputMethodManager) HeadActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.showSoftInput(et_head_message, InputMethodManager.SHOW_IMPLICIT);
				
			}
		});
		// Acts as a bounds-checked lookup: updateHead becomes twolist[postion] when in range and
		// otherwise keeps its previous value.
		for(int i=0;i<twolist.size();i++){
			if(postion==i){
				updateHead=twolist.get(i);	
			}
		}
		/**
		添加头衔,更新popwindow显示
		**/
		if(add==1){
			et_head_message.setText(null);
			add=0;
		}
		/**
		点击编辑，更新popwindow显示
		**/
		else if(updateHead!=null&&flag==false&& updateHead.length()!=0){
			et_head_message.setText(updateHead);
			CharSequence text = et_head_message.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable)text;
				// Puts the cursor after the prefilled text so typing continues at the end.
				Selection.setSelection(spanText, text.length());
			}
		}
		/**
		点击展示头衔添加按钮，更新popwindow显示
		**/
		else if(tv_head_item.getText().length()!=0&&flag ==true){	
			et_head_message.setText(tv_head_item.getText());
			CharSequence text = et_head_message.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable)text;
				Selection.setSelection(spanText, text.length());
			}
		}
		delete_head_sign = (ImageView) contentView
				.findViewById(R.id.delete_head_sign);
		// Only clears the input; nothing is saved until OK.
		delete_head_sign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_head_message.setText(null);

			}
		});
		tv_head_ok = (TextView) contentView.findViewById(R.id.tv_head_ok);
		tv_head_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed, so whitespace-only text is rejected and the dialog stays open.
				head = et_head_message.getText().toString().trim();
				if (head.length() == 0) {
					
					Toast.makeText(HeadActivity.this, "还未输入头衔！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (flag) {
						/***
						 * 更新展示头衔部分
						 */
						dialog.dismiss();
						flag = false;
						rl_add_head.setVisibility(View.VISIBLE);
						tv_head_item.setText(head);
						shownHead  =tv_head_item.getText().toString(); 
						// Re-attaches the same delete handler as initViews, marking the delete as
						// aimed at the main row.
						rl_add_head.findViewById(R.id.iv_del)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										delFlag = true;
										showDelDialog(0);
									}
								});
					}else if(item==1){
						item=0;
						dialog.dismiss();
						// Put then remove on the same key leaves the old title absent from map.
						// Example: editing "B" to "C" runs put("B","C") then remove("B").
						map.put(twolist.get(postion),et_head_message.getText().toString().trim());
						map.remove(twolist.get(postion));//移除旧头衔
						// postion was captured when the dialog was built, so the edit lands on the
						// row that was tapped.
						twolist.set(postion, et_head_message.getText().toString().trim());//更新原有列表中头衔
						adpter.notifyDataSetChanged();
						view3.setVisibility(View.VISIBLE);
					}
					else {
						dialog.dismiss();
						// Appends the trimmed text; duplicates are accepted.
						twolist.add(head);
						adpter.notifyDataSetChanged();
						view3.setVisibility(View.VISIBLE);
					}

				}

			}
		});

		
		dialog.show();
	}
	
@Override
public void onBackPressed() {
	// Uses the same leave-or-ask rule as the back icon.
	if (twolist.size() == 0
			&& (tv_head_item.getText().length() == 0 || saveFlag)) {
		if(twolist.size() == 0 || tv_head_item.getText().length()==0){
			Intent intent = new Intent(getApplicationContext(),
					PersonDataActivity.class);
			startActivity(intent);
			finish();
		}
		
	}else {
		showExitDialog();
	}
}	
/**
 * 没有保存头衔网络数据,点击返回键弹出dialog提示
 */
	public void showExitDialog() {
		final Dialog dialog = new Dialog(HeadActivity.this,
				R.style.load_dialog);
		View view = View.inflate(getApplicationContext(), R.layout.save_dialog,
				null);
		dialog.setContentView(view);

		TextView tv_save_cancel = (TextView) view
				.findViewById(R.id.tv_save_cancel);
		TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
		tv_save_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// Leaves for PersonDataActivity without calling sendHead; tv_save_cancel just closes the
		// dialog and stays.
		tv_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getApplicationContext(),
						PersonDataActivity.class);
				startActivity(intent);
				finish();

			}
		});
		dialog.show();
	}
/***
 * 删除dialog
 */
	public void showDelDialog(final int position) {
		final Dialog dialog = new Dialog(HeadActivity.this,
				R.style.load_dialog);
		View view = View.inflate(getApplicationContext(), R.layout.del_dialog,
				null);
		dialog.setContentView(view);

		TextView tv_del_cancel = (TextView) view
				.findViewById(R.id.tv_del_cancel);
		TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
		tv_del_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		tv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The main-row path hides the row and shows the add prompt again in grey;
				// tv_head_item keeps its text.
				if (delFlag) {
					delFlag = false;
					dialog.dismiss();
					rl_add_head.setVisibility(View.GONE);
					tv_add_showhead.setText("请添加主页展示头衔");
					tv_add_showhead.setTextColor(Color.parseColor("#999999"));
					tv_add_showhead.setVisibility(View.VISIBLE);
				}else{
					// The list path drops the title from map and twolist, then redraws.
					map.remove(twolist.get(position));//同步到arry中
					twolist.remove(position);
					adpter.notifyDataSetChanged();
					dialog.dismiss();
				}

			}
		});
		dialog.show();
	}

	public void sendHead() {
		// Example: main "A" with twolist ["B","C"] sends rank as the text ["A","B","C"].
		arry = new JSONArray();
		// The main title always goes first, matching getUserHead, which treats element 0 of the
		// stored array as the main title and the rest as other titles, in the list's order.
		arry.put(tv_head_item.getText());
		for (String s:twolist){
			 arry.put(s);
		}
		System.out.println("arry :   "+arry);
		OkHttpUtils
				.post()
				.url(URLTOServer.updataUserHead)
				.addParams("rank",String.valueOf(arry))
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(HeadActivity.this, "头衔保存失败！",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								String state = obj.getString("state");
								// noLogin triggers reLogin_head, which calls sendHead again after
								// a successful login.
								if (state.equals("noLogin")) {
									reLogin_head();

								} else if (state.equals("success")) {
									Toast.makeText(HeadActivity.this, "头衔保存成功！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Reads the twolist field rather than listtwo, so changes to twolist show after
	 * notifyDataSetChanged.
	 */
	class MyAdpter extends BaseAdapter {
		
		ArrayList<String> listtwo=new ArrayList<String>();
		
		public MyAdpter(ArrayList<String> listitems) {
			listtwo=listitems;	
		}

		@Override
		public int getCount() {
			return twolist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the title.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.person_head_item, null);
				holder.tv_head_item = (TextView) convertView
						.findViewById(R.id.tv_head_item);
				holder.iv_del = (ImageView) convertView
						.findViewById(R.id.iv_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_head_item.setText(twolist.get(position));
			// Each drawn row records its title in map as both key and value.
			map.put(twolist.get(position), twolist.get(position));
			holder.tv_head_item.setTextColor(Color.parseColor("#333333"));
			holder.iv_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// delFlag=false makes the confirm remove this row's position instead of hiding
					// the main row.
					delFlag = false;
					showDelDialog(position);

				}
			});

			return convertView;
		}

	}

	/**
	 * Caches a row's title text and delete icon so reused rows skip findViewById.
	 */
	class ViewHolder {

		private TextView tv_head_item;
		private ImageView iv_del;

	}


/**
 * Posts the saved phone and password; only a success state retries getUserHead, and network errors
 * are ignored.
 */
protected void reLogin_user_head() {
	OkHttpUtils
			.post()
			.url(URLTOServer.reLoginUrl)
			.addParams("phone", userPhone)
			.addParams("password", password)
			.build()
			.execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e) {
				}

				@Override
				public void onResponse(String response) {
					if (response != null) {
						try {
							JSONObject obj = new JSONObject(response);
							String data = obj.getString("state");
							if (data.equals("success")) {
								getUserHead();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			});
}
/**
 * Same re-login as reLogin_user_head, but a success repeats sendHead.
 */
protected void reLogin_head() {
	OkHttpUtils
			.post()
			.url(URLTOServer.reLoginUrl)
			.addParams("phone", userPhone)
			.addParams("password", password)
			.build()
			.execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e) {

				}

				@Override
				public void onResponse(String response) {
					if (response != null) {
						try {
							JSONObject obj = new JSONObject(response);
							String data = obj.getString("state");
							if (data.equals("success")) {
								sendHead();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			});
}
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Window attributes must be written back with setAttributes for the new alpha to apply.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
