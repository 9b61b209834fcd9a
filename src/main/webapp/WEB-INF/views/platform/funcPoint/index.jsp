<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>功能点管理</title><script src="../static/platform.js"></script></head>
<body>
<h3>功能点管理</h3>
<form id="search" onsubmit="loadPoints(); return false;">
	名称 <input name="name"> 地址 <input name="url"> <button>查询</button> <a href="editView.do">新增功能点</a>
</form>
<table border="1"><thead><tr><th>名称</th><th>地址</th><th>操作</th></tr></thead><tbody id="points"></tbody></table>
<div id="detail" hidden>
	<h4>操作权限 <a id="addAuths">批量添加</a></h4>
	<table border="1"><tbody id="auths"></tbody></table>
	<h4>操作按钮 <a id="addBtns">批量添加</a> <label><input type="checkbox" id="delOptAuth"> 删除按钮时同时删除其操作权限</label></h4>
	<table border="1"><tbody id="btns"></tbody></table>
</div>
<p id="msg"></p>
<script>
	var point = null, btns = [];
	function loadPoints() {
		var f = document.getElementById('search');
		P.table('points', 'funcPointAction/queryFuncPoints.do', { filterRules: P.filter({ name: f.name.value, url: f.url.value }) }, ['name', 'url'], function (fp) {
			return '<a href="editView.do?id=' + fp.id + '">编辑</a> ' + P.link('删除', "P.del('funcPointAction/delFuncPoint.do','" + fp.id + "',loadPoints)")
				+ P.link('权限和按钮', "show('" + fp.id + "')");
		});
	}
	function show(id) {
		point = id;
		document.getElementById('detail').hidden = false;
		document.getElementById('addAuths').href = '../optAuthAction/addByBatchView.do?funcPointId=' + id;
		document.getElementById('addBtns').href = '../optBtnAction/addByBatchView.do?funcPointId=' + id;
		P.table('auths', 'optAuthAction/queryInFuncPoint.do', { funcPointId: id, rows: 100 }, ['name', 'code'], function (a) {
			return '<a href="../optAuthAction/editView.do?id=' + a.id + '">编辑</a> ' + P.link('删除', "P.send('optAuthAction/delete.do',{ids:'" + a.id + "'},refresh)");
		});
		P.table('btns', 'optBtnAction/loadOptBtns.do', { funcPointId: id }, ['title', 'optAuthCode'], function (b) {
			return '<a href="../optBtnAction/editView.do?id=' + b.id + '">编辑</a> ' + P.link('上移', "move('" + b.id + "',-1)") + P.link('下移', "move('" + b.id + "',1)")
				+ P.link('删除', "P.send('optBtnAction/delByIds.do',{ids:'" + b.id + "',delOptAuth:delOptAuth.checked},refresh)");
		}).then(function (rows) { btns = rows; });
	}
	function refresh() { show(point); }
	function move(id, step) {
		var i = btns.findIndex(function (b) { return b.id == id; }), other = btns[i + step];
		if (!other) return;
		P.ajax('optBtnAction/updateIndex.do', { id: id, indexValue: other.indexValue })
			.then(function () { P.send('optBtnAction/updateIndex.do', { id: other.id, indexValue: btns[i].indexValue }, refresh); });
	}
	loadPoints();
</script>
</body>
</html>
