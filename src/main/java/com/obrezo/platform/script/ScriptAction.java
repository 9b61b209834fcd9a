/*
 * Exposes one HTTP endpoint that runs a submitted Groovy script through ScriptService and returns
 * the result as JSON: either the script's value wrapped in a success result, or the caught
 * exception.
 */
package com.obrezo.platform.script;

import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.ResultData;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/scriptAction")
public class ScriptAction {
		
	@Autowired
	private ScriptService scriptService;
	
	
	/**
	 * Callers need the SCRIPT_PARSE permission. Any exception raised while evaluating the script
	 * becomes a JSON error reply instead of propagating.
	 */
	@RequestMapping(value="/parseGroovyScript")
	@RequiresPermissions("SCRIPT_PARSE")
	@ResponseBody
	public Object parseGroovyScript(String script)
	{
		try {
			Object obj = scriptService.parseGroovyScript(script);
			ResultData result = ResultData.SUCCESS;
			result.setData(obj);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
}
