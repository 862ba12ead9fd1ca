/*
 * Lists the medicines bundled in the medicines.xml asset and lets the user narrow them by exact
 * name. initData reads the asset through getFromAssets, deserializes it into MedicinesBean and
 * gives each Drug a list picture by position; initView hands the list to MedicinesListAdapter. A
 * search swaps the adapter's rows and records them in shownDrugs, which onItemClick uses to map a
 * tapped row back to its Drug before opening MedicinesDetailsActivity.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.adapter.MedicinesListAdapter;
import com.seldarix.care.bean.Drug;
import com.seldarix.care.bean.MedicinesBean;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.widget.MainActionBar;

import framework.util.xml.XMLDeserializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class MedicinesListActivity extends AppBaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MainActionBar actionBar;
    private ListView listView;
    private MedicinesListAdapter adapter;
    private EditText etName;

    private List<Drug> drugs = new ArrayList<Drug>();
    /**
     * Drawable ids in row order: the n-th drug gets the n-th picture, so the asset can list at
     * most the 21 pictures added in initData, or pics.get throws.
     */
    private List<Integer> pics = new ArrayList<Integer>();
    // 当前列表中显示的药品（搜索后为筛选结果）
    private List<Drug> shownDrugs;

    @Override
    public int setViewId() {
        return R.layout.activity_medicines_list;
    }

    @Override
    public void initData() {
        pics.add(R.drawable.drug_list_1);
        pics.add(R.drawable.drug_list_2);
        pics.add(R.drawable.drug_list_3);
        pics.add(R.drawable.drug_list_4);
        pics.add(R.drawable.drug_list_5);
        pics.add(R.drawable.drug_list_6);
        pics.add(R.drawable.drug_list_7);
        pics.add(R.drawable.drug_list_8);
        pics.add(R.drawable.drug_list_9);
        pics.add(R.drawable.drug_list_10);
        pics.add(R.drawable.drug_list_11);
        pics.add(R.drawable.drug_list_12);
        pics.add(R.drawable.drug_list_13);
        pics.add(R.drawable.drug_list_14);
        pics.add(R.drawable.drug_list_15);
        pics.add(R.drawable.drug_list_16);
        pics.add(R.drawable.drug_list_17);
        pics.add(R.drawable.drug_list_18);
        pics.add(R.drawable.drug_list_19);
        pics.add(R.drawable.drug_list_20);
        pics.add(R.drawable.drug_list_21);

        String name = "medicines.xml";
        String result = getFromAssets(name);
        // getBytes re-encodes the decoded text with the platform default charset before the XML
        // deserializer parses it.
        ByteArrayInputStream input = new ByteArrayInputStream(result.getBytes());
        MedicinesBean bean = XMLDeserializer.getInstance().deserialize(input, MedicinesBean.class);
        // When CheckUtil reports no bean, drugs keeps its empty initial list and the screen shows
        // no rows.
        if (!CheckUtil.IsEmpty(bean)) {
            drugs = bean.getDrug();
            //设置图片
            for (int i = 0; i < drugs.size(); i++) {
                Drug drug = drugs.get(i);
                drug.setDrugPic(pics.get(i));
            }
        }
    }

    @Override
    public void initView() {
        actionBar = (MainActionBar) findViewById(R.id.actionbar_drugs);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        actionBar.setTitle("按名称查询药品");
        listView = (ListView) findViewById(R.id.list_drug_query);
        adapter = new MedicinesListAdapter();
        listView.setAdapter(adapter);
        // The full list is shown first; shownDrugs stays null until a search finds something, so
        // taps index into drugs.
        adapter.addData(drugs);
        listView.setOnItemClickListener(this);

        etName = (EditText) findViewById(R.id.et_drugs_name);
        findViewById(R.id.iv_drugs_search).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_drugs_search:
                String trim = etName.getText().toString().trim();
                if (!CheckUtil.IsEmpty(trim)) {
                    List<Drug> list = new ArrayList<Drug>();
                    for (Drug drug : drugs) {
                        // Matching is an exact, case-sensitive equals of the trimmed text against
                        // the drug name, so a partial name finds nothing; empty input does nothing
                        // at all.
                        if (trim.equals(drug.getDrugName())) {
                            list.add(drug);
                        }
                    }
                    // Only a non-empty result replaces the rows; on no match the previous rows,
                    // full or filtered, stay and shownDrugs is unchanged, keeping taps aligned
                    // with what is shown.
                    if (!CheckUtil.IsEmpty(list) && list.size() > 0) {
                        adapter.clearData();
                        adapter.addData(list);
                        shownDrugs = list;
                        // The search box is cleared after a successful search.
                        etName.setText("");
                    } else {
                        CustomToast.showToast("无该药品！");
                    }
                }
                break;
            case R.id.acitionbar_left:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Reads the whole asset in a single read sized by available() and decodes it as UTF-8; any
     * exception is logged and the empty initial result is returned, and try-with-resources closes
     * the stream either way.
     */
    public String getFromAssets(String fileName) {
        String result = "";
        try (InputStream in = App.getInstance().getResources().getAssets().open(fileName)) {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions refer to whichever list the adapter last received, so the lookup uses
        // shownDrugs after a search and drugs before one.
        List<Drug> source = shownDrugs != null ? shownDrugs : drugs;
        Intent intent = new Intent(this, MedicinesDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The Drug travels through the Bundle as a Serializable under "all", the key
        // MedicinesDetailsActivity reads.
        bundle.putSerializable("all", source.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
