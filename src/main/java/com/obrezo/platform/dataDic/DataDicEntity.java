/*
 * Maps one PF_DATADIC row, a data dictionary with a name and a code. Its items are
 * DataDicItemEntity rows that point back by dataDicId.
 */
package com.obrezo.platform.dataDic;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 数据字典，该实体类映射的表名为:PF_DATADIC
 */
@Table(name="PF_DATADIC")
public class DataDicEntity implements BaseEntity {

	private String id;

	//名称
	private String name;

	//代码
	private String code;

	/**
	 * EntityDao keys the row by field id through this getter.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
