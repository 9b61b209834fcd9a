/*
 * Exercises the data dictionary endpoints and the DataDicTag JSP tag. Dictionaries are created by
 * code, items are added under a dictionary found by id or by code, and the item tree is read back
 * to check order, renames, moves and deletes. The helpers newDic, tree and names keep the tests
 * short: names joins item names with single spaces, so a whole tree order fits in one string.
 * ORG_TYPE is a dictionary that exists before the tests run and has four items.
 */
package com.obrezo.platform.dataDic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.obrezo.platform.WebTestSupport;

public class DataDicActionTest extends WebTestSupport {

	/**
	 * Names the dictionary after its code and returns the new id from the reply's data.
	 */
	private String newDic(String code) throws Exception {
		return call("/dataDicAction/saveDataDic.do", "name", "dic " + code, "code", code).at("/data/id").asText();
	}

	private JsonNode tree(String dataDicId, String pid) throws Exception {
		return call("/dataDicAction/queryDataDicItemTreeNodes.do", "dataDicId", dataDicId, "pid", pid);
	}

	/**
	 * Joins item names in array order, so items a then b give "a b". An empty array gives an empty
	 * string after trim.
	 */
	private String names(JsonNode items) {
		StringBuilder names = new StringBuilder();
		items.forEach(item -> names.append(item.get("name").asText()).append(' '));
		return names.toString().trim();
	}

	@Test
	public void pagesAndDemoRouter() throws Exception {
		mvc.perform(get("/dataDicAction/indexView.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/dataDic/index.jsp"));
		mvc.perform(get("/dataDicAction/dataDicItemEditView.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/platform/dataDic/dataDicItemEdit.jsp"));
		mvc.perform(get("/demoAct/view/platform/dataDic.do").session(admin)).andExpect(forwardedUrl("/WEB-INF/views/demo/platform/dataDic.jsp"));
	}

	@Test
	public void saveDictionaryRefusesTakenCodeAndEditsExisting() throws Exception {
		String id = newDic("COLOR");
		// A second dictionary with a taken code is refused. Saving with the existing id and the
		// same code counts as an edit and succeeds.
		assertEquals("不可重复", call("/dataDicAction/saveDataDic.do", "name", "again", "code", "COLOR").get("msg").asText());
		assertTrue(call("/dataDicAction/saveDataDic.do", "id", id, "name", "颜色", "code", "COLOR").get("success").asBoolean());
		assertEquals("颜色", call("/dataDicAction/findDataDicById.do", "id", id).get("name").asText());
		// filterRules is a JSON array of field, op and value. A contains match on part of the new
		// name finds only the edited dictionary.
		JsonNode page = call("/dataDicAction/queryDataDics.do", "filterRules", "[{\"field\":\"name\",\"op\":\"contains\",\"value\":\"颜\"}]");
		assertEquals(1, page.get("total").asInt());
		assertEquals("COLOR", page.at("/rows/0/code").asText());
	}

	@Test
	public void savedItemShowsInCachedTreeAndRefusesDuplicate() throws Exception {
		String dicId = newDic("SIZE");
		// Before any item is saved the top-level tree is empty. Reading it again after each save
		// shows the change at once.
		assertEquals(0, tree(dicId, "").size());
		// This item finds its dictionary by dataDicCode instead of dataDicId, and the reply gives
		// it a positive seqNum. Items then list in the order they were added.
		JsonNode saved = call("/dataDicAction/saveDataDicItem.do", "dataDicCode", "SIZE", "pid", "", "name", "大", "code", "L");
		assertTrue(saved.at("/data/seqNum").asLong() > 0);
		call("/dataDicAction/saveDataDicItem.do", "dataDicId", dicId, "pid", "", "name", "小", "code", "S");
		assertEquals("大 小", names(tree(dicId, "")));
		// Item codes are unique within a dictionary. A new item with code L is refused, but
		// resaving the existing item's id with code L renames it in place.
		assertEquals("不可重复", call("/dataDicAction/saveDataDicItem.do", "dataDicId", dicId, "pid", "", "name", "x", "code", "L").get("msg").asText());
		String itemId = saved.at("/data/id").asText();
		call("/dataDicAction/saveDataDicItem.do", "id", itemId, "dataDicId", dicId, "pid", "", "name", "特大", "code", "L");
		assertEquals("特大", call("/dataDicAction/findDataDicItemById.do", "id", itemId).get("name").asText());
		assertEquals("特大 小", names(tree(dicId, "")));
	}

