/*
 * Maps one PF_ROLE_FUNCPOINT row linking a role to a function point by their ids. The row has a
 * key of its own, which EntityDao.save generates when blank.
 */
package com.obrezo.platform.role.ext;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色功能点关联，该实体类映射的表名为:PF_ROLE_FUNCPOINT
 */
@Table(name="PF_ROLE_FUNCPOINT")
public class RoleFuncPointEntity implements BaseEntity {

	private String id;

	//角色id
	private String roleId;

	//功能点id
	private String funcPointId;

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

	public String getFuncPointId() {
		return funcPointId;
	}

	public void setFuncPointId(String funcPointId) {
		this.funcPointId = funcPointId;
	}
}
