<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑字典项</title><script src="../static/platform.js"></script></head>
<body>
<h3>编辑字典项</h3>
<form id="f" onsubmit="P.send('dataDicAction/saveDataDicItem.do', this, function (r) { this.id.value = r.data.id; }.bind(this)); return false;">
	<input type="hidden" name="id"> <input type="hidden" name="pid"> <input type="hidden" name="seqNum">
	<p>字典id <input name="dataDicId"> 或字典代码 <input name="dataDicCode"></p>
	<p>名称 <input name="name" required></p>
	<p>代码 <input name="code" required></p>
	<p><button>保存</button> <a href="indexView.do">返回</a></p>
</form>
<p id="msg"></p>
<script>
	var f = document.getElementById('f');
	f.dataDicId.value = P.q('dataDicId'); f.pid.value = P.q('pid');
	P.load(f, 'dataDicAction/findDataDicItemById.do');
</script>
</body>
</html>
