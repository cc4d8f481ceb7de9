/*
 * Shows the act_goodsbaojia layout without a title bar and closes itself when the image view with
 * id imageView is tapped.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.tyjcustom.R;

public class StoreGoodsBaojiaActivity extends Activity{
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the window has already
		// been created with a title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_goodsbaojia);
		
		iv_back = (ImageView) findViewById(R.id.imageView);
		iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
	}
}
