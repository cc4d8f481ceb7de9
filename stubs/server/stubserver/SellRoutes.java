// Part of the stand-in backend: the paths of the shop, selling screens.
package stubserver;

public class SellRoutes {
	static void register() {
	}
}
