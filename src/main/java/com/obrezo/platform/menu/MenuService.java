/*
 * Reads and writes menus through EntityDao and builds the menu list each user may see. A level of
 * the tree is loaded together with each menu's function point. A menu is kept if it has a function
 * point or if, recursively, any descendant does, with one child query per level visited. New menus
 * get a creation-time sequence number, and seqNodes rewrites the sequence numbers from an order
 * given by the client.
 */
package com.obrezo.platform.menu;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.platform.funcPoint.FuncPointService;
import com.obrezo.platform.utils.ResultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("menuService")
public class MenuService {
	
    @Autowired
    private FuncPointService funcPointService;

    @Autowired
    private EntityDao entityDao;
    
    //提供给外部修改bean
    public EntityDao getEntityDao() {
        return entityDao;
    }

    public void setEntityDao(EntityDao entityDao) {
        this.entityDao = entityDao;
    }

    //查询菜单树节点
    List<MenuEntity> queryMenuTreeNodes(String pid, String sysFlag) {
    	// A blank sysFlag short-circuits to null; every query method with this check does the
    	// same.
    	if(StringUtils.isBlank(sysFlag)) {
    		return null;
    	}
    	Map<String, String> params = new HashMap<>();
    	params.put("pid", pid);
    	params.put("sysFlag", sysFlag);
        return this.getEntityDao().select(MenuEntity.class, params, "selectMenuTreeNodes");
    }
    
    List<MenuEntity> queryMenuTreeNodesWithFuncPoint(String userId, String pid, String sysFlag) {
    	if(StringUtils.isBlank(sysFlag)) {
    		return null;
    	}
    	
    	Map<String, String> params = new HashMap<>();
    	params.put("pid", pid);
    	params.put("userId", userId);
    	params.put("sysFlag", sysFlag);
    	
        // userId goes to the statement along with pid and sysFlag, so the attached function points
        // are looked up for that user.
        return this.getEntityDao().select(MenuEntity.class, params, "selectMenuTreeNodesWithFuncPoint");
    }
    
    List<MenuEntity> queryMenuTreeNodesWithFuncPointByCode(String userId, String pCode, String sysFlag) {
    	if(StringUtils.isBlank(sysFlag)) {
    		return null;
    	}
    	
    	Map<String, String> params = new HashMap<>();
    	params.put("userId", userId);
    	params.put("code", pCode);
    	params.put("sysFlag", sysFlag);
    	
        // Same as the query by id, except that the parent is chosen by code.
        return this.getEntityDao().select(MenuEntity.class,  params, "selectMenuTreeNodesWithFuncPointByCode");
    }

    MenuEntity getMenu(String id) {
        // Passes the bare id as the statement parameter.
        return this.getEntityDao().selectOne(MenuEntity.class, id, "selectMenuEntity");
    }
    
    ResultData saveMenu(MenuEntity menuEntity) {
        if(StringUtils.isBlank(menuEntity.getId())) {
        	// Only a new menu, one with a blank id, gets a seqNum: the current epoch milliseconds,
        	// so in ascending order a menu created later sorts after earlier ones until seqNodes
        	// renumbers them.
        	menuEntity.setSeqNum(Calendar.getInstance().getTimeInMillis());
        }
        this.getEntityDao().save(menuEntity);
        return ResultData.SUCCESS;
    }
    
    //删除数据，可批量删除
    ResultData delMenu(String ids) {
        if (StringUtils.isBlank(ids)) {
            // Null, empty or whitespace-only ids yield a failure result instead of deleting
            // anything.
            return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
        }
        // One deleteById call per comma-separated id; trailing empty pieces are dropped by split.
        String[] idList = ids.split(",");
        for (String id : idList) {
            this.getEntityDao().deleteById(MenuEntity.class, id);
        }
        return ResultData.SUCCESS;
    }
    
    List<MenuEntity> queryMenuTreeNodesForUser(String userId, String pid, String sysFlag) {
    	// A blank pid becomes "-1", which the statement then receives as the parent id.
    	pid = StringUtils.defaultIfBlank(pid, "-1");
    	List<MenuEntity> menus =  queryMenuTreeNodesWithFuncPoint(userId, pid, sysFlag);
    	List<MenuEntity> menuReals = new ArrayList<>();
    	if(menus == null) {
    		// menus is null only when sysFlag is blank; the caller gets an empty list instead.
    		return menuReals;
    	}
    	for(MenuEntity menu : menus) {
    		if(isAuthorized(menu, userId, sysFlag)) {
    			menuReals.add(menu);
    		}
    	}
    	
        return menuReals;
    }
    
    List<MenuEntity> queryMenuTreeNodesForUserByCode(String userId, String pCode, String sysFlag) {
    	// No default is applied here, so a blank pCode reaches the statement as it is.
    	List<MenuEntity> menus =  queryMenuTreeNodesWithFuncPointByCode(userId, pCode, sysFlag);
    	List<MenuEntity> menuReals = new ArrayList<>();
    	if(menus == null) {
    		return menuReals;
    	}
    	for(MenuEntity menu : menus) {
    		if(isAuthorized(menu, userId, sysFlag)) {
    			menuReals.add(menu);
    		}
    	}
    	
        return menuReals;
    }

    private boolean isAuthorized(MenuEntity menu, String userId, String sysFlag) {
    	// isNoneBlank with a single argument behaves like isNotBlank: the menu is accessible as
    	// soon as a function point with an id is attached.
    	if(menu.getFuncPoint() != null && StringUtils.isNoneBlank(menu.getFuncPoint().getId())) {
    		return true;
    	}
    	
    	// No function point and no children ends the search as not accessible.
    	if(menu.getChildrenSize() == 0) {
    		return false;
    	}
    	
    	// Loads the children with the same user and sysFlag and recurses into them. It returns on
    	// the first accessible descendant, so a deep tree costs one query for each level actually
    	// visited.
    	List<MenuEntity> subMenus = queryMenuTreeNodesWithFuncPoint(userId, menu.getId(), sysFlag);
    	for(MenuEntity subMenu : subMenus) {
    		if(isAuthorized(subMenu, userId, sysFlag)) {
    			return true;
    		}
    	}
    	
		return false;
    	
    }
	

	//按ids的顺序重排节点序号
	ResultData seqNodes(String pid, String ids) {

		// The one map is reused across the loop: pid stays fixed while id and seqNum are
		// overwritten on each pass.
		Map<String, Object> param = new HashMap<>();
		String[] idList = ids.split(",");
		param.put("pid", pid);
		int i = 1;
		for (String id : idList) {
			param.put("id", id);
			// For ids "x,y,z" under parent p this sets seqNum 1, 2, 3 in that order, with one
			// updateSeq call each.
			param.put("seqNum", i++);
			this.getEntityDao().updateByStatment(MenuEntity.class, param, "updateSeq");
		}

		return ResultData.SUCCESS;
	}
    
    
    //*********** GETTER AND SETTER START
	public FuncPointService getFuncPointService() {
		return funcPointService;
	}

	public void setFuncPointService(FuncPointService funcPointService) {
		this.funcPointService = funcPointService;
	}

	MenuEntity getMenuByCode(String code, String sysFlag) {
		Map<String, String> params = new HashMap<>();
		params.put("code", code);
		params.put("sysFlag", sysFlag);
		// Looks up a single menu by code within one sysFlag.
		return this.getEntityDao().selectOne(MenuEntity.class, params, "selectMenuByCode");
    }

	//*********** GETTER AND SETTER END
}
