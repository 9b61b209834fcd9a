/*
 * Role-management endpoints under /roleAction: view names, a paged JSON role list, a single-role
 * lookup, and save and delete gated by Shiro permissions. Each call hands its work to RoleService.
 * Save and delete catch any exception and return it as JSON through AjaxUtils, in the same format
 * as a normal ResultData.
 */
package com.obrezo.platform.role;

import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.PageUtils;
import com.obrezo.platform.utils.ResultData;

import java.util.List;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色控制器
 * 
 *
 */
@Controller
@RequestMapping("/roleAction")
public class RoleAction{
	
	@Autowired
	private RoleService roleService;
	
	
	/**
	 * 角色首页
	 * @return
	 */
	@RequestMapping("/indexView")
	public String indexView(){
		return "platform/role/index";
	}
	
	@RequestMapping("/editView")
	public String editView(){
		return "platform/role/edit";
	}
	
	@RequestMapping("/queryRoles")
	@ResponseBody
	public Object queryRoles(RoleEntity roleEntity){
		// Paging and filter rules come from PageUtils.getPageRequestInfo(), and getPageResultInfo
		// wraps the returned list into the paged reply.
		List<RoleEntity> list = this.getRoleService().queryRoles(PageUtils.getPageRequestInfo(),roleEntity.getRoleName(),roleEntity.getRoleKey());
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/saveRole")
	@RequiresPermissions(value={"ROLE_MOD","ROLE_ADD"},logical=Logical.OR)
	@ResponseBody
	public Object saveRole(@ModelAttribute RoleEntity roleEntity){
		try {
			ResultData result = this.getRoleService().saveRole(roleEntity);
			// Returns the saved role, whose roleKey the service has already converted to upper
			// case.
			result.setData(roleEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping("/delRole")
	@RequiresPermissions("ROLE_DEL")
	@ResponseBody
	public Object delRole(String ids){
		try {
			ResultData result = this.getRoleService().delRole(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/getRole")
	@ResponseBody
	public RoleEntity getRole(String id){
		return this.getRoleService().getRole(id);
	}

	public RoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}
	
}
