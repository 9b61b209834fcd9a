/*
 * Maps one PF_ATTACHMENT_BYTE row holding a file's bytes, keyed by attachId rather than id.
 */
package com.obrezo.platform.attachment;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 附件内容，该实体类映射的表名为:PF_ATTACHMENT_BYTE
 */
@Table(name="PF_ATTACHMENT_BYTE")
public class AttachmentByteEntity implements BaseEntity {

	//附件id
	private String attachId;

	//文件内容
	private byte[] data;

	/**
	 * EntityDao reads the key from field attachId, the name it derives from this getter.
	 */
	@Id
	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
