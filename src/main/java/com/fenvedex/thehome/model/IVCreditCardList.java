/*
 * Holds, for the whole process, the credit card list loaded elsewhere, and finds the card flagged
 * as primary. The list is stored by reference exactly as given and starts null. clear empties that
 * same list and drops the singleton, so the next getInstance returns a fresh, empty holder.
 */
package com.fenvedex.thehome.model;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;

import java.util.ArrayList;

/**
 * Singleton class to save credit card information.
 */
public class IVCreditCardList
{
    /**
     * Package-private and null until setCreditCardList is called.
     */
    ArrayList<IVCreditCard> creditCardList;

    private static IVCreditCardList instance = null;

    private IVCreditCardList()
    {
    }

    /**
     * Get instance of class.
     */
    public static IVCreditCardList getInstance()
    {
        if (null == instance)
        {
            // Create new.
            instance = new IVCreditCardList();
        }

        return instance;
    }

    public ArrayList<IVCreditCard> getCreditCardList()
    {
        return creditCardList;
    }

    public void setCreditCardList(ArrayList<IVCreditCard> creditCardList)
    {
        this.creditCardList = creditCardList;
    }

    /**
     * Returns the first card whose isPrimary is true, or null if there is none. The list must be
     * set first, because iterating a null list throws NullPointerException.
     */
    public IVCreditCard getPrimaryCard()
    {
        IVCreditCard vcCreditCard = null;
        for(IVCreditCard ivCreditCard : creditCardList)
        {
            if(ivCreditCard.isPrimary())
            {
                vcCreditCard = ivCreditCard;
                break;
            }
        }
        return vcCreditCard;
    }

    public void clear()
    {
        // Empties the shared list object itself, so any caller still holding it from
        // getCreditCardList also sees it empty.
        if(creditCardList != null)
            creditCardList.clear();
        instance = null;
    }

}
