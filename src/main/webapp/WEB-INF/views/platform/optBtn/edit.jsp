<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑操作按钮</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑操作按钮</h3>
<form id="f" onsubmit="P.send('optBtnAction/save.do', this); return false;">
	<input type="hidden" name="id"> <input type="hidden" name="funcPointId"> <input type="hidden" name="optAuthId"> <input type="hidden" name="indexValue">
	<p>按钮名称 <input name="title" required> 图标样式 <input name="iconCls"></p>
	<p>操作权限编码 <input name="optAuthCode"></p>
	<p>点击执行脚本 <textarea name="exeScript" cols="50"></textarea></p>
	<p><button>保存</button> <a href="../funcPointAction/indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>
	var f = document.getElementById('f');
	f.funcPointId.value = P.q('funcPointId');
	P.load(f, 'optBtnAction/findById.do');
</script>
</body>
</html>
