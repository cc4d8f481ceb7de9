/*
 * Drives the art-circle post detail screen against the stub store. Each test seeds users, posts,
 * likes or comments directly with Store, opens the screen through open(), clicks real views, then
 * waits with until for the store rows and toasts the screen's requests produce. The fields a and
 * comments are reset by every open() call and read by popupItem and the assertions. The maps
 * post() returns are read again after actions, so counters the screen changes (clicks, likes,
 * comments) are checked on those same maps.
 */
package com.evterel.fragment.artcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.activity.MainActivity;
import com.evterel.face.view.JazzyViewPager;
import com.evterel.fragment.artcircle.activity.ArtCircleDetailActivity;
import com.evterel.fragment.artcircle.activity.ArtUserZanActivity;
import com.evterel.fragment.artcircle.activity.PhotoviewActivity;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.Store;

public class ArtCircleDetailActivityTest extends ArtCircleTestBase {
	private ArtCircleDetailActivity a;
	private ListView comments;

	/**
	 * Prepares the image loader first, then starts the screen for one post; blogId goes as an
	 * Integer extra because post() stores it as an int.
	 */
	private void open(Map<String, Object> post) throws Exception {
		imageLoaderReady();
		a = Robolectric.buildActivity(ArtCircleDetailActivity.class, new Intent()
				.putExtra("enterType", "normal").putExtra("blogId", (Integer) post.get("blogId"))).setup().get();
		comments = (ListView) a.findViewById(R.id.pinglunListView);
		final TextView content = (TextView) a.findViewById(R.id.tv_detail_content);
		// Both halves matter: the content shows the post has loaded, and a non-null adapter shows
		// the comment list has been filled, so later getCount checks do not race the load.
		until(() -> content.getText().toString().equals(post.get("content")) && comments.getAdapter() != null);
	}

	/**
	 * Writes a comment row straight into the store, bypassing the screen, so it changes no counter
	 * on the post map; tests that need the count set it by hand.
	 */
	private static Map<String, Object> comment(Map<String, Object> post, Map<String, Object> by, String text) {
		return Store.insert("comments", "commentId", Integer.parseInt(Store.newId()), "blogId", post.get("blogId"),
				"userId", by.get("userId"), "content", text, "time", System.currentTimeMillis());
	}

	/**
	 * Opens the overflow popup, then reads one of its item views from the activity's private field
	 * of the given name by reflection so the test can click it.
	 */
	private View popupItem(String field) throws Exception {
		a.findViewById(R.id.iv_detail_pop).performClick();
		Field f = ArtCircleDetailActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return (View) f.get(a);
	}

	@Test
	public void showsPostImagesAndComments() throws Exception {
		Map<String, Object> author = someone("画家乙");
		Map<String, Object> p = post(author, "山水一幅", "http://pic/a.jpg", "http://pic/b.jpg");
		comment(p, someone("甲"), "妙");
		open(p);
		assertEquals("画家乙", ((TextView) a.findViewById(R.id.tv_detail_username)).getText().toString());
		until(() -> comments.getAdapter().getCount() == 2); // header + 1 comment
		// Opening the screen once is expected to raise the seeded clicks from 0 to 1.
		assertEquals(1, p.get("clicks"));

		comments.performItemClick(null, 0, 0); // the header is no comment
		GridView images = (GridView) a.findViewById(R.id.myGridView);
		assertEquals(2, images.getAdapter().getCount());
		// Position 1 is the second image, so the viewer gets photo_position 1 and the full url
		// list, with b.jpg at index 1.
		images.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("photo_position", 0));
		assertEquals("http://pic/b.jpg", next.getStringArrayListExtra("url").get(1));
		PhotoviewActivity viewer = Robolectric.buildActivity(PhotoviewActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_photoview);
		assertEquals(1, pager.getCurrentItem());
		TextView index = (TextView) viewer.findViewById(R.id.tv_photo_index);
		// The index is shown one-based over the list size: page 1 of 2 reads "2/2", and moving to
		// page 0 reads "1/2".
		assertEquals("2/2", index.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", index.getText().toString());
	}

	@Test
	public void likeSeeLikersFollowOneThenUnlike() throws Exception {
		Map<String, Object> me = login("点赞人");
		Map<String, Object> p = post(someone("作者丙"), "花鸟");
		Map<String, Object> fan = someone("先赞的人");
		// Seeds an earlier like and sets the counter to match, so after this user's like the store
		// holds two like rows and the likers list shows two people.
		Store.insert("likes", "blogId", p.get("blogId"), "userId", fan.get("userId"), "time", 1L);
		p.put("likes", 1);
		open(p);
		a.findViewById(R.id.rl_zan).performClick();
		until(() -> Store.where("likes", "blogId", p.get("blogId")).size() == 2);
		// Liking is expected to leave the author one notification of type 6.
		assertEquals(1, Store.where("informs", "ownerId", p.get("userId"), "informType", 6).size());
		final View strip = a.findViewById(R.id.rl_iconnum);
		until(() -> strip.getVisibility() == View.VISIBLE);
		strip.performClick();
		Intent likers = shadowOf(a).getNextStartedActivity();
		ArtUserZanActivity z = Robolectric.buildActivity(ArtUserZanActivity.class, likers).setup().get();
		final ListView list = (ListView) z.findViewById(R.id.lv_art_zan);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is the earlier liker and row 0 this user, as the assertion below shows; clicking
		// the row's follow icon writes one follow row from this user to that liker.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("先赞的人", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		row.findViewById(R.id.iv_attention).performClick();
		until(() -> Store.where("follows", "userId", me.get("userId"), "followId", fan.get("userId")).size() == 1);

		// A second tap on the same control removes this user's like: the rows drop back to one and
		// the counter goes from 2 to 1.
		a.findViewById(R.id.rl_zan).performClick();
		until(() -> Store.where("likes", "blogId", p.get("blogId")).size() == 1);
		assertEquals(1, p.get("likes"));
	}

