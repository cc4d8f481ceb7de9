/*
 * Shows the user's award entries (year and content) as a list and lets the user delete, edit or
 * add them. loadData posts userId with page 1 and pageSize 20 to URLTOServer.prize, parses the
 * reply with JsonParse.parseShopData into list, and binds a new WinningDataAdapter. A long press
 * confirms in a dialog, then posts the entry's prizeId to URLTOServer.delPrize and removes the row
 * locally on success. A tap opens UpdateWinningActivity with that entry's id, year and content,
 * and the add button opens InsertWinActivity. Before opening either screen, this activity
 * registers itself with TyjApplication under TAG, so a child such as InsertWinActivity can close
 * it and start a fresh copy.
 */
package com.evterel.fragment.me.data.persondata.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.me.data.persondata.JsonParse;
import com.evterel.fragment.me.data.persondata.adapter.WinningDataAdapter;
import com.evterel.fragment.me.data.persondata.entity.WinningDataEntity;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：编辑获奖经历
 */
public class EditWinningActivity extends BaseActivity {

    /**
     * Also the key under which this activity registers with TyjApplication. InsertWinActivity
     * closes it by the literal "EditWinningActivity", so the two strings must stay equal.
     */
    private static final  String TAG="EditWinningActivity";

    /**
     * Created lazily by initProgressDialog and reused. Every path that ends a delete, including a
     * failed re-login, dismisses it.
     */
    private Dialog loadbar = null;//等待框

    /**
     * Rows come from the adapter built in UIShow; row positions index directly into list.
     */
    private ListView listview;//获奖经历

    //两个输入框
    private EditText year,winning_content;
    private TextView edit_finish;

    /**添加获奖经历*/
    private RelativeLayout insert_winning_button;

    /**
     * Null until the first successful fetch. The long-press and tap handlers index into it by row
     * position, so they rely on the adapter being built from this same list.
     */
    private ArrayList<WinningDataEntity> list;//数据集合
    private WinningDataAdapter adapter;

    /**删除获奖经历*/
    private int position,prizeId;

    /**存储用户id*/
    private String userId;

    /**存储手机号和登陆密码*/
    private String userPhone;
    /**
     * Sent with userPhone to URLTOServer.reLoginUrl by both re-login methods. Null if the "data"
     * preferences lack the key.
     */
    private String password;

