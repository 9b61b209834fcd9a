/*
 * Maps one PF_DATADIC_ITEM row: an item of dictionary dataDicId, nested under pid, with a name, a
 * code and a sort number.
 */
package com.obrezo.platform.dataDic;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 数据字典项，该实体类映射的表名为:PF_DATADIC_ITEM
 */
@Table(name="PF_DATADIC_ITEM")
public class DataDicItemEntity implements BaseEntity {

	private String id;

	//所属字典id
	private String dataDicId;

	//父项id,顶层为空串
	private String pid;

	//名称
	private String name;

	//代码
	private String code;

	//顺序号
	private Long seqNum;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataDicId() {
		return dataDicId;
	}

	public void setDataDicId(String dataDicId) {
		this.dataDicId = dataDicId;
	}

	/**
	 * Top-level items use an empty string, which EntityDao.save writes as a value, since it skips
	 * only null.
	 */
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * A null seqNum is not written, so an update keeps the stored order.
	 */
	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}
}
