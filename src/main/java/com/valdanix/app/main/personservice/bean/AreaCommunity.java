/*
 * Maps a row of the AreaCommunity table through xUtils annotations, with id as the primary key;
 * AreaNeighborhood rows point here through their parentId.
 */
package com.valdanix.app.main.personservice.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 社区，parentId 为所属街道的 id
 */
@Table(name = "AreaCommunity")
public class AreaCommunity {
	@Column(name = "id", isId = true)
	public String id;
	@Column(name = "name")
	public String name;
	@Column(name = "parentId")
	public String parentId;
}
