/*
 * Records a visit on an NFC-V tag and then sends the user to the works display, the collection, or
 * payment. onCreate reads the tag's earlier read-out and the server's command JSON from the
 * launching intent. writeAddress picks the oldest of seven visit slots, and that slot gets a new
 * record. cac builds the check value MD51, and uploadVisitRecord sends it to the server. Only
 * after the server answers success (upState) does a tag delivered to onNewIntent get the write
 * commands, and only if every write succeeds is sendToWorksShow called. Any request answered
 * "noLogin" stores its number in sessionFlag so that reLogin can replay that request after logging
 * in again.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.homepage.activity.help.NoInfoACT;
import com.evterel.fragment.homepage.utils.CodeAndCMD;
import com.evterel.fragment.shoppingmall.activity.sell.StoreGoodsShow;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.math.BigInteger;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ITRecordResume extends Activity {

	private ImageView iv_readtwo;
	private LinearLayout ll_help;
	private StringBuilder mStringBuilder;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	private PendingIntent mPendingIntent;
	private NfcAdapter mAdapter;
	private static final String TAG = "TagIdentifyActivity";
	private NfcV nfcv = null;
	private byte[] UID;
	/**
	 * This start value is replaced in onCreate by the intent extra; writeAddress needs that
	 * array's hex form to be at least 336 characters long.
	 */
	private byte[] readResponse = { (byte) 0x0B, (byte) 0x16 };
	private SharedPreferences sharedata;
	private String MD51;
	private String readcmd;
	private String writemd51;
	private String writemd52;
	private String CMDCode;
	private String writecmd1;
	private String writecmd2;
	private String address;
	private String visitone;
	private String visittwo;
	private String visitthree;
	private String visitfour;
	private String visitfive;
	private String visitsix;
	private String visitseven;
	private String currentDate;
	private String loginId;
	private byte[] UID_zan;
	private String uidFlag;
	private byte[] uidShow;
	private ImageView iv_back;
	private int showType;
	private String worksId;
	private String loginId10;
	private String persist1;
	private String worksId10;
	Vibrator vibrator;
	private String userPhone;
	private String password;
	private String useridfromserver;
	private String ShowTypeS = "0";
	private String lockstatecmd;
	/**
	 * Gate between the upload and the tag write: set true only when uploadVisitRecord gets
	 * "success", and checked in onNewIntent before any command is sent.
	 */
	private boolean upState = false;
	/**
	 * Slot 0..6 chosen by writeAddress. It picks both which visit field is overwritten in onCreate
	 * and which parameter name uploadVisitRecord posts.
	 */
	private int visitIndex = 1;
	/**
	 * Records which request got "noLogin": 1 for the upload, 2 for the works check, 3 for adding
	 * to the collection. reLogin replays the matching request; 0 means none is pending.
	 */
	private int sessionFlag = 0;
	/**
	 * Holds the write command buffers and their response arrays, shared by additionalWriteConnect
	 * and the success check in onNewIntent.
	 */
	CodeAndCMD cac = new CodeAndCMD();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_itwriterecorde);
		// The stored phone and password are used only by reLogin to renew an expired session.
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);

		userPhone = sharedata.getString("userPhone", null);// 用户phone
		password = sharedata.getString("password", null);// 密码
		useridfromserver = sharedata.getString("userId", null);

		initViews();

		vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
		// 跳转至帮助页面
		ll_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ITRecordResume.this, ITQuest.class);
				startActivity(intent);
			}
		});

		// 关闭当前页面
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				}
		});

		// Builds the pending intent, filter and tech list that onResume and onPause pass to the
		// adapter.
		initNfc();
		// 接收上一页面传来的标签数据
		Intent intent = getIntent();
		readResponse = intent.getByteArrayExtra("readResponse");
		ShowTypeS = intent.getStringExtra("ShowTypeS");
		// showType drives the switches in sendToWorksShow: 0 opens the works display, 1 adds the
		// work to the collection.
		showType = Integer.parseInt(ShowTypeS);
		System.out.print(showType);

		currentDate = intent.getStringExtra("currentDate");
		uidFlag = intent.getStringExtra("uidflag");
		worksId = intent.getStringExtra("worksid");
		persist1 = intent.getStringExtra("persist1");
		visitone = intent.getStringExtra("visitone");
		visittwo = intent.getStringExtra("visittwo");
		visitthree = intent.getStringExtra("visitthree");
		visitfour = intent.getStringExtra("visitfour");
		visitfive = intent.getStringExtra("visitfive");
		visitsix = intent.getStringExtra("visitsix");
		visitseven = intent.getStringExtra("visitseven");
		loginId10 = intent.getStringExtra("loginid");
		// The "json" extra is a server reply with a "state" field and a "data" object carrying the
		// tag command strings.
		CMDCode = intent.getStringExtra("json");

		try {
			JSONObject jsonObject = new JSONObject(CMDCode);
			String result = jsonObject.getString("state");
			CMDCode = jsonObject.toString();
			// The command fields are filled only on "success"; otherwise they stay null and are
			// passed to additionalWrite as null.
			if (result.equals("success")) {
				JSONObject js = (JSONObject) jsonObject.get("data");
				readcmd = js.get("readcmd").toString();
				writemd51 = js.get("writemd51").toString();
				writemd52 = js.get("writemd52").toString();
				lockstatecmd = js.get("lockstatecmd").toString();
				writecmd1 = js.get("writecmd1").toString();
				writecmd2 = js.get("writecmd2").toString();
				address = js.get("address").toString();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Turns the decimal login id into a 16-character hex string, so every visit record has the
		// same layout.
		loginId = loginIdDeal(loginId10);

		// Only the slot with the smallest stored value gets the new record. Its value is eight
		// zeros, then currentDate, then the hex login id; the same string is uploaded in
		// uploadVisitRecord.
		visitIndex = writeAddress(readResponse);
		switch (visitIndex) {
		case 0:
			visitone = "00000000"+currentDate+loginId;
			break;
		case 1:
			visittwo = "00000000"+currentDate+loginId;
			break;
		case 2:
			visitthree = "00000000"+currentDate+loginId;
			break;
		case 3:
			visitfour = "00000000"+currentDate+loginId;
			break;
		case 4:
			visitfive = "00000000"+currentDate+loginId;
			break;
		case 5:
			visitsix = "00000000"+currentDate+loginId;
			break;
		case 6:
		default:
			visitseven = "00000000"+currentDate+loginId;
			break;
		}
		// MD51 is built from persist1, all seven visit strings (one of them just replaced) and the
		// command strings, and is posted as "checkOne".
		MD51 = cac.additionalWrite(persist1, visitone, visittwo, visitthree,
				visitfour, visitfive, visitsix, visitseven, writecmd1,
				writemd51, writemd52, address);
		
		// The upload starts at once. Tag writes in onNewIntent stay blocked until it succeeds.
		uploadVisitRecord();
	}
	

	/**
	 * 初始化页面
	 */
	private void initViews() {
		iv_readtwo = (ImageView) findViewById(R.id.iv_readtwo);
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		iv_back = (ImageView) findViewById(R.id.imageView);
	}

	/**
	 * With no adapter, or NFC switched off, it shows a message and finishes; only in the last
	 * branch are the dispatch objects created.
	 */
	private void initNfc() {
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mAdapter == null) {
			Toast.makeText(ITRecordResume.this, "此设备不觉又NFC功能",
					Toast.LENGTH_LONG).show();
			finish();
		} else if (!mAdapter.isEnabled()) {
			Toast.makeText(ITRecordResume.this, "请开启NFC功能",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			// SINGLE_TOP sends a discovered tag back to this running instance through onNewIntent
			// instead of starting a new activity.
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter nfcv = new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED);
			mFilters = new IntentFilter[] { nfcv, };
			// The tech list limits foreground dispatch to tags that support NfcV.
			mTechLists = new String[][] { new String[] { NfcV.class.getName() } };
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Pattern {500, 500} with repeat -1 waits 500 ms, vibrates for 500 ms, and does not
		// repeat.
		vibrator.vibrate(new long[] { 500, 500 }, -1);
		// nfcv and UID are updated only for a tech-discovered intent; other actions leave the
		// previous tag's values in place.
		if (intent.getAction().trim()
				.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			nfcv = NfcV.get(tagFromIntent);
			UID = tagFromIntent.getId();
			String[] techlist = tagFromIntent.getTechList();
			mStringBuilder = new StringBuilder();
			for (int i = 0; i < techlist.length; i++) {
				mStringBuilder.append(techlist[i] + "\n");
			}
		}
		// 循环存取UID码
		circleUid();

		try {
			// Any open connection is closed first, so connect always starts a new session with the
			// current tag.
			if (nfcv.isConnected()) {
				nfcv.close();
			}
			nfcv.connect();
			if (upState) {
				
				// 向标签发送追加写入命令
				additionalWriteConnect();

				// Each of the seventeen responses must have a first byte (the ISO 15693 response
				// flags) of zero, meaning no error. additionalWriteConnect forces writeresponse2
				// to 1 on an I/O failure, so a failed transfer lands in the rescan branch.
				if (cac.writeresponse2[0] == 0 && cac.writeresponse11[0] == 0
						&& cac.writeresponse12[0] == 0
						&& cac.writeresponse13[0] == 0
						&& cac.writeresponse14[0] == 0
						&& cac.writeresponse15[0] == 0
						&& cac.writeresponse16[0] == 0
						&& cac.writeresponse17[0] == 0
						&& cac.writeresponse18[0] == 0
						&& cac.writeresponse19[0] == 0
						&& cac.writeresponse20[0] == 0
						&& cac.writeresponse21[0] == 0
						&& cac.writeresponse22[0] == 0
						&& cac.writeresponse23[0] == 0
						&& cac.writeresponse24[0] == 0
						&& cac.writeresponse26[0] == 0
						&& cac.writeresponse27[0] == 0) {
					sendToWorksShow();
				} else {
					Toast.makeText(ITRecordResume.this, "请重刷标签",
							Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(ITRecordResume.this, "数据初始化中，请稍后... ...",
						Toast.LENGTH_LONG).show();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps visitIndex to the server parameter name: 0 gives "visitOne", 6 or any other value gives
	 * "visitSeven". This matches the slot filled in onCreate.
	 */
	private void uploadVisitRecord(){
		String visitrecord;
		switch (visitIndex) {
		case 0:
			visitrecord = "visitOne";
			break;
		case 1:
			visitrecord = "visitTwo";
			break;
		case 2:
			visitrecord = "visitThree";
			break;
		case 3:
			visitrecord = "visitFour";
			break;
		case 4:
			visitrecord = "visitFive";
			break;
		case 5:
			visitrecord = "visitSix";
			break;
		case 6:
		default:
			visitrecord = "visitSeven";
			break;
		}
		OkHttpUtils.post().url(URLTOServer.updateTagVisitInfo_url).addParams("UIDFlag", uidFlag).addParams(visitrecord, "00000000"+currentDate+loginId)
		.addParams("checkOne", MD51).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: " + response);
				if(response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						Log.d(TAG, "data " + obj);
						String state = obj.getString("state");
						// Setting sessionFlag before reLogin lets a successful re-login call this
						// method again.
						if(state.equals("noLogin")) {
							sessionFlag = 1;
							reLogin();
						} else if(state.equals("success")) {
							iv_readtwo.setImageResource(R.mipmap.common_readone);
							// Opens the gate that onNewIntent checks before writing to the tag.
							upState = true;
						} else if(state.equals("fail")) {
							Toast.makeText(ITRecordResume.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
						} else if(state.equals("illegal")) {
							Toast.makeText(ITRecordResume.this, "你没有权限使用认证功能", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "异常打印" + e);
				Toast.makeText(ITRecordResume.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});	
	}

	/**
	 * 获取WorksID和判断是否为作者
	 */
	private void sendToWorksShow() {
		// 判断用户是否为作者并联接作品信息
		worksId10 = workIdDeal16To10(worksId);
		// Converts worksId to its decimal form and asks the server whether the user is the author.
		// If so, and author info exists, showType picks the display (0) or adding to the
		// collection (1); without author info it opens NoInfoACT. A paid user (paidAuthor "1")
		// follows the same routes, and anyone else is sent to ITPay.
		OkHttpUtils.post().url(URLTOServer.firstJudge_url).addParams("worksId", worksId10).build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) { 
					Log.d(TAG, "onResponse: " + response);
					if(response != null) {
						try {
							JSONObject obj = new JSONObject(response);
							Log.d(TAG, "data " + obj);
							String state = obj.getString("state");
							if(state.equals("noLogin")) {
								sessionFlag = 2;
								reLogin();
							} else if(state.equals("success")) {
								JSONObject data = (JSONObject) obj.get("data");
								String isAuthor = data.get("isAuthor").toString();
								Log.d(TAG, "是否为作者本人" + isAuthor);
								String paidAuthor = data.get("paidAuthor").toString();
								// The author test comes first, so an author is never sent to
								// payment, whatever paidAuthor holds.
								if (isAuthor.equals("true")) {
									if(data.get("hasAuthorInfo").toString()
											.equals("true")){
										// Any showType other than 0 or 1 matches no case, so
										// nothing happens.
										switch (showType) {
										case 0:
											// 本人直接跳转到作品展示页面
											Intent intent2 = new Intent();
											intent2.setClass(ITRecordResume.this,
													WorksShowActivity.class);
											Log.d(TAG,"userId10\u4e3a\u4e3a"+loginId10);
											Log.d(TAG,"worksId\u4e3a\u4e3a"+worksId10);
											intent2.putExtra("loginid10",
													loginId10);
											intent2.putExtra("worksid", worksId10);
											intent2.putExtra("json", obj.toString());
											// CLEAR_TOP removes activities above an existing
											// WorksShowActivity in the task before this one
											// finishes.
											intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent2);
											finish();
											break;
										case 1:
											// 加入藏品到藏品库
											addWorksToLib();
											break;
										}
									}else{
										Intent intent2 = new Intent();
										intent2.setClass(ITRecordResume.this,
												NoInfoACT.class);
										intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent2);
										finish();
									}
								} else if (paidAuthor.equals("1")) {
									if(data.get("hasAuthorInfo").toString()
											.equals("true")){
										// 购买跳转到作品显示界面
										switch (showType) {
										case 0:
											// 传递十进制的loginId和worksId
											Intent intent2 = new Intent();
											intent2.setClass(ITRecordResume.this,
													WorksShowActivity.class);
											intent2.putExtra("loginid10",
													loginId10);
											intent2.putExtra("worksid", worksId10);
											intent2.putExtra("json", obj.toString());
											intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent2);
											finish();
											break;
										case 1:
											// 购买跳转到添加作品到藏品库
											addWorksToLib();
											break;
										}
									}else{
										Intent intent2 = new Intent();//没有作品信息in表
										intent2.setClass(ITRecordResume.this,
												NoInfoACT.class);
										intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent2);
										finish();
									}
								} else {// 既不是作者也未付费
									Toast.makeText(ITRecordResume.this, "读取成功",
											Toast.LENGTH_SHORT).show();
									// 跳转到付款界面
									Intent intent1 = new Intent();
									intent1.setClass(ITRecordResume.this,
											ITPay.class);
									intent1.putExtra("ShowTypeS", ShowTypeS);// 用于判断是否藏品入库
									System.out.print(ShowTypeS);
									// ITPay receives the same decimal ids as the display path,
									// plus ShowTypeS so it can make the same display-or-collection
									// choice after payment.
									intent1.putExtra("signal", "1");
									intent1.putExtra("loginid10", loginId10);
									intent1.putExtra("worksid", worksId10);
									intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent1);
									finish();
								}
							} else if(state.equals("fail")) {
								Toast.makeText(ITRecordResume.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
							} else if(state.equals("illegal")) {
								Toast.makeText(ITRecordResume.this, "你没有权限使用认证功能", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}

				@Override
				public void onError(Call call, Exception e) {
					Log.d(TAG, "异常打印"+e);
					Toast.makeText(ITRecordResume.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * Posts worksId10, so it relies on sendToWorksShow having set that field first. On success it
	 * opens StoreGoodsShow for the work. "existed", "error" and "fail" only show a message and
	 * keep this screen open.
	 */
	protected void addWorksToLib() {
		OkHttpUtils.post().url(URLTOServer.addWorksToLib).addParams("worksId", worksId10)
		.build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: +7777" + response);
				if(response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						Log.d(TAG, "data " + obj);
						String state = obj.getString("state");
						if(state.equals("noLogin")) {
							sessionFlag = 3;
							reLogin();
						} else if(state.equals("success")) {
							Toast.makeText(ITRecordResume.this, "藏品入库成功", Toast.LENGTH_SHORT).show();
							Intent intent3 = new Intent();
							intent3.setClass(ITRecordResume.this,
									StoreGoodsShow.class);
							intent3.putExtra("worksid", worksId10);
							startActivity(intent3);
							finish();
						} else if(state.equals("error")) {
							Toast.makeText(ITRecordResume.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
						} else if(state.equals("existed")) {
							Toast.makeText(ITRecordResume.this, "作品信息已录入", Toast.LENGTH_SHORT).show();
						} else if(state.equals("fail")) {
							Toast.makeText(ITRecordResume.this, "录入失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(Call call, Exception e) {
				Log.d(TAG, "异常打印" + e);
				Toast.makeText(ITRecordResume.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * 登录状态过期后进行自动登录
	 */
	protected void reLogin() {
		// Logs in again with the stored phone and password. On "success" it replays the request
		// named by sessionFlag; other states and network errors do nothing.
		OkHttpUtils.post().url(URLTOServer.reLoginUrl).addParams("phone", userPhone)
				.addParams("password", password).build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						if (response!=null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								Log.d(TAG, "onResponse: " + response);
								String result = jsonObject.getString("state");
								if (result.equals("success")) {
								    // A sessionFlag outside 1..3 matches no case, so nothing is
								    // replayed.
								    switch (sessionFlag) {
									case 1:
										uploadVisitRecord();
										break;
									case 2:
										sendToWorksShow();
										break;
									case 3:
										addWorksToLib();
										break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(Call call, Exception e) {

					}
				});
	}

	/**
	 * 把16进制的ID码转换成10进制
	 */
	private String workIdDeal16To10(String WorksID) {
		// The id must have at least 32 hex characters. It is cut into seven fields of 2, 2, 4, 6,
		// 4, 4 and 10 hex digits. Each field becomes decimal and is left-padded to 3, 3, 4, 8, 5,
		// 5 and 10 digits, giving 38 digits in all.
		String bcode1 = WorksID.substring(0, 2);
		String bcode2 = WorksID.substring(2, 4);
		String bcode3 = WorksID.substring(4, 8);
		String bcode4 = WorksID.substring(8, 14);
		String bcode5 = WorksID.substring(14, 18);
		String bcode6 = WorksID.substring(18, 22);
		String bcode7 = WorksID.substring(22, 32);
		String code1 = "" + Integer.parseInt(bcode1, 16);
		int code1num = code1.length();
		if (code1num < 3) {
			StringBuilder str1 = new StringBuilder("000");
			// replace puts the value at the right end of the zero template. For "0A" the value is
			// 10, and replace(1, 3, "10") on "000" gives "010".
			code1 = String.valueOf(str1.replace(3 - code1num, 3, code1));
		}
		String code2 = "" + Integer.parseInt(bcode2, 16);
		int code2num = code2.length();
		if (code2num < 3) {
			StringBuilder str2 = new StringBuilder("000");
			code2 = String.valueOf(str2.replace(3 - code2num, 3, code2));
		}
		String code3 = "" + Integer.parseInt(bcode3, 16);
		int code3num = code3.length();
		if (code3num < 4) {
			StringBuilder str3 = new StringBuilder("0000");
			code3 = String.valueOf(str3.replace(4 - code3num, 4, code3));
		}
		// The padding widths cover each field's largest value: FFFFFF is 16777215 (8 digits) and
		// FFFF is 65535 (5 digits), so these fields are never longer than their width.
		String code4 = "" + Integer.parseInt(bcode4, 16);
		int code4num = code4.length();
		if (code4num < 8) {
			StringBuilder str4 = new StringBuilder("00000000");
			code4 = String.valueOf(str4.replace(8 - code4num, 8, code4));
		}
		String code5 = "" + Integer.parseInt(bcode5, 16);
		int code5num = code5.length();
		if (code5num < 5) {
			StringBuilder str5 = new StringBuilder("00000");
			code5 = String.valueOf(str5.replace(5 - code5num, 5, code5));
		}

		String code6 = "" + Integer.parseInt(bcode6, 16);
		int code6num = code6.length();
		if (code6num < 5) {
			StringBuilder str6 = new StringBuilder("00000");
			code6 = String.valueOf(str6.replace(5 - code6num, 5, code6));
		}

		// Ten hex digits can be larger than Integer.MAX_VALUE, so this field is parsed as a
		// long.
		String code7 = "" + Long.parseLong(bcode7, 16);
		// Ten hex digits can reach 13 decimal digits. Values above ten digits skip the padding and
		// keep their full length.
		int code7num = code7.length();
		if (code7num < 10) {
			StringBuilder str7 = new StringBuilder("0000000000");
			code7 = String.valueOf(str7.replace(10 - code7num, 10, code7));
		}
		StringBuilder finCode = new StringBuilder();
		finCode.append(code1).append(code2).append(code3).append(code4)
				.append(code5).append(code6).append(code7);

		return finCode.toString();
	}

	//判断访问日期写入的地址
	public int writeAddress(byte[] readReaponse){
		// Reads seven 16-character fields from the hex string, starting at offset 128 and spaced
		// 32 characters apart. Each must be decimal digits that fit in an int, or parseInt throws.
		String data = CodeAndCMD.bytesToHexString(readReaponse);
		int addr =0;
		int[] add = new int[7];
		Log.d(TAG, "判断访问写入地址"+visitone);
		add[0] = Integer.parseInt(data.substring(128, 144));
		add[1] = Integer.parseInt(data.substring(160, 176));
		add[2] = Integer.parseInt(data.substring(192, 208));
		add[3] = Integer.parseInt(data.substring(224, 240));
		add[4] = Integer.parseInt(data.substring(256, 272));
		add[5] = Integer.parseInt(data.substring(288, 304));
		add[6] = Integer.parseInt(data.substring(320, 336));
		// Finds the first minimum. The comparison is strict, so ties keep the lower index: for
		// values {5, 3, 3, 9, 9, 9, 9} it returns 1, and if all are equal it returns 0.
		int after = add[0];
		for(int p=0;p<=6;p++){
			if(after>add[p]){
				after = add[p];
				addr = p;
			}
		}
		return addr;
	}
	
	// 加写请求
	private void additionalWriteConnect() {
		// Requires nfcv to be connected, which onNewIntent does just before. Each command gets the
		// tag UID copied in from byte 2 and is sent in this fixed order. An IOException stops the
		// sequence, and later responses keep their earlier values.
		try {
			System.arraycopy(UID, 0, cac.writecommand2, 2, UID.length);
			cac.writeresponse2 = nfcv.transceive(cac.writecommand2);
			
			System.arraycopy(UID, 0, cac.writecommand11, 2, UID.length);
			cac.writeresponse11 = nfcv.transceive(cac.writecommand11);
			
			System.arraycopy(UID, 0, cac.writecommand12, 2, UID.length);
			cac.writeresponse12 = nfcv.transceive(cac.writecommand12);
			
			System.arraycopy(UID, 0, cac.writecommand13, 2, UID.length);
			cac.writeresponse13 = nfcv.transceive(cac.writecommand13);
			
			System.arraycopy(UID, 0, cac.writecommand14, 2, UID.length);
			cac.writeresponse14 = nfcv.transceive(cac.writecommand14);
			
			System.arraycopy(UID, 0, cac.writecommand15, 2, UID.length);
			cac.writeresponse15 = nfcv.transceive(cac.writecommand15);
			
			System.arraycopy(UID, 0, cac.writecommand16, 2, UID.length);
			cac.writeresponse16 = nfcv.transceive(cac.writecommand16);
			
			System.arraycopy(UID, 0, cac.writecommand17, 2, UID.length);
			cac.writeresponse17 = nfcv.transceive(cac.writecommand17);
			
			System.arraycopy(UID, 0, cac.writecommand18, 2, UID.length);
			cac.writeresponse18 = nfcv.transceive(cac.writecommand18);
			
			System.arraycopy(UID, 0, cac.writecommand19, 2, UID.length);
			cac.writeresponse19 = nfcv.transceive(cac.writecommand19);
			
			System.arraycopy(UID, 0, cac.writecommand20, 2, UID.length);
			cac.writeresponse20 = nfcv.transceive(cac.writecommand20);
			
			System.arraycopy(UID, 0, cac.writecommand21, 2, UID.length);
			cac.writeresponse21 = nfcv.transceive(cac.writecommand21);
			
			System.arraycopy(UID, 0, cac.writecommand22, 2, UID.length);
			cac.writeresponse22 = nfcv.transceive(cac.writecommand22);
			
			System.arraycopy(UID, 0, cac.writecommand23, 2, UID.length);
			cac.writeresponse23 = nfcv.transceive(cac.writecommand23);
			
			System.arraycopy(UID, 0, cac.writecommand24, 2, UID.length);
			cac.writeresponse24 = nfcv.transceive(cac.writecommand24);
			
			System.arraycopy(UID, 0, cac.writecommand26, 2, UID.length);
			cac.writeresponse26 = nfcv.transceive(cac.writecommand26);
			
			System.arraycopy(UID, 0, cac.writecommand27, 2, UID.length);
			cac.writeresponse27 = nfcv.transceive(cac.writecommand27);
		} catch (IOException e) {
			e.printStackTrace();
			// A nonzero first byte in writeresponse2 makes the check in onNewIntent fail, so any
			// transfer error asks the user to scan again.
			cac.writeresponse2 = new byte[] { (byte) 0x01 };
		}
	}

	// 把Login返回的ID转化成十五位十六进制数并在前面补0
	private String loginIdDeal(String loginId) {
		// Converts the decimal id to lowercase hex, left-pads it to 15 characters, then adds one
		// more leading zero. For "255": "ff" becomes "0000000000000ff", then "00000000000000ff"
		// (16 characters). Ids longer than 15 hex digits are not padded but still get the zero.
		String LoginIdss = new BigInteger(loginId).toString(16);
		int LoginIdnum = LoginIdss.length();
		if (LoginIdnum < 15) {
			StringBuilder str9 = new StringBuilder("000000000000000");
			LoginIdss = String.valueOf(str9.replace(15 - LoginIdnum, 15,
					LoginIdss));
		}
		LoginIdss = "0" + LoginIdss;

		return LoginIdss;
	}

	// 对UID码进行循环
	private void circleUid() {
		// Copies the UID into an 8-byte buffer, then writes the bytes backwards into uidShow. For
		// an 8-byte UID, byte 0 ends up at index 7.
		int len = UID.length;
		UID_zan = new byte[8];
		uidShow = new byte[8];
		for (int i = 0; i < UID.length; i++) {

			UID_zan[i] = UID[i];
		}
		for (int i = 0; i < UID_zan.length; i++) {

			uidShow[len - i - 1] = UID_zan[i];

		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Foreground dispatch gives this activity the first chance at NfcV tags while it is in
		// front. It is turned off again in onPause, as the adapter requires before the activity
		// leaves the foreground.
		mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
				mTechLists);
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onDestroy() {
		// Closes the tag connection that onNewIntent may have left open.
		if (nfcv != null) {
			try {
				if (nfcv.isConnected())
					nfcv.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back finishes the screen with no exit animation, and returning false skips the
			// default back handling.
			overridePendingTransition(0, 0);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
