/*
 * Records, for the whole process, the subscribed in-app products, plus a separate list of
 * subscription IDs reported by the store. add skips products whose ID matches one already held,
 * ignoring case. setSubscribedProductList swaps in the caller's list exactly as given.
 * isSubscribed checks the product list for an exact ID first and then falls back to the store ID
 * list. getInAppProductDetails and getProductCount match IDs by substring, so a partial ID can
 * match.
 */
package com.fenvedex.thehome.model;

import com.welriro.videocloudsdk.datamodels.IVInAppProduct;

import java.util.ArrayList;

public class IVsubscribedProducts
{
    private static IVsubscribedProducts _instance;
    /**
     * Both lists start empty. setSubscribedProductList may replace the product list with null,
     * which is why the methods below check for null.
     */
    private ArrayList<IVInAppProduct> _inAppProductList = new ArrayList<>();
    private ArrayList<String> _playstoreSubscribedProductIds = new ArrayList<>();

    private IVsubscribedProducts()
    {
    }

    public static IVsubscribedProducts getInstance()
    {
        if (_instance == null)
        {
            _instance = new IVsubscribedProducts();
        }
        return _instance;
    }

    public void add(IVInAppProduct inAppProduct)
    {
        if (_inAppProductList == null)
        {
            _inAppProductList = new ArrayList<>();
        }

        // An empty list needs no duplicate scan. Otherwise an ID already present in any letter
        // case is skipped, so "Plan_A" is not added after "plan_a".
        if(_inAppProductList.size() == 0) {
            _inAppProductList.add(inAppProduct);
        }
        else
        {
            if(!_isPresent(inAppProduct.getId()))
            {
                _inAppProductList.add(inAppProduct);
            }
        }
    }

    private boolean _isPresent(String id)
    {
        for(IVInAppProduct prod : _inAppProductList)
        {
            // id must not be null, and the comparison ignores case.
            if(id.equalsIgnoreCase(prod.getId()))
                return true;
        }

        return  false;
    }

    public IVInAppProduct getInAppProductDetails(String id)
    {
        IVInAppProduct inAppProduct = null;

        if (_inAppProductList == null || _inAppProductList.size() == 0)
            return null;

        for (IVInAppProduct product : _inAppProductList)
        {
            // Only the product ID is lowercased; id is used as given, so it must be lowercase to
            // match. The first product whose ID contains id wins; for example, "pro" matches
            // "monthly_pro".
            if (product.getId().toLowerCase().contains(id))
            {
                inAppProduct = product;
                break;
            }
        }
        return inAppProduct;
    }

    public ArrayList<IVInAppProduct> getSubscribedProductList()
    {
        return _inAppProductList;
    }

    public void setSubscribedProductList(ArrayList<IVInAppProduct> subscribedProductList)
    {
        // Stored by reference, with no duplicate filtering.
        _inAppProductList = subscribedProductList;
    }

    public boolean isSubscribed(String skuId)
    {
        boolean isSubscribed = false;

        if(_inAppProductList != null && _inAppProductList.size() > 0) {
            for (IVInAppProduct product : _inAppProductList) {
                // This match is exact and case-sensitive, unlike the one in add.
                if (product.getId().equals(skuId)) {
                    isSubscribed = true;
                    break;
                }
            }
        }

        if(!isSubscribed)
        {
            // Used only when the product list gave no match.
            if(_playstoreSubscribedProductIds != null && _playstoreSubscribedProductIds.contains(skuId))
            {
                isSubscribed = true;
            }
        }

        return isSubscribed;
    }

    public void addPlaystoreSubscriptionIds(String skuId)
    {
        // Recreates the list if it is null. Otherwise an ID is added only if that exact string is
        // not already there.
        if(_playstoreSubscribedProductIds == null)
        {
            _playstoreSubscribedProductIds = new ArrayList<>();
            _playstoreSubscribedProductIds.add(skuId);
        }
        else if(!_playstoreSubscribedProductIds.contains(skuId))
        {
            _playstoreSubscribedProductIds.add(skuId);
        }
    }

    public int getProductCount(String id)
    {
        int productCount = 0;
        if (_inAppProductList != null && _inAppProductList.size() > 0)
        {
            for (IVInAppProduct product : _inAppProductList)
            {
                // Both sides are lowercased here. For example, "CAM" counts both "cam_basic" and
                // "multi_cam". The result is 0 when the list is null or empty.
                if (product.getId().toLowerCase().contains(id.toLowerCase()))
                {
                    productCount++;
                }
            }
        }

        return productCount;
    }
}
