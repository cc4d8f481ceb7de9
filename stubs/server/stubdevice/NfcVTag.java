// Stand-in for a device: an ISO 15693 (NfcV) tag, for the NFC screens under Robolectric. It holds the
// tag's memory (64 blocks of 4 bytes, each block lockable) and answers, through the framework's own
// android.nfc.Tag / NfcV classes, the frames that com.evterel.fragment.homepage.utils.CodeAndCMD and
// the NFC screens build: addressed frames (flags, command, 8-byte UID at bytes 2..9, then):
//   0x23 read multiple blocks   [first block][count-1]           -> 0x00 + data
//   0x24 write multiple blocks  [first block][count-1][data]     -> 0x00 (0x01 0x12 if a block is locked)
//   0x22 lock block             [block]                          -> 0x00
//   0x2C get block lock status  [first block][count-1]           -> 0x00 + one byte per block (01 locked)
// A frame for another UID gets no answer (IOException, as a tag out of the field).
package stubdevice;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcV;
import android.os.Bundle;

import java.util.Arrays;

public class NfcVTag extends INfcTag.Stub {
	public static final int BLOCKS = 64;
	private static final int NFC_V = 5;

	public final byte[] uid;
	public final byte[] memory = new byte[BLOCKS * 4];
	public final boolean[] locked = new boolean[BLOCKS];
	private final Tag tag;

	/** A tag with this UID (as android's Tag.getId() gives it: least significant byte first). */
	public NfcVTag(byte[] uid) {
		this.uid = uid.clone();
		Bundle extras = new Bundle();
		extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
		extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
		tag = new Tag(this.uid, new int[]{NFC_V}, new Bundle[]{extras}, 1, 1L, this);
		// Robolectric's shadow of NfcV.connect() only flags the NfcV connected, so the Tag is marked
		// connected to NfcV here, as the framework's connect() would (transceive checks it).
		tag.setConnectedTechnology(NFC_V);
	}

	/** The intent the system hands the activity in the foreground when the tag comes near. */
	public Intent discovered() {
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
		intent.putExtra(NfcAdapter.EXTRA_ID, uid);
		return intent;
	}

	/** Memory as hex text, as the app reads it (from block 0). */
	public String hex(int fromBlock, int blocks) {
		StringBuilder sb = new StringBuilder();
		for (int i = fromBlock * 4; i < (fromBlock + blocks) * 4; i++) {
			sb.append(String.format("%02x", memory[i] & 0xFF));
		}
		return sb.toString();
	}

	/** Writes hex text into memory from a block on (setting up a tag). */
	public void put(int block, String hex) {
		for (int i = 0; i < hex.length() / 2; i++) {
			memory[block * 4 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
	}

	byte[] answer(byte[] frame) {
		// Every frame must carry the UID at bytes 2..9. A real ISO 15693 tag also answers
		// non-addressed frames, which carry no UID; here such a frame reads as a lost tag.
		if (frame.length < 11 || !Arrays.equals(Arrays.copyOfRange(frame, 2, 10), uid)) {
			return null;
		}
		int cmd = frame[1] & 0xFF;
		int first = frame[10] & 0xFF;
		switch (cmd) {
			case 0x23: {
				int count = (frame[11] & 0xFF) + 1;
				if (first + count > BLOCKS) {
					return new byte[]{1, 0x10};
				}
				byte[] out = new byte[1 + count * 4];
				System.arraycopy(memory, first * 4, out, 1, count * 4);
				return out;
			}
			case 0x24: {
				int count = (frame[11] & 0xFF) + 1;
				if (first + count > BLOCKS || frame.length < 12 + count * 4) {
					return new byte[]{1, 0x10};
				}
				for (int b = first; b < first + count; b++) {
					if (locked[b]) {
						return new byte[]{1, 0x12};
					}
				}
				System.arraycopy(frame, 12, memory, first * 4, count * 4);
				return new byte[]{0};
			}
			case 0x22:
				if (first >= BLOCKS) {
					return new byte[]{1, 0x10};
				}
				// Locking a block that is already locked succeeds again here, whereas an ISO 15693
				// tag answers with an error.
				locked[first] = true;
				return new byte[]{0};
			case 0x2C: {
				int count = (frame[11] & 0xFF) + 1;
				byte[] out = new byte[1 + count];
				// Blocks past the end read as unlocked zeros here, rather than giving the
				// out-of-range error that 0x23 and 0x24 return.
				for (int i = 0; i < count && first + i < BLOCKS; i++) {
					out[1 + i] = (byte) (locked[first + i] ? 1 : 0);
				}
				return out;
			}
			default:
				return new byte[]{1, 0x01};
		}
	}

	@Override
	public int connect(int nativeHandle, int technology) {
		return 0;
	}

	@Override
	public int reconnect(int nativeHandle) {
		return 0;
	}

	@Override
	public int[] getTechList(int nativeHandle) {
		return new int[]{NFC_V};
	}

	@Override
	public boolean isNdef(int nativeHandle) {
		return false;
	}

	@Override
	public boolean isPresent(int nativeHandle) {
		return true;
	}

	@Override
	public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
		byte[] out = answer(data);
		return out == null ? new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null)
				: new TransceiveResult(TransceiveResult.RESULT_SUCCESS, out);
	}

	@Override
	public NdefMessage ndefRead(int nativeHandle) {
		return null;
	}

	@Override
	public int ndefWrite(int nativeHandle, NdefMessage msg) {
		return -1;
	}

	@Override
	public int ndefMakeReadOnly(int nativeHandle) {
		return -1;
	}

	@Override
	public boolean ndefIsWritable(int nativeHandle) {
		return false;
	}

	@Override
	public int formatNdef(int nativeHandle, byte[] key) {
		return -1;
	}

	@Override
	public Tag rediscover(int nativeHandle) {
		return tag;
	}

	@Override
	public int setTimeout(int technology, int timeout) {
		return 0;
	}

	@Override
	public int getTimeout(int technology) {
		return 0;
	}

	@Override
	public void resetTimeouts() {
	}

	@Override
	public boolean canMakeReadOnly(int ndefType) {
		return false;
	}

	@Override
	public int getMaxTransceiveLength(int technology) {
		return 253;
	}

	@Override
	public boolean getExtendedLengthApdusSupported() {
		return false;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}
}
