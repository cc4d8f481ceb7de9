/*
 * Lists the user's receiving addresses and lets each row be made the default, edited or deleted.
 * Every onResume shows a loading dialog and posts a request for page 1 with a page size of 20. A
 * "success" reply is parsed into AddressManagement beans and bound through an inline BaseAdapter.
 * The set-default and delete requests read the row's id from the shared itemId field and, on
 * success, call onResume again to reload. Each request answers a "noLogin" state by posting the
 * saved phone and password and, after a successful login, repeating itself: reLogin repeats the
 * list load, reLogin1 the default, and reLogin2 the delete.
 */
package com.evterel.fragment.shoppingmall.activity.buy;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.EditReceiveAddressActivity;
import com.evterel.fragment.shoppingmall.activity.buy.bean.AddressManagement;
import com.evterel.fragment.shoppingmall.activity.buy.jsonparse.JsonParseAddressManagement;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 *
 */
public class AddressManagementActivity extends BaseActivity {
    private static String TAG = "AddressManagementActivity";
    private ListView listview;
    private TextView add_receive;
    private SharedPreferences sharedata;
    private String userPhone;
    private String password;
    /**
     * Holds the address id of the row last tapped for set-default or delete. setAddressDefalut,
     * deleteReceiveAddress and their reLogin1 and reLogin2 retries all read this field, so a retry
     * posts whichever row was tapped most recently.
     */
    private String itemId;
    /**
     * Built on first use by initProgressDialog and then reused. The set-default and delete
     * requests post without showing it; it appears for them only when their success path calls
     * onResume.
     */
    private Dialog loadbar = null;
    @Override
    protected void initVariables() {
       // Only the phone and password are read, and they are used solely by the three reLogin
       // methods to sign in again.
       sharedata = getSharedPreferences("data", MODE_PRIVATE);
       userPhone = sharedata.getString("userPhone", null);
       password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_address_management);
        //返回按钮
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加收货地址
        add_receive = (TextView) findViewById(R.id.add_receive);
        add_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is expected back. When the insert screen closes, onResume runs and
                // refetches the list, so a new address shows up without extra code here.
                Intent intent = new Intent(AddressManagementActivity.this,InsertGetAddressActivity.class);
                startActivity(intent);
            }
        });
        listview = (ListView) findViewById(R.id.management_address);
    }

    @Override
    protected void loadData() {

    }
    /**
     * Loading here instead of in loadData refreshes the list every time the screen comes back into
     * view, for example after returning from InsertGetAddressActivity or
     * EditReceiveAddressActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initProgressDialog();
        getManagementFromServer();
    }
    private void getManagementFromServer() {
        // Only page "1" with pageSize "20" is ever requested, so at most that first page is shown.
        OkHttpUtils.post().url(URLTOServer.getReceive)
                      .addParams("page","1")
                      .addParams("pageSize","20")
                      .build()
                      .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(AddressManagementActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "liebiao"+response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String state = jsonObject.getString("state");
                                // For "noLogin" the dialog stays up while reLogin signs in.
                                // reLogin then either dismisses it on failure or calls this method
                                // again, whose success branch dismisses it.
                                if (state.equals("noLogin")) {
                                    reLogin();
                                }  else if (state.equals("success")) {
                                    loadbar.dismiss();
                                    JsonParseAddress(response);
                                }else if (state.equals("error")) {
                                    loadbar.dismiss();
                                    Toast.makeText(AddressManagementActivity.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not a JSON object with a "state" string
                                // dismisses the dialog and shows internet_error, just as a null
                                // reply does.
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(AddressManagementActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(AddressManagementActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();}
                    }
             });
    }
    private void JsonParseAddress(String response) {
        if(response != null){
            List<AddressManagement> list = new ArrayList<>();
            list = JsonParseAddressManagement.parseShopData(response);
            // The add button is hidden once the returned list holds 20 or more entries, matching
            // the pageSize sent. For example, 20 addresses hide it and 19 show it.
            if(list.size() >= 20){
                add_receive.setVisibility(View.GONE);
            }else{
                add_receive.setVisibility(View.VISIBLE);
            }
                // list is reassigned above, so it is not effectively final. The anonymous adapter
                // needs this final copy to capture it.
                final List<AddressManagement> finalList = list;
            // A new adapter is set on every successful load, which rebinds all rows to the new
            // beans.
            listview.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return finalList.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        return finalList.get(i);
                    }
                    @Override
                    public long getItemId(int i) {
                        // The position doubles as the id; the bean's addressId is not used here.
                        return i;
                    }

                @Override
                public View getView(int position, View view, ViewGroup viewGroup) {
                    Holder holder = null;
                    // A recycled row takes its Holder from the view tag, so findViewById runs only
                    // when a row is first inflated.
                    if (view != null) {
                        holder = (Holder) view.getTag();
                    } else {
                        view = View.inflate(AddressManagementActivity.this, R.layout.item_address_management, null);
                        holder = new Holder();
                        holder.address_name = (TextView) view.findViewById(R.id.address_name);
                        holder.address_phone = (TextView) view.findViewById(R.id.address_phone);
                        holder.address_address = (TextView) view.findViewById(R.id.address_address);
                        holder.moren_text = (TextView) view.findViewById(R.id.moren_text);
                        holder.moren_icon = (ImageView) view.findViewById(R.id.moren_icon);
                        holder.caozuo_moren = (LinearLayout)view.findViewById(R.id.caozuo_moren);
                        holder.edit_receive_address = (LinearLayout) view.findViewById(R.id.edit_receive_address);
                        holder.delete_receive_address = (LinearLayout) view.findViewById(R.id.delete_receive_address);
                        view.setTag(holder);
                    }
                    final AddressManagement bean = finalList.get(position);
                    holder.address_name.setText(bean.getAddress_personname());
                    holder.address_phone.setText(bean.getAddress_personphone());
                    holder.address_address.setText(bean.getAddress_address());
                    // The row is marked as default only when getAddress_defalt() equals the string
                    // "2"; any other value shows the set-default prompt. A null value would throw
                    // a NullPointerException here.
                    if (bean.getAddress_defalt().equals("2")) {
                        holder.moren_icon.setImageResource(R.mipmap.check);
                        holder.moren_text.setText("默认地址");
                    }else{
                        holder.moren_icon.setImageResource(R.mipmap.not_selected);
                        holder.moren_text.setTextColor(Color.parseColor("#333333"));
                        holder.moren_text.setText("设为默认");
                    }
                    // Listeners are reassigned on every bind, so a recycled row always acts on the
                    // bean at its current position rather than the one it first showed.
                    holder.caozuo_moren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field must be set before the call, because setAddressDefalut
                            // reads itemId and takes no parameter.
                            itemId = bean.getAddressId();
                            setAddressDefalut();
                        }
                    });
                    holder.edit_receive_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This activity is registered with TyjApplication.addDestoryActivity
                            // under the name "AddressManagementActivity". The row's values and its
                            // addressId are then passed to the editor as extras.
                            TyjApplication.addDestoryActivity(AddressManagementActivity.this, "AddressManagementActivity");
                            Intent intent = new Intent(AddressManagementActivity.this,EditReceiveAddressActivity.class);
                            intent.putExtra("person",bean.getAddress_personname());
                            intent.putExtra("phone",bean.getAddress_personphone());
                            intent.putExtra("address_province",bean.getMprovince());
                            intent.putExtra("address_city",bean.getMcity());
                            intent.putExtra("address_area",bean.getMarea());
                            intent.putExtra("address_tatile",bean.getAddress_detile());
                            intent.putExtra("address_post",bean.getAddress_post());
                            intent.putExtra("address_default",bean.getAddress_defalt());
                            intent.putExtra("addressId",bean.getAddressId());
                            startActivity(intent);
                        }
                    });
                    holder.delete_receive_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete goes through a confirmation dialog. Only its positive
                            // button calls deleteReceiveAddress, which uses this itemId.
                            itemId = bean.getAddressId();
                            showNoticeDialog();
                        }
                    });
                    return view;
                }
                    class Holder{
                        TextView address_name;
                        TextView address_phone;
                        TextView address_address;
                        TextView moren_text;
                        ImageView moren_icon;
                        LinearLayout edit_receive_address;
                        LinearLayout delete_receive_address;
                        LinearLayout caozuo_moren;

                    }
                });
            }
    }
    private void showNoticeDialog() {
        // A new dialog is built on each tap, reusing the delete_album_dialog layout with its title
        // and message replaced.
        final Dialog dialog = new Dialog(this,R.style.load_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.delete_album_dialog,null);
        dialog.setContentView(contentView);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText("删除地址");
        TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setText("要删除这条地址吗？");
        TextView closeBtn = (TextView) contentView.findViewById(R.id.negativeButton);
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureBtn = (TextView) contentView.findViewById(R.id.positiveButton);
        sureBtn.setClickable(true);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation is dismissed before the request starts, and no loading dialog
                // is shown during the delete.
                dialog.dismiss();
                 deleteReceiveAddress();
            }
        });
        dialog.show();
    }
    private void deleteReceiveAddress() {
        // Posts itemId as receiveId. Success reloads the list and "noLogin" retries through
        // reLogin2. The "error" and "illegal" states, unparseable JSON and a null reply each show
        // a toast without reloading.
        OkHttpUtils.post().url(URLTOServer.delReceive)
                      .addParams("receiveId",itemId)
                      .build()
                      .execute(new StringCallback() {
                  @Override
                  public void onError(Call call, Exception e) {
                      Toast.makeText(AddressManagementActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                  }
                  @Override
                  public void onResponse(String response) {
                      Log.d(TAG, "liebiao"+response);
                      if (response != null) {
                          try {
                              JSONObject jsonObject = new JSONObject(response);
                              String state = jsonObject.getString("state");
                              if (state.equals("noLogin")) {
                                  reLogin2();
                              }  else if (state.equals("success")) {
                                  // Calling onResume directly shows the loading dialog and fetches
                                  // the list again, so the deleted row disappears.
                                  onResume();
                              }else if (state.equals("error")) {
                                  Toast.makeText(AddressManagementActivity.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                              }else if (state.equals("illegal")) {
                                  Toast.makeText(AddressManagementActivity.this,R.string.param_error,Toast.LENGTH_SHORT).show();
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                              Toast.makeText(AddressManagementActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                          }
                      } else { Toast.makeText(AddressManagementActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();}
                  }
              });
    }
    private void setAddressDefalut() {
        // Follows the same flow as deleteReceiveAddress but posts to signDefault. Success reloads
        // the list so the check icon moves to the newly chosen row, and "noLogin" retries through
        // reLogin1.
        OkHttpUtils.post().url(URLTOServer.signDefault)
                      .addParams("receiveId",itemId)
                      .build()
                      .execute(new StringCallback() {
                  @Override
                  public void onError(Call call, Exception e) {
                      Toast.makeText(AddressManagementActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                  }
                  @Override
                  public void onResponse(String response) {
                      Log.d(TAG, "liebiao"+response);
                      if (response != null) {
                          try {
                              JSONObject jsonObject = new JSONObject(response);
                              String state = jsonObject.getString("state");
                              if (state.equals("noLogin")) {
                                  reLogin1();
                              }  else if (state.equals("success")) {
                                  onResume();
                              }else if (state.equals("error")) {
                                  Toast.makeText(AddressManagementActivity.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                              }else if (state.equals("illegal")) {
                                  Toast.makeText(AddressManagementActivity.this,R.string.param_error,Toast.LENGTH_SHORT).show();
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                              Toast.makeText(AddressManagementActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                          }
                      } else { Toast.makeText(AddressManagementActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();}
                  }
              });
    }
    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            // setCancelable(false) stops both the back key and outside touches from closing the
            // dialog, so only the reply handlers take it down.
            loadbar.setCancelable(false);
            loadbar.show();
        } else {
            loadbar.show();
        }
    }
    /**
     * Signs in again with the saved phone and password. On "success" it repeats
     * getManagementFromServer with the dialog still up; any other state or an unparseable reply
     * dismisses the dialog and shows a toast.
     */
    protected void reLogin() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                      .addParams("phone", userPhone)
                      .addParams("password", password).build()
                      .execute(new StringCallback() {
                  @Override
                  public void onError(Call call, Exception e) {
                      loadbar.dismiss();
                      Toast.makeText(AddressManagementActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                  }
                  @Override
                  public void onResponse(String response) {
                      try {
                          JSONObject jsonObject = new JSONObject(response);
                          String state = jsonObject.getString("state");
                          if (state.equals("success")) {
                              getManagementFromServer();
                          } else {
                              loadbar.dismiss();
                              Toast.makeText(AddressManagementActivity.this,R.string.server_error,Toast.LENGTH_SHORT).show();
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                          loadbar.dismiss();
                          Toast.makeText(AddressManagementActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
                      }
                  }
             });
    }
    /**
     * Retry path for setAddressDefalut: a "success" login repeats the request with the current
     * itemId, and any other reply ends the flow here.
     */
    protected void reLogin1() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                      .addParams("phone", userPhone)
                      .addParams("password", password).build()
                      .execute(new StringCallback() {
                  @Override
                  public void onError(Call call, Exception e) {
                  }
                  @Override
                  public void onResponse(String response) {
                      try {
                          JSONObject jsonObject = new JSONObject(response);
                          String state = jsonObject.getString("state");
                          if (state.equals("success")) {
                             setAddressDefalut();
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              });
    }
    /**
     * Retry path for deleteReceiveAddress. It is built the same way as reLogin1 but repeats the
     * delete with the current itemId.
     */
    protected void reLogin2() {
        OkHttpUtils.post().url(URLTOServer.reLoginUrl)
                      .addParams("phone", userPhone)
                      .addParams("password", password).build()
                      .execute(new StringCallback() {
                  @Override
                  public void onError(Call call, Exception e) {
                  }
                  @Override
                  public void onResponse(String response) {
                      try {
                          JSONObject jsonObject = new JSONObject(response);
                          String state = jsonObject.getString("state");
                          if (state.equals("success")) {
                              deleteReceiveAddress();
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              });
    }
}
