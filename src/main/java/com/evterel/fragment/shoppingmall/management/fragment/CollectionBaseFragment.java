package com.evterel.fragment.shoppingmall.management.fragment;

import com.evterel.fragment.find.fragment.BaseDiscoverFragment;

/**
 * 藏品管理各页的基类: 先 initView 再 initData (同 BaseDiscoverFragment)
 */
public abstract class CollectionBaseFragment extends BaseDiscoverFragment {
}
