/*
 * Holds a popup list entry that can also form a tree through mChildList and the
 * popupId/popupParentId pair. Subclasses may override initBaseData to fill their own fields.
 */
package com.valdanix.widget.popup;

import com.valdanix.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * popup 弹窗的基础数据
 */
public class PopupBaseInfo {
	//是否为“全部”项
	public boolean isAllItem;
	//显示的内容
	public String  popupContent;
	//树中的子节点
    public List<PopupBaseInfo> mChildList = new ArrayList<>();
    //树形结构Id
    public String popupId;
    //树形结构的上一级Id
    public String popupParentId;
    //是否选中
    public boolean popupCheck;

    public PopupBaseInfo(){

    }

    public PopupBaseInfo(boolean isAllItem, String popupContent){
        this.isAllItem = isAllItem;
        this.popupContent = popupContent;
    }

    /**
     * 实现自定义的数据初始化
     */
    public void initBaseData(){

    }


	@Override
	public boolean equals(Object obj) {
		if(obj==null){
			return false;
		}
		// Equal only when both popupIds are non-empty and match. Entries without an id never
		// compare equal, including to themselves, so list lookups such as contains won't find
		// them.
		if(obj instanceof PopupBaseInfo
				&& StringUtils.isNotEmptyWithNull(popupId)
				&& StringUtils.isNotEmptyWithNull(((PopupBaseInfo) obj).popupId)){

				return ((PopupBaseInfo) obj).popupId.equals(popupId);
		} else{
			return false;
		}
	}
}
