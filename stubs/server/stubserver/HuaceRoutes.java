// Part of the stand-in backend: the paths of the photo albums screens.
package stubserver;

public class HuaceRoutes {
	static void register() {
	}
}
