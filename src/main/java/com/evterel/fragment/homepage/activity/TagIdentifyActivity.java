/*
 * Reads an NFC-V tag that has already been issued, checks it against the server, and sends the
 * user to the form, record or failure screen. onCreate first asks the server for the tag read
 * command in getCMDCode. Only after that reply sets allow does a tap in onNewIntent send the read
 * and inspect the returned bytes. A tag whose UID bytes, data length and marker pass goes to
 * checkRequest. checkRequest builds a tag ID from the read data, fetches the stored record and
 * checksums, and compares them with MD5 values computed from the tag. An expired session goes
 * through reLogin, which uses sessionFlag to repeat whichever request got the noLogin reply.
 */
package com.evterel.fragment.homepage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.MainActivity;
import com.evterel.fragment.homepage.utils.CodeAndCMD;
import com.evterel.fragment.homepage.utils.MD5Main;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//重复验证已经被使用的标签，验证完成可以填写
public class TagIdentifyActivity extends Activity {
	private static final String TAG = "TagIdentifyActivity";
	private ImageView iv_back, iv_read;
	/**
	 * Raw tag ID from Tag.getId, kept in the byte order the tag reports. onNewIntent checks its
	 * bytes, and its hex form is forwarded as the "UID" extra.
	 */
	private byte[] UID;
	private String username, userPhone, password, useridfromserver;
	private String sKey, persit,checkCurrentDate;
	private String visitOne, visitTwo, visitThree, visitFour, visitFive,
			visitSix, visitSeven, checkRequest, CMDCode, readCmd, fastRead;
	private String checkMD51, checkMD52;//校验文件1,2
	/**
	 * Forwarded as the "worksid" extra. It keeps this default until a success reply in
	 * checkRequest replaces it.
	 */
	private String worksId = "00000000000000000000000000000000";
	/**
	 * Comes from the caller's intent and is forwarded unchanged to every next screen; showType
	 * holds its parsed int.
	 */
	private String ShowTypeS = "0";

	private SharedPreferences sharedata;

	/**
	 * Shared holder of the built read command and the last read response. The checkRequest
	 * callback rereads cac.readResponse1 when the server answers, so it works on whichever read
	 * happened most recently.
	 */
	CodeAndCMD cac = new CodeAndCMD();
	Vibrator vibrator;

	private NfcV nfcv = null;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	String result = null;
	private StringBuilder mStringBuilder;
	private byte[] UID_zan;
	private byte[] uidShow;
	private NfcAdapter mAdapter;

	private int sessionFlag = 0; // 用于处理session过期重新登录,1 读取命令，2 check
	private int verifyMode = 0; // 判断是否为验证模式
	private int mcount = 0;
	private LinearLayout ll_help;
	private int showType = 0;

