/*
 * Singleton that registers itself on notifier 7 when getInstance first creates it. It turns each
 * code 517 payload, a list of GetCustomerCardDetailsFromStripeResponse items, into IVCreditCard
 * objects and replaces the contents of IVCreditCardList with them.
 */
package com.fenvedex.thehome.model;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;

import java.util.ArrayList;
import java.util.List;

public class VCCardDetails implements IEventListener
{

	private static VCCardDetails	_instance;

	public static VCCardDetails getInstance()
	{
		if (_instance == null)
		{
			_instance = new VCCardDetails();
			_instance.init();
		}
		return _instance;
	}

	public void init()
	{
		registerListener();
	}

	public void registerListener()
	{
		// Registers the shared static _instance, which getInstance sets before calling init.
		NotifierFactory.getInstance().getNotifier(7).registerListener(_instance, 500);
	}

	public void unregisterListener()
	{
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(_instance);
	}

	@Override
	public int eventNotify(int notificationCode, Object data)
	{
		// 3 is returned for codes this class does not handle, and 2 once code 517 has been
		// handled.
		int retStatus = 3;
		switch (notificationCode)
		{
		case 517:
			parseGetCardDetailsResponse((List<GetCustomerCardDetailsFromStripeResponse>) data);
			retStatus = 2;
			break;
		}
		return retStatus;
	}

	private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> result)
	{
		ArrayList<IVCreditCard> cards = new ArrayList<IVCreditCard>();
		// A null payload leaves the stored list untouched, while an empty list replaces it with an
		// empty one.
		if (result == null)
		{
			return;
		}

		if(result != null)
		{
			for (GetCustomerCardDetailsFromStripeResponse cardDetailsFromServer : result)
			{
				// The IVCreditCard constructor takes the expiry year before the month, followed by
				// customer id, default flag, last four digits and card id.
				IVCreditCard tempcreditCardDetails = new IVCreditCard(cardDetailsFromServer.getExpiryYear(), cardDetailsFromServer.getExpiryMonth(), cardDetailsFromServer.getStripe_customer_id(), cardDetailsFromServer.isDefault_card(), cardDetailsFromServer.getLast_four(),
						cardDetailsFromServer.getCard_id());
				cards.add(tempcreditCardDetails);

			}

			IVCreditCardList ivCardList = IVCreditCardList.getInstance();
			ivCardList.setCreditCardList(cards);
		}

	}
}
