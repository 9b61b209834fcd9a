/*
 * Maps one PF_USER row: login and display names, a password stored as an md5 value, and lock and
 * enable flags. Roles, permission codes, the user's organizations and the current organization are
 * @Transient fields. UserService fills them in memory at login, and EntityDao.save skips them.
 */
package com.obrezo.platform.user;

import com.obrezo.core.dao.BaseEntity;
import com.obrezo.platform.org.OrgEntity;

import java.util.List;
import java.util.Set;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用户，该实体类映射的表名为:PF_USER
 */
@Table(name="PF_USER")
public class UserEntity implements BaseEntity {

	private String id;

	//登录名
	private String loginName;

	//用户名
	private String userName;

	//密码(md5)
	private String password;

	//是否锁定 1锁定
	private Integer locked;

	//是否有效 0失效
	private Integer enabled;

	//角色key
	@Transient
	private Set<String> roles;

	//操作权限编码
	@Transient
	private Set<String> optAuths;

	//所属机构
	@Transient
	private List<OrgEntity> orgs;

	//当前机构
	@Transient
	private OrgEntity org;

	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * UserService.saveUser turns a blank password into null so an update keeps the stored one; it
	 * hashes nothing itself.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Null flags are not written by EntityDao.save, so an update keeps the stored value.
	 */
	public Integer getLocked() {
		return locked;
	}

	public void setLocked(Integer locked) {
		this.locked = locked;
	}

	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

	public Set<String> getOptAuths() {
		return optAuths;
	}

	public void setOptAuths(Set<String> optAuths) {
		this.optAuths = optAuths;
	}

	public List<OrgEntity> getOrgs() {
		return orgs;
	}

	public void setOrgs(List<OrgEntity> orgs) {
		this.orgs = orgs;
	}

	/**
	 * Null until initLoginUser finds exactly one organization or loginOrg picks one.
	 */
	public OrgEntity getOrg() {
		return org;
	}

	public void setOrg(OrgEntity org) {
		this.org = org;
	}
}
