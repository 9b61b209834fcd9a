/*
 * Tests users, roles and organisations through their endpoints and OrgService. It covers saving
 * and editing users, linking and unlinking them from roles and organisations, and deleting along
 * with those links. It also covers saving roles from several threads, how a role's permissions
 * reach a user at the next sign-in, and the organisation tree with its ext attributes. saveOrg and
 * total wrap the common save and count calls. Several tests use records present beforehand:
 * o-root, r-admin, u-admin, ROLE_ADD and fp-menu.
 */
package com.obrezo.platform.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.JsonNode;
import com.obrezo.platform.WebTestSupport;
import com.obrezo.platform.org.OrgEntity;
import com.obrezo.platform.org.OrgService;

public class UserRoleOrgTest extends WebTestSupport {

	@Autowired
	private OrgService orgService;

	private String saveOrg(String pid, String name, String orgType) throws Exception {
		return call("/orgAction/saveOrg.do", "pid", pid, "name", name, "orgType", orgType).at("/data/id").asText();
	}

	/**
	 * Returns the total field of a paged reply.
	 */
	private int total(String url, String... params) throws Exception {
		return call(url, params).get("total").asInt();
	}

	@Test
	public void pages() throws Exception {
		// Builds each url from the page path, so user/index maps to /userAction/indexView.do
		// forwarding to user/index.jsp, and role/edit to /roleAction/editView.do.
		for (String page : new String[] { "user/index", "role/edit", "org/index" }) {
			String action = page.substring(0, page.indexOf('/'));
			String view = page.endsWith("index") ? "indexView" : "editView";
			mvc.perform(get("/" + action + "Action/" + view + ".do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/" + page + ".jsp"));
		}
	}

	@Test
	public void saveUserJoinsOrgKeepsBlankPasswordAndRefusesTakenLoginName() throws Exception {
		String orgId = saveOrg("-1", "用户机构", "UNITS");
		// The user joins the org given as orgId. Saving an empty roleIds gives null data.
		String id = call("/userAction/saveUser.do", "loginName", "alice", "userName", "Alice", "password", "secret", "orgId", orgId).at("/data/id").asText();
		assertTrue(call("/userAction/saveUserRole.do", "userId", id, "roleIds", "").get("data").isNull());
		assertEquals(1, total("/userAction/queryByOrgId.do", "orgId", orgId));
		// The orgId sent with an edit does not add the user to o-root. The empty password keeps
		// the old one, as the later sign-in with the first password shows.
		call("/userAction/saveUser.do", "id", id, "loginName", "alice", "userName", "Alice B", "password", "", "orgId", "o-root");
		assertEquals("Alice B", call("/userAction/getUserById.do", "id", id).get("userName").asText());
		assertEquals(0, total("/userAction/queryByOrgId.do", "orgId", "o-root", "loginName", "alice"));
		assertEquals("/loginAction/main.do", mvc.perform(get("/loginAction/login.do").param("loginName", "alice").param("password", "secret"))
				.andReturn().getResponse().getRedirectedUrl());
		// A second user with a taken login name is refused, and only one user matches that name.
		JsonNode taken = call("/userAction/saveUser.do", "loginName", "alice", "password", "x");
		assertFalse(taken.get("success").asBoolean());
		assertEquals(1, total("/userAction/queryForList.do", "loginName", "alice"));
	}

	@Test
	public void rolesAndOrgsOfUserAndDelete() throws Exception {
		String userId = newUser("bob", "pw").getId();
		String orgId = saveOrg("-1", "bob org", "UNITS");
		// Saving the same role twice leaves one link.
		call("/userAction/saveUserRole.do", "userId", userId, "roleIds", "r-admin");
		call("/userAction/saveUserRole.do", "userId", userId, "roleIds", "r-admin");
		assertEquals(1, total("/userAction/queryUserRoles.do", "userId", userId));
		call("/userAction/saveUserOrg.do", "userId", userId, "orgIds", orgId + ",o-root");
		assertEquals(2, total("/userAction/queryUserOrgs.do", "userId", userId));
		// Organisation links can be removed from either side: by user, or by organisation.
		call("/userAction/removeUserOrg.do", "userId", userId, "orgIds", orgId);
		call("/userAction/removeUserFromOrg.do", "orgId", "o-root", "ids", userId);
		assertEquals(0, total("/userAction/queryUserOrgs.do", "userId", userId));
		call("/userAction/removeUserRole.do", "userId", userId, "roleIds", "r-admin");
		assertEquals(0, total("/userAction/queryUserRoles.do", "userId", userId));
		call("/userAction/saveUserRole.do", "userId", userId, "roleIds", "r-admin");
		call("/userAction/saveUserOrg.do", "userId", userId, "orgIds", orgId);
		// Deleting the user also removes its role and organisation links.
		call("/userAction/delUser.do", "ids", userId);
		assertTrue(call("/userAction/getUserById.do", "id", userId).isNull());
		assertEquals(0, total("/userAction/queryUserRoles.do", "userId", userId));
		assertEquals(0, total("/userAction/queryByOrgId.do", "orgId", orgId));
	}

