<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色的功能点</title><script src="../static/platform.js"></script></head>
<body>
<h3>角色的功能点 <a href="../roleAction/indexView.do">返回角色</a></h3>
<h4>已有功能点(勾选操作权限授予角色)</h4>
<table border="1"><tbody id="inRole"></tbody></table>
<h4>未加入的功能点</h4>
<table border="1"><tbody id="notInRole"></tbody></table>
<p id="msg"></p>
<script>
	var roleId = P.q('roleId');
	function auths(fp) {
		var held = (fp.optAuths || []).map(function (a) { return a.id; }), span = '<span id="a' + fp.id + '"></span>';
		P.ajax('optAuthAction/loadByFuncPointId.do', { funcPointId: fp.id }).then(function (all) {
			document.getElementById('a' + fp.id).innerHTML = all.map(function (a) {
				return '<label><input type="checkbox" onchange="grant(this,\'' + a.id + '\')"' + (held.indexOf(a.id) >= 0 ? ' checked' : '') + '>' + P.esc(a.name) + '</label>';
			}).join(' ');
		});
		return span;
	}
	function grant(box, id) { P.send('optAuthAction/' + (box.checked ? 'setInRole.do' : 'removeFromRole.do'), { ids: id, roleId: roleId }); }
	function load() {
		P.table('inRole', 'funcPointAction/queryFuncPointsInRole.do', { roleId: roleId, rows: 1000 }, ['name', auths], function (fp) {
			return P.link('移除', "P.send('funcPointAction/removeFromRole.do',{ids:'" + fp.id + "',roleId:roleId},load)");
		});
		P.table('notInRole', 'funcPointAction/queryFuncPointsNotInRole.do', { roleId: roleId, rows: 1000 }, ['name', 'url'], function (fp) {
			return P.link('加入', "P.send('funcPointAction/setInToRole.do',{ids:'" + fp.id + "',roleId:roleId},load)");
		});
	}
	load();
</script>
</body>
</html>
