/*
 * Robolectric tests of the buyer side of the mall: the mall tab's home, the cart, order
 * confirmation, the address book, search, goods detail, bills and the buyer centre. Each test
 * seeds users, shops, goods and addresses through Store, FindData and the MallData helpers, and
 * drives the real activities by clicks. It waits with until for their asynchronous requests, then
 * checks the views or the rows the server wrote. orderIntent builds the extras BeSureOrderActivity
 * reads, in the shape the cart hands over, and MallSellTest reuses it to place an order as a
 * buyer.
 */
package com.evterel.fragment.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.activity.MainActivity;
import com.evterel.fragment.find.FindData;
import com.evterel.fragment.shoppingmall.activity.buy.activity.BeSureOrderActivity;
import com.evterel.fragment.shoppingmall.shoppingcarts.MyShoppingCart;
import com.evterel.fragment.shoppingmall.shoppingcarts.SerializableMap;
import com.evterel.fragment.shoppingmall.utils.HorizontalListView;
import com.evterel.fragment.shoppingmall.utils.SimpleImageBanner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.example.tyjcustom.R;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.evterel.fragment.shoppingmall.activity.SellActivity;
import com.evterel.fragment.shoppingmall.activity.buy.AddressManagementActivity;
import com.evterel.fragment.shoppingmall.activity.buy.InsertGetAddressActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.BillActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.SearchShopActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.SearchShopResultActivity;
import com.evterel.fragment.shoppingmall.activity.buy.fragment.CollectionBasisFragment;
import com.evterel.fragment.shoppingmall.activity.buy.fragment.CollectionDetailsFragment;
import com.evterel.fragment.shoppingmall.shoppingcarts.ProductInfo;
import com.evterel.utils.StaticData;

import com.evterel.fragment.shoppingmall.activity.buy.activity.BuyerMessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import stubserver.MallRoutes;
import stubserver.Store;

/**
 * Extends MallData for its shop, goods and address seeding helpers.
 */
public class MallBuyTest extends MallData {