	@Test
	public void itemOfUnknownDictionaryIsRefusedOnce() throws Exception {
		// Goes through mvc directly to compare the full JSON body for a dictionary code that does
		// not exist. It then counts rows with the orphan code, showing nothing was stored.
		String body = mvc.perform(get("/dataDicAction/saveDataDicItem.do").session(admin).param("dataDicCode", "NO_SUCH")
				.param("name", "orphan").param("code", "ORPHAN")).andReturn().getResponse().getContentAsString();
		assertEquals("{\"success\":false,\"state\":0,\"msg\":\"该字典不存在\",\"data\":null}", body);
		assertEquals(0, (int) entityDao.selectForInt(DataDicItemEntity.class, "ORPHAN", "selectTheSameCount"));
	}

	@Test
	public void movedItemsShowNewOrderAtOnce() throws Exception {
		String dicId = newDic("MOVE");
		String a = call("/dataDicAction/saveDataDicItem.do", "dataDicId", dicId, "pid", "", "name", "a", "code", "A").at("/data/id").asText();
		String b = call("/dataDicAction/saveDataDicItem.do", "dataDicId", dicId, "pid", "", "name", "b", "code", "B").at("/data/id").asText();
		assertEquals("a b", names(tree(dicId, "")));
		// seqNodes takes ids in their new order under one parent, so listing b before a flips the
		// tree order.
		call("/dataDicAction/seqNodes.do", "ids", b + "," + a, "pid", "");
		assertEquals("b a", names(tree(dicId, "")));
	}

	@Test
	public void treeByCodeAndUnknownCode() throws Exception {
		JsonNode items = call("/dataDicAction/queryDataDicItemTreeNodes.do", "dataDicCode", "ORG_TYPE");
		assertEquals("单位 城市 机构 部门", names(items));
		// An unknown dictionary code gives a JSON null rather than an empty array.
		assertTrue(call("/dataDicAction/queryDataDicItemTreeNodes.do", "dataDicCode", "NO_SUCH").isNull());
	}

	@Test
	public void deleteSeveralDictionariesAndItems() throws Exception {
		String dicId = newDic("DEL");
		String a = call("/dataDicAction/saveDataDicItem.do", "dataDicId", dicId, "pid", "", "name", "a", "code", "A").at("/data/id").asText();
		String b = call("/dataDicAction/saveDataDicItem.do", "dataDicId", dicId, "pid", "", "name", "b", "code", "B").at("/data/id").asText();
		assertEquals(2, tree(dicId, "").size());
		call("/dataDicAction/delDataDicItems.do", "ids", a + "," + b);
		assertEquals(0, tree(dicId, "").size());
		String other = newDic("DEL2");
		// Several dictionaries can be deleted in one call with comma-separated ids.
		assertTrue(call("/dataDicAction/delDataDics.do", "ids", dicId + "," + other).get("success").asBoolean());
		assertTrue(call("/dataDicAction/findDataDicById.do", "id", other).isNull());
	}

	@Test
	public void tagRepeatsBodyPerItemAndSkipsUnknownCode() throws Exception {
		// The tag runs against a mock page context. An unknown code skips the body. ORG_TYPE
		// includes the body once and repeats it until doAfterBody returns SKIP_BODY.
		DataDicTag tag = new DataDicTag();
		MockPageContext page = new MockPageContext(wac.getServletContext());
		tag.setPageContext(page);
		tag.setDicCode("NO_SUCH");
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		tag.setDicCode("ORG_TYPE");
		tag.setVar("item");
		tag.setIndexVar("i");
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		// Counting starts at 1 for the body that doStartTag already let through, so four items
		// give four bodies. After the loop the request still holds the last item, DEPT, and index
		// 3.
		int bodies = 1;
		while (tag.doAfterBody() != Tag.SKIP_BODY) {
			bodies++;
		}
		assertEquals(4, bodies);
		assertEquals("DEPT", ((DataDicItemEntity) page.getRequest().getAttribute("item")).getCode());
		assertEquals(3, page.getRequest().getAttribute("i"));
		tag.doStartTag(); // a pooled tag starts counting again
		assertEquals(0, page.getRequest().getAttribute("i"));
	}
}
