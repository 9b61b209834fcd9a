package com.obrezo.core.dao;

import java.io.Serializable;

/**
 * 实体接口，所有映射到表的实体都实现它
 */
public interface BaseEntity extends Serializable {

}
