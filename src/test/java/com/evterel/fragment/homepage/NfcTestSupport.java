/*
 * Builds the simulated tags the NFC tests read and keeps the stub server's rows in step with them.
 * issuedTag writes a tag as the factory leaves it: encrypted owner halves, zeroed visit records
 * with their MD5 check, the mark and the UID. It locks those blocks and inserts an nfcTags row
 * with the same key and check. signedTag starts from an issued tag and adds what signing leaves:
 * encrypted work fields, a second MD5 check over the fixed blocks, more locks, progress "0002" and
 * a works row.
 */
package com.evterel.fragment.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.evterel.fragment.homepage.utils.Aes;
import com.evterel.fragment.homepage.utils.MD5Main;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.math.BigInteger;
import java.util.Map;

import stubdevice.NfcVTag;
import stubserver.NfcRoutes;
import stubserver.Store;

/** The phone's NFC switched on, and tags as the factory issues them and as an artist leaves them signed. */
abstract class NfcTestSupport extends com.evterel.AppTestBase {

	/**
	 * Written to blocks 56–57 of every issued tag; NfcTest zeroes those blocks to make an unmarked
	 * tag.
	 */
	static final String MARK = "535854594A57482E";
	/**
	 * One visit record: 32 hex chars, four blocks, all zero.
	 */
	static final String ZEROS32 = "00000000000000000000000000000000";
	/**
	 * Counter shared by every test in the JVM; each issued tag takes the next value, which makes
	 * its UID and key differ from every other tag in the run.
	 */
	private static int serial = 1;

	/**
	 * With only a private constructor the class is never instantiated; it just holds static
	 * helpers.
	 */
	private NfcTestSupport() {
	}

	static void nfcOn() {
		Context app = RuntimeEnvironment.getApplication();
		// Hardware is declared before getDefaultAdapter is called, so Robolectric hands back an
		// adapter that can then be switched on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
	}

	static String md5(String text) {
		// Upper-cases first, so a hex string hashes to the same digest whatever case it arrives
		// in; the length passed is that of the upper-cased bytes.
		String upper = text.toUpperCase();
		return MD5Main.MD5.getMD5ofString(upper.getBytes(), upper.getBytes().length);
	}