	@Test
	public void rolesSavedAtOnceEachAnswerTheirOwnRole() throws Exception {
		// Saves 200 roles from eight threads at once, and each reply must name the role its own
		// request sent. Futures are read in submit order, so role7 is checked against the seventh
		// task's reply.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> answers = new ArrayList<>();
		for (int i = 0; i < 200; i++) {
			String name = "role" + i;
			answers.add(pool.submit(() -> name + "=" + call("/roleAction/saveRole.do", "roleName", name, "roleKey", name).at("/data/roleName").asText()));
		}
		// shutdown only stops new tasks; get on each future still waits for its result.
		pool.shutdown();
		for (int i = 0; i < answers.size(); i++) {
			assertEquals("role" + i + "=role" + i, answers.get(i).get());
		}
	}

	@Test
	public void roleGivenToUserBringsKeyAndCodesAtNextSignIn() throws Exception {
		String roleId = call("/roleAction/saveRole.do", "roleName", "审计", "roleKey", "auditor").at("/data/id").asText();
		// roleKey is stored upper case, and the filter finds it by a lower-case part.
		assertEquals("AUDITOR", call("/roleAction/getRole.do", "id", roleId).get("roleKey").asText());
		assertEquals(1, total("/roleAction/queryRoles.do", "filterRules", "[{\"field\":\"roleKey\",\"value\":\"audit\"}]"));
		call("/optAuthAction/setInRole.do", "ids", "ROLE_ADD", "roleId", roleId);
		call("/funcPointAction/setInToRole.do", "ids", "fp-menu", "roleId", roleId);
		String userId = newUser("carol", "pw").getId();
		call("/userAction/saveUserRole.do", "userId", userId, "roleIds", roleId);
		// The role's key and optAuth codes show in the current user after signing in as that user.
		admin = login("carol", "pw");
		JsonNode user = call("/userAction/findCurrentUser.do");
		assertEquals("[\"AUDITOR\"]", user.get("roles").toString());
		assertEquals("[\"ROLE_ADD\"]", user.get("optAuths").toString());
		admin = login("admin", "admin");
		assertEquals("需要删除的数据id不能为空", call("/roleAction/delRole.do", "ids", "").get("msg").asText());
		String other = call("/roleAction/saveRole.do", "roleName", "x", "roleKey", "x").at("/data/id").asText();
		// Deleting the role takes its grants away from the user. At the next sign-in there are no
		// optAuth codes and no menus, since fp-menu came only through that role.
		call("/roleAction/delRole.do", "ids", roleId + "," + other);
		assertTrue(call("/roleAction/getRole.do", "id", other).isNull());
		admin = login("carol", "pw");
		assertEquals("[]", call("/userAction/findCurrentUser.do").get("optAuths").toString());
		assertEquals(0, call("/menuAction/loadUserMenus.do", "sysFlag", "PLATFORM").size());
	}

	@Test
	public void newOrgGetsBureauAttributeAndTreeOrder() throws Exception {
		String root = saveOrg("-1", "局", "DEPT");
		String city = saveOrg(root, "市", "CITY");
		String dept = saveOrg(city, "处", "DEPT");
		// Each new org gets an ext attribute holding the id of its bureau org. A top-level org and
		// a CITY org point at themselves, and orgs one and two levels below the city point at the
		// city.
		assertEquals(root, call("/orgAction/loadOrgExtAttrs.do", "orgId", root).at("/0/attrVal").asText());
		assertEquals(city, call("/orgAction/loadOrgExtAttrs.do", "orgId", city).at("/0/attrVal").asText());
		assertEquals(city, call("/orgAction/loadOrgExtAttrs.do", "orgId", dept).at("/0/attrVal").asText());
		assertEquals(city, call("/orgAction/loadOrgExtAttrs.do", "orgId", saveOrg(dept, "组", "DEPT")).at("/0/attrVal").asText());
		OrgEntity deptOrg = orgService.findOrgById(dept, true);
		assertEquals("市", orgService.getBureauOrg(deptOrg).getName());
		assertEquals("处", call("/orgAction/getOrg.do", "id", dept).get("name").asText());
		String second = saveOrg(city, "科", "DEPT");
		// seqNodes with the later org listed first makes it the city's first child.
		call("/orgAction/seqNodes.do", "ids", second + "," + dept, "pid", city);
		assertEquals(second, call("/orgAction/queryOrgTreeNodes.do", "pid", city).at("/0/id").asText());
	}

	@Test
	public void deleteOrgWithLinksAndAttributes() throws Exception {
		String org = saveOrg("-1", "待删", "UNITS");
		// Adding one ext attribute makes two, with the automatic one first. Deleting the added one
		// at index 1 leaves one.
		call("/orgAction/saveOrgExtAttr.do", "orgId", org, "extCode", "KV", "attrVal", "v", "attrType", "4");
		JsonNode attrs = call("/orgAction/loadOrgExtAttrs.do", "orgId", org);
		assertEquals(2, attrs.size());
		call("/orgAction/delOrgExtAttrs.do", "ids", attrs.get(1).get("id").asText());
		assertEquals(1, call("/orgAction/loadOrgExtAttrs.do", "orgId", org).size());
		call("/userAction/saveUserOrg.do", "userId", "u-admin", "orgIds", org);
		assertEquals("需要删除的数据id不能为空", call("/orgAction/delOrg.do", "ids", "").get("msg").asText());
		// Deleting the org also removes its attributes and its user links.
		call("/orgAction/delOrg.do", "ids", org);
		assertEquals(0, call("/orgAction/loadOrgExtAttrs.do", "orgId", org).size());
		assertEquals(0, total("/userAction/queryByOrgId.do", "orgId", org));
		assertTrue(call("/orgAction/getOrg.do", "id", org).isNull());
	}
}
