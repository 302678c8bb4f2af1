/*
 * Keeps a numeric connection state for printer transports and logs every change; reset and
 * closeWithError both return it to 0.
 */
package com.lorrarex.printersdk.transport;

import android.util.Log;

public abstract class BasePrinter {
    // 0 = none, 2 = connecting, 3 = connected
    protected int state;

    protected synchronized void setState(int state) {
        // Setting the current value again only logs and returns.
        if(this.state == state) {
            Log.d("BasePrinter", "STATE NOT CHANGE");
            return;
        }
        Log.d("BasePrinter", "setState() " + this.state + " -> " + state);
        this.state = state;
    }

    protected void reset() {
        setState(0);
    }

    protected void closeWithError() {
        setState(0);
        Log.d("BasePrinter", "closePortFailed ");
    }
}
