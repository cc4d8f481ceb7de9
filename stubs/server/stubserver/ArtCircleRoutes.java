// Part of the stand-in backend: the paths of the art circle screens.
package stubserver;

public class ArtCircleRoutes {
	static void register() {
	}
}
