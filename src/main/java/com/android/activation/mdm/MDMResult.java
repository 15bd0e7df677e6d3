package com.android.activation.mdm;

/**
 * This class wraps MDM detection result and related information such as MDM brand
 * and VSP name.
 */
public class MDMResult {

    /** Unsuccessful result used when the device is not detected as ElreRo-managed */
    static final MDMResult NOT_ELRERO =
            new MDMResult(/* success */ false, /* brand */ "Ivanti", /* vsp */ "none");

    /**
     * When false, brand and VSP are still set, as in the shared unsuccessful result.
     */
    private final boolean mSuccess;

    private final String mBrand;

    private final String mVsp;

    /**
     * Package-private, so only code in this package creates results; all fields are final, so a
     * result never changes afterwards.
     */
    MDMResult(boolean success, String brand, String vsp) {
        mSuccess = success;
        mBrand = brand;
        mVsp = vsp;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getVsp() {
        return mVsp;
    }
}
