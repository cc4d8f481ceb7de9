/*
 * Tests for a person's introduction page and the screens that edit it. PeopleInstruction has three
 * tabs: the text introduction, the products list and the prizes grouped by year. The tests also
 * cover editing the brief, deleting a product, adding a prize with year validation, and editing or
 * deleting prizes from a list. work() and prize() seed Store rows for a user. The tests rely on
 * the maps Store returns being the live stored rows, so a server-side change shows up in them.
 */
package com.evterel.fragment.me.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterel.fragment.me.data.persondata.PeopleInstruction;
import com.evterel.fragment.me.data.persondata.activity.EditPersonDataActivity;
import com.evterel.fragment.me.data.persondata.activity.EditWinningActivity;
import com.evterel.fragment.me.data.persondata.activity.InsertWinActivity;
import com.evterel.fragment.me.data.persondata.activity.PersonalProductDetailActivity;
import com.evterel.fragment.me.data.persondata.activity.UpdateWinningActivity;
import com.evterel.fragment.me.util.MeTestBase;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Store;

public class PersonIntroTest extends MeTestBase {

	/**
	 * Inserts the work and the personalWorks link that ties it to the user. A work without the
	 * link is not one of the user's products. Returns the new worksId.
	 */
	private static String work(Map<String, Object> u, String name) {
		String id = Store.newId();
		Store.insert("works", "worksId", id, "userId", u.get("userId"), "worksName", name, "width", "50", "height", "70",
				"viewPicture", "", "textDescription", "纸本设色");
		Store.insert("personalWorks", "userId", u.get("userId"), "worksId", id);
		return id;
	}

	private static Map<String, Object> prize(Map<String, Object> u, String content, String year) {
		// prizeId is stored as an int, so Store.newId() must return a numeric string or parseInt
		// throws. haveTime may be null for a prize with no year.
		return Store.insert("prizes", "prizeId", Integer.parseInt(Store.newId()), "userId", u.get("userId"),
				"content", content, "haveTime", year, "addTime", System.currentTimeMillis());
	}

	@Test
	public void threeTabsIntroProductsPrizes() throws Exception {
		Map<String, Object> me = withSession("介绍");
		me.put("brief", "自幼习画");
		work(me, "春江图");
		prize(me, "全国美展金奖", "2015");
		prize(me, "省美展银奖", null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PeopleInstruction.class)
				.putExtra("userId", (String) me.get("userId")).putExtra("realname", "张三");
		PeopleInstruction a = Robolectric.buildActivity(PeopleInstruction.class, i).setup().get();
		assertEquals("张三", ((TextView) a.findViewById(R.id.index_realname)).getText().toString());
		until(() -> ((TextView) a.findViewById(R.id.des)).getText().toString().contains("自幼习画"));
		// One seeded work gives the count "签章作品1".
		assertEquals("签章作品1", ((TextView) a.findViewById(R.id.sign_product_num)).getText().toString());
		a.findViewById(R.id.rb_two).performClick();
		// The tab's views may not be inflated yet right after the click, so the view is
		// null-checked before its adapter.
		until(() -> a.findViewById(R.id.lv_listview) != null && ((ListView) a.findViewById(R.id.lv_listview)).getAdapter() != null
				&& ((ListView) a.findViewById(R.id.lv_listview)).getAdapter().getCount() == 1);
		final ListView products = (ListView) a.findViewById(R.id.lv_listview);
		assertTrue(shows(products.getAdapter().getView(0, null, products), "春江图"));
		a.findViewById(R.id.rb_three).performClick();
		until(() -> a.findViewById(R.id.expandlist) != null && ((ExpandableListView) a.findViewById(R.id.expandlist)).getExpandableListAdapter() != null
				&& ((ExpandableListView) a.findViewById(R.id.expandlist)).getExpandableListAdapter().getGroupCount() == 2);
		final ExpandableListView prizes = (ExpandableListView) a.findViewById(R.id.expandlist);
		// The null check makes a missing group fail the assertion instead of throwing a
		// NullPointerException.
		assertEquals("2015", prizes.getExpandableListAdapter().getGroup(0) == null ? null
				: ((com.evterel.fragment.me.data.persondata.entity.GroupStatusEntity) prizes.getExpandableListAdapter().getGroup(0)).getGroupName());
	}

