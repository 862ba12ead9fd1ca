/*
 * Shows three linked wheels for picking a province, city and district, built from three XML assets
 * parsed into Region lists. initRegisonsGrouping groups each child code under its parent code and
 * builds a code-to-name map, so the wheels hold codes that the adapter shows as names. Changes
 * cascade: a province change rebuilds the city wheel, and a city change rebuilds the district
 * wheel, each step storing the chosen code in the current*Code fields. The confirm button toasts
 * the three codes joined by dashes.
 */
package com.seldarix.care.activity;

import android.view.View;
import android.widget.Button;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.Region;
import com.seldarix.care.bean.RegionsBean;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.widget.wheel.OnWheelChangedListener;
import com.seldarix.care.widget.wheel.WheelView;
import com.seldarix.care.widget.wheel.adapter.ArrayTranslateWheelAdapter;

import framework.util.xml.XMLDeserializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * description:滑轮封装类
 * 
 * 
 */
public class WeelActivity extends AppBaseActivity implements View.OnClickListener, OnWheelChangedListener {
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button mBtnConfirm;
    private List<Region> provinces;
    private List<Region> citys;
    private List<Region> countrys;

    /**
     * An empty string means there is no selection at that level.
     */
    protected String currentProvinceCode;
    protected String currentCityCode;
    protected String currentDistrictCode = "";
    private List<String> listP = new ArrayList<String>();
    /**
     * Child code lists keep the XML order, so a wheel index maps straight to the code at that
     * position.
     */
    private Map<String, List<String>> mapCitys = new HashMap<String, List<String>>();// <省code,<市code>>
    private Map<String, List<String>> mapCountrys = new HashMap<String, List<String>>();// <市code,<县code>>
    private Map<String, String> allCodeNameMap = new HashMap<String, String>();// <code,name>
    /**
     * Names are keys here, so a later region with the same name, at any level, overwrites the
     * earlier code.
     */
    private Map<String, String> allNameCodeMap = new HashMap<String, String>();// <name,code>

    @Override
    public int setViewId() {
        return R.layout.activity_weel;
    }

    @Override
    public void initData() {
        // Each list is null when its asset can't be read or parsed.
        provinces = getRegisons("province.xml");
        citys = getRegisons("city.xml");
        countrys = getRegisons("country.xml");
    }

    @Override
    public void initView() {
        // 省份
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewProvince.addChangingListener(this);
        // 城市
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewCity.addChangingListener(this);
        // 区县
        mViewDistrict = (WheelView) findViewById(R.id.id_country);
        mViewDistrict.addChangingListener(this);
        // 确定按钮
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // Needs the lists already loaded by initData.
        setWeelData();
    }

