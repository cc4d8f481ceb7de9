/*
 * Records an app event, given by its code, in a local SQLite queue and uploads every queued record
 * when a network is connected. sendRecord writes one row to recode_table in recode.db, holding the
 * device id, user id, current time in milliseconds and the code, then reads all rows back.
 * SendAppEnd posts each row and deletes it only when the server answers "success". Rows that fail,
 * or that are written offline, stay in the table and are sent again on the next sendRecord call
 * that has a connection. isNetworkAvailable decides between uploading and only logging the queue.
 */
package com.evterel.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertStartAndEndUtils {
    private static final String TAG = "sendRecord";

    /**
     * Also makes sure "login_state" exists, writing "false" when it was never stored, before the
     * record is built.
     */
    public static void sendRecord(final Activity activity,String code){
        String loginstate = GetLoginStateUtils.getLoginState(activity);
        if (loginstate==null){
            SharedPreferences.Editor sharedata = activity.getSharedPreferences(
                    "data", Context.MODE_PRIVATE).edit();
            sharedata.putString("login_state","false");
            sharedata.commit();
        }
        SharedPreferences sharedata = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        //获取用户id
        String userId = sharedata.getString("userId",null);
        // A missing user id is stored as an empty string, so it can be bound as an argument in the
        // later delete, which matches on userid.
        if (userId==null){
            userId="";
        }
        //获取手机编号
        long time = System.currentTimeMillis();
        // getDeviceId supplies the device identifier for the row; the timestamp above is stored as
        // a millisecond string.
        TelephonyManager telephonemanage = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String telphoneNum = telephonemanage.getDeviceId();
        // The helper is opened twice: writable for the insert, then readable for the scan. The
        // writable handle is closed before the scan starts.
        StuDBHelper dbHelper = new StuDBHelper(activity,"recode.db",null,1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deviceid",telphoneNum);
        cv.put("userid", userId);
        cv.put("time", String.valueOf(time));
        cv.put("type",code);
        //insert到recode_table表中
        db.insert("recode_table", null, cv);
        db.close();
        // When connected, every row is sent, not just the new one. Rows are removed later in
        // SendAppEnd's callback, so this method never deletes anything itself.
        if (isNetworkAvailable(activity)){
            db = dbHelper.getReadableDatabase();
            //去recode_table表中查出那条数据(可能有多条没有上传的数据)
            Cursor cursor = db.query("recode_table", new String[]{"deviceid", "userid", "time", "type"},
                    null, null, null, null, null);
            while (cursor.moveToNext()){
                String deviceid = cursor.getString(cursor.getColumnIndex("deviceid"));
                String userid = cursor.getString(cursor.getColumnIndex("userid"));
                String time1 = cursor.getString(cursor.getColumnIndex("time"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                Log.d(TAG, "insertRecode: 手机串号" + deviceid + "--->用户id" + userid + "--->时间" + time1 + "--->类型" + type);
                SendAppEnd(activity, deviceid, userid, time1, type);
            }
            //上传成功的数据在回调中从数据库删除
            db.close();
        }else {
            // Offline, the queue is only logged; all rows, including the new one, wait for a later
            // call with a connection.
            db = dbHelper.getReadableDatabase();
            //去recode_table表中查出那条数据(可能有多条没有上传的数据)
            Cursor cursor = db.query("recode_table", new String[]{"deviceid", "userid", "time", "type"},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                String deviceid = cursor.getString(cursor.getColumnIndex("deviceid"));
                String userid = cursor.getString(cursor.getColumnIndex("userid"));
                String time1 = cursor.getString(cursor.getColumnIndex("time"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                Log.d(TAG, "insertRecode: 手机串号" + deviceid + "--->用户id" + userid + "--->时间" + time1 + "--->类型" + type);
            }
            db.close();
        }
    }
    /**
     * Posts to URLTOServer.SendAppStart with the row's four values as form parameters; the final
     * parameters are captured by the callback for the delete.
     */
    private static void SendAppEnd(final Activity activity,String deviceId, final String userId, final String time, final String type) {
        OkHttpUtils
                .post()
                .url(URLTOServer.SendAppStart)
                .addParams("deviceId",deviceId)
                .addParams("userId",userId)
                .addParams("time",time)
                .addParams("type",type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport failure only shows a toast; the row stays queued.
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: "+response);
                        if (response!=null){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String state = jsonObject.getString("state");

                                // Only "success" removes the row; "fail", "error", "illegal" or
                                // anything else just log and leave it to be sent again.
                                if (state.equals("success")){
                                    Log.d(TAG, "onResponse: 成功");
                                    StuDBHelper helper = new StuDBHelper(activity,"recode.db",null,1);
                                    SQLiteDatabase db = helper.getWritableDatabase();
                                    // The delete matches userid, time and type but not deviceid,
                                    // so every row with those three values is removed.
                                    db.delete("recode_table", "userid=? and time=? and type=?", new String[]{userId, time, type});
                                    db.close();
                                }else if (state.equals("fail")){
                                    Log.d(TAG, "onResponse: 失败");
                                }else if (state.equals("error")){
                                    Log.d(TAG, "onResponse: 错误");
                                }else if (state.equals("illegal")){
                                    Log.d(TAG, "onResponse: 参数错误");
                                }else {
                                    Log.d(TAG, "onResponse: 未知错误");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /*
        检测网络
    */
    public static boolean isNetworkAvailable(Activity activity) {
        // Scans every network the ConnectivityManager reports and returns true on the first one in
        // CONNECTED state; a null manager or an empty list gives false.
        Context context =activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    // Each network's state and type name are printed to standard output as it is
                    // examined.
                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
