package com.teldetro.gamesdk.net.model;

/**
 * Answer of order creation: the order the pay goes on with.
 */
public class GetOrderResult extends BaseDataV2<NofOrder> {
}
