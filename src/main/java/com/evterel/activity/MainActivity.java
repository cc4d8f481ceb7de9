/*
 * Hosts five tab fragments in main_content and switches between them by hiding and showing rather
 * than replacing, so each tab keeps its state once created. tabs caches the fragments as they are
 * first needed, and current is the shown index. showTab is the one place that changes both and the
 * buttons' selected state. Fragments are tagged "tab" plus their index, so after a restart they
 * are found again instead of being created twice.
 */
package com.evterel.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evterel.utils.GetLoginStateUtils;
import com.example.tyjcustom.R;

/**
 * 主界面: 首页、发现、关注、艺术圈、商城五个页签 (int extra "tab" 选择页签, 3 为艺术圈)
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_discover, R.id.tab_attention, R.id.tab_artcircle, R.id.tab_mall};
	private Fragment[] tabs = new Fragment[TAB_IDS.length];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing login state is stored as the string "false", so later readers always find an
		// explicit value.
		if (GetLoginStateUtils.getLoginState(this) == null) {
			getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("login_state", "false").commit();
		}
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// After recreation the fragment manager has already restored the old fragments, all
		// visible. They are relinked by tag and hidden so that showTab ends with exactly one
		// shown.
		if (savedInstanceState != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			for (int i = 0; i < TAB_IDS.length; i++) {
				tabs[i] = getFragmentManager().findFragmentByTag("tab" + i);
				if (tabs[i] != null) {
					ft.hide(tabs[i]);
				}
			}
			ft.commitAllowingStateLoss();
		}
		showTab(getIntent().getIntExtra("tab", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Without a "tab" extra the current tab stays put; for example, if tab 2 is showing, a
		// bare intent keeps 2. Before any tab has been shown, it falls back to 0.
		showTab(intent.getIntExtra("tab", current < 0 ? 0 : current));
	}

	private Fragment createTab(int index) {
		switch (index) {
			// 首页
			case 0:
				return new com.evterel.fragment.homepage.fragment.HomeFragment();
			// 发现
			case 1:
				return new com.evterel.fragment.find.fragment.DiscoverFragment();
			// 关注
			case 2:
				return new com.evterel.fragment.attention.fragment.AttentionFragment();
			// 艺术圈
			case 3:
				return new com.evterel.fragment.artcircle.ArtCircleFragment();
			// 商城
			default:
				return new com.evterel.fragment.shoppingmall.MallFragment();
		}
	}

	public void showTab(int index) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (current >= 0 && tabs[current] != null) {
			ft.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			ft.add(R.id.main_content, tabs[index], "tab" + index);
		} else {
			ft.show(tabs[index]);
		}
		// commitAllowingStateLoss lets a switch happen even after the state was saved. The cost is
		// that such a change may not be restored later.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		current = index;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页签中的列表以宿主界面打开登录, 结果交给各页签
		for (Fragment f : tabs) {
			if (f != null) {
				// Every cached tab receives every result, so each fragment must check requestCode
				// itself.
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
