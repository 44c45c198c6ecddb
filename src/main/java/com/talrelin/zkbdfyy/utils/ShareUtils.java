/*
 * Opens the ShareSDK one-key share panel for a title, link, image and text. The same url fills the
 * title link, the share link and the site link, and the site name comes from the app_name string
 * resource.
 */
package com.talrelin.zkbdfyy.utils;

import android.app.Activity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talrelin.zkbdfyy.R;

public class ShareUtils {
    public static void showShare(Activity context,String share_title,String url,String pic,String share_text) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(share_title);
        
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);


        // text是分享文本
        oks.setText(share_text);

        // 图片地址和分享链接
        oks.setImageUrl(pic);
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");

        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        // 所有属性赋值完毕后显示分享界面
        oks.show(context);
    }
}
