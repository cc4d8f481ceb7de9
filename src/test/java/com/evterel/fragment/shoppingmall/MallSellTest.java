/*
 * Robolectric tests of the seller side of the mall: opening a shop, the seller centre, shop assets
 * and records, turning a registered work into goods, composing goods texts, store messages, shelf
 * lists and the store cover. Tests seed users, shops, goods and works through FindData, the
 * MallData helpers and Store. They then drive the activities and wait with until for the stub
 * server's rows or the views to change. sellerTab opens SellActivity in its seller view, and
 * several tests wait on the static SellActivity.shop_id it sets before they build shop screens
 * without extras. Goods state "0" is used while composing, "1" on sale, "2" off the shelf and "3"
 * sold.
 */
package com.evterel.fragment.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterel.fragment.artcircle.PublishActivityTest;
import com.evterel.fragment.find.FindData;
import com.evterel.fragment.me.data.badge.MyBadge;
import com.evterel.fragment.shoppingmall.activity.AddCpDrawActivity;
import com.evterel.fragment.shoppingmall.activity.CollectionActivity;
import com.evterel.fragment.shoppingmall.activity.OpenShopActivity;
import com.evterel.fragment.shoppingmall.activity.PreviewActivity;
import com.evterel.fragment.shoppingmall.activity.SellActivity;
import com.evterel.fragment.shoppingmall.activity.buy.activity.BeSureOrderActivity;
import com.evterel.fragment.shoppingmall.activity.sell.ConsumptionBondAcitvity;
import com.evterel.fragment.shoppingmall.activity.sell.ShopAccountMessageActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreCoverActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreManagementActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreMessageActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreAssetsActivity;
import com.evterel.fragment.shoppingmall.activity.sell.StoreGoodsShow;
import com.evterel.fragment.shoppingmall.activity.sell.StoreStatisticsActivity;
import com.evterel.fragment.shoppingmall.activity.sell.activity.BalancePayActivity;
import com.evterel.fragment.shoppingmall.activity.sell.activity.QueryAcctRecordActivity;
import com.evterel.fragment.shoppingmall.management.fragment.AddedFragment;
import com.evterel.fragment.shoppingmall.management.fragment.ShelvesFragment;
import com.evterel.fragment.shoppingmall.management.fragment.SoldFragment;
import com.example.tyjcustom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.BadgeRoutes;
import stubserver.MallRoutes;
import stubserver.Store;

/**
 * Shares MallData's seeding helpers with MallBuyTest and reuses its orderIntent.
 */
public class MallSellTest extends MallData {

	/**
	 * Builds SellActivity, waits for its first name answer and switches to the seller view with
	 * tv_seller. The activity keeps loading after it is returned, so callers still wait for the
	 * seller-side state they need.
	 */
	private SellActivity sellerTab() throws Exception {
		SellActivity centre = Robolectric.buildActivity(SellActivity.class).setup().get();
		// The buyer centre's answer writes the same name field, so it is let in first.
		until(() -> ((TextView) centre.findViewById(R.id.user_nickname)).getText().length() > 0);
		centre.findViewById(R.id.tv_seller).performClick();
		return centre;
	}

