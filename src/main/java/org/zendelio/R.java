package org.zendelio;

public final class R {
    public static final class color {
        public static final int color0=0x7f070009;
        public static final int color1=0x7f07000a;
        public static final int color2=0x7f07000b;
        public static final int color3=0x7f07000c;
        public static final int color4=0x7f07000d;
        public static final int color5=0x7f07000e;
        public static final int color6=0x7f07000f;
        public static final int color7=0x7f070010;
        public static final int white=0x7f070011;
    }
    public static final class drawable {
        public static final int icon=0x7f0200a3;
    }
    public static final class layout {
        public static final int main=0x7f03002f;
    }
    public static final class string {
        public static final int app_name=0x7f0a000f;
    }
}
