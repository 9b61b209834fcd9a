<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="p" uri="/WEB-INF/platform.tld" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>字典标签示例</title></head>
<body>
<h3>字典 <c:out value="${param.dicCode}"/> 的字典项</h3>
<ul>
	<p:dataDic dicCode="${param.dicCode}" var="item" indexVar="i">
		<li>${i + 1}. <c:out value="${item.name}"/> (<c:out value="${item.code}"/>)</li>
	</p:dataDic>
</ul>
</body>
</html>
