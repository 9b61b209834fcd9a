/*
 * Stores, replaces, streams and deletes attachment content. Metadata rows are kept through
 * EntityDao, and the bytes go either into a separate byte row or into a file under the servlet
 * context. Uploads pass an extension check, are read fully into memory and hashed with MD5. An
 * entity with an id replaces the stored one; otherwise it is a new attachment, and its storage
 * type picks the database or file path, with new file paths checked against the limited upload
 * root before anything is saved. Download and delete look the entity up by id and branch on the
 * same storage type, and downloads are streamed to the current servlet response.
 */
package com.obrezo.platform.attachment;

import com.obrezo.core.dao.EntityDao;
import com.obrezo.core.utils.PropertyUtil;
import com.obrezo.platform.utils.FileTypeFilter;
import com.obrezo.platform.utils.RequestUtils;
import com.obrezo.platform.utils.ResultData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered under the bean name attachmentService, the type that AttachmentAction has injected.
 */
@Service("attachmentService")
public class AttachmentService {

	/**
	 * 实体DAO
	 * 
	 */
	@Autowired
	private EntityDao entityDao;
	
	/**
	 * Property key read through PropertyUtil; its value is the context-relative root that new file
	 * uploads must stay within.
	 */
	private static final String limitedFilePathProp = "platform.upload.limitedFilePath";
	
	/**
	 * Fallback root when the property is absent. getStorageAddress also uses it as the default
	 * sub-folder.
	 */
	private static final String defaultLimitedFilePath = "/upload";
	
	public String getLimitedFilePath(){
		return PropertyUtil.getPropertyValue(limitedFilePathProp, defaultLimitedFilePath);
	}
	