    /**
     * Reads the credentials plus userId, which is the only parameter identifying whose entries the
     * list request asks for.
     */
    @Override
    protected void initVariables() {
        //获取保存的手机号和密码
        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone=sharedata.getString("userPhone",null);
        password=sharedata.getString("password",null);
        userId=sharedata.getString("userId",null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_edit_person_win);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview= (ListView) findViewById(R.id.winning);
        year = (EditText) findViewById(R.id.year);
        winning_content = (EditText) findViewById(R.id.winning_content);
        edit_finish = (TextView) findViewById(R.id.edit_finish);
        insert_winning_button = (RelativeLayout) findViewById(R.id.insert_winning_button);

        /**添加获奖经历*/
        insert_winning_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers under TAG before leaving. After a successful add, InsertWinActivity
                // closes this instance and opens a new one that fetches the list again.
                TyjApplication.addDestoryActivity(EditWinningActivity.this, TAG);//结束行为的管理
                Intent intent=new Intent(EditWinningActivity.this, InsertWinActivity.class);
                startActivity(intent);
            }
        });

        /**完成*/
        edit_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**长按条目删除获奖经历*/
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the row index and prize id into fields, because the dialog's click
                // listener and reLogin_delete run later and need the same entry. A newer long
                // press overwrites them.
                EditWinningActivity.this.position=position;
                prizeId=list.get(position).getPrizeId();

                // A new confirmation dialog is built from delete_winning_dialog for each long
                // press. Only the delete_win view inside it starts a delete.
                final Dialog dialog=new Dialog(EditWinningActivity.this, R.style.load_dialog);
                View contentView= LayoutInflater.from(EditWinningActivity.this).inflate(R.layout.delete_winning_dialog,null);
                dialog.setContentView(contentView);//设置显示的布局内容

                RelativeLayout delete_win = (RelativeLayout) contentView.findViewById(R.id.delete_win);//删除获奖信息
                delete_win.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes before the non-cancelable progress dialog
                        // appears, so only one dialog is on screen while the request runs.
                        dialog.dismiss();

                        initProgressDialog();
                        deleteWinning(prizeId,EditWinningActivity.this.position);
                    }
                });

                dialog.show();

                // Returning true consumes the long press, so the ordinary item click that opens
                // the editor does not also fire.
                return true;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Registers the same way as for adding, then passes the entry's current id, year
                // and content as extras for the edit screen.
                TyjApplication.addDestoryActivity(EditWinningActivity.this, TAG);//结束行为的管理
                Intent intent=new Intent(EditWinningActivity.this, UpdateWinningActivity.class);
                intent.putExtra("prizeId",list.get(position).getPrizeId());
                intent.putExtra("year",list.get(position).getWinningYear());
                intent.putExtra("content",list.get(position).getWinningContent());
                startActivity(intent);
            }
        });
    }

    /**
     * 创建等待进度
     */
    public void initProgressDialog() {
        // Inflates anim_load only on the first call; later calls just show the same dialog. The
        // user cannot cancel it, so each delete outcome must dismiss it.
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            loadbar.setCancelable(false);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }

    /**
     * 删除获奖经历
     */
    private void deleteWinning(int prizeId, final int position) {
        // prizeId is sent as a decimal string. On "success" the row at position is removed from
        // list and the adapter is notified, with no refetch. For example, deleting the third row
        // removes index 2, and the rows below move up one.
        OkHttpUtils.post().url(URLTOServer.delPrize)
                .addParams("prizeId",String.valueOf(prizeId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(EditWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                if (response!=null){
                    try {
                        JSONObject json= new JSONObject(response);
                        String state=json.getString("state");
                        if (state.equals("noLogin")){
                            // The progress dialog stays up here. reLogin_delete either repeats the
                            // delete or dismisses the dialog itself.
                            reLogin_delete();
                        }else if (state.equals("success")){//删除成功
                            loadbar.dismiss();

                            // Removes by the index captured at long-press time. This matches the
                            // deleted server entry as long as list has not changed between the
                            // press and this reply.
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                        }else if (state.equals("error")){
                            loadbar.dismiss();
                            Toast.makeText(EditWinningActivity.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                        }else if (state.equals("illegal")){
                            loadbar.dismiss();
                            Toast.makeText(EditWinningActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(EditWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadbar.dismiss();
                        Toast.makeText(EditWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    loadbar.dismiss();
                    Toast.makeText(EditWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**删除获奖信息的重新登录*/
    protected void reLogin_delete() {
        // Repeats the delete with the prizeId and position fields saved at long-press time. Unlike
        // reLogin_user, every failure here dismisses the progress dialog and shows a toast.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone",userPhone)
                .addParams("password",password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadbar.dismiss();
                Toast.makeText(EditWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                if (response!=null){
                    try {
                        JSONObject json=new JSONObject(response);
                        if (json.getString("state").equals("success")){
                            // Uses the fields rather than the failed call's arguments. Both hold
                            // the same values unless another long press happened in between.
                            deleteWinning(prizeId,position);
                        }else {
                            loadbar.dismiss();
                            Toast.makeText(EditWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadbar.dismiss();
                        Toast.makeText(EditWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    loadbar.dismiss();
                    Toast.makeText(EditWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The only load step is fetching the award list.
        getUserWinningData();
    }

    /**获取获奖经历*/
    private void getUserWinningData() {
        // Only the first page of up to 20 entries is requested; no later pages are fetched
        // anywhere here.
        OkHttpUtils.post().url(URLTOServer.prize)
                .addParams("userId",userId)
                .addParams("page",String.valueOf(1))
                .addParams("pageSize",String.valueOf(20))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(EditWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: "+response);
                if (response!=null){
                    try {
                        JSONObject json=new JSONObject(response);
                        String state=json.getString("state");
                        if (state.equals("noLogin")){
                            // Goes through reLogin_user, which only refetches the list; deletes
                            // use reLogin_delete instead, so the right request is repeated.
                            reLogin_user();
                        }else if (state.equals("success")){
                            parseData(response);
                        }else if (state.equals("error")){
                            Toast.makeText(EditWinningActivity.this, R.string.find_password_fail, Toast.LENGTH_SHORT).show();
                        }else if (state.equals("illegal")){
                            Toast.makeText(EditWinningActivity.this, R.string.param_error, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(EditWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(EditWinningActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(EditWinningActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**解析数据*/
    private void parseData(String result) {
        // Replaces list with a newly parsed object instead of updating the old one, which is why
        // UIShow builds a new adapter each time.
        list = JsonParse.parseShopData(result);//获得解析到的对象
        UIShow();
    }

    /**
     * UI显示
     */
    private void UIShow() {
        // The adapter wraps the current list object. deleteWinning removes from that same object
        // and then notifies it, so list must not be swapped without also rebuilding the adapter.
        adapter=new WinningDataAdapter(EditWinningActivity.this,list);
        listview.setAdapter(adapter);
    }

    /**
     * 重新登录，并重新获取获奖经历
     */
    protected void reLogin_user() {
        // Only a "success" state continues, by fetching the list again. Network errors and other
        // states end without a message.
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                .addParams("phone",userPhone)
                .addParams("password",password)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (response!=null){
                    try {
                        JSONObject json=new JSONObject(response);
                        if (json.getString("state").equals("success")){
                            getUserWinningData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
