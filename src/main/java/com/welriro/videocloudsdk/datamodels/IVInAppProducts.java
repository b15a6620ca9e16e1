package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

/**
 * Singleton cache of the subscription plans (products) offered by the cloud. Stays null until
 * the product list has been received once.
 */
public class IVInAppProducts {

    private static IVInAppProducts _instance;
    private ArrayList<IVInAppProduct> _inAppProductList;

    private IVInAppProducts() {
    }

    public static IVInAppProducts getInstance() {
        if (_instance == null) {
            _instance = new IVInAppProducts();
        }
        return _instance;
    }

    public ArrayList<IVInAppProduct> getInAppProductList() {
        return _inAppProductList;
    }

    public void setInAppProductList(ArrayList<IVInAppProduct> inAppProductList) {
        _inAppProductList = inAppProductList;
    }
}
