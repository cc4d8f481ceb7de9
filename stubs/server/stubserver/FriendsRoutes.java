// Part of the stand-in backend: the paths of the friends, collections, messages, posts, settings screens.
package stubserver;

public class FriendsRoutes {
	static void register() {
	}
}
