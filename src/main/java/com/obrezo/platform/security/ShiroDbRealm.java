/*
 * Shiro realm backed by UserService. Authentication loads the user by login name, rejects unknown,
 * locked or disabled accounts, and returns the user entity itself as principal together with its
 * stored password for Shiro's credential check. Authorization reads roles and permission strings
 * directly from that same principal object.
 */
package com.obrezo.platform.security;

import com.obrezo.platform.user.UserEntity;
import com.obrezo.platform.user.UserService;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

public class ShiroDbRealm extends AuthorizingRealm {

	@Autowired
	private UserService userService;
	
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection pc) {
		// Roles and permissions reflect what the UserEntity stored as principal holds; they are
		// not read afresh from the database here.
		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
		UserEntity user = (UserEntity) pc.getPrimaryPrincipal();
		authorizationInfo.setRoles(user.getRoles());
		authorizationInfo.setStringPermissions(user.getOptAuths());
		return authorizationInfo;
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
	    UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
	    
	    //根据登录名获取用户信息
	    UserEntity user = userService.getByLoginName(token.getUsername());
	    if(user==null){
	         throw new UnknownAccountException("用户帐号不存在");
	    }
	    // locked equal to 1 rejects the account, and enabled equal to 0 rejects it; any other
	    // values pass. Both rejections throw LockedAccountException, which LoginAction's
	    // AuthenticationException handler shows with this message.
	    if(user.getLocked() == 1){
	         throw new LockedAccountException("用户帐号已被锁定");
	    }
	     
	    if(user.getEnabled() == 0){
	         throw new LockedAccountException("用户帐号失效");
	    }
	    //返回登录信息
		return new SimpleAuthenticationInfo(user,user.getPassword(), getName());
	}
	
	
	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

}
