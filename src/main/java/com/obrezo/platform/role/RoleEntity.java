/*
 * Maps one PF_ROLE row, a role with a display name and a key.
 */
package com.obrezo.platform.role;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色，该实体类映射的表名为:PF_ROLE
 */
@Table(name="PF_ROLE")
public class RoleEntity implements BaseEntity {

	/**
	 * Key column, which EntityDao.save fills with a UUID when blank.
	 */
	private String id;

	//角色名称
	private String roleName;

	//角色key
	private String roleKey;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * UserService.initLoginUser gathers these keys into UserEntity.roles for the logged-in user.
	 */
	public String getRoleKey() {
		return roleKey;
	}

	public void setRoleKey(String roleKey) {
		this.roleKey = roleKey;
	}
}
