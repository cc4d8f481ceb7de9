/*
 * Checks that viewing another user's albums lists only the public one and opens it in
 * ShowOtherActivity. The other user and both albums are written to the Store directly, and a
 * session for a separate viewer is started only afterwards, so the screen is seen by someone who
 * is not the owner.
 */
package com.evterel.fragment.me.myhuace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.me.myhuace.activity.LookOtherXCs;
import com.evterel.fragment.me.myhuace.activity.ShowOtherActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.Store;

public class LookOtherXCsTest extends HuaceTestBase {

	@Test
	public void listsOnlyTheOtherUsersPublicAlbums() throws Exception {
		Map<String, Object> other = Store.newUser(phone(), "abc12345", "老王");
		Map<String, Object> shown = album(other.get("userId"), "公开的", "0", "http://x/p.jpg");
		album(other.get("userId"), "私密的", "1", "http://x/q.jpg");
		withSession("我");
		LookOtherXCs act = Robolectric.buildActivity(LookOtherXCs.class, new Intent()
				.putExtra("userId", (String) other.get("userId")).putExtra("nickName", "老王")).setup().get();
		assertEquals("老王的相册", ((TextView) act.findViewById(R.id.tv_name)).getText().toString());
		ListView list = act.findViewById(R.id.lv_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
		// Plain ints used as measure specs mean UNSPECIFIED mode; the layout pass gives the list
		// its rows, so getChildAt(0) returns the first one.
		list.measure(480, 2000);
		list.layout(0, 0, 480, 2000);
		assertEquals("公开的", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		// Header and footer views are subtracted so only album rows are counted; a count of one
		// means the state "1" album was left out.
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
		list.getChildAt(0).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ShowOtherActivity.class.getName(), next.getComponent().getClassName());
		// The album id is handed to the slideshow under the extra named photoId.
		assertEquals(shown.get("albumId"), next.getStringExtra("photoId"));
	}
}
