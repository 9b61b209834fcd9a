<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑用户</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑用户</h3>
<form id="f" onsubmit="P.send('userAction/saveUser.do', this, function (r) { this.id.value = r.data.id; this.orgId.value = ''; }.bind(this)); return false;">
	<input type="hidden" name="id"> <input type="hidden" name="orgId">
	<p>登录名 <input name="loginName" required></p>
	<p>用户名 <input name="userName"></p>
	<p>密码 <input name="password" type="password" placeholder="不修改请留空"></p>
	<p>锁定 <select name="locked"><option value="0">否</option><option value="1">是</option></select>
		有效 <select name="enabled"><option value="1">是</option><option value="0">否</option></select></p>
	<p><button>保存</button> <a href="indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>
	var f = document.getElementById('f');
	f.orgId.value = P.q('orgId');
	P.load(f, 'userAction/getUserById.do');
</script>
</body>
</html>
