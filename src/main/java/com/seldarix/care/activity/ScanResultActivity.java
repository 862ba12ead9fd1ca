/*
 * Shows the result of a scanned QR code: a string carrying the doctor marker is stripped down to a
 * doctor id, fetched from the server and shown as a doctor card with follow and recommend buttons.
 * Any other string is opened as a web link and this screen closes. Requests go out through go()
 * with a CommandID tag, and onSuccess dispatches on that tag to fill the card through
 * initViewData, or sends the user back to CaptureActivity to scan again. The doctor id held in
 * result and the isFocus flag are shared by the fetch, the click handlers and the follow response.
 */
package com.seldarix.care.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarix.care.App;
import com.seldarix.care.R;
import com.seldarix.care.bean.DoctorEntity;
import com.seldarix.care.bean.DoctorListBean;
import com.seldarix.care.bean.SetBean;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.CustomToast;
import com.seldarix.care.utils.FinalBitmapUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.widget.MainActionBar;
import com.seldarix.care.widget.cirlimg.CircularImage;
import com.seldarix.care.zxing.CaptureActivity;

import framework.bean.Request;
import framework.bean.Response;

import java.util.HashMap;
import java.util.List;

/**
 * 扫一扫结果页面
 * 
 * 
 */
public class ScanResultActivity extends AppBaseActivity implements View.OnClickListener {
    private MainActionBar actionBar;
    private TextView tvName;// 姓名
    private TextView tvIsAuth;// 是否认证
    private TextView tvHospital;// 所属医院
    private TextView tvDesc;// 描述
    private ImageView ivSex;// 性别
    private CircularImage ivHead;// 头像
    /**
     * After initData this holds the doctor id with the marker removed, or the link with a scheme
     * added; the follow and recommend requests send it as the doctor id.
     */
    private String result;// 传过来的二维码字符串
    /**
     * Starts true and only ever becomes false, either when the fetched doctor is already followed
     * or when a follow request succeeds; while it is false the follow button only shows a toast.
     */
    private boolean isFocus = true;
    private FinalBitmapUtil finalBitmap;

    @Override
    public int setViewId() {
        return R.layout.activity_scan_result;
    }

    @Override
    public void initData() {
        initImageUtil();
        // The launching intent must carry a "result" string extra.
        result = getIntent().getExtras().getString("result");
        // Every occurrence of the marker is removed, wherever it appears, so "{#doctor#}123"
        // leaves "123" as the doctor id.
        if (result.indexOf("{#doctor#}") >= 0) {
            result = result.replace("{#doctor#}", "");// 获取到Id
            getDoctorById(result);
        } else {
            if (!result.contains("http://") && !result.contains("https://")) {
                result = "http://" + result;
            }
            Uri uri = Uri.parse(result);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            // Closing right away keeps this empty result screen from sitting under the opened
            // link.
            finish();
        }
    }

    @Override
    public void initView() {
        ivSex = (ImageView) findViewById(R.id.iv_scan_result_sex);
        ivHead = (CircularImage) findViewById(R.id.iv_scan_result_head);
        tvName = (TextView) findViewById(R.id.tv_scan_result_name);
        tvIsAuth = (TextView) findViewById(R.id.tv_scan_result_isauth);
        tvHospital = (TextView) findViewById(R.id.tv_scan_result_hospital);
        tvDesc = (TextView) findViewById(R.id.tv_scan_result_desc);
        findViewById(R.id.btn_scan_result_foucs).setOnClickListener(this);
        findViewById(R.id.btn_scan_result_tuijian).setOnClickListener(this);
    }

