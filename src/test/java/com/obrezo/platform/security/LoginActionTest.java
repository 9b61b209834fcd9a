/*
 * Tests sign-in, sign-out, remember-me, choosing an organisation and refusal without permission
 * through the login endpoints. A successful sign-in redirects to main.do. A refused one forwards
 * back to /Index.jsp with an error request attribute, which the refused helper checks. Some tests
 * replace the admin session field, and the later helper calls then run in that session.
 */
package com.obrezo.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.fasterxml.jackson.databind.JsonNode;
import com.obrezo.platform.WebTestSupport;
import com.obrezo.platform.org.OrgEntity;
import com.obrezo.platform.user.UserEntity;

public class LoginActionTest extends WebTestSupport {

	/**
	 * Posts without a session and expects the forward to the login page with exactly the given
	 * error text.
	 */
	private void refused(String loginName, String password, String error) throws Exception {
		mvc.perform(post("/loginAction/login.do").param("loginName", loginName).param("password", password))
				.andExpect(forwardedUrl("/Index.jsp")).andExpect(request().attribute("error", error));
	}

	@Test
	public void signInShowsMainPageWithUserAndMenus() throws Exception {
		mvc.perform(post("/loginAction/login.do").param("loginName", "admin").param("password", "admin"))
				.andExpect(redirectedUrl("/loginAction/main.do"));
		// Main.do forwards to Main.jsp, the current user has an organisation filled in, and the
		// platform root menu has six children, one of them linking to the user index page.
		mvc.perform(get("/loginAction/main.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/Main.jsp"));
		JsonNode user = json(get("/userAction/findCurrentUser.do"));
		assertEquals("总部", user.at("/org/name").asText());
		JsonNode roots = json(get("/menuAction/loadUserMenus.do"), "sysFlag", "PLATFORM");
		assertEquals("m-platform", roots.at("/0/id").asText());
		JsonNode menus = json(get("/menuAction/loadUserMenus.do"), "sysFlag", "PLATFORM", "pid", "m-platform");
		assertEquals(6, menus.size());
		assertTrue(menus.findValuesAsText("url").contains("/userAction/indexView.do"));
	}

	@Test
	public void wrongPasswordAndRealmRefusals() throws Exception {
		// Wrong, empty and unknown credentials share one message, while locked and disabled
		// accounts each get their own. Each flag is set and saved after the user is created.
		refused("admin", "wrong", "用户名/密码错误");
		refused("admin", "", "用户名/密码错误");
		refused("nobody", "x", "用户名/密码错误");
		UserEntity locked = newUser("locked", "pw");
		locked.setLocked(1);
		entityDao.save(locked);
		refused("locked", "pw", "其他错误：用户帐号已被锁定");
		UserEntity disabled = newUser("disabled", "pw");
		disabled.setEnabled(0);
		entityDao.save(disabled);
		refused("disabled", "pw", "其他错误：用户帐号失效");
	}

	@Test
	public void rememberMeCookieLetsUserBackIn() throws Exception {
		Cookie[] cookies = mvc.perform(post("/loginAction/login.do").param("loginName", "admin").param("password", "admin")
				.param("canRememberMe", "true")).andReturn().getResponse().getCookies();
		// The remember-me cookie is taken as the last cookie of the reply.
		Cookie cookie = cookies[cookies.length - 1];
		MockHttpSession session = new MockHttpSession();
		// A fresh session carrying only the cookie is sent back to the login page for a protected
		// post. Posting login.do with no fields then signs in from the cookie.
		mvc.perform(post("/roleAction/delRole.do").session(session).cookie(cookie)).andExpect(redirectedUrl("/Index.jsp"));
		mvc.perform(post("/loginAction/login.do").session(session).cookie(cookie)).andExpect(redirectedUrl("/loginAction/main.do"));
		// Pointing admin at that session makes the helper calls run as the remembered user, who
		// holds the ADMIN role.
		admin = session;
		assertEquals("ADMIN", json(get("/userAction/findCurrentUser.do")).at("/roles/0").asText());
		assertEquals("需要删除的数据id不能为空", call("/roleAction/delRole.do", "ids", "").get("msg").asText());
	}

	@Test
	public void userInSeveralOrgsChoosesOne() throws Exception {
		UserEntity user = newUser("twoOrgs", "pw");
		OrgEntity second = new OrgEntity();
		second.setName("second");
		entityDao.save(second);
		// Linking the user to two organisations makes sign-in forward to selectOrgs.jsp with no
		// org chosen yet. loginOrg.do then sets o-root and redirects to main.do.
		call("/userAction/saveUserOrg.do", "userId", user.getId(), "orgIds", "o-root," + second.getId());
		admin = new MockHttpSession();
		mvc.perform(post("/loginAction/login.do").session(admin).param("loginName", "twoOrgs").param("password", "pw"))
				.andExpect(forwardedUrl("/WEB-INF/views/common/selectOrgs.jsp"));
		assertNull(json(get("/userAction/findCurrentUser.do")).get("org").textValue());
		mvc.perform(post("/loginAction/loginOrg.do").session(admin).param("orgId", "o-root")).andExpect(redirectedUrl("/loginAction/main.do"));
		assertEquals("o-root", json(get("/userAction/findCurrentUser.do")).at("/org/id").asText());
	}

	@Test
	public void logoutReturnsToLoginPage() throws Exception {
		mvc.perform(get("/loginAction/logout.do").session(admin)).andExpect(redirectedUrl("/Index.jsp"));
		// After logout, the same session no longer reaches main.do.
		mvc.perform(get("/loginAction/main.do").session(admin)).andExpect(redirectedUrl("/Index.jsp"));
	}

	@Test
	public void userWithoutPermissionIsRefused() throws Exception {
		newUser("plain", "pw");
		admin = login("plain", "pw");
		// A user without the permission gets 403, and no role with that key exists afterwards. The
		// filter searches roleKey in upper case.
		mvc.perform(post("/roleAction/saveRole.do").session(admin).param("roleName", "x").param("roleKey", "refused"))
				.andExpect(status().isForbidden());
		admin = login("admin", "admin");
		assertEquals(0, call("/roleAction/queryRoles.do", "filterRules", "[{\"field\":\"roleKey\",\"value\":\"REFUSED\"}]").get("total").asInt());
		// The script imports the SessionUserUtils helpers. As admin, the single checks pass and
		// the All forms fail, since NONE is not held.
		JsonNode checks = call("/scriptAction/parseGroovyScript.do", "script", "import static com.obrezo.platform.security.SessionUserUtils.*\n"
				+ "[isPermitted('ROLE_ADD'), isPermittedAll('ROLE_ADD', 'NONE'), hasRole('ADMIN'), hasAllRole('ADMIN', 'NONE')]");
		assertEquals("[true,false,true,false]", checks.get("data").toString());
	}
}
