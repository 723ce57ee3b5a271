package com.bralefen.detail.refactor.livefeature.proom.bean;

import java.util.List;

/**
 * What the current user may do in a party room: a role (owner, manager or member) and the
 * rights granted on top of it. The owner may do everything; a manager manages the room and has
 * the rights listed in permissions; a member has only the listed rights. Every check takes the
 * permission as an argument and answers false for null (no permission known yet).
 */
public class PRoomPermission {
    public static final int ROLE_MEMBER = 0;
    public static final int ROLE_OWNER = 1;
    public static final int ROLE_MANAGER = 2;

    public static final String RIGHT_ADD_PERMISSION = "add_permission";
    public static final String RIGHT_BLOCK = "block";
    public static final String RIGHT_MUTE = "mute";
    public static final String RIGHT_KICK = "kick";
    public static final String RIGHT_BAN = "ban";

    public int role;
    public List<String> permissions;

    public static boolean isRoomOwner(PRoomPermission permission) {
        return permission != null && permission.role == ROLE_OWNER;
    }

    public static boolean isRoomManager(PRoomPermission permission) {
        return permission != null && permission.role == ROLE_MANAGER;
    }

    public static boolean isAdmin(PRoomPermission permission) {
        return isRoomOwner(permission) || isRoomManager(permission);
    }

    public static boolean canManageRoom(PRoomPermission permission) {
        return isAdmin(permission);
    }

    public static boolean canAddPermission(PRoomPermission permission) {
        return hasRight(permission, RIGHT_ADD_PERMISSION);
    }

    public static boolean canBlock(PRoomPermission permission) {
        return hasRight(permission, RIGHT_BLOCK);
    }

    public static boolean canMute(PRoomPermission permission) {
        return hasRight(permission, RIGHT_MUTE);
    }

    public static boolean canKick(PRoomPermission permission) {
        return hasRight(permission, RIGHT_KICK);
    }

    public static boolean canBan(PRoomPermission permission) {
        return hasRight(permission, RIGHT_BAN);
    }

    private static boolean hasRight(PRoomPermission permission, String right) {
        if (isRoomOwner(permission)) {
            return true;
        }
        return permission != null && permission.permissions != null && permission.permissions.contains(right);
    }
}
