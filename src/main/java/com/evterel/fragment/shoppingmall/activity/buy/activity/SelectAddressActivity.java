/*
 * Lists the user's saved delivery addresses (one request for page 1 with up to 20 entries) and
 * hands the tapped one back to the caller. The choice travels through static fields in StaticData
 * plus RESULT_OK, not through an Intent. Every onResume shows the loading dialog and fetches
 * again, so addresses added in the screens launched from here appear on return. When the server
 * answers "noLogin", the activity logs in again with the phone and password stored in shared
 * preferences and repeats the fetch when that succeeds.
 */
package com.evterel.fragment.shoppingmall.activity.buy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;
import com.evterel.fragment.shoppingmall.activity.buy.AddressManagementActivity;
import com.evterel.fragment.shoppingmall.activity.buy.InsertGetAddressActivity;
import com.evterel.fragment.shoppingmall.activity.buy.bean.AddressManagement;
import com.evterel.fragment.shoppingmall.activity.buy.jsonparse.JsonParseAddressManagement;
import com.evterel.utils.StaticData;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址
 */
public class SelectAddressActivity extends BaseActivity {
    private static String TAG = "AddressManagementActivity";
    /**
     * Created lazily and reused; each callback path dismisses it, except the "noLogin" branch,
     * which leaves it up while the re-login runs.
     */
    private Dialog loadbar = null;
    private ListView listview;
    private SharedPreferences sharedata;
    private String userPhone;
    private String password;
    private String itemId;
    private TextView add_receive;
    private RelativeLayout add_new_address;


    @Override
    protected void initVariables() {
        // Credentials stored in the "data" preferences; either is null if it was never saved, and
        // both are sent as-is by reLogin.
        sharedata = getSharedPreferences("data", MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_select_address);
        ImageView iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_new_address = (RelativeLayout) findViewById(R.id.add_new_address);
        add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is requested; the new address shows up through the fetch in onResume.
                Intent intent = new Intent(SelectAddressActivity.this, InsertGetAddressActivity.class);
                startActivity(intent);
            }
        });

        add_receive = (TextView) findViewById(R.id.add_receive);
        add_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAddressActivity.this, AddressManagementActivity.class);
                startActivity(intent);
            }
        });
        listview = (ListView) findViewById(R.id.management_address);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        // The fetch runs on each return to this screen, not just on creation.
        super.onResume();
        initProgressDialog();
        getManagementFromServer();
    }

    private void getManagementFromServer() {
        // Always asks for page 1 with 20 entries; JsonParseAddress uses the same 20 as the limit
        // for hiding the add row.
        OkHttpUtils
                .post()//
                .url(URLTOServer.getReceive)//
                .addParams("page", "1")
                .addParams("pageSize", "20")
                .build()//
                .execute(new StringCallback() {
                    @Override

                    public void onError(Call call, Exception e) {
                        loadbar.dismiss();
                        Toast.makeText(SelectAddressActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "liebiao" + response);
                        if (response != null) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                String state = jo.getString("state");
                                // The dialog stays visible here; reLogin or the fetch it repeats
                                // will dismiss it.
                                if (state.equals("noLogin")) {
                                    reLogin();
                                } else if (state.equals("success")) {
                                    loadbar.dismiss();
                                    JsonParseAddress(response);
                                } else if (state.equals("error")) {
                                    loadbar.dismiss();
                                    Toast.makeText(SelectAddressActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadbar.dismiss();
                                Toast.makeText(SelectAddressActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadbar.dismiss();
                            Toast.makeText(SelectAddressActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void JsonParseAddress(String response) {
        if (response != null) {
            // The empty list is replaced right away by the parser's result.
            List<AddressManagement> list = new ArrayList<>();
            list = JsonParseAddressManagement.parseShopData(response);
            // A full page means the limit is reached: 20 entries hide the add-new row, 19 show it.
            if (list.size() >= 20) {
                add_new_address.setVisibility(View.GONE);
            } else {
                add_new_address.setVisibility(View.VISIBLE);
            }
            final List<AddressManagement> finalList1 = list;
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes the list directly, since this ListView has no
                    // header; the caller reads these static fields once it gets RESULT_OK.
                    StaticData.addressId = finalList1.get(position).getAddressId();
                    StaticData.receivePerson = finalList1.get(position).getAddress_personname();
                    StaticData.receivePhone = finalList1.get(position).getAddress_personphone();
                    StaticData.receiveAddress = finalList1.get(position).getAddress_address();
                    setResult(RESULT_OK);
                    finish();
                }
            });
            final List<AddressManagement> finalList = list;
            // A new listener and adapter are set on every successful fetch, both over the same
            // parsed list.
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
                    return i;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    Holder holder = null;
                    // Recycled rows carry their Holder as a tag; new rows are inflated and tagged
                    // once.
                    if (convertView != null) {
                        holder = (Holder) convertView.getTag();
                    } else {
                        convertView = View.inflate(SelectAddressActivity.this, R.layout.item_select_address, null);
                        holder = new Holder();
                        holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
                        holder.address_phone = (TextView) convertView.findViewById(R.id.address_phone);
                        holder.address_address = (TextView) convertView.findViewById(R.id.address_address);
                        convertView.setTag(holder);
                    }
                    AddressManagement bean = finalList.get(position);
                    holder.address_name.setText(bean.getAddress_personname());
                    holder.address_phone.setText(bean.getAddress_personphone());
                    holder.address_address.setText(bean.getAddress_address());
                    return convertView;
                }

                class Holder {
                    TextView address_address;
                    TextView address_name;
                    TextView address_phone;

                }
            });
        }
    }

    public void initProgressDialog() {
        if (loadbar == null) {
            loadbar = new Dialog(this, R.style.load_dialog);
            View v = getLayoutInflater().inflate(R.layout.anim_load, null);
            loadbar.setContentView(v);
            // Unlike the search screen's dialog, this one also ignores the back key, so it stays
            // until a callback dismisses it.
            loadbar.setCancelable(false);
            loadbar.show();

        } else {

            loadbar.show();
        }
    }

    /**
     * On success the address fetch is repeated, which may trigger another re-login if the server
     * again answers "noLogin"; any other state shows a server error.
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
                        loadbar.dismiss();
                        Toast.makeText(SelectAddressActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.getString("state").equals("success")) {
                                getManagementFromServer();
                            } else {
                                loadbar.dismiss();
                                Toast.makeText(SelectAddressActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON ends the flow with an error toast and
                            // closes the dialog.
                            e.printStackTrace();
                            loadbar.dismiss();
                            Toast.makeText(SelectAddressActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
