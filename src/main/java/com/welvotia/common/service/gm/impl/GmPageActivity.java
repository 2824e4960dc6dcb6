package com.welvotia.common.service.gm.impl;

import com.welvotia.platform.WebviewPageActivity;

/**
 * 公告跳转的网页页面，打开 intent 的 "gm_url"。
 */
public class GmPageActivity extends WebviewPageActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("gm_url");
    }
}
