/*
 * Maps one PF_FUNCPOINT row, a function reached at url, and carries its OptAuthEntity list in
 * memory only.
 */
package com.obrezo.platform.funcPoint;

import com.obrezo.core.dao.BaseEntity;
import com.obrezo.platform.optAuth.OptAuthEntity;

import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 功能点，该实体类映射的表名为:PF_FUNCPOINT
 */
@Table(name="PF_FUNCPOINT")
public class FuncPointEntity implements BaseEntity {

	private String id;

	//名称
	private String name;

	//访问地址
	private String url;

	//操作权限
	@Transient
	private List<OptAuthEntity> optAuths;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<OptAuthEntity> getOptAuths() {
		return optAuths;
	}

	public void setOptAuths(List<OptAuthEntity> optAuths) {
		this.optAuths = optAuths;
	}
}
