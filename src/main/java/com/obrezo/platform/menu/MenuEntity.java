/*
 * Maps a row of PF_MENU and also serves as a tree node. pid links each menu to its parent, seqNum
 * orders it among its siblings, and funcPointId ties it to a function point. funcPoint and
 * childrenSize are @Transient: queries fill them, and MenuService reads them to decide which menus
 * a user may see.
 */
package com.obrezo.platform.menu;

import com.obrezo.core.dao.BaseEntity;
import com.obrezo.core.dao.TreeNodeEntity;
import com.obrezo.platform.funcPoint.FuncPointEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 该实体类映射的表名为:PF_MENU
 */
@Table(name="PF_MENU")
public class MenuEntity implements BaseEntity, TreeNodeEntity{
	
    private String id;

    //父结点id
    private String pid;

    //名称
    private String name;

    //代码
    private String code;

    //图标
    private String iconCss;
    
    //图标路径
    private String iconPath;
    
    private String openType;

    //功能点id,关联的功能点
    private String funcPointId;

    //系统标志id
    private String sysFlag;

    //顺序号
    private Long seqNum;

    /**
     * Not a column. When it is non-null with a non-blank id, MenuService treats the menu as
     * accessible without looking at its children.
     */
    @Transient
    private FuncPointEntity funcPoint;
    
    /**
     * Not a column. When it is zero, MenuService stops descending and rejects a menu that has no
     * function point.
     */
    @Transient
    private int childrenSize;

    @Id
    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String code){
        this.code = code;
    }

    public String getIconCss(){
        return iconCss;
    }

    public void setIconCss(String iconCss){
        this.iconCss = iconCss;
    }

    public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
    public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getFuncPointId(){
        return funcPointId;
    }

    public void setFuncPointId(String funcPointId){
        this.funcPointId = funcPointId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
    
    public int getChildrenSize() {
		return childrenSize;
	}
    
	public void setChildrenSize(int childrenSize) {
		this.childrenSize = childrenSize;
	}
	
    /**
     * Exposes the name a second time under the "text" property when serialized; there is no
     * matching setter.
     */
    public String getText() {
        return getName();
    }

	public String getSysFlag() {
		return sysFlag;
	}

	public void setSysFlag(String sysFlag) {
		this.sysFlag = sysFlag;
	}

	public FuncPointEntity getFuncPoint() {
		return funcPoint;
	}

	public void setFuncPoint(FuncPointEntity funcPoint) {
		this.funcPoint = funcPoint;
	}

	
	/**
	 * Long, because a new menu receives the current time in milliseconds here, while seqNodes
	 * later writes small integers.
	 */
	public Long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(Long seqNum) {
		this.seqNum = seqNum;
	}
}
