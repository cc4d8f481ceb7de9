// Part of the stand-in backend: the paths of the badges and verification screens.
package stubserver;

public class BadgeRoutes {
	static void register() {
	}
}
