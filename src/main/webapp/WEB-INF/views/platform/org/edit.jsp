<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="p" uri="/WEB-INF/platform.tld" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑机构</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑机构</h3>
<form id="f" onsubmit="P.send('orgAction/saveOrg.do', this, function (r) { this.id.value = r.data.id; }.bind(this)); return false;">
	<input type="hidden" name="id"> <input type="hidden" name="pid" value="-1"> <input type="hidden" name="seqNum">
	<p>名称 <input name="name" required></p>
	<p>类型 <select name="orgType" required>
		<p:dataDic dicCode="ORG_TYPE" var="item"><option value="<c:out value='${item.code}'/>"><c:out value="${item.name}"/></option></p:dataDic>
	</select></p>
	<p><button>保存</button> <a href="indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>
	var f = document.getElementById('f');
	if (P.q('pid')) f.pid.value = P.q('pid');
	P.load(f, 'orgAction/getOrg.do');
</script>
</body>
</html>
