/*
 * Maps one PF_OPTAUTH row, an operation permission belonging to the function point funcPointId.
 */
package com.obrezo.platform.optAuth;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 操作权限，该实体类映射的表名为:PF_OPTAUTH
 */
@Table(name="PF_OPTAUTH")
public class OptAuthEntity implements BaseEntity {

	private String id;

	//名称
	private String name;

	//编码,大写
	private String code;

	//功能点id
	private String funcPointId;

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

	/**
	 * UserService.initLoginUser collects these codes into UserEntity.optAuths exactly as stored.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Holds a FuncPointEntity id.
	 */
	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}
}