	static String uidFlag(NfcVTag tag) {
		// Builds the key nfcTags rows are found by: the eight UID bytes last first, each as two
		// lower-case hex digits, 16 chars in all.
		StringBuilder sb = new StringBuilder();
		for (int i = 7; i >= 0; i--) {
			sb.append(String.format("%02x", tag.uid[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The 14 hex chars of the tag's owner field for an 18-digit user id (as Signatureone.serverIdDeal). */
	static String ownerHex(String id18) {
		// For 001002000300000020 the parts 001, 002, 0003 and 00000020 are 1, 2, 3 and 20, giving
		// 01, 02, 0003 and 000014, so 01020003000014.
		return String.format("%02x%02x%04x%06x", new BigInteger(id18.substring(0, 3)), new BigInteger(id18.substring(3, 6)),
				new BigInteger(id18.substring(6, 10)), new BigInteger(id18.substring(10, 18)));
	}

	/** A new tag issued to an artist: owner, mark and UID written and locked; the server knows its key. */
	static NfcVTag issuedTag(String artistId18) throws Exception {
		int n = serial++;
		// UID bytes 3 and 4 carry the serial's low and high bytes, which is what keeps the UIDs
		// distinct.
		NfcVTag tag = new NfcVTag(new byte[]{0x11, 0x22, 0x33, (byte) n, (byte) (n >> 8), 0x02, 0x08, (byte) 0xE0});
		// The key is n × 7919 as 32 upper-case hex digits: serial 1 gives 28 zeros then 1EEF.
		String sKey = String.format("%032X", n * 7919L);
		// "80" pads the 14-char owner to 16. Chars 8–15 go to block 2 and chars 0–7 to block 10,
		// each encrypted with the tag's key; for the id above, 0102000300001480 splits into
		// 00001480 and 01020003.
		String owner = ownerHex(artistId18) + "80";
		tag.put(0, "a1b2c3d4");
		tag.put(1, "00000000");
		tag.put(2, Aes.Encrypt(owner.substring(8, 16), sKey));
		tag.put(10, Aes.Encrypt(owner.substring(0, 8), sKey));
		// Seven zero records of four blocks fill blocks 16–43.
		String visits = "";
		for (int i = 0; i < 7; i++) {
			visits += ZEROS32;
		}
		tag.put(16, visits);
		// checkOne hashes block 1 with all the visit records and is kept both at block 46 and in
		// the row, so tag and server can be compared.
		String checkOne = md5("00000000" + visits);
		tag.put(46, checkOne);
		tag.put(56, MARK);
		// Copies the UID into blocks 59–60, memory index 59 × 4 = 236 onward.
		for (int i = 0; i < 8; i++) {
			tag.memory[59 * 4 + i] = tag.uid[i];
		}
		// Block 1, the visit records and checkOne stay unlocked, so visits can be written later.
		for (int b : new int[]{0, 2, 3, 10, 11, 56, 57}) {
			tag.locked[b] = true;
		}
		// The row starts at progress "0000" with seven zero visit fields, matching the blank tag.
		Map<String, Object> row = Store.insert("nfcTags", "UIDFlag", uidFlag(tag), "sKey", sKey, "userId", artistId18,
				"progress", "0000", "persist", "00000000", "checkOne", checkOne);
		for (String v : new String[]{"visitOne", "visitTwo", "visitThree", "visitFour", "visitFive", "visitSix", "visitSeven"}) {
			row.put(v, ZEROS32);
		}
		return tag;
	}

	/** A tag an artist has signed for a work of his (as Signaturetwo and Signaturefive leave it). */
	static NfcVTag signedTag(String artistId18, String worksName) throws Exception {
		NfcVTag tag = issuedTag(artistId18);
		Map<String, Object> row = Store.find("nfcTags", "UIDFlag", uidFlag(tag));
		String sKey = (String) row.get("sKey");
		// Produces 32 hex chars. For serial 1 the parts are 01, 02, 0003, 000001, 0005, 0006 and
		// 00000003E9, since 1000 + 1 = 0x3E9.
		String worksId16 = String.format("%02X%02X%04X%06X%04X%04X%010X", 1, 2, 3, tag.uid[3] & 0xFF, 5, 6, 1000 + (tag.uid[3] & 0xFF));
		tag.put(4, Aes.Encrypt("0001", sKey));
		tag.put(5, Aes.Encrypt("0101", sKey));
		// The id is split three ways: chars 16–31 go to block 6, chars 8–15 to block 44 and chars
		// 0–7 to block 50, each encrypted with the tag's key.
		tag.put(6, Aes.Encrypt(worksId16.substring(16, 32), sKey));
		tag.put(44, Aes.Encrypt(worksId16.substring(8, 16), sKey));
		tag.put(50, Aes.Encrypt(worksId16.substring(0, 8), sKey));
		tag.put(12, Aes.Encrypt("12000000", sKey));
		tag.put(14, Aes.Encrypt("12140000", sKey));
		// 61 blocks are 488 hex chars, so the ranges hashed are block 0 and blocks 2–15, 44–45,
		// 50–51 and 56–57. Block 1, the visit records and checkOne are left out, so writing visits
		// never changes checkTwo.
		String data = tag.hex(0, 61);
		String checkTwo = md5(data.substring(0, 8) + data.substring(16, 128) + data.substring(352, 368)
				+ data.substring(400, 416) + data.substring(448, 464));
		tag.put(52, checkTwo);
		// Locks every block signing wrote, along with checkTwo at blocks 52–55.
		for (int b : new int[]{4, 5, 6, 7, 8, 9, 12, 13, 14, 15, 44, 45, 50, 51, 52, 53, 54, 55}) {
			tag.locked[b] = true;
		}
		// nfcTags keeps the hex works id, while the works row is keyed by its decimal form.
		row.put("worksId", worksId16);
		row.put("checkTwo", checkTwo);
		row.put("progress", "0002");
		// Width 68 and height 136 give the 136cm×68cm size NfcTest checks.
		Store.insert("works", "worksId", NfcRoutes.workId16To10(worksId16), "userId", artistId18, "worksName", worksName,
				"width", "68", "height", "136", "firstClass", "01", "secondClass", "01", "thirdClass", "01", "size", "1",
				"worksYear", "A2026", "authorName", "艺术家", "textDescription", "山水长卷", "showPicture", "", "viewPicture", "");
		return tag;
	}
}
