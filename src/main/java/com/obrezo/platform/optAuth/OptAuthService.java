/*
 * Stores operation permissions and their links to roles through the generic EntityDao, addressing
 * named statements such as selectTheSameCount or deleteByOptAuthId. Codes are upper-cased before
 * the lookup, the duplicate check and the query that take one, so codes match whatever case a
 * caller sends. Batch methods split a comma-separated id string and act on each part in turn, with
 * no rollback here if a later part fails. OptBtnService calls getByCode, save and delById to keep
 * button permissions in step.
 */
package com.obrezo.platform.optAuth;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.dao.PageRequestInfo;
import com.obrezo.platform.role.RoleEntity;
import com.obrezo.platform.role.ext.RoleOptAuthEntity;
import com.obrezo.platform.utils.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description：功能操作
 */
@Service("optAuthService")
public class OptAuthService {
    @Autowired
    private EntityDao entityDao;

    public OptAuthEntity getById(String id) {
        return entityDao.selectById(OptAuthEntity.class, id);
    }

    public OptAuthEntity getByCode(String code) {
        // Upper-cases to match the form that save stores, e.g. "opt_add" finds "OPT_ADD"; a null
        // code throws NullPointerException.
        code = code.toUpperCase();
        return entityDao.selectOne(OptAuthEntity.class, code, "selectByCode");
    }

    public List<OptAuthEntity> loadByFuncPointId(String funcPointId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("funcPointId", funcPointId);
        return entityDao.select(OptAuthEntity.class, map, "selectByFuncPointId");
    }

    public ResultData save(OptAuthEntity optAuthEntity) {
        //判断是否重复
        optAuthEntity.setCode(optAuthEntity.getCode().toUpperCase());
        // Counts the stored rows that the selectTheSameCount statement treats as equal; the entity
        // is saved only when that count is zero, otherwise a REPEAT result is returned without
        // writing.
        int count = entityDao.selectForInt(OptAuthEntity.class, optAuthEntity, "selectTheSameCount");
        if (count <= 0) {
            entityDao.save(optAuthEntity);
            return ResultData.SUCCESS;
        } else {
            return new ResultData(ResultData.REPEAT, "该数据已存在");
        }
    }

    public ResultData setInRole(String ids, String roleId){
        String[] idList = ids.split(",");
        for(String id : idList){
            RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
            roleOptAuthEntity.setRoleId(roleId);
            roleOptAuthEntity.setOptAuthId(id);
            // A role link is saved only when no equal one is counted, so repeating the call with
            // the same ids adds nothing. For example, "a,b" with role r checks and saves (r,a) and
            // (r,b) separately.
            int count= entityDao.selectForInt(RoleOptAuthEntity.class, roleOptAuthEntity, "selectTheSameCount");
            if(count <= 0) {
                entityDao.save(roleOptAuthEntity);
            }
        }

        return ResultData.SUCCESS;
    }

    public ResultData setInRoles(String id, String roleIds){
        String[] roleIdList = roleIds.split(",");
        for(String roleId : roleIdList){
            RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
            roleOptAuthEntity.setRoleId(roleId);
            roleOptAuthEntity.setOptAuthId(id);
            int count= entityDao.selectForInt(RoleOptAuthEntity.class, roleOptAuthEntity, "selectTheSameCount");
            if(count <= 0) {
                entityDao.save(roleOptAuthEntity);
            }
        }

        return ResultData.SUCCESS;
    }

    public ResultData removeFromRole(String ids, String roleId){
        String[] idList = ids.split(",");
        for(String id : idList){
            RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
            roleOptAuthEntity.setRoleId(roleId);
            roleOptAuthEntity.setOptAuthId(id);
            // Deletes each (roleId, id) pair with no existence check first, and SUCCESS is
            // returned whatever the deletes match.
            entityDao.delete(RoleOptAuthEntity.class, roleOptAuthEntity, "deleteFromRole");
        }

        return ResultData.SUCCESS;
    }

    public ResultData removeFromRoleByFuncPointId(String roleId, String funcPointId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roleId", roleId);
        params.put("funcPointId", funcPointId);

        entityDao.delete(RoleOptAuthEntity.class, params, "deleteFromRoleByFuncPointId");

        return ResultData.SUCCESS;
    }

    public ResultData delete(String ids){
        // Each id goes through delById, so its role links are removed with it.
        String[] idList = ids.split(",");
        for(String id : idList){
            delById(id);
        }

        return ResultData.SUCCESS;
    }

    /**
     * Removes the role links for the auth before the auth row itself, so no link is left pointing
     * at a deleted id. OptBtnService calls this when buttons are deleted together with their auth.
     */
    public void delById(String id){
        //删除角色功能关联数据
        entityDao.delete(RoleOptAuthEntity.class, id, "deleteByOptAuthId");
        //删除操作权限
        entityDao.deleteById(OptAuthEntity.class, id);
    }

    public EntityDao getEntityDao() {
        return entityDao;
    }

    public void setEntityDao(EntityDao entityDao) {
        this.entityDao = entityDao;
    }

    /**
     * Package-private and called by OptAuthAction in the same package. It returns null without
     * querying when funcPointId is blank, and it upper-cases code only when code is non-blank, so
     * a null or blank code goes into the map unchanged.
     */
    List<OptAuthEntity> queryInFuncPoint(PageRequestInfo pageRequestInfo, String name, String code, String funcPointId) {
        if (StringUtils.isBlank(funcPointId)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        if (StringUtils.isNoneBlank(code)) {
            code = code.toUpperCase();
        }
        map.put("code", code);
        map.put("funcPointId", funcPointId);

        return entityDao.selectByPage(OptAuthEntity.class, map, "selectByFuncPointId", pageRequestInfo);
    }

    public List<OptAuthEntity> loadAuthsByFuntcPointInRole(String funcPointId, String roleId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("funcPointId", funcPointId);
        map.put("roleId", roleId);
        return entityDao.select(OptAuthEntity.class, map, "selectAuthsByFuntPointInRole");
    }

    public List<RoleEntity> loadRoles(String id) {
        return entityDao.select(RoleEntity.class, id, "selectByOptAuth");
    }
}
