<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>批量添加操作权限</title><script src="../static/platform.js"></script></head>
<body>
<h3>批量添加操作权限</h3>
<form id="f" onsubmit="saveAll(); return false;">
	<table id="rows"><tr><th>名称</th><th>编码</th></tr></table>
	<p><button>保存</button> <a href="../funcPointAction/indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>
	for (var i = 0; i < 5; i++) document.getElementById('rows').insertRow().innerHTML = '<td><input name="name"></td><td><input name="code"></td>';
	// 逐行保存，显示每行的结果
	function saveAll() {
		var f = document.getElementById('f'), names = f.querySelectorAll('[name=name]'), codes = f.querySelectorAll('[name=code]'), done = [], chain = Promise.resolve();
		names.forEach(function (n, i) {
			if (!n.value || !codes[i].value) return;
			chain = chain.then(function () {
				return P.ajax('optAuthAction/save.do', { name: n.value, code: codes[i].value, funcPointId: P.q('funcPointId') })
					.then(function (r) { done.push(codes[i].value + ': ' + (r.success ? '保存成功' : r.msg)); });
			});
		});
		chain.then(function () { P.msg(done.join('; ')); });
	}
</script>
</body>
</html>
