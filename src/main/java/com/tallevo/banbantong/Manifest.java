/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.tallevo.banbantong;

public final class Manifest {
    public static final class permission {
        public static final String banbantong = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.getcn.banbantong";
    }
}
