// Part of the stand-in backend: the paths of the discover and follow tabs screens.
package stubserver;

public class FindRoutes {
	static void register() {
	}
}
