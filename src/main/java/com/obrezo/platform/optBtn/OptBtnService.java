/*
 * Saves and deletes operation buttons and keeps each button's operation permission in step through
 * OptAuthService. save resolves the permission first, by code or by id, then stores the button
 * with the resulting optAuthId; delByIds can remove the permission before the button. Queries go
 * through EntityDao's selectByFuncPointId statement, paged or not, and return null for a blank
 * function point id.
 */
package com.obrezo.platform.optBtn;

import com.ibm.icu.util.Calendar;
import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.dao.PageRequestInfo;
import com.obrezo.platform.optAuth.OptAuthEntity;
import com.obrezo.platform.optAuth.OptAuthService;
import com.obrezo.platform.utils.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description：功能点操作按钮
 */
@Service("optBtnService")
public class OptBtnService {
    @Autowired
    private EntityDao entityDao;
    @Autowired
    private OptAuthService optAuthService;

    /**
     * 根据ID获取操作按钮
     * 
     * @param id
     */
    public OptBtnEntity findById(String id){
        return entityDao.selectById(OptBtnEntity.class, id);
    }
    /**
     * 保存功能点操作按钮
     * @param entity
     */
    public void save(OptBtnEntity entity) throws Exception{
        ResultData saveOptAuthResult = null;
        OptAuthEntity optAuthEntity = null;

        // With no permission code, the button is saved without touching permissions and keeps
        // whatever optAuthId it came with.
        if(StringUtils.isNotBlank(entity.getOptAuthCode())){
            //如果填写了按钮对应的操作权限编码
            entity.setOptAuthCode(entity.getOptAuthCode().toUpperCase());

            // With no linked id, the permission with this code is reused if one exists; otherwise
            // a new one is created, named after the button's title and placed in the same function
            // point.
            if(StringUtils.isBlank(entity.getOptAuthId())){
                //根据操作权限编查询该权限是否已经存在
                optAuthEntity = optAuthService.getByCode(entity.getOptAuthCode());

                if(optAuthEntity == null){
                    //新的操作权限
                    optAuthEntity = new OptAuthEntity();
                    optAuthEntity.setName(entity.getTitle());
                    optAuthEntity.setFuncPointId(entity.getFuncPointId());
                    optAuthEntity.setCode(entity.getOptAuthCode());
                    saveOptAuthResult = optAuthService.save(optAuthEntity);
                }else {
                    //新实体，已存在该code权限
                    entity.setOptAuthId(optAuthEntity.getId());
                }
            }else if(StringUtils.isNotBlank(entity.getOptAuthId())){
                //对应操作权限存在，则用按钮的编码和名称更新操作权限信息
                optAuthEntity = new OptAuthEntity();
                // With a linked id, the permission with that id is rewritten with the button's
                // title, function point and code, and this goes through OptAuthService.save and
                // its duplicate check.
                optAuthEntity.setId(entity.getOptAuthId());
                optAuthEntity.setName(entity.getTitle());
                optAuthEntity.setFuncPointId(entity.getFuncPointId());
                optAuthEntity.setCode(entity.getOptAuthCode());
                //更新信息
                saveOptAuthResult = optAuthService.save(optAuthEntity);
            }

            // saveOptAuthResult stays null when an existing permission was reused, so only a fresh
            // save is checked. A state other than 1 aborts before the button is stored; otherwise
            // the id is read back from the permission entity after saving.
            if(saveOptAuthResult != null){
                if(saveOptAuthResult.getState() != 1){
                    //保存操作权限失败
                    throw new Exception(saveOptAuthResult.getDesc());
                }else {
                    //保存成功，把操作权限id赋值给实体
                    entity.setOptAuthId(optAuthEntity.getId());
                }
            }
        }

        // Only new buttons get a time-based indexValue; an edit keeps the value it was sent with,
        // and reordering is left to updateIndex.
        if(StringUtils.isBlank(entity.getId())){
            //新操作按钮，用当前时间作为indexValue值
            entity.setIndexValue(Calendar.getInstance().getTimeInMillis());
        }

        entityDao.save(entity);
    }

    public void delByIds(String[] ids, boolean delOptAuth) {
        OptBtnEntity entity = null;
        for (String id : ids) {
            if (delOptAuth) {
                // The button is read before it is deleted, because its optAuthId is needed to
                // delete the permission; a missing button or a blank optAuthId just skips that
                // step.
                entity = findById(id);
                if (entity != null && StringUtils.isNotBlank(entity.getOptAuthId())) {
                    //删除操作权限
                    optAuthService.delById(entity.getOptAuthId());
                }
            }

            entityDao.deleteById(OptBtnEntity.class, id);
        }
    }

    public List<OptBtnEntity> queryInFuncPoint(PageRequestInfo pageRequestInfo, String funcPointId) {
        if (StringUtils.isBlank(funcPointId)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("funcPointId", funcPointId);

        return entityDao.selectByPage(OptBtnEntity.class, map, "selectByFuncPointId", pageRequestInfo);
    }

    public List<OptBtnEntity> loadOptBtns(String funcPointId) {
        if (StringUtils.isBlank(funcPointId)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("funcPointId", funcPointId);

        return entityDao.select(OptBtnEntity.class, map, "selectByFuncPointId");
    }

    /**
     * 更新序号
     * 
     * @param optBtn
     */
    public void updateIndex(OptBtnEntity optBtn) {
        entityDao.updateByStatment(OptBtnEntity.class, optBtn, "updateIndex");
    }
}
