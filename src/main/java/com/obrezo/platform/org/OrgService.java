/*
 * Implements organisation management on top of EntityDao: tree queries by parent id, loading an
 * org with or without its extension attributes, saving, deleting, reordering, and maintaining
 * attribute rows. Attributes are grouped by extCode into a map attached to the org, and
 * getBureauOrg reads that map to find an org's bureau. When saveOrg stores a new org, it writes a
 * bureau attribute right after the org, pointing either at the org itself or at its parent's
 * bureau.
 */
package com.obrezo.platform.org;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.utils.PropertyUtil;
import com.obrezo.platform.user.UserService;
import com.obrezo.platform.utils.ResultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("orgService")
public class OrgService {
	@Autowired
	private EntityDao entityDao;

	@Autowired
	private UserService userService;

	/**
	 * 根据父id查询树节点信息
	 * 
	 * @param pid
	 * @return
	 */
	List<OrgEntity> queryOrgTreeNodes(String pid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		return entityDao.select(OrgEntity.class, params, "selectOrgTreeNodes");
	}

	/**
	 * 根据机构id获取机构
	 * 
	 * @param id
	 * @return
	 */
	public OrgEntity findOrgById(String id) {
		return this.findOrgById(id, false);
	}

	/**
	 * 根据机构id获取机构
	 * 
	 * @param id
	 * @return
	 */
	public OrgEntity findOrgById(String id, boolean needLoadExtAttr) {
		OrgEntity org = entityDao.selectById(OrgEntity.class, id);
		// Attributes cost a second query, so they are loaded only on request; getBureauOrg needs
		// them, so saveOrg passes true for the parent.
		if (needLoadExtAttr) {
			// 同时加载机构的属性
			Map<String, List<OrgExtAttrEntity>> orgExtAttrs = findOrgExtAttrsMap(id);
			org.setOrgExtAttrMap(orgExtAttrs);
		}
		return org;
	}

