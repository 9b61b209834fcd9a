/*
 * Controller for user administration: views, paged queries, saving and deleting users, and linking
 * users to roles and organizations. Each write endpoint is guarded by a Shiro permission and
 * delegates to UserService. It wraps the outcome with AjaxUtils, so an exception becomes a JSON
 * error reply rather than an HTTP failure. Paged queries read paging settings from the request via
 * PageUtils and return the list through PageUtils.getPageResultInfo. Passwords are MD5-hashed here
 * before saving, which is the form LoginAction submits to the realm.
 */
package com.obrezo.platform.user;

import com.obrezo.core.utils.JsonUtils;
import com.obrezo.platform.org.OrgEntity;
import com.obrezo.platform.role.RoleEntity;
import com.obrezo.platform.security.SessionUserUtils;
import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.PageUtils;
import com.obrezo.platform.utils.RequestUtils;
import com.obrezo.platform.utils.ResultData;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/userAction")
public class UserAction {
	
	Logger logger = LoggerFactory.getLogger(UserAction.class);
	
	@Autowired
	private UserService userService;
	
	@RequestMapping("/indexView")
	public String indexView()
	{
		return "platform/user/index";
	}
	
	@RequestMapping("/editView")
	public String editView()
	{
		return "platform/user/edit";
	}
	
	@RequestMapping("/getUserById")
	@ResponseBody
	public UserEntity getUserById(String id)
	{
		return userService.getById(id);
	}
	
	/**
	 * 分页查询用户列表
	 * @param user 查询条件
	 */
	@RequestMapping(value="/queryForList")
	@ResponseBody
	public Object queryForList(@ModelAttribute UserEntity user)
	{
		// Only userName and loginName of the form-bound user are passed as filters; other fields
		// are ignored.
		List<UserEntity> list = userService.queryForList(PageUtils.getPageRequestInfo(), user.getUserName(), user.getLoginName());
		return PageUtils.getPageResultInfo(list);
	}
	
	/**
	 * 分页查询用户列表
	 * @param user 查询条件
	 * @param orgId 单位ID
	 */
	@RequestMapping(value="/queryByOrgId")
	@ResponseBody
	public Object queryByOrgId(@ModelAttribute UserEntity user,String orgId) {
		// Same filters as queryForList, with orgId passed through unchanged to restrict the result
		// to one organization.
		List<UserEntity> list = userService.queryByOrgId(PageUtils
				.getPageRequestInfo(), user.getUserName(), user.getLoginName(),
				orgId);
		return PageUtils.getPageResultInfo(list);
	}
	
