/*
 * Carries a game role's id, level and name and its server area, all fixed at construction, and
 * flattens them into a map of strings keyed by field name.
 */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoRoleInfo {
    private final String roleId;
    private final String roleLevel;
    private final String roleName;
    private final String serviceAreaId;
    private final String serviceAreaName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serviceAreaId = serviceAreaId;
        this.serviceAreaName = serviceAreaName;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> map = new HashMap<>();
        // Each of the five fields goes in under its own field name; a null constructor argument
        // stays a null value here rather than being dropped.
        map.put("roleId", roleId);
        map.put("roleLevel", roleLevel);
        map.put("roleName", roleName);
        map.put("serviceAreaId", serviceAreaId);
        map.put("serviceAreaName", serviceAreaName);
        return map;
    }
}
