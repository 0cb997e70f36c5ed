package com.evmetec.tools;

public final class R {
    public static final class id {
        public static final int panelContent=0x7f0b0005;
        public static final int panelHandle=0x7f0b0006;
    }
}