	@Test
	public void editMyIntroReopensMyIntroduction() throws Exception {
		Map<String, Object> me = withSession("改介绍");
		EditPersonDataActivity a = Robolectric.buildActivity(EditPersonDataActivity.class).setup().get();
		final EditText text = (EditText) a.findViewById(R.id.edit_art_short);
		// Waits until the load has filled user_name before typing into the brief field.
		until(() -> a.findViewById(R.id.user_name) != null && !((TextView) a.findViewById(R.id.user_name)).getText().toString().isEmpty());
		text.setText("师从名家，擅长花鸟");
		a.findViewById(R.id.edit_finish).performClick();
		until(() -> "师从名家，擅长花鸟".equals(me.get("brief")));
		// Saving finishes the editor and starts PeopleInstruction for my own userId.
		until(a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PeopleInstruction.class.getName(), next.getComponent().getClassName());
		assertEquals(me.get("userId"), next.getStringExtra("userId"));
	}

	@Test
	public void deleteMyProduct() throws Exception {
		Map<String, Object> me = withSession("删作品");
		String id = work(me, "夏荷");
		// The static userId is set before the detail screen is built, because the screen is opened
		// directly and not from PeopleInstruction.
		PeopleInstruction.userId = (String) me.get("userId");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalProductDetailActivity.class)
				.putExtra("biogWorksId", id).putExtra("worksName", "夏荷").putExtra("viewPicture", "")
				.putExtra("textDescription", "纸本").putExtra("width", "50").putExtra("height", "70");
		PersonalProductDetailActivity a = Robolectric.buildActivity(PersonalProductDetailActivity.class, i).setup().get();
		a.findViewById(R.id.tv_delete).performClick();
		until(() -> Store.where("personalWorks", "userId", me.get("userId")).isEmpty());
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addWithAWrongYearThenRight() throws Exception {
		Map<String, Object> me = withSession("加荣誉");
		InsertWinActivity a = Robolectric.buildActivity(InsertWinActivity.class).setup().get();
		((EditText) a.findViewById(R.id.winning_content)).setText("书法大赛一等奖");
		((EditText) a.findViewById(R.id.year)).setText("1888");
		a.findViewById(R.id.edit_finish).performClick();
		assertEquals("年份输入错误", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.year)).setText("2019");
		a.findViewById(R.id.edit_finish).performClick();
		until(() -> !Store.where("prizes", "userId", me.get("userId"), "content", "书法大赛一等奖", "haveTime", "2019").isEmpty());
	}

	@Test
	public void listEditAndDeletePrizes() throws Exception {
		Map<String, Object> me = withSession("管荣誉");
		Map<String, Object> gold = prize(me, "金奖", "2010");
		Map<String, Object> silver = prize(me, "银奖", null);
		EditWinningActivity list = Robolectric.buildActivity(EditWinningActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.winning);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertTrue(shows(lv.getAdapter().getView(0, null, lv), "金奖"));

		// Position 0 is the gold prize, as the row check above confirms.
		lv.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(UpdateWinningActivity.class.getName(), edit.getComponent().getClassName());
		// Robolectric does not start the next activity, so the captured intent is used to build
		// it. The year field should be prefilled from that intent.
		UpdateWinningActivity u = Robolectric.buildActivity(UpdateWinningActivity.class, edit).setup().get();
		assertEquals("2010", ((EditText) u.findViewById(R.id.year)).getText().toString());
		((EditText) u.findViewById(R.id.winning_content)).setText("特别金奖");
		u.findViewById(R.id.edit_finish).performClick();
		// gold is the stored row itself, so the edit is seen in it directly.
		until(() -> "特别金奖".equals(gold.get("content")));

		// The long click is sent through the listener with position 1, which is the silver prize.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.delete_win).performClick();
		until(() -> !Store.table("prizes").contains(silver));
		// After the deletion the list must reload and drop to one row.
		until(() -> lv.getAdapter().getCount() == 1);
	}
}
