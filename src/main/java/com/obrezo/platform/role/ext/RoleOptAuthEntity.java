/*
 * Maps one PF_ROLE_OPTAUTH row linking a role to an operation permission by their ids. The row has
 * its own key, which EntityDao.save fills with a UUID when blank.
 */
package com.obrezo.platform.role.ext;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色操作权限关联，该实体类映射的表名为:PF_ROLE_OPTAUTH
 */
@Table(name="PF_ROLE_OPTAUTH")
public class RoleOptAuthEntity implements BaseEntity {

	private String id;

	//角色id
	private String roleId;

	//操作权限id
	private String optAuthId;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getOptAuthId() {
		return optAuthId;
	}

	public void setOptAuthId(String optAuthId) {
		this.optAuthId = optAuthId;
	}
}