	/**
	 * Reads the stream to its end into a byte array and closes the stream even on failure. Each
	 * read asks for at most 100 bytes into the 1024-byte buffer, and the loop ends when read
	 * returns 0 or -1.
	 */
	private byte[] inputStreamToBytes(InputStream is) throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream swapStream = null;
		try {
			swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int rc = 0;
			while ((rc = is.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			bytes = swapStream.toByteArray();
		} catch (IOException ex) {
			throw ex;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return bytes;
	}
	
	public void upload(AttachmentEntity attachmentEntity,MultipartFile filedata) throws IOException, Exception{
		// The extension is whatever follows the last dot, so "a.tar.gz" is checked as "gz". A
		// rejected extension throws before the stream is read.
		if(FileTypeFilter.filter(this.getFileExt(attachmentEntity.getOriginalFileName()))){
			// The whole file is held in memory so the same bytes can be hashed and then stored.
			byte[] bytes = this.inputStreamToBytes(filedata.getInputStream());
			this.setFileMd5(attachmentEntity,bytes);
			// A non-blank id means replacing existing content. The stored name, address and type
			// are copied over the caller's values, so the content goes back to the same place and
			// keeps its download name.
			if(StringUtils.isNoneBlank(attachmentEntity.getId())){
				AttachmentEntity oldAtt = this.findById(attachmentEntity.getId());
				attachmentEntity.setOriginalFileName(oldAtt.getOriginalFileName());
				attachmentEntity.setStorageAddress(oldAtt.getStorageAddress());
				attachmentEntity.setStorageType(oldAtt.getStorageType());
				this.uploadForUpdate(attachmentEntity,bytes);
			}else{
				// A new upload without a set gets a random UUID as its set id, so each such upload
				// starts its own set.
				if(StringUtils.isBlank(attachmentEntity.getAttSetId())){
					attachmentEntity.setAttSetId(UUID.randomUUID().toString());
				}
				this.upload(attachmentEntity,bytes);
			}
		}else{
			throw new Exception("不允许上传该类型的文件!");
		}
	}
	
	/**
	 * Unlike upload, an unknown storage type falls to the default and does nothing, so no error is
	 * raised.
	 */
	private void uploadForUpdate(AttachmentEntity attachmentEntity,byte[] bytes) throws Exception{
		switch(attachmentEntity.getStorageType()){
		case AttachmentStorageType.DATABASE : 
			this.updateAttachToDB(attachmentEntity, bytes);
			break;
		case AttachmentStorageType.FILE :
			this.updateAttachToFile(attachmentEntity, bytes);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dispatches on storage type; any other type, such as OUTFILE or FILESYS, throws.
	 */
	private void upload(AttachmentEntity attachmentEntity,byte[] bytes) throws Exception{
		switch(attachmentEntity.getStorageType()){
		case AttachmentStorageType.DATABASE : 
			this.uploadAttachToDB(attachmentEntity, bytes);
			break;
		case AttachmentStorageType.FILE :
			this.uploadAttachToFile(attachmentEntity, bytes);
			break;
		default:
			throw new Exception("不支持的存储类型!");
		}
	}
	
	/**
	 * Builds a 32-hex-character dashless UUID plus the original extension. For example, "scan.PNG"
	 * becomes that UUID followed by ".PNG", so the stored file name does not depend on the
	 * client's name.
	 */
	private String fileRename(AttachmentEntity attachment){
		String originalFileName = attachment.getOriginalFileName();
		String fileExt = this.getFileExt(originalFileName);
		return UUID.randomUUID()
				.toString().replace("-", "")
				+ "." + fileExt;
	}
	
	/**
	 * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so "README" returns
	 * the whole name "README".
	 */
	public String getFileExt(String fileName){
		return fileName.substring(fileName.lastIndexOf('.') + 1);
	}
	
	private String getFileMd5(byte[] bytes){
		return DigestUtils.md5Hex(bytes);
	}
	
	/**
	 * md5Hex yields the content's digest as a 32-character lowercase hex string.
	 */
	private void setFileMd5(AttachmentEntity attachment,byte[] bytes){
		String md5 = this.getFileMd5(bytes);
		if(md5!=null){
			attachment.setMd5(md5);
		}
	}
	
	/**
	 * The address column holds a fixed marker instead of a path. The attachment row is saved
	 * before the byte row, which takes the attachment's id as its attachId.
	 */
	private void uploadAttachToDB(AttachmentEntity attachment,byte[] bytes){
		attachment.setStorageAddress("obrezo_PF_ATTACHMENT_BYTE");
		this.entityDao.save(attachment);
		AttachmentByteEntity attachByte = new AttachmentByteEntity();
		attachByte.setAttachId(attachment.getId());
		attachByte.setData(bytes);
		this.entityDao.save(attachByte);
	}
	
	/**
	 * Order matters here. The path is checked against the limited root before the metadata row is
	 * saved, and the row is saved before the file is written, so a rejected path stores nothing.
	 */
	private void uploadAttachToFile(AttachmentEntity attachment,byte[] bytes) throws Exception{
		String randomName = this.fileRename(attachment);
		String storageAddress = this.getStorageAddress(attachment) + randomName;
		// getRealPath maps the context-relative address to a disk path.
		String path = RequestUtils.getServletContext().getRealPath(storageAddress);
		File savefile = new File(path);
		this.checkInLimitedFilePath(savefile);
		attachment.setStorageAddress(storageAddress);
		this.entityDao.save(attachment);
		if (!savefile.getParentFile().exists()) { 
				savefile.getParentFile().mkdirs();
        }
		FileUtils.writeByteArrayToFile(savefile, bytes);
	}
	
	/**
	 * Rejects any file whose canonical path is not inside the canonical limited root. The trailing
	 * separator stops a root of /upload from also accepting /upload2/x. Canonical paths resolve
	 * ".." segments, so an address like /upload/../conf is rejected, and a null real path fails
	 * too.
	 */
	private void checkInLimitedFilePath(File file) throws IOException {
		String basePath = RequestUtils.getServletContext().getRealPath(this.getLimitedFilePath());
		if (basePath == null) {
			throw new IOException("非法的存储路径!");
		}
		String base = new File(basePath).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("非法的存储路径!");
		}
	}
	
	/**
	 * Finds the existing byte row by attachment id through the selectBaseByAttId statement and
	 * replaces only its data.
	 */
	private void updateAttachToDB(AttachmentEntity attachment,byte[] bytes){
		attachment.setStorageAddress("obrezo_PF_ATTACHMENT_BYTE");
		this.entityDao.save(attachment);
		AttachmentByteEntity attachByte = this.entityDao.selectOne(AttachmentByteEntity.class, attachment.getId(), "selectBaseByAttId");
		attachByte.setData(bytes);
		this.entityDao.save(attachByte);
	}
	
	/**
	 * Rewrites the file at the address taken from the stored entity, deleting the old file first;
	 * the path is reused as stored, with no new name.
	 */
	private void updateAttachToFile(AttachmentEntity attachment,byte[] bytes) throws Exception{
		this.entityDao.save(attachment);
		String path = RequestUtils.getServletContext().getRealPath(attachment.getStorageAddress());
		File savefile = new File(path);
		if (!savefile.getParentFile().exists()) { 
				savefile.getParentFile().mkdirs();
        }
		FileUtils.deleteQuietly(savefile);
		FileUtils.writeByteArrayToFile(savefile, bytes);
	}
	
	
	
	/**
	 * Builds limitedRoot + address + "/" + year-month + "/". With both the property and the
	 * address at their defaults, that is "/upload/upload/" followed by a yyyyMM folder. A blank
	 * address is written back onto the entity as "/upload".
	 */
	private String getStorageAddress(AttachmentEntity attachment){
		String date = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
		if(StringUtils.isBlank(attachment.getStorageAddress())){
			attachment.setStorageAddress(defaultLimitedFilePath);
		}
		return this.getLimitedFilePath() + attachment.getStorageAddress() + "/" + date + "/";
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * Branches on the stored type; other types write nothing to the response.
	 */
	public void download(String id) throws IOException {
		AttachmentEntity att = this.findById(id);
		switch(att.getStorageType()){
			case AttachmentStorageType.DATABASE:
				this.downloadAttachFromDB(att);
				break;
			case AttachmentStorageType.FILE:
				this.downloadAttachFromFile(att);
				break;
		}
	}
	
	public AttachmentEntity findById(String id) {
		return this.entityDao.selectById(AttachmentEntity.class,id);
	}
	
	/**
	 * The byte row is looked up by the attachment's own id.
	 */
	private void downloadAttachFromDB(AttachmentEntity att) throws IOException{
		AttachmentByteEntity attByte = this.entityDao.selectById(AttachmentByteEntity.class, att.getId());
		InputStream in = new ByteArrayInputStream(attByte.getData());
		this.download(in, att.getOriginalFileName());
	}
	
	/**
	 * If the file is missing, nothing is written and no error is raised.
	 */
	private void downloadAttachFromFile(AttachmentEntity att) throws IOException{
		String storageAddress = att.getStorageAddress();
		File file = new File(RequestUtils.getServletContext().getRealPath(storageAddress));
		if(file.exists()){
			@SuppressWarnings("resource")
			InputStream in = new FileInputStream(file);
			this.download(in, att.getOriginalFileName());
		}
	}
	
	/**
	 * Resetting the response clears any earlier headers and buffer before the binary content type
	 * is set. The file name's UTF-8 bytes are reinterpreted as ISO-8859-1 so the header carries
	 * them unchanged. Content is copied one byte at a time, and both streams are closed in
	 * finally.
	 */
	private void download(InputStream in,String originalFileName) throws IOException {
		HttpServletResponse response = RequestUtils.getServletResponse();
		ServletOutputStream stream = null;
		try {
			response.reset();
			response.setContentType("application/octet-stream;charset=UTF-8;");
			response.setHeader("Content-Disposition",
					"attachment;filename="
							+ new String(originalFileName.getBytes("UTF-8"),
									"iso-8859-1"));
			int i = -1;
			stream = response.getOutputStream();
			while ((i = in.read()) != -1) {
				stream.write(i);
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			stream.flush();
			stream.close();
			in.close();
		}
	}
	
	public List<AttachmentEntity> loadByAttSetId(String setId){
		Map<String,String> params = new HashMap<String,String>();
		params.put("attSetId", setId);
		return this.entityDao.select(AttachmentEntity.class,params,"selectByAttSetId");
	}
	
	/**
	 * Runs one updateAttTempState update per id, reusing the same map and overwriting its id entry
	 * each pass; an empty array does nothing.
	 */
	public void commitAtts(String[] ids){
		Map<String,String> params = new HashMap<String,String>();
		for(String id:ids){
			params.put("id", id);
			this.entityDao.updateByStatment(AttachmentEntity.class, params, "updateAttTempState");
		}
	}
	
	/**
	 * A single updateTempStateByAttSetId statement covers every row of the set.
	 */
	public void commitByAttSetId(String attSetId){
		Map<String,String> params = new HashMap<String,String>();
		params.put("attSetId", attSetId);
		this.entityDao.updateByStatment(AttachmentEntity.class, params, "updateTempStateByAttSetId");
	}
	
	/**
	 * Returns SUCCESS once the lookup and deletion finish. Types other than DATABASE and FILE are
	 * left untouched yet still reported as success.
	 */
	public ResultData deleteAtt(String id){
		AttachmentEntity att = this.findById(id);
		this.deleteAtt(att);
		return ResultData.SUCCESS;
	}
	
	private void deleteAtt(AttachmentEntity att){
		switch(att.getStorageType()){
			case AttachmentStorageType.DATABASE:
				this.delFromDB(att);
				break;
			case AttachmentStorageType.FILE:
				this.delFromFile(att);
				break;
		}
	}
	
	/**
	 * Removes the file quietly if present, then the metadata row, so a missing file does not stop
	 * the row from being deleted.
	 */
	private void delFromFile(AttachmentEntity att){
		String storageAddress = att.getStorageAddress();
		File file = new File(RequestUtils.getServletContext().getRealPath(storageAddress));
		if(file.exists()){
			FileUtils.deleteQuietly(file);
		}
		this.entityDao.deleteById(AttachmentEntity.class, att.getId());
	}
	
	/**
	 * The byte row is removed through deleteByteByAttId before the attachment row.
	 */
	private void delFromDB(AttachmentEntity att){
		this.entityDao.delete(AttachmentEntity.class,att.getId(),"deleteByteByAttId");
		this.entityDao.deleteById(AttachmentEntity.class, att.getId());
	}
	
	/**
	 * Deletes each attachment found for the set; an empty set returns SUCCESS without touching
	 * anything.
	 */
	public ResultData deleteByAttSetId(String attSetId){
		List<AttachmentEntity> list = this.loadByAttSetId(attSetId);
		for(AttachmentEntity att:list){
			this.deleteAtt(att);
		}
		return ResultData.SUCCESS;
	}
}
