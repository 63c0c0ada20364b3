/*
 * xUtils database entity that stores one chosen area chain as id and name pairs for district,
 * street, community and department, under an integer key.
 */
package com.valdanix.app.main.personservice.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 管理区域关联
 *
 */
@Table(name = "SelectAreaRelationship")
public class SelectAreaRelationship {

	/**
	 * Marked isId, so xUtils uses this column as the table's primary key.
	 */
	@Column(name = "id", isId = true)
	public int id;


	@Column(name = "areaDistrictId")
	public String areaDistrictId;
	@Column(name = "areaDistrictName")
	public String areaDistrictName;

	@Column(name = "streetId")
	public String streetId;
	@Column(name = "streetName")
	public String streetName;

	@Column(name = "communityId")
	public String communityId;
	@Column(name = "communityName")
	public String communityName;
	
	@Column(name = "deptId")
	public String deptId;
	@Column(name = "deptName")
	public String deptName;



}
