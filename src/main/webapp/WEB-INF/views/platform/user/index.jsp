<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户管理</title><script src="../static/platform.js"></script></head>
<body>
<h3>用户管理</h3>
<form id="search" onsubmit="loadUsers(); return false;">
	用户名 <input name="userName"> 登录名 <input name="loginName"> <button>查询</button> <a href="editView.do">新增用户</a>
</form>
<table border="1"><thead><tr><th>登录名</th><th>用户名</th><th>操作</th></tr></thead><tbody id="users"></tbody></table>
<div id="rel" hidden>
	<h4 id="relTitle"></h4>
	角色 <select id="roleSel"></select> <button onclick="bind('saveUserRole.do', {roleIds: roleSel.value})">添加角色</button>
	<table border="1"><tbody id="roles"></tbody></table>
	机构 <select id="orgSel"></select> <button onclick="bind('saveUserOrg.do', {orgIds: orgSel.value})">添加机构</button>
	<table border="1"><tbody id="orgs"></tbody></table>
</div>
<p id="msg"></p>
<script>
	var userId = null;
	function loadUsers() {
		var f = document.getElementById('search');
		P.table('users', 'userAction/queryForList.do', { userName: f.userName.value, loginName: f.loginName.value }, ['loginName', 'userName'], function (u) {
			return '<a href="editView.do?id=' + u.id + '">编辑</a> ' + P.link('删除', "P.del('userAction/delUser.do','" + u.id + "',loadUsers)")
				+ P.link('角色和机构', "showRel('" + u.id + "','" + P.esc(u.loginName) + "')");
		});
	}
	function showRel(id, name) {
		userId = id;
		document.getElementById('rel').hidden = false;
		document.getElementById('relTitle').textContent = name + ' 的角色和机构';
		P.table('roles', 'userAction/queryUserRoles.do', { userId: id, rows: 100 }, ['roleName', 'roleKey'], function (r) {
			return P.link('移除', "bind('removeUserRole.do', {roleIds: '" + r.id + "'})");
		});
		P.table('orgs', 'userAction/queryUserOrgs.do', { userId: id, rows: 100 }, ['name'], function (o) {
			return P.link('移除', "bind('removeUserOrg.do', {orgIds: '" + o.id + "'})");
		});
	}
	function bind(url, data) {
		data.userId = userId;
		P.send('userAction/' + url, data, function () { showRel(userId, document.getElementById('relTitle').textContent.split(' ')[0]); });
	}
	function addOrgs(pid, prefix) {
		P.ajax('orgAction/queryOrgTreeNodes.do', { pid: pid }).then(function (orgs) {
			orgs.forEach(function (o) { orgSel.add(new Option(prefix + o.name, o.id)); addOrgs(o.id, prefix + '　'); });
		});
	}
	P.ajax('roleAction/queryRoles.do', { rows: 1000 }).then(function (r) { r.rows.forEach(function (role) { roleSel.add(new Option(role.roleName, role.id)); }); });
	addOrgs('-1', '');
	loadUsers();
</script>
</body>
</html>
