// Part of the stand-in backend: the paths of the orders screens.
package stubserver;

public class OrderRoutes {
	static void register() {
	}
}
