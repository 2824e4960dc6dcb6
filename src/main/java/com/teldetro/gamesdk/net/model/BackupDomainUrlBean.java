package com.teldetro.gamesdk.net.model;

import java.util.List;
import java.util.Map;

/**
 * Answer of backup_domain: for each host of the interface, the base urls of its backup hosts.
 */
public class BackupDomainUrlBean extends BaseDataV2<Map<String, List<String>>> {
}
