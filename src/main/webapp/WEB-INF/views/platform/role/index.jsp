<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色管理</title><script src="../static/platform.js"></script></head>
<body>
<h3>角色管理</h3>
<form id="search" onsubmit="loadRoles(); return false;">
	角色名称 <input name="roleName"> 角色key <input name="roleKey"> <button>查询</button> <a href="editView.do">新增角色</a>
</form>
<table border="1"><thead><tr><th>角色名称</th><th>角色key</th><th>操作</th></tr></thead><tbody id="roles"></tbody></table>
<p id="msg"></p>
<script>
	function loadRoles() {
		var f = document.getElementById('search');
		P.table('roles', 'roleAction/queryRoles.do', { filterRules: P.filter({ roleName: f.roleName.value, roleKey: f.roleKey.value }) }, ['roleName', 'roleKey'], function (r) {
			return '<a href="editView.do?id=' + r.id + '">编辑</a> ' + P.link('删除', "P.del('roleAction/delRole.do','" + r.id + "',loadRoles)")
				+ '<a href="../funcPointAction/listForRoleView.do?roleId=' + r.id + '">功能点</a>';
		});
	}
	loadRoles();
</script>
</body>
</html>