	/**
	 * Becomes true only after getCMDCode has stored readCmd. Until then onNewIntent connects to a
	 * tapped tag but sends no command.
	 */
	private boolean allow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tagidentify);

		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);

		userPhone = sharedata.getString("userPhone", null);
		password = sharedata.getString("password", null);
		useridfromserver = sharedata.getString("userId", null);

		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		// An absent extra defaults to "0", so parseInt below gets a number; a non-numeric extra
		// would make parseInt throw NumberFormatException.
		ShowTypeS = getIntent().getStringExtra("ShowTypeS"); 
		if (ShowTypeS == null) { 
			ShowTypeS = "0"; 
		} 
		showType = Integer.parseInt(ShowTypeS); 
		System.out.print(showType);
		
		// The request is asynchronous, so its callback runs after initViews has set iv_read, even
		// though the request starts first.
		getCMDCode();

		initViews();

		// initNfc may call finish. Android then goes straight to onDestroy without onResume or
		// onPause, both of which use mAdapter.
		initNfc();
		ll_help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TagIdentifyActivity.this,ITQuest.class);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Prepares foreground dispatch. The pending intent reopens this same activity with SINGLE_TOP,
	 * so a tap arrives in onNewIntent rather than creating a new instance. The filter and tech
	 * list limit dispatch to tech-discovered tags that support NfcV. With no adapter or NFC turned
	 * off, it shows a toast and closes the screen.
	 */
	private void initNfc() {
		mAdapter = NfcAdapter.getDefaultAdapter(this);

		if (mAdapter == null) {
			Toast.makeText(this, "设备不支持NFC功能！", Toast.LENGTH_LONG).show();
			finish();
		} else if (!mAdapter.isEnabled()) {
			Toast.makeText(this, "请在系统中先启用NFC功能！", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Intent(this, getClass())将从新进入的Activity
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
					this, getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			// 注册接收NfcV标签的意图
			IntentFilter nfcv = new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED);
			mFilters = new IntentFilter[] { nfcv, };

			// 注册要处理的标签技术列表
			mTechLists = new String[][] { new String[] { NfcV.class.getName() } };
		}
	}

	private void initViews() {
		iv_back = findViewById(R.id.imageView);
		iv_read = findViewById(R.id.iv_read);
		ll_help = findViewById(R.id.ll_help);
	}

	/**
	 * Dispatch is enabled here and disabled again in onPause. Foreground dispatch may only be
	 * active while the activity is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 在新的intent到达时，onResume被调用，并没有被stop
		mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
				mTechLists);
	}

	/**
	 * Handles one tag tap. It connects, sends the server-provided read command, and then does one
	 * of three things: starts checkRequest, asks for a retap, or shows a notice dialog that leads
	 * back to MainActivity. The connection is left open here, and onDestroy closes it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		vibrator.vibrate(300);

		if (intent.getAction().trim()
				.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) { // 获取Action,判断是已经发现标签
			// 从标签创建Tag对象
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			nfcv = NfcV.get(tagFromIntent); // 获取NfcV标签对象
			// getId gives the UID, and NfcV.get gives the handle that all later transceive calls
			// use.
			UID = tagFromIntent.getId();

			String[] techlist = tagFromIntent.getTechList();
			mStringBuilder = new StringBuilder(); 
			for (int i = 0; i < techlist.length; i++) { 
				mStringBuilder.append(techlist[i] + "\n"); 
			}
		}
		// 反转UID字节顺序
		circleUid();

		try {
			if (nfcv.isConnected()) {
				nfcv.close();
			}
			nfcv.connect();
			// Until getCMDCode succeeds, a tap only reconnects and the method ends with no read.
			if (allow) {
				// cac.read is called with the server read command and the UID before
				// cac.readcommand1 is sent. A transceive failure returns early with a retap toast.
				cac.read(readCmd, UID);
				try {
					cac.readResponse1 = nfcv.transceive(cac.readcommand1);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(TagIdentifyActivity.this, "请重新读取标签", Toast.LENGTH_SHORT).show();
					return;
				}
				// By ISO 15693, the first response byte is the flags byte, and 0x00 means no
				// error. Any other value only asks for a retap.
				if (cac.readResponse1[0] == (byte) 0x00) {
					// data is the hex form of the whole response, two characters per byte, so
					// character offset n is byte n/2 counting the flags byte. Every offset below
					// and in checkRequest uses this layout.
					String data = cac.bytesToHexString(cac.readResponse1);
					// 标签数据
					System.out.println("           " + cac.readResponse1);
					String dataUID = CodeAndCMD.bytesToHexString(UID);
					Log.d(TAG, "直接读取未处理的标签UID为: " + dataUID);
					//判断标签是否是可用标签（sli类型的标签）
					if (dataUID.substring(12, 14).equalsIgnoreCase("E0") && dataUID.substring(10,12).equalsIgnoreCase("08") && dataUID.substring(8, 10).equalsIgnoreCase("02")) {
						Log.d(TAG, "data数据" + data);
						Log.d(TAG, "标签数据长度为多少" + data.length());
						// At least 488 characters (244 bytes) are required because checkRequest
						// reads up to character 488, the end of the two ID halves.
						if (data.length() >= 488) {
							// Characters 448-464 (bytes 224-231) must equal the fixed marker on
							// the next line. Any other value gets the notice dialog.
							String flag = data.substring(448, 464);
							// 判断标签锁定标识
							if ("535854594A57482E".equalsIgnoreCase(flag)) {
								test_time = 70L;
								if (test_time > 63 && test_time < 87
										|| verifyMode == 1) {
									Toast.makeText(TagIdentifyActivity.this,
											"标签验证中,请稍后... ...",
											Toast.LENGTH_SHORT).show();
									
									// checkRequest works on cac.readResponse1 from this read.
									checkRequest();

								} else {
									Toast.makeText(TagIdentifyActivity.this,
											"请重刷标签", Toast.LENGTH_SHORT)
											.show();

									if (mcount > 3) {
									}
								}
							} else {// 标签锁定标识不匹配

								// 初始化dialog
								final Dialog dialog = new Dialog(TagIdentifyActivity.this,R.style.load_dialog);
								View view = LayoutInflater.from(TagIdentifyActivity.this).inflate(R.layout.identity_notice,null);
								dialog.setContentView(view);

								TextView button = view.findViewById(R.id.negativeButton);
								button.setClickable(true);
								button.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								TextView positiveButton = view.findViewById(R.id.positiveButton);
								positiveButton.setClickable(true);
								positiveButton.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												Intent intent = new Intent();
												intent.setClass(TagIdentifyActivity.this,MainActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											}
										});
								dialog.show();
							}
						} else {// 标签数据长度不足
							// 初始化dialog
							final Dialog dialog = new Dialog(TagIdentifyActivity.this,R.style.load_dialog);
							View view = LayoutInflater.from(TagIdentifyActivity.this).inflate(R.layout.identity_notice,null);
							dialog.setContentView(view);
							TextView button = view.findViewById(R.id.negativeButton);
							button.setClickable(true);
							button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							TextView positiveButton = view.findViewById(R.id.positiveButton);
							positiveButton.setClickable(true);
							positiveButton.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											Intent intent = new Intent();
											intent.setClass(TagIdentifyActivity.this,MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();
										}
									});
							dialog.show();
						}
					} else {//uid不是sli的标签
						// 初始化dialog
						final Dialog dialog = new Dialog(TagIdentifyActivity.this,R.style.load_dialog);
						View view = LayoutInflater.from(TagIdentifyActivity.this).inflate(R.layout.identity_notice,null);
						dialog.setContentView(view);

						TextView button = view.findViewById(R.id.negativeButton);
						button.setClickable(true);
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						TextView positiveButton = view.findViewById(R.id.positiveButton);
						positiveButton.setClickable(true);
						positiveButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(TagIdentifyActivity.this,MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
						dialog.show();
					}
				} else {
					Toast.makeText(TagIdentifyActivity.this, "请重新读取标签", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the instruction-code endpoint. On success it keeps readcmd and fastread, sets allow
	 * and switches the read icon. The whole reply text is kept in CMDCode and later forwarded as
	 * the "json" extra. A noLogin state sets sessionFlag to 1 so reLogin repeats this request. A
	 * null reply is ignored, and a malformed one is only printed.
	 */
	private void getCMDCode() {
		OkHttpUtils
				.post()
				.url(URLTOServer.getInstructionCode_url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.d(TAG, "异常打印" + e);
						Toast.makeText(TagIdentifyActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse: getCMD" + response);
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								CMDCode = obj.toString();
								Log.d(TAG, "data " + obj);
								String state = obj.getString("state");
								if (state.equals("noLogin")) {
									sessionFlag = 1;
									reLogin();
								} else if (state.equals("success")) {
									JSONObject js = (JSONObject) obj.get("data");

									readCmd = js.get("readcmd").toString(); // 读取命令
									fastRead = js.get("fastread").toString(); // 快速读取命令
									allow = true;
									iv_read.setImageResource(R.mipmap.common_readone);
								} else if (state.equals("fail")) {
									Toast.makeText(
											TagIdentifyActivity.this,
											"服务器异常，请重试！",
											Toast.LENGTH_SHORT).show();
								} else if (state.equals("illegal")) {
									Toast.makeText(
											TagIdentifyActivity.this,
											"你没有认证功能使用权限！",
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
	 * Builds the tag ID from the last read response and posts it as UIDFlag to fetch the stored
	 * record. It then checks two MD5 checksums, each against both the server value and the value
	 * stored on the tag, to decide which screen comes next. Any missing key in the success data
	 * makes JSONObject.get throw. That JSONException is caught and only printed, so the screen
	 * stays as it is.
	 */
	public void checkRequest() {
		String data = cac.bytesToHexString(cac.readResponse1);
		/***** 从标签上获取数据 *****/
		String uid1 = data.substring(472, 480);
		String uid2 = data.substring(480, 488);

		//uid 翻转
		String g1 = uid2.substring(0, 2);
		String g2 = uid2.substring(2, 4);
		String g3 = uid2.substring(4, 6);
		String g4 = uid2.substring(6, 8);

		String l1 = uid1.substring(0, 2);
		String l2 = uid1.substring(2, 4);
		String l3 = uid1.substring(4, 6);
		String l4 = uid1.substring(6, 8);

		// Example: with uid1 "A1B2C3D4" and uid2 "11223344", uid11 is "44332211", uid22 is
		// "D4C3B2A1", and checkRequest becomes "44332211D4C3B2A1".
		String uid11 = g4 + g3 + g2 + g1;
		String uid22 = l4 + l3 + l2 + l1;
		checkRequest = uid11 + uid22;
		Log.d(TAG, "标签ID：" + checkRequest);

		OkHttpUtils
				.post()
				.url(URLTOServer.getUsedTagInfo_url)
				.addParams("UIDFlag", checkRequest)// 标签序列号
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {

						Toast.makeText(TagIdentifyActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse: " + response);
						try {
							if (response != null) {
								JSONObject obj = new JSONObject(response);
								Log.d(TAG, "data " + obj);
								String state = obj.getString("state");
								// sessionFlag 2 makes reLogin call this method again. The retry
								// recomputes the ID from whatever response cac holds at that time.
								if (state.equals("noLogin")) {// 未登录
									sessionFlag = 2;
									reLogin();
								} else if (state.equals("success")) {/*
																		 * 证明有标签，解析数据
																		 */

									JSONObject js = obj.getJSONObject("data");
									sKey = js.get("key").toString();
									visitOne = js.get("visitOne")
											.toString();
									visitTwo = js.get("visitTwo")
											.toString();
									visitThree = js.get("visitThree")
											.toString();
									visitFour = js.get("visitFour")
											.toString();
									visitFive = js.get("visitFive")
											.toString();
									visitSix = js.get("visitSix")
											.toString();
									visitSeven = js
											.get("visitSeven").toString();

									persit = js.get("persist")
											.toString();

									/** 校验文件1 */
									checkMD51 = js.get(
											"checkOne").toString();
									/** 校验文件2 */
									checkMD52 = js.get(
											"checkTwo").toString();
									
									/**返回的当前日期 */
									checkCurrentDate =  js.get("checkCurrentdate")
											.toString();
									
									//作品信息
									worksId = js.get("worksId")
											.toString();


									// 获取标签上的数据
									String data = cac.bytesToHexString(cac.readResponse1);
									// The data for checksum 2 is characters 0-8, 16-128, 352-368,
									// 400-416 and 448-464, upper-cased and joined in that order.
									// That gives 8+112+16+16+16 = 168 characters.
									String lockCode1 = data.substring(0, 8);
									String lockCode2 = data.substring(16, 32);
									String lockCode3 = data.substring(32, 40);
									String lockCode4 = data.substring(40, 48);
									String lockCode5 = data.substring(48, 64);
									String lockCode6 = data.substring(64, 80);
									String lockCode7 = data.substring(80, 96);
									String lockCode8 = data.substring(96, 112);
									String lockCode9 = data.substring(112,128);

									String lockCode10 = data.substring(352,368);
									String lockCode11 = data.substring(400,416);
									String lockCode12 = data.substring(448,464);

									/** 校验文件2的数据 */
									String lockCodeString = lockCode1.toUpperCase()
											+ lockCode2.toUpperCase()
											+ lockCode3.toUpperCase()
											+ lockCode4.toUpperCase()
											+ lockCode5.toUpperCase()
											+ lockCode6.toUpperCase()
											+ lockCode7.toUpperCase()
											+ lockCode8.toUpperCase()
											+ lockCode9.toUpperCase()
											+ lockCode10.toUpperCase()
											+ lockCode11.toUpperCase()
											+ lockCode12.toUpperCase();

									byte[] lockMD5 = lockCodeString.getBytes();

									// MD5Main hashes the joined text's bytes, given with their
									// length. The value stored on the tag for comparison is
									// characters 416-448, 32 hex characters (16 bytes),
									// upper-cased.
									String countMD52 = MD5Main.MD5.getMD5ofString(lockMD5,String.valueOf(lockCodeString).getBytes().length);

									/** 标签上的校验文件2 */
									String MD52 = data.substring(416, 448).toUpperCase();

									// The data for checksum 1 is characters 8-16 and 128-352,
									// upper-cased and joined. That gives 8 + 224 = 232 characters.
									// The stored value on the tag is characters 368-400, compared
									// without changing case.
									String unlockCode1 = data.substring(8, 16);
									String unlockCode2 = data.substring(128, 144);
									String unlockCode3 = data.substring(144, 160);
									String unlockCode4 = data.substring(160, 176);
									String unlockCode5 = data.substring(176, 192);
									String unlockCode6 = data.substring(192, 208);
									String unlockCode7 = data.substring(208, 224);
									String unlockCode8 = data.substring(224, 240);
									String unlockCode9 = data.substring(240, 256);
									String unlockCode10 = data.substring(256, 272);
									String unlockCode11 = data.substring(272, 288);
									String unlockCode12 = data.substring(288, 304);
									String unlockCode13 = data.substring(304, 320);
									String unlockCode14 = data.substring(320, 336);
									String unlockCode15 = data.substring(336, 352);

									/** 校验文件1的数据 */
									String unlockCodeString = unlockCode1.toUpperCase()
											+ unlockCode2.toUpperCase()
											+ unlockCode3.toUpperCase()
											+ unlockCode4.toUpperCase()
											+ unlockCode5.toUpperCase()
											+ unlockCode6.toUpperCase()
											+ unlockCode7.toUpperCase()
											+ unlockCode8.toUpperCase()
											+ unlockCode9.toUpperCase()
											+ unlockCode10.toUpperCase()
											+ unlockCode11.toUpperCase()
											+ unlockCode12.toUpperCase()
											+ unlockCode13.toUpperCase()
											+ unlockCode14.toUpperCase()
											+ unlockCode15.toUpperCase();
									byte[] unlockMD5 = unlockCodeString.getBytes();
									String countMD51 = MD5Main.MD5.getMD5ofString(unlockMD5, String.valueOf(unlockCodeString).getBytes().length);

									/** 标签上的校验文件1 */
									String MD51 = data.substring(368,400);

									Log.d(TAG, "checkMD52服务器获取" + checkMD52);
									Log.d(TAG, "countMD52计算出" + countMD52);
									Log.d(TAG, "MD52标签上的" + MD52);
									// Checksum 2 must match the computed value in any case. It
									// must also match the tag value exactly, and the tag value was
									// upper-cased, so the server value must be upper-case to pass.
									// A failure here goes to ITFail.
									if (checkMD52.equalsIgnoreCase(countMD52)&& checkMD52.equals(MD52)) {
										Log.d(TAG, "checkMD51服务器获取" + checkMD51);
										Log.d(TAG, "countMD51计算出" + countMD51);
										Log.d(TAG, "MD51标签上的" + MD51);
										// When checksum 1 also matches, the tag goes to
										// ITWriteRecordActivity to be filled in. Otherwise it goes
										// to ITRecordResume with the stored visit data.
										if (checkMD51.equalsIgnoreCase(countMD51) && checkMD51.equalsIgnoreCase(MD51)) {
											Toast.makeText(TagIdentifyActivity.this,"验证标签中 ... ...",Toast.LENGTH_LONG).show();
											// /跳转到填写信息页面填写信息
											Intent intent = new Intent();
											intent.setClass(TagIdentifyActivity.this,ITWriteRecordActivity.class);
											// The raw response bytes, server date, tag ID, login
											// id, instruction reply, UID hex, show type and works
											// id all go to the form screen.
											intent.putExtra("readResponse", cac.readResponse1);
											intent.putExtra("currentDate",checkCurrentDate);
											intent.putExtra("uidflag", checkRequest);
											intent.putExtra("loginid",useridfromserver);
											intent.putExtra("json", CMDCode);
											String sUID = CodeAndCMD.bytesToHexString(UID);
											intent.putExtra("UID",sUID);
											intent.putExtra("ShowTypeS", ShowTypeS);
											System.out.print(ShowTypeS);

											Log.d(TAG, "worksid为为" + worksId);
											intent.putExtra("worksid", worksId);

											if (verifyMode == 0) {
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											} else {// 验证模式
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											}

										} else {
											/*****************************
											 * 验证已经填写过信息的标签
											 **************************/
											Toast.makeText(
													TagIdentifyActivity.this,
													"验证标签中 ... ...",
													Toast.LENGTH_SHORT).show();

											// 跳转到记录恢复界面显示
											Intent intent = new Intent();
											// The record screen also gets the persist and seven
											// visit values from the server reply, under lower-case
											// extra names.
											intent.setClass(
													TagIdentifyActivity.this,
													ITRecordResume.class);
											intent.putExtra("readResponse",
													cac.readResponse1);
											intent.putExtra("currentDate",
													checkCurrentDate);
											intent.putExtra("ShowTypeS", ShowTypeS);
											System.out.print(ShowTypeS);
											intent.putExtra("uidflag",
													checkRequest);

											intent.putExtra("persist1",
													persit);
											intent.putExtra("visitone",
													visitOne);
											intent.putExtra("visittwo",
													visitTwo);
											intent.putExtra("visitthree",
													visitThree);
											intent.putExtra("visitfour",
													visitFour);
											intent.putExtra("visitfive",
													visitFive);
											intent.putExtra("visitsix",
													visitSix);
											intent.putExtra("visitseven",
													visitSeven);
											intent.putExtra("worksid",
													worksId);
											intent.putExtra("json", CMDCode);
											intent.putExtra("loginid",
													useridfromserver);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

											startActivity(intent);

											finish();

										}
									} else {
										/** 验证标签的异常 */
										Intent intent = new Intent();
										// The failure screen gets signal "0" and the login id
										// under "loginid10", plus the same tag identifiers as the
										// other screens.
										intent.putExtra("signal", "0");

										intent.putExtra("loginid10",useridfromserver);
										String sUID = CodeAndCMD.bytesToHexString(UID);
										intent.putExtra("UID", sUID);
										intent.putExtra("uidflag", checkRequest);
										intent.putExtra("worksid", worksId);
										intent.putExtra("json", CMDCode);
										intent.putExtra("ShowTypeS", ShowTypeS);
										System.out.print(ShowTypeS);
										intent.setClass(TagIdentifyActivity.this,ITFail.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								} else if (state.equals("fail")) {
									// A "fail" state from the server opens the same ITFail screen,
									// with the same extras as a checksum mismatch.
									Intent intent = new Intent();
									intent.putExtra("signal", "0");
									intent.putExtra("loginid10",useridfromserver);
									String sUID = CodeAndCMD.bytesToHexString(UID);
									intent.putExtra("UID", sUID);
									intent.putExtra("uidflag", checkRequest);
									intent.putExtra("worksid", worksId);
									intent.putExtra("json", CMDCode);
									intent.putExtra("ShowTypeS", ShowTypeS);
									System.out.print(ShowTypeS);
									intent.setClass(TagIdentifyActivity.this,
											ITFail.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								} else if (state.equals("illegal")) {
									// The "illegal" and "error" states only show a toast, and the
									// user stays on this screen to tap again.
									Toast.makeText(TagIdentifyActivity.this,
											"你没有认证功能使用权限！",
											Toast.LENGTH_LONG).show();
								} else if (state.equals("error")) {
									Toast.makeText(TagIdentifyActivity.this,
											"服务器，异常请稍后再试",
											Toast.LENGTH_LONG).show();
								} else if (state.equals("noLogin")) {
									sessionFlag = 2;
									reLogin();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Logs in again with the phone and password saved in preferences. On success it repeats the
	 * request marked by sessionFlag: 1 runs getCMDCode and 2 runs checkRequest. A network error or
	 * an unsuccessful state does nothing, so no message is shown.
	 */
	protected void reLogin() {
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
								JSONObject jsonObject = new JSONObject(response);
								Log.d(TAG, "onResponse: 重新登陆" + response);
								if (jsonObject.getString("state").equals(
										"success")) {

									if (sessionFlag == 1) {// 初始化命令session过期

										getCMDCode();

									} else if (sessionFlag == 2) {// 验证标签session过期

										checkRequest();

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Copies UID into an 8-byte buffer and writes it reversed into uidShow. The index u - j - 1
	 * runs over all 8 slots, so it relies on UID being exactly 8 bytes, as ISO 15693 IDs are.
	 * Example: {01,02,...,08} becomes {08,07,...,01}.
	 */
	private void circleUid() { // 反转UID数组得到正确数值
		int u = UID.length;
		UID_zan = new byte[8];
		uidShow = new byte[8];
		for (int i = 0; i < UID.length; i++) { 
			UID_zan[i] = UID[i]; 
		}
		for (int j = 0; j < UID_zan.length; j++) { 
			uidShow[u - j - 1] = UID_zan[j]; 
		}
	}

	/**
	 * Pairs with onResume, so taps are no longer routed to this activity once it leaves the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onDestroy() { // android生命周期函数，释放资源
		// Closes the connection that onNewIntent leaves open after its last read. A close failure
		// is only printed, and onDestroy still runs.
		if (nfcv != null) {
			if (nfcv.isConnected()) {
				try {
					nfcv.close();
				} catch (IOException e) {
					e.printStackTrace();
				} // 断开和NFC标签的连接
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly and returns false rather than passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * onNewIntent sets this just before its range test.
	 */
	public long test_time;
	public long time_new1;
	public long time_new2;
	public long time_old;
}
