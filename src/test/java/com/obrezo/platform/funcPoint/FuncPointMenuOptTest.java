/*
 * Covers function points, menus, operation permissions (optAuth) and buttons (optBtn) through
 * their endpoints, and how roles link them to users. Helpers create a point whose url is built
 * from its name, an optAuth on a point, and a role, so tests can wire point, permission, role and
 * user together. They then check isAuthorized, role lists and menu visibility. Several tests rely
 * on records present before they run: the m-platform menu with six children, the fp-user and
 * fp-menu points, and the admin login.
 */
package com.obrezo.platform.funcPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.JsonNode;
import com.obrezo.platform.WebTestSupport;

public class FuncPointMenuOptTest extends WebTestSupport {

	@Autowired
	private FuncPointService funcPointService;

	/**
	 * Saves a function point whose url is "/" + name + ".do", so fpSearchA gets /fpSearchA.do, and
	 * returns its id.
	 */
	private String point(String name) throws Exception {
		return call("/funcPointAction/saveFuncPoint.do", "name", name, "url", "/" + name + ".do").at("/data/id").asText();
	}

	/**
	 * The new id is read back from the point's list as the first id field found in it. Callers use
	 * the result right after creating the point's first optAuth.
	 */
	private String optAuth(String pointId, String code) throws Exception {
		call("/optAuthAction/save.do", "funcPointId", pointId, "name", code, "code", code);
		return call("/optAuthAction/loadByFuncPointId.do", "funcPointId", pointId).findValues("id").get(0).asText();
	}

	private String role(String key) throws Exception {
		return call("/roleAction/saveRole.do", "roleName", key, "roleKey", key).at("/data/id").asText();
	}

	@Test
	public void pages() throws Exception {
		mvc.perform(get("/funcPointAction/listForRoleView.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/funcPoint/listForRole.jsp"));
		mvc.perform(get("/menuAction/indexView.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/menu/index.jsp"));
		mvc.perform(get("/optAuthAction/addByBatchView.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/optAuth/addByBatch.jsp"));
		mvc.perform(get("/optBtnAction/editView.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/optBtn/edit.jsp"));
	}

	@Test
	public void funcPointsSaveSearchAndDelete() throws Exception {
		String a = point("fpSearchA");
		String b = point("fpSearchB");
		assertEquals("/fpSearchA.do", call("/funcPointAction/getFuncPoint.do", "id", a).get("url").asText());
		// The url rule has no op and matches both points by the shared fpSearch part. The name
		// filter after the delete finds none.
		assertEquals(2, call("/funcPointAction/queryFuncPoints.do", "filterRules", "[{\"field\":\"url\",\"value\":\"fpSearch\"}]").get("total").asInt());
		// An empty ids value comes back with a refusal message.
		assertEquals("需要删除的数据id不能为空", call("/funcPointAction/delFuncPoint.do", "ids", "").get("msg").asText());
		call("/funcPointAction/delFuncPoint.do", "ids", a + "," + b);
		assertEquals(0, call("/funcPointAction/queryFuncPoints.do", "filterRules", "[{\"field\":\"name\",\"value\":\"fpSearch\"}]").get("total").asInt());
	}

	@Test
	public void pointsInRoleWithTheirPermissions() throws Exception {
		String roleId = role("fpRole");
		String pointId = point("fpInRole");
		String authId = optAuth(pointId, "FP_IN_ROLE");
		// The point and its optAuth are put into the role by separate calls. queryFuncPointsInRole
		// then lists the point with its optAuths nested, and the point no longer counts as not in
		// the role.
		call("/funcPointAction/setInToRole.do", "ids", pointId, "roleId", roleId);
		call("/optAuthAction/setInRole.do", "ids", authId, "roleId", roleId);
		JsonNode in = call("/funcPointAction/queryFuncPointsInRole.do", "roleId", roleId);
		assertEquals("FP_IN_ROLE", in.at("/rows/0/optAuths/0/code").asText());
		assertEquals(0, call("/funcPointAction/queryFuncPointsNotInRole.do", "roleId", roleId, "filterRules", "[{\"field\":\"name\",\"value\":\"fpInRole\"}]").get("total").asInt());
		// isAuthorized becomes true only once the user holds the role, and false again after the
		// point leaves the role.
		String userId = newUser("fpUser", "pw").getId();
		call("/userAction/saveUserRole.do", "userId", userId, "roleIds", roleId);
		assertTrue(funcPointService.isAuthorized(pointId, userId));
		call("/funcPointAction/removeFromRole.do", "ids", pointId, "roleId", roleId);
		assertFalse(funcPointService.isAuthorized(pointId, userId));
		// Removing the point from the role also leaves its optAuth with no roles, and an empty
		// roleId gives a total of 0.
		assertEquals(0, call("/optAuthAction/loadRoles.do", "id", authId).size());
		assertEquals(0, call("/funcPointAction/queryFuncPointsInRole.do", "roleId", "").get("total").asInt());
	}

