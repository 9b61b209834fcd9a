/*
 * Stores function points and their membership in roles through the generic EntityDao, naming a
 * mapped statement for each query. The role queries add a roleId filter to the paging request's
 * filter map. The in-role query then fills each result's operation authorities from
 * OptAuthService. Linking and unlinking walk a comma-separated id list with one DAO call per id,
 * and unlinking removes the role's authorities under a function point before deleting the link
 * itself. isAuthorized decides whether a user may reach a function point from a row count.
 */
package com.obrezo.platform.funcPoint;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.dao.GridFilterBean;
import com.obrezo.core.dao.PageRequestInfo;
import com.obrezo.platform.optAuth.OptAuthService;
import com.obrezo.platform.role.ext.RoleFuncPointEntity;
import com.obrezo.platform.utils.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("funcPointService")
public class FuncPointService {

    @Autowired
    private EntityDao entityDao;

    @Autowired
    private OptAuthService optAuthService;

    //提供给外部修改bean
    public EntityDao getEntityDao() {
        return entityDao;
    }

    public void setEntityDao(EntityDao entityDao) {
        this.entityDao = entityDao;
    }

    //查询功能点
    List<FuncPointEntity> queryFuncPoints(PageRequestInfo pageRequestInfo, String searchName, String searchUrl) {
        // The grid's filter rules, already carried by the paging request, become the statement
        // parameters.
        Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
        return entityDao.selectByPage(FuncPointEntity.class, map, "selectFuncPoints", pageRequestInfo);
    }

    public ResultData saveFuncPoint(FuncPointEntity funcPointEntity) {
        // save serves both insert and update; SUCCESS is returned whenever save returns without
        // throwing.
        entityDao.save(funcPointEntity);
        return ResultData.SUCCESS;
    }

    //删除数据，可批量删除
    ResultData delFuncPoint(String ids) {
        // Null, empty or whitespace-only ids yield a failure result with a message.
        if (StringUtils.isBlank(ids)) {
            return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
        }
        // For "a,b" this deletes a, then b, with one call each; a trailing comma adds no empty id,
        // because split drops trailing empty strings.
        String[] idList = ids.split(",");
        for (String id : idList) {
            entityDao.deleteById(FuncPointEntity.class, id);
        }
        return ResultData.SUCCESS;
    }

    //根据id获取数据
    public FuncPointEntity getFuncPoint(String id) {
        return entityDao.selectById(FuncPointEntity.class, id);
    }


    /**
     * roleId  角色编码id
     */
    List<FuncPointEntity> queryFuncPointsInRole(PageRequestInfo pageRequestInfo, String searchFuncPointName, String roleId) {
        // Returns null rather than an empty list when no role is given.
        if (StringUtils.isBlank(roleId)) {
            return null;
        }
        Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
        // Puts the role into the map from getFilterRuleMap, replacing any "roleId" filter the grid
        // already sent.
        map.put("roleId", new GridFilterBean("roleId", roleId));

        List<FuncPointEntity> funcPoints = entityDao.selectByPage(FuncPointEntity.class, map, "selectFuncPointsInRole", pageRequestInfo);
        //填充功能点操作
        for (FuncPointEntity funcPoint : funcPoints) {
            // Runs one extra query per returned row to load the authorities this role holds on
            // that function point.
            funcPoint.setOptAuths(optAuthService.loadAuthsByFuntcPointInRole(funcPoint.getId(), roleId));
        }

        return funcPoints;
    }

    /**
     * 获取没有关联到角色的功能点
     */
    List<FuncPointEntity> queryFuncPointsNotInRole(PageRequestInfo pageRequestInfo, String searchFuncPointName, String roleId) {
        if (StringUtils.isBlank(roleId)) {
            return null;
        }
        Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
        map.put("roleId", new GridFilterBean("roleId", roleId));

        // Uses the same roleId filter setup as the in-role query but selects the points with no
        // link to the role.
        return entityDao.selectByPage(FuncPointEntity.class, map, "selectFuncPointsNotInRole", pageRequestInfo);
    }

    /**
     * @param roleId 角色id
     */
    ResultData setInToRole(String ids, String roleId) {

        // Each comma-separated piece becomes a new RoleFuncPointEntity that pairs it with roleId
        // and is saved on its own.
        String[] idList = ids.split(",");
        RoleFuncPointEntity roleFuncPointEntity = null;
        for (String id : idList) {
            // A fresh object is created for every id, so no two saves share an entity.
            roleFuncPointEntity = new RoleFuncPointEntity();
            roleFuncPointEntity.setFuncPointId(id);
            roleFuncPointEntity.setRoleId(roleId);
            entityDao.save(roleFuncPointEntity);
        }

        return ResultData.SUCCESS;
    }

    /**
     * @param roleId 角色id
     */
    ResultData removeFromRole(String ids, String roleId) {

        String[] idList = ids.split(",");
        RoleFuncPointEntity roleFuncPointEntity = null;
        for (String id : idList) {
            //删除角色可以访问的功能点
            optAuthService.removeFromRoleByFuncPointId(roleId, id);

            roleFuncPointEntity = new RoleFuncPointEntity();
            roleFuncPointEntity.setFuncPointId(id);
            roleFuncPointEntity.setRoleId(roleId);
            // The entity carrying both ids is the parameter of the removeFromRole statement, which
            // runs after the authorities for this point have been removed.
            entityDao.delete(RoleFuncPointEntity.class, roleFuncPointEntity, "removeFromRole");
        }

        return ResultData.SUCCESS;
    }

    public OptAuthService getOptAuthService() {
        return optAuthService;
    }

    public void setOptAuthService(OptAuthService optAuthService) {
        this.optAuthService = optAuthService;
    }

    public boolean isAuthorized(String id, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("userId", userId);

        // Any count above zero means authorized; zero means not.
        int size = entityDao.selectForInt(FuncPointEntity.class, params, "selectIsAuthorized");
        return size > 0;
    }
}
