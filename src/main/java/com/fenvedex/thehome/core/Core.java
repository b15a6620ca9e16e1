package com.fenvedex.thehome.core;

import com.fenvedex.thehome.model.StripeSettings;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCCardDetails;
import com.fenvedex.thehome.model.VCEventList;

/**
 * Lazily created singleton that runs the startup initialisation of the data models.
 */
public class Core {

    private static Core _core;

    private Core() {
    }

    /**
     * Singleton for the Core
     * 
     * @return _core if not null
     * @return Core if _core is null
     */
    public static Core getInstance()
    {
        // Created on the first call and reused afterwards.
        if ( _core == null) {
            _core = new Core();
        }
        return _core;
    }

    /**
     * Every call runs each init again. The Stripe listener is registered after the three lists are
     * initialised.
     */
    public void init() {
        VCCameraList.getInstance().init(); // initializing camera list
        VCEventList.getInstance().init(); // initializing event list
        VCCardDetails.getInstance().init(); // initializing card details data
                                            // list
        StripeSettings.getInstance().registerListener();
    }

}
