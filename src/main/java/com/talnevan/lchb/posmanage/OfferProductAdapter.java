/*
 * Reuses PosProductAdapter's rows and changes only the tap. open passes just the product code
 * through OfferExchangeActivity's static field and starts that activity.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;

import com.talnevan.lchb.PublicFunction;

import java.util.List;
import java.util.Map;

/*
 * 可调费率、活动、押金的产品及机具数量：行同PosProductAdapter
 */
public class OfferProductAdapter extends PosProductAdapter {

    public OfferProductAdapter(Context context, int resource, List<Map<String, String>> list) {
        super(context, resource, list);
    }

    //调整该产品的机具
    @Override
    protected void open(Map<String, String> item) {
        OfferExchangeActivity.m_sProductCode = PublicFunction.GetMapValue(item, "productCode");
        PublicFunction.StartActivity(context, OfferExchangeActivity.class);
    }
}
