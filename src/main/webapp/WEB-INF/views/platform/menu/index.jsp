<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单管理</title><script src="../static/platform.js"></script></head>
<body>
<h3>菜单管理</h3>
<p>系统标志 <input id="sysFlag" value="PLATFORM"> <button onclick="path.length = 1; loadMenus()">查询</button></p>
<p id="path"></p>
<table border="1"><thead><tr><th>名称</th><th>代码</th><th>功能点</th><th>下级数</th><th>操作</th></tr></thead><tbody id="menus"></tbody></table>
<p id="msg"></p>
<script>
	var path = [{ id: '-1', name: '根' }], menus = [];
	function pid() { return path[path.length - 1].id; }
	function loadMenus() {
		var flag = document.getElementById('sysFlag').value;
		document.getElementById('path').innerHTML = path.map(function (m, i) { return P.link(m.name, 'path.length=' + (i + 1) + ';loadMenus()'); }).join('/ ')
			+ ' <a href="editView.do?pid=' + pid() + '&sysFlag=' + encodeURIComponent(flag) + '">新增下级菜单</a>';
		P.table('menus', 'menuAction/queryMenuTreeNodes.do', { pid: pid(), sysFlag: flag },
			['name', 'code', function (m) { return P.esc(m.funcPoint && m.funcPoint.name); }, 'childrenSize'], function (m) {
			return '<a href="editView.do?id=' + m.id + '">编辑</a> ' + P.link('删除', "P.del('menuAction/delMenu.do','" + m.id + "',loadMenus)")
				+ P.link('上移', "move('" + m.id + "',-1)") + P.link('下移', "move('" + m.id + "',1)")
				+ P.link('下级', "path.push({id:'" + m.id + "',name:'" + P.esc(m.name) + "'});loadMenus()");
		}).then(function (rows) { menus = rows; });
	}
	function move(id, step) {
		var ids = menus.map(function (m) { return m.id; }), i = ids.indexOf(id), j = i + step;
		if (j < 0 || j >= ids.length) return;
		ids[i] = ids[j]; ids[j] = id;
		P.send('menuAction/seqNodes.do', { ids: ids.join(','), pid: pid() }, loadMenus);
	}
	loadMenus();
</script>
</body>
</html>
