/*
 * Lists the user's saved credit cards, reading them from the IVCreditCardList singleton. Each row
 * shows the masked number and the expiry plus primary, delete and edit icons. All three icons
 * share one click listener and carry the card id as their tag, so the listener finds the card from
 * the tag and the action from the view. setCardsListAndNofify reloads the list and redraws it
 * after the cards change.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.IVCreditCardList;

import java.util.ArrayList;

public class CardsListAdapter extends BaseAdapter {
    Context context;
    ArrayList<IVCreditCard> cardsList;
    private LayoutInflater mInflater;
    ListView listView;
    View.OnClickListener clickListener;

    public CardsListAdapter(Context baseContext, View.OnClickListener listener) {
        context = baseContext;
        mInflater = (LayoutInflater) baseContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        clickListener=listener;
        setCardsListAndNofify();
    }

    /**
     * Re-reads the list from the singleton. A null list makes getCount report 0 and skips the
     * redraw.
     */
    public void setCardsListAndNofify(){
        IVCreditCardList creditCardList = IVCreditCardList.getInstance();
        cardsList = creditCardList.getCreditCardList();
        if (cardsList!= null){
            notifyDataSetChanged();
        }
    }

    public ArrayList<IVCreditCard> getAdapterList() {
        return cardsList;
    }


    @Override
    public int getCount() {
        return cardsList != null ? cardsList.size() : 0;
    }

    @Override
    public IVCreditCard getItem(int position) {
        // Only called for positions below getCount, so cardsList is non-null here.
        return cardsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for each call instead of reusing convertView.
        convertView = updateView(mInflater.inflate(R.layout.card_details_item, null), position, getItem(position));
        return convertView;
    }

    /**
     * Builds four sample cards with the first marked primary. The label uses the counter before it
     * is incremented and the id uses it after, so the first card reads ending 1200 with id ending
     * 1201, and the last reads 1203 with id 1204.
     */
    private ArrayList<IVCreditCard> populateCardsList() {
        ArrayList<IVCreditCard> creditCardList = new ArrayList<IVCreditCard>();
        int startCount = 1200;
        boolean isPrimary = true;
        for (int i = 0; i < 4; i++) {
            IVCreditCard card1 = new IVCreditCard("2019", "12", "asdf", true, "XXXX XXXX XXXX " + startCount++);
            card1.setPrimary(isPrimary);
            creditCardList.add(card1);
            card1.setCardId("XXXX XXXX XXXX " + startCount);
            isPrimary = false;
        }
        return creditCardList;
    }

    public synchronized View updateView(View view, int position, IVCreditCard card) {
        try {
            TextView cardNumTextView = (TextView) view.findViewById(R.id.tv_card_no);
            TextView expiryDate = (TextView) view.findViewById(R.id.tv_exp_date);
            ImageView primarySetter = (ImageView) view.findViewById(R.id.iv_primary);
            primarySetter.setTag(card.getCardId());
            primarySetter.setOnClickListener(clickListener);
            // Both branches set the drawable, so the icon always follows isPrimary.
            if (card.isPrimary()) {
                primarySetter.setBackgroundResource(R.drawable.ic_primary_selected);
            }
            else{
            primarySetter.setBackgroundResource(R.drawable.ic_primary_unselected);
            }
            cardNumTextView.setText("XXXX XXXX XXXX " + card.getLastFour());
            // Expiry is shown year first, as year/month.
            expiryDate.setText(card.getExpiryYear() + "/" + card.getExpiryMonth());

            ImageView deleteImageView = (ImageView) view.findViewById(R.id.iv_delete_card);
            deleteImageView.setTag(card.getCardId());
            deleteImageView.setOnClickListener(clickListener);

            ImageView editImageView = (ImageView) view.findViewById(R.id.iv_edit_card);
            editImageView.setTag(card.getCardId());
            editImageView.setOnClickListener(clickListener);

            view.invalidate();

            FontUtils.setRobotoFont(context, view);
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
        return view;
    }
}
