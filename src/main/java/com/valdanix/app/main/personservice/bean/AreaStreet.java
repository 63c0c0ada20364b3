/*
 * Maps a row of the AreaStreet table through xUtils annotations, with id as the primary key;
 * AreaCommunity rows point here through their parentId.
 */
package com.valdanix.app.main.personservice.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 街道，parentId 为所属上级区划的 id
 */
@Table(name = "AreaStreet")
public class AreaStreet {
	@Column(name = "id", isId = true)
	public String id;
	@Column(name = "name")
	public String name;
	@Column(name = "parentId")
	public String parentId;
}
