/*
 * Runs user management on EntityDao: lookups, paged queries, saving with a duplicate-login check,
 * deletion, and binding users to roles and organizations. The bindings use MyBatis statements in
 * the UserEntity namespace. At login, initLoginUser fills the user's roles, permission codes and
 * organizations. loginOrg then picks the current organization from that list, so it must come
 * after initLoginUser. Methods taking ids split a comma-separated string and act on each piece.
 */
package com.obrezo.platform.user;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.dao.PageRequestInfo;
import com.obrezo.platform.optAuth.OptAuthEntity;
import com.obrezo.platform.org.OrgEntity;
import com.obrezo.platform.org.OrgService;
import com.obrezo.platform.role.RoleEntity;
import com.obrezo.platform.role.RoleService;
import com.obrezo.platform.utils.ResultData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserService {

	@Autowired
	private EntityDao entityDao;

	@Autowired
	private RoleService roleService;

	@Autowired
	private OrgService orgService;

	public UserEntity getById(String id) {
		return entityDao.selectById(UserEntity.class, id);
	}

	public UserEntity getByLoginName(String loginName) {
		// The login name string itself is the statement parameter. More than one matching row
		// makes MyBatis selectOne throw.
		return entityDao.selectOne(UserEntity.class, loginName, "selectByLoginName");
	}

	/**
	 * 填充登录用户的角色、操作权限和机构，只有一个机构时作为当前机构
	 */
	public void initLoginUser(UserEntity user) {
		Set<String> roles = new HashSet<String>();
		// Sets drop duplicates, so a key or code reached through two roles appears once.
		for (RoleEntity role : roleService.getByUserId(user.getId())) {
			roles.add(role.getRoleKey());
		}
		Set<String> optAuths = new HashSet<String>();
		// Permission codes come from the selectByUserId statement in the OptAuthEntity namespace,
		// given the bare user id.
		for (OptAuthEntity optAuth : entityDao.select(OptAuthEntity.class, user.getId(), "selectByUserId")) {
			optAuths.add(optAuth.getCode());
		}
		user.setRoles(roles);
		user.setOptAuths(optAuths);
		user.setOrgs(orgService.loadUserOrgs(user.getId()));
		// With zero or several organizations, the current one is left as it was until loginOrg
		// chooses.
		if (user.getOrgs().size() == 1) {
			user.setOrg(user.getOrgs().get(0));
		}
	}

	/**
	 * 从用户的机构中选择当前机构
	 */
	public void loginOrg(UserEntity user, String orgId) {
		// An id not in the user's list leaves the current organization unchanged. The list must
		// already be set, so initLoginUser has to run first.
		for (OrgEntity org : user.getOrgs()) {
			if (org.getId().equals(orgId)) {
				user.setOrg(org);
			}
		}
	}

	public List<UserEntity> queryForList(PageRequestInfo pageRequestInfo, String userName, String loginName) {
		return queryByOrgId(pageRequestInfo, userName, loginName, null);
	}

	public List<UserEntity> queryByOrgId(PageRequestInfo pageRequestInfo, String userName, String loginName, String orgId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("loginName", loginName);
		params.put("orgId", orgId);
		return entityDao.selectByPage(UserEntity.class, params, "selectUsers", pageRequestInfo);
	}

	/**
	 * 保存用户，登录名不可重复；密码为空时保留原密码
	 */
	public void saveUser(UserEntity user) throws Exception {
		// selectTheSameCount gets the whole user as its parameter. Any count above 0 aborts with a
		// checked Exception before anything is written.
		if (entityDao.selectForInt(UserEntity.class, user, "selectTheSameCount") > 0) {
			throw new Exception("登录名已存在");
		}
		// Blank becomes null, so save leaves the column out: an update keeps the old password and
		// an insert omits it. No hashing happens here.
		if (StringUtils.isBlank(user.getPassword())) {
			user.setPassword(null);
		}
		entityDao.save(user);
	}

	public void delUser(String ids) {
		// String.split drops trailing empty pieces, so "a,b," handles a and b only.
		for (String id : ids.split(",")) {
			// Role and organization links go first, each call leaving the other key null, before
			// the user row is deleted.
			removeUserRole(id, null);
			removeUserOrg(null, id);
			entityDao.deleteById(UserEntity.class, id);
		}
	}

	public void bindRoles(String userId, String roleIds) {
		for (String roleId : roleIds.split(",")) {
			bind(userId, roleId, "roleId", "mergeUserRole");
		}
	}

	public void unBindRoles(String userId, String roleIds) {
		for (String roleId : roleIds.split(",")) {
			removeUserRole(userId, roleId);
		}
	}

	public void bindOrgs(String userId, String orgIds) {
		for (String orgId : orgIds.split(",")) {
			bind(userId, orgId, "orgId", "mergeUserOrg");
		}
	}

	public void unBindOrgs(String userId, String orgIds) {
		for (String orgId : orgIds.split(",")) {
			// removeUserOrg takes orgId first, unlike removeUserRole, which takes userId first.
			removeUserOrg(orgId, userId);
		}
	}

	/**
	 * 删除机构的用户关联，userId为空时删除该机构的全部关联
	 */
	public void removeUserOrg(String orgId, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgId", orgId);
		params.put("userId", userId);
		entityDao.delete(UserEntity.class, params, "deleteUserOrg");
	}

	public ResultData removeUsersFromOrg(String orgId, String ids) {
		for (String userId : ids.split(",")) {
			removeUserOrg(orgId, userId);
		}
		// Returns the shared SUCCESS object, whose data is kept per thread.
		return ResultData.SUCCESS;
	}

	public List<RoleEntity> queryUserRoles(PageRequestInfo pageRequestInfo, String userId) {
		return entityDao.selectByPage(RoleEntity.class, userId, "selectByUserId", pageRequestInfo);
	}

	public List<OrgEntity> queryUserOrgs(PageRequestInfo pageRequestInfo, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		return entityDao.selectByPage(OrgEntity.class, params, "selectOrgsByUserId", pageRequestInfo);
	}

	/**
	 * idName becomes the map key beside userId, for example roleId with mergeUserRole. The
	 * statement is looked up in the UserEntity namespace.
	 */
	private void bind(String userId, String id, String idName, String statementId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put(idName, id);
		entityDao.updateByStatment(UserEntity.class, params, statementId);
	}

	private void removeUserRole(String userId, String roleId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("roleId", roleId);
		entityDao.delete(UserEntity.class, params, "deleteUserRole");
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public RoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public OrgService getOrgService() {
		return orgService;
	}

	public void setOrgService(OrgService orgService) {
		this.orgService = orgService;
	}
}