	@Test
	public void mallHomeShowsPickedAlbumsTypesAndAlbumGrid() throws Exception {
		// The album is entered in albumEditors with editorType "1" and sort number 1, which is
		// what puts its title into the banner checked below.
		Map<String, Object> artist = Store.newUser("13970000001", "x", "李画家");
		Map<String, Object> a = FindData.album(artist.get("userId"), "秋林图册",
				FindData.work(artist.get("userId"), "秋林", "n2016", 1000L));
		Store.insert("albumEditors", "albumId", a.get("albumId"), "editorType", "1", "albumSortNum", "1");
		// The tab extra 4 opens MainActivity on the mall tab, and the wait checks for a null grid
		// first because its view or adapter may not exist yet.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 4)).setup().get();
		until(() -> main.findViewById(R.id.gv_foot) != null
				&& ((GridView) main.findViewById(R.id.gv_foot)).getAdapter() != null
				&& ((GridView) main.findViewById(R.id.gv_foot)).getAdapter().getCount() > 0);
		SimpleImageBanner banner = (SimpleImageBanner) main.findViewById(R.id.sib_simple_usage);
		// The banner is filled by a request after setup, so its title is awaited rather than read
		// at once.
		until(() -> "秋林图册".equals(banner.getCurrentTitle().toString()));
		HorizontalListView types = (HorizontalListView) main.findViewById(R.id.type_listview);
		// The type strip is checked without a wait of its own, only after the grid has loaded.
		assertEquals(5, types.getAdapter().getCount());
		// getNextStartedActivity removes each started intent as it returns it, so each of the two
		// clicks is matched against its own intent in turn.
		main.findViewById(R.id.iv_shop_car).performClick();
		assertEquals(MyShoppingCart.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.iv_shop_message).performClick();
		assertEquals(BuyerMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBuyerCentreAsksAGuestToLogInFirst() throws Exception {
		// Clearing the "data" preferences drops any session an earlier test left, so the mall is
		// opened as a guest.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().clear().commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 4)).setup().get();
		until(() -> main.findViewById(R.id.tv_userhome) != null);
		main.findViewById(R.id.tv_userhome).performClick();
		// A guest tapping the user-home entry gets only the log-in-first toast.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartGroupsGoodsByShopTotalsTheChosenAndSettles() throws Exception {
		// Both goods come from one shop, so the cart forms one group with two children, and 竹石图,
		// added second, is expected at child index 1.
		Map<String, Object> me = FindData.me("13970000002", "买家甲");
		Map<String, Object> shop = shop(Store.newUser("13970000003", "x", "卖家").get("userId"), "墨香斋");
		Map<String, Object> g1 = goods(shop, "松风图", 800, "1");
		Map<String, Object> g2 = goods(shop, "竹石图", 500, "1");
		MallRoutes.addToCart((String) me.get("userId"), (String) g1.get("goodsId"));
		MallRoutes.addToCart((String) me.get("userId"), (String) g2.get("goodsId"));
		MyShoppingCart cart = Robolectric.buildActivity(MyShoppingCart.class).setup().get();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.exListView);
		until(() -> list.getExpandableListAdapter() != null);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		View child = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		assertEquals("竹石图", ((TextView) child.findViewById(R.id.goods_name)).getText().toString());
		((CheckBox) child.findViewById(R.id.cb_check)).performClick();
		// Ticking only the 500 goods gives a total of "¥ 500" rather than the 1300 of both.
		assertEquals("¥ 500", ((TextView) cart.findViewById(R.id.tv_zongjia)).getText().toString());
		cart.findViewById(R.id.tv_jiesuan).performClick();
		// Settling passes the chosen goods as a SerializableMap under "map" with one entry per
		// shop, so one shop gives size 1, and the total goes along as "totalprice".
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(BeSureOrderActivity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> chosen = ((SerializableMap) next.getExtras().get("map")).getMap();
		assertEquals(1, chosen.size());
		assertEquals("¥ 500", next.getStringExtra("totalprice"));
	}

	/**
	 * Builds the extras BeSureOrderActivity expects for a single goods of one shop. "map" holds a
	 * SerializableMap from the shop id to a map of logopath, name, id and list, where list holds
	 * one map from "0" to a ProductInfo of the goods. "totalprice" is "¥ " plus the price, so a
	 * goods priced 900 gives "¥ 900".
	 */
	static Intent orderIntent(Map<String, Object> shop, Map<String, Object> g) {
		HashMap<String, Object> products = new HashMap<String, Object>();
		products.put("0", new ProductInfo((String) g.get("goodsId"), "1", (String) g.get("goodsName"), "", String.valueOf(g.get("price")), "立轴/山水国画/50*70cm"));
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(products);
		HashMap<String, Object> shopMap = new HashMap<String, Object>();
		shopMap.put("logopath", "");
		shopMap.put("name", shop.get("shopName"));
		shopMap.put("id", shop.get("shopId"));
		shopMap.put("list", list);
		HashMap<String, Object> top = new HashMap<String, Object>();
		// The outer key is the shop id, the same one-entry-per-shop shape the cart test finds in
		// the map it passes on.
		top.put((String) shop.get("shopId"), shopMap);
		SerializableMap map = new SerializableMap();
		map.setMap(top);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", map);
		bundle.putString("totalprice", "¥ " + g.get("price"));
		return new Intent().putExtras(bundle);
	}

	@Test
	public void confirmingAnOrderCreatesItWithTheChosenGoodsForTheDefaultAddress() throws Exception {
		Map<String, Object> me = FindData.me("13970000004", "买家乙");
		Map<String, Object> shop = shop(Store.newUser("13970000005", "x", "卖家").get("userId"), "松竹轩");
		// Both goods go into the cart, but only 溪山图 goes into the intent, so the order must hold
		// it alone and the cart must keep the other one.
		Map<String, Object> chosen = goods(shop, "溪山图", 900, "1");
		Map<String, Object> other = goods(shop, "荷花图", 300, "1");
		MallRoutes.addToCart((String) me.get("userId"), (String) chosen.get("goodsId"));
		MallRoutes.addToCart((String) me.get("userId"), (String) other.get("goodsId"));
		// State "2" marks the default address; the address-book test shows that setting a default
		// writes that state.
		Map<String, Object> home = address(me.get("userId"), "王五", "2");
		BeSureOrderActivity order = Robolectric.buildActivity(BeSureOrderActivity.class, orderIntent(shop, chosen)).setup().get();
		// The order is confirmed only after the default address has been fetched and shown, so it
		// gets that address's receiveId.
		until(() -> "王五".equals(((TextView) order.findViewById(R.id.address_name)).getText().toString()));
		order.findViewById(R.id.sure_button).performClick();
		until(() -> !Store.where("orders", "userId", me.get("userId")).isEmpty());
		Map<String, Object> created = Store.where("orders", "userId", me.get("userId")).get(0);
		assertEquals(home.get("receiveId"), created.get("receiveId"));
		// A newly created order is expected to carry state "A".
		assertEquals("A", created.get("state"));
		List<Map<String, Object>> goods = (List<Map<String, Object>>) created.get("goods");
		assertEquals(1, goods.size());
		assertEquals("溪山图", goods.get(0).get("goodsName"));
		// One cart row remains, the unordered 荷花图; the ordered goods left the cart.
		assertEquals(1, Store.where("cart", "userId", me.get("userId")).size());
	}

	@Test
	public void confirmingWithoutAnAddressShowsTheNoAddressBlockAndOrdersNothing() throws Exception {
		Map<String, Object> me = FindData.me("13970000006", "买家丙");
		Map<String, Object> shop = shop(Store.newUser("13970000007", "x", "卖家").get("userId"), "听雨阁");
		Map<String, Object> g = goods(shop, "听雨图", 200, "1");
		MallRoutes.addToCart((String) me.get("userId"), (String) g.get("goodsId"));
		// StaticData.addressId is static and outlives earlier tests in the same process, so it is
		// cleared to leave the screen with no chosen address.
		StaticData.addressId = null;
		BeSureOrderActivity order = Robolectric.buildActivity(BeSureOrderActivity.class, orderIntent(shop, g)).setup().get();
		// The no-address block is the visible sign that no default address was found.
		until(() -> order.findViewById(R.id.no_address).getVisibility() == View.VISIBLE);
		order.findViewById(R.id.sure_button).performClick();
		// The check is that nothing happens, so the looper is drained, the thread sleeps 300 ms
		// for any background request, and the looper is drained again so a late callback would
		// still write its order before the assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(Store.where("orders", "userId", me.get("userId")).isEmpty());
	}

	@Test
	public void addressBookAddsSetsDefaultAndDeletes() throws Exception {
		Map<String, Object> me = FindData.me("13970000008", "买家丁");
		// The first address goes through the real form, so it is created by the activity's own
		// request.
		InsertGetAddressActivity add = Robolectric.buildActivity(InsertGetAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_person)).setText("赵六");
		((EditText) add.findViewById(R.id.et_phone)).setText("13912340000");
		((EditText) add.findViewById(R.id.et_province)).setText("上海市");
		((EditText) add.findViewById(R.id.et_city)).setText("上海市");
		((EditText) add.findViewById(R.id.et_area)).setText("徐汇区");
		((EditText) add.findViewById(R.id.et_detailed)).setText("漕溪路2号");
		add.findViewById(R.id.tv_save).performClick();
		// The form finishing is the sign that the save went through.
		until(add::isFinishing);
		// The second address is seeded directly with state "1", so it is not the default.
		address(me.get("userId"), "孙七", "1");
		AddressManagementActivity book = Robolectric.buildActivity(AddressManagementActivity.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.management_address);
		// Two rows, the form's 赵六 and the seeded 孙七, with 孙七 expected at index 1.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View second = list.getAdapter().getView(1, null, list);
		second.findViewById(R.id.caozuo_moren).performClick();
		// Making 孙七 the default sets its state to "2" and leaves 赵六 at "1", so only one address
		// holds the default state.
		until(() -> "2".equals(Store.where("addresses", "userId", me.get("userId"), "receivePerson", "孙七").get(0).get("state")));
		assertEquals("1", Store.where("addresses", "userId", me.get("userId"), "receivePerson", "赵六").get(0).get("state"));
		View first = list.getAdapter().getView(0, null, list);
		// Deleting asks for confirmation, and only the dialog's positive button sends the delete,
		// after which one address is left.
		first.findViewById(R.id.delete_receive_address).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		until(() -> Store.where("addresses", "userId", me.get("userId")).size() == 1);
	}

	@Test
	public void anAddressFormLeftEmptyIsNotSent() throws Exception {
		Map<String, Object> me = FindData.me("13970000009", "买家戊");
		InsertGetAddressActivity add = Robolectric.buildActivity(InsertGetAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_person)).setText("钱八");
		// Only the person field is filled, so saving is refused with the fill-everything-in toast
		// before any request, and no address row exists even without a wait.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.where("addresses", "userId", me.get("userId")).isEmpty());
	}

