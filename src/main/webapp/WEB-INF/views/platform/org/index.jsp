<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>机构管理</title><script src="../static/platform.js"></script></head>
<body>
<h3>机构管理</h3>
<p id="path"></p>
<table border="1"><thead><tr><th>名称</th><th>类型</th><th>操作</th></tr></thead><tbody id="orgs"></tbody></table>
<div id="detail" hidden>
	<h4 id="orgName"></h4>
	<p>用户 <select id="userSel"></select> <button onclick="addUser()">加入</button> <a id="newUser">新增用户</a></p>
	<table border="1"><tbody id="users"></tbody></table>
	<form id="attr" onsubmit="saveAttr(); return false;">扩展属性 代码 <input name="extCode" required> 值 <input name="attrVal">
		名称 <input name="attrViewName"> 类型 <input name="attrType" value="4" size="2"> <button>添加</button></form>
	<table border="1"><tbody id="attrs"></tbody></table>
</div>
<p id="msg"></p>
<script>
	var path = [{ id: '-1', name: '根' }], orgs = [], org = null;
	function pid() { return path[path.length - 1].id; }
	function loadOrgs() {
		document.getElementById('path').innerHTML = path.map(function (o, i) { return P.link(o.name, 'path.length=' + (i + 1) + ';loadOrgs()'); }).join('/ ')
			+ ' <a href="editView.do?pid=' + pid() + '">新增下级机构</a>';
		P.table('orgs', 'orgAction/queryOrgTreeNodes.do', { pid: pid() }, ['name', 'orgType'], function (o) {
			return '<a href="editView.do?id=' + o.id + '">编辑</a> ' + P.link('删除', "P.del('orgAction/delOrg.do','" + o.id + "',loadOrgs)")
				+ P.link('上移', "move('" + o.id + "',-1)") + P.link('下移', "move('" + o.id + "',1)")
				+ P.link('下级', "path.push({id:'" + o.id + "',name:'" + P.esc(o.name) + "'});loadOrgs()") + P.link('用户和属性', "show('" + o.id + "','" + P.esc(o.name) + "')");
		}).then(function (rows) { orgs = rows; });
	}
	function move(id, step) {
		var ids = orgs.map(function (o) { return o.id; }), i = ids.indexOf(id), j = i + step;
		if (j < 0 || j >= ids.length) return;
		ids[i] = ids[j]; ids[j] = id;
		P.send('orgAction/seqNodes.do', { ids: ids.join(','), pid: pid() }, loadOrgs);
	}
	function show(id, name) {
		org = id;
		document.getElementById('detail').hidden = false;
		document.getElementById('orgName').textContent = name;
		document.getElementById('newUser').href = '../userAction/editView.do?orgId=' + id;
		P.table('users', 'userAction/queryByOrgId.do', { orgId: id, rows: 100 }, ['loginName', 'userName'], function (u) {
			return P.link('移出', "P.send('userAction/removeUserFromOrg.do',{orgId:org,ids:'" + u.id + "'},refresh)");
		});
		P.table('attrs', 'orgAction/loadOrgExtAttrs.do', { orgId: id }, ['extCode', 'attrVal', 'attrViewName', 'attrType'], function (a) {
			return P.link('删除', "P.del('orgAction/delOrgExtAttrs.do','" + a.id + "',refresh)");
		});
	}
	function refresh() { show(org, document.getElementById('orgName').textContent); }
	function addUser() { P.send('userAction/saveUserOrg.do', { userId: userSel.value, orgIds: org }, refresh); }
	function saveAttr() {
		var data = new URLSearchParams(new FormData(document.getElementById('attr')));
		data.append('orgId', org);
		P.send('orgAction/saveOrgExtAttr.do', data, refresh);
	}
	P.ajax('userAction/queryForList.do', { rows: 1000 }).then(function (r) { r.rows.forEach(function (u) { userSel.add(new Option(u.loginName, u.id)); }); });
	loadOrgs();
</script>
</body>
</html>