	@Test
	public void menuTreeSaveMoveAndDelete() throws Exception {
		// pid -1 with an empty sysFlag gives an empty array. Asking by sysFlag alone returns the
		// PLATFORM root with six children.
		assertEquals("[]", call("/menuAction/queryMenuTreeNodes.do", "pid", "-1", "sysFlag", "").toString());
		JsonNode root = call("/menuAction/queryMenuTreeNodes.do", "sysFlag", "PLATFORM").get(0);
		assertEquals(6, root.get("childrenSize").asInt());
		// The new menu hangs under m-platform and links to fp-user, whose url getMenu returns
		// nested under funcPoint.
		String a = call("/menuAction/saveMenu.do", "pid", "m-platform", "sysFlag", "PLATFORM", "name", "A", "code", "MA", "funcPointId", "fp-user").at("/data/id").asText();
		assertEquals("/userAction/indexView.do", call("/menuAction/getMenu.do", "id", a).at("/funcPoint/url").asText());
		assertEquals(a, call("/menuAction/getMenuByCode.do", "code", "MA", "sysFlag", "PLATFORM").get("id").asText());
		// Ordering a before m-user makes it the first child of m-platform. loadUserMenusByCode
		// then sees seven menus: the six from before plus a.
		call("/menuAction/seqNodes.do", "ids", a + ",m-user", "pid", "m-platform");
		assertEquals(a, call("/menuAction/queryMenuTreeNodes.do", "pid", "m-platform", "sysFlag", "PLATFORM").at("/0/id").asText());
		assertEquals(7, call("/menuAction/loadUserMenusByCode.do", "pCode", "PLATFORM", "sysFlag", "PLATFORM").size());
		assertEquals("需要删除的数据id不能为空", call("/menuAction/delMenu.do", "ids", "").get("msg").asText());
		call("/menuAction/delMenu.do", "ids", a);
		assertTrue(call("/menuAction/getMenu.do", "id", a).isNull());
	}

	@Test
	public void menusHiddenFromUserWithoutTheirPoints() throws Exception {
		String roleId = role("menuRole");
		call("/funcPointAction/setInToRole.do", "ids", "fp-menu", "roleId", roleId);
		String userId = newUser("menuUser", "pw").getId();
		// Reassigning admin switches the session the later helper calls run in, as the assertions
		// below rely on. Without the role the user sees no menus; with it, one root whose only
		// child is m-menu.
		admin = login("menuUser", "pw");
		assertEquals(0, call("/menuAction/loadUserMenus.do", "sysFlag", "PLATFORM").size());
		admin = login("admin", "admin");
		call("/userAction/saveUserRole.do", "userId", userId, "roleIds", roleId);
		admin = login("menuUser", "pw");
		assertEquals(1, call("/menuAction/loadUserMenus.do", "sysFlag", "PLATFORM").size());
		JsonNode children = call("/menuAction/loadUserMenus.do", "sysFlag", "PLATFORM", "pid", "m-platform");
		assertEquals(1, children.size());
		assertEquals("m-menu", children.at("/0/id").asText());
	}

