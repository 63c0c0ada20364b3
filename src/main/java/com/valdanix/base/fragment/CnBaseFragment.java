package com.valdanix.base.fragment;

/**
 * 主页面各标签页的基类
 */
public abstract class CnBaseFragment extends BaseFragment {
}
