/*
 * Serializable entity that xUtils maps to the GarbageType table, with typeId stored in the id
 * primary-key column; all fields are public and filled directly by callers.
 */
package com.valdanix.app.main.personservice.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 垃圾分类
 */
@Table(name = "GarbageType")
public class GarbageType implements Serializable{
	@Column(name = "id", isId = true)
	public String typeId;
	@Column(name = "imgType")
	public int imgType;
	@Column(name = "typeCode")
	public String typeCode;
	@Column(name = "typeName")
	public String typeName;
	@Column(name = "limitNum")
	public int limitNum;
	@Column(name = "score")
	public double score;
	@Column(name = "orderIndex")
	public int orderIndex;
}
