<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>批量添加操作按钮</title><script src="../static/platform.js"></script></head>
<body>
<h3>批量添加操作按钮</h3>
<form id="f" onsubmit="saveAll(); return false;">
	<table id="rows"><tr><th>按钮名称</th><th>操作权限编码</th><th>图标样式</th></tr></table>
	<p><button>保存</button> <a href="../funcPointAction/indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>
	for (var i = 0; i < 5; i++) document.getElementById('rows').insertRow().innerHTML = '<td><input name="title"></td><td><input name="optAuthCode"></td><td><input name="iconCls"></td>';
	// 逐行保存，显示每行的结果
	function saveAll() {
		var rows = document.querySelectorAll('#rows tr'), done = [], chain = Promise.resolve();
		rows.forEach(function (row) {
			var input = row.querySelectorAll('input');
			if (!input.length || !input[0].value) return;
			chain = chain.then(function () {
				return P.ajax('optBtnAction/save.do', { title: input[0].value, optAuthCode: input[1].value, iconCls: input[2].value, funcPointId: P.q('funcPointId') })
					.then(function (r) { done.push(input[0].value + ': ' + (r.success ? '保存成功' : r.msg)); });
			});
		});
		chain.then(function () { P.msg(done.join('; ')); });
	}
</script>
</body>
</html>
