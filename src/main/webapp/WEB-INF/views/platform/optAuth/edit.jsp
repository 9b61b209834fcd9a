<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑操作权限</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑操作权限</h3>
<form id="f" onsubmit="P.send('optAuthAction/save.do', this); return false;">
	<input type="hidden" name="id"> <input type="hidden" name="funcPointId">
	<p>名称 <input name="name" required> 编码 <input name="code" required></p>
	<p><button>保存</button> <a href="../funcPointAction/indexView.do">返回</a></p>
</form>
<h4>拥有该权限的角色</h4>
<p><select id="roleSel"></select> <button onclick="P.send('optAuthAction/setInRoles.do', { id: P.q('id'), roleIds: roleSel.value }, loadRoles)">授予</button></p>
<table border="1"><tbody id="roles"></tbody></table>
<p id="msg"></p>
<script>
	function loadRoles() {
		P.table('roles', 'optAuthAction/loadRoles.do', { id: P.q('id') }, ['roleName', 'roleKey'], function (r) {
			return P.link('移除', "P.send('optAuthAction/removeFromRole.do',{ids:P.q('id'),roleId:'" + r.id + "'},loadRoles)");
		});
	}
	P.ajax('roleAction/queryRoles.do', { rows: 1000 }).then(function (r) { r.rows.forEach(function (role) { roleSel.add(new Option(role.roleName, role.id)); }); });
	P.load(document.getElementById('f'), 'optAuthAction/getById.do');
	loadRoles();
</script>
</body>
</html>
