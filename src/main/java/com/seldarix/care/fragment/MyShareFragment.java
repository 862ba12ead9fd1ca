/*
 * Shows a list of five share targets and, when one is tapped, builds ShareSDK share parameters for
 * that platform and starts the share with this fragment as the result listener. initData fills the
 * items list that initView hands to the list adapter, so the list order must match the positions
 * in onItemLinearListClick. The SDK reports back through onComplete, onCancel and onError, which
 * each wrap the outcome in a Message for the handler, where the matching toast is chosen. The back
 * icon in the action bar pops the fragment back stack.
 */
package com.seldarix.care.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldarix.care.R;
import com.seldarix.care.activity.MainActivity;
import com.seldarix.care.adapter.MainMyListViewAdapter;
import com.seldarix.care.bean.ListItem;
import com.seldarix.care.view.LinearListView;
import com.seldarix.care.widget.MainActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的分享
 * 
 */
public class MyShareFragment extends AppBaseFragment implements View.OnClickListener,
        LinearListView.OnItemLinearListViewClickListener, PlatformActionListener {

    private MainActionBar actionBar;
    AppBaseFragment currentFragment;
    FragmentTransaction ft;
    private LinearListView listView;
    /**
     * initView builds the adapter from this list, so it must already hold its entries by then;
     * initData only appends and never clears, so each call adds another five rows.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    /**
     * Share callbacks are routed through this handler, so the toasts run on the thread that
     * created the fragment rather than on the thread the callback arrives on. arg1 carries the
     * outcome: 1 complete, 2 error, 3 cancel. A result that arrives after the page is left shows
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getActivity() returns null once the fragment is detached, and every branch below
            // needs it for a Context or string resources.
            if (getActivity() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    // success
                    Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 失败时也toast错误提示
                    MainActivity.actionToString(msg.arg2);
                    String failedMsg = null;
                    // In the error case msg.obj is the Throwable posted by onError, so the message
                    // is picked by the exception's simple class name; both a missing WeChat client
                    // and a client that cannot post to Moments get the same client-unavailable
                    // text.
                    if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                        failedMsg = getActivity().getString(R.string.wechat_client_inavailable);
                        Toast.makeText(getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
                    } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass()
                            .getSimpleName())) {
                        failedMsg = getActivity().getString(R.string.wechat_client_inavailable);
                        Toast.makeText(getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other exception class, from any platform, gets the generic
                        // share-failed text.
                        failedMsg = getActivity().getString(R.string.share_failed);
                        Toast.makeText(getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 3:
                    // cancel
                    String cancelMsg = "取消分享";
                    Toast.makeText(getActivity(), cancelMsg + "····", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    public int setViewId() {
        // initView looks up actionbar_my_share and lv_my_share in the view inflated from this
        // layout, so both ids must exist in it.
        return R.layout.fragment_my_share;
    }

    @Override
    protected void initData() {
        // The order here sets the positions handled in onItemLinearListClick: 0 WeChat friends, 1
        // Moments, 2 Weibo, 3 QZone, 4 QQ.
        items.add(new ListItem("微信好友", null, R.drawable.share_weixin));
        items.add(new ListItem("朋友圈", null, R.drawable.share_weichat));
        items.add(new ListItem("新浪微博", null, R.drawable.share_sina));
        items.add(new ListItem("QQ空间", null, R.drawable.share_qzone));
        items.add(new ListItem("QQ好友", null, R.drawable.share_qq));
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar = (MainActionBar) mLayout.findViewById(R.id.actionbar_my_share);
        actionBar.setLeftIcon(R.drawable.btn_back_selector);
        actionBar.setRightGone();
        actionBar.setActionBarOnClickListener(this);
        actionBar.setTitle("分享应用");
        listView = (LinearListView) mLayout.findViewById(R.id.lv_my_share);
        MainMyListViewAdapter adapter = new MainMyListViewAdapter(items, false);
        listView.setAdapter(adapter);
        listView.setOnItemLinearListViewClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acitionbar_left:
                fragmentManager.popBackStack();
                break;

            default:
                break;
        }

    }

    private Platform.ShareParams getShareParams(View view) {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setText("测试用文本");

        sp.setShareType(2);
        return sp;
    }

    @Override
    public void onItemLinearListClick(LinearListView parent, View view, int position, long id) {
        // Each case builds its own ShareParams: the two WeChat targets use SHARE_WEBPAGE with
        // title, text, image and link, Weibo gets text only, and QQ and QZone pass the link
        // through setTitleUrl with no share type. A position outside 0 to 4 does nothing.
        switch (position) {
            case 0:
                /** 微信好友 **/
                Platform.ShareParams weichat = new Platform.ShareParams();
                weichat.setShareType(Platform.SHARE_WEBPAGE);
                weichat.setText("您的好友给您分享了备孕神器“贝贝壳”，万名实名专家在线解答备孕疑问，海量备孕知识在线阅读，备孕数据全程记录，真正提供管家式的服务哦。");
                weichat.setTitle("贝贝壳分享");
                weichat.setImageUrl("http://www.share-host.example/download/bannericon/108108use.png");
                weichat.setUrl("http://www.share-host.example/download/weixin/weixinTip-jq.html");
                // getPlatform looks the platform up by its NAME constant; the listener has to be
                // set before share() so the outcome reaches onComplete, onError or onCancel.
                Platform weixinfriends = ShareSDK.getPlatform(Wechat.NAME);
                weixinfriends.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                weixinfriends.share(weichat);
                break;
            case 1:
                /** 朋友圈 **/
                Platform.ShareParams oks = new Platform.ShareParams();
                oks.setShareType(Platform.SHARE_WEBPAGE);
                oks.setText("您的好友给您分享了备孕神器“贝贝壳”，万名实名专家在线解答备孕疑问，海量备孕知识在线阅读，备孕数据全程记录，真正提供管家式的服务哦。");
                oks.setTitle("贝贝壳分享");
                oks.setImageUrl("http://www.share-host.example/download/bannericon/108108use.png");
                oks.setUrl("http://www.share-host.example/download/weixin/weixinTip-jq.html");
                Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
                weixin.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                weixin.share(oks);
                break;
            case 2:
                /** 新浪微博 **/
                Platform.ShareParams sp2 = new Platform.ShareParams();
                // Only the text is set here, with no share type, title, image or link.
                sp2.setText("您的好友给您分享了备孕神器“贝贝壳”，万名实名专家在线解答备孕疑问，海量备孕知识在线阅读，备孕数据全程记录，真正提供管家式的服务哦。");
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(this); // 设置分享事件回调
                weibo.share(sp2);
                break;
            case 3:
                /** qq空间 **/
                Platform.ShareParams sp1 = new Platform.ShareParams();
                sp1.setTitle("贝贝壳分享");
                // QQ Zone takes the link through setTitleUrl rather than setUrl, and no share type
                // is set.
                sp1.setTitleUrl("http://www.share-host.example/download/weixin/weixinTip-jq.html");
                sp1.setText("您的好友给您分享了备孕神器“贝贝壳”，万名实名专家在线解答备孕疑问，海量备孕知识在线阅读，备孕数据全程记录，真正提供管家式的服务哦。");
                sp1.setImageUrl("http://www.share-host.example/download/bannericon/108108use.png");
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                qzone.share(sp1);
                break;
            case 4:
                /** qq **/
                Platform.ShareParams sp3 = new Platform.ShareParams();
                sp3.setTitle("贝贝壳分享");
                // Same fields as the QZone case, only sent to the QQ platform.
                sp3.setTitleUrl("http://www.share-host.example/download/weixin/weixinTip-jq.html");
                sp3.setText("您的好友给您分享了备孕神器“贝贝壳”，万名实名专家在线解答备孕疑问，海量备孕知识在线阅读，备孕数据全程记录，真正提供管家式的服务哦。");
                sp3.setImageUrl("http://www.share-host.example/download/bannericon/108108use.png");
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                qq.share(sp3);
                break;

        }
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // arg1 1 marks success; arg2 keeps the SDK action code and obj the platform, though the
        // success branch of the handler reads neither.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // Same layout as onComplete with arg1 3; the cancel branch shows fixed text and ignores
        // arg2 and obj.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        t.printStackTrace();
        // Unlike the other two callbacks, obj carries the Throwable instead of the platform,
        // because the error branch of the handler inspects the exception's class name to choose
        // its message.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        handler.sendMessage(msg);
    }
}
