<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑角色</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑角色</h3>
<form id="f" onsubmit="P.send('roleAction/saveRole.do', this, function (r) { this.id.value = r.data.id; this.roleKey.value = r.data.roleKey; }.bind(this)); return false;">
	<input type="hidden" name="id">
	<p>角色名称 <input name="roleName" required></p>
	<p>角色key <input name="roleKey" required></p>
	<p><button>保存</button> <a href="indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>P.load(document.getElementById('f'), 'roleAction/getRole.do');</script>
</body>
</html>
