/*
 * Holds DataBean, one selectable entry with id, name and real name; NewDoorAdapter displays only
 * its name.
 */
package com.valdanix.app.main.personservice.bean;

/**
 * 楼栋/单元/室 列表（loadTypeList 的 data 项）
 */
public class LouEntity {

	public static class DataBean {
		private String id;
		private String name;
		private String realName;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getRealName() {
			return realName;
		}
	}
}
