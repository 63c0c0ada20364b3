/*
 * Lets the user choose a garbage-bag product for the bag code passed in as "Intent_Model".
 * queryProduct posts to QUERY_PRODUCT and parses the "data" array with Gson into mProductList.
 * initResourceTypeLayout then draws one tappable item per product. A tap flags exactly the
 * products with the tapped code and redraws the whole layout, and that redraw sets mProduct.
 * Confirm returns a PackageInfo built from the code and mProduct with RESULT_OK.
 */
package com.valdanix.app.main.personservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.app.base.BaseActivity;
import com.valdanix.app.main.personservice.bean.PackageInfo;
import com.valdanix.app.main.personservice.bean.Product;
import com.valdanix.app.ng.R;
import com.valdanix.base.activity.CnBaseActivity;
import com.valdanix.common.utils.DensityUtils;
import com.valdanix.common.utils.JsonIsNullUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.ViewUtil;
import com.valdanix.vc.constants.RequestUrlConfig;
import com.valdanix.views.cloud.CnCloudLayoutNew;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectRubbishTypeActivity extends BaseActivity {

    @Override
    public int getContentViewById() {
        return R.layout.activity_select_rubbish_type;
    }

    @ViewInject(R.id.tv_rubbish_code)
    private TextView tv_rubbish_code;
    @ViewInject(R.id.ccl_rubbish_type)
    private CnCloudLayoutNew ccl_rubbish_type;

    /**
     * Copied unchanged into the result's code field.
     */
    private String rubbishCode;
    private List<Product> mProductList;
    /**
     * Set only while the layout is being drawn, from the checked products.
     */
    private Product mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.inject(this);
        mActionBar.setTitle("选择垃圾袋类型");
        String code = getIntent().getStringExtra("Intent_Model");
        tv_rubbish_code.setText(code);
        rubbishCode = code;
        queryProduct();
    }

    @Event(value = {
            R.id.btn_confirm
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case com.valdanix.vb.R.id.btn_confirm:
                // Covers both the list not having loaded yet and no item having been tapped.
                if (mProduct == null) {
                    showToast("请选择垃圾袋类型");
                    return;
                }
                Intent intent = new Intent();
                PackageInfo info = new PackageInfo();
                info.code = rubbishCode;
                // The product's price is returned as score, its id as typeId and its name as type.
                info.score = mProduct.price;
                info.typeId = mProduct.id;
                info.type = mProduct.name;
                intent.putExtra("Intent_Model", info);
                // The caller reads the result under the same "Intent_Model" key that was used for
                // the input.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void initResourceTypeLayout() {
        // Every selection change rebuilds all items, so colors come only from each product's
        // isCheck.
        ccl_rubbish_type.removeAllViews();
        if (mProductList != null && mProductList.size() > 0) {
            for (final Product type : mProductList) {
                // Each item is 88 dp wide.
                ccl_rubbish_type.addView(getLayoutItem(type.name, type.isCheck, 88,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (Product type1 : mProductList) {
                                    // If codes are "A", "B" and "C" and "B" is tapped, only "B"
                                    // becomes checked. Any product sharing code "B" would also be
                                    // checked.
                                    type1.isCheck = type1.code.equals(type.code);
                                }
                                initResourceTypeLayout();
                            }
                        }));

                // When several products are checked, the last one in list order becomes mProduct.
                // A product already flagged in the server response is selected without a tap.
                if (type.isCheck) {
                    mProduct = type;
                }
            }
        }
    }


    private View getLayoutItem(String prompt, boolean isCheck, int width, View.OnClickListener listener) {
        View view = View.inflate(mContext, R.layout.view_select_item, null);
        TextView tv = (TextView) view.findViewById(com.valdanix.vb.R.id.tv_type_name);
        tv.setText(prompt);
        if (isCheck) {
            tv.setTextColor(getResources().getColor(com.valdanix.vb.R.color.blue));
            tv.setBackgroundResource(R.drawable.shape_input_bg_blue_c6);
        } else {
            tv.setTextColor(getResources().getColor(com.valdanix.vb.R.color.text_color_999));
            tv.setBackgroundResource(R.drawable.shape_input_bg_999_c6);
        }
        ViewGroup.LayoutParams vp = tv.getLayoutParams();
        // Width is converted from the dp argument, while height is fixed at 32 dp.
        vp.width = DensityUtils.dp2px(mContext, width);
        vp.height = DensityUtils.dp2px(mContext, 32.0F);
        tv.setLayoutParams(vp);
        view.setOnClickListener(listener);

        return view;
    }

    private void queryProduct() {
        HttpSecondUtil.post(RequestUrlConfig.QUERY_PRODUCT, null, new CnBaseActivity.MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // optString returns an empty string when "data" is missing, and then nothing is
                // drawn.
                String data = json.optString("data");
                if (JsonIsNullUtils.isNotEmpty(data)) {
                    // The TypeToken carries the generic List<Product> type that Gson needs to
                    // build a typed list.
                    mProductList = new Gson().fromJson(data, new TypeToken<List<Product>>() {
                    }.getType());
                    initResourceTypeLayout();
                }
            }
        });
    }
}
