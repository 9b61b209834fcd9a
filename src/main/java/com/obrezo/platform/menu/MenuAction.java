/*
 * Serves the menu administration pages and the JSON calls behind them, delegating to MenuService.
 * The tree and user-menu queries take a parent, given by id or by code, and a sysFlag. The user
 * variants read the current user from SessionUserUtils, so they return only the menus that user
 * may reach. Save and delete are permission-guarded, and both, like reordering, report exceptions
 * as JSON.
 */
package com.obrezo.platform.menu;

import com.obrezo.core.utils.JsonUtils;
import com.obrezo.platform.security.SessionUserUtils;
import com.obrezo.platform.user.UserEntity;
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
@RequestMapping("/menuAction")
public class MenuAction {
	
	/**
	 * Injected by Spring; the public setter at the end of the class can also replace it.
	 */
	@Autowired
	private MenuService menuService;
	
    //*********** VIEW START
    @RequestMapping(value = "/indexView")
    public String indexView() {
        return "platform/menu/index";
    }
    
    @RequestMapping(value = "/editView")
    public String editView() {
        return "platform/menu/edit";
    }
    //*********** VIEW END
    
    //*********** REQUEST START
    
    //查询菜单树
    @RequestMapping(value="/queryMenuTreeNodes")
    @ResponseBody
    public void queryMenuTreeNodes(String pid, String sysFlag){
    	// With a blank sysFlag the service returns null.
    	List<MenuEntity> list = menuService.queryMenuTreeNodes(pid, sysFlag);
    	// Writes the JSON straight to the response through AjaxUtils, so the method itself returns
    	// nothing; JsonUtils converts the list first, with null as its second argument.
    	AjaxUtils.writeJsonInfo(JsonUtils.converJsonList(list, null));
    }
    
    @RequestMapping(value="/loadUserMenus")
    @ResponseBody
    public List<MenuEntity> loadUserMenus(String pid, String sysFlag){
    	// Requires a current session user, whose id scopes the menu query.
    	UserEntity user = SessionUserUtils.getCurrendUser();
    	// A blank pid is replaced with "-1" inside the service before the query.
    	return menuService.queryMenuTreeNodesForUser(user.getId(), pid, sysFlag);
    }
    
    @RequestMapping(value="/loadUserMenusByCode")
    @ResponseBody
    public List<MenuEntity> loadUserMenusByCode(String pCode, String sysFlag){
    	UserEntity user = SessionUserUtils.getCurrendUser();
    	// Unlike loadUserMenus, no default is applied here to a blank pCode.
    	return menuService.queryMenuTreeNodesForUserByCode(user.getId(), pCode, sysFlag);
    }
    
    @RequestMapping(value = "/getMenu")
    @ResponseBody
    public MenuEntity getMenu(String id){
        return menuService.getMenu(id);
    }
    
    @RequestMapping(value = "/getMenuByCode")
    @ResponseBody
    public MenuEntity getMenuByCode(String code, String sysFlag){
        return menuService.getMenuByCode(code, sysFlag);
    }
    
    @RequestMapping(value = "/saveMenu")
    @RequiresPermissions(value = {"MENU_ADD","MENU_MOD"}, logical = Logical.OR)
    @ResponseBody
    public Object saveMenu(@ModelAttribute MenuEntity menuEntity){
        try {
            ResultData result = menuService.saveMenu(menuEntity);
            // For a new menu the service has already set seqNum, so the returned data includes it.
            result.setData(menuEntity);
            return AjaxUtils.renderJsonInfo(result);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
    
    @RequestMapping(value = "/delMenu")
    @RequiresPermissions(value = {"MENU_DEL"})
    @ResponseBody
    public Object delMenu(String ids){
        try {
            // ids is comma-separated; a blank value gives a failure result.
            ResultData result = menuService.delMenu(ids);
            return AjaxUtils.renderJsonInfo(result);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
    
    
    @RequestMapping(value = "/seqNodes")
    @ResponseBody
    public Object seqNodes(String ids, String pid){
        try {
            // The service takes pid first, then ids; the order of ids becomes the new sequence 1,
            // 2, 3 and so on.
            ResultData result = menuService.seqNodes(pid, ids);
            return AjaxUtils.renderJsonInfo(result);
        } catch (Exception ex) {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
    
    //*********** REQUEST END

    //*********** GETTER AND SETTER START


    public MenuService getMenuService() {
		return menuService;
	}

	public void setMenuService(MenuService menuService) {
		this.menuService = menuService;
	}
	
    //*********** GETTER AND SETTER END
}
