// Part of the stand-in backend: the paths of the personal data and introduction screens.
package stubserver;

public class PersonDataRoutes {
	static void register() {
	}
}
