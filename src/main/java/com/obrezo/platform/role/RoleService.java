/*
 * Persists roles through EntityDao: paged queries driven by the grid filter rules, lookup by id or
 * by user id, saving with an upper-case key, and deletion by comma-separated ids.
 */
package com.obrezo.platform.role;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.dao.GridFilterBean;
import com.obrezo.core.dao.PageRequestInfo;
import com.obrezo.platform.utils.ResultData;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("roleService")
public class RoleService{
	@Autowired
	private EntityDao entityDao;
	
	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public List<RoleEntity> getByUserId(String userId){
		// The user id itself is the statement parameter, not a map.
		return entityDao.select(RoleEntity.class, userId, "selectByUserId");
	}
	/**
	 * 查询角色列表
	 * @param pageRequestInfo
	 * @param searchRoleName 暂时不用
	 * @param searchRoleKey 暂时不用 
	 * @return
	 */
	List<RoleEntity> queryRoles(PageRequestInfo pageRequestInfo,
			String searchRoleName, String searchRoleKey){
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		return entityDao.selectByPage(RoleEntity.class, map, "selectRoles", pageRequestInfo);
	}
	/**
	 * 保存角色
	 * @param roleEntity
	 * @return
	 */
	ResultData saveRole(RoleEntity roleEntity) {
		// Role keys are stored in upper case, so "admin" is saved as "ADMIN"; a null key throws
		// here before anything is saved.
		roleEntity.setRoleKey(roleEntity.getRoleKey().toUpperCase());
		entityDao.save(roleEntity);
		return ResultData.SUCCESS;						
	}
	
	/**
	 * 删除角色
	 * @param ids
	 * @return
	 */
	ResultData delRole(String ids) {
		// Blank input returns a failure result; otherwise "r1,r2" deletes roles r1 and r2 one at a
		// time.
		if(StringUtils.isBlank(ids)){
			return new ResultData(ResultData.FAILURE,"需要删除的数据id不能为空");
		}
		String[] idList = ids.split(",");
		for(String id : idList){
			entityDao.deleteById(RoleEntity.class, id);
		}
		return ResultData.SUCCESS;						
	}
	/**
	 * 通过角色id获取角色
	 * @param id
	 * @return
	 */
	RoleEntity getRole(String id) {
		return entityDao.selectById(RoleEntity.class, id);		
	}
}
