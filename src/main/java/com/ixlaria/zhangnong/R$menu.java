package com.ixlaria.zhangnong;

/** Flat resource id constants for menu resources. */
public final class R$menu {
    /**
     * The type byte is 0x0c, not 0x0b, and the entry index restarts at zero for each type.
     */
    public static final int ucrop_menu_activity = 0x7f0c0000;
}
