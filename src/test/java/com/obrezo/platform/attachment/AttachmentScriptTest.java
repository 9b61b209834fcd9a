/*
 * Drives the attachment and script endpoints through MockMvc and checks the JSON replies,
 * downloaded bytes, files on disk and AttachmentService lookups. The private helpers wrap three
 * steps: a multipart upload whose part is named filedata, a download by id in the admin session,
 * and mapping a stored attachment's address to a real file under the servlet context. Most tests
 * chain an upload, then a download or service check, then a replace or delete. The tests call
 * storage type 1 database storage and check a file on disk only for type 2 uploads.
 */
package com.obrezo.platform.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.DigestUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.obrezo.platform.WebTestSupport;

public class AttachmentScriptTest extends WebTestSupport {

	@Autowired
	private AttachmentService attachmentService;

	/**
	 * Sends the content as a text/plain part with the given original file name, with the extra
	 * strings given as name, value pairs. It returns the whole parsed reply, so callers pick data,
	 * success or msg themselves.
	 */
	private JsonNode upload(String url, String name, String content, String... params) throws Exception {
		return json(multipart(url).file(new MockMultipartFile("filedata", name, "text/plain", content.getBytes())), params);
	}

	private MockHttpServletResponse download(String id) throws Exception {
		return mvc.perform(get("/attachmentAction/download.do").session(admin).param("id", id)).andReturn().getResponse();
	}

	/**
	 * Looks up the attachment's storage address through the service and resolves it against the
	 * web app's real path. Tests can then check the file's folder, its name and whether it is gone
	 * after a delete.
	 */
	private File stored(String id) {
		return new File(wac.getServletContext().getRealPath(attachmentService.findById(id).getStorageAddress()));
	}

	@Test
	public void databaseStorageUploadReplaceAndDownload() throws Exception {
		JsonNode att = upload("/attachmentAction/upload.do", "note.txt", "hello", "storageType", "1").get("data");
		assertEquals("note.txt", att.get("originalFileName").asText());
		assertEquals(5, att.get("fileSize").asInt());
		// The reply carries the MD5 hex of the uploaded bytes, so the expected value is computed
		// from the same five bytes of "hello".
		assertEquals(DigestUtils.md5DigestAsHex("hello".getBytes()), att.get("md5").asText());
		assertFalse(att.get("attSetId").asText().isEmpty());
		String id = att.get("id").asText();
		MockHttpServletResponse response = download(id);
		assertEquals("hello", response.getContentAsString());
		assertEquals("attachment;filename=note.txt", response.getHeader("Content-Disposition"));
		// Replacing through save.do with the same id swaps the content, even with another storage
		// type. As the last assertion shows, it keeps the first original file name rather than
		// other.txt.
		upload("/attachmentAction/save.do", "other.txt", "bye", "id", id, "storageType", "2");
		assertEquals("bye", download(id).getContentAsString());
		assertEquals("note.txt", attachmentService.findById(id).getOriginalFileName());
	}

	@Test
	public void fileStorageUploadReplaceDownloadAndDelete() throws Exception {
		String id = upload("/attachmentAction/upload.do", "plan.txt", "v1", "storageType", "2", "storageAddress", "/docs").at("/data/id").asText();
		File file = stored(id);
		// A storageAddress of /docs lands in a docs folder under upload, and the name on disk is
		// not the client's plan.txt.
		assertTrue(file.getPath().contains("upload" + File.separator + "docs"));
		assertNotEquals("plan.txt", file.getName());
		assertEquals("v1", download(id).getContentAsString());
		upload("/attachmentAction/save.do", "x.txt", "v2", "id", id, "storageType", "1");
		assertEquals("v2", download(id).getContentAsString());
		// The delete removes both the file and the record, which is why the file was resolved
		// earlier, while the attachment still existed.
		assertTrue(call("/attachmentAction/deleteAtt.do", "id", id).get("success").asBoolean());
		assertFalse(file.exists());
		assertTrue(attachmentService.findById(id) == null);
	}

	@Test
	public void refusedTypeAndPathOutsideLimitedFolder() throws Exception {
		// An upper-case .JSP extension is still refused, so the type check does not depend on
		// letter case. The message text is compared exactly.
		JsonNode refused = upload("/attachmentAction/upload.do", "shell.JSP", "<% %>", "storageType", "2");
		assertFalse(refused.get("success").asBoolean());
		assertEquals("不允许上传该类型的文件!", refused.get("msg").asText());
		// A storageAddress that climbs out with .. segments gets its own refusal message.
		JsonNode outside = upload("/attachmentAction/upload.do", "a.txt", "x", "storageType", "2", "storageAddress", "/../../escape");
		assertEquals("非法的存储路径!", outside.get("msg").asText());
	}

	@Test
	public void attachmentSetLoadCommitAndDelete() throws Exception {
		upload("/attachmentAction/upload.do", "a.txt", "a", "storageType", "1", "attSetId", "set-1");
		String b = upload("/attachmentAction/upload.do", "b.txt", "b", "storageType", "2", "attSetId", "set-1").at("/data/id").asText();
		File fileB = stored(b);
		// Both uploads share attSetId set-1 and are listed with tempState 1. Committing sets it to
		// 0, either by id for one attachment or for the whole set.
		JsonNode set = call("/attachmentAction/loadByAttSetId.do", "setId", "set-1");
		assertEquals(2, set.size());
		assertEquals(1, set.at("/0/tempState").asInt());
		attachmentService.commitAtts(new String[] { b });
		assertEquals(0, attachmentService.findById(b).getTempState().intValue());
		attachmentService.commitByAttSetId("set-1");
		assertEquals(0, call("/attachmentAction/loadByAttSetId.do", "setId", "set-1").at("/0/tempState").asInt());
		// Deleting by set removes every record in it and also the file written by the type 2
		// upload.
		call("/attachmentAction/deleteByAttSetId.do", "attSetId", "set-1");
		assertEquals(0, call("/attachmentAction/loadByAttSetId.do", "setId", "set-1").size());
		assertFalse(fileB.exists());
	}

	@Test
	public void groovyScriptSeesUserAndReportsErrors() throws Exception {
		// The script sees a user and a map. Signed in as admin, loginName is admin, and map.size()
		// + 3 giving 3 shows the map is empty.
		assertEquals("admin:3", call("/scriptAction/parseGroovyScript.do", "script", "user.loginName + ':' + (map.size() + 3)").get("data").asText());
		JsonNode failed = call("/scriptAction/parseGroovyScript.do", "script", "undefinedThing.call()");
		assertFalse(failed.get("success").asBoolean());
		assertTrue(failed.get("msg").asText().contains("undefinedThing"));
		// A new user without the needed permission gets 403 for the same endpoint, while admin's
		// calls above succeed.
		newUser("noScript", "pw");
		mvc.perform(post("/scriptAction/parseGroovyScript.do").session(login("noScript", "pw")).param("script", "1 + 1"))
				.andExpect(status().isForbidden());
	}
}
