// Part of the stand-in backend: the paths of the home tab, news, help screens.
package stubserver;

public class HomeRoutes {
	static void register() {
	}
}
