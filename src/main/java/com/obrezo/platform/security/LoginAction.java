/*
 * Handles the login, logout, organization-choice and main-page routes on top of Shiro. login
 * either re-authenticates a remembered subject from the stored user record, or hashes the
 * submitted password with MD5 and logs in with that digest; ShiroDbRealm then checks the account.
 * After a successful login, UserService.initLoginUser prepares the session user. A user in more
 * than one organization is shown an org-selection view, and loginOrg records the chosen orgId. Any
 * failure forwards back to the index page with an error message in the request.
 */
package com.obrezo.platform.security;

import com.obrezo.platform.user.UserEntity;
import com.obrezo.platform.user.UserService;
import com.obrezo.platform.utils.RequestUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value="/loginAction")
public class LoginAction {

	@Autowired
	private UserService userService;

	@RequestMapping(value = "/login")
	public ModelAndView login(UserEntity currUser, HttpServletRequest req) {
		Subject subject = SecurityUtils.getSubject();
		
		UsernamePasswordToken token = null;
		// The flag is read from the request parameters, not from the bound UserEntity, and is
		// false when absent.
		Boolean canRememberMe = RequestUtils.getBooleanParam("canRememberMe", false);
		
		String error = null;
		try {
			// A remembered but unauthenticated subject is logged in again with the stored login
			// name and stored password value. That value already has the form the realm compares
			// against, so it is not hashed again.
			if(subject != null && !subject.isAuthenticated() && subject.isRemembered()){
				UserEntity user = (UserEntity) subject.getPrincipal();
				currUser = userService.getByLoginName(user.getLoginName());
				token = new UsernamePasswordToken(currUser.getLoginName(),currUser.getPassword());
				token.setRememberMe(true);
				subject.login(token);
			}else if(subject == null || !subject.isAuthenticated()){
				// The hex digest must match what UserAction.saveUser stores, because the realm
				// hands the saved password to Shiro for comparison with this token.
				String md5Password = DigestUtils.md5DigestAsHex(currUser
						.getPassword().getBytes());
				token = new UsernamePasswordToken(currUser.getLoginName(),md5Password);
				token.setRememberMe(canRememberMe);
				subject.login(token);
			}
			UserEntity user = SessionUserUtils.getCurrendUser();
			userService.initLoginUser(user);
			// A user with no organizations or exactly one falls through to the main-page redirect;
			// only more than one returns the selection view.
			if(user.getOrgs() != null && user.getOrgs().size() > 1){
				return new ModelAndView("common/selectOrgs");
			}
		} catch (UnknownAccountException e) {
			error = "用户名/密码错误";
			if (token != null) {
				token.clear();
			}
		} catch (IncorrectCredentialsException e) {
			error = "用户名/密码错误";
			if (token != null) {
				token.clear();
			}
		} catch (AuthenticationException e) {
			error = "其他错误：" + e.getMessage();
			if (token != null) {
				token.clear();
			}
		} catch (Exception e) {
			// Any other failure, such as a request with no password (getBytes on null), is
			// reported generically and its stack trace is printed.
			error = "未知错误";
			e.printStackTrace();
			if (token != null) {
				token.clear();
			}
		}
		if (error != null) {// 出错了，返回登录页面
			req.setAttribute("error", error);
			return new ModelAndView("forward:/Index.jsp");
		} else {// 登录成功
			return new ModelAndView("redirect:/loginAction/main.do");
		}
	}

	@RequestMapping(value = "/logout")
	public ModelAndView logout() {
		Subject user = SecurityUtils.getSubject();
		user.logout();
		return new ModelAndView("redirect:/Index.jsp");
	}
	
	@RequestMapping(value = "/loginOrg")
	public ModelAndView loginOrg() {
		String orgId = RequestUtils.getStringParam("orgId","");
		userService.loginOrg(SessionUserUtils.getCurrendUser(),orgId);	
		return new ModelAndView("redirect:/loginAction/main.do");
	}
	
	/**
	 * 主页面
	 * @return 主页面视图
	 */
	@RequestMapping(value = "/main")
	public String mainPage()
	{
		return "Main";
	}

	public UserService getUserService() {
		return userService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
	

}
