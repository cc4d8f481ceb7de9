// Part of the stand-in backend: the paths of the personal centre and wallet screens.
package stubserver;

public class WalletRoutes {
	static void register() {
	}
}