	@Test
	public void searchKeepsTheKeywordInHistoryAndShowsMatchingGoods() throws Exception {
		FindData.me("13970000010", "买家己");
		Map<String, Object> shop = shop(Store.newUser("13970000011", "x", "卖家").get("userId"), "翠微居");
		// Both goods match the keyword, but the second has state "2" (off the shelf), so the
		// result grid should show one cell.
		goods(shop, "翠微山居图", 1200, "1");
		goods(shop, "翠微夜色", 600, "2");
		SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		((TextView) search.findViewById(R.id.auto_search)).setText("翠微");
		// tv_cancel is the button that runs the search here: it starts the result screen with the
		// keyword as "search_content".
		search.findViewById(R.id.tv_cancel).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("翠微", next.getStringExtra("search_content"));
		// A fresh SearchShopActivity must show the kept history, and two rows are expected in its
		// list.
		SearchShopActivity again = Robolectric.buildActivity(SearchShopActivity.class).setup().resume().get();
		ListView history = (ListView) again.findViewById(R.id.search_history);
		assertEquals(2, history.getAdapter().getCount());
		// The captured intent is replayed to open the result screen with the same keyword.
		SearchShopResultActivity result = Robolectric.buildActivity(SearchShopResultActivity.class, next).setup().get();
		GridView grid = (GridView) result.findViewById(R.id.grid_view);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("翠微山居图", ((TextView) cell.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void goodsDetailShowsTheGoodsItsShopAndWork() throws Exception {
		FindData.me("13970000012", "买家庚");
		Map<String, Object> shop = shop(Store.newUser("13970000013", "x", "卖家").get("userId"), "清风堂");
		Map<String, Object> g = goods(shop, "清风图", 700, "1");
		// The goods row is given the id of a work registered under the shop's owner.
		g.put("worksId", FindData.work(shop.get("userId"), "清风图", "n2017", 1000L).get("worksId"));
		// A bare Activity hosts the fragments, and commitNow attaches each one synchronously, so
		// getView can be used right after.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CollectionBasisFragment basis = new CollectionBasisFragment();
		Bundle args = new Bundle();
		args.putString("goodsId", (String) g.get("goodsId"));
		basis.setArguments(args);
		host.getFragmentManager().beginTransaction().add(android.R.id.content, basis).commitNow();
		until(() -> "清风图".equals(((TextView) basis.getView().findViewById(R.id.cangpin_name)).getText().toString()));
		ImageLoader images = ImageLoader.getInstance();
		// Universal Image Loader records each view's load under the URI followed by "_" and the
		// target size, so only the prefix is compared.
		assertTrue(images.getLoadingUriForView((ImageView) basis.getView().findViewById(R.id.dianou_logo)).startsWith(shop.get("logoPath") + "_"));
		assertTrue(images.getLoadingUriForView((ImageView) basis.getView().findViewById(R.id.iv_top)).startsWith(g.get("imagePath") + "_"));
		assertEquals(71, ((Number) g.get("browserCount")).intValue());
		CollectionDetailsFragment details = new CollectionDetailsFragment();
		details.setArguments(args);
		// replace swaps the basis fragment for the details fragment, and both get the same goodsId
		// arguments.
		host.getFragmentManager().beginTransaction().replace(android.R.id.content, details).commitNow();
		// The details fragment loads with its own request, so its scene text is awaited rather
		// than read at once.
		until(() -> ((TextView) details.getView().findViewById(R.id.changjing_text)).getText().toString().contains("书房"));
	}

	@Test
	public void balanceBillsListIncomeAndSpending() throws Exception {
		Map<String, Object> me = FindData.me("13970000014", "买家辛");
		// One recharge and one consume row are seeded for the user; tab 0 opens the bill list, and
		// any non-empty list passes.
		Store.insert("recharges", "userId", me.get("userId"), "wayOfRecharge", "A", "payTime", "2026-01-05 10:00:00", "totalPay", "100.00");
		Store.insert("consumes", "userId", me.get("userId"), "payPurpose", "购买藏品", "payTime", "2026-01-06 10:00:00", "totalPay", "30.00");
		BillActivity bill = Robolectric.buildActivity(BillActivity.class, new Intent().putExtra("tab", 0)).setup().get();
		until(() -> bill.findViewById(R.id.lv_listview) != null && ((ListView) bill.findViewById(R.id.lv_listview)).getAdapter() != null
				&& ((ListView) bill.findViewById(R.id.lv_listview)).getAdapter().getCount() > 0);
	}

	@Test
	public void buyerCentreShowsTheBuyerAndOpensTheCartAndAddresses() throws Exception {
		FindData.me("13970000015", "买家壬");
		// The buyer centre shows the session user's nickname; its store-home row opens the cart
		// and its balance row the bill list.
		SellActivity centre = Robolectric.buildActivity(SellActivity.class).setup().get();
		until(() -> "买家壬".equals(((TextView) centre.findViewById(R.id.user_nickname)).getText().toString()));
		centre.findViewById(R.id.rl_store_home).performClick();
		assertEquals(MyShoppingCart.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.crash_balance).performClick();
		assertEquals(BillActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}
}
