/*
 * Persistent row of table PF_ORG_EXTATTR holding one extension attribute of an organisation: orgId
 * names the owner, extCode the kind of attribute, attrVal the referenced value and attrViewName
 * its display text. The int constants are the attrType values, and EXT_ATTR_BUREAU is the extCode
 * under which OrgService links an org to its bureau organisation.
 */
package com.obrezo.platform.org;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 组织机构扩展属性表
 * 
 *
 */
@Table(name="PF_ORG_EXTATTR")
public class OrgExtAttrEntity implements BaseEntity {

	/**
	 * 机构类型，用以指定坐标
	 */
	public final static int ATTR_TYPE_ORG = 1; 
	/**
	 * 用户类型，用以指定坐标
	 */
	public final static int ATTR_TYPE_USER = 2;
	/**
	 * 角色分类
	 */
	public final static int ATTR_TYPE_ROLE = 3;
	/**
	 * Key-Value对
	 */
	public final static int ATTR_TYPE_KV = 4;
	/**
	 * 混合类型
	 */
	public final static int ATTR_TYPE_MIXED = 5;
	/**
	 * 机构所属的局
	 */
	public final static String EXT_ATTR_BUREAU = "SSZZJG";
	/**
	 * id
	 */
	private String id;

	/**
	 * 属性code
	 */
	private String extCode;
	/**
	 * orgId属性值
	 */
	private String attrVal;
	/**
	 * orgName属性值名称
	 */
	private String attrViewName;
	
	/**
	 * orgId属性值类型
	 */
	private int attrType;
	/**
	 * Id of the organisation that owns this attribute; OrgService loads attributes by this value
	 * and deletes them by org id.
	 */
	private String orgId;
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public String getExtCode() {
		return extCode;
	}


	public void setExtCode(String extCode) {
		this.extCode = extCode;
	}


	public String getAttrVal() {
		return attrVal;
	}


	public void setAttrVal(String attrVal) {
		this.attrVal = attrVal;
	}


	public String getAttrViewName() {
		return attrViewName;
	}


	public void setAttrViewName(String attrViewName) {
		this.attrViewName = attrViewName;
	}


	public int getAttrType() {
		return attrType;
	}


	public void setAttrType(int attrType) {
		this.attrType = attrType;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}


	
}