	public Map<String, List<OrgExtAttrEntity>> findOrgExtAttrsMap(String id) {
		// Groups attributes by extCode and keeps load order inside each group: codes A, B, A give
		// {A: [first, third], B: [second]}. With no attributes the result is an empty map, not
		// null.
		Map<String, List<OrgExtAttrEntity>> map = new HashMap<String, List<OrgExtAttrEntity>>();
		List<OrgExtAttrEntity> orgExtAttrs = loadOrgExtAttrs(id);
		if (orgExtAttrs != null && orgExtAttrs.size() > 0) {
			for (OrgExtAttrEntity extAttr : orgExtAttrs) {
				List<OrgExtAttrEntity> attrs = map.get(extAttr.getExtCode());
				if (attrs == null) {
					attrs =  new ArrayList<OrgExtAttrEntity>();
					map.put(extAttr.getExtCode(), attrs);
				}
				attrs.add(extAttr);
			}
		}
		return map;
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * 保存机构
	 * 
	 * @param orgEntity
	 * @return
	 */
	ResultData saveOrg(OrgEntity orgEntity) {
		boolean needSetBureau = false;
		// A blank id means a new org. It gets a sequence number from the current time in
		// milliseconds, which is larger than the 1..n numbers seqNodes assigns, and it needs a
		// bureau attribute.
		if (StringUtils.isBlank(orgEntity.getId())) {
			// 添加的时候，先添加被坐标的属性，在添加对应属性
			orgEntity.setSeqNum(Calendar.getInstance().getTimeInMillis());
			needSetBureau = true;
		}
		entityDao.save(orgEntity);
		if (needSetBureau) {
			// The org is its own bureau when it is a root (pid "-1") or its orgType is in the
			// comma-separated dictionary; with the default "UNITS,CITY,ORG", type CITY qualifies
			// and type DEPT does not. The attribute uses orgEntity.getId(), so a new org's id must
			// already be set by the save above.
			String bureauDic = this.getBureauDic();
			// 再处理机构的相关需要进行维护的 扩展属性信息
			OrgExtAttrEntity orgExtAttr = new OrgExtAttrEntity();
			// 检测该机构是否是所属类型的机构,如果是 则该机构所属的局为自己，否则所属的局要去父级机构中去找
			if (orgEntity.getPid().equals("-1")
					|| (StringUtils.isNoneBlank(bureauDic) && ArrayUtils.contains(
							bureauDic.split(","), orgEntity.getOrgType()))) {
				// 是局级机构 或者 组织机构选择的是单位或者城市
				orgExtAttr.setAttrType(OrgExtAttrEntity.ATTR_TYPE_ORG);
				orgExtAttr.setAttrVal(orgEntity.getId());
				orgExtAttr.setAttrViewName(orgEntity.getName());
				orgExtAttr.setExtCode(OrgExtAttrEntity.EXT_ATTR_BUREAU);
				orgExtAttr.setOrgId(orgEntity.getId());
			} else {
				// Otherwise the parent's bureau is copied: if parent P has a bureau attribute
				// pointing at B, the new attribute points at B; if P has none, it points at P.
				OrgEntity bureauOrg = this.getBureauOrg(this.findOrgById(orgEntity.getPid(), true));
				orgExtAttr.setAttrType(OrgExtAttrEntity.ATTR_TYPE_ORG);
				orgExtAttr.setAttrVal(bureauOrg.getId());
				orgExtAttr.setAttrViewName(bureauOrg.getName());
				orgExtAttr.setExtCode(OrgExtAttrEntity.EXT_ATTR_BUREAU);
				orgExtAttr.setOrgId(orgEntity.getId());
			}
			entityDao.save(orgExtAttr);
		}
		return ResultData.SUCCESS;
	}

	/**
	 * 获取 组织机构，局 级 字典id
	 * 
	 * @return
	 */
	public static String getBureauDic() {
		return PropertyUtil.getPropertyValue("platform.bureau.dataDic",
				"UNITS,CITY,ORG");
	}

	/**
	 * 删除机构
	 * 
	 * @param ids
	 * @return
	 */
	ResultData delOrg(String ids) {
		// Blank input returns a failure result and deletes nothing.
		if (StringUtils.isBlank(ids)) {
			return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
		}
		String[] idList = ids.split(",");
		for (String id : idList) {
			// For each org, its user links and extension attributes are removed before the org row
			// itself.
			userService.removeUserOrg(id, null);
			entityDao.delete(OrgExtAttrEntity.class, id, "delByOrgId");
			entityDao.deleteById(OrgEntity.class, id);
		}
		return ResultData.SUCCESS;
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public ResultData seqNodes(String pid, String ids) {
		// One map is reused for every update. pid stays fixed while id and seqNum are overwritten
		// on each pass, so ids "a,b,c" give a=1, b=2, c=3.
		Map<String, Object> param = new HashMap<String, Object>();
		String[] idList = ids.split(",");
		param.put("pid", pid);
		int i = 1;

		for (String id : idList) {
			param.put("id", id);
			param.put("seqNum", i++);
			entityDao.updateByStatment(OrgEntity.class, param, "updateSeq");
		}
		return ResultData.SUCCESS;
	}
	
	/**
	 * 加载用户的所有机构信息
	 * @param userId
	 * @return
	 */
	public List<OrgEntity> loadUserOrgs(String userId) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		return entityDao.select(OrgEntity.class, params, "selectOrgsByUserId");
	}

	/**
	 * 根据当前组织机构，获取所坐标的，所属局
	 * @param org
	 * @return
	 */
	public OrgEntity getBureauOrg(OrgEntity org) {
		// Expects the attribute map to be loaded, as findOrgById(id, true) does, and uses only the
		// first bureau attribute. If that attribute points at the org itself, or there is none,
		// the org is returned. Otherwise the target org is loaded without its attributes.
		List<OrgExtAttrEntity> attrs =  org.getOrgExtAttrMap().get(OrgExtAttrEntity.EXT_ATTR_BUREAU);
		if(attrs != null && attrs.size() > 0){
			OrgExtAttrEntity orgExt = attrs.get(0);
			if(StringUtils.equals(org.getId(), orgExt.getAttrVal())){
				return org;
			}else{
				return findOrgById(orgExt.getAttrVal());
			}
		}else{
			return org;
		}
	}

	public void saveOrgExtAttr(OrgExtAttrEntity orgExtAttr) {
		entityDao.save(orgExtAttr);
	}

	public List<OrgExtAttrEntity> loadOrgExtAttrs(String orgId) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("orgId", orgId);
		return entityDao.select(OrgExtAttrEntity.class, params, "selectByOrgId");
	}

	public void delOrgExtAttrs(String[] ids) {
			for(String id : ids){
				entityDao.deleteById(OrgExtAttrEntity.class, id);
			}
	}
	
}