	@Test
	public void emptyCommentRefusedThenCommentWithFaceThenReply() throws Exception {
		login("评论人");
		Map<String, Object> other = someone("老师");
		Map<String, Object> p = post(other, "书法");
		open(p);
		// With the input empty, send only shows the toast and writes nothing.
		a.findViewById(R.id.rl_send).performClick();
		assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.where("comments", "blogId", p.get("blogId")).isEmpty());
		EditText et = (EditText) a.findViewById(R.id.et_pinglun);
		et.setText("好字");
		a.findViewById(R.id.rl_post).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.face_ll).getVisibility());
		JazzyViewPager pager = (JazzyViewPager) a.findViewById(R.id.face_pager);
		// instantiateItem builds page 0 of the face pager as a grid; its first cell appends "[微笑]"
		// after the text already typed.
		GridView faces = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		faces.performItemClick(null, 0, 0);
		assertEquals("好字[微笑]", et.getText().toString());
		a.findViewById(R.id.rl_send).performClick();
		until(() -> Store.where("comments", "blogId", p.get("blogId")).size() == 1);
		assertEquals("好字[微笑]", Store.where("comments", "blogId", p.get("blogId")).get(0).get("content"));
		// One stored comment raises the post's comment counter from 0 to 1.
		assertEquals(1, p.get("comments"));

		until(() -> comments.getAdapter().getCount() == 2); // the list reloads after sending
		// The author's reply is written straight into the store, so onRefresh is needed to load
		// it; the list then holds the header and two comments.
		comment(p, other, "谢谢");
		a.onRefresh();
		until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3);
		comments.performItemClick(null, 2, 2); // 老师's comment
		// Tapping another user's comment turns the input into a reply, named in the hint by that
		// user's nickname, and the next send stores that user as receId.
		assertEquals("回复:老师", et.getHint().toString());
		et.setText("客气");
		a.findViewById(R.id.rl_send).performClick();
		until(() -> Store.where("comments", "content", "客气").size() == 1);
		assertEquals(other.get("userId"), Store.where("comments", "content", "客气").get(0).get("receId"));
	}

	@Test
	public void deleteOwnComment() throws Exception {
		Map<String, Object> me = login("删评论的人");
		Map<String, Object> p = post(someone("作者戊"), "版画");
		comment(p, me, "写错了");
		// comment() leaves the counter untouched, so it is set to 1 here; the delete is then
		// expected to bring it back to 0.
		p.put("comments", 1);
		open(p);
		until(() -> comments.getAdapter().getCount() == 2);
		// Position 1 is this user's own comment; the tap opens a confirm dialog whose positive
		// button deletes it.
		comments.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		until(() -> Store.where("comments", "blogId", p.get("blogId")).isEmpty());
		until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, p.get("comments"));
	}

	@Test
	public void followAuthorThenUnfollowFromMenu() throws Exception {
		Map<String, Object> me = login("粉丝");
		Map<String, Object> author = someone("名家");
		open(post(author, "油画"));
		View follow = a.findViewById(R.id.iv_detail_attention);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		until(() -> Store.where("follows", "userId", me.get("userId"), "followId", author.get("userId")).size() == 1);
		until(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()));

		// The popup's pop_cancel item unfollows; afterwards this user follows nobody.
		popupItem("pop_cancel").performClick();
		until(() -> Store.where("follows", "userId", me.get("userId")).isEmpty());
	}

	@Test
	public void reportAPost() throws Exception {
		Map<String, Object> me = login("举报人");
		Map<String, Object> p = post(someone("作者己"), "广告");
		open(p);
		View report = popupItem("pop_report");
		// The report item is visible for another user's post.
		assertEquals(View.VISIBLE, report.getVisibility());
		report.performClick();
		until(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> rows = Store.where("reports", "userId", me.get("userId"));
		// The report type is stored as the string "1", not an int.
		assertEquals("1", rows.get(0).get("reportType"));
	}

	@Test
	public void deleteOwnPost() throws Exception {
		Map<String, Object> me = login("删动态的人");
		Map<String, Object> p = post(me, "不要了");
		open(p);
		View delete = popupItem("pop_delete");
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		until(() -> Store.find("posts", "blogId", p.get("blogId")) == null);
		// A one-element array holds the result because the lambda cannot assign a local, and
		// getNextStartedActivity hands each intent out once, so it must be kept from the call that
		// found it.
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// Tab 3 is the same index openFeed in ArtCircleFragmentTest passes to reach the feed.
		assertEquals(3, next[0].getIntExtra("tab", 0));
		assertNull(Store.find("posts", "blogId", p.get("blogId")));
	}
}
