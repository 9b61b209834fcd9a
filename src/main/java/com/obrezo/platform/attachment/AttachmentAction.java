/*
 * Exposes HTTP endpoints under /attachmentAction that turn request parameters and an uploaded
 * multipart file into calls on AttachmentService. Upload and save copy the file's size, content
 * type and original name, plus the caller's storage settings, into a new AttachmentEntity. Save
 * also sets the id, which sends the service down its replace path. Results reach the client
 * through AjaxUtils calls or, for download, through the service itself. The delete endpoints
 * return whatever AjaxUtils.renderJsonInfo builds from the service result or from the caught
 * exception.
 */
package com.obrezo.platform.attachment;

import com.obrezo.platform.utils.AjaxUtils;
import com.obrezo.platform.utils.ResultData;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 附件action,提供对外相关的webservice
 * 
 */
@Controller
@RequestMapping("/attachmentAction")
public class AttachmentAction  {
	
	/**
	 * Shared static logger; only the upload and save handlers use it, logging the incoming file's
	 * metadata and storage type at debug level.
	 */
	static Logger logger = LoggerFactory.getLogger(AttachmentAction.class);
	
	/**
	 * Injected by Spring; the public getter and setter at the end also let it be set by hand.
	 */
	@Autowired
	private AttachmentService attachmentService;
	

	/**
	 * 首次上传一个文件，没有附件ID
	 * @throws Exception 
	 */
	@RequestMapping(value="/upload")
	@ResponseBody
	public void upload(int storageType,String storageAddress,String attSetId,
    		@RequestParam(value="filedata") MultipartFile filedata) throws Exception{
		logger.debug("文件长度: " + filedata.getSize());
        logger.debug("文件类型: " + filedata.getContentType());
        logger.debug("文件名称: " + filedata.getName());
        logger.debug("文件原名: " + filedata.getOriginalFilename());
        logger.debug("存储类型: " + storageType);
        // Any exception from building the entity or from the service, including the
        // rejected-extension error, is caught here and reported with a false flag and its message
        // instead of propagating.
        try {
        	// The fresh entity has no id, so the service treats the call as a new attachment and
        	// generates an attachment-set id when attSetId is blank.
        	AttachmentEntity attachmentEntity = new AttachmentEntity();
        	attachmentEntity.setFileSize(filedata.getSize());
        	attachmentEntity.setContentType(filedata.getContentType());
        	attachmentEntity.setOriginalFileName(filedata.getOriginalFilename());
        	attachmentEntity.setStorageType(storageType);
        	attachmentEntity.setStorageAddress(storageAddress);
        	attachmentEntity.setAttSetId(attSetId);
            this.attachmentService.upload(attachmentEntity, filedata);
            // On success the same entity is passed back, now carrying what the service filled in,
            // such as the MD5 and the storage address.
            AjaxUtils.writeHtmlInfo(true, null, attachmentEntity, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null, null);
		}
	}
	
	/**
	 * 更新文件内容
	 * @throws Exception 
	 */
	@RequestMapping(value="/save")
	@ResponseBody
	public void save(String id,int storageType,String storageAddress,String attSetId,
    		@RequestParam(value="filedata") MultipartFile filedata) throws Exception{
        logger.debug("文件ID: " + id);
        logger.debug("文件长度: " + filedata.getSize());
        logger.debug("文件类型: " + filedata.getContentType());
        logger.debug("文件名称: " + filedata.getName());
        logger.debug("文件原名: " + filedata.getOriginalFilename());
        logger.debug("存储类型: " + storageType);
        try {
        	AttachmentEntity attachmentEntity = new AttachmentEntity();
        	// Setting the id sends the service into its replace branch. There the stored original
        	// name, storage address and storage type override the values given here.
        	attachmentEntity.setId(id);
        	attachmentEntity.setFileSize(filedata.getSize());
        	attachmentEntity.setContentType(filedata.getContentType());
        	attachmentEntity.setOriginalFileName(filedata.getOriginalFilename());
        	attachmentEntity.setStorageType(storageType);
        	attachmentEntity.setStorageAddress(storageAddress);
        	attachmentEntity.setAttSetId(attSetId);
            // This is the same service method that upload calls; only the presence of the id makes
            // it an update.
            this.attachmentService.upload(attachmentEntity, filedata);
            AjaxUtils.writeHtmlInfo(true, null, attachmentEntity, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false, ex.getMessage(), null, null);
		}
	}
	
	@RequestMapping(value="/download")
    @ResponseBody
    public void download(String id) throws IOException{
        // The service writes the content straight to the current servlet response. For storage
        // types other than database and file, nothing is written.
        this.attachmentService.download(id);
    }
	

	
	@RequestMapping(value="/loadByAttSetId")
    @ResponseBody
    public List<AttachmentEntity> loadByAttSetId(String setId){
		// Returns the attachments whose attSetId matches, serialized by @ResponseBody.
		return this.attachmentService.loadByAttSetId(setId);
    }

	
	@RequestMapping(value="/deleteAtt")
	@ResponseBody
	public Object deleteAtt(String id) {
		// The service returns ResultData.SUCCESS whenever it finishes, so failure only shows up as
		// the caught exception, which renderJsonInfo receives instead.
		try {
			ResultData result = this.attachmentService.deleteAtt(id);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping(value="/deleteByAttSetId")
    @ResponseBody
    public Object deleteByAttSetId(String attSetId){
        // Deletes each attachment of the set in turn; an empty set still reports success.
        try{
        	ResultData result = this.attachmentService.deleteByAttSetId(attSetId);
        	return AjaxUtils.renderJsonInfo(result);
        }catch(Exception ex){
        	return AjaxUtils.renderJsonInfo(ex);
        }
    }
	
	/**
	 * Accessors for the injected service, so it can be wired without Spring.
	 */
	public AttachmentService getAttachmentService() {
		return attachmentService;
	}
	
	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}
}
