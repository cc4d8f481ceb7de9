/*
 * Drives the person home page and the concern, fans, profile, badge and share screens it opens,
 * under Robolectric, against records put straight into the stub server's Store. Each test seeds
 * users, follows and posts, then opens PersonActivity through open. It then checks the texts
 * shown, the Store rows that clicks write, and the Intents the page starts. Screens reached from
 * the page are built from the captured Intent, so the extras the page sends are the ones the next
 * screen reads.
 */
package com.evterel.fragment.artcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.artcircle.activity.ArtCircleDetailActivity;
import com.evterel.fragment.artcircle.activity.PersonActivity;
import com.evterel.fragment.artcircle.activity.PersonConcernActivity;
import com.evterel.fragment.artcircle.activity.PersonFansActivity;
import com.evterel.fragment.artcircle.activity.SomeOneDataActivity;
import com.evterel.fragment.me.data.badge.MyBadge;
import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.example.tyjcustom.R;
import com.example.tyjcustom.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class PersonActivityTest extends ArtCircleTestBase {
	/**
	 * Starts the page with the user's id in the "id" extra. It returns only once the nickname from
	 * the user's map is shown, so callers work on a loaded profile. The userId in the map must be
	 * a String or the cast fails.
	 */
	private PersonActivity open(Map<String, Object> who) throws Exception {
		PersonActivity a = Robolectric.buildActivity(PersonActivity.class,
				new Intent().putExtra("id", (String) who.get("userId"))).setup().get();
		final TextView name = (TextView) a.findViewById(R.id.tv_username);
		until(() -> name.getText().toString().equals(who.get("nickName")));
		return a;
	}

	/**
	 * Trims only at both ends, so inner spacing such as in "0   关注" is kept. A view that is not a
	 * TextView makes the cast throw.
	 */
	private static String text(PersonActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void homePageShowsProfileCountsAndPosts() throws Exception {
		Map<String, Object> me = login("访客");
		Map<String, Object> artist = someone("艺术家");
		// The signature is put on the map that someone returned, before the page opens, and the
		// assertion below expects the page to show it.
		artist.put("signature", "以画会友");
		// One follower for the artist, so the fans count starts with 1 while the artist's concern
		// count stays 0.
		Store.insert("follows", "userId", someone("老粉").get("userId"), "followId", artist.get("userId"));
		// Twelve posts, yet the list waited on below holds 11 rows: a header plus a first page of
		// ten.
		for (int i = 1; i <= 12; i++) {
			post(artist, "作品" + i);
		}
		PersonActivity a = open(artist);
		assertEquals("以画会友", text(a, R.id.tv_user_signature));
		// The fans count is polled rather than asserted at once, since it may be set after the
		// nickname that open waited on.
		until(() -> text(a, R.id.tv_fans).startsWith("1"));
		assertEquals("0   关注", text(a, R.id.tv_concern) + "");
		final ListView list = (ListView) a.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11); // header + 10
		// Opening another user's page while logged in writes exactly one visit row and one 进入个人主页
		// behavior row for the viewer.
		assertEquals(1, Store.where("visits", "userId", me.get("userId"), "visitUserId", artist.get("userId")).size());
		assertEquals(1, Store.where("behaviors", "behavior", "进入个人主页", "userId", me.get("userId")).size());

		// Position 1 is the first post after the header. The newest post, 作品12, comes first.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArtCircleDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets the post as an int "blogId" extra, which is looked up in posts to
		// prove it is the newest one.
		assertEquals("作品12", Store.find("posts", "blogId", next.getIntExtra("blogId", 0)).get("content"));
	}

	@Test
	public void followThenUnfollowFromTheButton() throws Exception {
		Map<String, Object> me = login("关注者");
		Map<String, Object> artist = someone("被关注者");
		PersonActivity a = open(artist);
		// Starts at 0 fans. Each click on the button toggles the follow, which is seen in the
		// count, the button label and the follows table.
		until(() -> text(a, R.id.tv_fans).startsWith("0"));
		a.findViewById(R.id.gz_button).performClick();
		until(() -> text(a, R.id.tv_fans).startsWith("1"));
		assertEquals("取消关注", text(a, R.id.tv_applyConcern));
		assertEquals(1, Store.where("follows", "userId", me.get("userId"), "followId", artist.get("userId")).size());
		a.findViewById(R.id.gz_button).performClick();
		until(() -> text(a, R.id.tv_fans).startsWith("0"));
		assertEquals("关注", text(a, R.id.tv_applyConcern));
		assertTrue(Store.where("follows", "userId", me.get("userId")).isEmpty());
	}

	@Test
	public void followNeedsLogin() throws Exception {
		// Nobody is logged in here, so the click is refused with a toast and no follows row is
		// written.
		Map<String, Object> artist = someone("没登录也看");
		PersonActivity a = open(artist);
		a.findViewById(R.id.gz_button).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.where("follows", "followId", artist.get("userId")).isEmpty());
	}

	@Test
	public void followsFansAndProfileOfAnotherUser() throws Exception {
		login("翻看的人");
		Map<String, Object> artist = someone("大师");
		Map<String, Object> pupil = someone("学生");
		Map<String, Object> idol = someone("偶像");
		// pupil follows artist and artist follows idol, so the fans list and the concern list
		// should each hold exactly one name.
		Store.insert("follows", "userId", pupil.get("userId"), "followId", artist.get("userId"));
		Store.insert("follows", "userId", artist.get("userId"), "followId", idol.get("userId"));
		imageLoaderReady();
		PersonActivity a = open(artist);

		a.findViewById(R.id.tv_concern).performClick();
		Intent concern = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonConcernActivity.class.getName(), concern.getComponent().getClassName());
		// The captured Intent is fed to a new activity, so the title "大师的关注" shows that the page
		// passed the viewed user's name.
		PersonConcernActivity c = Robolectric.buildActivity(PersonConcernActivity.class, concern).setup().get();
		assertEquals("大师的关注", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
		final ListView cl = (ListView) c.findViewById(R.id.listview_person_concern);
		until(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 1);
		// getView with a null convertView builds a fresh row from which the name is read.
		assertEquals("偶像", ((TextView) cl.getAdapter().getView(0, null, cl).findViewById(R.id.tv_username)).getText().toString());

		a.findViewById(R.id.tv_fans).performClick();
		// getNextStartedActivity hands out started Intents one at a time, so this returns the one
		// from the fans click, not the earlier one.
		Intent fans = shadowOf(a).getNextStartedActivity();
		PersonFansActivity f = Robolectric.buildActivity(PersonFansActivity.class, fans).setup().get();
		final ListView fl = (ListView) f.findViewById(R.id.listview_person_fans);
		until(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 1);
		assertEquals("学生", ((TextView) fl.getAdapter().getView(0, null, fl).findViewById(R.id.tv_username)).getText().toString());

		a.findViewById(R.id.tv_per_head).performClick();
		Intent data = shadowOf(a).getNextStartedActivity();
		assertEquals(SomeOneDataActivity.class.getName(), data.getComponent().getClassName());
		SomeOneDataActivity d = Robolectric.buildActivity(SomeOneDataActivity.class, data).setup().get();
		assertEquals("大师的资料", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		final TextView name = (TextView) d.findViewById(R.id.tv_name);
		until(() -> "大师".equals(name.getText().toString()));
	}

	@Test
	public void fansListStaysTheSameUsersAfterOpeningAFan() throws Exception {
		login("看粉丝的人");
		Map<String, Object> artist = someone("名家");
		Map<String, Object> pupil = someone("门生");
		Store.insert("follows", "userId", pupil.get("userId"), "followId", artist.get("userId"));
		// The fans screen is opened directly with the two extras it reads: "userId" and
		// "userName".
		PersonFansActivity f = Robolectric.buildActivity(PersonFansActivity.class,
				new Intent().putExtra("userId", (String) artist.get("userId")).putExtra("userName", "名家")).setup().get();
		final ListView fl = (ListView) f.findViewById(R.id.listview_person_fans);
		until(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 1);
		fl.performItemClick(null, 0, 0);
		// Clicking the fan starts a page whose "id" extra is the fan's userId.
		assertEquals(pupil.get("userId"), shadowOf(f).getNextStartedActivity().getStringExtra("id"));
		// The old adapter is kept so the wait can tell when the refresh has set a new one.
		final Object before = fl.getAdapter();
		f.onRefresh();
		// idleFor lets the refresh's delayed work run; the new adapter must still hold the same
		// single fan.
		idleFor(1000);
		until(() -> fl.getAdapter() != before);
		assertEquals(1, fl.getAdapter().getCount());
		assertEquals("门生", ((TextView) fl.getAdapter().getView(0, null, fl).findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void aFansPageAskedForOfflineLoadsOnceOnline() throws Exception {
		login("翻粉丝的人");
		Map<String, Object> artist = someone("粉丝多");
		// Twelve fans against a page of ten, so a second page of two exists.
		for (int i = 0; i < 12; i++) {
			Store.insert("follows", "userId", someone("粉丝" + i).get("userId"), "followId", artist.get("userId"));
		}
		PersonFansActivity f = Robolectric.buildActivity(PersonFansActivity.class,
				new Intent().putExtra("userId", (String) artist.get("userId")).putExtra("userName", "粉丝多")).setup().get();
		final ListView fl = (ListView) f.findViewById(R.id.listview_person_fans);
		until(() -> fl.getAdapter() != null && fl.getAdapter().getCount() == 10);
		// Marks the first network the shadow reports as disconnected, so the load-more at the
		// bottom is refused with the network toast.
		NetworkInfo net = ((ConnectivityManager) f.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()[0];
		shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		scrollToBottom(fl);
		assertEquals("请检查网络！", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
		// Back online, a second scroll must fetch the page the offline scroll skipped: 10 + 2 = 12
		// rows.
		scrollToBottom(fl);
		until(() -> fl.getAdapter().getCount() == 12);
	}

	@Test
	public void verifiedArtistPageIsSharedToWeChat() throws Exception {
		login("分享者");
		Map<String, Object> artist = someone("认证艺术家");
		// Both states are set before the page opens; the share icon is waited on until it turns
		// visible.
		artist.put("realNameState", "3");
		artist.put("artistState", "1");
		PersonActivity a = open(artist);
		final View share = a.findViewById(R.id.iv_share);
		until(() -> share.getVisibility() == View.VISIBLE);
		share.performClick();
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		assertEquals("personshare", wx.getStringExtra("shareType"));
		// The WeChat screen gets the share type, a title made of the nickname plus 的官方主页, and a
		// link ending in the userId query.
		assertEquals("认证艺术家的官方主页", wx.getStringExtra("nickName"));
		assertTrue(wx.getStringExtra("contentStr1").endsWith("?userId=" + artist.get("userId")));
	}

	@Test
	public void laterPagesStillLoadAfterTheFirst() throws Exception {
		// No login here: the posts still load for a visitor.
		Map<String, Object> artist = someone("多产画家");
		// 23 posts in pages of ten make pages of 10, 10 and 3.
		for (int i = 1; i <= 23; i++) {
			post(artist, "第" + i + "幅");
		}
		PersonActivity a = open(artist);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// Counts include the header: 11 at first, then 1 + 20 = 21 after one scroll and 1 + 23 =
		// 24 after the second.
		for (final int rows : new int[]{21, 24}) {
			scrollToBottom(list);
			until(() -> list.getAdapter().getCount() == rows);
		}
	}

	@Test
	public void badgesAndIdentityNoteOpenWithTheUser() throws Exception {
		Map<String, Object> artist = someone("徽章主人");
		artist.put("realNameState", "3");
		artist.put("artistState", "1");
		PersonActivity a = open(artist);
		// The badge row opens MyBadge for the viewed user, passed as "userId".
		a.findViewById(R.id.rl_huizhang).performClick();
		Intent badge = shadowOf(a).getNextStartedActivity();
		assertEquals(MyBadge.class.getName(), badge.getComponent().getClassName());
		assertEquals(artist.get("userId"), badge.getStringExtra("userId"));
		final View note = a.findViewById(R.id.tv_records);
		// The identity note is waited on until visible before it is clicked.
		until(() -> note.getVisibility() == View.VISIBLE);
		note.performClick();
		Intent intro = shadowOf(a).getNextStartedActivity();
		assertEquals(PeopleInstruction.class.getName(), intro.getComponent().getClassName());
		// The "realname" extra equals the nickname that someone was given.
		assertEquals("徽章主人", intro.getStringExtra("realname"));
	}
}
