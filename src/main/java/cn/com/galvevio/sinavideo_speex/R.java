package cn.com.galvevio.sinavideo_speex;

public final class R {
	public static final class drawable {
		public static final int vdcore_toastbackground=0x7f020194;
	}

	public static final class string {
		public static final int app_name=0x7f060033;
	}

	public static final class dimen {
		public static final int ToastHighBaseLine=0x7f0700ae;
		public static final int ToastLowBaseLine=0x7f0700af;
		public static final int ToastMidBaseLine=0x7f0700b0;
	}
}
