/*
 * Maps a script record to the PF_SCRIPT table and keeps the script body as bytes, with a transient
 * string view over those bytes for forms and JSON.
 */
package com.obrezo.platform.script;

import com.obrezo.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

@Table(name="PF_SCRIPT")
public class ScriptEntity implements BaseEntity {
		
	private String id;
	
	private byte[] scriptContent;
	
	@Transient
	private String scriptContentStr;
	
	@Id
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getScriptContent() {
		return scriptContent;
	}

	public void setScriptContent(byte[] scriptContent) {
		this.scriptContent = scriptContent;
	}
	
	/**
	 * The text is decoded from scriptContent with the platform default charset, not read from the
	 * transient field, so null bytes give null.
	 */
	public String getScriptContentStr() {
		if(scriptContent != null)
			return new String(scriptContent);
		return null;
	}

	/**
	 * A null or blank string leaves the existing bytes untouched; otherwise the string replaces
	 * them, encoded with the default charset.
	 */
	public void setScriptContentStr(String scriptContentStr) {
		this.scriptContentStr = scriptContentStr;
		if(StringUtils.isNoneBlank(scriptContentStr))
			setScriptContent(scriptContentStr.getBytes());
	}
	
	
}
