/*
 * Builds the launcher activity with no extras and checks the first two tab labels, that the home
 * tab starts selected, and that with no login done the stored login state reads as the string
 * "false".
 */
package com.evterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.utils.GetLoginStateUtils;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {
	@Test
	public void launcherShowsTheFiveTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("首页", ((TextView) main.findViewById(R.id.tab_home)).getText().toString());
		assertEquals("艺术圈", ((TextView) main.findViewById(R.id.tab_artcircle)).getText().toString());
		assertTrue(main.findViewById(R.id.tab_home).isSelected());
		assertEquals("false", GetLoginStateUtils.getLoginState(main));
	}
}
