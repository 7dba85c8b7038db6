package com.obvavo.user;

/**
 * Hears the user center's verified info.
 */
public interface UserCenterListener {
}
