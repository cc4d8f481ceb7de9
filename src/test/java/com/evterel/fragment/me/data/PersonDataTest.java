/*
 * Tests for editing the profile: nickname, signature, identities, hobbies, address, avatar and
 * titles. Edits are made through dialogs and popups, and the result is read back from the session
 * user's map in Store once until() sees it change. open() waits for the profile load so that no
 * test clicks before the fields are filled. popup() fetches whichever PopupWindow opened last, so
 * it must be called right after the click that shows one.
 */
package com.evterel.fragment.me.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterel.fragment.me.data.activity.HeadActivity;
import com.evterel.fragment.me.data.activity.PersonDataActivity;
import com.evterel.fragment.me.data.widget.WheelView;
import com.evterel.fragment.me.util.MeTestBase;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class PersonDataTest extends MeTestBase {

	/**
	 * The load counts as done when tv_name is non-empty and no longer shows the placeholder
	 * "添加你的昵称".
	 */
	private static PersonDataActivity open() throws Exception {
		final PersonDataActivity a = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
		until(() -> !"添加你的昵称".equals(((TextView) a.findViewById(R.id.tv_name)).getText().toString())
				&& ((TextView) a.findViewById(R.id.tv_name)).getText().length() > 0);
		return a;
	}

	private static View popup() {
		// getLatestPopupWindow() returns null when no popup has been shown, so calling this before
		// the click fails with a NullPointerException.
		PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	@Test
	public void showsMyProfile() throws Exception {
		Map<String, Object> me = withSession("墨竹");
		// These fields are placed on the user's map before open(), so the profile load returns
		// them.
		me.put("signature", "以画会友");
		me.put("identity", Arrays.asList("画家", "收藏家"));
		me.put("address", "北京  北京");
		PersonDataActivity a = open();
		assertEquals("墨竹", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		until(() -> "以画会友".equals(((TextView) a.findViewById(R.id.tv_desc)).getText().toString()));
		// Each identity is followed by two spaces, trailing ones included: ["画家", "收藏家"] becomes
		// "画家  收藏家  ". The address is formatted the same way below.
		assertEquals("画家  收藏家  ", ((TextView) a.findViewById(R.id.tv_add_identity)).getText().toString());
		// No hobbies were set, so the hobby field keeps its placeholder text.
		assertEquals("添加你的喜好", ((TextView) a.findViewById(R.id.tv_add_hobby)).getText().toString());
		assertEquals("北京  北京  ", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void changeNicknameButNotTooLong() throws Exception {
		Map<String, Object> me = withSession("旧名");
		PersonDataActivity a = open();
		a.findViewById(R.id.person_nickname).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_message)).setText("一个特别特别长的昵称");
		d.findViewById(R.id.tv_ok).performClick();
		// The too-long name is refused with a toast and the dialog stays open, which is why the
		// same dialog is reused for the second attempt.
		assertEquals("昵称太长啦！", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_message)).setText("新名字");
		d.findViewById(R.id.tv_ok).performClick();
		until(() -> "新名字".equals(me.get("nickName")));
	}

	@Test
	public void changeSignature() throws Exception {
		Map<String, Object> me = withSession("写描述");
		PersonDataActivity a = open();
		a.findViewById(R.id.user_describe).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_desc_message)).setText("专注山水二十年");
		d.findViewById(R.id.tv_desc_ok).performClick();
		until(() -> "专注山水二十年".equals(me.get("signature")));
	}

	@Test
	public void chooseIdentitiesAtMostThree() throws Exception {
		Map<String, Object> me = withSession("选身份");
		PersonDataActivity a = open();
		a.findViewById(R.id.user_identity).performClick();
		final View pop = popup();
		final GridView grid = (GridView) pop.findViewById(R.id.gridview_indentity);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
		// Four items are tapped. The fourth exceeds the limit of three, raises the toast and is
		// not added, so confirming saves a list of size 3.
		for (int i = 0; i < 4; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_xihao).performClick();
		}
		assertEquals("最多只能选三个！", ShadowToast.getTextOfLatestToast());
		pop.findViewById(R.id.btn_ok).performClick();
		until(() -> me.get("identity") != null);
		assertEquals(3, ((java.util.List<?>) me.get("identity")).size());
	}

	@Test
	public void chooseHobbies() throws Exception {
		Map<String, Object> me = withSession("选喜好");
		PersonDataActivity a = open();
		a.findViewById(R.id.user_hobby).performClick();
		final View pop = popup();
		final GridView grid = (GridView) pop.findViewById(R.id.gridView_hobby);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
		// The entry at index 1 is expected to save as "油画".
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_xihao).performClick();
		pop.findViewById(R.id.tv_hobby_ok).performClick();
		until(() -> Arrays.asList("油画").equals(me.get("hobbies")));
	}

	@Test
	public void addressFromTheWheels() throws Exception {
		Map<String, Object> me = withSession("选地址");
		PersonDataActivity a = open();
		a.findViewById(R.id.user_address).performClick();
		View pop = popup();
		WheelView province = (WheelView) pop.findViewById(R.id.id_province);
		// Only the province wheel is moved. Index 2 is expected to produce "上海  上海" with the city
		// wheel left on its default.
		province.setCurrentItem(2);
		pop.findViewById(R.id.tv_address_ok).performClick();
		until(() -> "上海  上海".equals(me.get("address")));
	}

	@Test
	public void newAvatarFromTheGalleryCropped() throws Exception {
		Map<String, Object> me = withSession("换头像");
		PersonDataActivity a = open();
		a.findViewById(R.id.user_partait).performClick();
		popup().findViewById(R.id.tv_pick_photo).performClick();
		// The flow has two steps: the gallery pick is answered with a media URI, and that answer
		// must start a crop request, whose result carries the 340×340 bitmap in the "data" extra.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload succeeded once the stored portrait path contains "/upload/". The toast is
		// then awaited separately.
		until(() -> String.valueOf(me.get("portrait")).contains("/upload/"));
		until(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens a title dialog with the button and confirms the text. */
	private static void title(HeadActivity h, int button, String text) {
		// The same dialog and the same ok button serve both the main title and the additional
		// titles. Only the button clicked to open it differs.
		h.findViewById(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_head_message)).setText(text);
		d.findViewById(R.id.tv_head_ok).performClick();
	}

	@Test
	public void titlesMainFirstThenOthersInOrder() throws Exception {
		Map<String, Object> me = withSession("头衔");
		HeadActivity h = Robolectric.buildActivity(HeadActivity.class).setup().get();
		// The main title is entered first and the others are added after it. The saved rank list
		// must keep that order: main first, then the additions in the order they were entered.
		title(h, R.id.tv_add_showhead, "中国美协会员");
		for (String t : new String[]{"省书协理事", "画院画师"}) {
			title(h, R.id.tv_add_head, t);
		}
		h.findViewById(R.id.tv_finish).performClick();
		until(() -> Arrays.asList("中国美协会员", "省书协理事", "画院画师").equals(me.get("rank")));
	}

	@Test
	public void cancellingTheMainTitleLeavesTheNextTitleAnAddition() throws Exception {
		Map<String, Object> me = withSession("头衔二");
		HeadActivity h = Robolectric.buildActivity(HeadActivity.class).setup().get();
		title(h, R.id.tv_add_showhead, "中国美协会员");
		h.findViewById(R.id.tv_add_showhead).performClick();
		// Reopening the main-title dialog and cancelling it must keep "中国美协会员" as the main title.
		// The next title then goes in as an addition after it.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_head_cancel).performClick();
		title(h, R.id.tv_add_head, "省书协理事");
		h.findViewById(R.id.tv_finish).performClick();
		until(() -> Arrays.asList("中国美协会员", "省书协理事").equals(me.get("rank")));
	}
}
