/*
 * Keeps data dictionaries and per-parent item lists in the J2Cache "platform" region. Each
 * dictionary is stored twice, under an id key and a code key, so a lookup by either one can hit.
 * Item lists are cached whole for each dictionary and parent pair, and no single item is cached
 * here, so changing an item means evicting the list that holds it.
 */
package com.obrezo.platform.dataDic;

import java.text.MessageFormat;
import java.util.List;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

import org.springframework.stereotype.Component;

@Component("dataDicCache")
public class DataDicCache
{
	
	/**
	 * MessageFormat templates, where {0} is filled with the dictionary id or code.
	 */
	private static final String dataDic_id_cache_key = "DATADIC:ID:{0}";
	private static final String dataDic_code_cache_key = "DATADIC:CODE:{0}";
	
	private static final String dataDicItem_id_cace_key = "DATADICITEM:ID:{0}";
	
	/**
	 * Find, update and remove all fill {0} with the pid and {1} with the dictionary id, so the
	 * three address the same entry.
	 */
	private static final String dataDicItemList_dicId_pId_cache_key = "DATADICITEM:DICID:{0}:PID:{1}";
	
	private static final String REGION = "platform";

	public void updateDataDic(DataDicEntity dataDic)
	{
		CacheChannel cache = CacheChannel.getInstance();
		cache.set(REGION, MessageFormat.format(dataDic_id_cache_key, dataDic.getId()), dataDic);
		cache.set(REGION, MessageFormat.format(dataDic_code_cache_key, dataDic.getCode()), dataDic);
	}
	
	
	public DataDicEntity findDataDicById(String id)
	{
		CacheChannel cache = CacheChannel.getInstance();
		
		 CacheObject cacheObj = cache.get(REGION, MessageFormat.format(dataDic_id_cache_key,id));
		 
		 return cacheObj.getValue()== null ? null :  (DataDicEntity)cacheObj.getValue();
	}
	
	public DataDicEntity findDataDicByCode(String code)
	{
		CacheChannel cache = CacheChannel.getInstance();
		
		 CacheObject cacheObj = cache.get(REGION, MessageFormat.format(dataDic_code_cache_key,code));
		 
		 return cacheObj.getValue()== null ? null :  (DataDicEntity)cacheObj.getValue();
	}
	
	public List<DataDicItemEntity> findItemListByPid(String pid,String dataDicId)
	{
	    CacheChannel cache = CacheChannel.getInstance();

	    CacheObject obj = cache.get(REGION, MessageFormat.format(dataDicItemList_dicId_pId_cache_key, pid,dataDicId));
	    
	    return obj.getValue()== null ? null :  (List<DataDicItemEntity>)obj.getValue();
	}
	
	public void updateItemListByPid(String pid,String dataDicId,List<DataDicItemEntity> list)
	{
	    CacheChannel cache = CacheChannel.getInstance();
        cache.set(REGION, MessageFormat.format(dataDicItemList_dicId_pId_cache_key, pid,dataDicId), list);
	}
	
	

	/**
	 * Both keys must be evicted, because a leftover code key would let findDataDicByCode return a
	 * deleted or renamed dictionary.
	 */
	public void removeDataDic(DataDicEntity dataDic)
	{
		CacheChannel cache = CacheChannel.getInstance();
		cache.evict(REGION, MessageFormat.format(dataDic_id_cache_key,dataDic.getId()));
		cache.evict(REGION, MessageFormat.format(dataDic_code_cache_key,dataDic.getCode()));
	}
	
	/**
	 * Evicts only the cached sibling list under the item's parent; the next tree query reloads it
	 * from the database.
	 */
	public void removeDataDicItem(DataDicItemEntity dataItem)
	{
		CacheChannel cache = CacheChannel.getInstance();
		cache.evict(REGION, MessageFormat.format(dataDicItemList_dicId_pId_cache_key,dataItem.getPid(),dataItem.getDataDicId()));
	}
}
