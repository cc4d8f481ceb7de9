/*
 * Reuses the add-address form for editing. It prefills the fields from Intent extras, uses its own
 * layout, and posts to the edit URL with the address id added as receiveId. Validation, re-login
 * and the loading dialog are inherited. After a successful save it closes the screen registered as
 * AddressManagementActivity, opens a new one and finishes.
 */
package com.evterel.fragment.shoppingmall.activity.buy.activity;

import android.content.Intent;
import android.os.Bundle;

import com.example.tyjcustom.R;
import com.evterel.fragment.shoppingmall.activity.buy.AddressManagementActivity;
import com.evterel.fragment.shoppingmall.activity.buy.InsertGetAddressActivity;
import com.evterel.utils.TyjApplication;
import com.evterel.utils.URLTOServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * 编辑收货地址, 保存后关闭地址管理界面并重新打开
 */
public class EditReceiveAddressActivity extends InsertGetAddressActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run first, because the superclass looks up the fields this method fills.
        super.initViews(savedInstanceState);
        et_person.setText(getIntent().getStringExtra("person"));
        et_phone.setText(getIntent().getStringExtra("phone"));
        et_province.setText(getIntent().getStringExtra("address_province"));
        et_city.setText(getIntent().getStringExtra("address_city"));
        et_area.setText(getIntent().getStringExtra("address_area"));
        et_detailed.setText(getIntent().getStringExtra("address_tatile"));
        et_postcode.setText(getIntent().getStringExtra("address_post"));
    }

    @Override
    protected int layoutId() {
        return R.layout.act_edit_receive_address;
    }

    @Override
    protected PostFormBuilder addressRequest() {
        // receiveId is added before saveAddress appends the form fields, so every edit request
        // carries it, including the one resent after re-login.
        return OkHttpUtils.post().url(URLTOServer.editReceiveCargoInfo)
                .addParams("receiveId", getIntent().getStringExtra("addressId"));
    }

    @Override
    protected void onSaved() {
        TyjApplication.destoryActivity("AddressManagementActivity");
        startActivity(new Intent(this, AddressManagementActivity.class));
        finish();
    }
}
