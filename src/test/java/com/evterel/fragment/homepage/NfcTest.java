/*
 * Drives NFC authentication, paying to view and tag signing against a simulated NfcVTag and the
 * stub server. Each screen is built, the test waits until a private readiness field (allow,
 * upState or validatecommand1) is set, delivers the tag through newIntent, and then checks which
 * activity started next. Results are checked in three places: the tag's bytes through hex and
 * locked, rows in the Store tables nfcTags, tagAccess and works, and the intents handed between
 * screens. Authentication begins at TagIdentifyActivity and leads to the write-record,
 * record-resume or fail screen, or to a refusal dialog. Signing passes through Signatureone, two,
 * five and six.
 */
package com.evterel.fragment.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.AppTestBase;
import com.evterel.activity.MainActivity;
import com.evterel.activity.RegistActivity;
import com.evterel.fragment.homepage.activity.ITFail;
import com.evterel.fragment.homepage.activity.ITPay;
import com.evterel.fragment.homepage.activity.ITPayingLoad;
import com.evterel.fragment.homepage.activity.ITRecordResume;
import com.evterel.fragment.homepage.activity.ITWriteRecordActivity;
import com.evterel.fragment.homepage.activity.Signaturefive;
import com.evterel.fragment.homepage.activity.Signatureone;
import com.evterel.fragment.homepage.activity.Signaturesix;
import com.evterel.fragment.homepage.activity.Signaturetwo;
import com.evterel.fragment.homepage.activity.TagIdentifyActivity;
import com.evterel.fragment.homepage.activity.WorksShowActivity;
import com.evterel.fragment.homepage.utils.CodeAndCMD;
import com.evterel.utils.ImageLoaderUtils;
import com.example.tyjcustom.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubdevice.NfcVTag;
import stubserver.NfcRoutes;
import stubserver.Store;

/** NFC: authenticate a work by its tag, pay to see it, and an artist signs a tag. */
public class NfcTest extends AppTestBase {

