/*
 * Gives services one data-access bean with two paths. The first runs MyBatis statements, named
 * inside the entity class's namespace, through sqlSessionTemplate. The second reads, deletes and
 * saves by id with SQL written for jdbcTemplate. That SQL takes the table from the class's @Table
 * name and the key from the field behind its @Id getter. Column names are the Java field names as
 * declared.
 */
package com.obrezo.core.dao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.github.pagehelper.PageHelper;

/**
 * 通用实体DAO：按id的增删改查由实体的@Table/@Id生成，其余执行MyBatis语句 "实体类全名.语句id"
 */
@Repository("entityDao")
public class EntityDao {

	@Autowired
	private SqlSessionTemplate sqlSessionTemplate;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Example: UserEntity.class and "selectByLoginName" give
	 * "com.obrezo.platform.user.UserEntity.selectByLoginName".
	 */
	private String statement(Class<?> clazz, String statementId) {
		return clazz.getName() + "." + statementId;
	}

	public <T> List<T> select(Class<T> clazz, Object param, String statementId) {
		return sqlSessionTemplate.selectList(statement(clazz, statementId), param);
	}

	public <T> T selectOne(Class<T> clazz, Object param, String statementId) {
		return sqlSessionTemplate.selectOne(statement(clazz, statementId), param);
	}

	public int selectForInt(Class<?> clazz, Object param, String statementId) {
		Integer count = sqlSessionTemplate.selectOne(statement(clazz, statementId), param);
		// No row or a null count reads as 0.
		return count == null ? 0 : count;
	}

	public <T> List<T> selectByPage(Class<T> clazz, Object param, String statementId, PageRequestInfo pageRequestInfo) {
		// PageHelper holds the page request for this thread and applies it to the next MyBatis
		// query, so nothing may run between this line and the select.
		PageHelper.startPage(pageRequestInfo.getPage(), pageRequestInfo.getRows());
		return select(clazz, param, statementId);
	}

	public int delete(Class<?> clazz, Object param, String statementId) {
		return sqlSessionTemplate.delete(statement(clazz, statementId), param);
	}

	public int updateByStatment(Class<?> clazz, Object param, String statementId) {
		return sqlSessionTemplate.update(statement(clazz, statementId), param);
	}

	public <T> T selectById(Class<T> clazz, String id) {
		BeanPropertyRowMapper<T> mapper = new BeanPropertyRowMapper<T>(clazz);
		// A NULL column in a primitive field such as fileSize becomes 0 instead of failing.
		mapper.setPrimitivesDefaultedForNullValue(true);
		List<T> list = jdbcTemplate.query("SELECT * FROM " + tableName(clazz) + " WHERE " + idField(clazz).getName() + " = ?", mapper, id);
		return list.isEmpty() ? null : list.get(0);
	}

	public int deleteById(Class<?> clazz, String id) {
		return jdbcTemplate.update("DELETE FROM " + tableName(clazz) + " WHERE " + idField(clazz).getName() + " = ?", id);
	}

	/**
	 * id为空时生成UUID并插入，否则更新，没有该id的行时插入；值为null的属性不写
	 */
	public void save(BaseEntity entity) {
		try {
			Class<?> clazz = entity.getClass();
			Field idField = idField(clazz);
			String id = (String) idField.get(entity);
			// A null, empty or whitespace id marks a new row; the id field must be a String for
			// the cast above.
			boolean isNew = StringUtils.isBlank(id);
			if (isNew) {
				id = UUID.randomUUID().toString();
				idField.set(entity, id);
			}
			List<String> columns = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			for (Field field : clazz.getDeclaredFields()) {
				// Static fields, fields marked @Transient on the field itself and the id are
				// skipped. Only fields declared on this class itself are read.
				if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class) || field.equals(idField)) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(entity);
				// Nulls are left out, so an update never clears a column. Primitives are always
				// written, 0 included.
				if (value != null) {
					columns.add(field.getName());
					values.add(value);
				}
			}
			// With nothing to set, an existing id goes straight to an INSERT of the id alone.
			if (!isNew && !columns.isEmpty()) {
				values.add(id);
				// Example: columns [loginName, password] give UPDATE PF_USER SET loginName = ?,
				// password = ? WHERE id = ?.
				int updated = jdbcTemplate.update("UPDATE " + tableName(clazz) + " SET " + StringUtils.join(columns, " = ?, ")
						+ " = ? WHERE " + idField.getName() + " = ?", values.toArray());
				// Removes the WHERE value so the INSERT can append the id after the id column. An
				// update count of 0 means no row has that id, so control falls through to insert.
				values.remove(values.size() - 1);
				if (updated > 0) {
					return;
				}
			}
			columns.add(idField.getName());
			values.add(id);
			jdbcTemplate.update("INSERT INTO " + tableName(clazz) + " (" + StringUtils.join(columns, ", ") + ") VALUES ("
					+ StringUtils.repeat("?", ", ", columns.size()) + ")", values.toArray());
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private String tableName(Class<?> clazz) {
		// A class without @Table makes this throw NullPointerException.
		return clazz.getAnnotation(Table.class).name();
	}

	private Field idField(Class<?> clazz) {
		for (Method method : clazz.getMethods()) {
			if (method.isAnnotationPresent(Id.class)) {
				try {
					Field field = clazz.getDeclaredField(StringUtils.uncapitalize(method.getName().substring(3)));
					field.setAccessible(true);
					return field;
				} catch (NoSuchFieldException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		throw new IllegalStateException("@Id not found on " + clazz.getName());
	}

	public SqlSessionTemplate getSqlSessionTemplate() {
		return sqlSessionTemplate;
	}

	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
}