	@Test
	public void optAuthRepeatRolesAndDelete() throws Exception {
		String pointId = point("oaPoint");
		String id = optAuth(pointId, "oa_view");
		// Codes are stored upper case: oa_view reads back as OA_VIEW. Saving OA_VIEW again on the
		// same point is refused with state 2.
		assertEquals("OA_VIEW", call("/optAuthAction/getById.do", "id", id).get("code").asText());
		JsonNode repeat = call("/optAuthAction/save.do", "funcPointId", pointId, "name", "again", "code", "OA_VIEW");
		assertEquals(2, repeat.get("state").asInt());
		assertEquals("该数据已存在", repeat.get("msg").asText());
		// Resaving with the record's own id and the same code in lower case is accepted as an
		// edit.
		assertTrue(call("/optAuthAction/save.do", "id", id, "funcPointId", pointId, "name", "查看", "code", "oa_view").get("success").asBoolean());
		optAuth(pointId, "OA_EDIT");
		// Matching on the code part view finds one of the point's two optAuths. An empty
		// funcPointId gives 0.
		assertEquals(1, call("/optAuthAction/queryInFuncPoint.do", "funcPointId", pointId, "code", "view").get("total").asInt());
		assertEquals(0, call("/optAuthAction/queryInFuncPoint.do", "funcPointId", "").get("total").asInt());
		String r1 = role("oaRole1");
		String r2 = role("oaRole2");
		// Adding r1 twice and then setting r1 and r2 still leaves two role links, so repeated
		// links are not stored twice.
		call("/optAuthAction/setInRole.do", "ids", id, "roleId", r1);
		call("/optAuthAction/setInRole.do", "ids", id, "roleId", r1);
		call("/optAuthAction/setInRoles.do", "id", id, "roleIds", r1 + "," + r2);
		assertEquals(2, call("/optAuthAction/loadRoles.do", "id", id).size());
		call("/optAuthAction/removeFromRole.do", "ids", id, "roleId", r2);
		assertEquals(1, call("/optAuthAction/loadRoles.do", "id", id).size());
		// Deleting the optAuth also removes its role links.
		call("/optAuthAction/delete.do", "ids", id);
		assertTrue(call("/optAuthAction/getById.do", "id", id).isNull());
		assertEquals(0, call("/optAuthAction/loadRoles.do", "id", id).size());
	}

	@Test
	public void optBtnCreatesReusesAndRewritesPermissions() throws Exception {
		String pointId = point("btnPoint");
		// BTN_ADD matches btn_add once upper-cased, so the first two buttons share one optAuth,
		// named after the first button's title. A button with no code is still listed.
		call("/optBtnAction/save.do", "funcPointId", pointId, "title", "新增", "optAuthCode", "btn_add");
		call("/optBtnAction/save.do", "funcPointId", pointId, "title", "复制", "optAuthCode", "BTN_ADD");
		call("/optBtnAction/save.do", "funcPointId", pointId, "title", "无权限");
		// A rows value of 1 does not limit either reply to one button.
		JsonNode btns = call("/optBtnAction/loadOptBtns.do", "funcPointId", pointId, "rows", "1");
		assertEquals(3, btns.size());
		assertEquals(3, call("/optBtnAction/queryInFuncPoint.do", "funcPointId", pointId, "rows", "1").get("total").asInt());
		JsonNode first = btns.get(0);
		assertEquals(first.get("optAuthId"), btns.get(1).get("optAuthId"));
		assertEquals("新增", call("/optAuthAction/getById.do", "id", first.get("optAuthId").asText()).get("name").asText());
		// Saving the first button with a new code and its optAuthId rewrites that optAuth's code
		// to BTN_CREATE. Giving the third button index 1, below the first's 5, then lists it
		// first.
		call("/optBtnAction/save.do", "id", first.get("id").asText(), "funcPointId", pointId, "title", "添加", "optAuthCode", "btn_create",
				"optAuthId", first.get("optAuthId").asText(), "indexValue", "5");
		assertEquals("BTN_CREATE", call("/optAuthAction/getById.do", "id", first.get("optAuthId").asText()).get("code").asText());
		call("/optBtnAction/updateIndex.do", "id", btns.get(2).get("id").asText(), "indexValue", "1");
		assertEquals("无权限", call("/optBtnAction/loadOptBtns.do", "funcPointId", pointId).at("/0/title").asText());
		// Deleting the second button leaves the shared optAuth, now named after the first button's
		// new title. Only delOptAuth true removes the optAuth together with its button.
		call("/optBtnAction/delByIds.do", "ids", btns.get(1).get("id").asText());
		assertEquals("添加", call("/optAuthAction/getById.do", "id", first.get("optAuthId").asText()).get("name").asText());
		call("/optBtnAction/delByIds.do", "ids", first.get("id").asText(), "delOptAuth", "true");
		assertTrue(call("/optAuthAction/getById.do", "id", first.get("optAuthId").asText()).isNull());
		assertTrue(call("/optBtnAction/findById.do", "id", first.get("id").asText()).isNull());
	}
}
