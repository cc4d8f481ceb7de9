// Part of the stand-in backend: the paths of the accounts: log in, register, reset a password, device confirmation, third-party binding screens.
package stubserver;

public class AccountRoutes {
	static void register() {
	}
}
