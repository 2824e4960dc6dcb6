package com.welvotia.common.service.admonetize;

/**
 * 广告变现事件的接收方（AdMonetizeApi 持有）。
 */
public interface AdMonetizeOberver {
}