    /**
     * An auth value of "2" shows the red verified badge; any other value, including null, shows
     * the black unverified badge.
     */
    private void initViewData(DoctorEntity entity) {
        tvName.setText(entity.getDocName());
        tvDesc.setText("职称：" + entity.getDocDuty());
        if ("2".equals(entity.getIsAuth())) {
            tvIsAuth.setText("认证");
            tvIsAuth.setBackgroundResource(R.drawable.bg_circular_square_red);
        } else {
            tvIsAuth.setText("未认证");
            tvIsAuth.setBackgroundResource(R.drawable.bg_circular_square_black);
        }
        tvHospital.setText("医院：" + entity.getDocHospName());
        // Sex "0" is female and "1" is male; any other value leaves the sex icon at its layout
        // default. An empty picture falls back to a gender-specific default head, or to the
        // layout's default head when the sex is unknown.
        if ("0".equals(entity.getDocSex())) {// 女
            ivSex.setImageResource(R.drawable.sex_woman);
            if (CheckUtil.IsEmpty(entity.getDocPic())) {
                ivHead.setImageResource(R.drawable.head_doc_girl);
            } else {
                setImage(ivHead, entity.getDocPic());
            }
        } else if ("1".equals(entity.getDocSex())) {// 男
            ivSex.setImageResource(R.drawable.sex_man);
            if (CheckUtil.IsEmpty(entity.getDocPic())) {
                ivHead.setImageResource(R.drawable.head_doc_boy);
            } else {
                setImage(ivHead, entity.getDocPic());
            }
        } else if (!CheckUtil.IsEmpty(entity.getDocPic())) {
            setImage(ivHead, entity.getDocPic());
        }
        // "1" means the member already follows this doctor, so further follow taps are blocked;
        // any other value leaves isFocus unchanged.
        if ("1".equals(entity.getIsFocus())) {// 0关注，1取消关注
            isFocus = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_scan_result_foucs:
            // A follow request puts the current user in pId and the scanned doctor in orderId,
            // with order type "1".
            if (isFocus) {
                setDoctorOrder(App.userId, result, "1");
            } else {
                CustomToast.showToast("你已经关注了该医生！");
            }
            break;
        case R.id.btn_scan_result_tuijian:
            // A recommend request swaps the two ids (doctor in pId, user in orderId) with order
            // type "5", and it is not limited by isFocus.
            setDoctorOrder(result, App.userId, "5");
            break;

        case R.id.acitionbar_left:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 扫描完成获取医生信息
     * 
     * @param docId
     */
    private void getDoctorById(String docId) {
        // When offline, only the network settings prompt is shown; no request is sent and the card
        // stays empty.
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(this);
        } else {
            Integer tag = CommandID.GET_DOCTOR_BY_ID;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", App.token);
            params.put("memId", App.userId);
            params.put("docId", docId);
            params.put("memFlag", "0");
            Request request = new Request(tag, params);
            // The tag is carried into the Response, so onSuccess can tell this reply apart from an
            // order reply.
            go(tag, request, true, R.string.loading, false, false);
        }
    }

    /**
     * 关注/推荐医生
     * 
     * @param pId
     * @param orderId
     * @param orderType
     */
    private void setDoctorOrder(String pId, String orderId, String orderType) {
        if (!NetStatusUtil.isNetValid(getApplicationContext())) {
            NetStatusUtil.setUpNetWork(this);
        } else {
            Integer tag = CommandID.SET_DOCTOR_ORDER;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", App.token);
            params.put("memId", App.userId);
            params.put("pId", pId);
            params.put("orderId", orderId);
            params.put("orderType", orderType);
            // Every follow or recommend is sent with zero month and money and "0" flags; only the
            // ids and order type vary.
            params.put("month", 0);
            params.put("orderMoney", 0);
            params.put("orderFlag", "0");
            params.put("deleteFlag", "0");
            params.put("memFlag", "0");
            Request request = new Request(tag, params);
            go(tag, request, true, R.string.loading, false, false);
        }
    }

    @Override
    public Object onSuccess(Response response) {
        DoctorListBean listBean;
        SetBean setBean;
        // The tag is parsed back to an int to match the CommandID constants used when the request
        // was built.
        switch (Integer.parseInt(response.getTag().toString())) {
        case CommandID.GET_DOCTOR_BY_ID:
            listBean = (DoctorListBean) response.getData();
            if (!CheckUtil.IsEmpty(listBean)) {
                String code = listBean.getCode();
                String info = listBean.getInfo();
                // The server's info text is toasted for every reply code, success included.
                CustomToast.showToast(info);
                if ("200".equals(code)) {
                    List<DoctorEntity> entitys = listBean.getDoctorEntity();
                    if (!CheckUtil.IsEmpty(entitys)) {
                        // Only the first doctor in the list is shown; any further entries are
                        // ignored.
                        DoctorEntity entity = entitys.get(0);
                        if (!CheckUtil.IsEmpty(entity)) {
                            initViewData(entity);
                        } else {
                            CustomToast.showToast("未发现该医生,请重新扫描！");
                            startActivity(new Intent(this, CaptureActivity.class));
                            finish();
                        }
                    } else {
                        CustomToast.showToast("未发现该医生,请重新扫描！");
                        startActivity(new Intent(this, CaptureActivity.class));
                        finish();
                    }
                } else if ("202".equals(code)) {
                    // Code "202" sends the user to log in again and leaves this screen open.
                    App.getInstance().loginAgain(this);
                } else {
                    // Any other code returns to the scanner and closes this screen; a null bean
                    // does neither.
                    startActivity(new Intent(this, CaptureActivity.class));
                    finish();
                }
            }
            break;
        case CommandID.SET_DOCTOR_ORDER:
            setBean = (SetBean) response.getData();
            if (!CheckUtil.IsEmpty(setBean)) {
                String code = setBean.getCode();
                String info = setBean.getInfo();
                CustomToast.showToast(info);
                if ("200".equals(code)) {
                    // Only a successful follow (order type "1" echoed back) disables further
                    // follows; a successful recommend leaves isFocus as it was.
                    if ("1".equals(setBean.getOrderType())) {
                        isFocus = false;
                    }
                } else if ("202".equals(code)) {
                    App.getInstance().loginAgain(this);
                }
            }
            break;
        default:
            break;
        }
        return super.onSuccess(response);
    }

    /**
     * Description:初始化图片显示工具类
     * 
     */
    private void initImageUtil() {
        // The loader is built on the application instance rather than this activity.
        finalBitmap = FinalBitmapUtil.create(App.getInstance());// 初始化图片显示类
        initDefaultProprity();
    }

    /**
     * Description:设置图片显示工具类相关属性
     * 
     */
    private void initDefaultProprity() {
        finalBitmap.configLoadingImage(R.drawable.bg_icon_logo);// 设置图片加载过程中显示的图片
        finalBitmap.configLoadfailImage(R.drawable.bg_icon_logo);// 设置图片加载失败时显示的图片
        finalBitmap.configMemoryCacheSize(40 * 1024 * 1024);// 设置内存缓存大小,按照1024*1024算，40M
        finalBitmap.configRecycleImmediately(true);// Activity 跳转时立即停止加载任务并回收内存
        // The disk cache is 30 * 1024 * 1024 = 31,457,280 bytes.
        finalBitmap.configDiskCacheSize(30 * 1024 * 1024);
    }

    /**
     * Description: 配置图片显示工具类相关属性，并显示
     * 
     */
    protected void setImage(View imageV, String url) {
        // Lazy creation lets setImage work even when initImageUtil has not run yet.
        if (finalBitmap == null) {
            initImageUtil();
        }
        // Only null is skipped here; callers in this class filter out empty urls with
        // CheckUtil.IsEmpty first.
        if (url != null) {
            finalBitmap.onResume();
            finalBitmap.display(imageV, url);
        }
    }
}
