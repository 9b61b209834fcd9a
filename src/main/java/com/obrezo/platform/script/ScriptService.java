/*
 * Evaluates Groovy source in a fresh shell. The shell's binding exposes the current Shiro user as
 * user and a caller-supplied map as map, and the call returns whatever the script evaluates to.
 */
package com.obrezo.platform.script;

import com.obrezo.platform.security.SessionUserUtils;
import com.obrezo.platform.user.UserEntity;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("scriptService")
public class ScriptService {
	
	public Object parseGroovyScript(String scriptContent)
	{
		return parseGroovyScript(scriptContent, null);
	}
	
	
	/**
	 * A null vars map is replaced by an empty HashMap, so map is always bound. user may be null
	 * when getCurrendUser finds no subject or fails.
	 */
	public Object parseGroovyScript(String scriptContent, Map<String, Object> vars)
	{
		Binding binding = new Binding();
		GroovyShell shell = new GroovyShell(binding);
		
		UserEntity user = SessionUserUtils.getCurrendUser();
		
		binding.setVariable("user", user);
		if(vars == null)
			vars = new HashMap<String, Object>();
		binding.setVariable("map", vars);
		return shell.evaluate(scriptContent);
	}
	
	
	
}