	@Test
	public void openingAShopWithoutRealNameLeadsToVerification() throws Exception {
		FindData.me("13970000101", "卖家甲");
		SellActivity centre = sellerTab();
		// isAuthentication stays null until the real-name answer arrives, so a non-null value
		// makes sure the click below sees the unverified result and not an unanswered one.
		until(() -> centre.findViewById(R.id.no_store).getVisibility() == View.VISIBLE
				&& ReflectionHelpers.getField(centre, "isAuthentication") != null);
		centre.findViewById(R.id.apply_setUpShop).performClick();
		// An unverified user gets a dialog, and its tv_save leads to MyBadge.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		assertEquals(MyBadge.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVerifiedUserOpensAShopWithLogoAndName() throws Exception {
		Map<String, Object> me = FindData.me("13970000102", "卖家乙");
		// Approving the real name first makes isAuthentication become true, so applying opens
		// OpenShopActivity instead of the dialog.
		BadgeRoutes.approveRealName((String) me.get("userId"));
		SellActivity centre = sellerTab();
		until(() -> centre.findViewById(R.id.no_store).getVisibility() == View.VISIBLE
				&& Boolean.TRUE.equals(ReflectionHelpers.getField(centre, "isAuthentication")));
		centre.findViewById(R.id.apply_setUpShop).performClick();
		// The start can follow an answer, so the intent is first peeked for without being removed
		// and only then taken.
		until(() -> shadowOf(centre).peekNextStartedActivity() != null);
		assertEquals(OpenShopActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		// Robolectric records the started intent but does not launch it, so OpenShopActivity is
		// built here.
		OpenShopActivity open = Robolectric.buildActivity(OpenShopActivity.class).setup().get();
		open.findViewById(R.id.ll_shoplogo).performClick();
		// The logo row opens a popup, taken from the application shadow's latest popup window to
		// press its pick-photo entry.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_pick_photo).performClick();
		Intent gallery = shadowOf(open).getNextStartedActivity();
		// Returning the gallery result with a content URI makes the activity ask for a crop, and
		// the crop result then hands back a 340 by 340 bitmap in the "data" extra as the logo.
		shadowOf(open).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(open).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(open).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));
		open.findViewById(R.id.ll_shopname).performClick();
		// The name row opens a dialog whose tv_ok accepts the typed name.
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.et_message)).setText("墨韵斋");
		nameDialog.findViewById(R.id.tv_ok).performClick();
		open.findViewById(R.id.apply_finish).performClick();
		// The shop row appears after the finish request; its logo path containing /upload/ shows
		// the cropped bitmap was uploaded.
		until(() -> Store.find("shops", "userId", me.get("userId")) != null);
		Map<String, Object> shop = Store.find("shops", "userId", me.get("userId"));
		assertEquals("墨韵斋", shop.get("shopName"));
		assertTrue(((String) shop.get("logoPath")).contains("/upload/"));
		until(() -> "开店成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aShopNameLongerThanSevenCharactersIsRefused() throws Exception {
		Map<String, Object> me = FindData.me("13970000103", "卖家丙");
		BadgeRoutes.approveRealName((String) me.get("userId"));
		OpenShopActivity open = Robolectric.buildActivity(OpenShopActivity.class).setup().get();
		open.findViewById(R.id.ll_shopname).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.et_message)).setText("一二三四五六七八");
		// Eight characters are refused with the too-long toast, so no name is kept.
		nameDialog.findViewById(R.id.tv_ok).performClick();
		assertEquals("太长啦！", ShadowToast.getTextOfLatestToast());
		// With neither a logo nor an accepted name, finishing shows the missing-logo-or-name toast
		// and sends nothing.
		open.findViewById(R.id.apply_finish).performClick();
		assertEquals("您还有店铺logo或店铺名称没有填！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sellerCentreShowsTheShopAndItsStoreHomeListsGoodsByPrice() throws Exception {
		Map<String, Object> me = FindData.me("13970000104", "卖家丁");
		// Three goods, one of them off the shelf (state "2"), so the store home lists two.
		Map<String, Object> shop = shop(me.get("userId"), "观山堂");
		goods(shop, "高价图", 3000, "1");
		goods(shop, "低价图", 100, "1");
		goods(shop, "下架图", 50, "2");
		SellActivity centre = sellerTab();
		// In the seller view the nickname field shows the shop name, and the static
		// SellActivity.shop_id then holds the shop's id.
		until(() -> "观山堂".equals(((TextView) centre.findViewById(R.id.user_nickname)).getText().toString()));
		assertEquals(shop.get("shopId"), SellActivity.shop_id);
		// The cangpin extra picks the list: "all" here, "new" in the grouped-by-day test.
		CollectionActivity home = Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("cangpin", "all")).setup().get();
		ListView list = (ListView) home.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// rl_order changes the ordering, after which 低价图 at 100 must come before 高价图 at 3000 and
		// the count must still be two.
		home.findViewById(R.id.rl_order).performClick();
		until(() -> list.getAdapter().getCount() == 2 && "低价图".equals(nameAt(list, 0)));
	}

	/**
	 * Inflates row i afresh from the adapter and returns its goods name, so it follows the
	 * adapter's current order.
	 */
	private static String nameAt(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString();
	}

	@Test
	public void assetsRecordsStatisticsAndDepositShowTheSellersOwnShop() throws Exception {
		Map<String, Object> me = FindData.me("13970000105", "卖家戊");
		Map<String, Object> shop = shop(me.get("userId"), "停云馆");
		// One "tran" and one "acct" record; each of the two lists below must show exactly one, so
		// each keeps to one kind.
		Store.insert("shopRecords", "shopId", shop.get("shopId"), "kind", "tran", "time", System.currentTimeMillis(), "sumAmount", "500.00", "profile", "售出藏品");
		Store.insert("shopRecords", "shopId", shop.get("shopId"), "kind", "acct", "time", System.currentTimeMillis(), "sumAmount", "-20.00", "profile", "提现");
		StoreAssetsActivity assets = Robolectric.buildActivity(StoreAssetsActivity.class, new Intent().putExtra("shopId", (String) shop.get("shopId"))).setup().get();
		until(() -> "120.50".equals(((TextView) assets.findViewById(R.id.can_balance)).getText().toString()));
		assets.findViewById(R.id.shop_recoder).performClick();
		// Each started intent is replayed to build the next screen with whatever extras the assets
		// screen set.
		QueryAcctRecordActivity records = Robolectric.buildActivity(QueryAcctRecordActivity.class, shadowOf(assets).getNextStartedActivity()).setup().get();
		ListView list = (ListView) records.findViewById(R.id.lv_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assets.findViewById(R.id.balance_pay).performClick();
		BalancePayActivity details = Robolectric.buildActivity(BalancePayActivity.class, shadowOf(assets).getNextStartedActivity()).setup().get();
		ListView detailList = (ListView) details.findViewById(R.id.lv_listview);
		until(() -> detailList.getAdapter() != null && detailList.getAdapter().getCount() == 1);
		StoreStatisticsActivity stats = Robolectric.buildActivity(StoreStatisticsActivity.class, new Intent().putExtra("shopId", (String) shop.get("shopId"))).setup().get();
		until(() -> "停云馆".equals(((TextView) stats.findViewById(R.id.tv_shop_name)).getText().toString()));
		// ConsumptionBondAcitvity is built without extras, so the seller tab is opened first and
		// SellActivity.shop_id is awaited before it.
		sellerTab();
		until(() -> shop.get("shopId").equals(SellActivity.shop_id));
		ConsumptionBondAcitvity bond = Robolectric.buildActivity(ConsumptionBondAcitvity.class).setup().get();
		// A new shop shows its deposit as unpaid.
		until(() -> "未缴纳".equals(((TextView) bond.findViewById(R.id.tv_bond_state)).getText().toString()));
	}

	@Test
	public void aRegisteredWorkBecomesGoodsThatGoOnShelfAfterPreview() throws Exception {
		Map<String, Object> me = FindData.me("13970000106", "卖家己");
		Map<String, Object> shop = shop(me.get("userId"), "松雪斋");
		Map<String, Object> work = FindData.work(me.get("userId"), "雪景", "n2018", 1000L);
		// Registering the work in collectionWorks under the seller is what lets StoreGoodsShow
		// turn it into goods.
		Store.insert("collectionWorks", "userId", me.get("userId"), "worksId", work.get("worksId"));
		StoreGoodsShow show = Robolectric.buildActivity(StoreGoodsShow.class, new Intent().putExtra("worksid", (String) work.get("worksId"))).setup().get();
		GridView tags = (GridView) show.findViewById(R.id.gv_tags);
		until(() -> tags.getAdapter() != null && tags.getAdapter().getCount() > 0);
		View tag = tags.getAdapter().getView(0, null, tags);
		// Picking the first tag is expected to set the goods' usesScope to 客厅.
		tag.findViewById(R.id.tv_dahao).performClick();
		((EditText) show.findViewById(R.id.et_price)).setText("1500");
		// Next creates the goods row and opens AddCpDrawActivity with its goodsId, which the test
		// then uses to look up that row.
		show.findViewById(R.id.tv_next).performClick();
		until(() -> shadowOf(show).peekNextStartedActivity() != null);
		Intent compose = shadowOf(show).getNextStartedActivity();
		assertEquals(AddCpDrawActivity.class.getName(), compose.getComponent().getClassName());
		Map<String, Object> goods = Store.find("goods", "goodsId", compose.getStringExtra("goodsId"));
		assertEquals("雪景", goods.get("goodsName"));
		assertEquals("客厅", goods.get("usesScope"));
		// The row is given a main image path directly before the preview is finished.
		goods.put("imagePath", "http://127.0.0.1/upload/main.png");
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("goodsId", (String) goods.get("goodsId"))).setup().get();
		preview.findViewById(R.id.tv_finish).performClick();
		// Finishing the preview puts the goods on sale: its state becomes "1".
		until(() -> "1".equals(goods.get("state")));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AddedFragment added = new AddedFragment();
		// AddedFragment, hosted in a bare Activity, must then list the one on-sale goods.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, added).commitNow();
		ListView onSale = (ListView) added.getView().findViewById(R.id.lv_art_information);
		until(() -> onSale.getAdapter() != null && onSale.getAdapter().getCount() == 1);
	}

	@Test
	public void composingGoodsSavesItsMainTextAndADetailText() throws Exception {
		Map<String, Object> me = FindData.me("13970000107", "卖家庚");
		Map<String, Object> g = goods(shop(me.get("userId"), "秋声馆"), "秋声图", 800, "0");
		AddCpDrawActivity compose = Robolectric.buildActivity(AddCpDrawActivity.class, new Intent().putExtra("goodsId", (String) g.get("goodsId"))).setup().get();
		// The top slot's text lands in the goods row's goodsDes, and a numbered slot's text
		// becomes a goodsImages row with that describe.
		text(compose, R.id.tv_top, "秋夜听声");
		until(() -> "秋夜听声".equals(g.get("goodsDes")));
		text(compose, R.id.tv_add1, "局部一");
		until(() -> Store.where("goodsImages", "goodsId", g.get("goodsId"), "describe", "局部一").size() == 1);
	}

	/** Opens the text dialog of a goods' slot with the button and confirms the text. */
	private static void text(AddCpDrawActivity compose, int button, String text) {
		compose.findViewById(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_head_message)).setText(text);
		d.findViewById(R.id.tv_head_ok).performClick();
	}

	@Test
	public void movingADetailDownSendsTheSwappedOrder() throws Exception {
		Map<String, Object> me = FindData.me("13970000120", "卖家排序");
		Map<String, Object> g = goods(shop(me.get("userId"), "排序馆"), "排序图", 800, "0");
		AddCpDrawActivity compose = Robolectric.buildActivity(AddCpDrawActivity.class, new Intent().putExtra("goodsId", (String) g.get("goodsId"))).setup().get();
		// Each detail is awaited by its success toast, and the toasts are reset between the two so
		// the second wait cannot pass on the first toast, which has the same text.
		text(compose, R.id.tv_add1, "局部一");
		until(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		text(compose, R.id.tv_add2, "局部二");
		until(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// down1 moves the first detail below the second, so 局部二 ends with sortNum 1 and 局部一 with
		// 2.
		compose.findViewById(R.id.down1).performClick();
		until(() -> "更换排序成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Store.where("goodsImages", "goodsId", g.get("goodsId"), "describe", "局部二").get(0).get("sortNum"));
		assertEquals(2, Store.where("goodsImages", "goodsId", g.get("goodsId"), "describe", "局部一").get(0).get("sortNum"));
	}

	@Test
	public void storeManagementShowsTheShopAndOpensTheDeposit() throws Exception {
		Map<String, Object> me = FindData.me("13970000108", "卖家辛");
		Map<String, Object> shop = shop(me.get("userId"), "半山亭");
		// Store management shows the shop name, and its baozhengjin row opens the deposit screen.
		StoreManagementActivity manage = Robolectric.buildActivity(StoreManagementActivity.class, new Intent().putExtra("shopId", (String) shop.get("shopId"))).setup().get();
		until(() -> "半山亭".equals(((TextView) manage.findViewById(R.id.store_name)).getText().toString()));
		manage.findViewById(R.id.baozhengjin).performClick();
		assertEquals(ConsumptionBondAcitvity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeMessagesShowTheOrderABuyerMadeThroughTheApp() throws Exception {
		// The order is placed through the real BeSureOrderActivity by a separate buyer whose
		// default address (state "2") lets it confirm.
		Map<String, Object> seller = FindData.me("13970000109", "卖家壬");
		Map<String, Object> shop = shop(seller.get("userId"), "望云楼");
		Map<String, Object> g = goods(shop, "望云图", 600, "1");
		Map<String, Object> buyer = FindData.me("13970000113", "买家壬");
		MallRoutes.addToCart((String) buyer.get("userId"), (String) g.get("goodsId"));
		address(buyer.get("userId"), "周八", "2");
		BeSureOrderActivity order = Robolectric.buildActivity(BeSureOrderActivity.class, MallBuyTest.orderIntent(shop, g)).setup().get();
		until(() -> "周八".equals(((TextView) order.findViewById(R.id.address_name)).getText().toString()));
		order.findViewById(R.id.sure_button).performClick();
		until(() -> !Store.where("orders", "userId", buyer.get("userId")).isEmpty());
		// The session is switched to the seller by phone number before any seller screen loads.
		logSessionIn("13970000109");
		sellerTab();
		until(() -> shop.get("shopId").equals(SellActivity.shop_id));
		// StoreMessageActivity is built without extras, so the wait for shop_id above has to come
		// first.
		StoreMessageActivity messages = Robolectric.buildActivity(StoreMessageActivity.class).setup().get();
		messages.findViewById(R.id.shop_account_message).performClick();
		Intent next = shadowOf(messages).getNextStartedActivity();
		assertEquals(ShopAccountMessageActivity.class.getName(), next.getComponent().getClassName());
		ShopAccountMessageActivity account = Robolectric.buildActivity(ShopAccountMessageActivity.class, next).setup().get();
		ListView list = (ListView) account.findViewById(R.id.lv_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("买家下单了", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
		// The content names the goods between 《》 title marks.
		assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("《望云图》"));
		// The shown order time is the order's createTime formatted as yyyy-MM-dd, and
		// SimpleDateFormat uses the default time zone of the running process.
		long made = (Long) Store.where("orders", "userId", buyer.get("userId")).get(0).get("createTime");
		assertEquals("下单时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(made)),
				((TextView) row.findViewById(R.id.tv_order_time)).getText().toString());
	}

	@Test
	public void newGoodsAreGroupedByDayAndReopeningDoesNotRepeatThem() throws Exception {
		Map<String, Object> me = FindData.me("13970000110", "卖家癸");
		Map<String, Object> shop = shop(me.get("userId"), "新竹馆");
		goods(shop, "今日新品", 400, "1");
		// The second goods is backdated by 86400000 ms, one day, so the two fall on different days
		// and the list has two day groups.
		goods(shop, "昨日新品", 300, "1").put("addTime", System.currentTimeMillis() - 86400000L);
		sellerTab();
		until(() -> shop.get("shopId").equals(SellActivity.shop_id));
		// The list is opened twice and each time its first group must hold one goods, so reopening
		// must not add the goods to a group again.
		for (int i = 0; i < 2; i++) {
			CollectionActivity home = Robolectric.buildActivity(CollectionActivity.class, new Intent().putExtra("cangpin", "new")).setup().get();
			ListView list = (ListView) home.findViewById(R.id.listview);
			until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			View first = list.getAdapter().getView(0, null, list);
			// ll_goods holds one child per goods of that day, so a second child would be a repeat.
			assertEquals(1, ((android.view.ViewGroup) first.findViewById(R.id.ll_goods)).getChildCount());
		}
	}

	@Test
	public void goodsTakenOffTheShelfAndSoldGoodsHaveTheirOwnLists() throws Exception {
		Map<String, Object> me = FindData.me("13970000111", "卖家子");
		Map<String, Object> shop = shop(me.get("userId"), "远山阁");
		// One off-shelf and two sold goods: ShelvesFragment must list one and SoldFragment two.
		goods(shop, "下架一", 100, "2");
		goods(shop, "售出一", 200, "3");
		goods(shop, "售出二", 300, "3");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShelvesFragment shelves = new ShelvesFragment();
		SoldFragment sold = new SoldFragment();
		// Both fragments go into one container in a single synchronous commit, and each keeps its
		// own view and list.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, shelves).add(android.R.id.content, sold).commitNow();
		ListView off = (ListView) shelves.getView().findViewById(R.id.lv_art_information);
		ListView gone = (ListView) sold.getView().findViewById(R.id.lv_art_information);
		until(() -> off.getAdapter() != null && gone.getAdapter() != null);
		assertEquals(1, off.getAdapter().getCount());
		assertEquals(2, gone.getAdapter().getCount());
	}

	@Test
	public void aCameraShotBecomesTheStoreCover() throws Exception {
		Map<String, Object> me = FindData.me("13970000112", "卖家丑");
		Map<String, Object> shop = shop(me.get("userId"), "听泉居");
		// External storage is marked mounted and PublishActivityTest's MediaScanner provider is
		// registered under the MediaStore authority, so the camera path has storage and a media
		// store to use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(PublishActivityTest.MediaScanner.class).create(info);
		StoreManagementActivity manage = Robolectric.buildActivity(StoreManagementActivity.class, new Intent().putExtra("shopId", (String) shop.get("shopId"))).setup().get();
		manage.findViewById(R.id.store_cover).performClick();
		Intent open = shadowOf(manage).getNextStartedActivity();
		StoreCoverActivity cover = Robolectric.buildActivity(StoreCoverActivity.class, open).setup().get();
		cover.findViewById(R.id.btn_draw).performClick();
		// The draw button opens a popup whose take-photo entry starts the camera.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo).performClick();
		Intent camera = shadowOf(cover).getNextStartedActivity();
		// The camera intent must use the image-capture action.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the host hands the camera the media store's entry for the file the app named; the camera writes it
		FileOutputStream out = new FileOutputStream((File) ReflectionHelpers.getField(cover, "file1"));
		Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result carries no data intent, and the activity reads the photo back from the file1
		// written above.
		shadowOf(cover).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView banner = (ImageView) cover.findViewById(R.id.iv_shop_banner);
		// After the shot the banner must be visible and hold a drawable.
		assertTrue(banner.isShown() && banner.getDrawable() != null);
		cover.findViewById(R.id.finishbutton).performClick();
		// Finishing uploads the cover: the shop row's bannerPath comes to contain /upload/, and
		// the activity then finishes.
		until(() -> ((String) shop.get("bannerPath")).contains("/upload/"));
		until(cover::isFinishing);
	}
}
