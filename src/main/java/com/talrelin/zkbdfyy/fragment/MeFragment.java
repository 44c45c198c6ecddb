/*
 * Runs the profile tab. onCreateView finds its rows and the activity's title and select views,
 * takes sp and sets click listeners, and onStart then asks the server for the user info. That
 * request needs stored user and member values; without them, or on a server error, the login
 * screen opens and the host activity finishes. A successful answer fills the head image, the shown
 * name and id. id decides whether the dynamic row opens a list or clears the cache.
 */
package com.talrelin.zkbdfyy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.activity.FeedbackActivity;
import com.talrelin.zkbdfyy.activity.LoginActivity;
import com.talrelin.zkbdfyy.activity.MainActivity;
import com.talrelin.zkbdfyy.activity.MineActivity;
import com.talrelin.zkbdfyy.activity.SetActivity;
import com.talrelin.zkbdfyy.activity.ShakeActivity;
import com.talrelin.zkbdfyy.activity.SortActivity;
import com.talrelin.zkbdfyy.app.MyApplication;
import com.talrelin.zkbdfyy.bean.UserBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.GlideUtils;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;

import java.util.LinkedHashMap;

/**
 * Profile tab. It loads the user info on every start, the first showing included. It sends the
 * user to login when no stored credentials exist or the server reports an error.
 */
public class MeFragment extends Fragment {
    /**
     * Typed as Activity but set from a MainActivity cast in onAttach. OnError refills it from
     * getActivity() when it is null.
     */
    private Activity activity;
    private ImageView headImg;
    private TextView user, title, select;
    private SharePreferenceUtil sp;
    private RelativeLayout itemHead;
    private RelativeLayout itemDynamic;
    private RelativeLayout itemShake;
    private RelativeLayout itemFeedback;
    private RelativeLayout itemCommunication;
    private RelativeLayout itemSet;
    /**
     * Empty until a user-info load succeeds.
     */
    private String id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    private void initNetData() {
        // Both stored values must be non-empty. getMember goes out as mobile and getUser as token.
        if (!TextUtils.isEmpty(sp.getUser())&&!TextUtils.isEmpty(sp.getMember())) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("mobile", sp.getMember());
            map.put("token", sp.getUser());
            OkHttpUtils.post(APIUtils.USER_INFO, new OkHttpUtils.ResultCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean response) {
                    UserBean.InfoBean userInfo = response.getInfo();
                    // An answer with no info leaves the views and id as they were.
                    if (userInfo != null) {
                        initData(userInfo);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed request only shows a message; unlike OnError, it does not leave the
                    // screen.
                    T.showLong(activity, "请求失败！");
                }

                @Override
                public void OnError(String error) {
                    if (activity == null) {
                        activity = getActivity();
                    }
                    // If no activity can be found, the redirect is skipped and nothing is shown.
                    if (activity != null) {
                        T.showLong(activity, error);
                        Intent intent = new Intent();
                        intent.setClass(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }, map);
        } else {
            // Without stored credentials no request is sent; the login screen opens and the host
            // activity closes.
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    private void initData(UserBean.InfoBean userInfo) {
        // An empty picture value leaves the layout's own image in place.
        if (!TextUtils.isEmpty(userInfo.getPic())) {
            GlideUtils.displayRoundUser(activity, headImg, userInfo.getPic(), 10);
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            user.setText(userInfo.getNickname());
        }else{
            // Without a nickname the name is masked: characters 3 to 6 become four stars, e.g.
            // "abcdefghijk" gives "abc****hijk". A name shorter than 11 characters is no mobile
            // and is shown as it is.
            String name = userInfo.getName();
            user.setText(name.length() < 11 ? name : name.substring(0,3)+"****"+name.substring(7,11));
        }
        // Replaced on every load that returns info, even by an empty id, which sends the dynamic
        // row back to clearing the cache.
        id = userInfo.getId();
    }

    private void initListener() {
        itemHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, MineActivity.class);
                startActivity(intent);
            }
        });
        itemDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id, the tap clears the stored cache through sp and opens nothing.
                if (TextUtils.isEmpty(id)) {
                    sp.clearCache();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, SortActivity.class);
                    // fid carries the user id with type 1. SortFragment opens the same activity
                    // with a category id and type 0.
                    intent.putExtra("fid", id);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        itemShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, ShakeActivity.class);
                startActivity(intent);
            }
        });
        itemFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        itemCommunication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens APIUtils.ASK_ON_LINE through Myutils.jumpChrom instead of through an
                // activity of this app.
                Myutils.jumpChrom(activity, APIUtils.ASK_ON_LINE);
            }
        });
        itemSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, SetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These views live in the activity's layout and are shared with the other tabs, which set
        // them in their own onResume.
        title = (TextView) activity.findViewById(R.id.title);
        select = (TextView) activity.findViewById(R.id.select);
        View view = inflater.inflate(R.layout.fragment_me, null);
        user = (TextView) view.findViewById(R.id.user);
        headImg = (ImageView) view.findViewById(R.id.img_head);
        itemHead = (RelativeLayout) view.findViewById(R.id.item_head);
        itemDynamic = (RelativeLayout) view.findViewById(R.id.item_dynamic);
        itemShake = (RelativeLayout) view.findViewById(R.id.item_shake);
        itemFeedback = (RelativeLayout) view.findViewById(R.id.item_feedback);
        itemCommunication = (RelativeLayout) view.findViewById(R.id.item_communication);
        itemSet = (RelativeLayout) view.findViewById(R.id.item_set);
        // sp must be set here, because onStart runs after onCreateView and initNetData reads it.
        sp = MyApplication.getInstance().getSpUtil();
        initListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows every onCreateView, so this one request serves the first showing too.
        initNetData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // FindFragment writes 0 and SortFragment 1 in their onResume, so the last tab resumed
        // leaves its number.
        sp.setPage(2);
        title.setText(activity.getString(R.string.me));
        // Hidden here; the find and sort tabs make it visible again.
        select.setVisibility(View.GONE);
    }
}
