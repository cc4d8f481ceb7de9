// Part of the stand-in backend: the paths of the NFC authentication and signing screens.
package stubserver;

public class NfcRoutes {
	static void register() {
	}
}
