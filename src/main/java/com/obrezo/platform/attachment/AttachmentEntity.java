/*
 * Maps one PF_ATTACHMENT row describing an uploaded file: original name, size, content type,
 * storage type and address, attachment set, md5 and temporary state. EntityDao.save writes every
 * non-null field under its field name.
 */
package com.obrezo.platform.attachment;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 附件，该实体类映射的表名为:PF_ATTACHMENT
 */
@Table(name="PF_ATTACHMENT")
public class AttachmentEntity implements BaseEntity {

	/**
	 * Key column, which EntityDao.save fills with a UUID when blank.
	 */
	private String id;

	//原文件名
	private String originalFileName;

	//文件大小
	private long fileSize;

	//文件类型
	private String contentType;

	//存储类型 AttachmentStorageType
	private int storageType;

	//存储地址
	private String storageAddress;

	//附件集id
	private String attSetId;

	//文件md5
	private String md5;

	//临时状态 1临时 0已提交
	private Integer tempState;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	/**
	 * fileSize and storageType are primitives, so EntityDao.save always writes them, 0 when unset.
	 * A NULL column reads back as 0.
	 */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getStorageType() {
		return storageType;
	}

	public void setStorageType(int storageType) {
		this.storageType = storageType;
	}

	public String getStorageAddress() {
		return storageAddress;
	}

	public void setStorageAddress(String storageAddress) {
		this.storageAddress = storageAddress;
	}

	public String getAttSetId() {
		return attSetId;
	}

	public void setAttSetId(String attSetId) {
		this.attSetId = attSetId;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Being an Integer, a null tempState is not written, so an update keeps the stored value.
	 */
	public Integer getTempState() {
		return tempState;
	}

	public void setTempState(Integer tempState) {
		this.tempState = tempState;
	}
}
