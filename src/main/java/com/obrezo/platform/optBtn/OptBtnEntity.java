/*
 * Bean for a row of the PF_OPTBTN table: a button shown for a function point, linked by optAuthId
 * and optAuthCode to the operation permission that governs it, with indexValue as its sort number.
 */
package com.obrezo.platform.optBtn;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @Description：功能点操作按钮
 */
@Table(name = "PF_OPTBTN")
public class OptBtnEntity implements BaseEntity {
	/**
	 * 主键
	 */
	private String id;
	/**
	 * 显示的按钮名称
	 */
	private String title;

	/**
	 * 显示按钮的图标样式
	 */
	private String iconCls;
	/**
	 * 功能点id
	 */
	private String funcPointId;
	/**
	 * 功能点操作Id
	 */
	private String optAuthId;
	/**
	 * 功能点操作编码
	 */
	private String optAuthCode;
	/**
	 * 排序号
	 */
	private Long indexValue;
	/**
	 * 点击执行js脚本
	 */
	private String exeScript;

	/**
	 * The primary key is marked on the getter rather than on the field; a blank id is what
	 * OptBtnService.save treats as a new button.
	 */
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public String getFuncPointId() {
        return funcPointId;
    }

    public void setFuncPointId(String funcPointId) {
        this.funcPointId = funcPointId;
    }

    public String getOptAuthId() {
		return optAuthId;
	}

	public void setOptAuthId(String optAuthId) {
		this.optAuthId = optAuthId;
	}

	/**
	 * For new buttons OptBtnService.save sets this to the current time in milliseconds, so a
	 * button created later gets a larger value.
	 */
	public Long getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(Long indexValue) {
        this.indexValue = indexValue;
    }
    public String getExeScript() {
        return exeScript;
    }

    public void setExeScript(String exeScript) {
        this.exeScript = exeScript;
    }

    public String getOptAuthCode() {
		return optAuthCode;
	}

	public void setOptAuthCode(String optAuthCode) {
		this.optAuthCode = optAuthCode;
	}
}
