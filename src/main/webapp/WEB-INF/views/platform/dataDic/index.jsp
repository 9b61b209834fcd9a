<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>数据字典</title><script src="../static/platform.js"></script></head>
<body>
<h3>数据字典</h3>
<form id="search" onsubmit="loadDics(); return false;">
	名称 <input name="name"> 代码 <input name="code"> <button>查询</button> <a href="dataDicEditView.do">新增字典</a>
</form>
<table border="1"><thead><tr><th>名称</th><th>代码</th><th>操作</th></tr></thead><tbody id="dics"></tbody></table>
<h4 id="itemTitle"></h4>
<table border="1"><thead><tr><th>名称</th><th>代码</th><th>操作</th></tr></thead><tbody id="items"></tbody></table>
<p id="msg"></p>
<script>
	var dic = null, dicName = '', pid = '', items = [];
	function loadDics() {
		var f = document.getElementById('search');
		P.table('dics', 'dataDicAction/queryDataDics.do', { filterRules: P.filter({ name: f.name.value, code: f.code.value }) }, ['name', 'code'], function (d) {
			return '<a href="dataDicEditView.do?id=' + d.id + '">编辑</a> ' + P.link('删除', "P.del('dataDicAction/delDataDics.do','" + d.id + "',loadDics)")
				+ P.link('字典项', "showItems('" + d.id + "','" + P.esc(d.name) + "','')");
		});
	}
	function showItems(id, name, itemPid) {
		dic = id; dicName = name || dicName; pid = itemPid;
		document.getElementById('itemTitle').innerHTML = P.esc(dicName) + ' 的字典项 ' + (pid ? P.link('返回顶层', "showItems(dic,'','')") : '')
			+ '<a href="dataDicItemEditView.do?dataDicId=' + dic + '&pid=' + pid + '">新增字典项</a>';
		P.table('items', 'dataDicAction/queryDataDicItemTreeNodes.do', { dataDicId: dic, pid: pid }, ['name', 'code'], function (it) {
			return '<a href="dataDicItemEditView.do?id=' + it.id + '">编辑</a> ' + P.link('删除', "P.del('dataDicAction/delDataDicItems.do','" + it.id + "',reload)")
				+ P.link('上移', "move('" + it.id + "',-1)") + P.link('下移', "move('" + it.id + "',1)") + P.link('子项', "showItems(dic,'','" + it.id + "')");
		}).then(function (rows) { items = rows; });
	}
	function reload() { showItems(dic, '', pid); }
	function move(id, step) {
		var ids = items.map(function (it) { return it.id; }), i = ids.indexOf(id), j = i + step;
		if (j < 0 || j >= ids.length) return;
		ids[i] = ids[j]; ids[j] = id;
		P.send('dataDicAction/seqNodes.do', { ids: ids.join(','), pid: pid }, reload);
	}
	loadDics();
</script>
</body>
</html>
