/*
 * Holds one permission name as a string constant inside a nested permission class.
 */
package com.velmetia.kyfapiao;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String TT_PANGOLIN = "com.velmetia.kyfapiao.openadsdk.permission.TT_PANGOLIN";

        public permission() {
        }
    }
}