	/**
	 * 保存用户
	 * @param user 用户
	 */
	@RequestMapping("/saveUser")
	@RequiresPermissions(value={"USER_MGR_ADD","USER_MGR_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveUser(@ModelAttribute("userForm") UserEntity user) throws IOException
	{
		try {
			// orgId is read only when the id is blank, that is for a new user, so saving an
			// existing user never binds organizations here.
			String orgId = null;
			if(StringUtils.isBlank(user.getId()))
				orgId = RequestUtils.getStringParam("orgId", null);
			
			// A blank password is passed on unhashed. A non-blank one is replaced by its MD5 hex
			// digest, matching the digest LoginAction builds at login.
			if(StringUtils.isNoneBlank(user.getPassword())){
				user.setPassword(DigestUtils.md5DigestAsHex(user.getPassword().getBytes()));
			}
			
			userService.saveUser(user);
			
			// user.getId() is read after saveUser, since for a new user the id was blank before
			// that call.
			if(StringUtils.isNoneBlank(orgId)){
				userService.bindOrgs(user.getId(), orgId);
			}
			ResultData result = ResultData.SUCCESS;
			result.setData(user);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 保存人员角色关联
	 * @param userId 用户ID
	 * @param roleIds 角色ID
	 */
	@RequestMapping(value="/saveUserRole")
	@RequiresPermissions(value={"USER_ROLE_REL_ADD"})
	@ResponseBody
	public Object saveUserRole(String userId, String roleIds)
	{
		try {
			// Blank roleIds skips the service call but still returns success.
			if(StringUtils.isNoneBlank(roleIds)){
				userService.bindRoles(userId, roleIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	
	/**
	 * 移除人员角色关联
	 * @param userId 用户ID
	 * @param roleIds 角色ID
	 */
	@RequestMapping(value="/removeUserRole")
	@RequiresPermissions( value = {"USER_ROLE_REL_DEL"})
	@ResponseBody
	public Object removeUserRole(String userId, String roleIds)
	{
		try {
			// As in saveUserRole, blank roleIds means nothing to unbind, and success is reported
			// anyway.
			if(StringUtils.isNoneBlank(roleIds)){
				userService.unBindRoles(userId, roleIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	
	/**
	 * 删除用户
	 * @param ids 用户ID，多个用户以','隔开
	 */
	@RequestMapping("/delUser")
	@RequiresPermissions("USER_MGR_DEL")
	@ResponseBody
	public Object delUser(String ids)
	{
		try {
			userService.delUser(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 移除用户单位关联记录
	 * @param orgId 单位ID
	 * @param ids 多个ID以','隔开
	 */
	@RequestMapping("/removeUserFromOrg")
	@RequiresPermissions("USER_ORG_REL_DEL")
	@ResponseBody
	public Object removeUserFromOrg(String orgId, String ids)
	{
		try {
			// The service builds the ResultData itself, so its outcome is returned as-is instead
			// of the fixed success result.
			ResultData result = userService.removeUsersFromOrg(orgId,ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	
	/**
	 * 分页查询用户拥有的角色列表
	 * @param userId 用户ID
	 */
	@RequestMapping(value="/queryUserRoles")
	@ResponseBody
	public Object queryUserRoles(String userId)
	{
		List<RoleEntity> list = userService.queryUserRoles(PageUtils.getPageRequestInfo(), userId);
		return PageUtils.getPageResultInfo(list);
	}
	
	/**
	 * 分页查询用户拥有的单位列表
	 * @param userId 用户ID
	 */
	@RequestMapping(value="/queryUserOrgs")
	@ResponseBody
	public Object queryUserOrgs(String userId)
	{
		List<OrgEntity> list = userService.queryUserOrgs(PageUtils.getPageRequestInfo(), userId);
		return PageUtils.getPageResultInfo(list);
	}
	
	
	/**
	 * 获取当前登录用户
	 */
	@RequestMapping(value="/findCurrentUser")
	@ResponseBody
	public void findCurrentUser()
	{
		// Writes the JSON directly through AjaxUtils and returns nothing. When no one is logged
		// in, the null user is handed to the converter as-is.
		UserEntity user = SessionUserUtils.getCurrendUser();
		AjaxUtils.writeJsonInfo(JsonUtils.converJsonStr(user, null));
	}
	
	/**
	 * 保存人员单位关联
	 * @param userId 用户ID
	 * @param orgIds 单位ID
	 */
	@RequestMapping(value="/saveUserOrg")
	@RequiresPermissions(value={"USER_ORG_REL_ADD"})
	@ResponseBody
	public Object saveUserOrg(String userId, String orgIds)
	{
		try {
			// Blank orgIds is treated as nothing to bind and still returns success.
			if(StringUtils.isNoneBlank(orgIds)){
				userService.bindOrgs(userId, orgIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 移除人员单位关联
	 * @param userId 用户ID
	 * @param orgIds 单位ID
	 */
	@RequestMapping(value="/removeUserOrg")
	@RequiresPermissions( value = {"USER_ORG_REL_DEL"})
	@ResponseBody
	public Object removeUserOrg(String userId, String orgIds)
	{
		try {
			// Blank orgIds skips the unbind call and still reports success.
			if(StringUtils.isNoneBlank(orgIds)){
				userService.unBindOrgs(userId, orgIds);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
}
