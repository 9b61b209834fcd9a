<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="user" value="${sessionScope['org.apache.shiro.subject.support.DefaultSubjectContext_PRINCIPALS_SESSION_KEY'].primaryPrincipal}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择机构</title></head>
<body>
<h3>请选择登录机构</h3>
<c:forEach items="${user.orgs}" var="org">
	<form method="post" action="${pageContext.request.contextPath}/loginAction/loginOrg.do?orgId=${org.id}">
		<button type="submit"><c:out value="${org.name}"/></button>
	</form>
</c:forEach>
</body>
</html>
