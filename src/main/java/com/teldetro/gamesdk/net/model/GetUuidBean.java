package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * Answer of the older interface's "getuuid": the accounts known for this device.
 */
public class GetUuidBean extends BaseData<List<LoginInfo>> {
}
