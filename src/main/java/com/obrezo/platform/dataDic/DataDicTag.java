/*
 * JSP iteration tag that repeats its body over the items of one dictionary level, chosen by
 * dicCode and dicItemPid. doStartTag fetches the list from the dataDicService bean and exposes the
 * first item. doAfterBody then exposes each next item and repeats the body until the iterator runs
 * out. Each item and its zero-based index are stored as request attributes named by var and
 * indexVar.
 */
package com.obrezo.platform.dataDic;

import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DataDicTag extends TagSupport
{
	private String var;
	private String indexVar;
	private String dicCode;
	private String dicItemPid;
	private int index;

	private Iterator<DataDicItemEntity> dataDicItems = null;

	@Override
	public int doEndTag() throws JspException
	{
		return super.doEndTag();
	}

	@Override
	public int doStartTag() throws JspException
	{
		// Reset here because the container may reuse a tag instance across pages.
		index = 0;
		if (!StringUtils.isBlank(dicCode))
		{
			ApplicationContext appContext = WebApplicationContextUtils
					.getWebApplicationContext(this.pageContext.getServletContext());
			if (appContext != null && appContext.containsBean("dataDicService"))
			{
				DataDicService dataDicService = (DataDicService)appContext.getBean("dataDicService");
				// Unset names fall back to the literal attribute names "var" and "indexVar".
				var = StringUtils.defaultIfBlank(var, "var");
				indexVar = StringUtils.defaultIfBlank(indexVar,"indexVar");
				List<DataDicItemEntity> items = dataDicService.queryDataDicItemTreeNodes(null, dicCode,dicItemPid);
				// unknown dictionary code
				if (items == null)
				{
					return SKIP_BODY;
				}
				dataDicItems = items.iterator();
				if (dataDicItems.hasNext())
				{
					doBody();
					// The body is included only when the list has at least one item; an empty list
					// skips it.
					return EVAL_BODY_INCLUDE;
				}
			}
		}
		return SKIP_BODY;
	}

	public void doBody()
	{
		DataDicItemEntity item = dataDicItems.next();

		// Request scope keeps the attributes visible after the tag ends, where they hold the last
		// item and its index.
		pageContext.getRequest().setAttribute(var, item);
		pageContext.getRequest().setAttribute(indexVar, index);
		index++;
	}

	public int doAfterBody() throws JspException
	{
		if (dataDicItems.hasNext())
		{
			doBody();
			return EVAL_BODY_AGAIN;
		}
		else
		{
			return SKIP_BODY;
		}
	}

	public String getVar()
	{
		return var;
	}

	public void setVar(String var)
	{
		this.var = var;
	}

	public String getDicCode()
	{
		return dicCode;
	}

	public void setDicCode(String dicCode)
	{
		this.dicCode = dicCode;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getIndexVar()
	{
		return indexVar;
	}

	public void setIndexVar(String indexVar)
	{
		this.indexVar = indexVar;
	}

	public String getDicItemPid()
	{
		return dicItemPid;
	}

	public void setDicItemPid(String dicItemPid)
	{
		this.dicItemPid = dicItemPid;
	}


	
}
