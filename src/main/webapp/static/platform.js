/* Security 页面共用脚本：请求、表格、表单 */
var P = {
	base: document.currentScript.src.replace(/static\/platform\.js.*$/, ''),
	q: function (name) { return new URLSearchParams(location.search).get(name) || ''; },
	esc: function (s) { return s == null ? '' : String(s).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); },
	// POST 参数(对象或表单)，返回 JSON(空应答为 null)
	ajax: function (url, data) {
		var body = data instanceof HTMLFormElement ? new URLSearchParams(new FormData(data)) : new URLSearchParams(data || {});
		return fetch(P.base + url, { method: 'POST', body: body, credentials: 'same-origin' })
			.then(function (r) { return r.text(); }).then(function (t) { return t ? JSON.parse(t) : null; });
	},
	// 过滤规则：{field: value} -> filterRules
	filter: function (values) {
		var rules = [];
		for (var k in values) { if (values[k]) rules.push({ field: k, op: 'contains', value: values[k] }); }
		return JSON.stringify(rules);
	},
	// 表格：cols 为字段名或 function(row)，links 为 function(row) 返回操作链接
	table: function (id, url, data, cols, links) {
		return P.ajax(url, data).then(function (reply) {
			var rows = (reply && reply.rows) || reply || [], html = '';
			rows.forEach(function (row) {
				html += '<tr>' + cols.map(function (c) { return '<td>' + (typeof c == 'function' ? c(row) : P.esc(row[c])) + '</td>'; }).join('')
					+ (links ? '<td>' + links(row) + '</td>' : '') + '</tr>';
			});
			document.getElementById(id).innerHTML = html || '<tr><td colspan="9">无数据</td></tr>';
			return rows;
		});
	},
	// 按 ?id= 读取记录并填入表单
	load: function (form, url) {
		if (!P.q('id')) return Promise.resolve(null);
		return P.ajax(url, { id: P.q('id') }).then(function (o) {
			for (var k in o) { if (form.elements[k] && form.elements[k].type != 'password') form.elements[k].value = o[k] == null ? '' : o[k]; }
			return o;
		});
	},
	// 提交并显示应答的 msg
	send: function (url, data, after) {
		return P.ajax(url, data).then(function (r) {
			P.msg(r.success ? '保存成功' : r.msg);
			if (r.success && after) after(r);
			return r;
		});
	},
	del: function (url, ids, after) {
		if (confirm('确定删除?')) P.send(url, { ids: ids }, after);
	},
	msg: function (text) { document.getElementById('msg').textContent = text || ''; },
	link: function (text, js) { return '<a href="javascript:void(0)" onclick="' + P.esc(js) + '">' + P.esc(text) + '</a> '; }
};
