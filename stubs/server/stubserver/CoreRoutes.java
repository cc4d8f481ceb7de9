// Part of the stand-in backend: the login session (reLogin), shared by every screen.
package stubserver;

import java.util.Map;

public class CoreRoutes {
	static void register() {
		// 重新登录: 手机号与密码在表单或查询串中
		StubServer.route("/tyjserver/appUser/reLogin", req -> {
			Map<String, Object> u = Store.userByPhone(req.p("phone"));
			if (u == null || !u.get("password").equals(req.p("password"))) {
				return StubServer.state("fail");
			}
			req.login((String) u.get("userId"));
			return StubServer.state("success");
		});
	}
}
