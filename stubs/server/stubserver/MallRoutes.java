// Part of the stand-in backend: the paths of the shop, buying screens.
package stubserver;

public class MallRoutes {
	static void register() {
	}
}
