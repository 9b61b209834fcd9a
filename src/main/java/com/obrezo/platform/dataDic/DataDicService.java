/*
 * Business logic for data dictionaries and their items, reading and writing through EntityDao and
 * keeping DataDicCache in step. Lookups of a dictionary by id or code check the cache first and
 * fill it on a miss. Item tree levels are cached as whole lists, and each item write evicts its
 * level's list rather than patching it. New records are rejected when a named duplicate-count
 * query finds a match.
 */
package com.obrezo.platform.dataDic;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.dao.GridFilterBean;
import com.obrezo.core.dao.PageRequestInfo;
import com.obrezo.platform.utils.ResultData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dataDicService")
public class DataDicService
{
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private DataDicCache dataDicCache;

	public ResultData saveDataDic(DataDicEntity dataDic)
	{
		// A blank id marks an insert, which is checked for duplicates; updates skip that check.
		if (StringUtils.isBlank(dataDic.getId()))
		{
			int theSame = entityDao.selectForInt(DataDicEntity.class, dataDic, "selectTheSameCount");
			if(theSame > 0)
			{
				return new ResultData(ResultData.FAILURE, "不可重复");
			}
		}
		else
		{
			// 修改时先清掉旧编码的缓存
			DataDicEntity oldDataDic = findDataDicById(dataDic.getId());
			if(oldDataDic != null)
			{
				dataDicCache.removeDataDic(oldDataDic);
			}
		}
		// The cache is refilled only after the save returns, so a failed save leaves the evicted
		// entries empty rather than stale.
		entityDao.save(dataDic);
		dataDicCache.updateDataDic(dataDic);
		return ResultData.SUCCESS;
	}

	public ResultData saveDataDicItem(DataDicItemEntity dataDicItem)
	{
		if (StringUtils.isBlank(dataDicItem.getId()))
		{
			int theSame = entityDao.selectForInt(DataDicItemEntity.class, dataDicItem, "selectTheSameCount");
			if (theSame > 0)
			{
				return new ResultData(ResultData.FAILURE, "不可重复");
			}
			// Using the current time in milliseconds gives each new item a larger seqNum than
			// items made before it; seqNodes later rewrites these as 1, 2, 3 and so on.
			dataDicItem.setSeqNum(Calendar.getInstance().getTimeInMillis());
		}
		entityDao.save(dataDicItem);
		dataDicCache.removeDataDicItem(dataDicItem);
		return ResultData.SUCCESS;

	}

	public List<DataDicEntity> queryDataDics(PageRequestInfo pageRequestInfo,String searchName,String searchCode)
	{
		Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		
		return entityDao.selectByPage(DataDicEntity.class, map,
				"selectDataDics", pageRequestInfo);
				
	}
	
	public List<DataDicItemEntity> queryDataDicItemTreeNodes(String dataDicId, String dataDicCode, String pid)
	{
		// A null pid becomes "" so that the query parameter and the cache key use the same value
		// for the top level.
		pid = StringUtils.defaultIfEmpty(pid, "");
		Map<String,String> params = new HashMap<String,String>();
		params.put("pid", pid);
		params.put("dataDicId", dataDicId);
		// The code is used only when no id is given; an unknown code returns null without querying
		// items.
		if(StringUtils.isNoneBlank(dataDicCode) && StringUtils.isBlank(dataDicId))
		{
			DataDicEntity dataDicEntity = findDataDicByCode(dataDicCode);
			if(dataDicEntity == null)
			{
				return null;
			}
			dataDicId = dataDicEntity.getId();
			params.put("dataDicId", dataDicId);
		}
		boolean needGetValFromDB = false;
		// The item cache is consulted only for a dictionary that exists; otherwise the query still
		// runs and its result is cached under the given id.
		DataDicEntity dataDicEntity = findDataDicById(dataDicId);
		if(dataDicEntity != null)
		{
			List<DataDicItemEntity> items = dataDicCache.findItemListByPid(pid, dataDicId);
			if(items != null)
			{
				return items;
			}
			else
			{
				needGetValFromDB = true;
			}
		}
		else
		{
			needGetValFromDB = true;
		}
		if(needGetValFromDB)
		{
			List<DataDicItemEntity> list =  entityDao.select(DataDicItemEntity.class, params,"selectDataDicItemTreeNodes");
			dataDicCache.updateItemListByPid(pid, dataDicId, list);
			return list;
		}
		return null;
		
	}

	public void delDataDics(String ids)
	{
		// ids must be non-null. Each dictionary is fetched before it is deleted, so its id and
		// code are still known for evicting both cache keys.
		String[] idList = ids.split(",");
		DataDicEntity dataDic = null;
		for(String id : idList)
		{
			dataDic = findDataDicById(id);
			entityDao.deleteById(DataDicEntity.class, id);
			if(dataDic != null)
			{
				dataDicCache.removeDataDic(dataDic);
			}
		}
		
	}

	public void delDataDicItemByDataDicId(String dataDicId)
	{
		entityDao.delete(DataDicItemEntity.class, dataDicId, "delDataDicItemByDataDicId");
		
	}
	
	public void delDataDicItems(String ids)
	{
	     String[] idList = ids.split(",");
	     DataDicItemEntity dicItem = null;
	     for(String id : idList)
	     {
	    	 dicItem = findDataDicItemById(id);
	    	 entityDao.deleteById(DataDicItemEntity.class, id);
	    	 if(dicItem != null)
	    	 {
	    		 dataDicCache.removeDataDicItem(dicItem);
	    	 }
	     }
	}
	
	public DataDicItemEntity findDataDicItemById(String id)
	{
		return entityDao.selectById(DataDicItemEntity.class, id);
	}
	
	public DataDicEntity findDataDicById(String id)
	{
		DataDicEntity dataDic = dataDicCache.findDataDicById(id);
		if(dataDic != null)
		{
			return dataDic;
		}
		dataDic = entityDao.selectById(DataDicEntity.class, id);
		if(dataDic != null)
		{
			dataDicCache.updateDataDic(dataDic);
		}
		return dataDic;
	}

	public EntityDao getEntityDao()
	{
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao)
	{
		this.entityDao = entityDao;
	}

	public DataDicEntity findDataDicByCode(String dataDicCode)
	{
		DataDicEntity dataDic = dataDicCache.findDataDicByCode(dataDicCode);
		if(dataDic != null)
		{
			return dataDic;
		}
		dataDic = entityDao.selectOne(DataDicEntity.class, dataDicCode, "selectByCode");
		if(dataDic != null)
		{
			dataDicCache.updateDataDic(dataDic);
		}
		return dataDic;
	}

	ResultData seqNodes(String pid, String ids)
	{
		Map<String,Object> param = new HashMap<String,Object>();
		String[] idList = ids.split(",");
		param.put("pid", pid);
		// Positions follow the order of ids, starting at 1: for ids "a,b,c", a gets seqNum 1, b
		// gets 2 and c gets 3. The same map is reused, with id and seqNum overwritten on each
		// pass.
		int i = 1;
		for(String id : idList)
		{
			param.put("id", id);
			param.put("seqNum", i++);
			
			entityDao.updateByStatment(DataDicItemEntity.class, param, "updateSeq");
		}
		// Only the first item's parent list is evicted, so all ids are expected to share one
		// parent.
		dataDicCache.removeDataDicItem(findDataDicItemById(idList[0]));
		return ResultData.SUCCESS;
	}

}
