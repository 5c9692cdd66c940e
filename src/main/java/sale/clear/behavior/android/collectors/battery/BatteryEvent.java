/*
 * Carries one battery reading. The fields are boxed, so each getter returns null until its setter
 * has run, which lets readers tell an unset value from false or zero. Setters take primitives, so
 * a value that has been set can't be cleared back to null.
 */
package sale.clear.behavior.android.collectors.battery;

public class BatteryEvent {
    private Integer mStatus;
    private Boolean mCharging;
    private Boolean mUsbCharge;
    private Boolean mAcCharge;
    private Float mLevel;

    public Integer getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Boolean getCharging() {
        return mCharging;
    }

    public void setCharging(boolean charging) {
        mCharging = charging;
    }

    public Boolean getUsbCharge() {
        return mUsbCharge;
    }

    public void setUsbCharge(boolean usbCharge) {
        mUsbCharge = usbCharge;
    }

    public Boolean getAcCharging() {
        return mAcCharge;
    }

    public void setAcCharge(boolean acCharge) {
        mAcCharge = acCharge;
    }

    public Float getLevel() {
        return mLevel;
    }

    public void setLevel(float level) {
        mLevel = level;
    }
}
