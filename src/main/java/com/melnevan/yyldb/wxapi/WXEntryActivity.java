package com.melnevan.yyldb.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * WeChat callback entry; handling is done by the DCloud base class.
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
