/*
 * Spring MVC controller for data dictionaries and their items. View mappings return JSP view
 * names. The JSON endpoints pass request-bound entities or ids to DataDicService and wrap its
 * ResultData, or any exception it throws, through AjaxUtils. Saves and deletes sit behind Shiro
 * permission checks, while the query and lookup endpoints carry none. Item endpoints may name a
 * dictionary by code, which the service turns into an id through its cached lookup.
 */
package com.obrezo.platform.dataDic;

import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.PageUtils;
import com.obrezo.platform.utils.RequestUtils;
import com.obrezo.platform.utils.ResultData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dataDicAction")
public class DataDicAction
{
	@Autowired
	private DataDicService dataDicService;
	
	@RequestMapping("/indexView")
	public String indexView()
	{
		return "platform/dataDic/index";
	}
	@RequestMapping("/dataDicEditView")
	public String dataDicEditView()
	{
		return "platform/dataDic/dataDicEdit";
	}
	@RequestMapping("/dataDicItemEditView")
	public String dataDicItemEditView()
	{
		return "platform/dataDic/dataDicItemEdit";
	}
	
	/**
	 * Shiro requires every listed permission by default, so the caller needs both add and modify
	 * rights even for an insert; the saved entity is sent back as the result data.
	 */
	@RequestMapping("/saveDataDic")
	@RequiresPermissions({ "DATADIC_ADD", "DATADIC_MOD" })
	@ResponseBody
	public Object saveDataDic(DataDicEntity dataDicEntity)
	{
		try
		{
			ResultData result = dataDicService.saveDataDic(dataDicEntity);
			result.setData(dataDicEntity);
			return AjaxUtils.renderJsonInfo(result);
		}
		catch(Exception ex)
		{
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	@RequestMapping("/saveDataDicItem")
	@RequiresPermissions({ "DATADIC_ITEM_ADD", "DATADIC_ITEM_MOD" })
	@ResponseBody
	public Object saveDataDicItem(DataDicItemEntity dataDicItemEntity)
	{
		try
		{
			// An optional dataDicCode overrides the bound dataDicId. A known code supplies the
			// dictionary id; an unknown one stops the save, writes a failure reply straight to the
			// response and returns null instead of a rendered result.
			String dataDicCode = RequestUtils.getStringParam("dataDicCode",null);
			if(StringUtils.isNoneBlank(dataDicCode))
			{
				DataDicEntity dataDic = dataDicService.findDataDicByCode(dataDicCode);
				if(dataDic != null)
				{
					dataDicItemEntity.setDataDicId(dataDic.getId());
				}
				else
				{
					AjaxUtils.writeJsonInfo(false, "该字典不存在", null, null);
					return null;
				}
			}
			ResultData result = dataDicService.saveDataDicItem(dataDicItemEntity);
			result.setData(dataDicItemEntity);
			return AjaxUtils.renderJsonInfo(result);
		}
		catch(Exception ex)
		{
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	
	
	
	@RequestMapping("/queryDataDics")
	@ResponseBody
	public Object queryDataDics(String searchName,String searchCode)
	{
		
		List<DataDicEntity> list = dataDicService.queryDataDics(PageUtils.getPageRequestInfo(),searchName,searchCode);
		
		return PageUtils.getPageResultInfo(list);
	}
	
	/**
	 * Either dataDicId or dataDicCode selects the dictionary, and pid picks the level; no pid
	 * means the top level, because the service maps it to an empty string. The result is null when
	 * a code matches no dictionary.
	 */
	@RequestMapping("/queryDataDicItemTreeNodes")
	@ResponseBody
	public List<DataDicItemEntity> queryDataDicItemTreeNodes(String dataDicId,String dataDicCode,String pid)
	{
		
		return dataDicService.queryDataDicItemTreeNodes(dataDicId,dataDicCode,pid);
	}
	
	/**
	 * ids is a comma-separated list, and each dictionary is deleted and evicted from the cache in
	 * turn; an exception stops the loop and is reported as JSON.
	 */
	@RequestMapping("/delDataDics")
	@RequiresPermissions("DATADIC_DEL")
	@ResponseBody
	public Object delDataDics(String ids)
	{
		try
		{
			dataDicService.delDataDics(ids);	
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		}
		catch(Exception ex)
		{
			return AjaxUtils.renderJsonInfo(ex);
		}
		
	}
	
	@RequestMapping("/delDataDicItems")
	@RequiresPermissions("DATADIC_ITEM_DEL")
	@ResponseBody
	public Object delDataDicItems(String ids)
	{
		try
		{
		    dataDicService.delDataDicItems(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		}
		catch(Exception ex)
		{
			return AjaxUtils.renderJsonInfo(ex);
		}
		
	}
	
	@RequestMapping("/findDataDicItemById")
	@ResponseBody
	public DataDicItemEntity findDataDicItemById(HttpServletResponse response, HttpServletRequest request, String id)
	{
		return dataDicService.findDataDicItemById(id);
	}
	
	@RequestMapping("/findDataDicById")
	@ResponseBody
	public DataDicEntity findDataDicById(String id)
	{
		return dataDicService.findDataDicById(id);
		
	}
	/**
	 * The service takes pid first and ids second; ids lists the items of one parent in their new
	 * order.
	 */
	@RequestMapping("/seqNodes")
	@ResponseBody
	public Object seqNodes(String ids,String pid)
	{
		try
		{
			ResultData result = dataDicService.seqNodes(pid,ids);
			return AjaxUtils.renderJsonInfo(result);
		}
		catch(Exception ex)
		{
			return AjaxUtils.renderJsonInfo(ex);
		}
		
	}
	

	public DataDicService getDataDicService()
	{
		return dataDicService;
	}

	public void setDataDicService(DataDicService dataDicService)
	{
		this.dataDicService = dataDicService;
	}

}
