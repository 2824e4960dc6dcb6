package com.teldetro.gamesdk.net.model;

/**
 * Answer of cloud/init; only its error code is read.
 */
public class BoxSymbolBean extends BaseDataV2<Object> {
}
