/*
 * Screen for choosing one of three payment methods, coded "a", "b" and "c". Tapping a row stores
 * its code in pay_method and moves the check icon to that row. It then shows the code as a toast.
 * The choice stays only in pay_method: the screen sets no result and writes no shared field.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.activity.BaseActivity;

public class PaymentMethodActivity extends BaseActivity{
    /**
     * Payment code that starts as "a", so the first method is preselected each time the screen
     * opens.
     */
    private String pay_method = "a";
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.act_payment_method);
        final ImageView yu_e = (ImageView)findViewById(R.id.yu_e);
        final ImageView wx = (ImageView)findViewById(R.id.wx);
        final ImageView zhifubao= (ImageView)findViewById(R.id.zhifubao);
        RelativeLayout yu_e_zhifu= (RelativeLayout)findViewById(R.id.yu_e_zhifu);
        RelativeLayout wx_zhifu= (RelativeLayout)findViewById(R.id.wx_zhifu);
        RelativeLayout zhifubao_zhifu= (RelativeLayout)findViewById(R.id.zhifubao_zhifu);
        // Draws the starting icons from pay_method; because the field is always "a" here, only the
        // first branch runs.
        if (pay_method.equals("a")){
            yu_e.setImageResource(R.mipmap.check);
            wx.setImageResource(R.mipmap.not_selected);
            zhifubao.setImageResource(R.mipmap.not_selected);
        }
        else if (pay_method.equals("b")){
            yu_e.setImageResource(R.mipmap.not_selected);
            wx.setImageResource(R.mipmap.check);
            zhifubao.setImageResource(R.mipmap.not_selected);
        }
        else if (pay_method.equals("c")){
            yu_e.setImageResource(R.mipmap.not_selected);
            wx.setImageResource(R.mipmap.not_selected);
            zhifubao.setImageResource(R.mipmap.check);
        }
        // Each listener sets all three icons, so exactly one row shows the check icon at any time.
        yu_e_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_method = "a";
                yu_e.setImageResource(R.mipmap.check);
                wx.setImageResource(R.mipmap.not_selected);
                zhifubao.setImageResource(R.mipmap.not_selected);
                // The toast shows the raw letter code of the method just chosen.
                Toast.makeText(PaymentMethodActivity.this,pay_method,Toast.LENGTH_SHORT).show();
            }
        });
        wx_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_method = "b";
                yu_e.setImageResource(R.mipmap.not_selected);
                wx.setImageResource(R.mipmap.check);
                zhifubao.setImageResource(R.mipmap.not_selected);
                Toast.makeText(PaymentMethodActivity.this,pay_method,Toast.LENGTH_SHORT).show();
            }
        });
        zhifubao_zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_method = "c";
                yu_e.setImageResource(R.mipmap.not_selected);
                wx.setImageResource(R.mipmap.not_selected);
                zhifubao.setImageResource(R.mipmap.check);
                Toast.makeText(PaymentMethodActivity.this,pay_method,Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    protected void loadData() {

    }
}
