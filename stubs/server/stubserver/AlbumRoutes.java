// Part of the stand-in backend: the paths of the art albums and works library screens.
package stubserver;

public class AlbumRoutes {
	static void register() {
	}
}
