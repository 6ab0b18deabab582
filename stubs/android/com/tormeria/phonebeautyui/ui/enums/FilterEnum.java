// Stand-in for the beauty UI's FilterEnum. The real SDK's parts are native and cannot run on the
// JVM; the only filters here are none and the named (dynamic) ones.
package com.tormeria.phonebeautyui.ui.enums;

public enum FilterEnum {
    /** No filter. */
    ORIGIN_FILTER,
    /** A dynamic filter applied by name. */
    PRO_FILTER
}