    private void setWeelData() {
        initRegisonsGrouping();
        // The array holds codes; the adapter translates each one to its name through
        // allCodeNameMap.
        String[] array = listP.toArray(new String[listP.size()]);//翻译成名称
        mViewProvince.setViewAdapter(new ArrayTranslateWheelAdapter<String>(this, array, allCodeNameMap));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // The district index picks the code at the same position in the current city's list.
            List<String> listCountrys = mapCountrys.get(currentCityCode);
            if (!CheckUtil.IsEmpty(listCountrys)) {
                currentDistrictCode = listCountrys.get(newValue);//编号
            } else {
                currentDistrictCode = "";
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            // Example: province "11", city "1101" and no district toast "11-1101-".
            CustomToast.showToast(currentProvinceCode + "-" + currentCityCode + "-" + currentDistrictCode);
            break;
        }
    }

    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        // Needs at least one province; listP stays empty when any of the three assets fails to
        // load.
        currentProvinceCode = listP.get(pCurrent);//编号
        List<String> listCitys = mapCitys.get(currentProvinceCode);//list--code
        String[] cities;
        if (CheckUtil.IsEmpty(listCitys)) {
            // A province with no cities gets one blank row, so the wheel is never empty and the
            // district step sees no city.
            cities = new String[] { "" };
        } else {
            cities = listCitys.toArray(new String[listCitys.size()]);
        }
        mViewCity.setViewAdapter(new ArrayTranslateWheelAdapter<String>(this, cities, allCodeNameMap));
        // Every province change resets the city wheel to its first row before districts are
        // rebuilt.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        // Reads the city wheel's index against the current province's list, so the city adapter
        // must already be set for this province.
        int pCurrent = mViewCity.getCurrentItem();
        List<String> listCitys = mapCitys.get(currentProvinceCode);//list--code
        String[] areas;
        if (CheckUtil.IsEmpty(listCitys)) {
            areas = new String[] { "" };
            currentCityCode = "";
            currentDistrictCode = "";
        } else {
            currentCityCode = listCitys.get(pCurrent);//城市编号
            List<String> listCountrys = mapCountrys.get(currentCityCode);//list--code
            if (CheckUtil.IsEmpty(listCountrys)) {
                areas = new String[] { "" };
                currentDistrictCode = "";
            } else {
                areas = listCountrys.toArray(new String[listCountrys.size()]);
                // The first district becomes the selection until the district wheel is turned.
                currentDistrictCode = areas[0];
            }
        }
        mViewDistrict.setViewAdapter(new ArrayTranslateWheelAdapter<String>(this, areas, allCodeNameMap));
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * description:将省市区信息分组
     */
    private void initRegisonsGrouping() {
        // If any one list is missing, nothing is grouped at all, so all three wheels are left with
        // no data.
        if (CheckUtil.IsEmpty(provinces) || CheckUtil.IsEmpty(citys) || CheckUtil.IsEmpty(countrys)) {
            return;
        }
        // 省数据初始化
        for (Region region : provinces) {
            listP.add(region.getCode());
            allNameCodeMap.put(region.getName(), region.getCode());// <key:名称,value:编号>
            allCodeNameMap.put(region.getCode(), region.getName());// <key:编号,value:名称>
        }
        currentProvinceCode = listP.get(0);

        // 城市数据初始化
        for (Region region : citys) {
            String p_code = region.getP_code();
            String name = region.getName();
            String code = region.getCode();
            // Cities are grouped by their parent code; a city whose parent isn't among the
            // provinces is stored but never shown.
            List<String> list = mapCitys.get(p_code);//<key:父id,value:地址>
            if (list == null) {
                list = new ArrayList<String>();
                mapCitys.put(p_code, list);
            }
            list.add(code);
            allNameCodeMap.put(name, code);// <key:名称,value:编号>
            allCodeNameMap.put(code, name);// <key:编号,value:名>
        }

        // 区县数据初始化
        for (Region region : countrys) {
            String p_code = region.getP_code();
            String name = region.getName();
            String code = region.getCode();
            // Districts are grouped by their parent city code in the same way.
            List<String> list = mapCountrys.get(p_code);//<key:市id,value:地址>
            if (list == null) {
                list = new ArrayList<String>();
                mapCountrys.put(p_code, list);
            }
            list.add(code);
            allNameCodeMap.put(name, code);// <key:名称,value:编号>
            allCodeNameMap.put(code, name);// <key:编号,value:名称>
        }
    }

    /**
     * description:获取省市区信息
     * 
     * @param xmlName
     * @return List<Region>
     */
    private List<Region> getRegisons(String xmlName) {
        List<Region> list = null;
        String result = getFromAssets(xmlName);// 获取字符串
        if (!CheckUtil.IsEmpty(result)) {
            // getBytes() re-encodes with the platform default charset before the XML is parsed.
            ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes());
            RegionsBean regionsBean = XMLDeserializer.getInstance().deserialize(bais, RegionsBean.class);
            if (!CheckUtil.IsEmpty(regionsBean)) {
                list = regionsBean.getRow();
            }
        }
        // Returns null when the asset is empty, unreadable or parses to nothing.
        return list;
    }

    /**
     * 
     * description:获取xml文件字符串
     */
    public String getFromAssets(String fileName) {
        // Any failure is printed and yields "", which getRegisons turns into a null list.
        String Result = "";
        try (InputStream inputReader = App.getInstance().getResources().getAssets().open(fileName)) {
            // The whole asset is read into one buffer sized from available() and decoded as UTF-8;
            // try-with-resources closes the stream.
            int lenght = inputReader.available();
            byte[] buffer = new byte[lenght];
            inputReader.read(buffer);
            Result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }
}
