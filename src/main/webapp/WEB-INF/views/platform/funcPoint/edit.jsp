<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑功能点</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑功能点</h3>
<form id="f" onsubmit="P.send('funcPointAction/saveFuncPoint.do', this, function (r) { this.id.value = r.data.id; }.bind(this)); return false;">
	<input type="hidden" name="id">
	<p>名称 <input name="name" required></p>
	<p>地址 <input name="url" size="50"></p>
	<p><button>保存</button> <a href="indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>P.load(document.getElementById('f'), 'funcPointAction/getFuncPoint.do');</script>
</body>
</html>
