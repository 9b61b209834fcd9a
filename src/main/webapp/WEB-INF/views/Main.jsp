<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="user" value="${sessionScope['org.apache.shiro.subject.support.DefaultSubjectContext_PRINCIPALS_SESSION_KEY'].primaryPrincipal}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Security</title><script src="../static/platform.js"></script></head>
<body>
<p><c:out value="${user.userName}"/> (<c:out value="${user.loginName}"/>)，当前机构：<c:out value="${user.org.name}"/>
	| <a href="logout.do">退出</a></p>
<ul id="menus"></ul>
<script>
	// 用户菜单：逐级加载子菜单，有功能点的菜单链接到其地址
	function loadMenus(ul, pid) {
		P.ajax('menuAction/loadUserMenus.do', { sysFlag: 'PLATFORM', pid: pid }).then(function (menus) {
			(menus || []).forEach(function (m) {
				var li = document.createElement('li');
				li.innerHTML = m.funcPoint ? '<a href="' + P.base + m.funcPoint.url.replace(/^\//, '') + '">' + P.esc(m.name) + '</a>' : P.esc(m.name);
				ul.appendChild(li);
				if (m.childrenSize > 0) { var sub = document.createElement('ul'); li.appendChild(sub); loadMenus(sub, m.id); }
			});
		});
	}
	loadMenus(document.getElementById('menus'), '');
</script>
</body>
</html>
