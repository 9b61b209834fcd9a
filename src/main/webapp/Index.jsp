<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="shiro" uri="http://shiro.apache.org/tags" %>
<%-- 记住我的用户：经登录动作重新登录 --%>
<shiro:notAuthenticated><shiro:user><c:if test="${empty error}"><c:redirect url="/loginAction/login.do"/></c:if></shiro:user></shiro:notAuthenticated>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Security 登录</title></head>
<body>
<h2>Security 登录</h2>
<form method="post" action="${pageContext.request.contextPath}/loginAction/login.do">
	<p>登录名 <input name="loginName" required></p>
	<p>密码 <input name="password" type="password"></p>
	<p><label><input name="canRememberMe" type="checkbox" value="true"> 记住我</label></p>
	<p><button type="submit">登录</button></p>
	<p style="color:red"><c:out value="${error}"/></p>
</form>
</body>
</html>
