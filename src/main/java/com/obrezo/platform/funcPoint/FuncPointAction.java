/*
 * Exposes HTTP endpoints for managing function points and their links to roles. View methods only
 * return template names. Query methods take paging and filter info from PageUtils, call
 * FuncPointService, and wrap the list with PageUtils.getPageResultInfo. Save, delete, link and
 * unlink carry Shiro permission annotations. They turn any exception into a JSON reply through
 * AjaxUtils instead of letting it propagate.
 */
package com.obrezo.platform.funcPoint;

import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.PageUtils;
import com.obrezo.platform.utils.ResultData;

import java.util.List;

import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/funcPointAction")
public class FuncPointAction {

    /**
     * Injected by Spring; the public setter at the end of the class can also replace it.
     */
    @Autowired
    private FuncPointService funcPointService;

    //*********** VIEW START
    @RequestMapping(value = "/indexView")
    public String indexView() {
        return "platform/funcPoint/index";
    }

    @RequestMapping(value = "/editView")
    public String editView() {
        return "platform/funcPoint/edit";
    }

    @RequestMapping(value = "/listForRoleView")
    public String listForRoleView() {
        return "platform/funcPoint/listForRole";
    }

    //*********** VIEW END

    //*********** REQUEST START
    @RequestMapping(value = "/queryFuncPoints")
    @ResponseBody
    public Object queryFuncPoints(FuncPointEntity funcPointEntity) {
        // The entity is bound from request parameters, and its name and url go to the service
        // together with the paging request.
        List<FuncPointEntity> list = funcPointService.queryFuncPoints(PageUtils.getPageRequestInfo(), funcPointEntity.getName(), funcPointEntity.getUrl());
        // Wraps the list as a paged result for the grid.
        return PageUtils.getPageResultInfo(list);
    }

    @RequestMapping(value = "/queryFuncPointsInRole")
    @ResponseBody
    public Object queryFuncPointsInRole(String name, String roleId) {
        // The service returns null when roleId is blank, and that null is what gets passed to
        // getPageResultInfo.
        List<FuncPointEntity> list = funcPointService.queryFuncPointsInRole(PageUtils.getPageRequestInfo(), name, roleId);
        return PageUtils.getPageResultInfo(list);
    }

    @RequestMapping(value = "/queryFuncPointsNotInRole")
    @ResponseBody
    public Object queryFuncPointsNotInRole(String name, String roleId) {
        // Same flow as the in-role query, but it returns points not linked to the role and loads
        // no authorities for them.
        List<FuncPointEntity> list = funcPointService.queryFuncPointsNotInRole(PageUtils.getPageRequestInfo(), name, roleId);
        return PageUtils.getPageResultInfo(list);
    }


    @RequestMapping(value = "/saveFuncPoint")
    @RequiresPermissions(value = {"FUNCPOINT_MOD", "FUNCPOINT_ADD"}, logical = Logical.OR)
    @ResponseBody
    public Object saveFuncPoint(FuncPointEntity funcPointEntity) {
        try {
            ResultData result = funcPointService.saveFuncPoint(funcPointEntity);
            // Attaches the entity as it stands after the save, so the client receives it in the
            // JSON result.
            result.setData(funcPointEntity);
            return AjaxUtils.renderJsonInfo(result);
        } catch (Exception ex) {
            // Any exception thrown during the save is rendered as JSON, not as an error page.
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping(value = "/delFuncPoint")
    @RequiresPermissions("FUNCPOINT_DEL")
    @ResponseBody
    public Object delFuncPoint(String ids) {
        try {
            // ids is a comma-separated list; the service answers a blank one with a failure result
            // rather than an exception.
            ResultData result = funcPointService.delFuncPoint(ids);
            return AjaxUtils.renderJsonInfo(result);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping(value = "/getFuncPoint")
    @ResponseBody
    public FuncPointEntity getFuncPoint(String id) {
        // Returns the entity itself, which @ResponseBody serializes to the response.
        return funcPointService.getFuncPoint(id);
    }

    @RequestMapping(value = "/setInToRole")
    @RequiresPermissions("ROLE_REL_FUNCPOINT")
    @ResponseBody
    public Object setInToRole(String ids, String roleId) {
        try {
            // Each id in the comma-separated list becomes its own role link.
            ResultData result = funcPointService.setInToRole(ids, roleId);
            return AjaxUtils.renderJsonInfo(result);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    @RequestMapping(value = "/removeFromRole")
    @RequiresPermissions("ROLE_REMOVE_FUNCPOINT")
    @ResponseBody
    public Object removeFromRole(String ids, String roleId) {
        try {
            // The service first clears the role's operation authorities under each function point,
            // then deletes the link.
            ResultData result = funcPointService.removeFromRole(ids, roleId);
            return AjaxUtils.renderJsonInfo(result);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
    //*********** REQUEST END

    //*********** GETTER AND SETTER START


    public FuncPointService getFuncPointService() {
        return funcPointService;
    }

    public void setFuncPointService(FuncPointService funcPointService) {
        this.funcPointService = funcPointService;
    }

    //*********** GETTER AND SETTER END
}
