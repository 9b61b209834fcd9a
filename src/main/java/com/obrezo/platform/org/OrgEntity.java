/*
 * Maps one PF_ORG row, a node in the organization tree. It has a parent pid, a type from the
 * ORG_TYPE dictionary and a sort number, plus extension attributes held in memory only.
 */
package com.obrezo.platform.org;

import com.obrezo.core.dao.BaseEntity;

import java.util.List;
import java.util.Map;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 组织机构，该实体类映射的表名为:PF_ORG
 */
@Table(name="PF_ORG")
public class OrgEntity implements BaseEntity {

	private String id;

	//父机构id,根为-1
	private String pid;

	//名称
	private String name;

	//机构类型,ORG_TYPE字典
	private String orgType;

	//顺序号
	private Long seqNum;

	//扩展属性
	@Transient
	private Map<String, List<OrgExtAttrEntity>> orgExtAttrMap;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The root's parent is the string "-1", not null, so EntityDao.save writes it.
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

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}

	public Map<String, List<OrgExtAttrEntity>> getOrgExtAttrMap() {
		return orgExtAttrMap;
	}

	public void setOrgExtAttrMap(Map<String, List<OrgExtAttrEntity>> orgExtAttrMap) {
		this.orgExtAttrMap = orgExtAttrMap;
	}
}
