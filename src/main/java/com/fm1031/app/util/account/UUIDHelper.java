/*
 * Strips the four hyphens from a fresh random UUID, so each call yields a new random 32-hex-digit
 * id.
 */
package com.fm1031.app.util.account;

import java.util.UUID;

/** 生成标识设备的 uuid（32 位十六进制） */
final class UUIDHelper {

    static String create() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private UUIDHelper() {
    }
}
