/*
 * Spring MVC controller under /optAuthAction that exposes the operation permissions of a function
 * point. Two endpoints return view names, lookups return entities or lists as the response body,
 * and the write endpoints delegate to OptAuthService. Each write endpoint is guarded by a Shiro
 * permission check and wraps the service call in try/catch, so a thrown exception is handed to
 * AjaxUtils.renderJsonInfo just as a ResultData is, instead of escaping the request. The paged
 * query reads paging input through PageUtils.getPageRequestInfo before querying and wraps the list
 * with PageUtils.getPageResultInfo afterwards.
 */
package com.obrezo.platform.optAuth;

import com.obrezo.platform.role.RoleEntity;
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
 * @Description：功能点操作
 */
@Controller
@RequestMapping("/optAuthAction")
public class OptAuthAction {
	@Autowired
	private OptAuthService optAuthService;

	/**
	 * 跳转到 批量添加操作权限页面
	 */
	@RequestMapping("/addByBatchView")
	public String addByBatchView(){
			// Returns a view name, not a body, because this method has no @ResponseBody.
			return "platform/optAuth/addByBatch";
	}

	/**
	 * 跳转到 修改页面
	 */
	@RequestMapping("/editView")
	public String editView(){
			return "platform/optAuth/edit";
	}
	/**
	 * 根据id查询实体
	 */
	@RequestMapping("/getById")
	@ResponseBody
	public OptAuthEntity getById(String id){
		return optAuthService.getById(id);
	}

	/**
	 * 根据功能点id查询操作权限
	 */
	@RequestMapping("/loadByFuncPointId")
	@ResponseBody
	public List<OptAuthEntity> loadByFuncPointId(String funcPointId){
		return optAuthService.loadByFuncPointId(funcPointId);
	}

	/**
	 * A blank funcPointId makes the service return null without querying, and that null is what
	 * gets passed to getPageResultInfo.
	 */
	@RequestMapping("/queryInFuncPoint")
	@ResponseBody
	public Object queryInFuncPoint(String name, String code, String funcPointId){
		List<OptAuthEntity> list = optAuthService.queryInFuncPoint(PageUtils.getPageRequestInfo(), name, code, funcPointId);
			return PageUtils.getPageResultInfo(list);
	}

	/**
	 * 保存操作权限
	 */
	@RequestMapping("/save")
	@RequiresPermissions(value = {"OPTAUTH_ADD","OPTAUTH_MOD"},logical = Logical.OR)
	@ResponseBody
	public Object save(@ModelAttribute OptAuthEntity optAuthEntity){
		// One endpoint serves both add and edit, so either OPTAUTH_ADD or OPTAUTH_MOD is enough
		// (Logical.OR); a duplicate code comes back as a REPEAT ResultData, not as an exception.
		try{
			ResultData result  = optAuthService.save(optAuthEntity);

			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * ids is a comma-separated list of auth ids, all linked to the single roleId; setInRoles below
	 * does the reverse, linking one auth id to many role ids.
	 */
	@RequestMapping("/setInRole")
	@RequiresPermissions("OPTAUTH_AUTH")
	@ResponseBody
	public Object setInRole(String ids, String roleId){
		try{
			ResultData result  = optAuthService.setInRole(ids, roleId);
		
			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/setInRoles")
	@RequiresPermissions("OPTAUTH_AUTH")
	@ResponseBody
	public Object setInRoles(String id, String roleIds){
		try{
			ResultData result  = optAuthService.setInRoles(id, roleIds);

			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/loadRoles")
	@ResponseBody
	public List<RoleEntity> loadRoles(String id){
		return optAuthService.loadRoles(id);
	}

	@RequestMapping("/removeFromRole")
	@RequiresPermissions("OPTAUTH_AUTH")
	@ResponseBody
	public Object removeFromRole(String ids, String roleId){
		try{
			ResultData result  = optAuthService.removeFromRole(ids, roleId);

			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/delete")
	@RequiresPermissions("OPTAUTH_DEL")
	@ResponseBody
	public Object delete(String ids){
		try{
			ResultData result  = optAuthService.delete(ids);

			return AjaxUtils.renderJsonInfo(result);
		}catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	public OptAuthService getOptAuthService() {
		return optAuthService;
	}

	public void setOptAuthService(OptAuthService optAuthService) {
		this.optAuthService = optAuthService;
	}
}
