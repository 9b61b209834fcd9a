<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑菜单</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑菜单</h3>
<form id="f" onsubmit="P.send('menuAction/saveMenu.do', this, function (r) { this.id.value = r.data.id; }.bind(this)); return false;">
	<input type="hidden" name="id"> <input type="hidden" name="pid" value="-1"> <input type="hidden" name="seqNum">
	<p>系统标志 <input name="sysFlag" required></p>
	<p>名称 <input name="name" required> 代码 <input name="code"></p>
	<p>功能点 <select name="funcPointId"><option value="">无</option></select></p>
	<p>图标样式 <input name="iconCss"> 打开方式 <input name="openType"></p>
	<p><button>保存</button> <a href="indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>
	var f = document.getElementById('f');
	f.sysFlag.value = P.q('sysFlag');
	if (P.q('pid')) f.pid.value = P.q('pid');
	P.ajax('funcPointAction/queryFuncPoints.do', { rows: 1000 }).then(function (r) {
		r.rows.forEach(function (fp) { f.funcPointId.add(new Option(fp.name, fp.id)); });
		P.load(f, 'menuAction/getMenu.do');
	});
</script>
</body>
</html>
