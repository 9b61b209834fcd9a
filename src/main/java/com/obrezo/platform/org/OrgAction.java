/*
 * Exposes the organisation-tree endpoints under /orgAction: view names, JSON reads of child nodes,
 * single orgs and extension attributes, and writes that save, delete and reorder orgs and manage
 * their attributes. Every endpoint hands its work to OrgService. The write endpoints catch any
 * exception and pass it to AjaxUtils, which renders it as JSON in the same way as a normal
 * ResultData, so a failure reaches the client as data.
 */
package com.obrezo.platform.org;

import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.ResultData;

import java.util.List;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/orgAction")
public class OrgAction {

	@Autowired
	private OrgService orgService;
	
	@RequestMapping(value="/indexView")
	public String indexView(){
		return "platform/org/index";
	}
	@RequestMapping(value="/editView")
	public String editView(){
		return "platform/org/edit";
	}
	
	/**
	 * 查询所有的子节点
	 * @return
	 */
	@RequestMapping(value="/queryOrgTreeNodes")
	@ResponseBody
	public List<OrgEntity> queryOrgTreeNodes(String pid){
		// Returns the direct children of the node with id pid, serialized straight to JSON.
		return orgService.queryOrgTreeNodes(pid);
	}
	@RequestMapping(value="/getOrg")
	@ResponseBody
	public OrgEntity getOrg(String id){
		return orgService.findOrgById(id);
	}
	@RequestMapping(value="/saveOrg")
	@RequiresPermissions(value={"ORG_MGR_ADD","ORG_MGR_MOD"},logical=Logical.OR)
	@ResponseBody
	public Object saveOrg(@ModelAttribute OrgEntity orgEntity){
		try {
			ResultData result = this.orgService.saveOrg(orgEntity);
			// The saved entity goes back in the reply, so the client receives the values set while
			// saving, such as the sequence number given to a new org.
			result.setData(orgEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping(value="/delOrg")
	@RequiresPermissions("ORG_MGR_DEL")
	@ResponseBody
	public Object delOrg(String ids){
		try {
			ResultData result = this.orgService.delOrg(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	
	/**
	 * 更新机构的顺序
	 * @param ids  所有节点的id,以,号拼接起来
	 * @param pid  此list的共同父级的ID号
	 * @return
	 */
	@RequestMapping(value="/seqNodes")
	@ResponseBody
	public Object seqNodes(String ids,String pid){
		try {
			// The service takes its arguments as pid, ids, the reverse order of this method's
			// parameters.
			this.orgService.seqNodes(pid,ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	/**
	 * 机构扩展属性的保存
	 * @param orgExtAttr
	 * @return
	 */
	@RequestMapping(value="/saveOrgExtAttr")
	@RequiresPermissions("ORG_ATTR_MOD")
	@ResponseBody
	public Object saveOrgExtAttr(OrgExtAttrEntity orgExtAttr){
		try {
			this.orgService.saveOrgExtAttr(orgExtAttr);
			ResultData result = ResultData.SUCCESS;
			result.setData(orgExtAttr);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping(value="/loadOrgExtAttrs")
	@ResponseBody
	public List<OrgExtAttrEntity>  loadOrgExtAttrs(String orgId){
		return this.orgService.loadOrgExtAttrs(orgId);
	}
	
	
	@RequestMapping("/delOrgExtAttrs")
	@RequiresPermissions("ORG_ATTR_DEL")
	@ResponseBody
	public Object delOrgExtAttrs(String ids){
		try {
			// A null ids throws a NullPointerException here, which the catch below renders as an
			// error reply; ids "a,b" deletes attributes a and b.
			this.orgService.delOrgExtAttrs(ids.split(","));
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	public OrgService getOrgService() {
		return orgService;
	}
	public void setOrgService(OrgService orgService) {
		this.orgService = orgService;
	}
	
	
}
