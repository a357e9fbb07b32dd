/*
 * Stopwatch in milliseconds. Each computeTime call records the time since construction or the
 * previous call, stores it, restarts the clock and returns it labelled; totalTime sums the stored
 * laps into an int.
 */
package solnotec;

import java.util.ArrayList;

public class MeasureTime {

    protected long currentTime;
    protected long startTime;
    protected long lastTime;

    ArrayList<Long> storeTime = new ArrayList<>();

    public MeasureTime() {
        startTime = System.currentTimeMillis();
    }

    public String computeTime(String etiqueta) {
        currentTime = System.currentTimeMillis();
        lastTime = currentTime - startTime;
        storeTime.add(lastTime);
        startTime = System.currentTimeMillis();
        return (etiqueta + ": " + lastTime );
    }

    public long getLastTime() {
        return lastTime;
    }

    public int totalTime() {
        int sum = 0;
        for (Long storeTime1 : storeTime) {
            sum += storeTime1;
        }
        return sum;
    }
}
