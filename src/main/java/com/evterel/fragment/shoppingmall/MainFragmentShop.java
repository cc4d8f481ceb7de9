package com.evterel.fragment.shoppingmall;

import android.app.Fragment;

/**
 * 这里用的是系统自带的fragment
 */

public class MainFragmentShop extends Fragment {

}
