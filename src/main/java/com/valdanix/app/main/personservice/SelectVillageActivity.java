/*
 * Lets the user pick a default housing estate through three cascading drop-down choices: street,
 * then community, then estate, all read from the local xUtils database. Only communities that own
 * at least one estate, and only streets that own such a community, are offered. Each init method
 * queries its level, preselects the id saved in SharedPreferences or else the first row, clears
 * the levels below and calls the next level's init, rebuilding that level's popup. A pick in a
 * popup reruns the same chain from the level below. Confirm stores the chosen ids and the estate
 * name and returns the estate to the caller.
 */
package com.valdanix.app.main.personservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.config.MyApplication;
import com.valdanix.app.main.personservice.bean.AreaCommunity;
import com.valdanix.app.main.personservice.bean.AreaNeighborhood;
import com.valdanix.app.main.personservice.bean.AreaStreet;
import com.valdanix.app.main.personservice.bean.HousingEstate;
import com.valdanix.app.ng.R;
import com.valdanix.common.utils.SharePreferUtil;
import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.widget.popup.CustomSecondPopupWindow;
import com.valdanix.widget.popup.OnPopupViewOperationListener;
import com.valdanix.widget.popup.PopupBaseInfo;
import com.valdanix.widget.popup.PopupWindowView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectVillageActivity extends BaseActivity {

    @ViewInject(R.id.tv_neighborhood)
    private TextView tv_neighborhood;
    @ViewInject(R.id.tv_street)
    private TextView tv_street;
    @ViewInject(R.id.tv_community)
    private TextView tv_community;

    /**
     * Popups are rebuilt on each cascade pass. A popup row index maps straight to the row of the
     * matching list field, since both are filled in the same order.
     */
    private PopupWindowView mNeighborhoodSelectPopup;
    private PopupWindowView mStreetSelectPopup;
    private PopupWindowView mCommunitySelectPopup;

    //小区分类
    private List<AreaNeighborhood> mAreaNeighborhoodList;
    /**
     * Rows of the current cascade level. Popup click handlers index into these lists, so a list
     * must not be replaced without rebuilding its popup.
     */
    private List<AreaCommunity> mAreaCommunityList;
    private List<AreaStreet> mAreaStreetList;

    //小区ID

    private String streetId;
    private String streetName;
    private String streetParentId;
    private String communityId;
    private String communityName;
    /**
     * An empty housingEstateId is what blocks the confirm button, and every cascade reset sets it
     * to "".
     */
    private String housingEstateId;
    private String housingEstateName;

    /**
     * Holds the parentId of every estate row, duplicates kept, so it lists the communities that
     * have estates. It stays null when the table is empty or the query fails, which leaves all
     * three levels empty.
     */
    private List<String> NeighborhoodIds;

    @Override
    public int getContentViewById() {
        return R.layout.activity_select_village;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        mActionBar.setTitle("设置默认小区");

        // Seeds the selection from the saved defaults. Of these, only streetId is read again, by
        // the first-street fallback; initStreetPopupWindow clears the community and estate ids
        // before filling them again.
        streetId = SharePreferUtil.getAreaStreet(mContext);
        communityId = SharePreferUtil.getAreaCommunity(mContext);
        housingEstateId = SharePreferUtil.getAreaNeighborhood(mContext);

        // Order matters: NeighborhoodIds must be filled before the street and community queries
        // filter on it.
        initNeighborhoodIds();
        initStreetPopupWindow();

        findViewById(com.valdanix.vb.R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only happens once a full chain ends in an estate; otherwise the activity
                // stays open.
                if (!StringUtils.isEmptyWithNull(housingEstateId)) {
                    SharePreferUtil.saveAreaStreet(mContext, streetId);
                    SharePreferUtil.saveAreaCommunity(mContext, communityId);
                    SharePreferUtil.saveAreaNeighborhood(mContext, housingEstateId);
                    SharePreferUtil.saveAreaNeighborhoodName(mContext, housingEstateName);

                    // The caller reads this under "Intent_Model". The street and community are
                    // only persisted, not returned.
                    HousingEstate mHousingEstate = new HousingEstate(housingEstateId, housingEstateName) ;
                    Intent mIntent = new Intent() ;
                    mIntent.putExtra("Intent_Model",mHousingEstate);
                    setResult(Activity.RESULT_OK, mIntent); // choose is successful;

                    finish();
                } else {
                    showToast("请选择默认小区");
                }

            }
        });
    }

    /**
     * Example: estates with parentId C1, C1, C2 give [C1, C1, C2]. The duplicates are harmless for
     * the later "in" filters.
     */
    private void initNeighborhoodIds() {
        try {
            List<AreaNeighborhood> nerghborhoodList = MyApplication.getDbManager().selector(AreaNeighborhood.class).findAll();
            if (nerghborhoodList != null && nerghborhoodList.size() > 0) {
                NeighborhoodIds = new ArrayList<>();
                for (AreaNeighborhood areaNeighborhood : nerghborhoodList) {
                    NeighborhoodIds.add(areaNeighborhood.parentId);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the street list in two steps: communities whose id is in NeighborhoodIds give their
     * parentIds, then streets with those ids are loaded. With communities C1 (parent S1) and C2
     * (parent S2), streets S1 and S2 are offered.
     */
    private void initStreetPopupWindow() {

        try {
            if (NeighborhoodIds != null && !NeighborhoodIds.isEmpty()) {
                List<AreaCommunity> communityList = MyApplication.getDbManager().selector(AreaCommunity.class)
                        .where("id", "in", NeighborhoodIds)
                        .findAll();
                if (communityList != null && communityList.size() > 0) {
                    List<String> streetIds = new ArrayList<>();
                    for (AreaCommunity areaCommunity : communityList) {
                        streetIds.add(areaCommunity.parentId);
                    }
                    if (!streetIds.isEmpty()) {
                        mAreaStreetList = MyApplication.getDbManager().selector(AreaStreet.class)
                                .where("id", "in", streetIds)
                                .findAll();
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<PopupBaseInfo> list = new ArrayList<>();
        // Walks every street to build the popup rows and picks out the saved street if it is
        // present.
        if (mAreaStreetList != null && mAreaStreetList.size() > 0) {
            String areaStreetId = SharePreferUtil.getAreaStreet(mContext);
            boolean isNotEmpty = !StringUtils.isEmpty(areaStreetId);
            for (AreaStreet street : mAreaStreetList) {
                list.add(new PopupBaseInfo(false, street.name));
                if (isNotEmpty && areaStreetId.equals(street.id)) {
                    streetId = street.id;
                    streetName = street.name;
                    streetParentId = street.parentId;
                    tv_street.setText(street.name);
                }
            }
            // The first street is used only when streetId is still empty here. A value seeded in
            // onCreate that matches no listed street is kept as is.
            if (StringUtils.isEmpty(streetId)) {
                streetId = mAreaStreetList.get(0).id;
                streetName = mAreaStreetList.get(0).name;
                streetParentId = mAreaStreetList.get(0).parentId;
                tv_street.setText(mAreaStreetList.get(0).name);
            }
        } else {
            // With no streets, every level ends empty, and the click guard shows a toast instead
            // of opening an empty popup.
            streetId = "";
            streetName = "";
            streetParentId = "";
            tv_street.setText("");
        }
        // Lower levels are cleared so the next init can tell "nothing matched the saved default"
        // from a leftover id and fall back to its first row.
        communityId = "";
        communityName = "";
        tv_community.setText("");

        housingEstateId = "";
        housingEstateName = "";
        tv_neighborhood.setText("");

        initCommunityPopupWindow();

        // Request code 2 marks the street level (1 is community, 0 is estate). A pick resets the
        // lower levels and reruns the cascade, which again prefers the saved community and estate
        // if they belong to the new street.
        mStreetSelectPopup = new CustomSecondPopupWindow.PopupBuild(mContext).setListener(2, new OnPopupViewOperationListener() {
            @Override
            public void onClick(int requestCode, boolean isSelected, int index, PopupBaseInfo ppbi, String title) {
                streetId = mAreaStreetList.get(index).id;
                streetName = mAreaStreetList.get(index).name;
                streetParentId = mAreaStreetList.get(index).parentId;

                tv_street.setText(streetName);

                communityId = "";
                communityName = "";
                tv_community.setText("");

                housingEstateId = "";
                housingEstateName = "";
                tv_neighborhood.setText("");

                initCommunityPopupWindow();
            }

            @Override
            public void onError(int requestCode, int resultCode) {

            }
        }).build();
        mStreetSelectPopup.addData(list);
    }

    /**
     * Loads the communities of the current street that also own estates. If NeighborhoodIds is
     * empty or the query throws, mAreaCommunityList keeps its previous value.
     */
    private void initCommunityPopupWindow() {

        try {
            if (NeighborhoodIds != null && !NeighborhoodIds.isEmpty()) {
                mAreaCommunityList = MyApplication.getDbManager().selector(AreaCommunity.class)
                        .where("id", "in", NeighborhoodIds)
                        .and("parentId", "=", streetId)
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<PopupBaseInfo> list = new ArrayList<>();
        if (mAreaCommunityList != null && mAreaCommunityList.size() > 0) {
            String areaCommunity = SharePreferUtil.getAreaCommunity(mContext);
            boolean isNotEmpty = !StringUtils.isEmpty(areaCommunity);
            for (AreaCommunity community : mAreaCommunityList) {
                list.add(new PopupBaseInfo(false, community.name));
                if (isNotEmpty && areaCommunity.equals(community.id)) {
                    communityId = community.id;
                    communityName = community.name;
                    tv_community.setText(community.name);
                }
            }
            // Falls back to the first community when the saved one is not under this street. The
            // caller set communityId to "", so this check works.
            if (StringUtils.isEmpty(communityId)) {
                communityId = mAreaCommunityList.get(0).id;
                communityName = mAreaCommunityList.get(0).name;
                tv_community.setText(mAreaCommunityList.get(0).name);
            }
        } else {
            communityId = "";
            communityName = "";
            tv_community.setText("");
        }
        // The estate level is always rebuilt from the community chosen just above.
        housingEstateId = "";
        housingEstateName = "";
        tv_neighborhood.setText("");
        initNeighborhoodPopupWindow();

        mCommunitySelectPopup = new CustomSecondPopupWindow.PopupBuild(mContext).setListener(1, new OnPopupViewOperationListener() {
            @Override
            public void onClick(int requestCode, boolean isSelected, int index, PopupBaseInfo ppbi, String title) {
                communityId = mAreaCommunityList.get(index).id;
                communityName = mAreaCommunityList.get(index).name;
                tv_community.setText(communityName);
                housingEstateId = "";
                housingEstateName = "";
                tv_neighborhood.setText("");
                initNeighborhoodPopupWindow();
            }

            @Override
            public void onError(int requestCode, int resultCode) {

            }
        }).build();
        mCommunitySelectPopup.addData(list);
    }

    /**
     * Loads estates whose parentId is the current community. With communityId "" the query still
     * runs, and its result decides whether the level is empty.
     */
    private void initNeighborhoodPopupWindow() {
        try {
            // On DbException the list keeps the rows from the previous community.
            mAreaNeighborhoodList = MyApplication.getDbManager().selector(AreaNeighborhood.class).where("parentId", "=", communityId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<PopupBaseInfo> list = new ArrayList<>();
        if (mAreaNeighborhoodList != null && mAreaNeighborhoodList.size() > 0) {
            String areaNeighborhood = SharePreferUtil.getAreaNeighborhood(mContext);
            boolean isNotEmpty = !StringUtils.isEmpty(areaNeighborhood);
            for (AreaNeighborhood neighborhood : mAreaNeighborhoodList) {
                list.add(new PopupBaseInfo(false, neighborhood.name));
                if (isNotEmpty && areaNeighborhood.equals(neighborhood.id)) {
                    housingEstateId = neighborhood.id;
                    housingEstateName = neighborhood.name;
                    tv_neighborhood.setText(neighborhood.name);
                }
            }
            // Uses the same fallback as the upper levels: the saved estate if it is listed under
            // this community, else the first row. A non-empty list therefore always leaves a
            // confirmable id.
            if (StringUtils.isEmpty(housingEstateId)) {
                housingEstateId = mAreaNeighborhoodList.get(0).id;
                housingEstateName = mAreaNeighborhoodList.get(0).name;
                tv_neighborhood.setText(mAreaNeighborhoodList.get(0).name);
            }
        } else {
            housingEstateId = "";
            housingEstateName = "";
            tv_neighborhood.setText("");
        }
        // Picking an estate only sets the final choice; there is no lower level to reset.
        mNeighborhoodSelectPopup = new CustomSecondPopupWindow.PopupBuild(mContext).setListener(0, new OnPopupViewOperationListener() {
            @Override
            public void onClick(int requestCode, boolean isSelected, int index, PopupBaseInfo ppbi, String title) {
                housingEstateId = mAreaNeighborhoodList.get(index).id;
                housingEstateName = mAreaNeighborhoodList.get(index).name;
                tv_neighborhood.setText(housingEstateName);
            }

            @Override
            public void onError(int requestCode, int resultCode) {

            }
        }).build();
        mNeighborhoodSelectPopup.addData(list);
    }

    /**
     * xUtils binds this handler to the three text views, which serve as the drop-down anchors.
     */
    @Event({ R.id.tv_neighborhood, R.id.tv_community, R.id.tv_street})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_neighborhood:
                // A popup opens only when its level has rows. A null popup or list means that
                // level was never filled.
                if (mNeighborhoodSelectPopup == null || mAreaNeighborhoodList == null || mAreaNeighborhoodList.size() <= 0) {
                    showToast("没有相关小区数据");
                    return;
                }
                // The BaseActivity call showCoverView runs before each popup opens.
                showCoverView();
                mNeighborhoodSelectPopup.showAsDropDown(v);
                break;
            case R.id.tv_street:
                if (mStreetSelectPopup == null || mAreaStreetList == null || mAreaStreetList.size() <= 0) {
                    showToast("没有相关街道数据");
                    return;
                }
                showCoverView();
                mStreetSelectPopup.showAsDropDown(v);
                break;
            case R.id.tv_community:
                if (mCommunitySelectPopup == null || mAreaCommunityList == null || mAreaCommunityList.size() <= 0) {
                    showToast("没有相关社区数据");
                    return;
                }
                showCoverView();
                mCommunitySelectPopup.showAsDropDown(v);
                break;
        }
    }
}
