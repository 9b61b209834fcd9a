package com.obrezo.core.dao;

/**
 * 树节点实体标记
 */
public interface TreeNodeEntity {

}
