/*
 * Maps a row of the AreaNeighborhood table through xUtils annotations, with id as the primary key;
 * no other table shown points to it.
 */
package com.valdanix.app.main.personservice.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 小区，parentId 为所属社区的 id
 */
@Table(name = "AreaNeighborhood")
public class AreaNeighborhood {
	@Column(name = "id", isId = true)
	public String id;
	@Column(name = "name")
	public String name;
	@Column(name = "parentId")
	public String parentId;
}
