/*
 * Shows a created recharge order and, on next, forwards it to the payment screen that matches its
 * type. The order id, total, creation time and payment type all come from the launching intent.
 * type must be "appWx" or "appAli". init and onClick call equals on it, so a missing "zffs" extra
 * fails. Any other value keeps the layout's default icon and label and makes next do nothing.
 */
package com.evterel.fragment.me.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.PayActivity;
import com.evterel.utils.TyjApplication;

/**
 * 充值订单的详情
 *
 */
public class RechargeOrderActivity extends Activity implements View.OnClickListener{

    //支付方式
    private TextView tv_zffs;
    //支付方式图标
    private ImageView iv_zficon;
    //点击下一步
    private TextView tv_next;
    //返回的是支付方式（微信，支付宝）
    private String type;
    //订单的编号
    private TextView tv_orderId;
    //订单的金额
    private TextView tv_ordernum;
    //订单的时间
    private TextView tv_hour;
    //返回的图片
    private ImageView index_order_back;
    //订单的创建时间
    private String createTime;
    //总金额
    private String totalPrice;
    //订单号
    private String orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_recharge_detail);
        // The extras are read before init because init writes them into the views.
        type = getIntent().getStringExtra("zffs");
        totalPrice = getIntent().getStringExtra("totalPrice");
        createTime = getIntent().getStringExtra("createTime");
        orderId = getIntent().getStringExtra("orderId");
        init();
    }

    private void init(){
        index_order_back = (ImageView) findViewById(R.id.index_order_back);
        index_order_back.setOnClickListener(this);

        tv_orderId = (TextView) findViewById(R.id.tv_orderId);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);

        iv_zficon = (ImageView) findViewById(R.id.iv_zficon);
        tv_zffs = (TextView) findViewById(R.id.tv_zffs);

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        tv_hour = (TextView) findViewById(R.id.tv_hour);

        if(type.equals("appWx")){
            iv_zficon.setBackgroundResource(R.mipmap.weixin_icon);
            tv_zffs.setText("微信支付");
        }else if(type.equals("appAli")){
            iv_zficon.setBackgroundResource(R.mipmap.zhifubao_icon);
            tv_zffs.setText("支付宝支付");
        }
        // Values are shown exactly as received, without formatting. A missing extra shows as empty
        // text.
        tv_orderId.setText(orderId);
        tv_ordernum.setText(totalPrice);
        tv_hour.setText(createTime);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                // The "appWx" path passes only orderId to PayActivity. The "appAli" path also
                // passes totalPrice and createTime to ZfbPayActivity. This screen stays open after
                // either start; only the back icon finishes it.
                if(type.equals("appWx")){
                    TyjApplication.addDestoryActivity(RechargeOrderActivity.this,"RechargeOrderActivity");
                    Intent intentt = new Intent(RechargeOrderActivity.this, PayActivity.class);
                    intentt.putExtra("orderId",orderId);
                    startActivity(intentt);
                }else if(type.equals("appAli")){
                    TyjApplication.addDestoryActivity(RechargeOrderActivity.this,"RechargeOrderActivity");
                    Intent intent = new Intent(RechargeOrderActivity.this, ZfbPayActivity.class);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("totalPrice",totalPrice);
                    intent.putExtra("createTime",createTime);
                    startActivity(intent);
                }
                break;
            case R.id.index_order_back:
                finish();
                break;
        }
    }
}
