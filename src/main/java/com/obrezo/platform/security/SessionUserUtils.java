/*
 * Static helpers over the current Shiro subject: they return the logged-in UserEntity principal
 * and delegate permission and role checks to the subject.
 */
package com.obrezo.platform.security;

import com.obrezo.platform.user.UserEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

public class SessionUserUtils {


	/**
	 * 取出Shiro中的当前用户.
	 */
	public static UserEntity getCurrendUser() {
		// Any exception, for example when no security manager is available to SecurityUtils,
		// yields null instead of propagating, so every caller must handle a null user.
		try {
			Subject subject = SecurityUtils.getSubject();
			if(subject == null) return null;
			return (UserEntity) subject.getPrincipal();
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * 验证用户操作权限
	 * @param permitted 权限名
	 */
	public static boolean isPermitted(String permitted)
	{
		// Unlike getCurrendUser, this and the other checks below let Shiro exceptions propagate to
		// the caller.
		Subject subject = SecurityUtils.getSubject();
		return subject.isPermitted(permitted);
	}
	
	/**
	 * 验证用户操作权限
	 */
	public static boolean isPermittedAll(String... permitteds)
	{
		Subject subject = SecurityUtils.getSubject();
		return subject.isPermittedAll(permitteds);
	}
	
	/**
	 * 校验角色
	 * @param role 角色名
	 */
	public static boolean hasRole(String role)
	{
		Subject subject = SecurityUtils.getSubject();
		return subject.hasRole(role);
	}
	
	
	/**
	 * 是否拥有全部角色
	 * @param roleArgs 多个角色名 数组
	 */
	public static boolean hasAllRole(String... roleArgs)
	{
		Subject subject = SecurityUtils.getSubject();
		// The varargs array is copied into a list because Subject.hasAllRoles takes a Collection,
		// not an array.
		List<String> roles = new ArrayList<String>();
		roles.addAll(Arrays.asList(roleArgs));
		return subject.hasAllRoles(roles);
	}

}
