package com.obrezo.platform.attachment;

/**
 * 附件保存类型
 * @see AttachmentEntity
 */
public class AttachmentStorageType {
	/**数据库*/
	public final static int DATABASE = 1;
	/**文件系统*/
	public final static int FILE = 2;
	/**外部文件*/
	public final static int OUTFILE = 3;
	/**文件系统(现有)*/
	public final static int FILESYS = 4;
}
