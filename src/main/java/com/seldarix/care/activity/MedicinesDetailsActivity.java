/*
 * Shows the details of one medicine chosen in MedicinesListActivity: initData takes the Drug
 * passed as the serializable extra "all", and initView copies its picture and text fields into the
 * layout. The action bar's back button closes the screen.
 */
package com.seldarix.care.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.R;
import com.seldarix.care.bean.Drug;
import com.seldarix.care.widget.MainActionBar;

public class MedicinesDetailsActivity extends AppBaseFragmentActivity implements View.OnClickListener {

    private MainActionBar actionBar;
    /**
     * Replaced in initData; the starting intent must carry extras holding the Drug under "all",
     * since getExtras() is used without a check.
     */
    private Drug drug = new Drug();

    private ImageView ivPic;
    private TextView tvName;
    private TextView tvPrducer;
    private TextView tvMain;
    private TextView tvComponent;
    private TextView tvUsage;
    private TextView tvOther;

    @Override
    public int setViewId() {
        return R.layout.activity_medicines_details;
    }

    @Override
    public void initData() {
        // initView reads this drug, so initData has to run before it.
        drug = (Drug) getIntent().getExtras().getSerializable("all");
    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_drugs_details);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        actionBar.setTitle("药品详情");

        ivPic = (ImageView) findViewById(R.id.iv_medicines_details_pic);
        // The picture is a drawable resource id assigned by MedicinesListActivity from the drug's
        // list position, not a value read from the XML asset.
        ivPic.setImageResource(drug.getDrugPic());

        tvName = (TextView) findViewById(R.id.tv_medicines_details_name);
        tvName.setText(drug.getDrugName());

        tvPrducer = (TextView) findViewById(R.id.tv_medicines_details_producer);
        tvPrducer.setText(drug.getDrugProducer());

        tvMain = (TextView) findViewById(R.id.tv_medicines_details_main);
        tvMain.setText(drug.getDrugMain());

        tvComponent = (TextView) findViewById(R.id.tv_medicines_details_component);
        tvComponent.setText(drug.getDrugComponent());

        tvUsage = (TextView) findViewById(R.id.tv_medicines_details_usage);
        tvUsage.setText(drug.getDrugUsage());

        tvOther = (TextView) findViewById(R.id.tv_medicines_details_other);
        tvOther.setText(drug.getDrugOther());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.acitionbar_left:
                finish();
                break;
            default:
                break;
        }
    }
}
