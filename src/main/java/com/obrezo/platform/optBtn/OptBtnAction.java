/*
 * Spring MVC controller under /optBtnAction for the operation buttons of a function point: view
 * endpoints return page names, lookups return entities or lists as the response body, and writes
 * go to OptBtnService. Write endpoints are guarded by Shiro permissions and catch any exception,
 * handing it to AjaxUtils.renderJsonInfo. On success they reply with ResultData.SUCCESS, because
 * the service methods return nothing. Saving a button may also create or update its operation
 * permission, which the service does before storing the button.
 */
package com.obrezo.platform.optBtn;

import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.PageUtils;
import com.obrezo.platform.utils.ResultData;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description：功能点操作按钮
 */
@Controller
@RequestMapping("/optBtnAction")
public class OptBtnAction {
    @Autowired
    private OptBtnService optBtnService;

    /**
     * 跳转到 批量添加操作按钮页面
     */
    @RequestMapping("/addByBatchView")
    public String addByBatchView() {
        return "platform/optBtn/addByBatch";
    }

    /**
     * 跳转到 修改页面
     */
    @RequestMapping("/editView")
    public String editView() {
        return "platform/optBtn/edit";
    }

    /**
     * 根据ID获取操作按钮实体
     */
    @RequestMapping("/findById")
    @ResponseBody
    public OptBtnEntity findById(String id) {
        return optBtnService.findById(id);
    }

    /**
     * 保存功能点操作按钮
     */
    @RequestMapping("/save")
    @RequiresPermissions(value = { "OPTBTN_ADD", "OPTBTN_MOD" }, logical = Logical.OR)
    @ResponseBody
    public Object save(OptBtnEntity entity) {
        // OptBtnService.save throws when the linked permission cannot be saved, for example
        // because of a duplicate code, and that exception is what the catch below renders.
        try {
            optBtnService.save(entity);

            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping("/delByIds")
    @RequiresPermissions("OPTBTN_DEL")
    @ResponseBody
    public Object delByIds(String ids, boolean delOptAuth) {
        try {
            // A blank ids string skips the service and still reports success. Otherwise ids are
            // split on commas, and delOptAuth decides whether each button's linked permission is
            // deleted too.
            if (StringUtils.isNotBlank(ids)) {
                optBtnService.delByIds(ids.split(","), delOptAuth);
            }

            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    /**
     * 根据功能点Id分页查询
     *
     * @param funcPointId 功能点ID
     */
    @RequestMapping("/queryInFuncPoint")
    @ResponseBody
    public Object queryInFuncPoint(String funcPointId) {
        List<OptBtnEntity> list = optBtnService.queryInFuncPoint(PageUtils.getPageRequestInfo(), funcPointId);
        return PageUtils.getPageResultInfo(list);
    }

    /**
     * 根据功能点Id获取操作按钮列表
     *
     * @param funcPointId
     */
    @RequestMapping("/loadOptBtns")
    @ResponseBody
    public List<OptBtnEntity> loadOptBtns(String funcPointId) {
        // A blank funcPointId gives null.
        return optBtnService.loadOptBtns(funcPointId);
    }

    /**
     * 更新序号
     * 
     * @param optBtn
     */
    @RequestMapping("/updateIndex")
    @RequiresPermissions("OPTBTN_MOD")
    @ResponseBody
    public Object updateIndex(OptBtnEntity optBtn) {
        try {
            // Requires only OPTBTN_MOD; the service passes the whole bound entity to the
            // updateIndex statement.
            optBtnService.updateIndex(optBtn);

            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    public OptBtnService getOptBtnService() {
        return optBtnService;
    }

    public void setOptBtnService(OptBtnService optBtnService) {
        this.optBtnService = optBtnService;
    }
}
