/*
 * Holds the five calculator quantities in one process-wide object, so they outlive a MainActivity
 * instance; each calculate method reads and writes them here. All values start at 0 and change
 * only through the setters.
 */
package mercury.com.mercury;

public class ValuesSingleton {
    private static ValuesSingleton instance = null;

    private float pitch = 0f, gearRatio = 0f, engineRPM = 0f, actualSpeed = 0f, slip = 0f;

    protected ValuesSingleton(){}

    /**
     * Creates the instance on first call and returns that same one afterwards; the null check is
     * unsynchronized, and MainActivity calls it from the UI thread.
     */
    public static ValuesSingleton getInstance() {
        if(instance == null) {
            instance = new ValuesSingleton();
        }
        return instance;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getGearRatio() {
        return gearRatio;
    }

    public void setGearRatio(float gearRatio) {
        this.gearRatio = gearRatio;
    }

    public float getEngineRPM() {
        return engineRPM;
    }

    public void setEngineRPM(float engineRPM) {
        this.engineRPM = engineRPM;
    }

    public float getActualSpeed() {
        return actualSpeed;
    }

    public void setActualSpeed(float actualSpeed) {
        this.actualSpeed = actualSpeed;
    }

    public float getSlip() {
        return slip;
    }

    public void setSlip(float slip) {
        this.slip = slip;
    }

}
