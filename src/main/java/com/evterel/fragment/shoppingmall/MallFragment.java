/*
 * Builds the mall tab's screen from a layout, wires its header buttons and embeds a
 * JXShoppingFragment as the page body. initView, an override from BaseDiscoverFragment, reads
 * stored login data from the "data" preferences. It then attaches four click handlers that each
 * open an activity, and adds the embedded fragment to the fl_shopping container in one committed
 * transaction. Only the sell entry checks login state, and it does so at tap time; the search,
 * cart and message entries open without a check.
 */
package com.evterel.fragment.shoppingmall;

import android.content.Context;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tyjcustom.R;
import com.evterel.fragment.find.fragment.BaseDiscoverFragment;
import com.evterel.fragment.shoppingmall.activity.SellActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.BuyerMessageActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.SearchShopActivity;
import com.evterel.fragment.shoppingmall.homepage.fragment.JXShoppingFragment;
import com.evterel.fragment.shoppingmall.shoppingcarts.MyShoppingCart;
import com.evterel.utils.GetLoginStateUtils;

public class MallFragment extends BaseDiscoverFragment {

    private FrameLayout fl_shopping;
    private TextView tv_userhome;
    private ImageView iv_shop_car;
    private ImageView iv_shop_message;
    private String password;
    private String userPhone;
    private FragmentTransaction transaction;
    private JXShoppingFragment jxShoppingFragment;
    private String userId;


    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.mall_fragment, null);
        // Each stored value is read once when the view is built. A key never written gives null
        // here, and later changes to the preferences are not picked up until initView runs again.
        SharedPreferences sharedata = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        userPhone = sharedata.getString("userPhone", null);
        password = sharedata.getString("password", null);
        userId = sharedata.getString("userId", null);

        fl_shopping = (FrameLayout) view.findViewById(R.id.fl_shopping);
        tv_userhome = (TextView) view.findViewById(R.id.tv_userhome);
        tv_userhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This compares with the string "true" and not a boolean, and it reads the state
                // at the time of the tap.
                if ("true".equals(GetLoginStateUtils.getLoginState(mActivity))) {

                    Intent intent = new Intent();
                    intent.setClass(mActivity, SellActivity.class);
                    startActivity(intent);
                } else {
                    // Any result other than "true", null included, lands here and shows a
                    // please-log-in-first message without opening the sell screen.
                    Toast.makeText(mActivity, "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView search_shop = (TextView) view.findViewById(R.id.search_shop);
        search_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchShopActivity.class);
                startActivity(intent);
            }
        });
        iv_shop_car = (ImageView) view.findViewById(R.id.iv_shop_car);
        iv_shop_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyShoppingCart.class);
                startActivity(intent);
            }
        });
        iv_shop_message = (ImageView) view.findViewById(R.id.iv_shop_message);
        iv_shop_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyerMessageActivity.class);
                startActivity(intent);
            }
        });


        // getChildFragmentManager exists only from API 17 onward. Using it nests the shopping
        // fragment under this one so that it follows this fragment's lifecycle, while older
        // versions fall back to the shared fragment manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            transaction = getChildFragmentManager().beginTransaction();
        } else {
            transaction = getFragmentManager().beginTransaction();
        }

        // Keeps one JXShoppingFragment object for the life of this MallFragment instance, so a
        // repeated initView reuses it rather than building another.
        if (jxShoppingFragment == null) {
            jxShoppingFragment = new JXShoppingFragment();
        }

        transaction.add(R.id.fl_shopping, jxShoppingFragment);
        // commit only schedules the add. The fragment is attached later on the main thread, by
        // which time the returned view holding fl_shopping is in place.
        transaction.commit();

        return view;
    }

}