	@Before
	public void nfc() {
		// Every test needs NFC switched on before any screen is built.
		NfcTestSupport.nfcOn();
		// the home tab, where these screens start, has set up the image loader
		ImageLoaderUtils.initBigImageLoader(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads a private field by reflection. getDeclaredField only looks at the runtime class
	 * itself, so a field declared in a superclass throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Intent started(Activity a, Class<?> expected) throws Exception {
		// peekNextStartedActivity does not consume the intent, so the wait can poll without losing
		// it. getNextStartedActivity then takes it off the queue.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Reads the tag on the authentication screen and returns the screen it leads to. */
	private static Intent readTag(NfcVTag tag, Class<?> expected) throws Exception {
		// Builds a new authentication screen on each call, so repeated reads of the same tag start
		// from a clean screen.
		ActivityController<TagIdentifyActivity> c = Robolectric.buildActivity(TagIdentifyActivity.class).setup();
		// The tag is delivered only after the screen's allow field reads true.
		until(() -> (Boolean) field(c.get(), "allow"));
		c.newIntent(tag.discovered());
		return started(c.get(), expected);
	}

	@Test
	public void authenticateAWorkWritesTheVisitThenPayToSeeIt() throws Exception {
		// The server user's id is replaced with the fixed author id that signedTag writes on the
		// tag, so the tag's author exists on the server.
		Store.newUser("13985000020", "abc12345", "画家").put("userId", "001002000300000020");
		NfcVTag tag = NfcTestSupport.signedTag("001002000300000020", "寒江独钓图");
		// uidFlag is the key used to find this tag's row in nfcTags and tagAccess.
		String uidFlag = NfcTestSupport.uidFlag(tag);
		Map<String, Object> visitor = loggedInUser("13985000021", "访客");
		// The visitor map is changed in place, and the balance assertions below read the same map,
		// so it is the stored row itself.
		visitor.put("payPassword", "123456");
		visitor.put("expendableFund", "100.00");

		Intent write = readTag(tag, ITWriteRecordActivity.class);
		ActivityController<ITWriteRecordActivity> w = Robolectric.buildActivity(ITWriteRecordActivity.class, write).setup();
		// The second tag delivery has to wait until the write screen's upState is true.
		until(() -> (Boolean) field(w.get(), "upState"));
		w.newIntent(tag.discovered());
		Intent pay = started(w.get(), ITPay.class);
		// 访问记录写在标签上, 服务器有同样的记录与校验文件1
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Two blocks from block 16 read as 16 hex digits: eight zeros followed by today's
		// yyyyMMdd, for example 00000000 followed by an eight-digit date.
		assertEquals("00000000" + today, tag.hex(16, 2));
		Map<String, Object> row = Store.find("nfcTags", "UIDFlag", uidFlag);
		// The server's visitOne matches the four blocks from block 16 in upper case, and checkOne
		// matches the four blocks from block 46.
		assertEquals(tag.hex(16, 4).toUpperCase(), row.get("visitOne"));
		assertEquals(tag.hex(46, 4).toUpperCase(), row.get("checkOne"));
		// Exactly one access row is logged for this tag.
		assertEquals(1, Store.where("tagAccess", "UIDFlag", uidFlag).size());
		// The pay screen gets the decimal form of the hex worksId stored on the server.
		assertEquals(NfcRoutes.workId16To10((String) row.get("worksId")), pay.getStringExtra("worksid"));
		// 再次认证: 标签与服务器一致
		readTag(tag, ITWriteRecordActivity.class);

		// 用余额支付认证费用
		ITPay p = Robolectric.buildActivity(ITPay.class, pay).setup().get();
		// The pay button gets its click listener only after loading, so the test waits for it
		// before clicking.
		until(() -> p.findViewById(R.id.btn_pay).hasOnClickListeners());
		p.findViewById(R.id.btn_pay).performClick();
		Intent load = started(p, ITPayingLoad.class);
		ITPayingLoad l = Robolectric.buildActivity(ITPayingLoad.class, load).setup().get();
		EditText pwd = (EditText) l.findViewById(R.id.et_password);
		// No confirm button is pressed. Setting the text alone triggers the password check.
		pwd.setText("654321");
		until(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password must leave the balance at 100.00.
		assertEquals("100.00", visitor.get("expendableFund"));
		pwd.setText("123456");
		Intent show = started(l, WorksShowActivity.class);
		// A successful payment moves the balance from 100.00 to 92.00, a charge of 8.00.
		assertEquals("92.00", visitor.get("expendableFund"));
		WorksShowActivity ws = Robolectric.buildActivity(WorksShowActivity.class, show).setup().get();
		assertEquals("寒江独钓图", ((TextView) ws.findViewById(R.id.tv_worksname)).getText().toString());
		// This size text uses the × sign, while the discovery pager's size uses a plain x.
		assertEquals("136cm×68cm", ((TextView) ws.findViewById(R.id.tv_wokssize)).getText().toString());
	}

	@Test
	public void tamperedVisitRecordsAreRewrittenFromTheServer() throws Exception {
		Store.newUser("13985000024", "abc12345", "画家").put("userId", "001002000300000024");
		NfcVTag tag = NfcTestSupport.signedTag("001002000300000024", "松石图");
		loggedInUser("13985000025", "访客");
		// 有人改写了标签上的第 4 条访问记录: 校验文件1 不再相符
		tag.put(28, "00000000111111110000000000000abc");
		Intent resume = readTag(tag, ITRecordResume.class);
		ActivityController<ITRecordResume> r = Robolectric.buildActivity(ITRecordResume.class, resume).setup();
		// Like the write screen, the resume screen is given the tag only once its upState is true.
		until(() -> (Boolean) field(r.get(), "upState"));
		r.newIntent(tag.discovered());
		started(r.get(), ITPay.class);
		// After the rewrite, the tampered fourth record reads as ZEROS32 and today's visit is at
		// block 16.
		assertEquals(NfcTestSupport.ZEROS32, tag.hex(28, 4));
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("00000000" + today, tag.hex(16, 2));
		// 标签与服务器又一致了
		readTag(tag, ITWriteRecordActivity.class);
	}

	@Test
	public void aReadTemplateWithOneDigitFieldsBuildsTheReadFrame() {
		CodeAndCMD cac = new CodeAndCMD();
		// The template's third field is the single digit 0. The assertions check that it and the
		// 60 after it land at bytes 10 and 11 of readcommand1.
		cac.read("34,35,0,60", new byte[8]);
		assertEquals(0, cac.readcommand1[10]);
		assertEquals(60, cac.readcommand1[11]);
	}

	@Test
	public void aTagTheServerDoesNotKnowFails() throws Exception {
		loggedInUser("13985000022", "访客");
		// issuedTag writes only the author id and gives no nfcTags row to the server, so reading
		// it is expected to lead to ITFail.
		NfcVTag tag = NfcTestSupport.issuedTag("001002000300000022");
		Intent fail = readTag(tag, ITFail.class);
		// signal "0" is the value this unknown-tag path is expected to carry.
		assertEquals("0", fail.getStringExtra("signal"));
		// tapping the same tag again goes to paying, with the works id in decimal as the other paths hand it on
		ActivityController<ITFail> f = Robolectric.buildActivity(ITFail.class, fail).setup();
		f.newIntent(tag.discovered());
		Intent pay = started(f.get(), ITPay.class);
		// ITFail hands on a hex worksid, and the pay screen gets its decimal form.
		assertEquals(NfcRoutes.workId16To10(fail.getStringExtra("worksid")), pay.getStringExtra("worksid"));
	}

	@Test
	public void aTagWithoutTheOfficialMarkIsRefused() throws Exception {
		loggedInUser("13985000023", "访客");
		NfcVTag tag = NfcTestSupport.issuedTag("001002000300000023");
		// 16 hex digits zero two blocks from block 56.
		tag.put(56, "0000000000000000");
		ActivityController<TagIdentifyActivity> c = Robolectric.buildActivity(TagIdentifyActivity.class).setup();
		until(() -> (Boolean) field(c.get(), "allow"));
		c.newIntent(tag.discovered());
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The refusal shows a dialog and starts no activity.
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
	}

	/** Registers through the app, which logs the new user in, and gives the id the server gave. */
	private static String registered(String phone) throws Exception {
		// Registers through the real screens, so the user row is created by the app's calls to the
		// stub server.
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.phone_number)).setText(phone);
		reg.findViewById(R.id.get_validate_num).performClick();
		// The code must be both issued in Store.CODES and stored in the screen's reciveCode field
		// before it is typed in. The wait compares the two.
		until(() -> Store.CODES.get(phone) != null && Store.CODES.get(phone).equals(field(reg, "reciveCode")));
		((EditText) reg.findViewById(R.id.password)).setText("abc12345");
		((EditText) reg.findViewById(R.id.nickname)).setText("新艺术家");
		((EditText) reg.findViewById(R.id.tx_validate_num)).setText(Store.CODES.get(phone));
		reg.findViewById(R.id.login_button).performClick();
		// Registration finishes the screen and then opens MainActivity.
		until(() -> reg.isFinishing());
		started(reg, MainActivity.class);
		// The id is read back from the Store by phone, because the server assigns it.
		return (String) Store.userByPhone(phone).get("userId");
	}

	@Test
	public void anArtistSignsATag() throws Exception {
		String id = registered("13985000030");
		NfcVTag tag = NfcTestSupport.issuedTag(id);
		String uidFlag = NfcTestSupport.uidFlag(tag);

		ActivityController<Signatureone> one = Robolectric.buildActivity(Signatureone.class).setup();
		// Signatureone is ready once its validatecommand1 field is non-null. The other screens are
		// ready once their allow field is true.
		until(() -> field(one.get(), "validatecommand1") != null);
		one.newIntent(tag.discovered());
		Intent two = started(one.get(), Signaturetwo.class);
		ActivityController<Signaturetwo> t = Robolectric.buildActivity(Signaturetwo.class, two).setup();
		until(() -> (Boolean) field(t.get(), "allow"));
		t.newIntent(tag.discovered());
		Intent five = started(t.get(), Signaturefive.class);
		ActivityController<Signaturefive> f = Robolectric.buildActivity(Signaturefive.class, five).setup();
		until(() -> (Boolean) field(f.get(), "allow"));
		f.newIntent(tag.discovered());
		Intent six = started(f.get(), Signaturesix.class);
		// 标签已锁定, 服务器记下标签与作品
		Map<String, Object> row = Store.find("nfcTags", "UIDFlag", uidFlag);
		// After signing, the tag's nfcTags row records progress "0002".
		assertEquals("0002", row.get("progress"));
		assertEquals(NfcRoutes.workId16To10((String) row.get("worksId")), six.getStringExtra("worksId"));
		// Blocks 52 and 4 are locked while block 16 stays writable, since authentication later
		// writes visit records from block 16.
		assertTrue(tag.locked[52] && tag.locked[4] && !tag.locked[16]);
		// The works row is looked up by the worksId that Signaturesix received.
		assertNotNull(Store.find("works", "worksId", six.getStringExtra("worksId")));
		// 签好的标签能通过认证 (作者本人)
		Intent write = readTag(tag, ITWriteRecordActivity.class);
		// Unlike the pay intents, the write screen's worksid equals the server's stored worksId
		// with no decimal conversion.
		assertEquals(row.get("worksId"), write.getStringExtra("worksid"));
	}
}
